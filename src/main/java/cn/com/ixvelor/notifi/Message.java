/*
 * Serializable carrier for push and chat messages, filled through setters. Scalar fields are
 * stored as given. Each of the four list setters splits one separated string into an ArrayList, so
 * callers pass the joined text and read items back by index. The lists stay null until their
 * setter runs.
 */
package cn.com.ixvelor.notifi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 推送与聊天的消息
 * <p>
 * One push may carry several notices: content, url, from and to each hold one item per notice,
 * separated by "#p#" and paired by position, so that item i of each list belongs to notice i.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * String.split treats this as a regex, but it has no special characters, so it matches the
	 * literal text.
	 */
	private static final String SEPARATOR = "#p#";

	private String type;
	private String mobile;
	private String result;
	private String model;
	private String password;
	private String userid;
	private String sendtime;
	private ArrayList<String> content;
	private ArrayList<String> url;
	private ArrayList<String> from;
	private ArrayList<String> to;

	/** Splits on the separator, keeping empty items so that the lists stay paired. */
	private static ArrayList<String> split(String s) {
		// The limit -1 keeps empty and trailing items: "a#p##p#c" gives [a, , c] and "a#p#" gives
		// [a, ]. The default limit would drop the trailing empty item and unpair the lists. A null
		// s throws NullPointerException, so the list setters need non-null input.
		return new ArrayList<String>(Arrays.asList(s.split(SEPARATOR, -1)));
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public ArrayList<String> getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = split(content);
	}

	public ArrayList<String> getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = split(url);
	}

	public ArrayList<String> getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = split(from);
	}

	public ArrayList<String> getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = split(to);
	}
}
