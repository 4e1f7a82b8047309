/*
 * Turns a user-info JSON object into a flat bean, and then into the UserInfo and UserDetail
 * models. fromJson reads the "depts" array through YxtDept.fromJson plus eleven string keys.
 * getDetail4YxtUserInfo builds the UserDetail and converts each YxtDept with YxtDept2Dept.
 * YxtUserInfo2UseInfo wraps that detail in a UserInfo and fills the remaining contact fields. Each
 * step returns null for null input.
 */
package cn.com.ixvelor.login.bean;

import cn.com.evdevan.android.login.model.Dept;
import cn.com.evdevan.android.login.model.UserDetail;
import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.ixvelor.login.TopsJSonObject_New;

import java.util.ArrayList;
import java.util.List;

/**
 * userinfo JSONObject反序列化成POJO
 */
public class YxtUserInfo {
	
	/**
	 * JSONObject静态反序列化成YxtUserInfo对象
	 * @param j
	 * @return
	 */
	public static YxtUserInfo fromJson(TopsJSonObject_New j){
		YxtUserInfo info = null;
		if(j==null){
			info = null;
		}else{
			info = new YxtUserInfo();
			// getDeptsObject reads the "depts" array and drops any element that is not an object.
			// It returns null only when the key is missing or does not hold an array.
			List<TopsJSonObject_New> yxtdeptjson = j.getDeptsObject();
			ArrayList<YxtDept> yxtdepts = new ArrayList<YxtDept>();
			// An absent list and an empty list are both stored as null, so callers of getDepts
			// check for null, never for an empty list.
			if(yxtdeptjson==null || yxtdeptjson.size()==0){
				yxtdepts = null;
			}else{
				for(int i=0;i<yxtdeptjson.size();i++){
					// Each element is a wrapper just created from a non-null JSONObject, so
					// fromJson never adds a null here.
					YxtDept yxtdept = YxtDept.fromJson(yxtdeptjson.get(i));
					yxtdepts.add(yxtdept);
				}
			}
			info.setDepts(yxtdepts);
			info.setLoginticket(j.getTopsString("loginticket"));
			info.setMobile(j.getTopsString("mobile"));
			info.setOrgid(j.getTopsString("orgid"));
			info.setOrgsecondtype(j.getTopsString("orgsecondtype"));
			info.setOrgtype(j.getTopsString("orgtype"));
			info.setRealname(j.getTopsString("realname"));
			info.setRelateuserid(j.getTopsString("relateuserid"));
			info.setSchoolname(j.getTopsString("schoolname"));
			info.setUserid(j.getTopsString("userid"));
			info.setUsersex(j.getTopsString("usersex"));
			info.setUsertype(j.getTopsString("usertype"));
		}
		return info;
	}
	
	//把YxtUserInfo对象转换成UserDetail对象
	public static UserDetail getDetail4YxtUserInfo(YxtUserInfo Info){
		UserDetail detail = null;
		if(Info==null){
			detail = null;
		}else{
			//定义UserDetail对象
			detail = new UserDetail();
			detail.setUserid(Info.getUserid());
			detail.setRelateUserId(Info.getRelateuserid());
			detail.setUsername(Info.getRealname());
			detail.setOrgType(Info.getOrgtype());
			detail.setOrgId(Info.getOrgid());
			detail.setOrgName(Info.getSchoolname());
			detail.setOrgSecondTypel(Info.getOrgsecondtype());
			//depts
			ArrayList<YxtDept> yxtDepts =  Info.getDepts();
			ArrayList<Dept> depts = new ArrayList<Dept>();
			// The same rule as in fromJson applies: no depts gives a null list on the UserDetail,
			// not an empty one.
			if(yxtDepts==null || yxtDepts.size()==0){
				depts = null;
			}else{
				for(int i=0;i<yxtDepts.size();i++){
					YxtDept yxtdept = yxtDepts.get(i);
					Dept dept = YxtDept.YxtDept2Dept(yxtdept);
					depts.add(dept);
				}
			}
			detail.setDepts(depts);
		}
		return detail;
	}
	
	/**
	 * 把YxtUserInfo对象转换成UserInfo对象
	 * @param Info
	 * @return
	 */
	public static UserInfo YxtUserInfo2UseInfo(YxtUserInfo Info){
		UserInfo oUserInfo = null;
		if(null == Info){
			oUserInfo = null;
		}else{
			oUserInfo = new UserInfo();
			//获取UserDetail对象
			UserDetail detail = getDetail4YxtUserInfo(Info);
			//构造UserInfo对象
			oUserInfo.setDetail(detail);
			// Passid is filled from the mobile number, the same value that goes into mobile below.
			oUserInfo.setPassid(Info.getMobile());
			oUserInfo.setUsername(Info.getRealname());
			oUserInfo.setUserroles(Info.getUsertype());
			oUserInfo.setTicket(Info.getLoginticket());
			oUserInfo.setSex(Info.getUsersex());
			// Email, second mobile, tel and card have no source in this bean, so they are set to
			// empty strings rather than left null. The login type is always "android".
			oUserInfo.setEmail("");
			oUserInfo.setMobile(Info.getMobile());
			oUserInfo.setMobile2("");
			oUserInfo.setTel("");
			oUserInfo.setCard("");
			oUserInfo.setLogintype("android");
			oUserInfo.setLoginOrgId(Info.getOrgid());
		}
		return oUserInfo;
	}
	
	//1
	private ArrayList<YxtDept> 	depts;		// 所属机构列表
	//2
	private String loginticket;	// 登录票据
	//3
	private String mobile;		// 关联的手机号
	//4
	private String orgid;		// 该用户所属的机构id
	//5
	private String orgsecondtype;// 机构第二属性
	//6
	private String orgtype;		// 该用户所属的学校类型
	//7
	private String realname;	// 真实姓名
	//8
	private String relateuserid;// 关联用户id
	//9
	private String schoolname;	// 用户所在机构名称
	//10
	private String userid;		// 用户Id
	//11
	private String usersex;		// 用户性别
	//12
	private String usertype;	// 用户类型
	
	//getter and setter
	
	
	public ArrayList<YxtDept> getDepts() {
		// Returns the stored list itself, not a copy, so a caller that changes it also changes
		// this bean.
		return depts;
	}
	public void setDepts(ArrayList<YxtDept> depts) {
		this.depts = depts;
	}
	public String getLoginticket() {
		return loginticket;
	}
	public void setLoginticket(String loginticket) {
		this.loginticket = loginticket;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getOrgsecondtype() {
		return orgsecondtype;
	}
	public void setOrgsecondtype(String orgsecondtype) {
		this.orgsecondtype = orgsecondtype;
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
	public String getRelateuserid() {
		return relateuserid;
	}
	public void setRelateuserid(String relateuserid) {
		this.relateuserid = relateuserid;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsersex() {
		return usersex;
	}
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	//ToString
	public String toString(){
		// Dept strings are joined with no separator. For two depts the result reads
		// "Dept:[...]Dept:[...]".
		String deptsstr = "";
		if(depts!=null && depts.size()>0){
			for(int i=0;i<depts.size();i++){
				deptsstr=deptsstr+depts.get(i).toString();
			}
		}
		return "UserInfo[depts="+deptsstr+",loginticket="+this.loginticket+
				",mobile="+this.mobile+",orgid="+this.orgid+
				",orgsecondtype="+this.orgsecondtype+",orgtype="+
				this.orgtype+",realname="+this.realname+
				",relateuserid="+this.relateuserid+",schoolname="+
				this.schoolname+",userid="+this.userid+
				",usersex="+this.usersex+",usertype"+this.usertype+"]";
	}
	
	
	
}
