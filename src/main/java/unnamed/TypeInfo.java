/*
 * Serializable type name and id, plus status and retMsg.
 */
package unnamed;

import java.io.Serializable;

public final class TypeInfo implements Serializable {
	private static final long serialVersionUID = 8339255153800300260L;
	public String typeName;
	public int typeId;
	public String retMsg;
	public int status;
}
