/*
 * Serializable account and password pair tied to an mpId and mpName.
 */
package unnamed;

import java.io.Serializable;

public final class CredentialInfo implements Serializable {
	private static final long serialVersionUID = -3214818800637604639L;

	public
	String account;
	public String password;
	public String mpId;
	public String mpName;
}
