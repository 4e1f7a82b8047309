/*
 * Loads the current user's groups from the group endpoint as soon as the object is built, and
 * reports them to an IGroupSelector. The request is sent from the constructor with this object as
 * result dealer. doit then turns the result set into AndroidBeanGroup items and makes a single
 * listGroups call: the list with code "0" on success, or null with the server's code and message.
 */
package cn.com.evdevan.android.cm.control;

import cn.com.evdevan.android.cm.itf.IGroupSelector;
import cn.com.evdevan.android.common.model.AndroidBeanGroup;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientGroupSelector implements ICommunicateResultDealer{

	private IGroupSelector displayer;
	private String serverUrl = "";
	
	public ClientGroupSelector(String baseurl, IGroupSelector displayer){
		this.displayer = displayer;
		
		this.serverUrl = baseurl + "/ajaxGroup.do";
		
        Map<String, String> args = new HashMap<String, String>();
        args.put("method", "ajaxJybJSON_001LoadMyGroups");
        
        CommunicateWithServer.doit(serverUrl, args, this);
	}
	
	@Override
	public void doit(TopsJSonObject json) {
		
		String method = json.getHttpCmdParameters().get("method");
		// Only a reply whose echoed method matches the request sent by the constructor is handled.
		if ("ajaxJybJSON_001LoadMyGroups".equals(method)){
			
			String code = json.getErrorCode();
			if ("0".equals(code)){
				
				List<TopsJSonObject> resultSet = json.getResultSetObject();
				List<AndroidBeanGroup> groups = new ArrayList<AndroidBeanGroup>();
				// When the result set is null the loop does not run and an empty list is reported;
				// a bad record is skipped and does not fail the batch.
				for (int i = 0; resultSet != null && i < resultSet.size(); i++){
					try{
						AndroidBeanGroup bean = AndroidBeanGroup.fromJson(resultSet.get(i));
						if (bean != null){
							groups.add(bean);
						}
					} catch (Exception e){
						// ignore this exception, skip this record.
					}
				}
				
				if (displayer != null)
					displayer.listGroups(groups, "0", "");
			} else {
				if (displayer != null)
					displayer.listGroups(null, json.getErrorCode(), json.getMsg());
			}
		}
	}
	
}
