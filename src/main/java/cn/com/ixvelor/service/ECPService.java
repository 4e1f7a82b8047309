/*
 * Reads the stored address-book tree for display and for collecting phone numbers. getSecond2
 * turns the direct children of one node into PDFOutlineElement entries one level deeper.
 * getDbphonelist walks every descendant of a node, adding each contact's name, phone and node id
 * to the shared Listapp list while skipping phones already there. Both read through DbAdapter or
 * DBService using the static nActivity, which setnActivity must set first.
 */
package cn.com.ixvelor.service;

import android.app.Activity;
import android.database.Cursor;

import cn.com.ixvelor.entity.HGComunicateBook;
import cn.com.ixvelor.entity.Listapp;
import cn.com.ixvelor.entity.PDFOutlineElement;
import cn.com.ixvelor.yxt.adapter.DbAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ECPService {
	public static Activity nActivity;
	public static List<HGComunicateBook> list = new ArrayList<HGComunicateBook>();

	public static Activity getnActivity() {
		return nActivity;
	}

	/**
	 * One call sets the context for both this class and XmlService2.
	 */
	public void setnActivity(Activity nActivity) {
		ECPService.nActivity = nActivity;
		XmlService2.nActivity = nActivity;
	}
	
	public static ArrayList<PDFOutlineElement> getSecond2(String phone, String orgid, int level) {
		ArrayList<PDFOutlineElement> secondlist = new ArrayList<PDFOutlineElement>();
			DbAdapter adapter = new DbAdapter(nActivity);
			adapter.open();			
			Cursor mCursor2 = adapter.getDiary("t_HGComunicateBook", new String[] { "ORGID", "CONTACTID", "TAGTITLE",
					"MOBILE", "MOBILE2", "MHASCHILD", "MHASPARENT", "NODEID" }, "PARENTID", orgid, "length(contactid)");
			for (int i = 0; i < mCursor2.getCount(); i++) {
				mCursor2.moveToPosition(i);
				String moblie = mCursor2.getString(mCursor2.getColumnIndex("MOBILE"));
				// A MOBILE that is null or shorter than two characters falls back to MOBILE2.
				if (moblie == null || moblie.length() < 2) {
					moblie = mCursor2.getString(mCursor2.getColumnIndex("MOBILE2"));
				}
				PDFOutlineElement a = new PDFOutlineElement(mCursor2.getString(mCursor2.getColumnIndex("ORGID")),
						mCursor2.getString(mCursor2.getColumnIndex("TAGTITLE")),
						Boolean.valueOf(mCursor2.getString(mCursor2.getColumnIndex("MHASPARENT"))),
						Boolean.valueOf(mCursor2.getString(mCursor2.getColumnIndex("MHASCHILD"))), orgid, level + 1,
						false, moblie, mCursor2.getString(mCursor2.getColumnIndex("NODEID")));
				
				secondlist.add(a);
				
			}
			mCursor2.close();
			adapter.close();
			// Reversal makes the list run opposite to the order the adapter returns for the
			// length(contactid) argument.
			Collections.reverse(secondlist);
			return secondlist;
		}
	

	// 递归查询节点下所有联系人手机号，加入Listapp
		public void getDbphonelist(String orgid)// orgid 是父节点的ORGID
		{
			DBService dbservice = DBService.getInstance();
			// Copies this class's context into DBService, whose query methods open their adapters
			// with it.
			DBService.setnActivity(nActivity);
			List<HGComunicateBook> list = dbservice.getChild("HGComunicateBook", new String[] { "ORGID", "CONTACTNAME", "MOBILE", "MOBILE2", "MHASCHILD","NODEID" }, "PARENTID", orgid);

			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					HGComunicateBook phonelist = list.get(i);
					String moblie;
					moblie=phonelist.getMOBILE();
					if (moblie == null|| moblie.length() < 2) {
						moblie=phonelist.getMOBILE2();
					}
					// Contact rows are stored with MHASCHILD "false"; any other value is treated
					// as a group and searched recursively by its ORGID.
					if("false".equals(phonelist.getMHASCHILD())){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("name",phonelist.getCONTACTNAME());
						map.put("phone",moblie);
						map.put("nodeid",phonelist.getNODEID());
						if (Listapp.getList().size()!=0) {
							int sign=0;
							for (int j = 0; j < Listapp.getList().size(); j++) {
								HashMap phonemap = (HashMap) Listapp.getList().get(j);
								// A null phone never matches.
								if(moblie != null && moblie.equals(phonemap.get("phone"))){
									sign++;
								}
							}	
							// Only a phone not yet in Listapp is added, so a second contact with
							// the same number is skipped.
							if (sign==0) {
								Listapp.getList().add(map);
							}
						}else{
							Listapp.getList().add(map);
						}
					}else{
						getDbphonelist(phonelist.getORGID());
					}

				}
			}
		}
}
