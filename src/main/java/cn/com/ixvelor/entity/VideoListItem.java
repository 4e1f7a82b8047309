/*
 * Mutable bean for one live-video entry, filled and read only through setters and getters, with no
 * checks. The open window is held twice, as the text openstarttime and openendtime and as the
 * numbers ftime and ttime. Nothing here keeps the two forms in step.
 */
package cn.com.ixvelor.entity;

/**
 * One campus video of the live list: where and when it is open and its stream address. ftime and
 * ttime are the opening hours as HHmm numbers (-1 when not given).
 */
public class VideoListItem {
	private String id;
	private String showtime;
	private String schoolid;
	private String schoolname;
	private String classname;
	private String filepath;
	private String openstarttime;
	private String openendtime;
	private String mptype;
	/**
	 * As HHmm numbers, 7:05 is 705 and 17:30 is 1730, so plain integer comparison orders times
	 * within one day.
	 */
	private int ftime;
	private int ttime;
	/**
	 * Only set from outside; nothing here derives it from the opening hours.
	 */
	private boolean active;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getOpenstarttime() {
		return openstarttime;
	}

	public void setOpenstarttime(String openstarttime) {
		this.openstarttime = openstarttime;
	}

	public String getOpenendtime() {
		return openendtime;
	}

	public void setOpenendtime(String openendtime) {
		this.openendtime = openendtime;
	}

	public String getMptype() {
		return mptype;
	}

	public void setMptype(String mptype) {
		this.mptype = mptype;
	}

	public int getFtime() {
		return ftime;
	}

	public void setFtime(int ftime) {
		this.ftime = ftime;
	}

	public int getTtime() {
		return ttime;
	}

	public void setTtime(int ttime) {
		this.ttime = ttime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
