/*
 * Holds sixteen String values, each with a plain getter and setter and no other logic. No field is
 * parsed, converted or checked here, so any meaning or format is left to the code that reads them.
 */
package cn.com.ixvelor.yxt.chat;

/**
 * No constructor assigns anything, so every getter returns null until its setter has been called.
 * Setters accept null or any text, and a later call simply overwrites the earlier value.
 */
public class ChatOne{
	private String id;
	private String total;
	private String olnum;
	private String chatfromname;
	private String chatfromtype;
	private String groupid;
	private String shortmsg;
	private String showsendtime;
	private String imageurl;
	private String roletype;
	private String lessontype;
	private String usersex;
	private String mobile;
	private String mobile1;
	private String shortnum;
	private String nodetype;
	/**
	 * Accessor names follow the field names one to one, so renaming a field leaves its getter and
	 * setter names as they were.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOlnum() {
		return olnum;
	}
	public void setOlnum(String olnum) {
		this.olnum = olnum;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getChatfromname() {
		return chatfromname;
	}
	public void setChatfromname(String chatfromname) {
		this.chatfromname = chatfromname;
	}
	public String getChatfromtype() {
		return chatfromtype;
	}
	public void setChatfromtype(String chatfromtype) {
		this.chatfromtype = chatfromtype;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getShortmsg() {
		return shortmsg;
	}
	public void setShortmsg(String shortmsg) {
		this.shortmsg = shortmsg;
	}
	public String getShowsendtime() {
		return showsendtime;
	}
	public void setShowsendtime(String showsendtime) {
		this.showsendtime = showsendtime;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getRoletype() {
		return roletype;
	}
	public void setRoletype(String roletype) {
		this.roletype = roletype;
	}
	public String getLessontype() {
		return lessontype;
	}
	public void setLessontype(String lessontype) {
		this.lessontype = lessontype;
	}
	public String getUsersex() {
		return usersex;
	}
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile1() {
		return mobile1;
	}
	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}
	public String getShortnum() {
		return shortnum;
	}
	public void setShortnum(String shortnum) {
		this.shortnum = shortnum;
	}
	public String getNodetype() {
		return nodetype;
	}
	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}
	
}
