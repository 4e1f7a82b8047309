/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: the SOAP version constant and the envelope's namespaces.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version the app asks for. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
