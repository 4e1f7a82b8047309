/*
 * Holds one attendance row parsed by fromJson. The times and in/out flags stay raw strings, so
 * callers split checkdetail on commas and pair each time with the flag character at the same
 * index.
 */
package cn.com.evdevan.android.kq.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

/**
 * One person's attendance on one day: the check times "H:mm,H:mm,..." and, one character per
 * time, whether it was in ('1') or out.
 */
public class ActfrmKqDayLog {
	private String userid;
	private String username;
	private String checkdetail;
	private String inoutflag;

	/**
	 * Null for null input or a missing "userid".
	 */
	public static ActfrmKqDayLog fromJson(TopsJSonObject json) {
		if (json == null || json.getTopsString("userid") == null)
			return null;
		ActfrmKqDayLog log = new ActfrmKqDayLog();
		log.userid = json.getTopsString("userid");
		log.username = json.getTopsString("username");
		log.checkdetail = json.getTopsString("checkdetail");
		// Example: with checkdetail "8:05,17:30" and inoutflag "10", 8:05 is an in check and 17:30
		// an out check.
		log.inoutflag = json.getTopsString("inoutflag");
		return log;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getCheckdetail() {
		return checkdetail;
	}

	public String getInoutflag() {
		return inoutflag;
	}
}
