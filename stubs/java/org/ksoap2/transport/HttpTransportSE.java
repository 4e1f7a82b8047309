/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: posts an envelope over HTTP and parses the reply into it.
 */
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	/** Logs the request and the reply. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KXmlSerializer w = new KXmlSerializer();
		w.setOutput(out, "UTF-8");
		envelope.write(w);
		w.flush();
		byte[] request = out.toByteArray();

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		// The action is always wrapped in quotes here; ksoap2 sends it as given and sends "" only
		// for null.
		c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		try {
			try (OutputStream os = c.getOutputStream()) {
				os.write(request);
			}
			int code = c.getResponseCode();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
				if (in != null) {
					in.transferTo(reply);
				}
			}
			// This stub logs to Logcat; ksoap2 keeps the texts in requestDump and responseDump
			// instead.
			if (debug) {
				Log.d("HttpTransportSE", new String(request, "UTF-8"));
				Log.d("HttpTransportSE", reply.toString("UTF-8"));
			}
			KXmlParser p = new KXmlParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(new ByteArrayInputStream(reply.toByteArray()), null);
			try {
				envelope.parse(p);
			} catch (XmlPullParserException e) {
				// an HTTP error that is no SOAP reply
				if (code >= 400) {
					throw new IOException("HTTP " + code + " from " + url);
				}
				throw e;
			}
		} finally {
			c.disconnect();
		}
	}
}
