/*
 * A Runnable that stores a listener and an int argument. When run, it attaches the listener to
 * SoapManager's static int-request handler and then passes the value to request, in that order.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

/** 设置监听器并提交带整型参数的请求. **/
public final class IntRequestTask implements Runnable {
	final SoapManager manager;
	final SoapListener listener;
	final int value;

	public IntRequestTask(final SoapManager manager,
			final SoapListener listener, final int value) {
		this.manager = manager;
		this.listener = listener;
		this.value = value;
	}

	@Override
	public final void run() {
		SoapManager.getIntRequestHandler().setSoapListener(listener);
		SoapManager.getIntRequestHandler().request(value);
	}
}
