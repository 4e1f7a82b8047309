/*
 * Serializable record of one value change, holding old and new values and the mp id and name it
 * applies to.
 */
package unnamed;

import java.io.Serializable;

public final class ChangeInfo implements Serializable {
	private static final long serialVersionUID = -8725242026375328960L;
	public String newValue;
	public String oldValue;
	public String mpId;
	public String mpName;
}
