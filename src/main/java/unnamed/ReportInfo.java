/*
 * Serializable report with status, message and retMsg, plus raw items and sdCardList lists.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ReportInfo implements Serializable {
	private static final long serialVersionUID = -5987820228838415287L;

	public int status;
	
	public ArrayList items;
	
	public String message;
	public String retMsg;
	public ArrayList sdCardList;
}
