/*
 * The XML message framing the push and chat stand-ins share: a connection carries <msg>…</msg> messages,
 * each ended by </msg> however the socket's reads cut them.
 */
package stand;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class XmlMessages {

	interface Answer {
		/** Answers one message; false ends the connection. */
		boolean answer(String msg) throws Exception;
	}

	/** Hands each message of the stream to answer until the stream ends or answer returns false. */
	static void read(InputStream in, Answer answer) throws Exception {
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			pending.write(buf, 0, n);
			String text = new String(pending.toByteArray(), StandardCharsets.UTF_8);
			int end;
			while ((end = text.indexOf("</msg>")) >= 0) {
				if (!answer.answer(text.substring(0, end))) {
					return;
				}
				text = text.substring(end + "</msg>".length());
			}
			pending.reset();
			pending.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The text of the first <name> of a message, "" when it has none. */
	static String tag(String msg, String name) {
		int i = msg.indexOf("<" + name + ">"), j = msg.indexOf("</" + name + ">");
		return i < 0 || j < i ? "" : msg.substring(i + name.length() + 2, j);
	}
}
