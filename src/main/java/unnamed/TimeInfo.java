/*
 * Serializable time span: duration and start and end strings, plus alarm status, channel id and
 * puId.
 */
package unnamed;

import java.io.Serializable;

public final class TimeInfo implements Serializable {
	private static final long serialVersionUID = -7607880278149266784L;
	
	public int duration;
	
	public String startTime;
	
	public String endTime;
	public int alarmStatus;
	public String channelId;
	public String puId;
}
