/*
 * Serializable key and value setting tied to an mpId, with a billing status string.
 */
package unnamed;

import java.io.Serializable;

public final class SettingInfo implements Serializable {
	private static final long serialVersionUID = -2817383197910977269L;
	
	public String key;
	
	public String value;
	public String billingStat;
	public String mpId;
}
