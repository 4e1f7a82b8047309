/*
 * Plain record of eight public string fields for a user and a school, each also reachable through
 * a getter and setter.
 */
package cn.com.ixvelor.entity;

public class Unit {
	public String TICKET;
	
	public String USERID;
	
	public String NAME;
	
	public String USERTYPE;
	
	public String SCHOOLID;
	
	public String SCHOOLNAME;
	
	/**
	 * Flag kept as text; the setter does no check on it.
	 */
	public String CHOOSED;
	
	public String SCHOOLTYPE;
	
	public String getTICKET() {
		return TICKET;
	}
	public void setTICKET(String tICKET) {
		TICKET = tICKET;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getUSERTYPE() {
		return USERTYPE;
	}
	public void setUSERTYPE(String uSERTYPE) {
		USERTYPE = uSERTYPE;
	}
	public String getSCHOOLID() {
		return SCHOOLID;
	}
	public void setSCHOOLID(String sCHOOLID) {
		SCHOOLID = sCHOOLID;
	}
	public String getSCHOOLNAME() {
		return SCHOOLNAME;
	}
	public void setSCHOOLNAME(String sCHOOLNAME) {
		SCHOOLNAME = sCHOOLNAME;
	}
	public String getCHOOSED() {
		return CHOOSED;
	}
	public void setCHOOSED(String cHOOSED) {
		CHOOSED = cHOOSED;
	}
	public String getSCHOOLTYPE() {
		return SCHOOLTYPE;
	}
	/**
	 * The parameter hides the field, so the this. prefix is what makes the assignment reach the
	 * field.
	 */
	public void setSCHOOLTYPE(String SCHOOLTYPE) {
		this.SCHOOLTYPE = SCHOOLTYPE;
	}

}
