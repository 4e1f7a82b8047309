/*
 * Holds one record parsed from the server's JSON: its author, content, send time, attached file
 * fields, and nested lists of students and replies. fromJSON is the entry point; it reads the id
 * first and gives up with null when the id is -1. Otherwise it fills each scalar field with its
 * own fallback, then appends one student bean per Peoplelist item and one reply bean per replays
 * item. The remaining methods are plain accessors.
 */
package cn.com.evdevan.android.czjl.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AndroidBeanCzjl {
	
	/**
	 * fromJSON reads id with fallback -1 and returns null whenever it comes out as -1, so a bean
	 * it returns never has id -1.
	 */
	private int id;
	
	private String schoolId;
	
	private 	String		userid;
	private 	String		username;
	private boolean ismyself;
	private String toStudents;
	private 	String		userrole;
	private 	String		content;
	private 	Date 		sendDate;
	/**
	 * Starts at 0 from the constructor, but fromJSON uses -1 as its fallback, so new beans and
	 * parsed ones differ on the unset value.
	 */
	private 	int			contentLevel;
	private 	int			contentstructue;
	private 	String		contentlabel;
	private 	int			sentusercount;
	private String uploadfilepic;
	private String uploadfilevideo;
	private String uploadfilemusic;
	/**
	 * fromJSON does not fill this; it stays 0 unless setTotalreply is called.
	 */
	private int totalreply;
	/**
	 * Both lists start empty and are filled in place by fromJSON through the getters; the setters
	 * replace the list reference.
	 */
	private List<AndroidBeanCzjlStudent> students=new ArrayList<AndroidBeanCzjlStudent>();
	private List<AndroidBeanCzjlReply> replys=new ArrayList<AndroidBeanCzjlReply>();
	
	
	public AndroidBeanCzjl(){
		contentLevel=0;
	}
	
	/**
	 * For example {"id":5} yields a bean with id 5, contentLevel -1, contentstructue 0,
	 * sentusercount 1 and empty lists, while an object whose id reads as -1 yields null.
	 */
	public static AndroidBeanCzjl fromJSON(TopsJSonObject j){
		AndroidBeanCzjl result=new AndroidBeanCzjl();
		result.setId(j.getTopsInt("id",-1));
		if(result.getId()==-1){
			result=null;
		}else{
			result.setSchoolId(j.getTopsString("schoolId"));
			result.setUserid(j.getTopsString("userid"));
			result.setUsername(j.getTopsString("username"));
			result.setIsmyself(j.getTopsBoolean("ismyself"));
			result.setUserrole(j.getTopsString("userrole"));
			result.setContent(j.getTopsString("content"));
			result.setSendDate(j.getTopsDateTimeByTimestamp("sendDate"));
			result.setContentLevel(j.getTopsInt("contentLevel",-1));
			result.setContentstructue(j.getTopsInt("contentstructue",0));
			result.setContentlabel(j.getTopsString("contentlabel"));
			result.setSentusercount(j.getTopsInt("sentusercount",1));
			result.setUploadfilepic(j.getTopsString("uploadfilepic"));
			result.setUploadfilevideo(j.getTopsString("uploadfilevideo"));
			result.setUploadfilemusic(j.getTopsString("uploadfilemusic"));
			result.setUploadfilemusic(j.getTopsString("uploadfilemusic"));
			result.setToStudents(j.getTopsString("toStudents"));
			
			// Each list is optional: a null from getTopsJSONList leaves the matching bean list
			// empty; nested parse results are added as returned, with no null check.
			List<TopsJSonObject> ss=j.getTopsJSONList("Peoplelist");
			for(int i=0;ss!=null&&i<ss.size();i++){
				result.getStudents().add(AndroidBeanCzjlStudent.fromJSON(ss.get(i)));
			}
			ss=j.getTopsJSONList("replays");
			for(int i=0;ss!=null&&i<ss.size();i++){
				result.getReplys().add(AndroidBeanCzjlReply.fromJSON(ss.get(i)));
			}
		}
		return result;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserrole() {
		return userrole;
	}

	public void setUserrole(String userrole) {
		this.userrole = userrole;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public int getContentLevel() {
		return contentLevel;
	}

	public void setContentLevel(int contentLevel) {
		this.contentLevel = contentLevel;
	}

	public int getContentstructue() {
		return contentstructue;
	}

	public void setContentstructue(int contentstructue) {
		this.contentstructue = contentstructue;
	}

	public String getContentlabel() {
		return contentlabel;
	}

	public void setContentlabel(String contentlabel) {
		this.contentlabel = contentlabel;
	}

	public int getSentusercount() {
		return sentusercount;
	}

	public void setSentusercount(int sentusercount) {
		this.sentusercount = sentusercount;
	}

	public String getUploadfilepic() {
		return uploadfilepic;
	}

	public void setUploadfilepic(String uploadfilepic) {
		this.uploadfilepic = uploadfilepic;
	}

	public String getUploadfilevideo() {
		return uploadfilevideo;
	}

	public void setUploadfilevideo(String uploadfilevideo) {
		this.uploadfilevideo = uploadfilevideo;
	}

	public String getUploadfilemusic() {
		return uploadfilemusic;
	}

	public void setUploadfilemusic(String uploadfilemusic) {
		this.uploadfilemusic = uploadfilemusic;
	}

	public int getTotalreply() {
		return totalreply;
	}

	public void setTotalreply(int totalreply) {
		this.totalreply = totalreply;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers change the bean.
	 */
	public List<AndroidBeanCzjlStudent> getStudents() {
		return students;
	}

	public void setStudents(List<AndroidBeanCzjlStudent> students) {
		this.students = students;
	}

	public List<AndroidBeanCzjlReply> getReplys() {
		return replys;
	}

	public void setReplys(List<AndroidBeanCzjlReply> replys) {
		this.replys = replys;
	}

	public boolean isIsmyself() {
		return ismyself;
	}

	public void setIsmyself(boolean ismyself) {
		this.ismyself = ismyself;
	}

	public String getToStudents() {
		return toStudents;
	}

	public void setToStudents(String toStudents) {
		this.toStudents = toStudents;
	}
}
