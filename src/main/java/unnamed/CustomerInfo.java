/*
 * Serializable customer record: name, phone, area and authentication code, status and retMsg, and
 * three notice flags stored as strings.
 */
package unnamed;

import java.io.Serializable;

public final class CustomerInfo implements Serializable {
	private static final long serialVersionUID = 5853915475140186403L;
	public String customName;
	public String phoneNum;
	public String areaId;
	public int status;
	public String authenticationCode;
	public String retMsg;
	public String userLoginNoticeFlag;
	public String puLogoutNoticeFlag;
	public String alarmNoticeFlag;
}
