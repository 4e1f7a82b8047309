/*
 * Plain record of eleven public string fields for an organisation or contact entry, each with a
 * getter and setter that access the field directly.
 */
package cn.com.ixvelor.entity;

public class phonelist {

	public String ORGID;
	public String ORGNAME;
	/**
	 * Refers to another entry by id as text; nothing here checks it.
	 */
	public String PARENTID;
	public String CONTACTID;
	public String URI;
	public String DISPLAYNAME;
	public String COMMCONTACT;
	/**
	 * Kept as text, so ordering by it needs a numeric parse; as strings, "10" sorts before "9".
	 */
	public String LEVEL;
	/**
	 * The parent and child flags are strings whose meaning is decided by whoever fills them.
	 */
	public String MHASPARENT;
	public String MHASCHILD;
	public String TAGTITLE;

	/**
	 * The accessors read and write the public fields directly, so the field and its getter always
	 * return the same value.
	 */
	public String getORGID() {
		return ORGID;
	}

	public void setORGID(String oRGID) {
		ORGID = oRGID;
	}

	public String getORGNAME() {
		return ORGNAME;
	}

	public void setORGNAME(String oRGNAME) {
		ORGNAME = oRGNAME;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}

	public String getCONTACTID() {
		return CONTACTID;
	}

	public void setCONTACTID(String cONTACTID) {
		CONTACTID = cONTACTID;
	}

	public String getURI() {
		return URI;
	}

	public void setURI(String uRI) {
		URI = uRI;
	}

	public String getDISPLAYNAME() {
		return DISPLAYNAME;
	}

	public void setDISPLAYNAME(String dISPLAYNAME) {
		DISPLAYNAME = dISPLAYNAME;
	}

	public String getCOMMCONTACT() {
		return COMMCONTACT;
	}

	public void setCOMMCONTACT(String cOMMCONTACT) {
		COMMCONTACT = cOMMCONTACT;
	}

	public String getLEVEL() {
		return LEVEL;
	}

	public void setLEVEL(String lEVEL) {
		LEVEL = lEVEL;
	}

	public String getMHASPARENT() {
		return MHASPARENT;
	}

	public void setMHASPARENT(String mHASPARENT) {
		MHASPARENT = mHASPARENT;
	}

	public String getMHASCHILD() {
		return MHASCHILD;
	}

	public void setMHASCHILD(String mHASCHILD) {
		MHASCHILD = mHASCHILD;
	}

	public String getTAGTITLE() {
		return TAGTITLE;
	}

	public void setTAGTITLE(String tAGTITLE) {
		TAGTITLE = tAGTITLE;
	}
}
