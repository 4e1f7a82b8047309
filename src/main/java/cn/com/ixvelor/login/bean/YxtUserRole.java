/*
 * Maps a user-role JSON object to a bean and then onto the UserRole model. fromJson reads twelve
 * string keys, some under names that differ from the field they fill. YxtUserRole2UserRole copies
 * nine of those fields across and leaves mobile, userrelateid and usersex behind. Both methods
 * return null for null input, and an absent key leaves its field null.
 */
package cn.com.ixvelor.login.bean;

import cn.com.evdevan.android.login.model.UserRole;
import cn.com.ixvelor.login.TopsJSonObject_New;

/**
 * 用户角色 JSONObject反序列化成POJO
 */
public class YxtUserRole {
	
	/**
	 * JSONObject静态反序列化成YxtUserRole对象
	 * @param j
	 * @return
	 */
	public static YxtUserRole fromJson(TopsJSonObject_New j){
		YxtUserRole userRole = null;
		if(j==null){
			userRole = null;
		}else{
			userRole = new YxtUserRole();
			// The JSON key is "jybuserid", not "userid", so a payload carrying only "userid"
			// leaves this field null.
			userRole.setUserid(j.getTopsString("jybuserid"));
			userRole.setMobile(j.getTopsString("mobile"));
			// The key uses underscores ("org_second_type") while the field is camel case. Matching
			// is exact, so "orgSecondType" in the JSON would not be read.
			userRole.setOrgSecondType(j.getTopsString("org_second_type"));
			userRole.setOrgid(j.getTopsString("orgid"));
			userRole.setOrgname(j.getTopsString("orgname"));
			userRole.setOrgstate(j.getTopsString("orgstate"));
			userRole.setOrgtype(j.getTopsString("orgtype"));
			userRole.setRealname(j.getTopsString("realname"));
			// "userLoginId" is read in camel case, unlike most keys here, and lookups are
			// case-sensitive.
			userRole.setUserLoginId(j.getTopsString("userLoginId"));
			userRole.setUserrelateid(j.getTopsString("userrelateid"));
			userRole.setUserrole(j.getTopsString("userrole"));
			userRole.setUsersex(j.getTopsString("usersex"));
		}
		return userRole;
	}
	
	/**
	 * 把YxtUserRole对象转换成UserRole对象
	 * @param yxtuserrole
	 * @return
	 */
	public static UserRole YxtUserRole2UserRole(YxtUserRole yxtuserrole){
		UserRole oUserrole = null;
		if(null == yxtuserrole){
			oUserrole = null;
		}else{
			oUserrole = new UserRole();
			// Only nine fields are copied, so any change made to mobile, userrelateid or usersex
			// on this bean never reaches the UserRole.
			oUserrole.setUserid(yxtuserrole.getUserid());
			oUserrole.setOrgid(yxtuserrole.getOrgid());
			oUserrole.setOrgname(yxtuserrole.getOrgname());
			// realname is stored on the UserRole as username.
			oUserrole.setUsername(yxtuserrole.getRealname());
			oUserrole.setUserrole(yxtuserrole.getUserrole());
			oUserrole.setOrgstate(yxtuserrole.getOrgstate());
			oUserrole.setOrgtype(yxtuserrole.getOrgtype());
			oUserrole.setUserLoginId(yxtuserrole.getUserLoginId());
			oUserrole.setOrgSecondType(yxtuserrole.getOrgSecondType());
		}
		return oUserrole;
	}
	/**_用户表id
	 * _电话号码
	 * _二级机构类别
	 * _学校id
	 * _学校名称
	 * _机构状态
	 * _机构类别
	 * _真实姓名
	 * _登录名
	 * _关联id
	 * _角色
	 * _性别
	 */
	private String userid;
	private String mobile;
	private String orgSecondType;
	private String orgid;
	private String orgname;
	private String orgstate;
	private String orgtype;
	private String realname;
	private String userLoginId;
	private String userrelateid;
	private String userrole;
	private String usersex;
	
	//getter and setter
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOrgSecondType() {
		return orgSecondType;
	}
	public void setOrgSecondType(String orgSecondType) {
		this.orgSecondType = orgSecondType;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public String getOrgstate() {
		return orgstate;
	}
	public void setOrgstate(String orgstate) {
		this.orgstate = orgstate;
	}
	public String getOrgtype() {
		return orgtype;
	}
	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getUserLoginId() {
		return userLoginId;
	}
	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}
	public String getUserrelateid() {
		return userrelateid;
	}
	public void setUserrelateid(String userrelateid) {
		this.userrelateid = userrelateid;
	}
	public String getUserrole() {
		return userrole;
	}
	public void setUserrole(String userrole) {
		this.userrole = userrole;
	}
	public String getUsersex() {
		return usersex;
	}
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}
	
	//toString
	public String toString(){
		// Null fields print as the text null, and the string ends with ",]".
		return "YxtUserRole[userid="+this.userid+",mobile="+this.mobile+
				",orgSecondType="+this.orgSecondType+",orgid="+this.orgid+
				",orgname="+this.orgname+",orgstate="+this.orgstate+
				",orgtype="+this.orgtype+",realname="+this.realname+
				",userLoginId="+this.userLoginId+",userrelateid="+this.userrelateid+
				",userrole="+this.userrole+",usersex="+this.usersex+",]";
	}
}
