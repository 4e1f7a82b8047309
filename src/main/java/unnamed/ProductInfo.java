/*
 * Serializable product record: id, type, name, description and integer price, plus mpId, paging
 * counters and start and end times.
 */
package unnamed;

import java.io.Serializable;

public final class ProductInfo implements Serializable {
	private static final long serialVersionUID = -8177543950084958343L;
	public String productId;
	public int type;
	public String name;
	public String description;
	public int price;
	public String mpId;
	public int pageCount;
	public int pageNum;
	public String startTime;
	public String endTime;
}
