/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: an element with named properties, built for a request and parsed from a
 * reply. A property's value is a SoapObject, a SoapPrimitive (reply text) or a plain value
 * (request, written with toString()).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject extends AttributeContainer {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public SoapObject addSoapObject(SoapObject soapObject) {
		return addProperty(soapObject.name, soapObject);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	/** The first property of that name, or null. */
	public Object getProperty(String name) {
		// A missing name gives null here; ksoap2's getProperty(String) throws "illegal property"
		// instead.
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	/** The property as text; a missing one throws. */
	public String getPropertyAsString(String name) {
		return String.valueOf(required(name));
	}

	/** The text of a property, "" when it is an element with children (or none); a missing one throws. */
	public String getPrimitivePropertyAsString(String name) {
		Object value = required(name);
		return value instanceof SoapObject ? "" : String.valueOf(value);
	}

	private Object required(String name) {
		if (!hasProperty(name)) {
			throw new RuntimeException("illegal property: " + name);
		}
		return getProperty(name);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			s.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return s.append('}').toString();
	}
}
