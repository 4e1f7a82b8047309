/*
 * Collects VoiceWork objects from a SAX stream, one per item element, using the tag-to-field
 * mapping picked by the constructor's type. startDocument creates the text buffer, startElement
 * opens a new VoiceWork at each item tag, and characters accumulates text. endElement stores the
 * trimmed text through the matching setter before clearing the buffer. An item's closing tag adds
 * the object to the list that getResult returns.
 */
package cn.com.ixvelor.utils;

import cn.com.ixvelor.entity.VoiceWork;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXmlHandlerT extends DefaultHandler{

    /**
     * With 0 the handler reads tags such as classname, due and total; with 1 it reads name,
     * completion, score, passnum and filename; other values add nothing to the list.
     */
    private int type = -1;
    public ParserXmlHandlerT(int type) {
        super();
        this.type = type;
    }
    private VoiceWork vw;
    private StringBuilder builder;
    /**
     * Not cleared in startDocument, so reusing one handler keeps adding to the same list.
     */
    private ArrayList<VoiceWork> vws = new ArrayList<VoiceWork>();
    
    public ArrayList<VoiceWork> getResult() {
        return vws;
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Text may arrive in several chunks, so it is only read once the element ends.
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        // 解析器不按命名空间时 localName 为空，标签名在 name 里
        localName = localName.length() > 0 ? localName : name;
        if (type == 0) {
            if (localName.equalsIgnoreCase("id")) {
                vw.setId(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("classname")) {
                vw.setTemp2(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("title")) {
                vw.setTitle(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("date")) {
                vw.setDate(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("due")) {
                vw.setTemp1(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("total")) {
                // The total count goes into the type field and due into temp1, so readers of
                // VoiceWork must look there for them.
                vw.setType(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("complete")) {
                vw.setCompletion(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("item")) {
                vws.add(vw);
            }
        } else if(type == 1){
            if (localName.equalsIgnoreCase("name")) {
                vw.setTitle(builder.toString().trim());
            } else if(localName.equalsIgnoreCase("completion")){
                vw.setCompletion(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("date")) {
                vw.setDate(builder.toString().trim());
            } else if(localName.equalsIgnoreCase("score")){
                vw.setScore(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("passnum")) {
                vw.setTemp3(builder.toString().trim());
            } else if (localName.equalsIgnoreCase("filename")) {
                vw.setTemp2(builder.toString().trim());
            } else if(localName.equalsIgnoreCase("item")){
                vws.add(vw);
            }
        }
        // Reset after every end tag, so each field gets only the text written since the previous
        // closing tag.
        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        builder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // 解析器不按命名空间时 localName 为空，标签名在 name 里
        localName = localName.length() > 0 ? localName : name;
        if (localName.equalsIgnoreCase("item")) {
            vw = new VoiceWork();
        }
    }

}
