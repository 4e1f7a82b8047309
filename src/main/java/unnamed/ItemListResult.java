/*
 * Serializable list result with total, count, status and a raw items list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemListResult implements Serializable {
	private static final long serialVersionUID = -1585961984580906601L;

	public ArrayList items;
	
	public int total;
	
	public int count;
	public int status;
	
	/**
	 * Empties the shared list, then nulls the field. A second call returns at once.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
