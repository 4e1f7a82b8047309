/*
 * Serializable status list with count and status, two StatusInfo values for the result and the
 * request, and a raw items list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class StatusListResult implements Serializable {
	private static final long serialVersionUID = 3202859658488873110L;

	public StatusInfo statusInfo;
	
	public ArrayList items;
	
	public int count;
	public StatusInfo request;
	public int status;
	
	/**
	 * Empties items for every holder, then drops the reference. It does nothing when items is
	 * null.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
