/*
 * Runs one kqv video request against the address the caller supplies. The constructor builds the
 * signed request and the PostToServer; run blocks on the post, and the callbacks come on this
 * thread.
 */
package cn.com.ixvelor.yxt.network2015;

import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

/**
 * 视频考勤片段列表：向通用API接口请求一个学生的考勤视频(mobile.video, entry kqv)，start()在本线程中请求
 * <p>
 * jsonvalues are the student's user id and the school id, in that order. The reply's body holds
 * one {kqfromdate, kqtodate, rs} with a row per check-in and its clip (videoUrl, videoId).
 */
public class OpenVedioNetBiz extends Thread {

	private PostToServer pts;

	/**
	 * The caller passes apiurl, unlike APINetBiz, which reads address code 20 itself.
	 */
	public OpenVedioNetBiz(String apiurl, String[] jsonvalues, iPostToServer iposttoserver) {
		super();
		APIPostToServerBean bean = new APIPostToServerBean(apiurl, "mobile.video", "kqv",
				new String[] { "userid", "schoolid" }, jsonvalues);
		pts = new PostToServer(bean, iposttoserver);
	}

	public void run() {
		pts.getBackData();
	}
}
