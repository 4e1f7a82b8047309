/*
 * Serializable labelled count with status and retMsg. It has the same shape as CountInfo but is
 * keyed by label.
 */
package unnamed;

import java.io.Serializable;

public final class CountInfo2 implements Serializable {
	private static final long serialVersionUID = 4259501575883516961L;
	
	public String label;
	
	public int count;
	public int status;
	public String retMsg;
}
