/*
 * Serializable result code and message, plus status and respMsg.
 */
package unnamed;

import java.io.Serializable;

public final class ResultInfo implements Serializable {
	private static final long serialVersionUID = -5084775688414848689L;
	public int result;
	public String message;
	public int status;
	public String respMsg;
}
