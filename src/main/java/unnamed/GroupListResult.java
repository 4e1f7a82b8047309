/*
 * Serializable group result: name, id, count, status and a raw items list whose elements callers
 * cast.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class GroupListResult implements Serializable {
	private static final long serialVersionUID = -2120051133665374740L;

	public ArrayList items;
	
	public String groupName;
	
	public int count;
	public String groupId;
	public int status;
	
	/**
	 * Clears the list, then drops it, which also empties it for any other holder. It does nothing
	 * when items is null.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
