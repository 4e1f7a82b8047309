/*
 * Maps one attachment JSON object to its file id and name. Unlike the comment parser, fromJson
 * always returns an object, with no field required.
 */
package cn.com.evdevan.android.cms.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * 通知的附件
 */
public class ActfrmCommonNoticeFile {
	private String id;//文件ID
	private String fileName;//文件名

	public static ActfrmCommonNoticeFile fromJson(TopsJSonObject j){
		ActfrmCommonNoticeFile result=new ActfrmCommonNoticeFile();
		result.id=j.getTopsString("id");
		result.fileName=j.getTopsString("fileName");
		return result;
	}
	public String getId() {
		return id;
	}
	public String getFileName() {
		return fileName;
	}
}
