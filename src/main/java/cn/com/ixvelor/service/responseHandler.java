/*
 * SAX handler that collects the text inside ErrCode elements. The parser may deliver that text in
 * several chunks, so each chunk is appended rather than assigned.
 */
package cn.com.ixvelor.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 版本检查回复报文解析：RESPONSEMESSAGE 中 ErrCode 的内容即结果码
 */
public class responseHandler extends DefaultHandler {

	private final StringBuilder resultCode = new StringBuilder();
	private boolean inCode;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Any other start tag turns collection off, so text in elements nested inside ErrCode is
		// not captured.
		inCode = "ErrCode".equals(qName) || "ErrCode".equals(localName);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		inCode = false;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inCode) {
			resultCode.append(ch, start, length);
		}
	}

	public String getresultCode() {
		return resultCode.toString();
	}
}
