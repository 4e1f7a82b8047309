/*
 * Serializable area node with code, name and level, holding nested children and items lists, an
 * audio flag, a message and a status.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class AreaInfo implements Serializable {
	private static final long serialVersionUID = 8947093124161805910L;
	
	public String code;
	
	public String areaName;
	
	public int level;
	
	public ArrayList children;
	public ArrayList items;
	public String audioFlag;
	public String message;
	public int status;
}
