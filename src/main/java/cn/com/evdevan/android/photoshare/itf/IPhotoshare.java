package cn.com.evdevan.android.photoshare.itf;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhoto;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhotoComment;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoShareTopic;

import java.util.List;

/**
 * Every method returns void, so results come back through the passed list or object argument;
 * the last two arguments are the reply's code ("0" for success) and message (ClientPhotoShare).
 */
public interface IPhotoshare {
	/**
	 * 列出各班级 的共享 列表
	 * @param resultSet
	 * @param part
	 * @param errorCode
	 * @param msg
	 */
	public void listTopic(List<ActfrmPhotoShareTopic> resultSet,boolean part,String errorCode,String msg);
	public void createTopic(ActfrmPhotoShareTopic resultObj,String errorCode,String msg);
	public void removeTopic(String errorCode,String msg);
	public void modifyTopic(ActfrmPhotoShareTopic resultObj,String errorCode,String msg);
	public void sharePic(ActfrmPhotoSharePhoto resultObj,String errorCode,String msg);
	public void removePic(String errorCode,String msg);
	public void modifyPic(ActfrmPhotoSharePhoto resultObj,String errorCode,String msg);
	public void listPic(List<ActfrmPhotoSharePhoto> resultSet,boolean part,String errorCode,String msg);
	public void setReadFlag(String errorCode,String msg);
	public void sayGood(String errorCode,String msg);
	public void comment(ActfrmPhotoSharePhotoComment resultObj,String errorCode,String msg);
	public void listComment(List<ActfrmPhotoSharePhotoComment> resultSet,boolean part,String errorCode,String msg);
	public void removeComment(String errorCode,String msg);
	public void showMyCls(List<AndroidBeanOrgnization> resultSet,String errorCode,String msg);
}
