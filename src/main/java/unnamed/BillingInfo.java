/*
 * Serializable bank billing record: bank name and code, account name and number, plus activation,
 * area and PU fields.
 */
package unnamed;

import java.io.Serializable;

public final class BillingInfo implements Serializable {
	private static final long serialVersionUID = -43577671027720602L;

	public String bankName;
	
	public String bankCode;
	
	public String accountName;
	
	public String accountNumber;
	public String activeNum;
	public String areaId;
	public String puName;
	public String puSn;
	
}
