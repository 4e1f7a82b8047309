/*
 * Adapts PostParamAndGetResult's callbacks to iPostToServer. A network error gives onEnd(-1,
 * null). A 200 gives onBack_OK and then onEnd. Any other status gives only onEnd with its code and
 * body. onEnd is therefore the one call every request ends with.
 */
package cn.com.ixvelor.yxt.network2015;

import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

/**
 * Posts an APIPostToServerBean and reports to iPostToServer: onBack_OK for 200, then onEnd with
 * the status (-1 on a network failure).
 */
public class PostToServer {

	private PostParamAndGetResult ppagr;

	public PostToServer(APIPostToServerBean bean, final iPostToServer iposttoserver) {
		ppagr = new PostParamAndGetResult(bean.keys, bean.vals, bean.url, new IpostResultCallBack() {
			@Override
			public void onNetErr() {
				iposttoserver.onEnd(-1, null);
			}

			@Override
			public void onBack_OK(int statusCode, String result) {
				// onBack_OK comes before onEnd, so work done in onEnd can rely on the body already
				// having been handled.
				iposttoserver.onBack_OK(result);
				iposttoserver.onEnd(statusCode, result);
			}

			@Override
			public void onBack_NOT_OK(int statusCode, String result) {
				// The body is still passed on, so the caller can read an error reply.
				iposttoserver.onEnd(statusCode, result);
			}
		});
	}

	/**
	 * Blocks until the reply arrives, so it must not be called on the UI thread.
	 */
	public void getBackData() {
		ppagr.getBackData();
	}
}
