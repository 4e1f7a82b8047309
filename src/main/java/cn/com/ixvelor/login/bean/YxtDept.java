/*
 * Holds one organization entry of a user and moves it between two forms. fromJson reads six string
 * keys from a TopsJSonObject_New, and YxtDept2Dept copies the same six fields onto a Dept model.
 * Both return null for null input, and a missing key leaves its field null.
 */
package cn.com.ixvelor.login.bean;

import cn.com.evdevan.android.login.model.Dept;
import cn.com.ixvelor.login.TopsJSonObject_New;

import java.io.Serializable;

public class YxtDept implements Serializable{
	
	/**
	 * JSONObject静态反序列化成YxtDept对象
	 * @param j
	 * @return
	 */
	public static YxtDept fromJson(TopsJSonObject_New j){
		YxtDept dept = null;
		if(j==null){
			dept = null;
		}else{
			dept = new YxtDept();
			// Each key is read with getTopsString, so a number under a key is stored as its text,
			// and an absent key or a JSON null gives null.
			dept.setOrgtype(j.getTopsString("orgtype"));
			dept.setRole(j.getTopsString("role"));
			dept.setOrgid(j.getTopsString("orgid"));
			dept.setInDate(j.getTopsString("inDate"));
			dept.setOrgname(j.getTopsString("orgname"));
			dept.setUserIndicade(j.getTopsString("userIndicade"));
		}
		return dept;
	}
	
	/**
	 * 把YxtDept对象转抽成Dept对象
	 * @param yxtdept
	 * @return
	 */
	public static Dept YxtDept2Dept(YxtDept yxtdept){
		Dept dept = null;
		if(yxtdept==null){
			dept = null;
		}else{
			dept = new Dept();
			// Copies field for field with no conversion, so null fields stay null on the Dept.
			dept.setOrgtype(yxtdept.getOrgtype());
			dept.setRole(yxtdept.getRole());
			dept.setOrgid(yxtdept.getOrgid());
			dept.setInDate(yxtdept.getInDate());
			dept.setOrgname(yxtdept.getOrgname());
			dept.setUserIndicade(yxtdept.getUserIndicade());
		}
		return dept;
	}
	
	
	/**
	 * Every field is a String, including inDate and userIndicade, so any date or flag meaning is
	 * left to whoever reads them.
	 */
	private String orgtype;		// 组织机构类型
	private String role;		// 用户在该机构中的角色
	private String orgid;		// 用户所在机构的Id
	private String inDate;		// 入库日期
	private String orgname;		// 机构名称
	private String userIndicade;// 是否当前选择的机构
	
	//Getter and Setter
	public String getOrgtype() {
		return orgtype;
	}
	public void setOrgtype(String orgtype) {
		this.orgtype = orgtype;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public String getUserIndicade() {
		return userIndicade;
	}
	public void setUserIndicade(String userIndicade) {
		this.userIndicade = userIndicade;
	}
	
	//ToString
	public String toString(){
		// Null fields print as the text null.
		return "Dept:[orgtype="+this.orgtype+",role="+this.role+",orgid="+this.orgid+",inDate="+this.inDate+",orgname="+this.orgname+",userIndicade="+this.userIndicade+"]";
	}

}
