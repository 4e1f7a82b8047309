/*
 * Stand-in for the school server's photo albums (not the real service).
 * Class photo books, …/ajaxClassPhotoBookQuery.do (address code 116): ajaxJybJSON_001QryBook (the books
 * of a class: dir, dirremark, dirCoverId, photonum, candelete for the book's teacher) and
 * ajaxJybJSON_001QryBookPhoto (a book's photos, paged, read by GET with the ticket in the query; candelete
 * for the book's teacher, ismyself for the photo's sender).
 * The class photo book page, …/classPhotoBookList.html (address code 115), which SeconActivity opens with
 * the login fields in the query: a plain page listing the books of the classes of the ticket's user.
 * Shared albums, …/ajaxPhotoShare.do: topics of the user's classes (create, list newest first, modify and
 * remove by their creator), photos (share a file that is on the file server, list, modify and remove by
 * their sender or the topic's creator, read flag, one like per user) and comments (add, list newest first,
 * remove by their sender); lists are paged by pagesize/page with totalRecordCount.
 * State: the seed's "albums" (books with photos, topics with photos and comments; "files" are put on the
 * file server at start) plus what the app writes.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumStandIn {

	public static void install(StandInServer s) throws Exception {
		JSONObject albums = s.seed.getJSONObject("albums");
		if (!s.seed.has("files")) {
			s.seed.put("files", new JSONObject());
		}
		for (Iterator<String> it = albums.getJSONObject("files").keys(); it.hasNext();) {
			String id = it.next();
			s.seed.getJSONObject("files").put(id, albums.getJSONObject("files").getString(id));
		}
		s.route("/ajaxClassPhotoBookQuery.do", q -> {
			JSONObject user = LoginStandIn.user(s, q);
			if (user == null) {
				return LoginStandIn.refuse("99", "请重新登录");
			}
			JSONArray mine = GrowthStandIn.classes(s, user);
			if ("ajaxJybJSON_001QryBook".equals(q.param("method"))) {
				if (!LoginStandIn.contains(mine, q.param("classid"))) {
					return LoginStandIn.refuse("1", "不是您的班级");
				}
				JSONArray rs = new JSONArray();
				for (JSONObject b : LoginStandIn.each(albums.getJSONArray("books"))) {
					if (b.getString("classid").equals(q.param("classid"))) {
						rs.put(new JSONObject().put("id", b.getInt("id")).put("dir", b.getString("dir")).put("dirremark", b.getString("dirremark"))
								.put("dirCoverId", b.getString("cover")).put("photonum", b.getJSONArray("photos").length())
								.put("candelete", b.getString("creator").equals(user.getString("id"))));
					}
				}
				return LoginStandIn.ok("rs", rs);
			}
			JSONObject book = null;
			for (JSONObject b : LoginStandIn.each(albums.getJSONArray("books"))) {
				if (String.valueOf(b.getInt("id")).equals(q.param("bookid")) && LoginStandIn.contains(mine, b.getString("classid"))) {
					book = b;
				}
			}
			if (book == null) {
				return LoginStandIn.refuse("1", "相册不存在");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : LoginStandIn.each(book.getJSONArray("photos"))) {
				JSONObject creator = LoginStandIn.byId(s, p.getString("creator"));
				rows.add(new JSONObject().put("id", p.getInt("id")).put("dirId", book.getInt("id")).put("fileId", p.getString("fileId"))
						.put("fileRemark", p.getString("fileRemark")).put("sayGoodPersonCount", p.getInt("good"))
						.put("commentUserCount", p.getInt("comments")).put("readUserCount", p.getInt("reads"))
						.put("creatorId", creator.getString("id")).put("creatorRole", creator.getString("role"))
						.put("creatorName", creator.getString("name")).put("createDate", p.getLong("createDate"))
						.put("candelete", book.getString("creator").equals(user.getString("id")))
						.put("ismyself", creator.getString("id").equals(user.getString("id"))));
			}
			return LoginStandIn.ok("rs", page(rows, q));
		});
		s.route("/classPhotoBookList.html", q -> {
			// the page is given the login ticket as "ticket"
			JSONObject user = LoginStandIn.user(s, q.param("ticket"));
			if (user == null) {
				return "<html><head><meta charset=\"utf-8\"/></head><body><p>请重新登录</p></body></html>";
			}
			JSONArray mine = GrowthStandIn.classes(s, user);
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h3>班级相册</h3><ul>");
			for (JSONObject b : LoginStandIn.each(albums.getJSONArray("books"))) {
				if (LoginStandIn.contains(mine, b.getString("classid"))) {
					page.append("<li>").append(className(s, b.getString("classid"))).append(' ').append(b.getString("dir")).append('（')
							.append(b.getJSONArray("photos").length()).append("张）").append(b.getString("dirremark")).append("</li>");
				}
			}
			return page.append("</ul></body></html>").toString();
		});
		s.route("/ajaxPhotoShare.do", q -> {
			JSONObject user = LoginStandIn.user(s, q);
			return user == null ? LoginStandIn.refuse("99", "请重新登录") : share(s, albums.getJSONArray("topics"), user, q);
		});
	}

	private static Object share(StandInServer s, JSONArray topics, JSONObject user, StandInServer.Request q) throws Exception {
		String method = q.param("method");
		String me = user.getString("id");
		JSONArray mine = GrowthStandIn.classes(s, user);
		if ("ajaxCreateTopic".equals(method)) {
			String title = LoginStandIn.text(q, "topic");
			if (title == null || title.trim().isEmpty()) {
				return LoginStandIn.refuse("1", "相册名称不能为空");
			}
			JSONObject t = new JSONObject().put("id", nextId(topics)).put("orgid", mine.getString(0)).put("title", title)
					.put("remark", LoginStandIn.text(q, "remark")).put("coverPicId", q.param("coverPicId")).put("creatorId", me)
					.put("createDate", System.currentTimeMillis()).put("photos", new JSONArray());
			topics.put(t);
			return LoginStandIn.ok("r", topic(s, t));
		}
		if ("ajaxListNextTopicPage".equals(method)) {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject t : LoginStandIn.each(topics)) {
				if (LoginStandIn.contains(mine, t.getString("orgid"))) {
					rows.add(0, topic(s, t));
				}
			}
			return LoginStandIn.ok("r", new JSONObject().put("topics", page(rows, q)).put("totalRecordCount", rows.size()));
		}
		JSONObject topic = null;
		for (JSONObject t : LoginStandIn.each(topics)) {
			if (String.valueOf(t.getInt("id")).equals(q.param("topicId")) && LoginStandIn.contains(mine, t.getString("orgid"))) {
				topic = t;
			}
		}
		JSONObject photo = null;
		for (JSONObject t : LoginStandIn.each(topics)) {
			for (JSONObject p : LoginStandIn.each(t.getJSONArray("photos"))) {
				if (String.valueOf(p.getLong("id")).equals(q.param("photoId")) && LoginStandIn.contains(mine, t.getString("orgid"))) {
					topic = t;
					photo = p;
				}
			}
		}
		if (topic == null || (q.param("photoId") != null && photo == null)) {
			return LoginStandIn.refuse("1", "相册或照片不存在");
		}
		boolean topicOwner = topic.getString("creatorId").equals(me);
		switch (method) {
		case "ajaxModifyTopic":
		case "ajaxRemoveTopic":
			if (!topicOwner) {
				return LoginStandIn.refuse("1", "只能修改自己建的相册");
			}
			if ("ajaxRemoveTopic".equals(method)) {
				remove(topics, topic);
				return LoginStandIn.ok("r", new JSONObject());
			}
			String title = LoginStandIn.text(q, "topic");
			if (title == null || title.trim().isEmpty()) {
				return LoginStandIn.refuse("1", "相册名称不能为空");
			}
			topic.put("title", title).put("remark", LoginStandIn.text(q, "remark")).put("coverPicId", q.param("coverPicId"));
			return LoginStandIn.ok("r", topic(s, topic));
		case "ajaxSharePic":
			if (!s.seed.getJSONObject("files").has(String.valueOf(q.param("fileId")))) {
				return LoginStandIn.refuse("1", "照片不存在");
			}
			JSONObject p = new JSONObject().put("id", nextPhotoId(topics)).put("fileId", q.param("fileId"))
					.put("fileRemark", LoginStandIn.text(q, "fileRemark")).put("creatorId", me).put("createDate", System.currentTimeMillis())
					.put("readers", new JSONArray()).put("good", new JSONArray()).put("comments", new JSONArray());
			topic.getJSONArray("photos").put(p);
			return LoginStandIn.ok("r", photo(s, topic, p));
		case "ajaxListPic":
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject ph : LoginStandIn.each(topic.getJSONArray("photos"))) {
				rows.add(0, photo(s, topic, ph));
			}
			return LoginStandIn.ok("r", new JSONObject().put("photos", page(rows, q)).put("totalRecordCount", rows.size()));
		case "ajaxModifyPic":
		case "ajaxRemovePic":
			if (!photo.getString("creatorId").equals(me) && !("ajaxRemovePic".equals(method) && topicOwner)) {
				return LoginStandIn.refuse("1", "只能修改自己的照片");
			}
			if ("ajaxRemovePic".equals(method)) {
				remove(topic.getJSONArray("photos"), photo);
				return LoginStandIn.ok("r", new JSONObject());
			}
			photo.put("fileRemark", LoginStandIn.text(q, "fileRemark"));
			return LoginStandIn.ok("r", photo(s, topic, photo));
		case "ajaxSetReadFlag":
			if (!LoginStandIn.contains(photo.getJSONArray("readers"), me)) {
				photo.getJSONArray("readers").put(me);
			}
			return LoginStandIn.ok("r", new JSONObject());
		case "ajaxSayGood":
			if (LoginStandIn.contains(photo.getJSONArray("good"), me)) {
				return LoginStandIn.refuse("1", "您已经赞过了");
			}
			photo.getJSONArray("good").put(me);
			return LoginStandIn.ok("r", new JSONObject());
		case "ajaxComment":
			String text = LoginStandIn.text(q, "comment");
			if (text == null || text.trim().isEmpty()) {
				return LoginStandIn.refuse("1", "评论内容不能为空");
			}
			JSONObject c = new JSONObject().put("id", photo.getLong("id") * 100 + photo.getJSONArray("comments").length() + 1)
					.put("senderId", me).put("content", text).put("sendTime", System.currentTimeMillis());
			photo.getJSONArray("comments").put(c);
			return LoginStandIn.ok("r", comment(s, photo, c));
		case "ajaxListComment":
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject cm : LoginStandIn.each(photo.getJSONArray("comments"))) {
				list.add(0, comment(s, photo, cm));
			}
			return LoginStandIn.ok("r", new JSONObject().put("comments", page(list, q)).put("totalRecordCount", list.size()));
		case "ajaxRemoveComment":
			for (JSONObject cm : LoginStandIn.each(photo.getJSONArray("comments"))) {
				if (String.valueOf(cm.getLong("id")).equals(q.param("commentId"))) {
					if (!cm.getString("senderId").equals(me)) {
						return LoginStandIn.refuse("1", "只能删除自己的评论");
					}
					remove(photo.getJSONArray("comments"), cm);
					return LoginStandIn.ok("r", new JSONObject());
				}
			}
			return LoginStandIn.refuse("1", "评论不存在");
		default:
			return LoginStandIn.refuse("1", "unknown method " + method);
		}
	}

	private static JSONObject topic(StandInServer s, JSONObject t) throws Exception {
		return new JSONObject().put("id", t.getInt("id")).put("orgid", t.getString("orgid")).put("orgName", className(s, t.getString("orgid")))
				.put("title", t.getString("title")).put("remark", t.optString("remark")).put("photoCount", t.getJSONArray("photos").length())
				.put("creatorId", t.getString("creatorId")).put("creatorName", LoginStandIn.byId(s, t.getString("creatorId")).getString("name"))
				.put("createDate", t.getLong("createDate")).put("coverPicId", t.optString("coverPicId"));
	}

	private static JSONObject photo(StandInServer s, JSONObject t, JSONObject p) throws Exception {
		return new JSONObject().put("id", p.getLong("id")).put("topicId", t.getInt("id")).put("fileId", p.getString("fileId"))
				.put("fileRemark", p.optString("fileRemark")).put("readPersonCount", p.getJSONArray("readers").length())
				.put("sayGoodPersonCount", p.getJSONArray("good").length()).put("favPersonCount", 0)
				.put("commentPersonCount", p.getJSONArray("comments").length()).put("creatorId", p.getString("creatorId"))
				.put("orgid", t.getString("orgid")).put("orgName", className(s, t.getString("orgid")))
				.put("creatorName", LoginStandIn.byId(s, p.getString("creatorId")).getString("name")).put("createDate", p.getLong("createDate"));
	}

	private static JSONObject comment(StandInServer s, JSONObject p, JSONObject c) throws Exception {
		JSONObject sender = LoginStandIn.byId(s, c.getString("senderId"));
		String cls = GrowthStandIn.classes(s, sender).getString(0);
		return new JSONObject().put("id", c.getLong("id")).put("photoId", p.getLong("id")).put("senderId", sender.getString("id"))
				.put("senderName", sender.getString("name")).put("senderOrgid", cls).put("senderOrgName", className(s, cls))
				.put("content", c.getString("content")).put("sendTime", c.getLong("sendTime"));
	}

	private static String className(StandInServer s, String id) throws Exception {
		for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(id)) {
					return c.getString("name");
				}
			}
		}
		return "";
	}

	private static JSONArray page(List<JSONObject> all, StandInServer.Request q) {
		int size = Integer.parseInt(q.param("pagesize"));
		int page = Integer.parseInt(q.param("page"));
		return new JSONArray(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
	}

	private static void remove(JSONArray a, JSONObject o) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i) == o) {
				a.remove(i);
			}
		}
	}

	private static int nextId(JSONArray topics) throws Exception {
		int max = 0;
		for (JSONObject t : LoginStandIn.each(topics)) {
			max = Math.max(max, t.getInt("id"));
		}
		return max + 1;
	}

	private static long nextPhotoId(JSONArray topics) throws Exception {
		long max = 0;
		for (JSONObject t : LoginStandIn.each(topics)) {
			for (JSONObject p : LoginStandIn.each(t.getJSONArray("photos"))) {
				max = Math.max(max, p.getLong("id"));
			}
		}
		return max + 1;
	}
}
