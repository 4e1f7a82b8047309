/*
 * Serializable result pairing a code and message with a service status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class CodeInfo implements Serializable {
	private static final long serialVersionUID = 8688165990812469435L;
	public int code;
	public String message;
	public int status;
	public String retMsg;
}
