/*
 * Builds an "m201AddHomework" request from the add-homework form fields and reports the server's
 * error code and message to an IHomeworkAddDisplayer. Type and title are text-converted with
 * StringUtil.toUtf8, while course name and content are URL-encoded as UTF-8.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkAddDisplayer;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClientHomewrokAdd implements ICommunicateResultDealer {
	private String serverUrl = "";
	private IHomeworkAddDisplayer displayer;
	
	public ClientHomewrokAdd(String url,IHomeworkAddDisplayer d){
		displayer = d;
		serverUrl = url + "/ajaxHomework.do";
	}
	
	public void add(String courseName,Set<String> clsid,Set<String> studentId,String content,boolean sms,Date requiredDate,String musicFileId,String picFileId,boolean smsSelf){
		Map<String,String> p = new HashMap<String,String>();
		
		p.put("method", "m201AddHomework");
		
		// The two SMS flags are sent only when true; false means the key is absent.
		if(sms) p.put("sendSms","true");
		if(smsSelf) p.put("smsSelf", "true");
		// studentIds is always sent, while classIds is sent only for a non-empty set.
		p.put("studentIds", StringUtil.toString(studentId));
		if(clsid!=null && !clsid.isEmpty()) p.put("classIds", StringUtil.toString(clsid));
		p.put("wherefrom", "android");
		p.put("fileStr", "");
		
		// When courseName equals this literal, the type is the course name itself and the title
		// omits the trailing suffix; otherwise a fixed type is used and the suffix is appended.
		// requiredDate must be non-null, since SimpleDateFormat.format throws on null.
		if("课题设计".equals(courseName)) {
			p.put("type", StringUtil.toUtf8(courseName));
			p.put("title", StringUtil.toUtf8("要求"+new SimpleDateFormat("yyyy-MM-dd").format(requiredDate)+"完成的"+courseName));
		}else {
			p.put("type", StringUtil.toUtf8("作业"));
			p.put("title", StringUtil.toUtf8("要求"+new SimpleDateFormat("yyyy-MM-dd").format(requiredDate)+"完成的"+courseName+"作业"));
		}
		p.put("requireDate",new SimpleDateFormat("yyyy-MM-dd").format(requiredDate));
		try {
			// If encoding fails the key is simply omitted; a null courseName or content makes
			// URLEncoder throw.
			p.put("courseName", URLEncoder.encode(courseName,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			p.put("content", URLEncoder.encode(content,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A non-null id becomes five comma-separated fields: the id, then a fixed file name,
		// extension and size value and unit. A null id sends an empty string.
		p.put("musicFileStr", musicFileId==null?"":musicFileId+",voice.mp3,.mp3,39.76,KB");
		p.put("picFileStr", picFileId==null?"":picFileId+",photo.jpg,.jpg,39.76,KB");
		SDKLog.debug(serverUrl);
		CommunicateWithServer.doit(serverUrl,p, this);
	}
	
	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		if("m201AddHomework".equals(r.getHttpCmdParameters().get("method"))){
			if(displayer!=null) displayer.showAddResult(r.getErrorCode(), r.getMsg());
		}
	}

}
