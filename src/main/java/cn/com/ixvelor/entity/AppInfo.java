/*
 * Plain public-field holder: strings start as "", versionCode as 0 and appIcon as null until a
 * caller fills them.
 */
package cn.com.ixvelor.entity;

import android.graphics.drawable.Drawable;

/**
 * One application installed on the phone, as read from the package manager.
 */
public class AppInfo {
	public String appName = "";
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public Drawable appIcon = null;
}
