/*
 * Serializable order entry: id, name, price and status as strings, plus inUse, security, signal
 * and ssid.
 */
package unnamed;

import java.io.Serializable;

public final class OrderInfo implements Serializable {
	private static final long serialVersionUID = 5985371053108586715L;
	
	public String orderId;
	
	public String orderName;
	
	public String orderPrice;
	
	public String orderStatus;
	public String inUse;
	public String security;
	public String signal;
	public String ssid;
}
