/*
 * Loads every teacher of the school whose id is passed in, and reports them to an ISelectTeacher.
 * The constructor builds the URL, adds the school id and method, and sends the request with itself
 * as result dealer. doit turns the reply's records into AndroidBeanUser items and calls
 * listTeachers once, with the list or with null plus the error code and message.
 */
package cn.com.evdevan.android.cm.control;

import cn.com.evdevan.android.cm.itf.ISelectTeacher;
import cn.com.evdevan.android.common.model.AndroidBeanUser;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientTeacherSelector implements ICommunicateResultDealer{

	private ISelectTeacher displayer;
	private String serverUrl = "";
	
	public ClientTeacherSelector(String baseurl, ISelectTeacher displayer, String schoolid){
		this.displayer = displayer;
		
		this.serverUrl = baseurl + "/ajaxLoaderSchoolTeacher.do";
		
        Map<String, String> args = new HashMap<String, String>();
        args.put("schoolid", schoolid);
        args.put("method", "ajaxLoadSchoolAllTeacher");
        
        // Creating the object is the only trigger; to reload, a new instance has to be built.
        CommunicateWithServer.doit(serverUrl, args, this);
	}
	
	@Override
	public void doit(TopsJSonObject json) {
		
		String method = json.getHttpCmdParameters().get("method");
		// Other method values are ignored without any callback to the displayer.
		if ("ajaxLoadSchoolAllTeacher".equals(method)){
			
			String code = json.getErrorCode();
			if ("0".equals(code)){
				
				List<TopsJSonObject> resultSet = json.getResultSetObject();
				List<AndroidBeanUser> teachers = new ArrayList<AndroidBeanUser>();
				// A null result set leads to an empty list; a record that throws or gives null is
				// skipped.
				for (int i = 0; resultSet != null && i < resultSet.size(); i++){
					try{
						AndroidBeanUser bean = AndroidBeanUser.fromJson(resultSet.get(i));
						if (bean != null){
							teachers.add(bean);
						}
					} catch (Exception e){
						// ignore this exception, skip this record.
					}
				}
				
				if (displayer != null)
					displayer.listTeachers(teachers, "0", "");
			} else {
				if (displayer != null)
					displayer.listTeachers(null, json.getErrorCode(), json.getMsg());
			}
		}
	}
	
}
