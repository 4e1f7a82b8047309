/*
 * Requests either homework statistics or the current user's student record from the homework
 * endpoint. It passes the parsed bean, or null on error, to an IHomeworkStatistics. Both requests
 * share this instance as handler, and doit picks the branch from the echoed "method" parameter.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkStatistics;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkPro;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkStatistics;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientHomeworkStatistics implements ICommunicateResultDealer {
	private String serverUrl = "";
	private IHomeworkStatistics displayer;
	
	public ClientHomeworkStatistics(String url,IHomeworkStatistics d){
		displayer = d;
		serverUrl = url + "/ajaxHomework.do";
	}
	
	public void loadStatisticsHomework(int homeworkid,String classid,boolean isteacher){
		Map<String,String> p = new HashMap<String,String>();
		p.put("method", "m107StatisticsTask");
		// A teacher request sends only classid and ignores homeworkid. Any other request sends
		// homeworkId unless it is -1, in which case only the method is sent.
		if(isteacher){
			// Appending "" turns a null classid into the text "null" rather than dropping the
			// parameter.
			p.put("classid", classid+"");
		}else{
			if(homeworkid!=-1) p.put("homeworkId", homeworkid+"");
		}
		
		CommunicateWithServer.doit(serverUrl,p, this);
	}
	
	public void getMyChild(){
		Map<String,String> p = new HashMap<String,String>();
		p.put("withStudent", "true");
		p.put("method", "m105LoadHomeworkByTaskDetail");
		
		CommunicateWithServer.doit(serverUrl,p, this);
	}
	
	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		if("m107StatisticsTask".equals(r.getHttpCmdParameters().get("method"))){
			if("0".equals(r.getErrorCode())){
				AndroidBeanHomeworkStatistics result = new AndroidBeanHomeworkStatistics();
				// The instance created on the previous line is replaced by the parsed one.
				result = AndroidBeanHomeworkStatistics.fromJson(r.getResultObject());
				if(displayer!=null) displayer.listHomework(result, r.getErrorCode(), r.getMsg());
			}else{
				if(displayer!=null) displayer.listHomework(null, r.getErrorCode(), r.getMsg());
			}
		}else if("m105LoadHomeworkByTaskDetail".equals(r.getHttpCmdParameters().get("method"))){
			if("0".equals(r.getErrorCode())){
				List<TopsJSonObject> rs = r.getResultObject().getTopsJSONList("students");
				
				AndroidBeanHomeworkPro result = new AndroidBeanHomeworkPro();
				// Each student entry overwrites result, so only the last one that parses is kept,
				// and entries that throw are silently skipped. With no students, or none parsing,
				// the displayer receives the empty bean created above rather than null.
				for(int i = 0;rs!=null && i<rs.size();i++){
					try{
					result = AndroidBeanHomeworkPro.fromJson(rs.get(i));
					}catch(Exception e){}
				}
				
				if(displayer!=null) displayer.myChild(result, r.getErrorCode(), r.getMsg());
				
			}else{
				if(displayer!=null) displayer.myChild(null, r.getErrorCode(), r.getMsg());
			}
		}
		
	}

}
