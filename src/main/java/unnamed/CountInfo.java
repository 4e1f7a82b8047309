/*
 * Serializable named count together with the service status and retMsg that came with it.
 */
package unnamed;

import java.io.Serializable;

public final class CountInfo implements Serializable{
	private static final long serialVersionUID = 8843750705797717033L;
	
	public String name;
	
	public int count;
	public int status;
	public String retMsg;
}
