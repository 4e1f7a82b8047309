/*
 * Serializable status and message, plus area level and parent area id.
 */
package unnamed;

import java.io.Serializable;

public final class StatusInfo implements Serializable {
	private static final long serialVersionUID = -1979563757006797747L;
	public int status;
	public String message;
	public int areaLevel;
	public String parentAreaId;
}
