/*
 * Shared helpers for the tabs: posting usage-log codes through the application, reading this app's
 * version and looking up installed applications. readPhoneApp rebuilds appList from the package
 * manager, and getAppVersionName rescans before every lookup.
 */
package cn.com.ixvelor.yxt.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.Log;

import cn.com.ixvelor.entity.AppInfo;

import com.always.application.UserApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screen's tabs: the usage log, this app's version and the applications installed
 * on the phone.
 */
public class BaseFragment extends Fragment {
	/**
	 * Replaced as a whole by readPhoneApp and never added to in place.
	 */
	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

	/**
	 * UserActionLog统计
	 */
	protected void postAction(String code) {
		((UserApplication) getActivity().getApplication()).postAction(code);
	}

	protected String getVersionName() throws Exception {
		// Needs the fragment to be attached, and passes the package lookup's checked exception on
		// to the caller.
		return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
	}

	/**
	 * The version of the installed application whose package name contains packageName, or null
	 * when none is installed.
	 */
	protected String getAppVersionName(String packageName) {
		// Every call rescans all installed packages.
		readPhoneApp();
		for (AppInfo app : appList) {
			// This is a substring match, so "abc" also matches "com.abc.x". The first match in the
			// package manager's order wins, and its versionName may itself be null.
			if (app.packageName.indexOf(packageName) != -1) {
				return app.versionName;
			}
		}
		return null;
	}

	/**
	 * 读取手机中的应用
	 */
	public void readPhoneApp() {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// When the fragment is detached from its activity, appList ends up empty.
		if (getActivity() != null) {
			PackageManager pm = getActivity().getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			for (PackageInfo packageInfo : packages) {
				AppInfo tmpInfo = new AppInfo();
				tmpInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
				tmpInfo.packageName = packageInfo.packageName;
				tmpInfo.versionName = packageInfo.versionName;
				tmpInfo.versionCode = packageInfo.versionCode;
				tmpInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
				apps.add(tmpInfo);
			}
		}
		// The new list replaces the old one only after it is fully built.
		appList = apps;
		Log.i("手机应用数量：", appList.size() + "");
	}
}
