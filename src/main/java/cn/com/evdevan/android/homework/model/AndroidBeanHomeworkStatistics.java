/*
 * Holds summary counts for one homework: the total, how many finished and how many not begun,
 * together with its title. fromJson copies them from a TopsJSonObject.
 */
package cn.com.evdevan.android.homework.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

public class AndroidBeanHomeworkStatistics {
	private String title;
	private int homeworkid;
	private int all;
	private int finish;
	private int notbegin;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getHomeworkid() {
		return homeworkid;
	}
	public void setHomeworkid(int homeworkid) {
		this.homeworkid = homeworkid;
	}
	public int getAll() {
		return all;
	}
	public void setAll(int all) {
		this.all = all;
	}
	public int getFinish() {
		return finish;
	}
	public void setFinish(int finish) {
		this.finish = finish;
	}
	public int getNotbegin() {
		return notbegin;
	}
	public void setNotbegin(int notbegin) {
		this.notbegin = notbegin;
	}
	
	
	/**
	 * Every count falls back to -1 rather than 0. A caller can therefore tell a missing figure
	 * from a real zero, but must exclude -1 before doing sums or percentages.
	 */
	public static AndroidBeanHomeworkStatistics fromJson(TopsJSonObject j){
		AndroidBeanHomeworkStatistics result = new AndroidBeanHomeworkStatistics();
		result.title = j.getTopsString("title");
		result.homeworkid = j.getTopsInt("homeworkId", -1);
		result.all = j.getTopsInt("all", -1);
		result.finish = j.getTopsInt("finish", -1);
		result.notbegin = j.getTopsInt("notbegin", -1);
		return result;
	}
}
