/*
 * A Runnable that stores a listener and a String argument. When run, it attaches the listener to
 * SoapManager's static string-request handler and then passes the value to request, in that order.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

/** 设置监听器并提交带字符串参数的请求. **/
public final class StringRequestTask implements Runnable {
	final SoapManager manager;
	final SoapListener listener;
	final String value;

	public StringRequestTask(final SoapManager manager,
			final SoapListener listener, final String value) {
		this.manager = manager;
		this.listener = listener;
		this.value = value;
	}

	@Override
	public final void run() {
		SoapManager.getStringRequestHandler().setSoapListener(listener);
		SoapManager.getStringRequestHandler().request(value);
	}
}
