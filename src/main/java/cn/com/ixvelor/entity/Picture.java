/*
 * Plain record of thirteen private string fields for one picture entry: ids, a remark, three
 * counts, creator details, a creation date and two flags. Each setter stores its value unchanged
 * and each getter returns it. Counts and flags are strings, so they must be parsed or compared as
 * text before use. A null count, for example, has to be handled before any call to
 * Integer.parseInt.
 */
package cn.com.ixvelor.entity;

public class Picture {
	
	private String id;
	private String dirId;
	/**
	 * Kept separately from id; this class does not tie the two together.
	 */
	private String fileId;
	private String fileRemark;
	//收到赞数
	private String sayGoodPersonCount;
	//评论数
	private String commentUserCount;	
	//阅读数
	private String readUserCount;
	//创建者ID
	private String creatorId;
	//创建者角色
	private String creatorRole;
	//创建者名字
	private String creatorName;	
	//创建时间
	private String createDate;
	//是否可删除
	private String candelete;
	
	/**
	 * Flag text exactly as set by the caller; it is not worked out from creatorId.
	 */
	private String ismyself;
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void setDirId(String dirId){
		this.dirId = dirId;
	}
	
	public String getDirId(){
		return this.dirId;
	}
	
	public void setFileId(String fileId){
		this.fileId = fileId;
	}
	
	public String getFileId(){
		return this.fileId;
	}
	
	public void setFileRemark(String fileRemark){
		this.fileRemark = fileRemark;
	}
	
	public String getFileRemark(){
		return this.fileRemark;
	}
	
	/**
	 * Stores the count text as given, with no check that it holds a number.
	 */
	public void setSayGoodPersonCount(String sayGoodPersonCount){
		this.sayGoodPersonCount = sayGoodPersonCount;
	}
	
	public String getSayGoodPersonCount(){
		return this.sayGoodPersonCount;
	}
	
	
	public void setCommentUserCount(String commentUserCount){
		this.commentUserCount = commentUserCount;
	}
	
	public String getCommentUserCount(){
		return this.commentUserCount;
	}
	
	
	
	public void setReadUserCount(String readUserCount){
		this.readUserCount = readUserCount;
	}
	
	public String getReadUserCount(){
		return this.readUserCount;
	}
	
	
	public void setCreatorId(String creatorId){
		this.creatorId = creatorId;
	}
	
	public String getCreatorId(){
		return this.creatorId;
	}
	
	
	public void setCreatorRole(String creatorRole){
		this.creatorRole = creatorRole;
	}
	
	public String getCreatorRole(){
		return this.creatorRole;
	}
	
	public void setCreatorName(String creatorName){
		this.creatorName = creatorName;
	}
	
	public String getCreatorName(){
		return this.creatorName;
	}
	
	public void setCreateDate(String createDate){
		this.createDate = createDate;
	}
	
	public String getCreateDate(){
		return this.createDate;
	}
	
	/**
	 * Flag kept as a string; nothing in this class checks it.
	 */
	public void setCandelete(String candelete){
		this.candelete = candelete;
	}
	
	public String getCandelete(){
		return this.candelete;
	}
	
	
	public void setIsmyself(String ismyself){
		this.ismyself = ismyself;
	}
	
	public String getIsmyself(){
		return this.ismyself;
	}	

}
