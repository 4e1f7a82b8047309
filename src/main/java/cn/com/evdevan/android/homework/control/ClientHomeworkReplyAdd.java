/*
 * Posts a reply to a homework. add builds an m204AddReply request carrying the text and optional
 * voice and photo attachments, and doit passes the server's code and message to the displayer.
 */
package cn.com.evdevan.android.homework.control;

import cn.com.evdevan.android.homework.itf.IHomeworkReplyAddDisplayer;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ClientHomeworkReplyAdd implements ICommunicateResultDealer {

	private String serverUrl = "";
	private IHomeworkReplyAddDisplayer displayer;

	public ClientHomeworkReplyAdd(String serverUrl,
			IHomeworkReplyAddDisplayer in) {
		displayer = in;
		this.serverUrl = serverUrl + "/ajaxHomework.do";
	}

	public void add(int id, String content, String userID, String userName,
			String normalFile, String yuyinFile, String photoFile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "m204AddReply");
		params.put("homeworkId", "" + id);
		params.put("studentId", userID);
		params.put("wherefrom", "android");

		params.put("fileStr", "");
		// A null attachment is sent as an empty string. Otherwise a fixed name, extension and size
		// suffix is appended, so yuyinFile x becomes x,voice.mp3,.mp3,39.76,KB.
		params.put("musicFileStr", yuyinFile == null ? "" : yuyinFile
				+ ",voice.mp3,.mp3,39.76,KB");
		params.put("picFileStr", photoFile == null ? "" : photoFile
				+ ",photo.jpg,.jpg,39.76,KB");
		// Name, title and content are URL-encoded as UTF-8. A null content makes URLEncoder throw
		// NullPointerException, so content must be non-null.
		try {
			if (userName != null)
				params.put("studentName",
						URLEncoder.encode(userName, "UTF-8"));
			else
				params.put("studentName", "");
			params.put("title",
					URLEncoder.encode("交流", "UTF-8"));
			params.put("content",
					URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not reached in practice; the
			// request is sent either way.
			e.printStackTrace();
		}

		CommunicateWithServer.doit(serverUrl, params, this);
	}

	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(serverUrl + "?method="
				+ response.getHttpCmdParameters().get("method") + "="
				+ response.getHttpCmdParameters().toString()
				+ response.toString());
		// The displayer gets the result for success and failure alike and must check the code
		// itself.
		if ("m204AddReply".equals(response.getHttpCmdParameters().get("method"))) {
			if (displayer != null) {
				displayer.showAddResult(response.getErrorCode(),
						response.getMsg());
			}
		}
	}

}
