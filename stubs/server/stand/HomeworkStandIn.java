/*
 * Stand-in for the school server's homework calls (not the real service): …/commonbackground/ajaxHomework.do,
 * by its method parameter, as the app's homework clients send them: m101/m102 courses, m103/m104 a teacher's
 * or a parent's child's homework page by page, m105LoadHomeworkDetail (one homework with its students, each
 * row also with its progress: one request, two parsers), m105LoadHomeworkByTaskDetail (a student's tasks and
 * progress row), m106 replies, m107 progress counts, m201 add, m203 delete, m204 reply, m205 delete a reply,
 * m208 finish a task, smsToUser. Seed key "homework": homeworks (recipients, tasks, finished tasks, reads)
 * and replies; dates are written "yyyy-MM-dd[ HH:mm]" and answered as milliseconds. A student's progress is
 * the sum of the shares of the tasks they finished. Texts sent are kept under "homeworkSms".
 */
package stand;

import static stand.LoginStandIn.byId;
import static stand.LoginStandIn.contains;
import static stand.LoginStandIn.each;
import static stand.LoginStandIn.ok;
import static stand.LoginStandIn.refuse;
import static stand.LoginStandIn.text;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeworkStandIn {

	public static void install(StandInServer s) {
		s.route("/ajaxHomework.do", q -> {
			JSONObject u = LoginStandIn.user(s, q);
			if (u == null) {
				return refuse("99", "请重新登录");
			}
			return answer(s, q, u, u.getString("role").equals("教师"));
		});
	}

	private static Object answer(StandInServer s, StandInServer.Request q, JSONObject u, boolean teacher) throws Exception {
		JSONObject hw = homework(s, q.param("homeworkId"));
		switch (String.valueOf(q.param("method"))) {
		case "m101LoadCourseNameByTeacher":
		case "m102LoadCourseNameByStudent": {
			Set<String> names = new LinkedHashSet<>();
			JSONArray own = u.optJSONArray("courses");
			for (int i = 0; own != null && i < own.length(); i++) {
				names.add(own.getString(i));
			}
			for (JSONObject h : visible(s, u, teacher)) {
				names.add(h.getString("courseName"));
			}
			JSONArray rs = new JSONArray();
			for (String n : names) {
				rs.put(new JSONObject().put("courseName", n));
			}
			return ok("rs", rs);
		}
		case "m103LoadHomeworkByTeacherByPhone":
		case "m104LoadHomeworkByStudentByPhone": {
			String course = text(q, "courseName");
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject h : visible(s, u, teacher)) {
				if (course == null || course.equals(h.getString("courseName"))) {
					all.add(h);
				}
			}
			int size = Integer.parseInt(q.param("pagesize"));
			int from = (Integer.parseInt(q.param("page")) - 1) * size;
			JSONArray page = new JSONArray();
			for (int i = from; i < all.size() && i < from + size; i++) {
				page.put(bean(s, all.get(i), u));
			}
			return ok("r", new JSONObject().put("homeworks", page).put("totalRecordCount", all.size()));
		}
		case "m105LoadHomeworkDetail": {
			if (!canSee(s, hw, u, teacher)) {
				return refuse("1", "没有找到该作业");
			}
			if (!teacher) {
				hw.getJSONObject("reads").put(u.getString("child"), now());
			}
			JSONObject r = bean(s, hw, u);
			if ("true".equals(q.param("withStudent"))) {
				String which = q.param("finishremark");
				JSONArray rows = new JSONArray();
				for (int i = 0; i < hw.getJSONArray("students").length(); i++) {
					JSONObject st = byId(s, hw.getJSONArray("students").getString(i));
					int ratio = ratio(hw, st.getString("id"));
					if (which == null || which.equals(status(ratio))) {
						rows.put(studentRow(s, hw, st, ratio).put("id", i + 1));
					}
				}
				r.put("students", rows);
			}
			return ok("r", r);
		}
		case "m105LoadHomeworkByTaskDetail": {
			String student = q.param("studentId") != null ? q.param("studentId") : u.optString("child", null);
			if (hw == null && student != null) {
				for (JSONObject h : homeworks(s)) {
					if (contains(h.getJSONArray("students"), student)) {
						hw = h;
						break;
					}
				}
			}
			if (student == null || !canSee(s, hw, u, teacher) || !contains(hw.getJSONArray("students"), student)) {
				return refuse("1", "还没有作业");
			}
			JSONArray tasks = new JSONArray();
			for (JSONObject t : each(hw.getJSONArray("tasks"))) {
				String done = finished(hw, student, t.getInt("id"));
				tasks.put(new JSONObject().put("id", t.getInt("id")).put("taskname", t.getString("taskname"))
						.put("taskaccountsfor", t.getInt("taskaccountsfor")).put("studentId", student).put("finsihtime", done == null ? 0 : time(done)));
			}
			JSONObject st = byId(s, student);
			return ok("r", new JSONObject().put("id", hw.getInt("id")).put("title", hw.getString("title")).put("tasks", tasks)
					.put("students", new JSONArray().put(studentRow(s, hw, st, ratio(hw, student)))));
		}
		case "m106LoadHomeworkReply": {
			if (!canSee(s, hw, u, teacher)) {
				return refuse("1", "没有找到该作业");
			}
			String student = teacher ? q.param("studentId") : u.getString("child");
			JSONArray rows = new JSONArray();
			for (JSONObject r : each(s.seed.getJSONObject("homework").getJSONArray("replies"))) {
				if (r.getInt("homeworkId") == hw.getInt("id") && (student == null || student.equals(r.getString("studentId")))) {
					rows.put(new JSONObject().put("id", r.getInt("id")).put("sendUserType", r.getString("sendUserType"))
							.put("sendUserName", byId(s, r.getString("senderId")).getString("name")).put("sendTime", time(r.getString("sendTime")))
							.put("replyContent", r.getString("content")).put("musicFiles", r.getString("musicFiles")).put("picFiles", r.getString("picFiles")));
				}
			}
			return ok("r", new JSONObject().put("replys", rows));
		}
		case "m107StatisticsTask": {
			String cls = teacher ? q.param("classid") : null;
			if (teacher) {
				hw = null;
				for (JSONObject h : visible(s, u, true)) {
					if (!inClass(s, h, cls).isEmpty()) {
						hw = h;
						break;
					}
				}
			} else if (hw == null) {
				for (JSONObject h : visible(s, u, false)) {
					hw = hw == null ? h : hw;
				}
			}
			if (hw == null || !canSee(s, hw, u, teacher)) {
				return refuse("1", "还没有作业");
			}
			int all = 0, finish = 0, notbegin = 0;
			for (String st : cls == null ? list(hw.getJSONArray("students")) : inClass(s, hw, cls)) {
				String status = status(ratio(hw, st));
				all++;
				finish += status.equals("1") ? 1 : 0;
				notbegin += status.equals("3") ? 1 : 0;
			}
			return ok("r", new JSONObject().put("title", hw.getString("title")).put("homeworkId", hw.getInt("id")).put("all", all)
					.put("finish", finish).put("notbegin", notbegin));
		}
		case "m201AddHomework": {
			if (!teacher) {
				return refuse("2", "只有教师可以布置作业");
			}
			Set<String> to = new LinkedHashSet<>(list(q.param("studentIds")));
			for (String cls : list(q.param("classIds"))) {
				for (JSONObject st : each(s.seed.getJSONArray("users"))) {
					if (cls.equals(st.optString("class"))) {
						to.add(st.getString("id"));
					}
				}
			}
			String content = text(q, "content");
			if (to.isEmpty() || content == null || content.trim().isEmpty()) {
				return refuse("3", to.isEmpty() ? "请选择班级学生！" : "没有作业描述！");
			}
			JSONObject h = new JSONObject().put("id", nextId(homeworks(s))).put("teacherid", u.getString("id"))
					.put("courseName", text(q, "courseName")).put("title", text(q, "title")).put("remark", content).put("type", text(q, "type"))
					.put("sendTime", now()).put("needFinishTime", q.param("requireDate")).put("musicFiles", q.params.getOrDefault("musicFileStr", ""))
					.put("picFiles", q.params.getOrDefault("picFileStr", "")).put("attFiles", "").put("students", new JSONArray(to)).put("smsSelf", "true".equals(q.param("smsSelf")))
					.put("tasks", new JSONArray().put(new JSONObject().put("id", 1).put("taskname", "完成作业").put("taskaccountsfor", 100)))
					.put("finished", new JSONArray()).put("reads", new JSONObject());
			s.seed.getJSONObject("homework").getJSONArray("homeworks").put(h);
			return ok("r", new JSONObject().put("id", h.getInt("id")));
		}
		case "m203DeleteHomework": {
			if (hw == null || !hw.getString("teacherid").equals(u.getString("id"))) {
				return refuse("4", "只能删除自己布置的作业");
			}
			JSONArray hs = s.seed.getJSONObject("homework").getJSONArray("homeworks");
			for (int i = hs.length() - 1; i >= 0; i--) {
				if (hs.getJSONObject(i).getInt("id") == hw.getInt("id")) {
					hs.remove(i);
				}
			}
			return ok("r", new JSONObject());
		}
		case "m204AddReply": {
			String student = teacher ? q.param("studentId") : u.getString("child");
			String content = text(q, "content");
			if (!canSee(s, hw, u, teacher) || student == null || !contains(hw.getJSONArray("students"), student)) {
				return refuse("1", "没有找到该作业");
			}
			if (content == null || content.isEmpty()) {
				return refuse("3", "回复内容不能为空");
			}
			JSONArray replies = s.seed.getJSONObject("homework").getJSONArray("replies");
			replies.put(new JSONObject().put("id", nextId(each(replies))).put("homeworkId", hw.getInt("id")).put("studentId", student)
					.put("senderId", u.getString("id")).put("sendUserType", u.getString("role")).put("sendTime", now())
					.put("content", content).put("musicFiles", q.params.getOrDefault("musicFileStr", "")).put("picFiles", q.params.getOrDefault("picFileStr", "")));
			return ok("r", new JSONObject());
		}
		case "m205DeleteReply": {
			JSONArray replies = s.seed.getJSONObject("homework").getJSONArray("replies");
			for (int i = 0; i < replies.length(); i++) {
				JSONObject r = replies.getJSONObject(i);
				if (String.valueOf(r.getInt("id")).equals(q.param("replyId"))) {
					if (!r.getString("senderId").equals(u.getString("id"))) {
						return refuse("4", "只能删除自己的回复");
					}
					replies.remove(i);
					return ok("r", new JSONObject());
				}
			}
			return refuse("1", "没有找到该回复");
		}
		case "m208FinishTask": {
			String student = q.param("studentId");
			boolean own = teacher ? canSee(s, hw, u, true) : student != null && student.equals(u.getString("child"));
			if (hw == null || !own || !contains(hw.getJSONArray("students"), student)) {
				return refuse("1", "没有找到该作业");
			}
			int task = Integer.parseInt(q.param("taskid"));
			boolean known = false;
			for (JSONObject t : each(hw.getJSONArray("tasks"))) {
				known |= t.getInt("id") == task;
			}
			if (!known) {
				return refuse("1", "没有该任务");
			}
			if (finished(hw, student, task) != null) {
				return refuse("5", "该任务已完成");
			}
			hw.getJSONArray("finished").put(new JSONObject().put("studentId", student).put("taskid", task).put("time", now()));
			return ok("r", new JSONObject().put("ratio", ratio(hw, student)));
		}
		case "smsToUser": {
			List<String> to = list(q.param("userIds"));
			String content = q.param("content");
			if (to.isEmpty() || content == null || content.trim().isEmpty()) {
				return refuse("3", to.isEmpty() ? "请选择接收人" : "短信内容不能为空");
			}
			if (!s.seed.has("homeworkSms")) {
				s.seed.put("homeworkSms", new JSONArray());
			}
			s.seed.getJSONArray("homeworkSms").put(new JSONObject().put("from", u.getString("id")).put("userIds", new JSONArray(to))
					.put("content", content + "【" + q.param("username") + "】").put("plantime", q.param("plantime")));
			return ok("r", new JSONObject().put("count", to.size()));
		}
		default:
			return refuse("9", "不支持的操作");
		}
	}

	/** The homework as AndroidBeanHomework reads it. */
	private static JSONObject bean(StandInServer s, JSONObject h, JSONObject u) throws JSONException {
		return new JSONObject().put("id", h.getInt("id")).put("courseName", h.getString("courseName")).put("title", h.getString("title"))
				.put("remark", h.getString("remark")).put("type", h.getString("type")).put("needFinishTime", time(h.getString("needFinishTime")))
				.put("teacherid", h.getString("teacherid")).put("teacherName", byId(s, h.getString("teacherid")).getString("name"))
				.put("studentCount", h.getJSONArray("students").length()).put("readedStudentCount", h.getJSONObject("reads").length())
				.put("attCount", h.getString("attFiles").isEmpty() ? 0 : 1).put("canEdit", h.getString("teacherid").equals(u.getString("id")))
				.put("musicFiles", h.getString("musicFiles")).put("picFiles", h.getString("picFiles")).put("attFiles", h.getString("attFiles"));
	}

	/** A student of a homework, with the keys of both its readers (detail row and progress row). */
	private static JSONObject studentRow(StandInServer s, JSONObject h, JSONObject st, int ratio) throws JSONException {
		String cls = st.getString("class");
		String fed = null;
		int times = 0;
		for (JSONObject r : each(s.seed.getJSONObject("homework").getJSONArray("replies"))) {
			if (r.getInt("homeworkId") == h.getInt("id") && r.getString("studentId").equals(st.getString("id"))) {
				times++;
				fed = r.getString("sendUserType").equals("教师") ? fed : r.getString("sendTime");
			}
		}
		String read = h.getJSONObject("reads").optString(st.getString("id"), null);
		JSONObject row = new JSONObject().put("studentId", st.getString("id")).put("studentName", st.getString("name"))
				.put("status", new String[] { "已完成", "进行中", "未开始" }[Integer.parseInt(status(ratio)) - 1]).put("clsid", cls)
				.put("comunicateTimes", times).put("homeworkId", h.getInt("id")).put("ratio", ratio);
		for (JSONObject g : each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(cls)) {
					row.put("clsname", c.getString("name"));
				}
			}
		}
		return row.put("recentReadTime", read == null ? 0 : time(read)).put("recentFeedbackTime", fed == null ? 0 : time(fed));
	}

	/** A teacher's own homework, or the homework sent to a parent's child; newest first. */
	private static List<JSONObject> visible(StandInServer s, JSONObject u, boolean teacher) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : homeworks(s)) {
			if (canSee(s, h, u, teacher)) {
				out.add(h);
			}
		}
		return out;
	}

	private static boolean canSee(StandInServer s, JSONObject h, JSONObject u, boolean teacher) throws JSONException {
		return h != null && (teacher ? h.getString("teacherid").equals(u.getString("id"))
				: contains(h.getJSONArray("students"), u.optString("child")));
	}

	/** All homework, newest (highest id) first. */
	private static List<JSONObject> homeworks(StandInServer s) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : each(s.seed.getJSONObject("homework").getJSONArray("homeworks"))) {
			out.add(h);
		}
		out.sort((a, b) -> b.optInt("id") - a.optInt("id"));
		return out;
	}

	private static JSONObject homework(StandInServer s, String id) throws JSONException {
		for (JSONObject h : homeworks(s)) {
			if (String.valueOf(h.getInt("id")).equals(id)) {
				return h;
			}
		}
		return null;
	}

	private static List<String> inClass(StandInServer s, JSONObject h, String cls) throws JSONException {
		List<String> out = new ArrayList<>();
		for (String st : list(h.getJSONArray("students"))) {
			if (byId(s, st).getString("class").equals(cls)) {
				out.add(st);
			}
		}
		return out;
	}

	/** The share (percent) of a homework's tasks that a student has finished, at most 100. */
	private static int ratio(JSONObject h, String student) throws JSONException {
		int sum = 0;
		for (JSONObject t : each(h.getJSONArray("tasks"))) {
			sum += finished(h, student, t.getInt("id")) == null ? 0 : t.getInt("taskaccountsfor");
		}
		return Math.min(sum, 100);
	}

	/** "1" finished, "2" begun, "3" not begun: the app's finishremark filter values. */
	private static String status(int ratio) {
		return ratio >= 100 ? "1" : ratio > 0 ? "2" : "3";
	}

	private static String finished(JSONObject h, String student, int task) throws JSONException {
		for (JSONObject f : each(h.getJSONArray("finished"))) {
			if (f.getString("studentId").equals(student) && f.getInt("taskid") == task) {
				return f.getString("time");
			}
		}
		return null;
	}

	private static int nextId(Iterable<JSONObject> rows) throws JSONException {
		int max = 0;
		for (JSONObject r : rows) {
			max = Math.max(max, r.getInt("id"));
		}
		return max + 1;
	}

	private static List<String> list(JSONArray a) throws JSONException {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getString(i));
		}
		return out;
	}

	private static List<String> list(String commaList) {
		List<String> out = new ArrayList<>();
		for (String v : commaList == null ? new String[0] : commaList.split(",")) {
			if (!v.trim().isEmpty()) {
				out.add(v.trim());
			}
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(date);
		}
	}
}
