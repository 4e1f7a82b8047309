/*
 * Static accessors for the SharedPreferences file "Info", opened in mode 0. Two separate static
 * handles are used: WarnTag, NotifTag, AutoLogin and NewNum go through context, and the rest go
 * through getInstance, which uses nActivity. Both setContext and setnActivity must be called
 * before the matching getters or setters, or they throw a NullPointerException. Because both
 * handles open the same file name in the same app, getNewNum and getNewNum1 read the same stored
 * value. Every setter uses commit, which writes synchronously; its boolean result is ignored.
 */
package cn.com.ixvelor.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 功能：共享参数存取类
 */
public class ShareManage {

	/**
	 * Name of the single preferences file shared by every accessor.
	 */
	public static final String INFOS = "Info";

	/**
	 * Needed by the WarnTag, NotifTag, AutoLogin and NewNum accessors; set it with setContext
	 * first.
	 */
	public static Context context;
	/**
	 * Needed by getInstance and so by every accessor that calls it.
	 */
	public static Activity nActivity;

	public static void setContext(Context context) {
		ShareManage.context = context;
	}

	public static void setnActivity(Activity nActivity) {
		ShareManage.nActivity = nActivity;
	}

	// 获取共享对象
	public static SharedPreferences getInstance() {
		// Mode 0 equals Context.MODE_PRIVATE.
		SharedPreferences settings = nActivity.getSharedPreferences(
				ShareManage.INFOS, 0);
		return settings;
	}

	// 预警
	public static String getWarnTag() {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		// Returns "0" when the key has never been written.
		String WarnTag = settings.getString("WarnTag", "0");
		return WarnTag;
	}

	public static void setWarnTag(String WarnTag) {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("WarnTag", WarnTag).commit();
	}
	
	// 通知
	public static String getNotifTag() {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		String NotifTag = settings.getString("NotifTag", "0");
		return NotifTag;
	}

	public static void setNotifTag(String NotifTag) {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("NotifTag", NotifTag).commit();
	}
	
	// 自动登录
	public static boolean getAutoLogin() {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		// Defaults to false, so auto login stays off until it is set.
		boolean AutoLogin = settings.getBoolean("AutoLogin", false);
		return AutoLogin;
	}

	public static void setAutoLogin(boolean AutoLogin) {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("AutoLogin", AutoLogin).commit();
	}

	// 消息推送轮循获取新消息的数目
	public static int getNewNum() {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		int NewNum = settings.getInt("NewNum", 0);
		return NewNum;
	}

	/**
	 * Reads the same NewNum key as getNewNum, but through the nActivity handle instead of context.
	 */
	public static int getNewNum1() {
		SharedPreferences settings = getInstance();
		int NewNum = settings.getInt("NewNum", 0);
		return NewNum;
	}

	public static void setNewNum(int NewNum) {
		SharedPreferences settings = context.getSharedPreferences(
				ShareManage.INFOS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("NewNum", NewNum).commit();
	}

	public static void setNewNum1(int NewNum) {
		SharedPreferences settings = getInstance();
		settings.edit().putInt("NewNum", NewNum).commit();
	}

	// 消息推送轮循获取最新消息的时间戳
	public static String getMsgData() {
		// The default is today's date formatted as yyyy-MM-dd with the dashes removed, i.e.
		// yyyyMMdd, using the default locale and time zone; it applies only while msgdata has
		// never been stored.
		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		SharedPreferences settings = getInstance();
		String msgdata = settings.getString("msgdata",
				df.format(cal.getTime()).replace("-", ""));

		return msgdata;
	}

	public static void setMsgData(String data) {
		SharedPreferences settings = getInstance();
		settings.edit().putString("msgdata", data).commit();
	}

	// 获取当前登陆账号
	public static String getAccount() {

		SharedPreferences settings = getInstance();
		// Returns an empty string when no account has been saved.
		String account = settings.getString("account", "");
		return account;
	}

	public static void setAccount(String account) {

		SharedPreferences settings = getInstance();
		settings.edit().putString("account", account).commit();
	}

	// 获取密码
	public static String getPassword() {

		SharedPreferences settings = getInstance();
		String accountpsw = settings.getString("accountpsw", "");
		return accountpsw;
	}

	public static void setPassword(String accountpsw) {

		SharedPreferences settings = getInstance();
		settings.edit().putString("accountpsw", accountpsw).commit();
	}

	// 短信标识
	public static int getMsgFlag() {// 获取短信预警状态flag
		SharedPreferences settings = getInstance();
		// Returns 0 when the flag has never been set.
		int flag = settings.getInt("messageflag", 0);
		return flag;
	}

	public static void setMsgFlag(int flag) {// 设置短信预警状态flag
		SharedPreferences settings = getInstance();
		settings.edit().putInt("messageflag", flag).commit();
	}

	// 消息推送
	public static String getNotification() {

		SharedPreferences settings = getInstance();
		// Defaults to "yes", so notifications count as accepted until another value is stored.
		String flag = settings.getString("acceptmsgset", "yes");
		return flag;
	}

	public static void setNotification(String flag) {

		SharedPreferences settings = getInstance();
		settings.edit().putString("acceptmsgset", flag).commit();
	}

	// 获取中间票据
	public static String getTicket() {

		SharedPreferences settings = getInstance();
		String ticket = settings.getString("ticket", "");
		return ticket;
	}

	public static void setTicket(String ticket) {

		SharedPreferences settings = getInstance();
		settings.edit().putString("ticket", ticket).commit();
	}

	public static String getUnitMessage() {
		SharedPreferences settings = getInstance();
		String getUnitMessage = settings.getString("UnitMessage", "");
		return getUnitMessage;
	}

	public static void setUnitMessage(String UnitMessage) {
		SharedPreferences settings = getInstance();
		settings.edit().putString("UnitMessage", UnitMessage).commit();
	}

	// 完整短信
	public static String getSetMsg() {
		SharedPreferences settings = getInstance();
		String getSetMsg = settings.getString("setmsg", "");
		return getSetMsg;
	}

	public static void setSetMsg(String setmsg) {
		SharedPreferences settings = getInstance();
		settings.edit().putString("setmsg", setmsg).commit();
	}

	// 消息推送轮循获取最新消息,短线预警
	public static String getMsg() {

		SharedPreferences settings = getInstance();
		String msg = settings.getString("msg", "");
		return msg;
	}

	public static void setMsg(String msg) {

		SharedPreferences settings = getInstance();
		settings.edit().putString("msg", msg).commit();
	}

	// 获取所选角色
	public static String ChooseRole() {
		SharedPreferences settings = getInstance();
		// Unlike the other string getters, the default is null, so callers must handle null when
		// no role has been stored.
		String chooserole = settings.getString("choosedrole", null);
		return chooserole;
	}

	public static void setChooseRole(String chooserole) {
		SharedPreferences settings = getInstance();
		settings.edit().putString("choosedrole", chooserole).commit();

	}
}
