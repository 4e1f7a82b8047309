/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: a device's play URL.
 */
package com.surfingeyes.soap.bean;

public class GetVauUrlResp {

	public String videoPlayUrl;

	public String ptzUrl;

	public int status;
}
