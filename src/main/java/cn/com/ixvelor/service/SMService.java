/*
 * Parses XML replies with dom4j and stores the records in local tables. Short messages go into
 * t_smsend through the shared DBService, and departments and contacts go into t_phonelist through
 * a DbAdapter. Every static method builds its DbAdapter from the static nActivity, so setnActivity
 * must be called first. Each method does nothing for an empty string and inserts a row only when a
 * lookup finds no matching row, so reprocessing the same reply adds nothing. Any exception is
 * printed and ends that reply's processing, and the adapter is still closed afterwards.
 */
package cn.com.ixvelor.service;

import android.app.Activity;
import android.database.Cursor;

import cn.com.ixvelor.yxt.adapter.DbAdapter;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/* *
 * 功能：短信接收处理类
 * */

public class SMService {

	/**
	 * Static and shared by every caller; the parse methods pass it to new DbAdapter, so it must be
	 * set before any of them runs.
	 */
	public static Activity nActivity;
	public static DBService dbservice = DBService.getInstance();

	// Get Set
	public static Activity getnActivity() {
		return nActivity;
	}

	public void setnActivity(Activity nActivity) {
		// Although this is an instance method, it writes the static field, so any SMService
		// instance changes the Activity used by all the static methods.
		this.nActivity = nActivity;
	}

	// SQL字符串字面量中的单引号转义
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, e.g. it's
		// becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	// 短信接收解析接口service
	@SuppressWarnings("unchecked")
	public static void ParseXml(String returnxml) {
		// The adapter is opened and closed only inside this branch, so an empty reply touches no
		// database.
		if (!"".equals(returnxml)) {
			DbAdapter dbAdapter = new DbAdapter(nActivity);
			dbAdapter.open();
			try {
				Document reao = DocumentHelper.parseText(returnxml);
				Element rootElt = reao.getRootElement(); // 短信息列表
				// Each Info child of the root is one message, with content and time children.
				for (Iterator iter = rootElt.elementIterator("Info"); iter
						.hasNext();) { // 获取父节点INFO集合（所有情况）
					Element userinfoEle = (Element) iter.next();
					String tag_content = userinfoEle.elementTextTrim("content");
					String tag_time = userinfoEle.elementTextTrim("time");
					// Looks for an existing row with the same time and content; a count of 0 is
					// taken to mean the message is new.
					int count = dbservice.getDiary("select * from t_smsend where TIME='"+escapeSql(tag_time)+"'"+" and CONTENT='"+escapeSql(tag_content)+"'");
					if (count==0) {
						// DATA is the first 10 characters of the time with dashes removed, so a
						// value shaped yyyy-MM-dd hh:mm becomes yyyyMMdd. A time shorter than 10
						// characters throws here, which skips the remaining messages. New rows are
						// stored with ISREAD "0".
						dbservice.CreatRow("t_smsend", new String[]{"CONTENT","TIME","DATA","ISREAD"},
								new String[]{tag_content,tag_time,tag_time.substring(0, 10).replace("-", ""),"0"});
					}
				}

			} catch (Exception ex) {
				// Any failure, whether in parsing, in the substring or in the database, abandons
				// the remaining Info elements; rows already inserted stay.
				ex.printStackTrace();
			}
			// Placed after the catch so the adapter is closed whether or not parsing threw an
			// Exception.
			dbAdapter.close();
		}
	}

	// 查询部门
	@SuppressWarnings("unchecked")
	public static void FirstXml(String returnxml) {
		if (!"".equals(returnxml)) {

			DbAdapter dbAdapter = new DbAdapter(nActivity);
			dbAdapter.open();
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

						// 联系人数据库插入部门内容
						Cursor mCursor = dbAdapter.getDiary1("t_phonelist",
								new String[] { "ORGID" }, "ORGNAME", tag_orgname);

						// 进行数据库插入
						if (mCursor.getCount() == 0) {
							// Top-level department row: PARENTID is empty, LEVEL is "0",
							// MHASPARENT is "false", MHASCHILD is "true", and TAGTITLE repeats the
							// name.
							dbAdapter.createRow("t_phonelist", new String[] { "ORGID",
											"ORGNAME", "PARENTID", "CONTACTID",
											"URI", "DISPLAYNAME", "COMMCONTACT",
											"LEVEL", "MHASPARENT", "MHASCHILD",
											"TAGTITLE" }, new String[] {
											tag_orgid, tag_orgname, "", "", "",
											"", "", "0", "false", "true",
											tag_orgname });
						}

						// The cursor is closed on every iteration, whether or not a row was
						// inserted.
						mCursor.close();
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			dbAdapter.close();
		}
	}

	// 部门人员详情
	@SuppressWarnings("unchecked")
	public static void SecondXml(String returnxml, String id) {
		if (!"".equals(returnxml)) {

			DbAdapter dbAdapter = new DbAdapter(nActivity);
			dbAdapter.open();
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
						Cursor mCursor = dbAdapter.getDiary1("t_phonelist",
								new String[] { "ORGID" }, "ORGID",
								orglist_orgid);

						// 进行数据库插入
						if (mCursor.getCount() == 0) {
							// Sub-department row under the given id: PARENTID is id, LEVEL is
							// empty, and both MHASPARENT and MHASCHILD are "true".
							dbAdapter.createRow(
									"t_phonelist",
									new String[] { "ORGID", "ORGNAME",
											"PARENTID", "CONTACTID", "URI",
											"DISPLAYNAME", "COMMCONTACT",
											"LEVEL", "MHASPARENT", "MHASCHILD",
											"TAGTITLE" }, new String[] {
											orglist_orgid, orglist_orgname, id,
											"", "", "", "", "", "true", "true",
											orglist_orgname });
						}

						mCursor.close();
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

						// 联系人数据库插入部门内容
						Cursor mCursor = dbAdapter.getDiary1(
								"t_phonelist",
								new String[] { "CONTACTID" }, "CONTACTID",
								contactiinfo_contactid);

						// 进行数据库插入
						if (mCursor.getCount() == 0) {
							// Contact row: ORGID and ORGNAME are empty, MHASCHILD is "false", and
							// TAGTITLE is the display name.
							dbAdapter.createRow(
									"t_phonelist",
									new String[] { "ORGID", "ORGNAME",
											"PARENTID", "CONTACTID", "URI",
											"DISPLAYNAME", "COMMCONTACT",
											"LEVEL", "MHASPARENT",
											"MHASCHILD", "TAGTITLE" },
									new String[] { "", "", id,
											contactiinfo_contactid,
											contactinfo_uri,
											contactinfo_displayname,
											contactinfo_commcontact, "",
											"true", "false",
											contactinfo_displayname });
						}

						mCursor.close();
					}

				}
			} catch (Exception ex) {
				// An exception here stops both the department and contact loops; rows inserted
				// before it remain.
				ex.printStackTrace();
			}
			dbAdapter.close();
		}
	}
}
