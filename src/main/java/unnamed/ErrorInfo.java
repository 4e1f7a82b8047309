/*
 * Serializable error result holding an error code and message, plus a service status and message.
 */
package unnamed;

import java.io.Serializable;

public final class ErrorInfo implements Serializable {
	private static final long serialVersionUID = -3110929369651218531L;
	public int errorCode;
	public String errorMessage;
	public int status;
	public String message;
}
