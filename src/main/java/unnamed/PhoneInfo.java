/*
 * Serializable phone record: country and area codes, phone and phoneNum, an authentication code
 * and a new password.
 */
package unnamed;

import java.io.Serializable;

public final class PhoneInfo implements Serializable {
	private static final long serialVersionUID = -3140426322789864953L;
	
	public String countryCode;
	
	public String areaCode;

	public String phone;
	public String authenticationCode;
	public String newPassword;
	public String phoneNum;
	
}
