/*
 * Serializable notice content with a level, plus status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class NoticeInfo implements Serializable {
	private static final long serialVersionUID = 699560687994733265L;
	
	public String content;

	public int level;
	public int status;
	public String retMsg;
}
