/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: the login reply and its version notice.
 */
package com.surfingeyes.soap.bean;

public class LoginResp {

	public int newVersionFlag;

	public int pkNecessary;

	public int status;

	public String userType;

	public String nenwVersionCode;

	public String pkUpgradeDescription;

	public String pkUpgradeUrl;
}
