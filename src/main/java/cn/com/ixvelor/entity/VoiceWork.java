/*
 * Mutable string bean for two kinds of rows: a homework item, and one student's result under it.
 * Both kinds share these fields, and only the fields the parsing list sets carry meaning. Every
 * value, including score, rank and dates, is kept as text with no checks.
 */
package cn.com.ixvelor.entity;

/**
 * 英语口语作业：一篇作业，或一个学生在一篇作业下的成绩。temp1..temp3 随解析的列表而定（截止时间或名次、
 * 录音文件名或班级名、通过次数）。
 */
public class VoiceWork {
	private String id;
	private String title;
	private String content;
	private String date;
	/**
	 * Read temp1 to temp3 only together with the list that filled them, because the same field
	 * holds different data per list.
	 */
	private String temp1;
	private String temp2;
	private String temp3;
	private String currectTime;
	private String completion;
	private String type;
	/**
	 * score and completion are text, so sorting them numerically needs parsing first.
	 */
	private String score;
	private String rank;
	private String release;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public void setCurrectTime(String currectTime) {
		this.currectTime = currectTime;
	}

	public String getCompletion() {
		return completion;
	}

	public void setCompletion(String completion) {
		this.completion = completion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}
}
