/*
 * Serializable range with start and end, plus page count and page number.
 */
package unnamed;

import java.io.Serializable;

public final class RangeInfo implements Serializable {
	private static final long serialVersionUID = -3985437417364171398L;
	public int start;
	public int end;
	public int pageCount;
	public int pageNum;
}
