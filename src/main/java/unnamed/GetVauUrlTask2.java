/*
 * A Runnable that holds a listener and a VAU-address request. When run, it fetches the handler
 * from SoapManager's static accessor, attaches the listener, and then issues the request, so the
 * listener is set before the call starts.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.bean.GetVauUrlReq;
import com.surfingeyes.soap.listener.SoapListener;

/** 设置监听器并提交获取VAU地址的请求. **/
public final class GetVauUrlTask2 implements Runnable {
	final SoapManager manager;
	final SoapListener listener;
	final GetVauUrlReq request;

	public GetVauUrlTask2(final SoapManager manager,
			final SoapListener listener, final GetVauUrlReq request) {
		this.manager = manager;
		this.listener = listener;
		this.request = request;
	}

	@Override
	public final void run() {
		SoapManager.getVauUrlHandler().setSoapListener(listener);
		SoapManager.getVauUrlHandler().getVauUrl(request);
	}
}
