/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: the device and stream to ask a play URL for.
 */
package com.surfingeyes.soap.bean;

public class GetVauUrlReq {

	public String mcuIp;

	public String mpId;

	public int netType;

	public int playMethod;

	public int streamingType;
}
