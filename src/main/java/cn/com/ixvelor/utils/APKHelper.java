/*
 * Static helpers for an Android app. They ask the ActivityManager whether this app's process is in
 * the background, whether any task has the splash activity as both its root and its top, and
 * whether a service with a given class name is running. They also hash a file or a directory tree
 * with MD5 and read the installed version name. The class also holds two home-menu tables, in
 * which each label array lines up by index with its icon array. The only state the methods share
 * is the isPrintDebug flag, which gates PrintDebug.
 */
package cn.com.ixvelor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.com.ixvelor.yxt.R;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APKHelper {
	public static final String TOAST = "cn.com.ixvelor.yxt.ReceiveMessage2015";
	// 幼儿园
	public static final int YEY = 1;
	// 中小学
	public static final int ZXX = 2;
	/**
	 * Checked on every PrintDebug call. While it is false, PrintDebug prints nothing.
	 */
	public static boolean isPrintDebug = false;
	// 艺苑图标
	public final static Integer[] mImageIds = { R.drawable.tzgg, R.drawable.ygxy,
			R.drawable.jtzy, R.drawable.rcbx,  R.drawable.xydx, R.drawable.jchd,
			R.drawable.bjql, R.drawable.bjxc, R.drawable.kqcx,
			R.drawable.cjxx, R.drawable.kfkt,R.drawable.kb,R.drawable.qjxx,R.drawable.spkq,R.drawable.zrkq,R.drawable.zyjd};
	// 艺苑
	public final static String[] menuStrs = { "通知公告", "阳光校园", "家庭作业", "成长记录",
			"校园短信", "精彩活动", "班级群聊",  "班级相册", "考勤查询", "成绩管理","开放课堂","我的课表",
			"请假信息","视频考勤","值日考勤","作业进度"
	};
	//幼儿园
	public final static String[] menuStrs1 = { "通知公告","班级相册","成长记录", "阳光校园",
			"校园短信", "精彩活动", "接送记录","营养配餐","活动安排","家校微博","请假信息","宝宝在线","视频考勤" };

	/**
	 * Icon for the menuStrs1 entry at the same index. Both arrays hold 13 items, just as menuStrs
	 * and mImageIds both hold 16, so a menu item must be added or removed at the same position in
	 * both arrays.
	 */
	public final static  Integer[] mImageIds1 = { R.drawable.tzgg,R.drawable.bjxc,
		R.drawable.rcbx, R.drawable.ygxy, R.drawable.xydx, R.drawable.jchd, R.drawable.jsjl,R.drawable.yypc,R.drawable.hdap,R.drawable.jxwb,R.drawable.qjxx,R.drawable.bbzx, R.drawable.spkq};

	/**
	 * Finds this app's process by comparing processName with the package name, and the first match
	 * decides the result. It returns true only when importance equals IMPORTANCE_BACKGROUND, and
	 * any other importance counts as foreground. If no process matches, the loop ends and false is
	 * returned.
	 */
	public static boolean isBackground(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		for (RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(context.getPackageName())) {

				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

					Log.i("后台", appProcess.processName);

					return true;

				} else {

					Log.i("前台", appProcess.processName);

					return false;

				}

			}

		}

		return false;

	}

	/**
	 * Walks the same process list as isBackground, but only logs the name and pid of each process
	 * that matches the package name. The return value is false on every path.
	 */
	public static boolean isBackground1(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		for (RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(context.getPackageName())) {

				Log.i("后台", appProcess.processName);

				int pid = appProcess.pid;

				System.out.println("pid===" + pid);

			}

		}

		return false;

	}

	/**
	 * 判断是否存在根Activity与栈顶Activity均为启动页的任务，无任务信息时返回true
	 */
	public static boolean isBaseActivityName(Context context) {
		// Never reassigned, so a matching task makes the method return true.
		boolean flag=true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 100 tasks. A null or empty list is reported as true, the same result as
		// a match.
		List<RunningTaskInfo> appProcesses = am.getRunningTasks(100);
		if (appProcesses == null || appProcesses.size() == 0) {
			return true;
		}
		for (int i = 0; i < appProcesses.size(); i++) {
			RunningTaskInfo RTI = appProcesses.get(i);
			ComponentName baseActivity = RTI.baseActivity;
			ComponentName topActivity = RTI.topActivity;
			String baseActivityClassName = baseActivity.getClassName();
			String topActivityClassName = topActivity.getClassName();
			System.out.println(baseActivityClassName);
			System.out.println(topActivityClassName);
			// Both the root class and the top class must equal the splash class name. A task that
			// began at the splash screen but now shows another screen does not count, and the scan
			// moves on to the next task.
			if ("cn.com.ixvelor.yxt.W01Splash".equals(baseActivityClassName)
					&& "cn.com.ixvelor.yxt.W01Splash".equals(topActivityClassName)) {
				return flag;
			}

		}
		return false;
	}

	// 判断service是否开启

	public static boolean isServiceExisted(Context context, String className) {
		boolean isRunning = false;
		// Integer.MAX_VALUE asks for every running service. Services are matched by their full
		// class name, so the caller must pass a fully qualified name, and the first match ends the
		// scan.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		// An empty service list returns false at once, the same result as finding no match.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			RunningServiceInfo serviceInfo = serviceList.get(i);
			ComponentName serviceName = serviceInfo.service;
			if (serviceName.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static void PrintDebug(String str) {
		if (isPrintDebug) {

			// Concatenating with "" means a null argument prints as the text null.
			System.out.println("" + str);
		}
	}

	/***
	 * 生成文件md5
	 */
	public static String getFileMD5(File f){
		// Stays null when f is not a regular file or when reading or hashing throws. Otherwise it
		// becomes the lowercase hexadecimal MD5 of the file's bytes.
		String md5Str = null;  
		if(f.isFile()){
	        MessageDigest digest = null;  
	        FileInputStream in=null;  
	        byte buffer[] = new byte[1024];  
	        int len; 
			try {
				digest = MessageDigest.getInstance("MD5");
				 in = new FileInputStream(f);  
		            while ((len = in.read(buffer, 0, 1024)) != -1) {  
		                // Only the first len bytes of each chunk go into the digest. A short final
		                // chunk therefore adds no stale bytes left in the buffer from the previous
		                // read.
		                digest.update(buffer, 0, len);  
		                
		            }  
		        in.close();  
		        // Signum 1 makes the 16 digest bytes a non-negative number. The %032x format pads
		        // with leading zeros, so a digest whose first byte is 0x00 still yields 32
		        // characters instead of 30.
		        BigInteger bigInt = new BigInteger(1, digest.digest());  
		        md5Str=String.format("%032x", bigInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return md5Str;
    }
	
	/**
	 * Returns null when fileDir is not a directory, and otherwise a map from file path to MD5.
	 * When containChild is false, each subdirectory is passed to getFileMD5, which returns null
	 * for it, so subdirectories are left out of the map.
	 */
	public static Map<String,String> getDirMD5(File fileDir , boolean containChild){ 
		Map<String,String> md5Strs=null;
		if(fileDir.isDirectory()){
			md5Strs=new HashMap<String, String>();
			File[] childFile=fileDir.listFiles();
			for (int i = 0; i < childFile.length; i++) {
				File file1 = childFile[i];
				if(file1.isDirectory()&&containChild){
					// The child is a directory, so the recursive call returns a non-null map. Its
					// path keys are distinct from the keys already stored, so putAll only adds
					// entries.
					md5Strs.putAll(getDirMD5(file1, containChild));
				}else{
					String str_md5=getFileMD5(file1);
					// Files whose hash failed are dropped from the map rather than stored with a
					// null value.
					if(str_md5!=null){
						md5Strs.put(file1.getPath(),str_md5);
					}
				}
			}
		}
		
		return md5Strs;
	}
	
	/**
	 * Reads versionName for this app's own package, using flags 0. If getPackageInfo throws, the
	 * exception reaches the caller through throws Exception.
	 */
	public static String getVersionName(Activity mActivity) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		// 获取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				mActivity.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
}
