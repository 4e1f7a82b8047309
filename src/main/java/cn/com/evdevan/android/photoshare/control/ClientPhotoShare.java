/*
 * Wraps a photo-sharing server API: each public request method builds a parameter map whose
 * "method" entry names the server action, then sends it through CommunicateWithServer.doit with
 * this object as the result handler. When a reply arrives, doit(TopsJSonObject) reads back the
 * "method" parameter and hands parsed model objects or error details to the IPhotoshare displayer.
 * Topic, picture and comment listing each keep a page counter that is reset by a "first" call and
 * advanced by a "next" call. The same counter is read again when the reply arrives, to work out
 * whether more pages remain.
 */
package cn.com.evdevan.android.photoshare.control;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.photoshare.itf.IPhotoshare;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhoto;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhotoComment;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoShareTopic;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.StringUtil;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientPhotoShare implements ICommunicateResultDealer{

	/**
	 * Receives every parsed result. It may be null, in which case each reply is dropped after
	 * logging.
	 */
	private IPhotoshare displayer;
	private String serverUrl="";
	private String photoShareUrl="";
	/**
	 * Page size sent with every list request. It is also the multiplier in each "more pages" check
	 * in doit.
	 */
	private int pagesize=10;
	/**
	 * Page number of the last comment request. It is 0 after construction and is set to 1 by the
	 * first listCommentNext call.
	 */
	private int CommentCurPage=0;
	
	/**
	 * Photo whose comments are being paged. It is set by listCommentFirst and reused by each
	 * listCommentNext.
	 */
	private String photoId;
	
	/**
	 * Page number of the last topic request. It is incremented before each send, so the first
	 * request asks for page 1.
	 */
	private int topicCurPage=0;
	
	private boolean isTeacher;
	
	/**
	 * Topic whose pictures are being paged. It is set by listPicFirst and reused by each
	 * listPicNext.
	 */
	private String topicId;
	private int picCurPage=0;
	
	@Override
	public void doit(TopsJSonObject resultJson) {
		SDKLog.debug(resultJson.toString());
		// The server action is identified by the request parameters attached to the reply, not by
		// the reply body. An error code of "0" means success in every branch.
		if("ajaxJybJSON_LoadMyRelativeGrades".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				List<TopsJSonObject> rs=resultJson.getResultSetObject();
				List<AndroidBeanOrgnization> grades=new ArrayList<AndroidBeanOrgnization>();
				// The rs null check sits inside the loop condition, so a missing result set gives
				// an empty list rather than an exception. Entries that throw or parse to null are
				// skipped one by one, so one bad entry does not drop the rest.
				for(int i=0;rs!=null&&i<rs.size();i++){
					try {
						AndroidBeanOrgnization n=AndroidBeanOrgnization.fromJson(rs.get(i));
						if(n!=null)
							grades.add(n);
					} catch (Exception e) {
					}
				}
				// Success always reports error code "0" with an empty message, whatever msg the
				// server sent.
				if(displayer!=null)displayer.showMyCls(grades, "0", "");
			}else{
				if(displayer!=null)displayer.showMyCls(null, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxCreateTopic".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				ActfrmPhotoShareTopic result=ActfrmPhotoShareTopic.fromJson(resultJson.getResultObject());
				if(displayer!=null)displayer.createTopic(result, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.createTopic(null, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxListNextTopicPage".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				// The listing replies wrap their array under a named key ("topics", "photos" or
				// "comments") plus a totalRecordCount. The raw result is parsed again into its own
				// object to reach both.
				TopsJSonObject rr=new TopsJSonObject(resultJson.getResult());
				List<TopsJSonObject> rs=rr.getTopsJSONList("topics");
				List<ActfrmPhotoShareTopic> topics=new ArrayList<ActfrmPhotoShareTopic>();
				for(int i=0;rs!=null&&i<rs.size();i++){
					try {
						ActfrmPhotoShareTopic n=ActfrmPhotoShareTopic.fromJson(rs.get(i));
						if(n!=null)
							topics.add(n);
					} catch (Exception e) {
					}
				}
				// The second argument tells the displayer whether more pages exist. For example,
				// with totalRecordCount 25 and pagesize 10, page 2 gives 25>20, which is true, and
				// page 3 gives 25>30, which is false. A missing count defaults to 0 and so gives
				// false.
				if(displayer!=null)displayer.listTopic(topics,rr.getTopsInt("totalRecordCount", 0)>topicCurPage*pagesize, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				// On failure the list is null and "more pages" is passed as true.
				if(displayer!=null)displayer.listTopic(null,true, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxModifyTopic".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				ActfrmPhotoShareTopic result=ActfrmPhotoShareTopic.fromJson(resultJson.getResultObject());
				if(displayer!=null)displayer.modifyTopic(result, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.modifyTopic(null, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxRemoveTopic".equals(resultJson.getHttpCmdParameters().get("method"))){
			// Remove, read-flag and like replies carry no object, so only the code and message are
			// forwarded, whether or not they succeeded.
			if(displayer!=null)displayer.removeTopic(resultJson.getErrorCode(), resultJson.getMsg());
		}else if("ajaxSharePic".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				ActfrmPhotoSharePhoto result=ActfrmPhotoSharePhoto.fromJson(resultJson.getResultObject());
				if(displayer!=null)displayer.sharePic(result, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.sharePic(null, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxListPic".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				TopsJSonObject rr=new TopsJSonObject(resultJson.getResult());
				List<TopsJSonObject> rs=rr.getTopsJSONList("photos");
				List<ActfrmPhotoSharePhoto> photos = new ArrayList<ActfrmPhotoSharePhoto>();
				for(int i=0;rs!=null&&i<rs.size();i++){
					try {
						ActfrmPhotoSharePhoto n = ActfrmPhotoSharePhoto.fromJson(rs.get(i));
						if(n!=null)
							photos.add(n);
					} catch (Exception e) {
					}
				}
				// Same "more pages" test as for topics, using picCurPage, which was advanced
				// before the request was sent.
				if(displayer!=null)displayer.listPic(photos,rr.getTopsInt("totalRecordCount", 0)>picCurPage*pagesize, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.listPic(null,true, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxModifyPic".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				ActfrmPhotoSharePhoto result=ActfrmPhotoSharePhoto.fromJson(resultJson.getResultObject());
				if(displayer!=null)displayer.modifyPic(result, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.modifyPic(null, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxRemovePic".equals(resultJson.getHttpCmdParameters().get("method"))){
			if(displayer!=null)displayer.removePic(resultJson.getErrorCode(), resultJson.getMsg());
		}else if("ajaxComment".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				ActfrmPhotoSharePhotoComment result=ActfrmPhotoSharePhotoComment.fromJson(resultJson.getResultObject());
				if(displayer!=null)displayer.comment(result, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.comment(null, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxListComment".equals(resultJson.getHttpCmdParameters().get("method"))){
			if("0".equals(resultJson.getErrorCode())){
				TopsJSonObject rr=new TopsJSonObject(resultJson.getResult());
				List<TopsJSonObject> rs=rr.getTopsJSONList("comments");
				List<ActfrmPhotoSharePhotoComment> comments = new ArrayList<ActfrmPhotoSharePhotoComment>();
				for(int i=0;rs!=null&&i<rs.size();i++){
					try {
						ActfrmPhotoSharePhotoComment n = ActfrmPhotoSharePhotoComment.fromJson(rs.get(i));
						if(n!=null)
							comments.add(n);
					} catch (Exception e) {
					}
				}
				// Same "more pages" test, against CommentCurPage.
				if(displayer!=null)displayer.listComment(comments,rr.getTopsInt("totalRecordCount", 0)>CommentCurPage*pagesize, resultJson.getErrorCode(), resultJson.getMsg());
			}else{
				if(displayer!=null)displayer.listComment(null,true, resultJson.getErrorCode(), resultJson.getMsg());
			}
		}else if("ajaxRemoveComment".equals(resultJson.getHttpCmdParameters().get("method"))){
			if(displayer!=null)displayer.removeComment(resultJson.getErrorCode(), resultJson.getMsg());
		}else if("ajaxSetReadFlag".equals(resultJson.getHttpCmdParameters().get("method"))){
			if(displayer!=null)displayer.setReadFlag(resultJson.getErrorCode(), resultJson.getMsg());
		}else if("ajaxSayGood".equals(resultJson.getHttpCmdParameters().get("method"))){
			if(displayer!=null)displayer.sayGood(resultJson.getErrorCode(), resultJson.getMsg());
		}
	}
	
	/**
	 * Both URLs are used as prefixes with an action path appended. serverUrl serves only
	 * showMyCls; every photo-share action goes to photoShareUrl.
	 */
	public ClientPhotoShare(String serverUrl,String photoShareUrl,IPhotoshare displayer,boolean isTeacher){
		this.displayer=displayer;
		this.serverUrl=serverUrl;
		this.photoShareUrl=photoShareUrl;
		this.isTeacher=isTeacher;
	}
	
	/**
	 * The only request sent to serverUrl rather than photoShareUrl. Its reply is delivered to
	 * displayer.showMyCls as a list of AndroidBeanOrgnization.
	 */
	public void showMyCls(){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_LoadMyRelativeGrades");
		CommunicateWithServer.doit(this.serverUrl+"/ajaxLoaderSchoolOrgnization.do", p, this);
	}
	
	public void createTopic(String topic,String remark,String coverPicId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxCreateTopic");
		// Free-text fields go through StringUtil.toUtf8, while id fields such as coverPicId are
		// sent as given.
		p.put("topic", StringUtil.toUtf8(topic));
		p.put("remark", StringUtil.toUtf8(remark));
		p.put("coverPicId", coverPicId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * Resetting to 0 lets listNextTopicPage's pre-increment request page 1.
	 */
	public void loadFirstTopicPage(){
		this.topicCurPage=0;
		this.listNextTopicPage();
	}
	
	public void listNextTopicPage(){
		// The counter is advanced before sending. The reply's "more pages" check in doit therefore
		// reads this new value, or a later one if another page was requested in the meantime.
		this.topicCurPage++;
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxListNextTopicPage");
		p.put("pagesize", this.pagesize+"");
		p.put("page", this.topicCurPage+"");
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	public void modifyTopic(String topicId,String topic,String remark,String coverPicId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxModifyTopic");
		p.put("topicId", topicId);
		p.put("topic", StringUtil.toUtf8(topic));
		p.put("remark", StringUtil.toUtf8(remark));
		p.put("coverPicId", coverPicId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	public void removeTopic(String topicId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxRemoveTopic");
		p.put("topicId", topicId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	public void sharePic(String topicId,String fileId,String fileRemark){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxSharePic");
		p.put("fileRemark", StringUtil.toUtf8(fileRemark));
		p.put("topicId", topicId);
		p.put("fileId", fileId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * The topic is stored here so that later listPicNext calls page through the same topic without
	 * passing it again.
	 */
	public void listPicFirst(String topicId){
		this.picCurPage=0;
		this.topicId=topicId;
		this.listPicNext();
	}
	
	/**
	 * Precondition: listPicFirst has set topicId, because this method sends whatever topicId is
	 * currently stored.
	 */
	public void listPicNext(){
		this.picCurPage++;
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxListPic");
		p.put("topicId", this.topicId);
		p.put("pagesize", this.pagesize+"");
		p.put("page", this.picCurPage+"");
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	public void modifyPic(String topicId,String photoId,String fileRemark){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxModifyPic");
		p.put("fileRemark", StringUtil.toUtf8(fileRemark));
		p.put("topicId", topicId);
		p.put("photoId", photoId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	public void removePic(String topicId,String photoId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxRemovePic");
		p.put("topicId", topicId);
		p.put("photoId", photoId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * The comment text is UTF-8 converted, while photoId and topicId are sent unchanged.
	 */
	public void comment(String comment,String photoId,String topicId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxComment");
		p.put("comment", StringUtil.toUtf8(comment));
		p.put("photoId", photoId);
		p.put("topicId", topicId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * Resets the comment page and remembers the photo, as listPicFirst does for topics.
	 */
	public void listCommentFirst(String photoId){
		this.CommentCurPage=0;
		this.photoId=photoId;
		this.listCommentNext();
	}
	
	/**
	 * Sends the stored photoId. Call listCommentFirst first so that it refers to the intended
	 * photo.
	 */
	public void listCommentNext(){
		this.CommentCurPage++;
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxListComment");
		p.put("photoId", this.photoId);
		p.put("pagesize", this.pagesize+"");
		p.put("page", this.CommentCurPage+"");
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * Both the comment id and its photo id are sent. The reply reaches displayer.removeComment as
	 * a code and message only.
	 */
	public void removeComment(String commentId,String photoId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxRemoveComment");
		p.put("commentId", commentId);
		p.put("photoId", photoId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * Marks a photo in a topic as read. The reply reaches displayer.setReadFlag with no parsed
	 * object.
	 */
	public void setReadFlag(String topicId,String photoId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxSetReadFlag");
		p.put("topicId", topicId);
		p.put("photoId", photoId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
	
	/**
	 * Sends a like for a photo in a topic. The reply reaches displayer.sayGood as a code and
	 * message only.
	 */
	public void sayGood(String topicId,String photoId){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxSayGood");
		p.put("topicId", topicId);
		p.put("photoId", photoId);
		CommunicateWithServer.doit(this.photoShareUrl+"/ajaxPhotoShare.do", p, this);
	}
}
