/*
 * Serializable order list with status, a date range as strings, raw orders and items lists, an
 * alarm policy and a message.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class OrderListInfo implements Serializable {
	private static final long serialVersionUID = -6986571631659389978L;
	
	public int status;
	
	public String startDate;
	
	public String endDate;
	
	public ArrayList orders;
	public ArrayList items;
	public String alarmPolicy;
	public String message;
}
