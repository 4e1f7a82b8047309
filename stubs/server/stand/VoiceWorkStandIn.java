/*
 * Stand-in for the English speaking-homework servlets and the speech scorer (not the real services),
 * from the seed's "voiceWork" (homework per class, students' results) and the login seed's accounts,
 * users (students in classes, parents with a child) and grades (class names). The app's userid is the
 * login account; a parent's account stands for the child.
 * - code 11 …/VoiceWorkSearchServlet {userid, done, page}: the child's homework, to do (0) or done (1);
 * - code 10 …/VoiceWorkTeacherServlet {userid, classid, page}: a class's homework with how many finished,
 *   or {userid, voiceworkid, role}: the text and each student's result (role p: those who finished);
 * - code 12 …/VoiceWorkScoreServlet {voiceworkid, score, filename}: records the score of an uploaded
 *   recording and answers "1,rank,rankChange" ("0" when refused);
 * - code 14 …/English/: a recording uploaded as multipart (userid, voiceworkid, file) is stored and scored
 *   (a plain stand-in for the scorer: the score grows with the recording's length against the text's
 *   words); GET …/English/<name> returns a stored file, the seeded ones made from their homework's text.
 * XML replies start with the declaration the app checks for; text outside ASCII goes as character
 * references, so the app reads it whatever charset it assumes.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoiceWorkStandIn {

	static final String XML = "<?xml version='1.0' encoding='utf-8'?>";
	static final int PAGE = 15;
	/** bytes of recording per word of text that score 100 */
	static final int BYTES_PER_WORD = 1500;

	private final StandInServer s;
	private final JSONArray homework, results;
	/** uploaded file name → the student whose recording it is */
	private final JSONObject uploads = new JSONObject();

	private VoiceWorkStandIn(StandInServer s) throws Exception {
		this.s = s;
		JSONObject seed = s.seed.getJSONObject("voiceWork");
		homework = seed.getJSONArray("homework");
		results = seed.getJSONArray("results");
	}

	public static void install(StandInServer s) throws Exception {
		VoiceWorkStandIn v = new VoiceWorkStandIn(s);
		s.route("/VoiceWorkSearchServlet", v::search);
		s.route("/VoiceWorkTeacherServlet", v::teacher);
		s.route("/VoiceWorkScoreServlet", v::score);
		s.route("/English/", v::upload);
		for (int i = 0; i < v.homework.length(); i++) {
			JSONObject h = v.homework.getJSONObject(i);
			v.serve(h.getString("filename"), audio(h.getString("content"), 12000));
		}
		for (int i = 0; i < v.results.length(); i++) {
			JSONObject r = v.results.getJSONObject(i);
			v.serve(r.getString("filename"), audio(v.find(v.homework, "id", r.getString("voiceworkid")).getString("content"),
					r.getInt("score") * 100));
		}
	}

	/** A stand-in AMR file of size bytes, its frames made from text. */
	static byte[] audio(String text, int size) {
		byte[] head = "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII), frame = text.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[Math.max(size, head.length)];
		System.arraycopy(head, 0, out, 0, head.length);
		for (int i = head.length; i < out.length; i++) {
			out[i] = frame[i % frame.length];
		}
		return out;
	}

	private void serve(String name, byte[] bytes) {
		s.route("/English/" + name, q -> bytes);
	}

	private Object search(StandInServer.Request q) throws Exception {
		JSONObject student = child(q.param("userid"));
		boolean done = "1".equals(q.param("done"));
		List<String> items = new ArrayList<>();
		for (int i = 0; student != null && i < homework.length(); i++) {
			JSONObject h = homework.getJSONObject(i);
			JSONObject r = result(h.getString("id"), student.getString("id"));
			if (h.getString("classid").equals(student.getString("class")) && (r != null) == done) {
				items.add("<item>" + tag("id", h.getString("id")) + tag("title", h.getString("title")) + tag("content", h.getString("content"))
						+ tag("date", h.getString("date")) + tag("due", h.getString("due"))
						+ tag("current", new SimpleDateFormat("yyyyMMdd HH:mm").format(new Date())) + tag("completion", done ? "1" : "0")
						+ tag("type", h.getString("type")) + tag("score", r == null ? "" : r.getString("score"))
						+ tag("rank", r == null ? "" : "" + rank(h.getString("id"), r.getInt("score"))) + tag("release", h.getString("release"))
						+ tag("filename", h.getString("filename")) + "</item>");
			}
		}
		return page(items, q);
	}

	private Object teacher(StandInServer.Request q) throws Exception {
		String vid = q.param("voiceworkid");
		if (vid == null) {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < homework.length(); i++) {
				JSONObject h = homework.getJSONObject(i);
				if (h.getString("classid").equals(q.param("classid"))) {
					items.add("<item>" + tag("id", h.getString("id")) + tag("classname", className(h.getString("classid")))
							+ tag("title", h.getString("title")) + tag("date", h.getString("date")) + tag("due", h.getString("due"))
							+ tag("total", "" + classStudents(h.getString("classid")).size()) + tag("complete", "" + finished(h.getString("id")).size())
							+ "</item>");
				}
			}
			return page(items, q);
		}
		JSONObject h = find(homework, "id", vid);
		if (h == null) {
			return XML + "<voicework></voicework>";
		}
		StringBuilder out = new StringBuilder(XML + "<voicework>" + tag("content", h.getString("content")));
		for (JSONObject r : finished(vid)) {
			out.append("<item>" + tag("name", LoginStandIn.byId(s, r.getString("student")).getString("name")) + tag("completion", "1")
					+ tag("date", r.getString("date")) + tag("score", r.getString("score")) + tag("passnum", r.getString("passnum"))
					+ tag("filename", r.getString("filename")) + "</item>");
		}
		for (JSONObject st : "t".equals(q.param("role")) ? classStudents(h.getString("classid")) : new ArrayList<JSONObject>()) {
			if (result(vid, st.getString("id")) == null) {
				out.append("<item>" + tag("name", st.getString("name")) + tag("completion", "0") + tag("date", "") + tag("score", "")
						+ tag("passnum", "0") + tag("filename", "") + "</item>");
			}
		}
		return out.append("</voicework>").toString();
	}

	private Object score(StandInServer.Request q) throws Exception {
		String vid = q.param("voiceworkid"), name = q.param("filename");
		JSONObject h = find(homework, "id", vid);
		if (h == null || name == null || !uploads.has(name) || !q.param("score").matches("\\d+")) {
			return "0";
		}
		String student = uploads.getString(name);
		JSONObject r = result(vid, student);
		int before = r == null ? finished(vid).size() + 1 : rank(vid, r.getInt("score"));
		if (r == null) {
			r = new JSONObject().put("voiceworkid", vid).put("student", student).put("passnum", "0");
			results.put(r);
		}
		int score = Integer.parseInt(q.param("score"));
		r.put("score", "" + score).put("filename", name).put("date", new SimpleDateFormat("yyyyMMdd").format(new Date()))
				.put("passnum", "" + (Integer.parseInt(r.getString("passnum")) + 1));
		int after = rank(vid, score);
		return "1," + after + "," + (before - after);
	}

	/** Stores the uploaded recording and scores it against its homework's text. */
	private Object upload(StandInServer.Request q) throws Exception {
		String boundary = "--" + q.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String body = new String(q.body, StandardCharsets.ISO_8859_1), userid = null, vid = null, name = null;
		byte[] file = null;
		for (String part : body.split(boundary)) {
			int blank = part.indexOf("\r\n\r\n");
			if (blank < 0) {
				continue;
			}
			String head = part.substring(0, blank), value = part.substring(blank + 4, Math.max(blank + 4, part.length() - 2));
			String field = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else if ("userid".equals(field)) {
				userid = value;
			} else if ("voiceworkid".equals(field)) {
				vid = value;
			}
		}
		JSONObject h = find(homework, "id", vid), student = child(userid);
		if (file == null || h == null || student == null || name.contains("/")) {
			return "{\"error\":\"no recording\"}";
		}
		serve(name, file);
		uploads.put(name, student.getString("id"));
		String text = h.getString("content");
		int words = text.trim().split("\\s+").length;
		// The score depends only on the recording's byte count, not on what is said. For example,
		// a 10-word text needs 10 × 1500 = 15000 bytes for 100, so 7500 bytes score 50, and 30000
		// bytes would give 200, which is capped at 100.
		int overall = (int) Math.min(100, Math.round(100.0 * file.length / (words * BYTES_PER_WORD)));
		return "{\"overall\":\"" + overall + "\",\"sentence\":\"<sentence overall='" + overall + "'>" + escape(text) + "</sentence>\"}";
	}

	private String page(List<String> items, StandInServer.Request q) {
		int page = q.param("page") == null ? 0 : Integer.parseInt(q.param("page"));
		StringBuilder out = new StringBuilder(XML + "<voicework>" + tag("total", "" + items.size()));
		for (int i = page * PAGE; i < items.size() && i < (page + 1) * PAGE; i++) {
			out.append(items.get(i));
		}
		return out.append("</voicework>").toString();
	}

	/** The student a login account stands for: the child of its parent user. */
	private JSONObject child(String account) throws Exception {
		JSONObject a = find(s.seed.getJSONArray("accounts"), "passid", account);
		for (int i = 0; a != null && i < a.getJSONArray("users").length(); i++) {
			JSONObject u = LoginStandIn.byId(s, a.getJSONArray("users").getString(i));
			if (u.has("child")) {
				return LoginStandIn.byId(s, u.getString("child"));
			}
		}
		return null;
	}

	private List<JSONObject> classStudents(String classid) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : LoginStandIn.each(s.seed.getJSONArray("users"))) {
			if ("学生".equals(u.getString("role")) && classid.equals(u.optString("class"))) {
				out.add(u);
			}
		}
		return out;
	}

	private String className(String classid) throws Exception {
		for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
			JSONObject c = find(g.getJSONArray("classes"), "id", classid);
			if (c != null) {
				return c.getString("name");
			}
		}
		return "";
	}

	/** Results of a homework, best score first. */
	private List<JSONObject> finished(String vid) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < results.length(); i++) {
			if (results.getJSONObject(i).getString("voiceworkid").equals(vid)) {
				out.add(results.getJSONObject(i));
			}
		}
		out.sort((a, b) -> b.optInt("score") - a.optInt("score"));
		return out;
	}

	private int rank(String vid, int score) throws Exception {
		int rank = 1;
		for (JSONObject r : finished(vid)) {
			rank += r.getInt("score") > score ? 1 : 0;
		}
		return rank;
	}

	private JSONObject result(String vid, String student) throws Exception {
		for (JSONObject r : finished(vid)) {
			if (r.getString("student").equals(student)) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray all, String key, String value) throws Exception {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static String tag(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		text.codePoints().forEach(c -> out.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;"
				: c == '\'' ? "&apos;" : c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
		return out.toString();
	}
}
