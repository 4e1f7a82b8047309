/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: a reply element holding only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive extends AttributeContainer {

	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
