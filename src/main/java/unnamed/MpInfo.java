/*
 * Serializable mp id paired with the service status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class MpInfo implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6199628877735407265L;
	public String mpid;
	public int status;
	public String retMsg;
}
