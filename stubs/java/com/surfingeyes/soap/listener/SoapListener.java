/*
 * Replacement for outside code (the video platform's SOAP SDK, which no registry serves), written
 * from the calls of package unnamed: the listener each request reports to.
 */
package com.surfingeyes.soap.listener;

public interface SoapListener {

	void startRequest();

	void endRequest(Object result);

	void error(int code, String msg);
}
