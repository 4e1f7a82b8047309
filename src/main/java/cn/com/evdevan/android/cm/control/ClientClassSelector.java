/*
 * Fetches the grades related to the current user from the school-organisation endpoint and passes
 * them to an IClassSelector. The constructor builds the URL and sends the request with itself as
 * result dealer, so the reply comes back through doit. doit parses each record into an
 * AndroidBeanOrgnization and calls listClasses once, with either the list or the server's error
 * code and message.
 */
package cn.com.evdevan.android.cm.control;

import cn.com.evdevan.android.cm.itf.IClassSelector;
import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientClassSelector implements ICommunicateResultDealer{

	private IClassSelector displayer;
	private String serverUrl = "";
	
	public ClientClassSelector(String baseurl, IClassSelector displayer){
		this.displayer = displayer;
		
		this.serverUrl = baseurl + "/ajaxLoaderSchoolOrgnization.do";
		
        Map<String, String> args = new HashMap<String, String>();
        args.put("method", "ajaxJybJSON_LoadMyRelativeGrades");
        
        // No separate load call exists, so creating an instance is what sends the request.
        CommunicateWithServer.doit(serverUrl, args, this);
	}
	
	@Override
	public void doit(TopsJSonObject json) {
		
		String method = json.getHttpCmdParameters().get("method");
		// Replies carrying any other method parameter are ignored, so the displayer gets no call
		// for them.
		if ("ajaxJybJSON_LoadMyRelativeGrades".equals(method)){
			
			String code = json.getErrorCode();
			if ("0".equals(code)){
				
				List<TopsJSonObject> resultSet = json.getResultSetObject();
				List<AndroidBeanOrgnization> classes = new ArrayList<AndroidBeanOrgnization>();
				// A null result set gives an empty list, not null; a record that throws or parses
				// to null is skipped and the rest are kept.
				for (int i = 0; resultSet != null && i < resultSet.size(); i++){
					try{
						AndroidBeanOrgnization bean = AndroidBeanOrgnization.fromJson(resultSet.get(i));
						if (bean != null){
							classes.add(bean);
						}
					} catch (Exception e){
						// ignore this exception, skip this record.
					}
				}
				
				if (displayer != null)
					displayer.listClasses(classes, "0", "");
			} else {
				if (displayer != null)
					displayer.listClasses(null, json.getErrorCode(), json.getMsg());
			}
		}
	}
	
}
