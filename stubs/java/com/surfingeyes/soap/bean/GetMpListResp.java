/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: a page of the device list.
 */
package com.surfingeyes.soap.bean;

import java.util.ArrayList;

public class GetMpListResp {

	public GetMpListReq getMpListReq;

	public Object getMpListForMapReq;

	public int mpCount;

	public int status;

	public String searchString;

	public ArrayList<UserMpInfo> userMpLists;
}
