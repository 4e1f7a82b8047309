/*
 * Serializable device description: id, name, model and OS version, plus a puId and ssid, security
 * and password strings.
 */
package unnamed;

import java.io.Serializable;

public final class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 686083640257519495L;
	
	public String deviceId;
	
	public String deviceName;
	
	public String model;
	
	public String osVersion;
	public String puId;
	public String password;
	public String security;
	public String ssid;
}
