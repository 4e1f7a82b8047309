package cn.com.ixvelor.notifi;

public class XmlTools {
	
	/**
	 * Takes the first whole message, up to and including its </msg>, out of what a socket has read
	 * so far, as a read may hold part of a message or several. Null while none is whole yet; the
	 * rest stays for the next read.
	 */
	public static String nextMessage(StringBuilder pending)
	{
		int end = pending.indexOf("</msg>");
		if (end < 0)
		{
			return null;
		}
		String msg = pending.substring(0, end + "</msg>".length());
		pending.delete(0, msg.length());
		return msg;
	}
	
	/**
	 * Extracts each tag by plain substring search, not a real XML parse. Only the first occurrence
	 * of each tag counts, and a missing tag leaves that field unset. Any exception makes the whole
	 * result null.
	 */
	public static Message parser(String receive)
	{
		Message msg=new Message();
		
		try {
			
			int i,j;
			
			i=receive.indexOf("<type>");
			j=receive.indexOf("</type>");
			// The condition j>i skips a field whose closing tag is absent (j is -1) or comes
			// before its opening tag.
			if(j>i)
			{
				msg.setType(receive.substring(i+("<type>").length(), j));
			}
			
			i=receive.indexOf("<mobile>");
			j=receive.indexOf("</mobile>");
			if(j>i)
			{
				msg.setMobile(receive.substring(i+("<mobile>").length(), j));
			}
			
			
			i=receive.indexOf("<result>");
			j=receive.indexOf("</result>");
			if(j>i)
			{
				msg.setResult(receive.substring(i+("<result>").length(), j));
			}
			
			i=receive.indexOf("<model>");
			j=receive.indexOf("</model>");
			if(j>i)
			{
				msg.setModel(receive.substring(i+("<model>").length(), j));
			}
			
			i=receive.indexOf("<password>");
			j=receive.indexOf("</password>");
			if(j>i)
			{
				msg.setPassword(receive.substring(i+("<password>").length(), j));
			}
			
			i=receive.indexOf("<content>");
			j=receive.indexOf("</content>");
			if(j>i)
			{
				// Only content and url are URL-decoded as UTF-8, so a '+' in them becomes a space.
				msg.setContent(java.net.URLDecoder.decode(receive.substring(i+("<content>").length(), j),"utf-8"));
			}

			i=receive.indexOf("<url>");
			j=receive.indexOf("</url>");
			if(j>i)
			{
				msg.setUrl(java.net.URLDecoder.decode(receive.substring(i+("<url>").length(), j),"utf-8"));
			}	
			
			i=receive.indexOf("<from>");
			j=receive.indexOf("</from>");
			if(j>i)
			{
				msg.setFrom(receive.substring(i+("<from>").length(), j));
			}
			
			i=receive.indexOf("<to>");
			j=receive.indexOf("</to>");
			if(j>i)
			{
				msg.setTo(receive.substring(i+("<to>").length(), j));
			}
			
			
			i=receive.indexOf("<sendtime>");
			j=receive.indexOf("</sendtime>");
			if(j>i)
			{
				msg.setSendtime(receive.substring(i+("<sendtime>").length(), j));
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null, not a partly filled Message, when decoding or substring fails.
			msg=null;
		}
		
		
		return msg;
		
	}

}
