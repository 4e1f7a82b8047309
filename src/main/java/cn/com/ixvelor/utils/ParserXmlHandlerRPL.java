/*
 * Turns a SAX stream of item elements into a list of Receipt objects, using the tag-to-field
 * mapping chosen by the constructor's type. startDocument creates the text buffer and startElement
 * begins a fresh Receipt at each item tag. characters gathers text, and endElement copies the
 * trimmed text into the matching setter and then empties the buffer. A Receipt joins the list only
 * when its closing item tag is seen, and getResult hands back that list.
 */
package cn.com.ixvelor.utils;

import cn.com.ixvelor.entity.Receipt;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析item列表为Receipt对象
 * 
 */
public class ParserXmlHandlerRPL extends DefaultHandler {
    /**
     * Selects the tag mapping: 0 and 1 each have their own tag set, and any other value leaves
     * every Receipt unfilled and the list empty.
     */
    private int type = -1;
	public ParserXmlHandlerRPL(int type) {
		super();
		this.type = type;
	}

	private Receipt rt;
	private StringBuilder builder;
	/**
	 * Not reset in startDocument, so parsing a second document with the same handler appends to
	 * the items already held.
	 */
	private ArrayList<Receipt> rts = new ArrayList<Receipt>();

	public ArrayList<Receipt> getResult() {
		return rts;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one text node in several chunks, so the pieces are appended here and
		// only read when the element closes.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (type == 0) {
		if (localName.equalsIgnoreCase("id")) {
		    // Text is percent-decoded with URLDecoder, so "a%20b+c" becomes "a b c"; isread, check
		    // and content_t are stored as they arrive.
		    rt.setId(URLDecoder.decode(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("name")) {
		    rt.setRolename(URLDecoder.decode(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("time")) {
            rt.setCreateTime(URLDecoder.decode(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("from")) {
			rt.setDateFrom(URLDecoder.decode(builder.toString().trim()));
		} else if (localName.equalsIgnoreCase("to")) {
			rt.setDateTo(URLDecoder.decode(builder.toString().trim()));
		}else if (localName.equalsIgnoreCase("type")) {
            rt.setCheckType1(URLDecoder.decode(builder.toString().trim()));
        }else if (localName.equalsIgnoreCase("content")) {
			rt.setContent(URLDecoder.decode(builder.toString().trim()));
		}else if (localName.equalsIgnoreCase("isread")) {
            rt.setContent3(builder.toString().trim());
        }else if (localName.equalsIgnoreCase("check")) {
            rt.setCheckType2(builder.toString().trim());
        }else if (localName.equalsIgnoreCase("content_t")) {
            rt.setContent_t(builder.toString().trim());
            
        } else if(localName.equalsIgnoreCase("item")){
			// The Receipt built since the matching item start tag is stored here, and the next
			// item tag replaces the field with a new object.
			rts.add(rt);
		}
		} else if(type == 1){
		    if (localName.equalsIgnoreCase("id")) {
		        rt.setId(URLDecoder.decode(builder.toString().trim()));
		    } else if (localName.equalsIgnoreCase("name")) {
		        rt.setRolename(URLDecoder.decode(builder.toString().trim()));
		    } else if (localName.equalsIgnoreCase("from")) {
		        rt.setDateFrom(URLDecoder.decode(builder.toString().trim()));
		    } else if (localName.equalsIgnoreCase("to")) {
		        rt.setDateTo(URLDecoder.decode(builder.toString().trim()));
		    }else if (localName.equalsIgnoreCase("type")) {
		        rt.setCheckType1(URLDecoder.decode(builder.toString().trim()));
		    }else if (localName.equalsIgnoreCase("phone")) {
		        rt.setUserid(URLDecoder.decode(builder.toString().trim()));
            }else if (localName.equalsIgnoreCase("content")) {
		        // Unlike type 0, content is stored here without URL decoding, and the phone tag
		        // fills the user id.
		        rt.setContent(builder.toString().trim());
		    }else if (localName.equalsIgnoreCase("isread")) {
		        rt.setContent3(builder.toString().trim());
		    }else if (localName.equalsIgnoreCase("check")) {
		        rt.setCheckType2(builder.toString().trim());
		    }else if (localName.equalsIgnoreCase("content_t")) {
                rt.setContent_t(builder.toString().trim());
            } else if(localName.equalsIgnoreCase("item")){
		        rts.add(rt);
		    }
		}
		// Clearing after every closing tag keeps whitespace or text between sibling tags out of
		// the next field's value.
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
		if (localName.equalsIgnoreCase("item")) {
			rt = new Receipt();
		}
	}

}
