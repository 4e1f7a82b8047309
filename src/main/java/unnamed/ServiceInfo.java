/*
 * Serializable service result with status, message and retMsg, plus raw services and wifiList
 * lists.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ServiceInfo implements Serializable {
	private static final long serialVersionUID = -2728964129906060870L;
	public int status;
	public String message;
	public ArrayList services;
	public String retMsg;
	public ArrayList wifiList;
}
