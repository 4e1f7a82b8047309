/*
 * Holds one open-class schedule entry built from a server JSON object, with readable time text and
 * a flag for whether it is open now. fromJson turns the numeric day code into that text. Daily,
 * weekly and monthly codes are always active. A dated entry is active only within its time span on
 * the current day.
 */
package cn.com.evdevan.android.kq.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidBeanOpenClass {
	/**
	 * Formats the current time as yyyyMMddHHmm so it parses as a long: dividing by 10000 gives the
	 * yyyyMMdd date, and the remainder gives HHmm.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private int id;
	private String daytime;
	private String place;
	private boolean active;
	private String url;
	private String remark;

	public String getDaytime() {
		return daytime;
	}
	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public static AndroidBeanOpenClass fromJson(TopsJSonObject obj) {
		AndroidBeanOpenClass result = new AndroidBeanOpenClass();

		// An id read as -1, the default given here, makes the method return null, so callers must
		// skip null entries.
		result.id = obj.getTopsInt("id", -1);
		if (result.id == -1) {
			result = null;
		} else {
			// day: 99999999 每天, 99999991-99999997 每周, 99999901-99999931 每月, 其他为 yyyyMMdd
			int day=obj.getTopsInt("day", 99999999);
			if (day==99999999) {
				result.daytime = "每天";
				result.active=true;
			} else if ((day>=99999991)&&(day<=99999997)) {
				// For example, 99999993 gives k = 3 and the text 每周3; the monthly branch works the
				// same way, so 99999915 gives 每月15号.
				int k=(day-99999990);
				result.daytime="每周"+k;
				result.active=true;
 			} else {
 				if ((day >= 99999901) && (day <= 99999931)) {
 					int k=(day-99999900);
 					result.daytime = "每月"+k+"号";
 					result.active = true;
 				} else {
					long now = Long.parseLong(sdf.format(new Date()));
					// 当天且当前时间在 fromTime 与 toTime 之间时为 active
					if (day==(now/10000)) result.active=true;
					// The yyyyMMdd code is split by division: day / 10000 is the year, then the
					// remaining MMdd splits into month (/ 100) and day (% 100).
					result.daytime = "" + (day / 10000) + "年";
					day = day % 10000;
					result.daytime += (day / 100) + "月" + (day % 100) + "日";

					int ftime=obj.getTopsInt("fromTime", 0);
					int ttime=obj.getTopsInt("toTime", 0);

					// Times are compared as HHmm integers. With the clock at 1415, fromTime 800
					// and toTime 1200, the second test clears active.
					if ((result.active)&&(ftime>(now%10000))) result.active=false;
					if ((result.active)&&(ttime<(now%10000))) result.active=false;
					result.daytime += " " + (ftime / 100) + "点" + (ftime % 100) + "分 到 " +
							(ttime / 100) + "点" + (ttime % 100) + "分";
				}
			}
			result.place = obj.getTopsString("clsName");
			result.remark = obj.getTopsString("remark");
			result.url=obj.getTopsString("url");

		}
		return result;
	}
}
