/*
 * Turns an XML tree of item elements into flat address-book rows and stores them in one batch.
 * ParseXml clears the shared static list and walks each top-level item of the root through
 * ParseXml_School. That method adds one row per node, each parent before its children. ParseXml
 * then hands the whole list to DBService for the t_HGComunicateBook table. Nodes whose nodetype is
 * one of the two contact types become contact rows; every other node becomes an organisation row
 * whose item children are visited recursively.
 */
package cn.com.ixvelor.service;

import cn.com.ixvelor.entity.HGComunicateBook;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ContactService {

	/**
	 * Filled by ParseXml_School and read by DBService after the walk; it is cleared at the start
	 * of each ParseXml call, so it only holds the rows of the latest parse.
	 */
	public static ArrayList<HGComunicateBook> list = new ArrayList<HGComunicateBook>();
	public static void ParseXml(String returnxml) 
	{
		list.clear();
		// An empty string skips parsing and storing, but the list has already been cleared by
		// then.
		boolean equals = "".equals(returnxml);

		try {
			if(!equals)
			{
				SAXReader reader = new SAXReader();
				// Any external entity or DTD the document refers to resolves to empty text, so the
				// reader never loads it.
				reader.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document document = reader.read(new InputSource(new StringReader(returnxml)));
				Element rootElement = document.getRootElement();

				Iterator itemiter = rootElement.elementIterator("item");
				while (itemiter.hasNext())
				{
					Element itemiterEle = (Element) itemiter.next();
					// Top-level items get an empty parent id, which ParseXml_School uses to mark
					// them as roots.
					ParseXml_School(itemiterEle,"");
				}
				System.out.println("listsize:"+list.size());
				String[] colname = new String[]{"ORGID ","ORGNAME","NODETYPE","NODEID","PARENTID","MHASPARENT","MHASCHILD","LEVEL","CONTACTID","CONTACTNAME","ECP","TEL","MOBILE","MOBILE2","PINYIN","CHILDUSERID","TAGTITLE"};
				String  tablename = "t_HGComunicateBook";
				// Runs only after the whole tree is walked; if any node throws, the catch below
				// skips this call and nothing is stored.
				DBService.getInstance().CreatRowByTsInT_HGComunicateBook(tablename, colname, list);
			}
		}
		catch (Exception ex) {
			 ex.printStackTrace();
		} 
	}
	
	public static void ParseXml_School(Element currentEle,String parentid) 
	{
		currentEle.attribute("id");
		// Each item must carry id and text attributes; a missing one makes attribute() return
		// null, and the exception from getValue() ends the whole parse.
		String id = currentEle.attribute("id").getValue();
		String name = currentEle.attribute("text").getValue();
		Iterator itemiter = currentEle.elementIterator("item");
		Iterator userdataiter = currentEle.elementIterator("userdata");
		
		String nodetype = "";
		String nodeid = "";
		
		Map m=new HashMap();
		while (userdataiter.hasNext())
		{
			Element userdataEle = (Element) userdataiter.next();
			String nameattr = userdataEle.attribute("name").getValue();
			
			// Every userdata value is kept under its name attribute; a repeated name keeps the
			// last value.
			m.put(nameattr, userdataEle.getTextTrim());
			
			if("nodetype".equals(nameattr))
			{
				nodetype = userdataEle.getTextTrim();
			}else if("nodeid".equals(nameattr))
			{
				nodeid = userdataEle.getTextTrim();
			}
		}
		// Contact rows read nodeid, nodetype, ecp, tel, mobile, mobile2 and pinyin from the map,
		// so each of those userdata entries must be present or toString() throws on null; a
		// contact's own item children are never visited.
		if("教师".equals(nodetype)||"家长".equals(nodetype))
		{
			HGComunicateBook obj = new HGComunicateBook();
			obj.setORGID("");
			obj.setORGNAME("");
			obj.setLEVEL("");
			obj.setCONTACTID(id);
			obj.setCONTACTNAME(name);
			
			obj.setNODEID(m.get("nodeid").toString());
			obj.setNODETYPE(m.get("nodetype").toString());
			obj.setPARENTID(parentid);
			obj.setMHASPARENT("true");
			obj.setMHASCHILD("false");
			obj.setECP(m.get("ecp").toString());
			obj.setTEL(m.get("tel").toString());
			obj.setMOBILE(m.get("mobile").toString());
			obj.setMOBILE2(m.get("mobile2").toString());
			obj.setPINYIN(m.get("pinyin").toString());
			obj.setCHILDUSERID("");
			obj.setTAGTITLE(name);
			list.add(obj);
		}else
		{
			HGComunicateBook obj = new HGComunicateBook();
			obj.setORGID(id);
			obj.setORGNAME(name);
			obj.setTAGTITLE(name);
			obj.setNODEID(nodeid);
			obj.setNODETYPE(nodetype);
			obj.setPARENTID(parentid);

			obj.setCONTACTID("");
			obj.setCONTACTNAME("");
			obj.setECP("");
			obj.setTEL("");
			obj.setMOBILE("");
			obj.setMOBILE2("");
			obj.setPINYIN("");
			obj.setCHILDUSERID("");
					
			if("".equals(parentid))
			{
				obj.setMHASPARENT("false");
				obj.setLEVEL("0");
			}else
			{
				obj.setMHASPARENT("true");
				obj.setLEVEL("");
			}
			obj.setMHASCHILD("true");
			// Adding the row before recursing keeps parents first: a root A holding organisation B
			// holding contact C gives A (parent ""), B (parent A), C (parent B).
			list.add(obj);
			while (itemiter.hasNext())
			{
				Element itemiterEle = (Element) itemiter.next();
				ParseXml_School(itemiterEle,id);
			}
		}
		
	}
}
