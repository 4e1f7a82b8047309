package cn.com.ixvelor.service;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 版本检测应答报文解析：取 ROOT/RESPONSEMESSAGE/OutputsXMLString 的内容作为结果码
 * ("1…" 必须更新, "2…" 可选更新, 其余不更新；"_" 后为说明)
 */
public class responseHandler extends DefaultHandler {
	private StringBuilder resultCode = new StringBuilder();
	private boolean inResult = false;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		inResult = "OutputsXMLString".equals(qName);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		inResult = false;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inResult) {
			resultCode.append(ch, start, length);
		}
	}

	public String getresultCode() {
		return resultCode.toString();
	}
}
