/*
 * Holds three attendance counts (duty, late and early) as strings taken unchanged from server
 * JSON.
 */
package cn.com.evdevan.android.kq.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * 考勤量化信息
 */
public class AndroidBeankqStatistics {

	private String duty;
	private String late;
	private String early;

	@Override
	public String toString() {
		return "AndroidBeankqStatistics [duty=" + duty + ", late=" + late
				+ ", early=" + early + "]";
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getLate() {
		return late;
	}

	public void setLate(String late) {
		this.late = late;
	}

	public String getEarly() {
		return early;
	}

	public void setEarly(String early) {
		this.early = early;
	}

	/**
	 * Unlike the other beans here, this never returns null: each field simply holds whatever
	 * getTopsString gives for its key.
	 */
	public static AndroidBeankqStatistics fromJson(TopsJSonObject obj) {
		AndroidBeankqStatistics result=new AndroidBeankqStatistics();
		   result.duty=obj.getTopsString("duty");
		   result.late=obj.getTopsString("late");
		   result.early=obj.getTopsString("early");
		   return result;
	}

}
