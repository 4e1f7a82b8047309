/*
 * Wraps one order request in a thread. The constructor builds the request bean from the URL, three
 * fixed field names and the caller's values. run then hands that bean and the callback to a
 * PostToServer.
 */
package cn.com.ixvelor.yxt.forpaybiz;

import cn.com.ixvelor.yxt.network2015.APIPostToServerBean;
import cn.com.ixvelor.yxt.network2015.PostToServer;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

public class C_NetBiz extends Thread
{

	private APIPostToServerBean apiposttoserverbean;
	private PostToServer pts;

	public C_NetBiz(String apiurl, String[] jsonvalues,
			iPostToServer iposttoserver) {

		super();
		apiposttoserverbean = new APIPostToServerBean(apiurl, "mobile.busi",
				"order", new String[] { "userid", "product", "invaliddate" },
				jsonvalues);

		pts = new PostToServer(apiposttoserverbean, iposttoserver);
	}

	public void run() {
		// This runs on a separate thread only when start is called; calling run directly does the
		// work on the caller's thread.
		pts.getBackData();
	}

}
