/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: the server address the account is served from.
 */
package com.surfingeyes.soap.bean;

public class GetServerAddrResp {

	public String serverAddr;

	public int status;
}
