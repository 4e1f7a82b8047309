/*
 * Turns a minute count from a clip's name into the folder path in which it is stored.
 */
package cn.com.ixvelor.yxt.video;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 考勤视频的时间工具：视频按学校所在时区(GMT+8)的年/月/日/时分目录存放，文件名为自1970年起的分钟数
 */
public class VideoDateUtil {

	/** The folders "yyyy/MM/dd/HH/" of a minute count, e.g. "2026/01/05/07/". */
	public static String TimeStamp2Date(String minutes) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/");
		// The zone is fixed, so the same count gives the same folders on any device regardless of
		// its own zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Minutes are converted to milliseconds as a long; for example, "90" becomes 5400000. A
		// string that is not a number throws NumberFormatException.
		return sdf.format(new Date(Long.parseLong(minutes) * 60 * 1000));
	}
}
