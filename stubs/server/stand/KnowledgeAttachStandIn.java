/*
 * Stand-in for the knowledge-attachment resource service (not the real service): the paged list
 * GetResList.ashx, the open/download counter phone/res.ashx, and the attachment files, all from the
 * seed's "knowledgeAttachments". Counters change what later lists return.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class KnowledgeAttachStandIn {

	public static void install(StandInServer s) throws Exception {
		JSONArray all = s.seed.getJSONArray("knowledgeAttachments");
		s.route("/GetResList.ashx", q -> list(s, all, q));
		s.route("/phone/res.ashx", q -> count(all, q));
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			s.route("/Res_IFC/attachment/" + a.getString("AttachmentID"), q -> a.getString("Content").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One page of the attachments that match grade, course (empty: any) and keyword (in the title). */
	private static String list(StandInServer s, JSONArray all, StandInServer.Request q) throws Exception {
		String grade = or(q.param("gradeID")), course = or(q.param("courseID")), keyword = or(q.param("keyword"));
		int size = Integer.parseInt(or(q.param("pageSize"), "10"));
		int first = (Integer.parseInt(or(q.param("requestPage"), "1")) - 1) * size;
		JSONArray records = new JSONArray();
		int matched = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if ((grade.isEmpty() || grade.equals(a.getString("gradeID"))) && (course.isEmpty() || course.equals(a.getString("courseID")))
					&& a.getString("Title").contains(keyword) && matched++ >= first && records.length() < size) {
				int bytes = a.getString("Content").getBytes(StandardCharsets.UTF_8).length;
				records.put(new JSONObject().put("PostID", a.getString("PostID")).put("Title", a.getString("Title"))
						.put("ResUrl", s.base() + "/Res_IFC/attachment/" + a.getString("AttachmentID"))
						.put("FileName", a.getString("FileName")).put("Size", String.format("%.1fKB", bytes / 1024.0))
						.put("HitCount", a.getInt("HitCount")).put("DownCount", a.getInt("DownCount"))
						.put("ThreadID", a.getString("ThreadID")).put("AttachmentID", a.getString("AttachmentID")));
			}
		}
		return new JSONObject().put("RecordCount", matched).put("Records", records).toString();
	}

	/** optid 10116102 counts an open of the thread, 10116103 a download of the attachment. */
	private static String count(JSONArray all, StandInServer.Request q) throws Exception {
		boolean open = "10116102".equals(q.param("optid"));
		String key = open ? "ThreadID" : "AttachmentID", id = q.param(open ? "threadId" : "attachmentID");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getString(key).equals(id)) {
				String counter = open ? "HitCount" : "DownCount";
				a.put(counter, a.getInt(counter) + 1);
				return new JSONObject().put("Result", "1").put(counter, a.getInt(counter)).toString();
			}
		}
		return new JSONObject().put("Result", "0").toString();
	}

	private static String or(String value) {
		return or(value, "");
	}

	private static String or(String value, String absent) {
		return value == null || value.isEmpty() ? absent : value;
	}
}
