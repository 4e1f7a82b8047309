/*
 * Serializable contact entry: type, name and phone, with latitude and longitude stored as strings
 * and an integer range.
 */
package unnamed;

import java.io.Serializable;

public final class ContactInfo implements Serializable {
	private static final long serialVersionUID = -1500441579536346812L;
	public int type;
	public String name;
	public String phone;
	public String latitude;
	public String longitude;
	public int range;
}
