/*
 * Serializable state code and message, plus the service status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class StateInfo implements Serializable {
	private static final long serialVersionUID = 587866777191800811L;
	
	public int state;
	
	public String message;
	public int status;
	public String retMsg;
}
