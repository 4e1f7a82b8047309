/*
 * Serializable named level, together with the service status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class LevelInfo implements Serializable {
	private static final long serialVersionUID = 8852239443117110291L;
	
	public String name;
	
	public int level;
	public int status;
	public String retMsg;
}
