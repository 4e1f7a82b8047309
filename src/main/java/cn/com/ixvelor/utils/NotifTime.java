/*
 * Millisecond intervals: NOTIFTIME is one hour and NOTIFLEVTIME is 48 hours.
 */
package cn.com.ixvelor.utils;

/**
 * 通知提醒常量类
 */
public class NotifTime {
    public static final long NOTIFTIME = 1000 * 60 * 60;//通知提醒的时间间隔
    public static final long NOTIFLEVTIME = 1000 * 60 * 60 * 48;//作业剩余的时间提醒的间隔
}
