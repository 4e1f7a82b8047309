/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: a soap:Fault in a reply, thrown by the transport's call.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;

	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The message here is "faultcode: faultstring"; ksoap2's getMessage gives faultstring
		// alone.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
