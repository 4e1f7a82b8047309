/*
 * Serializable profile: name, phone and email, plus inUse and parameter id and name strings.
 */
package unnamed;

import java.io.Serializable;

public final class ProfileInfo implements Serializable {
	private static final long serialVersionUID = 655367072951839554L;
	public String name;
	public String phone;
	public String email;
	public String inUse;
	public String paramId;
	public String paramName;
}
