/*
 * Serializable flag with a description, together with the service status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class FlagInfo implements Serializable {
	private static final long serialVersionUID = 7145267339265841137L;
	
	public String description;
	
	public int flag;
	public int status;
	public String retMsg;
}
