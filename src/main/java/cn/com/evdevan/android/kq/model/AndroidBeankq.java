/*
 * Holds one attendance record read from server JSON: an id, a video link, a time, a user name and
 * an in/out marker.
 */
package cn.com.evdevan.android.kq.model;

import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.Date;

/**
 * 考勤信息
 */
public class AndroidBeankq {
	   private int kqid; 
	   private String videoUrl;
	   private Date atttime;
	   private String username;
	   private String inout;
	public int getKqid() {
		return kqid;
	}

	public void setKqid(int kqid) {
		this.kqid = kqid;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public Date getAtttime() {
		return atttime;
	}

	public void setAtttime(Date atttime) {
		this.atttime = atttime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public static AndroidBeankq fromJson(TopsJSonObject obj) {
		AndroidBeankq result=new AndroidBeankq();
		   // A kqid read as -1, the default given here, makes fromJson return null, so lists built
		   // from it must skip nulls.
		   result.kqid=obj.getTopsInt("kqid", -1);
		   if (result.kqid==-1) result=null;
		   else {
			   result.videoUrl=obj.getTopsString("videoUrl");
			   // The time is read from a timestamp field, not a formatted string.
			   result.atttime=obj.getTopsDateTimeByTimestamp("atttime");
			   result.username=obj.getTopsString("username");
			   // The JSON key is inOut, while the field is inout.
			   result.setInout(obj.getTopsString("inOut"));
		   }
		   return result;
	}

	public String getInout() {
		return inout;
	}

	public void setInout(String inout) {
		this.inout = inout;
	}

}
