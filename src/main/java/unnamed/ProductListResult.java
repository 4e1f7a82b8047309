/*
 * Serializable product list with total, count, status, two ProductInfo values for the product and
 * the request, and a raw items list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ProductListResult implements Serializable {
	private static final long serialVersionUID = 2151063554334333731L;

	public ArrayList items;
	
	public ProductInfo product;
	
	public int total;
	
	public int count;
	public ProductInfo request;
	public int status;
	
	/**
	 * Clears the shared list, then nulls it. A call with items already null returns at once.
	 */
	private void clearItems() {
		if (items == null)
			return;

		items.clear();
		items = null;
	}
}
