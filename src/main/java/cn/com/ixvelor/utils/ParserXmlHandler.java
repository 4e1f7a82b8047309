/*
 * SAX handler that turns item elements into a list of VoiceWork objects. startElement creates the
 * object, characters collects the text, and endElement copies the trimmed text into the field
 * named by the tag. The object is appended when its item closes. Read getResult after the parse
 * ends.
 */
package cn.com.ixvelor.utils;

import cn.com.ixvelor.entity.VoiceWork;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXmlHandler extends DefaultHandler {
	private StringBuilder builder;
	private VoiceWork vw;
	/**
	 * Picks the element that starts a new object: content for 1, item for any other value. Fields
	 * are filled only when the value is 0.
	 */
	private int type  = -1;
	private ArrayList<VoiceWork> vws = new ArrayList<VoiceWork>();
	public ParserXmlHandler (int type){
		this.type = type;
	}

	public ArrayList<VoiceWork> getResult() {
		return vws;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text can arrive in several chunks; they are joined here until the next end tag.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// 解析器不按命名空间时 localName 为空，标签名在 name 里
		localName = localName.length() > 0 ? localName : name;
		if (type == 0) {
			// Tag names match case-insensitively. Field tags must sit inside an item, since vw is
			// null before the first item starts.
			if(localName.equalsIgnoreCase("id")){
				vw.setId(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("title")) {
				vw.setTitle(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("content")) {
				vw.setContent(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("date")) {
				vw.setDate(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("due")) {
				vw.setTemp1(builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase("current")) {
				vw.setCurrectTime(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("completion")) {
				vw.setCompletion(builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase("type")) {
				vw.setType(builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase("score")) {
				vw.setScore(builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase("rank")) {
				vw.setRank(builder.toString().trim());
			}
			else if (localName.equalsIgnoreCase("release")) {
				vw.setRelease(builder.toString().trim());
			}else if (localName.equalsIgnoreCase("filename")) {
				// 老师的录音文件名，列表页按 temp2 下载试听
				vw.setTemp2(builder.toString().trim());
			}else if(localName.equalsIgnoreCase("item")){
				vws.add(vw);
			}
		}
		// The buffer is reset after every end tag, so each field reads only the text since the
		// previous end tag; trim removes the whitespace between tags.
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Each parse starts with a fresh buffer, but vws keeps the results of earlier parses on
		// the same instance.
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 解析器不按命名空间时 localName 为空，标签名在 name 里
		localName = localName.length() > 0 ? localName : name;
		if (type == 1) {
			if (localName.equalsIgnoreCase("content")) {
				vw = new VoiceWork();
			}
		}else {
			if (localName.equalsIgnoreCase("item")) {
				vw = new VoiceWork();
			}
		}
	}

}
