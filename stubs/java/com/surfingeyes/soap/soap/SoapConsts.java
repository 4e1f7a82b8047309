/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: the account and address every request reads.
 */
package com.surfingeyes.soap.soap;

import com.surfingeyes.soap.SoapManager;

import unnamed.CommonUtils;
import unnamed.Md5Utils;

public final class SoapConsts {

	/** Where requests are posted; the caller sets it (the platform's entry address). */
	public static String endpointUrl = SoapManager.wsdl;

	/** The server address that getServerAddr answers. */
	public static String serviceUrl;

	public static String appKey = SoapManager.appKey;

	public static String account;

	public static String imsi;

	public static String password;

	public static String md5password;

	public static String clientVersion;

	public static int loginMode;

	/** The password sent in the auth header: md5password, else the MD5 of password. */
	public static String getMD5Password() {
		return CommonUtils.isNotBlank(md5password) ? md5password : Md5Utils.toMd5(password);
	}
}
