/*
 * Serializable record of an account's login pair, phone, type and status, plus a message and
 * billing account fields.
 */
package unnamed;

import java.io.Serializable;

public final class AccountInfo implements Serializable {
	private static final long serialVersionUID = 6608568495930388741L;

	public
	String account;
	public String password;

	public String phone;

	public int type;
	public int status;
	public String message;
	public String billingAccount;
	public String billingAccountSts;
}
