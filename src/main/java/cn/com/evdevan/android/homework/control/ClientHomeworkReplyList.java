/*
 * Sends homework reply requests (load one student's replies for a homework, delete one reply) to
 * the homework endpoint and routes each server response back to an IHomeworkReplyListDisplayer.
 * The instance passes itself as the result handler, so doit tells the two requests apart only by
 * the "method" parameter echoed back with the response, not by any stored state. A successful load
 * turns each entry of the "replys" array into a bean. A failed load hands the displayer null along
 * with the error code and message.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkReplyListDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkReply;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientHomeworkReplyList implements ICommunicateResultDealer {
	
	private String serverUrl = "";
	private IHomeworkReplyListDisplayer displayer;

	public ClientHomeworkReplyList(String url,IHomeworkReplyListDisplayer d){
		this.displayer=d;
		// Every request from this instance goes to the given base URL with "/ajaxHomework.do"
		// appended.
		serverUrl = url + "/ajaxHomework.do";
	}
	
	public void loadReplyByHomework(int homeworkId,String studentId){
		Map<String,String> p = new HashMap<String,String>();
		
		p.put("homeworkId", homeworkId+"");
		p.put("studentId", studentId);
		p.put("signReplyReadState", "true");
		p.put("method", "m106LoadHomeworkReply");
		CommunicateWithServer.doit(serverUrl,p, this);
	}
	
	public void removeHomeworkReply(int replyId){
		Map<String,String> p = new HashMap<String,String>();
		p.put("replyId", replyId+"");
		p.put("method","m205DeleteReply");
		
		CommunicateWithServer.doit(serverUrl,p, this);
		
	}
	
	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(serverUrl+"?method="+r.getHttpCmdParameters().get("method")+"="+r.getHttpCmdParameters().toString()+r.toString());
		
		// Dispatch relies on the request parameters carried back in the response, so the method
		// strings here must match those put into the map by the senders above.
		if("m106LoadHomeworkReply".equals(r.getHttpCmdParameters().get("method"))){
			if("0".equals(r.getErrorCode())){
				List<AndroidBeanHomeworkReply> result = new ArrayList<>();
				TopsJSonObject ret = r.getResultObject();
				
				// Writes only the reply count to standard output, separate from the SDK debug log
				// above.
				if(ret.getTopsJSONList("replys")!=null) System.out.println(ret.getTopsJSONList("replys").size());
				List<TopsJSonObject> rr = ret.getTopsJSONList("replys");
				// A missing "replys" array is not an error: the loop is skipped and the displayer
				// gets an empty list, so null reaches it only when the error code is not "0".
				for(int i = 0;rr!=null && i<rr.size();i++){
					result.add(AndroidBeanHomeworkReply.fromJson(rr.get(i)));
				}

				if(displayer!=null) displayer.listHomeworkReply(result, r.getErrorCode(), r.getMsg());
			}else{
				if(displayer!=null) displayer.listHomeworkReply(null, r.getErrorCode(), r.getMsg());
			}
		}else if("m205DeleteReply".equals(r.getHttpCmdParameters().get("method"))){
			// The delete outcome is passed on unchecked; the displayer must inspect the error code
			// itself.
			if(displayer!=null) displayer.removeHomeworkReply(r.getErrorCode(), r.getMsg());
		}
		
	}

}
