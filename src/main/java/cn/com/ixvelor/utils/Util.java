/*
 * Static helpers for an Android client: blank-string checks, network and storage status, screen
 * size, toasts, a minutes:seconds formatter, and a builder for a SIP INFO request that carries an
 * XML pan-tilt-zoom command. The methods stand alone except for the storage chain. There,
 * isSDCardExist delegates to isExternalSDCardExist, which needs a mounted state and a positive
 * free-space figure from getResidualSpace.
 */
package cn.com.ixvelor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;

public class Util {
	/**
	 * 判断字符串为空
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isEmpty(String string) {
		// Whitespace-only text counts as empty, so "  " gives true, as does null.
		return (string == null || "".equalsIgnoreCase(string.trim()));
	}

	/**
	 * 判读字符串不为空
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isNotEmpty(String string) {
		return (string != null && string.trim().length() > 0);
	}

	/**
	 * 返回一个不为空的字符串，如果字符串为空，返回"",否则返回去除首尾空白的串
	 * 
	 * @param string
	 * @return
	 */
	public static String NullToString(String string) {
		// Never returns null: null or blank input gives an empty string.
		return isEmpty(string) ? "" : string.trim();
	}

	/**
	 * 是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		// A null context and the absence of an active network both give false.
		return (networkInfo != null) ? networkInfo.isAvailable() : false;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		return (context == null) ? null : ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	/**
	 * 获取手机高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		int screenHeight;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		return screenHeight;
	}

	/**
	 * 获取手机宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		int screenWidth;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		return screenWidth;
	}

	/**
	 * 获取手机的宽度和高度
	 * 
	 * @param context
	 * @return int[]
	 */
	public static int[] getScreenWidthHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int[] screen = new int[] { dm.widthPixels, dm.heightPixels };

		return screen;
	}

	public static boolean isMov(String path) {

		boolean b = false;

		// Only the text from the last dot onward is compared, case-sensitively: "clip.mov" is
		// true, while "clip.MOV" and a path with no dot are false.
		int i = path.lastIndexOf(".");

		if (i == -1)
			return b;

		String temp = path.substring(i);

		if (".mov".equals(temp))
			b = true;

		return b;

	}

	/**
	 * Formats a count of seconds as minutes:seconds with each part padded to two digits, so 125
	 * gives minute 2 and second 5, which reads "02:05". Minutes are not wrapped into hours, so
	 * 6000 gives "100:00".
	 */
	public static String numberToTime(int time) {
		String timeString = "";
		int second = time % 60;
		int minitu = time / 60;

		timeString += minitu;
		if (minitu < 10)
			timeString = "0" + minitu;
		if (second < 10) {
			timeString += (":0" + second);
		} else {
			timeString += (":" + second);
		}

		return timeString;
	}

	/**
	 * show short toast
	 * 
	 * @param mContext
	 * @param resId
	 */
	public static void showToast(Context mContext, int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context mContext, String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

	}

	/**
	 * show long toast
	 * 
	 * @param mContext
	 * @param text
	 */
	public static void showLongToast(Context mContext, String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context mContext, int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId can return null, for example when no SIM is present.
		return mTelephonyMgr.getSubscriberId();
	}

	public static boolean isSDCardExist() {
		return Util.isExternalSDCardExist();
	}

	/**
	 * 判断外置sdcard是否存在
	 * 
	 * @return
	 */
	public static boolean isExternalSDCardExist() {
		// A mounted card with zero free bytes, or one whose free space cannot be read, still
		// reports false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& getExternalSDCardSpace() > 0;
	}

	/**
	 * 获取外置sdcard的空间
	 * 
	 * @return
	 */
	public static long getExternalSDCardSpace() {
		return getResidualSpace(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
	}

	/**
	 * 得到指定空间的大小
	 * 
	 * @param directoryPath
	 * @return
	 */
	private static long getResidualSpace(String directoryPath) {
		long residualspace = 0;
		try {
			StatFs sf = new StatFs(directoryPath);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Both factors are long, so the product is computed in 64 bits; any failure, such as
			// an invalid path, yields 0.
			residualspace = availCount * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return residualspace;
	}

	public static boolean mkdir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// Creates any missing parent directories too; a path that already exists gives true
			// without further checks.
			return dir.mkdirs();
		}
		return true;
	}

	public static String getPtzBody(String url, String account,
			String destId, String opId, String ptz) {

		// destId must have at least 18 characters. The first 18 form the device part and the rest
		// form the channel, and the XML joins the two with a hyphen; a 20-character id gives an
		// 18-character mpId and a 2-character channelId.
		String mpId = destId.substring(0, 18);// 分解编码
		String channelId = destId.substring(18, destId.length());

		StringBuffer sbBuffer = new StringBuffer();

		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n"
				+ "<Message Verison=\"1.0\">\r\n"
				+ // 拼PTZ控制参数
				"<IE_HEADER MessageType=\"MSG_PTZ_SET_REQ\" UserID=\"" + account
				+ "\" " + "DestID=\"" + mpId + "-" + channelId + "\"/>\r\n"
				+ "<IE_PTZ OpId=\"" + opId + "\" Param1=\"" + ptz
				+ "\" Param2=\"\"/>\r\n" + "</Message>";

		String MSG_TYPE = "MSG_PTZ_REQ";
		String MESSAGE_UP = "INFO sip:120000@" + url + ";MSG_TYPE="
				+ MSG_TYPE + " SIP/2.0\r\n";
		String Via_UP = "Via: SIP/2.0/TCP " + url + ";branch=z9hG4bK" + "241576964" + "\r\n";
		String From_UP = "From: <sip:" + destId + "@120000>;tag=485823092\r\n";
		String To_UP = "To: <sip:" + destId + "@120000>\r\n";
		String Call_ID = "Call-ID: " + "01234567890abcdef" + "\r\n";
		String CSeq_UP = "CSeq: " + "1234" + " INFO\r\n";
		String Contact_UP = "Contact: <sip:" + destId + "@120000:"
				+ url.split(":")[1] + ">\r\n";

		String Max_Forwards = "Max-Forwards: 70\r\n"; // sip最大转发次数
		String User_Agent = "User-Agent: " + "android_sjkd" + "\r\n";
		String Expires = "Expires: " + "60" + "\r\n"; // 消息超时 - 单位秒
		String Content_Type = "Content-Type: " + "txt/xml" + "\r\n";

		// The length is the character count of body, and the double CRLF ends the headers with the
		// blank line that comes before the XML payload.
		String Content_Length = "Content-Length: " + body.length() + "\r\n\r\n";

		// Request line first, then the headers, then the body, which is the order a SIP message
		// requires.
		sbBuffer.append(MESSAGE_UP).append(Via_UP).append(From_UP)
				.append(To_UP).append(Call_ID).append(CSeq_UP)
				.append(Contact_UP).append(Max_Forwards).append(User_Agent)
				.append(Expires).append(Content_Type).append(Content_Length)
				.append(body);

		return sbBuffer.toString();
	}

}
