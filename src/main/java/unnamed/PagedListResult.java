/*
 * Serializable paged result: page index and size, count, status and a raw items list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class PagedListResult implements Serializable {
	private static final long serialVersionUID = 5854736068604309023L;

	public int pageIndex;
	
	public int pageSize;
	
	public ArrayList items;
	public int count;
	public int status;
	
	/**
	 * Empties the list for every holder, then drops it. It does nothing when items is null.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
