/*
 * Loads one record's detail as soon as it is constructed, and also sends and deletes replies on
 * it, all through the same ajaxGrowup.do endpoint. Each request carries a method name, and doit,
 * which CommunicateWithServer calls back on this object, dispatches on the method echoed in the
 * response to the matching ICzjlDetail callback. On error code "0" the result string is parsed
 * into bean objects before it is handed on. The displayer is null-checked before every call.
 */
package cn.com.evdevan.android.czjl.control;

import cn.com.evdevan.android.czjl.itf.ICzjlDetail;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjl;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjlReply;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长记录详情
 * 
 */
public class ClientCzjlDetail implements ICommunicateResultDealer{

	private ICzjlDetail displayer =null;
	private String serverUrl="";
	private int czjlid;
	
	private boolean isTeacher=false;
	
	/**
	 * The detail request is sent from the constructor, so creating an instance always starts a
	 * network call; backStudent is sent as the literal string true.
	 */
	public ClientCzjlDetail(String serverUrl_,ICzjlDetail displayer_,boolean isTeacher_,int czjlid_){
		displayer=displayer_;
		serverUrl=serverUrl_+"/ajaxGrowup.do";
		isTeacher=isTeacher_;
		czjlid=czjlid_;
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_003QryCzjlDetail");
		p.put("czjlid", czjlid+"");
		p.put("backStudent",  "true");
		CommunicateWithServer.doit(serverUrl, p, this);
	}

	/**
	 * Takes its own record id rather than reading the czjlid field, so a reply can be sent for any
	 * id; the text is converted with StringUtil.toUtf8 before sending.
	 */
	public void sendCzjlReply(int czjlid,String replaycontent){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_102AddCzjlReplay");
		p.put("czjlid", czjlid+"");
		p.put("replaycontent", StringUtil.toUtf8(replaycontent));
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	public void deleteReply(int replayid){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_104DeleteCzjlReplay");
		p.put("replayid", replayid+"");
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		// On success the result string is wrapped in a new TopsJSonObject and parsed; fromJSON
		// returns null when the id reads as -1, and that null still reaches displayDetail with
		// code "0".
		if("ajaxJybJSON_003QryCzjlDetail".equals(r.getHttpCmdParameters().get("method"))){
			if("0".equals(r.getErrorCode())){
				TopsJSonObject rr=new TopsJSonObject(r.getResult());
				AndroidBeanCzjl czjl=AndroidBeanCzjl.fromJSON(rr);
				if(displayer!=null){
					displayer.displayDetail(czjl,r.getErrorCode(), r.getMsg());
				}
			}else if(displayer!=null){
				displayer.displayDetail(null,r.getErrorCode(), r.getMsg());
			}
		}else if("ajaxJybJSON_102AddCzjlReplay".equals(r.getHttpCmdParameters().get("method"))){
			// A failed reply send reaches the displayer with a null reply; failed deletes do not
			// call the displayer at all.
			AndroidBeanCzjlReply reply=null;
			if("0".equals(r.getErrorCode())){
				TopsJSonObject rr=new TopsJSonObject(r.getResult());
				reply=AndroidBeanCzjlReply.fromJSON(rr);
			}
			if(displayer!=null){
				displayer.sendReplyResult(r.getErrorCode(), r.getMsg(),reply);
			}
		}else if("ajaxJybJSON_104DeleteCzjlReplay".equals(r.getHttpCmdParameters().get("method"))){
			if("0".equals(r.getErrorCode())){
				if(displayer!=null){
					displayer.deleteReplyResult(r.getErrorCode(), r.getMsg());
				}
			}
		}
	}

	
	
}
