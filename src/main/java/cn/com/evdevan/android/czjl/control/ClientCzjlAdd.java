/*
 * Sends one add request to the server's ajaxGrowup.do endpoint and passes the server's answer to
 * an ICzjlAdd displayer. The constructor fixes the endpoint and the teacher flag. add packs the
 * content, level, today's date and image ids into a parameter map. CommunicateWithServer later
 * calls doit on this object, which matches the reply by the method name echoed back.
 */
package cn.com.evdevan.android.czjl.control;

import cn.com.evdevan.android.czjl.itf.ICzjlAdd;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加成长记录
 * 
 */
public class ClientCzjlAdd implements ICommunicateResultDealer{

	private ICzjlAdd displayer =null;
	private String serverUrl="";
	
	private boolean isTeacher=false;
	
	public ClientCzjlAdd(String serverUrl_,ICzjlAdd displayer_,boolean isTeacher_){
		displayer=displayer_;
		serverUrl=serverUrl_+"/ajaxGrowup.do";
		isTeacher=isTeacher_;
	}

	/**
	 * One formatter per instance; SimpleDateFormat is not thread-safe, so add should not run on
	 * several threads at once for the same client.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public void add(String content,Set<String> students,List<String> imgs,int lv){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_101AddCzjl");
		p.put("wherefrom", "android");
		// Only teachers send the target student list; for others the studentids key is left out of
		// the request entirely.
		if(isTeacher) p.put("studentids", StringUtil.toString(students));
		p.put("type", "1");
		p.put("czjlLevel", lv+"");
		p.put("content", StringUtil.toUtf8(content));
		p.put("sendDate", sdf.format(new Date()));
		
		// Each image id gets the same fixed suffix, and entries are joined by semicolons, e.g. ids
		// a and b give "a,<suffix>;b,<suffix>"; an empty list sends an empty string, just as null
		// does.
		String imgstr="";
		if(imgs!=null){
			int i=0;
			for(;i<imgs.size();i++){
				if(i==0){
					imgstr=imgs.get(i)+","+"图片1s.jpg,.jpg,39.76,KB";
				}else{
					imgstr+=";"+imgs.get(i)+","+"图片1s.jpg,.jpg,39.76,KB";
				}
			}
			p.put("picid", imgstr);
		}else{
			p.put("picid", "");
		}
		
		CommunicateWithServer.doit(serverUrl, p, this);
	}

	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		// Only replies whose echoed method matches this request reach the displayer; any other
		// reply is only logged.
		if("ajaxJybJSON_101AddCzjl".equals(r.getHttpCmdParameters().get("method"))){
			displayer.showAddResult(r.getErrorCode(), r.getMsg());
		}


	}	
	

}
