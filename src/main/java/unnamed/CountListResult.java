/*
 * Serializable list result with status, total, count and type. The items list is a raw ArrayList,
 * so callers cast its elements.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class CountListResult implements Serializable{
	private static final long serialVersionUID = -5103872881646970690L;
	
	public int status;
	
	public int total;
	
	public int count;
	
	public ArrayList items;
	public int type;

	/**
	 * Empties the list, then drops the reference. Another holder of the same list also sees it
	 * emptied. It returns at once when items is already null.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
