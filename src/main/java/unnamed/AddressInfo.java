/*
 * Serializable postal address: province, city and address lines, plus content and the user's name
 * and phone.
 */
package unnamed;

import java.io.Serializable;

public final class AddressInfo implements Serializable {
	private static final long serialVersionUID = 7989995786945655624L;
	
	public String province;
	
	public String city;
	
	public String address;
	public String content;
	public String userName;
	public String userPhone;
}
