/*
 * Serializable text value with an integer type.
 */
package unnamed;

import java.io.Serializable;

public final class TextInfo implements Serializable {
	private static final long serialVersionUID = -6377707481348960578L;

	public int type;
	
	public String text;
}
