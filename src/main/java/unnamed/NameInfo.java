/*
 * Serializable code and name pair for an mp, with a stream type string.
 */
package unnamed;

import java.io.Serializable;

public final class NameInfo implements Serializable {
	private static final long serialVersionUID = -4920583976705741325L;
	
	public String code;
	
	public String name;
	public String mpId;
	public String streamType;
}
