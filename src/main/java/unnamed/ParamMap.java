/*
 * Serializable named group of untyped maps, params and alarmTimes, tied to an mpId.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public final class ParamMap implements Serializable {
	private static final long serialVersionUID = 4127485247083738223L;

	public String name;
	
	public Map params;
	public String mpId;
	public Map alarmTimes;
}
