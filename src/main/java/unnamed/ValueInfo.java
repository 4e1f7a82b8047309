/*
 * Serializable integer value with its unit, plus the service status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class ValueInfo implements Serializable {
	private static final long serialVersionUID = -4021895353780633353L;
	public String unit;
	public int value;
	public int status;
	public String retMsg;
}
