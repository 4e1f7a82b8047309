/*
 * Serializable pair of a session id and a puId.
 */
package unnamed;

import java.io.Serializable;

public final class SessionInfo implements Serializable {
	private static final long serialVersionUID = 5842530485474171658L;
	public String sessionId;
	public String puId;
}
