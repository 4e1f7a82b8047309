/*
 * Checks how long the user stored under the yxtData relateUserId key has gone without logging in,
 * and posts a custom-layout notification once that gap passes two days. onHandleIntent passes the
 * check to a new thread and returns at once. shownotification reads both timestamps from that
 * user's preference file, builds the notification, and moves the next allowed time forward.
 */
package cn.com.ixvelor.yxt;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Posts a "not logged in for a while" reminder at most once every two days, based on the times
 * the main screen stores in the "yxtLogin"+relateUserId preferences.
 */
public class AlarmShowService extends IntentService {
	/**
	 * Used as the notification id, so a new reminder replaces one that is still shown.
	 */
	private int FLAHS=R.string.not_conforlongtime;

	public AlarmShowService() {
		super("AlarmShowService");
	}

	
	
	public AlarmShowService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new Thread(){
			public void run() {
				shownotification();
			}
		}.start();
	}
	
	public void shownotification() {

		try {
			//提示通知
			SharedPreferences spf=getSharedPreferences("yxtLogin"+getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("relateUserId", ""),
					Context.MODE_PRIVATE);
			long curtime=System.currentTimeMillis();
			long lastlogintime=spf.getLong("lastlogintime", 0l);
			
			long lastnitiftime=spf.getLong("lastnitiftime", 0l);
			//如果从来没有登录过就算了不记录
			if (lastlogintime==0) {
				return;
			}
			// Two days in milliseconds: 2*24*3600*1000 = 172,800,000.
			long duetime=2l*24*3600*1000;
			//超过两天提示一次
			if (curtime>lastnitiftime&&curtime-lastlogintime>duetime) {
				// 提示通知
				Notification noti = new Notification(
						android.R.drawable.stat_notify_chat, "信息",
						System.currentTimeMillis());
				noti.flags = Notification.FLAG_AUTO_CANCEL;

				// 设置下拉列表里的内容
				RemoteViews rv = new RemoteViews(getPackageName(),
						R.layout.notification1);
				rv.setImageViewResource(R.id.image, R.drawable.logo2);

				// Whole days by integer division, so a gap of 3.5 days shows as 3.
				long days=(curtime-lastlogintime)/(1000l*3600*24);
				rv.setTextViewText(R.id.text, "你有"+days+"天没有登录翼校通了，");

				rv.setTextViewText(
						R.id.text2,
						"有空常去看看          " + getTime());

				noti.contentView = rv;

				// 设置点击信息时 触发的事件
				PendingIntent pIntent = PendingIntent.getActivity(
						this,
						0,
						new Intent(this, cancelActivity
								.class), PendingIntent.FLAG_CANCEL_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);

				noti.contentIntent = pIntent;

				// 将图标显示在任务栏上
				NotificationManager barmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				barmanager.notify(FLAHS, noti);
				
				// Stores the earliest time of the next reminder, not the time of this one: a
				// reminder posted at T blocks every later run until the time passes T plus two
				// days.
				spf.edit().putLong("lastnitiftime", curtime+2l*24*3600*1000).commit();
			}

		} catch (Exception e) {
			// A failure is only printed. If it happens before the commit, the stored time stays
			// unchanged.
			e.printStackTrace();
		}
	}
	/**
	 * Formats the current time as day of month plus hours and minutes, for example 05日14:30.
	 */
	private String getTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("dd日HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	
	
}
