package unnamed;

import java.io.Serializable;

/** 报警定时：一周中一天的三段起止时间及状态. **/
public final class AlarmTime implements Serializable {
	private static final long serialVersionUID = 1L;
	public String startTime1;
	public String endTime1;
	public String startTime2;
	public String endTime2;
	public String startTime3;
	public String endTime3;
	public String status;
	public String week;
}
