/*
 * Serializable page of items with total, count and status, plus two RangeInfo values: the returned
 * range and the request.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListPageResult implements Serializable {
	private static final long serialVersionUID = -5145963522788391219L;

	public RangeInfo range;
	
	public ArrayList items;
	
	public int total;
	
	public int count;
	public RangeInfo request;
	public int status;
	
	/**
	 * Clears and releases items, so other references see an empty list. It returns early when
	 * items is null.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
