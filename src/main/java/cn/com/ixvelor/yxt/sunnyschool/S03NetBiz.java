/*
 * Runs one sun request listing the videos the user may watch. The constructor builds the signed
 * request for the caller's apiurl; run blocks on the post, and iposttoserver is called back on
 * this thread.
 */
package cn.com.ixvelor.yxt.sunnyschool;

import cn.com.ixvelor.yxt.network2015.APIPostToServerBean;
import cn.com.ixvelor.yxt.network2015.PostToServer;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

/**
 * 阳光校园直播列表：向通用API接口请求用户可看的视频(mobile.video, entry sun)，start()在本线程中请求
 * <p>
 * jsonvalues are the user id and the user's roles, in that order. The reply's body[0].sunVedios
 * lists the videos; msgcode 1001 means the user has not subscribed.
 */
public class S03NetBiz extends Thread {

	private PostToServer pts;

	/**
	 * The values map by position to userid and userrole.
	 */
	public S03NetBiz(String apiurl, String[] jsonvalues, iPostToServer iposttoserver) {
		super();
		APIPostToServerBean bean = new APIPostToServerBean(apiurl, "mobile.video", "sun",
				new String[] { "userid", "userrole" }, jsonvalues);
		pts = new PostToServer(bean, iposttoserver);
	}

	public void run() {
		pts.getBackData();
	}
}
