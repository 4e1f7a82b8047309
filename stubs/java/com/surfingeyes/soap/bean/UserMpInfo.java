/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: one device (monitoring point) of the user.
 */
package com.surfingeyes.soap.bean;

public class UserMpInfo {

	public boolean downloadFlag;

	public boolean onlineFlag;

	public boolean playbackFlag;

	public boolean ptzFlag;

	public String mptype;

	public String billingStat;

	public String latitude;

	public String longitude;

	public String mpId;

	public String mpName;

	public String alarmStatus;

	public String puSn;
}
