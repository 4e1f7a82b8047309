/*
 * Stand-in for the school server's records (not the real service): scores (code 101:
 * ajaxMobileScore.do, actTblStudentTestPhone.do), attendance (ajaxKqQuery.do), open classrooms
 * (ajaxKqJiju.do), timetables (ajaxLoaderSchoolCourseInfo.do), recipes (ajaxNutritionQuery.do) and
 * the newest-record call of code 112 (openApiMsg.do). Every reply is computed from the seed keys
 * scoreTests, scoreExams, checkins, kqRules, timetables, openClasses and recipes, with the users and
 * classes of LoginStandIn; dates given as daysAgo count back from today.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SchoolRecordsStandIn {

	public static void install(StandInServer s) {
		s.route("/ajaxMobileScore.do", q -> scores(s, q));
		s.route("/actTblStudentTestPhone.do", q -> {
			JSONObject u = LoginStandIn.user(s, q);
			if (u == null) {
				return LoginStandIn.refuse("99", "请重新登录");
			}
			// The course list is a bare array of the courses tested in the user's grades.
			List<String> names = new ArrayList<>();
			for (JSONObject t : LoginStandIn.each(s.seed.getJSONArray("scoreTests"))) {
				if (!names.contains(t.getString("course")) && gradesOf(s, u).contains(t.getString("grade"))) {
					names.add(t.getString("course"));
				}
			}
			JSONArray a = new JSONArray();
			for (String n : names) {
				a.put(new JSONObject().put("name", n));
			}
			return a.toString();
		});
		s.route("/ajaxKqQuery.do", q -> attendance(s, q));
		s.route("/ajaxKqJiju.do", q -> {
			JSONObject u = LoginStandIn.user(s, q);
			if (u == null) {
				return LoginStandIn.refuse("99", "请重新登录");
			}
			JSONArray rooms = new JSONArray();
			for (JSONObject o : LoginStandIn.each(s.seed.getJSONArray("openClasses"))) {
				String day = o.has("daysAgo") ? day(o).format(DateTimeFormatter.BASIC_ISO_DATE) : o.getString("day");
				rooms.put(new JSONObject().put("id", o.getInt("id")).put("day", Integer.parseInt(day))
						.put("fromTime", o.getInt("fromTime")).put("toTime", o.getInt("toTime"))
						.put("clsName", className(s, o.getString("class"))).put("remark", o.optString("remark"))
						.put("url", s.base() + "/live/" + o.getInt("id")));
			}
			return LoginStandIn.ok("r", new JSONObject().put("liveOpenClasses", rooms));
		});
		s.route("/ajaxLoaderSchoolCourseInfo.do", q -> courseTable(s, q));
		s.route("/ajaxNutritionQuery.do", q -> {
			JSONObject u = LoginStandIn.user(s, q);
			if (u == null) {
				return LoginStandIn.refuse("99", "请重新登录");
			}
			String grade = q.param("orgid") != null ? q.param("orgid") : gradesOf(s, u).get(0);
			LocalDate from = LocalDate.parse(q.param("startdate"), DateTimeFormatter.BASIC_ISO_DATE);
			LocalDate to = LocalDate.parse(q.param("enddate"), DateTimeFormatter.BASIC_ISO_DATE);
			JSONArray rs = new JSONArray();
			for (JSONObject r : LoginStandIn.each(s.seed.getJSONArray("recipes"))) {
				if (r.getString("grade").equals(grade) && !day(r).isBefore(from) && !day(r).isAfter(to)) {
					rs.put(new JSONObject().put("orgid", grade).put("date", day(r).format(DateTimeFormatter.BASIC_ISO_DATE))
							.put("breakfast", r.getString("breakfast")).put("lunch", r.getString("lunch")));
				}
			}
			return LoginStandIn.ok("rs", rs);
		});
		s.route("/openApiMsg.do", q -> {
			// The newest record id of a kind (models) that the user (_userId) sees; 0 when none.
			JSONObject u = LoginStandIn.byId(s, String.valueOf(q.param("_userId")));
			int newest = 0;
			if (u != null && "attendanceRecord".equals(q.param("models"))) {
				for (JSONObject c : checkinsOf(s, studentsOf(s, u, null))) {
					newest = Math.max(newest, c.getInt("id"));
				}
			}
			return new JSONObject().put(q.param("models"), newest).toString();
		});
	}

	private static Object scores(StandInServer s, StandInServer.Request q) throws JSONException {
		JSONObject u = LoginStandIn.user(s, q);
		if (u == null) {
			return LoginStandIn.refuse("99", "请重新登录");
		}
		String method = q.param("method");
		String cls = q.param("classId") != null ? q.param("classId") : classesOf(s, u).get(0);
		String grade = gradeOf(s, cls);
		if ("ajaxGetTestByClassIdAndCourse".equals(method) || "ajaxGetTestTypeByClassId".equals(method)) {
			boolean exams = "ajaxGetTestTypeByClassId".equals(method);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject t : LoginStandIn.each(s.seed.getJSONArray(exams ? "scoreExams" : "scoreTests"))) {
				if (t.getString("grade").equals(grade) && (exams || t.getString("course").equals(q.param("course")))) {
					found.add(t);
				}
			}
			found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
			int size = Integer.parseInt(q.param("pagesize"));
			int page = Integer.parseInt(q.param("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
				list.put(exams ? examRow(s, found.get(i), cls) : testRow(s, u, found.get(i), cls));
			}
			return LoginStandIn.ok("r", new JSONObject().put(exams ? "testTypeList" : "testList", list)
					.put("totalRecordCount", found.size()));
		}
		if ("ajaxGetTestDetail".equals(method)) {
			JSONObject t = find(s, "scoreTests", q.param("testid"));
			if (t == null) {
				return LoginStandIn.refuse("2", "没有这次考试");
			}
			JSONArray students = new JSONArray();
			for (JSONObject st : studentsOf(s, u, null)) {
				String score = t.getJSONObject("scores").optString(st.getString("id"), null);
				if (score != null) {
					students.put(student(st).put("scoreIn100", score)
							.put("classNum", rank(s, t.getJSONObject("scores"), score, st.getString("class")))
							.put("gradeNum", rank(s, t.getJSONObject("scores"), score, null)));
				}
			}
			return LoginStandIn.ok("r", new JSONObject().put("students", students));
		}
		if ("ajaxGetTestTypeDetail".equals(method)) {
			JSONObject e = find(s, "scoreExams", q.param("typeId"));
			if (e == null) {
				return LoginStandIn.refuse("2", "没有这次统考");
			}
			JSONObject totals = totals(e);
			JSONArray students = new JSONArray();
			for (JSONObject st : studentsOf(s, u, cls)) {
				JSONObject sc = e.getJSONObject("scores").optJSONObject(st.getString("id"));
				if (sc != null) {
					String total = totals.getString(st.getString("id"));
					JSONObject row = student(st).put("totalScore", total)
							.put("classSort", rank(s, totals, total, cls)).put("gradeSort", rank(s, totals, total, null));
					for (String c : keys(sc)) {
						row.put(c, sc.getString(c));
					}
					students.put(row);
				}
			}
			return LoginStandIn.ok("r", new JSONObject().put("students", students));
		}
		return LoginStandIn.refuse("9", "不支持的操作");
	}

	private static JSONObject testRow(StandInServer s, JSONObject u, JSONObject t, String cls) throws JSONException {
		JSONObject scores = t.getJSONObject("scores");
		JSONObject row = new JSONObject().put("id", t.getString("id")).put("fldTestTitle", t.getString("title"))
				.put("fldCourseName", t.getString("course")).put("fldTestTime", millis(LocalDate.parse(t.getString("date"))));
		List<Double> c = values(s, scores, cls);
		List<Double> g = values(s, scores, null);
		row.put("fldAverageGrade", avg(c)).put("fldTopGrade", max(c)).put("fldLowestGrade", min(c)).put("fldMiddleGrade", mid(c))
				.put("fldAvgGradeTop30Percent", avg(c.subList(0, (c.size() * 3 + 9) / 10)))
				.put("fldAvgGradeLast30Percent", avg(c.subList(c.size() - (c.size() * 3 + 9) / 10, c.size())))
				.put("fldAvgTotal", avg(g)).put("fldMaxTotal", max(g)).put("fldMinTotal", min(g)).put("fldMiddelTotal", mid(g));
		if (u.has("child")) {
			row.put("fldCourseScore", scores.optString(u.getString("child"), ""));
		}
		return row;
	}

	private static JSONObject examRow(StandInServer s, JSONObject e, String cls) throws JSONException {
		JSONObject totals = totals(e);
		List<Double> c = values(s, totals, cls);
		List<Double> g = values(s, totals, null);
		return new JSONObject().put("id", e.getString("id")).put("fldTypeName", e.getString("name"))
				.put("fldCourse", String.join(",", toList(e.getJSONArray("courses"))))
				.put("fldTestTime", millis(LocalDate.parse(e.getString("date"))))
				.put("fldClassAvgScore", avg(c)).put("fldClassMaxScore", max(c)).put("fldClassMinScore", min(c))
				.put("fldClassMiddleScore", mid(c)).put("fldAvgTotal", avg(g)).put("fldMaxTotal", max(g))
				.put("fldMinTotal", min(g)).put("fldMiddelTotal", mid(g));
	}

	/** Each student's total of a 统考 over its courses, by student id. */
	private static JSONObject totals(JSONObject e) throws JSONException {
		JSONObject totals = new JSONObject();
		JSONObject scores = e.getJSONObject("scores");
		for (String id : keys(scores)) {
			double sum = 0;
			for (String c : keys(scores.getJSONObject(id))) {
				sum += Math.max(0, Double.parseDouble(scores.getJSONObject(id).getString(c)));
			}
			totals.put(id, num(sum));
		}
		return totals;
	}

	/** The scores present (not -1 for absent) of a class's students, or of all, highest first. */
	private static List<Double> values(StandInServer s, JSONObject scores, String cls) throws JSONException {
		List<Double> v = new ArrayList<>();
		for (String id : keys(scores)) {
			double x = Double.parseDouble(scores.getString(id));
			if (x >= 0 && (cls == null || cls.equals(LoginStandIn.byId(s, id).getString("class")))) {
				v.add(x);
			}
		}
		v.sort(Collections.reverseOrder());
		return v;
	}

	/** 1 + how many scored higher, among a class's students or all; "-" for an absent one. */
	private static String rank(StandInServer s, JSONObject scores, String score, String cls) throws JSONException {
		double x = Double.parseDouble(score);
		if (x < 0) {
			return "-";
		}
		int higher = 0;
		for (double y : values(s, scores, cls)) {
			higher += y > x ? 1 : 0;
		}
		return String.valueOf(higher + 1);
	}

	/** A figure over no scores is null, which leaves its field out of the reply. */
	private static String avg(List<Double> v) {
		double sum = 0;
		for (double x : v) {
			sum += x;
		}
		return v.isEmpty() ? null : num(sum / v.size());
	}

	private static String max(List<Double> v) {
		return v.isEmpty() ? null : num(v.get(0));
	}

	private static String min(List<Double> v) {
		return v.isEmpty() ? null : num(v.get(v.size() - 1));
	}

	private static String mid(List<Double> v) {
		int n = v.size();
		return n == 0 ? null : num(n % 2 == 1 ? v.get(n / 2) : (v.get(n / 2 - 1) + v.get(n / 2)) / 2);
	}

	private static String num(double x) {
		return new BigDecimal(x).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static Object attendance(StandInServer s, StandInServer.Request q) throws JSONException {
		JSONObject u = LoginStandIn.user(s, q);
		if (u == null) {
			return LoginStandIn.refuse("99", "请重新登录");
		}
		String method = q.param("method");
		if ("ajaxJybJSON_101QryKqDayLogOnIndex".equals(method)) {
			LocalDate from = LocalDate.parse(q.param("fromDate"));
			LocalDate to = LocalDate.parse(q.param("toDate"));
			JSONArray rs = new JSONArray();
			for (JSONObject st : studentsOf(s, u, q.param("classid"))) {
				StringBuilder times = new StringBuilder();
				StringBuilder flags = new StringBuilder();
				for (JSONObject c : checkinsOf(s, List.of(st))) {
					if (!day(c).isBefore(from) && !day(c).isAfter(to)) {
						times.append(times.length() == 0 ? "" : ",").append(c.getString("time"));
						flags.append("in".equals(c.getString("inOut")) ? '1' : '0');
					}
				}
				if (times.length() > 0) {
					rs.put(new JSONObject().put("userid", st.getString("id")).put("username", st.getString("name"))
							.put("checkdetail", times).put("inoutflag", flags));
				}
			}
			return LoginStandIn.ok("r", new JSONObject().put("rs", rs));
		}
		if ("ajaxJybJSON_014StatisticsKqByPhone".equals(method)) {
			String fd = q.param("fromDate");
			LocalDate d = fd == null || fd.isEmpty() ? LocalDate.now() : LocalDate.parse(fd);
			JSONObject rules = s.seed.getJSONObject("kqRules");
			int duty = 0, late = 0, early = 0;
			for (JSONObject st : studentsOf(s, u, q.param("classid"))) {
				int firstIn = -1, lastOut = -1;
				for (JSONObject c : checkinsOf(s, List.of(st))) {
					if (day(c).equals(d)) {
						int m = minutes(c.getString("time"));
						if ("in".equals(c.getString("inOut"))) {
							firstIn = firstIn < 0 ? m : Math.min(firstIn, m);
						} else {
							lastOut = Math.max(lastOut, m);
						}
					}
				}
				duty += firstIn >= 0 || lastOut >= 0 ? 1 : 0;
				late += firstIn > minutes(rules.getString("lateAfter")) ? 1 : 0;
				early += lastOut >= 0 && lastOut < minutes(rules.getString("earlyBefore")) ? 1 : 0;
			}
			return LoginStandIn.ok("r", new JSONObject().put("duty", "" + duty).put("late", "" + late).put("early", "" + early));
		}
		if ("ajaxJybJSON_002QryWeekKqDetail".equals(method)) {
			// One student's check-ins, by default of the last seven days.
			JSONObject st = q.param("studentid") != null ? LoginStandIn.byId(s, q.param("studentid")) : studentsOf(s, u, null).get(0);
			LocalDate to = q.param("toDate") != null ? LocalDate.parse(q.param("toDate")) : LocalDate.now();
			LocalDate from = q.param("fromDate") != null ? LocalDate.parse(q.param("fromDate")) : to.minusDays(6);
			JSONArray rs = new JSONArray();
			for (JSONObject c : checkinsOf(s, List.of(st))) {
				if (!day(c).isBefore(from) && !day(c).isAfter(to)) {
					rs.put(new JSONObject().put("kqid", c.getInt("id")).put("username", st.getString("name"))
							.put("inOut", c.getString("inOut"))
							.put("atttime", millis(day(c)) + minutes(c.getString("time")) * 60000L));
				}
			}
			return LoginStandIn.ok("r", new JSONObject().put("rs", rs));
		}
		return LoginStandIn.refuse("9", "不支持的操作");
	}

	private static Object courseTable(StandInServer s, StandInServer.Request q) throws JSONException {
		JSONObject u = LoginStandIn.user(s, q);
		if (u == null) {
			return LoginStandIn.refuse("99", "请重新登录");
		}
		JSONObject tables = s.seed.getJSONObject("timetables");
		if ("ajaxJybJSON_LoadTeacherCourseTable".equals(q.param("method"))) {
			JSONObject t = q.param("teacherid") != null ? LoginStandIn.byId(s, q.param("teacherid")) : u;
			if (t == null || !"教师".equals(t.getString("role"))) {
				return LoginStandIn.refuse("2", "没有该教师的课表");
			}
			JSONObject r = new JSONObject().put("teacherid", t.getString("id"));
			for (String cls : toList(t.getJSONArray("classes"))) {
				JSONArray days = tables.optJSONArray(cls);
				for (int d = 0; days != null && d < days.length(); d++) {
					JSONArray secs = days.getJSONArray(d);
					for (int p = 0; p < secs.length(); p++) {
						if (LoginStandIn.contains(t.getJSONArray("courses"), secs.getString(p))) {
							r.put("course" + (d + 1) + (p + 1), secs.getString(p)).put("cls" + (d + 1) + (p + 1), className(s, cls));
						}
					}
				}
			}
			return LoginStandIn.ok("r", r);
		}
		if ("ajaxJybJSON_LoadClassCourseTable".equals(q.param("method"))) {
			String cls = q.param("clsid") != null ? q.param("clsid") : classesOf(s, u).get(0);
			JSONArray days = tables.optJSONArray(cls);
			if (days == null) {
				return LoginStandIn.refuse("2", "该班级还没有课表");
			}
			JSONArray out = new JSONArray();
			for (int d = 0; d < days.length(); d++) {
				JSONArray secs = new JSONArray();
				for (String course : toList(days.getJSONArray(d))) {
					String teacher = teacherOf(s, cls, course);
					secs.put(teacher == null ? course : course + "/" + teacher);
				}
				out.put(new JSONObject().put("day", d + 1).put("secs", secs));
			}
			return LoginStandIn.ok("r", new JSONObject().put("clsid", cls).put("days", out));
		}
		return LoginStandIn.refuse("9", "不支持的操作");
	}

	/** The name of the teacher who teaches course in cls, or null. */
	private static String teacherOf(StandInServer s, String cls, String course) throws JSONException {
		for (JSONObject t : LoginStandIn.each(s.seed.getJSONArray("users"))) {
			if ("教师".equals(t.getString("role")) && LoginStandIn.contains(t.getJSONArray("classes"), cls)
					&& LoginStandIn.contains(t.getJSONArray("courses"), course)) {
				return t.getString("name");
			}
		}
		return null;
	}

	/** The classes a user sees: a teacher's own, a parent's child's, a student's. */
	private static List<String> classesOf(StandInServer s, JSONObject u) throws JSONException {
		if (u.has("child")) {
			return List.of(LoginStandIn.byId(s, u.getString("child")).getString("class"));
		}
		return u.has("classes") ? toList(u.getJSONArray("classes")) : List.of(u.getString("class"));
	}

	private static List<String> gradesOf(StandInServer s, JSONObject u) throws JSONException {
		List<String> grades = new ArrayList<>();
		for (String cls : classesOf(s, u)) {
			if (!grades.contains(gradeOf(s, cls))) {
				grades.add(gradeOf(s, cls));
			}
		}
		return grades;
	}

	/** The students a user sees, of one of the user's classes when cls is given: a parent's child only. */
	private static List<JSONObject> studentsOf(StandInServer s, JSONObject u, String cls) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		if (u.has("child")) {
			list.add(LoginStandIn.byId(s, u.getString("child")));
			return list;
		}
		List<String> mine = classesOf(s, u);
		for (JSONObject st : LoginStandIn.each(s.seed.getJSONArray("users"))) {
			if ("学生".equals(st.getString("role")) && mine.contains(st.getString("class"))
					&& (cls == null || cls.equals(st.getString("class")))) {
				list.add(st);
			}
		}
		return list;
	}

	private static List<JSONObject> checkinsOf(StandInServer s, List<JSONObject> students) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : LoginStandIn.each(s.seed.getJSONArray("checkins"))) {
			for (JSONObject st : students) {
				if (st.getString("id").equals(c.getString("user"))) {
					list.add(c);
				}
			}
		}
		return list;
	}

	private static JSONObject student(JSONObject st) throws JSONException {
		return new JSONObject().put("studentId", st.getString("id")).put("studentNum", st.getString("id"))
				.put("studentName", st.getString("name"));
	}

	private static JSONObject find(StandInServer s, String key, String id) throws JSONException {
		for (JSONObject o : LoginStandIn.each(s.seed.getJSONArray(key))) {
			if (o.getString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static String gradeOf(StandInServer s, String cls) throws JSONException {
		for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(cls)) {
					return g.getString("id");
				}
			}
		}
		return null;
	}

	private static String className(StandInServer s, String cls) throws JSONException {
		for (JSONObject g : LoginStandIn.each(s.seed.getJSONArray("grades"))) {
			for (JSONObject c : LoginStandIn.each(g.getJSONArray("classes"))) {
				if (c.getString("id").equals(cls)) {
					return c.getString("name");
				}
			}
		}
		return null;
	}

	private static LocalDate day(JSONObject o) throws JSONException {
		return LocalDate.now().minusDays(o.getInt("daysAgo"));
	}

	private static long millis(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static int minutes(String hm) {
		String[] p = hm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private static List<String> keys(JSONObject o) {
		List<String> list = new ArrayList<>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}

	private static List<String> toList(JSONArray a) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getString(i));
		}
		return list;
	}
}
