/*
 * Serializable storage card record: name, type, number and password, with capacity, disk number
 * and status, all as strings.
 */
package unnamed;

import java.io.Serializable;

public final class CardInfo implements Serializable {
	private static final long serialVersionUID = 4604566405181816161L;

	public String cardName;
	
	public String cardType;
	
	public String cardNumber;
	
	public String cardPassword;
	public String availableCapacity;
	public String capacity;
	public String diskNumber;
	public String status;
	

}
