/*
 * A Runnable that stores only a listener. When run, it attaches the listener to SoapManager's
 * static simple-request handler and then calls execute, which takes no arguments.
 */
package unnamed;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

/** 设置监听器并执行无参数的请求. **/
public final class ListenerTask implements Runnable {
	final SoapManager manager;
	final SoapListener listener;

	public ListenerTask(final SoapManager manager,
			final SoapListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run() {
		SoapManager.getSimpleRequestHandler().setSoapListener(listener);
		SoapManager.getSimpleRequestHandler().execute();
	}
}
