package cn.com.evdevan.android.photoshare.itf;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhoto;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhotoComment;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoShareTopic;

import java.util.List;

/**
 * Every method returns void, so results come back through the passed list or object argument;
 * callers keep ownership of those and must read them after the call.
 */
public interface IPhotoshare {
	/**
	 * 列出各班级 的共享 列表
	 * @param resultSet
	 * @param part
	 * @param userid
	 * @param orgid
	 */
	public void listTopic(List<ActfrmPhotoShareTopic> resultSet,boolean part,String userid,String orgid);
	/**
	 * Topic and picture writes take the acting user and organization ids alongside the object,
	 * while removals take only the item id and user id.
	 */
	public void createTopic(ActfrmPhotoShareTopic resultObj,String userid,String orgid);
	public void removeTopic(String topicId,String userid);
	public void modifyTopic(ActfrmPhotoShareTopic resultObj,String userid,String orgid);
	public void sharePic(ActfrmPhotoSharePhoto resultObj,String userid, String orgid);
	public void removePic(String picId, String userid);
	public void modifyPic(ActfrmPhotoSharePhoto resultObj,String userid,String orgid);
	public void listPic(List<ActfrmPhotoSharePhoto> resultSet,boolean part,String userid,String orgid);
	public void setReadFlag(String picId,String userid);
	public void sayGood(String picId,String userid);
	public void comment(ActfrmPhotoSharePhotoComment resultObj,String userid,String orgid);
	public void listComment(List<ActfrmPhotoSharePhotoComment> resultSet,boolean part,String userid,String orgid);
	public void removeComment(String commentId,String userid);
	public void showMyCls(List<AndroidBeanOrgnization> resultSet,String userid,String orgid);
}
