/*
 * Plain record of seventeen string fields describing an organisation, a node in a parent/child
 * structure and a contact. Every field is public and also has a getter and setter that read or
 * write it directly, so both kinds of access see the same value. Nothing is checked or converted:
 * ids, flags, levels and phone numbers all stay as text.
 */
package cn.com.ixvelor.entity;

public class HGComunicateBook {

	public String ORGID;
	public String ORGNAME;
	public String NODETYPE;
	public String NODEID;
	/**
	 * Refers to another record by id as text; nothing here checks that the target exists.
	 */
	public String PARENTID;
	/**
	 * The parent and child flags are plain strings, so their allowed values are decided by whoever
	 * fills them.
	 */
	public String MHASPARENT;
	public String MHASCHILD;
	/**
	 * Kept as text, so sorting by level needs a numeric parse first; as strings, "10" sorts before
	 * "9".
	 */
	public String LEVEL;
	public String CONTACTID;
	public String CONTACTNAME;
	public String ECP;
	public String TEL;
	public String MOBILE;
	/**
	 * A second number kept beside MOBILE; either one can be null, since no field has a default.
	 */
	public String MOBILE2;
	public String PINYIN;
	public String CHILDUSERID;
	public String TAGTITLE;

	/**
	 * The accessors below have no checks or side effects, so they behave exactly like direct field
	 * access.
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

	public String getNODETYPE() {
		return NODETYPE;
	}

	public void setNODETYPE(String nODETYPE) {
		NODETYPE = nODETYPE;
	}

	public String getNODEID() {
		return NODEID;
	}

	public void setNODEID(String nODEID) {
		NODEID = nODEID;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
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

	public String getLEVEL() {
		return LEVEL;
	}

	public void setLEVEL(String lEVEL) {
		LEVEL = lEVEL;
	}

	public String getCONTACTID() {
		return CONTACTID;
	}

	public void setCONTACTID(String cONTACTID) {
		CONTACTID = cONTACTID;
	}

	public String getCONTACTNAME() {
		return CONTACTNAME;
	}

	public void setCONTACTNAME(String cONTACTNAME) {
		CONTACTNAME = cONTACTNAME;
	}

	public String getECP() {
		return ECP;
	}

	public void setECP(String eCP) {
		ECP = eCP;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String tEL) {
		TEL = tEL;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	public String getMOBILE2() {
		return MOBILE2;
	}

	public void setMOBILE2(String mOBILE2) {
		MOBILE2 = mOBILE2;
	}

	public String getPINYIN() {
		return PINYIN;
	}

	public void setPINYIN(String pINYIN) {
		PINYIN = pINYIN;
	}

	public String getCHILDUSERID() {
		return CHILDUSERID;
	}

	public void setCHILDUSERID(String cHILDUSERID) {
		CHILDUSERID = cHILDUSERID;
	}

	public String getTAGTITLE() {
		return TAGTITLE;
	}

	public void setTAGTITLE(String tAGTITLE) {
		TAGTITLE = tAGTITLE;
	}

}
