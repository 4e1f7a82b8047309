/*
 * Converts compact timestamps, SimpleDateFormat patterns and epoch milliseconds, and reads fields
 * of the current moment. Every method builds its own SimpleDateFormat or Calendar per call, so no
 * formatter state is shared between calls. Parse failures are printed and replaced by a fallback
 * return value instead of being thrown.
 */
package cn.com.ixvelor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTools {

    /**
     * 转换时间格式 type-1:"MM-dd HH:mm",type-2:"yy-MM-dd HH:mm",type-3:"yyyy-MM-dd HH:mm"
     *
     * @param time yyyyMMddHHmmss
     */
    public static String parserTime(String time, int type) {
        // Only the first 12 characters are read, as yyyyMMddHHmm, so trailing seconds are ignored;
        // null, empty or shorter input gets the zero placeholders below.
        if (time != null && !"".equals(time) && time.length() >= 12) {
            String MM = time.substring(4, 6);
            String dd = time.substring(6, 8);
            String HH = time.substring(8, 10);
            String mm = time.substring(10, 12);
            if (type == 1) {
                time = MM + "-" + dd + " " + HH + ":" + mm;
            } else if (type == 2) {
                String yy = time.substring(2, 4);
                time = yy + "-" + MM + "-" + dd + " " + HH + ":" + mm;
            } else if (type == 3) {
                String yyyy = time.substring(0, 4);
                time = yyyy + "-" + MM + "-" + dd + " " + HH + ":" + mm;
            }
        } else {
            // Any type other than 1, 2 or 3 leaves time as given in both branches, null included.
            if (type == 1) {
                time = "00-00 00:00";
            } else if (type == 2) {
                time = "00-00-00 00:00";
            } else if (type == 3) {
                time = "0000-00-00 00:00";
            }
        }

        return time;
    }

    /**
     * 获得当前日期的字符串格式
     */
    public static String getTime() {
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
        str = formatter.format(curDate);
        return str;
    }

    /**
     * Uses one pattern for both steps of getTime2, with sbstr appended for the output.
     */
    public static String getTime1(String formatetype, String sbstr) {
        return getTime2(formatetype, formatetype, sbstr);
    }

    public static String getTime2(String formatetype, String formatetype1, String sbstr) {
        String str = "";
        SimpleDateFormat formatter = new SimpleDateFormat(formatetype);
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
        str = formatter.format(curDate);
        java.util.Date date = null;
        try {
            // Formatting then parsing with one pattern truncates now to that pattern's precision;
            // fields the pattern lacks take defaults, so yyyy-MM-dd yields midnight.
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // sbstr becomes part of the pattern, so unquoted letters in it act as pattern letters. If
        // parsing failed, date stays null and the first formatted string is returned.
        formatter.applyPattern(formatetype1 + sbstr);
        if (date != null)
            str = formatter.format(date);
        return str;
    }

    /**
     * 计算两个时间的时间差(以小时)
     *
     * @param cdue        将来的时间
     * @param currectTime 现在的时间
     * @param timeformat  时间格式
     * @return 时间差(以小时)
     */
    public static int HourBetween(String cdue, String currectTime,
                                  String timeformat) {
        // Gives cdue minus currectTime in whole hours, truncated toward zero: 90 minutes gives 1,
        // and -90 minutes gives -1. A parse failure leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
        int hours = 0;
        try {
            Date dt0 = sdf.parse(cdue);
            Date dt1 = sdf.parse(currectTime);
            hours = (int) ((dt0.getTime() - dt1.getTime()) / (1000 * 60 * 60));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * 计算两个时间的时间差(以小时)
     *
     * @param cdue       时间字符串
     * @param currecDate 时间Long型
     * @param timeformat 格式
     * @return 时间差(以小时),解析失败时为-1
     */
    public static int HourBetween(String cdue, long currecDate,
                                  String timeformat) {
        // The sign is reversed here: currecDate, in epoch milliseconds, minus the parsed cdue, so
        // a past cdue gives a positive count; -1 marks a parse failure.
        SimpleDateFormat sdf = new SimpleDateFormat(timeformat);
        int lTime = -1;
        try {
            Date dt0 = sdf.parse(cdue);
            long beforeTime = dt0.getTime();
            lTime = (int) ((currecDate - beforeTime) / (1000 * 60 * 60));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lTime;
    }

    /**
     * 取得当前小时
     */
    public static int getHour() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * 取得当前星期
     */
    public static int getWeekOfDate() {
        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this returns 0 for Sunday up to 6
        // for Saturday.
        week -= 1;
        if (week < 0) {
            week = 0;
        }

        return week;
    }

    /**
     * 当前的日期
     */
    public static int getMonthOfDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar.DATE is the day of the month, 1 to 31.
        int day = cal.get(Calendar.DATE);
        if (day < 0) {
            day = 0;
        }

        return day;
    }

    /**
     * 获取时间戳
     *
     * @return 时间戳(以分钟)
     */
    public static long getMinsOfDateString(String datestr) {
        // The text is read as GMT+8 regardless of the device zone, and the epoch milliseconds are
        // divided by 60000, so 150000 ms gives 2 minutes. A parse failure returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 设置时间区域
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long min = 0;
        try {
            java.util.Date date = sdf.parse(datestr);
            // 时间戳
            min = date.getTime() / 60000;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return min;
    }
}
