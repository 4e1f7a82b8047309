/*
 * A Runnable that holds a listener and an MP-list request. When run, it fetches the handler from
 * SoapManager's static accessor, attaches the listener, and only then issues the request, so the
 * listener is set before the call starts.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.bean.GetMpListReq;
import com.surfingeyes.soap.listener.SoapListener;

/** 设置监听器并提交获取MP列表的请求. **/
public final class GetMpListTask2 implements Runnable {
	final SoapManager manager;
	final SoapListener listener;
	final GetMpListReq request;

	public GetMpListTask2(final SoapManager manager,
			final SoapListener listener, final GetMpListReq request) {
		this.manager = manager;
		this.listener = listener;
		this.request = request;
	}

	@Override
	public final void run() {
		SoapManager.getMpListHandler().setSoapListener(listener);
		SoapManager.getMpListHandler().getMpList(request);
	}
}
