/*
 * Holds one student's result for a single test, filled from a server JSON row by fromJson and
 * turned into a string map for display by toDataMap. The istk flag given to fromJson decides which
 * JSON keys supply the score and the class and grade ranks, and it is stored as tongkao. When the
 * flag is set, fromJson also reads one score per listed course into courseScore. toDataMap then
 * checks tongkao again to decide whether those scores appear under courseDetail.
 */
package cn.com.evdevan.android.grade.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AndroidBeanTestStudentDetail {

	private String studentId;
	private String studentNum;
	private String studentName;
	private String scoreIn100;
	private String classNum;
	private String classStdNum;
	private String gradeNum;
	private String gradeStdNum;
	private String classStdScore;
	private String gradeStdScore;

	/**
	 * A TreeMap keeps course names in natural String order, so courseDetail lists courses sorted
	 * by name, not in the order they were given to fromJson.
	 */
	private Map<String, String> courseScore = new TreeMap<String, String>();

	private boolean tongkao;

	/**
	 * The map gets the keys id, studentName, scoreIn100, stuDetail and courseDetail; course lines
	 * are filled in only when tongkao is true.
	 */
	public HashMap<String, Object> toDataMap() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("id", studentId);
		result.put("studentName", studentName);
		// For a score of 87 and class rank 5 the value reads 成绩：87；班级名次：5. A null score or rank is
		// concatenated as the text null.
		result.put("scoreIn100", "成绩：" + scoreIn100 + "；班级名次：" + classNum);
		// A score of -1 marks an absent student and replaces the whole entry, showing the rank as
		// a dash.
		if ("-1".equals(scoreIn100))
			result.put("scoreIn100", "成绩：缺考；班级名次：-");

		String stuDetail = "";

		if (classStdNum != null && !"".equals(classStdNum))
			stuDetail += "班级标准名次：" + classStdNum + "\n";
		if (gradeNum != null && !"".equals(gradeNum)) {
			stuDetail += "年级排名：" + gradeNum + "\n";
		}
		if (gradeStdNum != null && !"".equals(gradeStdNum))
			stuDetail += "年级标准名次：" + gradeStdNum + "\n";
		if (classStdScore != null && !"".equals(classStdScore))
			stuDetail += "班级标准分：" + classStdScore + "\n";
		if (gradeStdScore != null && !"".equals(gradeStdScore)) {
			stuDetail += "年级标准分：" + gradeStdNum + "\n";
		}
		result.put("stuDetail", "");

		// Without tongkao the course entry is an empty string, and the method returns before
		// touching courseScore.
		if (!isTongkao()) {
			result.put("courseDetail", "");
			return result;
		} else {
			String courseDetail = "";
			// With courseScore {A=90, B=85} the loop yields A：90 then B：85, each followed by a
			// newline.
			Set<String> keys = courseScore.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String tmpK = it.next();
				String tmpV = courseScore.get(tmpK);
				courseDetail += tmpK + "：" + tmpV + "\n";
			}
			result.put("courseDetail", courseDetail);
		}

		return result;
	}

	/**
	 * courses is split only when istk is true, so it must be non-null in that case and is ignored
	 * otherwise.
	 */
	public static AndroidBeanTestStudentDetail fromJson(TopsJSonObject json,
			boolean istk, String courses) {
		AndroidBeanTestStudentDetail result = new AndroidBeanTestStudentDetail();
		result.setTongkao(istk);
		result.setStudentId(json.getTopsString("studentId"));
		result.setStudentNum(json.getTopsString("studentNum"));
		result.setStudentName(json.getTopsString("studentName"));
		// With istk the score comes from totalScore and the ranks from classSort and gradeSort;
		// without it they come from scoreIn100, classNum and gradeNum.
		if (istk)
			result.setScoreIn100(json.getTopsString("totalScore"));
		else
			result.setScoreIn100(json.getTopsString("scoreIn100"));
		if (istk)
			result.setClassNum(json.getTopsString("classSort"));
		else
			result.setClassNum(json.getTopsString("classNum"));
		if (istk)
			result.setGradeNum(json.getTopsString("gradeSort"));
		else
			result.setGradeNum(json.getTopsString("gradeNum"));
		result.setClassStdNum(json.getTopsString("classStdNum"));
		result.setGradeStdNum(json.getTopsString("gradeStdNum"));
		result.setClassStdScore(json.getTopsString("classStdScore"));
		result.setGradeStdScore(json.getTopsString("gradeStdScore"));

		// Each comma-separated name is both the map key and the JSON key that is read, with no
		// trimming. "A,B" stores A and B, but "A, B" looks up " B" with its leading space. A
		// repeated name keeps the last put.
		if (istk) {
			String[] cs = courses.split(",");
			for (int i = 0; i < cs.length; i++) {
				result.getCourseScore().put(cs[i], json.getTopsString(cs[i]));
			}
		}

		return result;
	}

	public boolean isTongkao() {
		return tongkao;
	}

	public void setTongkao(boolean tongkao) {
		this.tongkao = tongkao;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getScoreIn100() {
		return scoreIn100;
	}

	public void setScoreIn100(String scoreIn100) {
		this.scoreIn100 = scoreIn100;
	}

	public String getClassNum() {
		return classNum;
	}

	public void setClassNum(String classNum) {
		this.classNum = classNum;
	}

	public String getClassStdNum() {
		return classStdNum;
	}

	public void setClassStdNum(String classStdNum) {
		this.classStdNum = classStdNum;
	}

	public String getGradeNum() {
		return gradeNum;
	}

	public void setGradeNum(String gradeNum) {
		this.gradeNum = gradeNum;
	}

	public String getGradeStdNum() {
		return gradeStdNum;
	}

	public void setGradeStdNum(String gradeStdNum) {
		this.gradeStdNum = gradeStdNum;
	}

	public String getClassStdScore() {
		return classStdScore;
	}

	public void setClassStdScore(String classStdScore) {
		this.classStdScore = classStdScore;
	}

	public String getGradeStdScore() {
		return gradeStdScore;
	}

	public void setGradeStdScore(String gradeStdScore) {
		this.gradeStdScore = gradeStdScore;
	}

	public Map<String, String> getCourseScore() {
		return courseScore;
	}

	/**
	 * Passing an unsorted map here loses the sorted order of the courseDetail lines.
	 */
	public void setCourseScore(Map<String, String> courseScore) {
		this.courseScore = courseScore;
	}

}
