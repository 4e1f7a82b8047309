/*
 * Loads the users of one organisation, filtered by role, and reports them to an ISelectStudent.
 * Unlike the other selectors, the constructor only stores the URL, the displayer and the role
 * flag; nothing is sent until loadClassStudents is called with an organisation id. Each reply
 * reaches doit, which parses the records into AndroidBeanUser items and calls listStudents once.
 */
package cn.com.evdevan.android.cm.control;

import cn.com.evdevan.android.cm.itf.ISelectStudent;
import cn.com.evdevan.android.common.model.AndroidBeanUser;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientStudentSelector implements ICommunicateResultDealer{

	private ISelectStudent displayer;
	private String serverUrl = "";
	/**
	 * Picks which of the two role names loadClassStudents sends, and is fixed for the object's
	 * lifetime.
	 */
	private boolean isSelectStudent;
	
	public ClientStudentSelector(String baseurl, ISelectStudent displayer, boolean selectStudents){
		this.displayer = displayer;
		
		this.serverUrl = baseurl + "/ajaxLoaderCommonUserInfo.do";
		
        this.isSelectStudent = selectStudents;
	}
	
	/**
	 * Can be called again for another class; every call sends a fresh request and yields its own
	 * listStudents callback.
	 */
	public void loadClassStudents(String clsid){
		Map<String, String> args = new HashMap<String, String>();
        args.put("method", "ajaxJybJSON_LoadUserInfoByOrgIdAndUserRole");
        args.put("orgid", clsid);
        
        try {
			// The role name is URL-encoded as UTF-8; Java requires every runtime to support UTF-8,
			// so the catch branch is not expected to run, and if it did the request would go out
			// without a userrole.
			args.put("userrole", URLEncoder.encode(isSelectStudent ? "学生" : "家长", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        CommunicateWithServer.doit(serverUrl, args, this);
	}

	@Override
	public void doit(TopsJSonObject json) {
		
		String method = json.getHttpCmdParameters().get("method");
		if ("ajaxJybJSON_LoadUserInfoByOrgIdAndUserRole".equals(method)){
			
			String code = json.getErrorCode();
			if ("0".equals(code)){
				
				List<TopsJSonObject> resultSet = json.getResultSetObject();
				List<AndroidBeanUser> students = new ArrayList<AndroidBeanUser>();
				// A null result set gives an empty list; records that throw or parse to null are
				// left out.
				for (int i = 0; resultSet != null && i < resultSet.size(); i++){
					try{
						AndroidBeanUser bean = AndroidBeanUser.fromJson(resultSet.get(i));
						if (bean != null){
							students.add(bean);
						}
					} catch (Exception e){
						// ignore this exception, skip this record.
					}
				}
				
				if (displayer != null)
					displayer.listStudents(students, "0", "");
			} else {
				if (displayer != null)
					displayer.listStudents(null, json.getErrorCode(), json.getMsg());
			}
		}
	}
	
}
