/*
 * Serializable token string tied to an mpId.
 */
package unnamed;

import java.io.Serializable;

public final class TokenInfo implements Serializable {
	private static final long serialVersionUID = -2491892962156970841L;
	public String token;
	public String mpId;
}
