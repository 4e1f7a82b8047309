/*
 * Plain record of eight private string fields for a notice; each field is read and written only
 * through its getter and setter. Values are kept exactly as given, with no parsing of the creation
 * time or of the read and delete flags.
 */
package cn.com.ixvelor.entity;

public class Notice {
	private String NOTICEID;
	private String NOTICECODE;
	private String CREATETIME;
	private String RELATEUSERID;
	private String USERROLE;
	private String ORGID;
	/**
	 * Flag kept as text; the values it may take are decided by whoever fills it.
	 */
	private String ISREAD;
	private String ISDEL;

	public String getNOTICEID() {
		return NOTICEID;
	}

	public void setNOTICEID(String nOTICEID) {
		NOTICEID = nOTICEID;
	}

	public String getNOTICECODE() {
		return NOTICECODE;
	}

	public void setNOTICECODE(String nOTICECODE) {
		NOTICECODE = nOTICECODE;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}

	public String getRELATEUSERID() {
		return RELATEUSERID;
	}

	public void setRELATEUSERID(String rELATEUSERID) {
		RELATEUSERID = rELATEUSERID;
	}

	public String getUSERROLE() {
		return USERROLE;
	}

	public void setUSERROLE(String uSERROLE) {
		USERROLE = uSERROLE;
	}

	public String getORGID() {
		return ORGID;
	}

	public void setORGID(String oRGID) {
		ORGID = oRGID;
	}

	public String getISREAD() {
		return ISREAD;
	}

	public void setISREAD(String iSREAD) {
		ISREAD = iSREAD;
	}

	public String getISDEL() {
		return ISDEL;
	}

	public void setISDEL(String iSDEL) {
		ISDEL = iSDEL;
	}

}
