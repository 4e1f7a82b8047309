/*
 * Holds process-wide state that screens share through getApplication. It keeps one set of window
 * layout parameters, the login fields that MainFragment.toSecon sets for SeconActivity to read, a
 * helper that posts usage codes to a service, and a reader for the phone's details. The fields are
 * plain and unsynchronized, and they hold whatever was set last.
 */
package com.always.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * The app's Application: starts usage-log posts, shares the floating view's layout parameters, and
 * carries the login fields a web page of the second classroom is opened with.
 */
public class UserApplication extends Application {
	/**
	 * One instance is created for the whole process, so a change made through getMywmParams is
	 * seen by every caller.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private String url;
	private String passid;
	private String orgid;
	private String ticket;
	private String username;
	private String orgname;
	private String role;

	/**
	 * Posts one usage-log entry for the action code, through PostService.
	 */
	public void postAction(String code) {
		// The service is named by a string, so it is resolved only at run time and must be
		// declared in the manifest.
		Intent intent = new Intent().setClassName(this, "cn.com.ixvelor.yxt.PostService");
		intent.putExtra("code", code);
		// Each call starts the service with its own Intent carrying one code.
		startService(intent);
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	/**
	 * The phone's number ("no", empty when the phone does not tell), model and Android version
	 * ("fw").
	 */
	public HashMap<String, String> loadPhoneStatus() {
		HashMap<String, String> status = new HashMap<String, String>();
		String no = null;
		try {
			// getLine1Number can throw SecurityException when phone permission is missing; the
			// catch leaves no null, which then becomes an empty string.
			no = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
		}
		status.put("no", no == null ? "" : no);
		status.put("model", Build.MODEL);
		status.put("fw", Build.VERSION.RELEASE);
		return status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPassid() {
		return passid;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
