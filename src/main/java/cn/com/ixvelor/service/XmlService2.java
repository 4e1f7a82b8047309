/*
 * Parses department and contact replies with dom4j. FirstXml walks orglist/orginfo without storing
 * anything and returns an empty list. SecondXml inserts every department and contact it reads into
 * t_phonelist under parentorgid and also returns an empty list. Both methods are static, and
 * SecondXml builds its DbAdapter from the static nActivity, which must be set first through
 * setnActivity.
 */
package cn.com.ixvelor.service;

import android.app.Activity;

import cn.com.ixvelor.entity.PDFOutlineElement;
import cn.com.ixvelor.yxt.adapter.DbAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/* *
 * 功能：安卓电子书类
 * */

public class XmlService2 {

	public static Activity nActivity;

	// Get Set
	public static Activity getnActivity() {
		return nActivity;
	}

	public void setnActivity(Activity nActivity) {
		// Although this is an instance method, it writes the static field shared by the static
		// methods.
		this.nActivity = nActivity;
	}

	// 解析部门列表，返回的列表始终为空
	@SuppressWarnings("unchecked")
	public static ArrayList<PDFOutlineElement> FirstXml(String returnxml) {
		// A non-null list is returned even for empty or unparsable input.
		ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();

		if (!"".equals(returnxml)) {
			try {
				Document reao = DocumentHelper.parseText(returnxml);
				Element rootElt = reao.getRootElement(); // 通讯响应报文
				String code = rootElt.elementTextTrim("code");
				String codedes = rootElt.elementTextTrim("codedes");
				// 部门列表
				Iterator iter = rootElt.elementIterator("orglist");
				while (iter.hasNext()) {
					Element orglistEle = (Element) iter.next();
					// 部门信息列表
					Iterator iter1 = orglistEle.elementIterator("orginfo");
					while (iter1.hasNext()) {
						Element orginfoEle = (Element) iter1.next();
						String tag_orgid = orginfoEle.elementTextTrim("orgid");
						String tag_orgname = orginfoEle
								.elementTextTrim("orgname");
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return mPdfOutlinesCount;
	}

	// 解析下级部门与联系人并写入t_phonelist，返回的列表始终为空
	@SuppressWarnings("unchecked")
	public static ArrayList<PDFOutlineElement> SecondXml(String returnxml,
			String parentorgid, int level) {
		ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();

		// The adapter is opened before the empty check, so it is opened and closed even when
		// returnxml is empty.
		DbAdapter dbAdapter = new DbAdapter(nActivity);
		dbAdapter.open();
		if (!"".equals(returnxml)) {

			try {
				Document reao = DocumentHelper.parseText(returnxml);
				Element rootElt = reao.getRootElement(); // 通讯响应报文
				String code = rootElt.elementTextTrim("code");
				String codedes = rootElt.elementTextTrim("codedes");
				// 部门列表
				Iterator iter = rootElt.elementIterator("orglist");
				while (iter.hasNext()) {
					Element orglistEle = (Element) iter.next();
					// 部门信息列表
					Iterator iter1 = orglistEle.elementIterator("orginfo");
					while (iter1.hasNext()) {
						Element orginfoEle = (Element) iter1.next();
						String orglist_orgid = orginfoEle
								.elementTextTrim("orgid");
						String orglist_orgname = orginfoEle
								.elementTextTrim("orgname");

						// 联系人数据库插入部门内容
						dbAdapter.createRow(
								"t_phonelist",
								new String[] { "ORGID", "ORGNAME",
										"PARENTID", "CONTACTID", "URI",
										"DISPLAYNAME", "COMMCONTACT",
										"LEVEL", "MHASPARENT", "MHASCHILD",
										"TAGTITLE" }, new String[] {
										orglist_orgid, orglist_orgname,
										parentorgid, "", "", "", "", "",
										"true", "true", orglist_orgname });
					}

				}
				// 联系人列表
				Iterator iter2 = rootElt.elementIterator("contactlist");
				while (iter2.hasNext()) {
					Element contactlistEle = (Element) iter2.next();
					// 联系人信息列表
					Iterator iter3 = contactlistEle
							.elementIterator("contactinfo");
					while (iter3.hasNext()) {
						Element contactinfoEle = (Element) iter3.next();
						String contactiinfo_contactid = contactinfoEle
								.elementTextTrim("contactid");
						String contactinfo_uri = contactinfoEle
								.elementTextTrim("uri");
						String contactinfo_displayname = contactinfoEle
								.elementTextTrim("displayname");
						String contactinfo_commcontact = contactinfoEle
								.elementTextTrim("commcontact");

						// 联系人数据库插入联系人内容
						dbAdapter.createRow(
								"t_phonelist",
								new String[] { "ORGID", "ORGNAME",
										"PARENTID", "CONTACTID", "URI",
										"DISPLAYNAME", "COMMCONTACT",
										"LEVEL", "MHASPARENT",
										"MHASCHILD", "TAGTITLE" },
								new String[] { "", "", parentorgid,
										contactiinfo_contactid,
										contactinfo_uri,
										contactinfo_displayname,
										contactinfo_commcontact, "",
										"true", "false",
										contactinfo_displayname });
					}

				}
			} catch (Exception ex) {
				// A failure ends both loops; rows already inserted are kept.
				ex.printStackTrace();
			}
		}
		// Reached whether or not parsing threw an Exception, so the adapter opened above is always
		// closed on that path.
		dbAdapter.close();
		return mPdfOutlines;
	}

}
