/*
 * Serializable bean for one leave request; every field is a String, set and read through plain
 * getters and setters. Being Serializable lets the whole request travel as one extra and be
 * rebuilt on the other side. No setter validates its input, so only the code that writes these
 * fields keeps the meanings given in the field comments.
 */
package cn.com.ixvelor.entity;

import java.io.Serializable;

/**
 * 请假条: one leave request, passed between the leave lists and the leave form as an extra.
 */
public class Receipt implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialised requests readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	//学生名
	private String rolename;
	//申请时间
	private String createTime;
	/**
	 * The leave period stays as text, and nothing here parses it or checks that dateFrom comes
	 * before dateTo.
	 */
	private String dateFrom;
	private String dateTo;
	//请假类型
	private String checkType1;
	//批复: 1 同意, 2 不同意
	private String checkType2;
	//请假理由
	private String content;
	//是否已读
	private String content3;
	//批复内容
	private String content_t;
	//家长手机号
	private String userid;
	//p 家长, t 老师
	private String role;
	//null 新申请, 0 未批复, 1+批复
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public String getCheckType1() {
		return checkType1;
	}

	public void setCheckType1(String checkType1) {
		this.checkType1 = checkType1;
	}

	public String getCheckType2() {
		return checkType2;
	}

	public void setCheckType2(String checkType2) {
		this.checkType2 = checkType2;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent3() {
		return content3;
	}

	public void setContent3(String content3) {
		this.content3 = content3;
	}

	public String getContent_t() {
		return content_t;
	}

	public void setContent_t(String content_t) {
		this.content_t = content_t;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Any string is accepted, including null, which by the field comment marks a new request.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
