/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: a page of the device list to ask for.
 */
package com.surfingeyes.soap.bean;

public class GetMpListReq {

	public int pageCount;

	public int pageNum;
}
