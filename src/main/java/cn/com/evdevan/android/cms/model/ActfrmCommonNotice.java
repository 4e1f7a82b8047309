/*
 * Holds one notice parsed from a server JSON object. fromJson reads the id first and returns null
 * when there is none; otherwise it copies the scalar fields and builds each attachment through
 * ActfrmCommonNoticeFile.fromJson into the files list. Integer flags and counters fall back to 0
 * when absent. The files list is created by an instance initializer, so each new instance starts
 * with an empty list that fromJson can fill directly.
 */
package cn.com.evdevan.android.cms.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActfrmCommonNotice {
	private long id;
	public ActfrmCommonNotice(){
		
	}
	/**
	 * -1 is the fallback passed to getTopsLong, so a missing id and an id of -1 are both treated
	 * as no notice and the method returns null.
	 */
	public static ActfrmCommonNotice fromJson(TopsJSonObject j){
		ActfrmCommonNotice result=new ActfrmCommonNotice();
		result.setId(j.getTopsLong("id",-1L));
		if(result.getId()==-1L){
			result=null;
		}else{
			result.setOrgid(j.getTopsString("orgid"));
			result.setTitle(j.getTopsString("title"));
			result.setContent(j.getTopsString("content"));
			result.setCreateDate(j.getTopsDateTimeByTimestamp("createDate"));
			result.setStayonTop(j.getTopsInt("stayonTop",0));
			result.setRequireSign(j.getTopsInt("requireSign",0));
			result.setReadCount(j.getTopsInt("readCount",0));
			result.setSignUserCount(j.getTopsInt("signUserCount",0));
			result.setCommentCount(j.getTopsInt("commentCount",0));
			result.setLevel(j.getTopsInt("level",0));
			result.setFileCount(j.getTopsInt("fileCount",0));//附件数量
			result.setCoverPicFileId(j.getTopsString("coverPicFileId"));
			//附件们
			List<TopsJSonObject> arr=j.getTopsJSONList("files");
			// A missing or empty files array leaves the list empty; fileCount is copied from the
			// JSON as sent and is not compared with the number of parsed attachments.
			if(arr!=null&&arr.size()>0){
				for(int i=0;i<arr.size();i++){
					ActfrmCommonNoticeFile f=ActfrmCommonNoticeFile.fromJson(arr.get(i));
					result.getFiles().add(f);
				}
			}
		}
		return result;
	}
	private String title;
	private Date createDate;//创建日期
	private int requireSign;//是否需要签收
	private int stayonTop;//是否置顶
	private int level;//等级
	private int readCount;//阅读次数
	private String orgid;//组织ID
	private int signUserCount;//签收人数
	private int commentCount;//评论数量
	private String content;//内容
	private int fileCount;//附件数量
	private String coverPicFileId;//封面图片ID
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public int getRequireSign() {
		return requireSign;
	}
	public void setRequireSign(int requireSign) {
		this.requireSign = requireSign;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public int getSignUserCount() {
		return signUserCount;
	}
	public void setSignUserCount(int signUserCount) {
		this.signUserCount = signUserCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getStayonTop() {
		return stayonTop;
	}
	public void setStayonTop(int stayonTop) {
		this.stayonTop = stayonTop;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getFileCount() {
		return fileCount;
	}
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	public String getCoverPicFileId() {
		return coverPicFileId;
	}
	public void setCoverPicFileId(String coverPicFileId) {
		this.coverPicFileId = coverPicFileId;
	}
	public List<ActfrmCommonNoticeFile> getFiles() {
		return files;
	}
	public void setFiles(List<ActfrmCommonNoticeFile> files) {
		this.files = files;
	}
	private List<ActfrmCommonNoticeFile> files;
	{
		files=new ArrayList<ActfrmCommonNoticeFile>();
	}
}
