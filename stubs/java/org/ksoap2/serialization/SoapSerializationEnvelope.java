/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: writes a SOAP 1.1 envelope from headerOut and bodyOut, and parses a
 * reply's body into bodyIn (SoapObject/SoapPrimitive properties) or throws its soap:Fault.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public Object bodyIn;

	public Object bodyOut;

	public Element[] headerOut;

	/** Body elements declare their namespace as the default one, so their properties are qualified by it. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body element (the method's result), or null. */
	public Object getResponse() {
		// Only the first property is returned here; ksoap2's getResponse returns a Vector of all
		// of them when the body has several.
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}

	public void write(XmlSerializer w) throws IOException {
		w.setPrefix("i", XSI);
		w.setPrefix("d", XSD);
		w.setPrefix("v", ENV);
		w.startTag(ENV, "Envelope");
		if (headerOut != null) {
			w.startTag(ENV, "Header");
			for (Element header : headerOut) {
				header.write(w);
			}
			w.endTag(ENV, "Header");
		}
		w.startTag(ENV, "Body");
		SoapObject body = (SoapObject) bodyOut;
		writeObject(w, body.name, body);
		w.endTag(ENV, "Body");
		w.endTag(ENV, "Envelope");
	}

	private void writeObject(XmlSerializer w, String name, SoapObject so) throws IOException {
		if (dotNet) {
			w.setPrefix("", so.namespace);
		}
		w.startTag(so.namespace, name);
		String childNs = dotNet ? so.namespace : "";
		for (int i = 0; i < so.values.size(); i++) {
			Object value = so.values.get(i);
			String child = so.names.get(i);
			if (value instanceof SoapObject) {
				writeObject(w, child, (SoapObject) value);
				continue;
			}
			// Plain values carry no xsi:type attribute here; ksoap2 writes one on each property
			// unless implicitTypes is set.
			w.startTag(childNs, child);
			if (value != null) {
				w.text(value.toString());
			}
			w.endTag(childNs, child);
		}
		w.endTag(so.namespace, name);
	}

	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			read(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		p.nextTag();
		if (p.getEventType() == XmlPullParser.END_TAG) {
			bodyIn = null;
			return;
		}
		boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
		bodyIn = read(p);
		if (fault) {
			SoapObject f = (SoapObject) bodyIn;
			throw new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
		}
	}

	private static String text(SoapObject so, String name) {
		return so.hasProperty(name) ? so.getPrimitivePropertyAsString(name) : null;
	}

	/**
	 * Reads the element at a start tag: children give a SoapObject, text alone a SoapPrimitive. A
	 * SoapObject is named by its xsi:type, else "anyType" (so an empty element prints "anyType{}").
	 */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String type = p.getAttributeValue(XSI, "type");
		String name = p.getName();
		SoapObject so = new SoapObject(p.getNamespace(), type == null ? "anyType" : type.substring(type.indexOf(':') + 1));
		StringBuilder text = new StringBuilder();
		boolean children = false;
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				children = true;
				so.addProperty(p.getName(), read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of reply");
			}
		}
		// an empty element (an empty list) stays a SoapObject without properties
		if (children || text.length() == 0) {
			return so;
		}
		return new SoapPrimitive(so.namespace, name, text.toString());
	}
}
