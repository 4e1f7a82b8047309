/*
 * Serializable holder for one account's details, its group, parent id and mp count; items starts
 * as an empty list rather than null.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class AccountDetail implements Serializable {
	private static final long serialVersionUID = 6346416641935489740L;
	public String accountId;
	public String accountName;
	
	public int status;
	public String phone;
	
	public ArrayList items = new ArrayList();
	public String groupId;
	public String groupName;
	public int mpCount;
	public String parentId;
}
