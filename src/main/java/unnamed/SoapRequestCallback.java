/*
 * Chains a follow-up request onto a finished one. When endRequest fires, the result is ignored,
 * the target listener is installed on the SoapManager singleton, and the stored method name and
 * request id are sent. An error only shows a short toast and never reaches the target listener.
 */
package unnamed;

import android.widget.Toast;

import com.surfingeyes.soap.SoapManager;
import com.surfingeyes.soap.listener.SoapListener;

/**
 * soap异步请求的回调
 *
 */
public final class SoapRequestCallback implements SoapListener {

	public SoapRequestCallback(SoapManager manager, SoapListener target, String methodName, int type) {
		this.manager = manager;
		this.listener = target;
		this.message = methodName;
		this.requestId = type;
	}

	final SoapManager manager;
	final SoapListener listener;
	final String message;
	final int requestId;

	@Override
	public final void startRequest() {

	}

	@Override
	public final void endRequest(Object result) {
		// The target listener is set before sendRequest so that it receives this second request's
		// outcome.
		SoapManager.getInstance().setListener(listener);
		SoapManager.getInstance().sendRequest(message, requestId);
	}

	@Override
	public final void error(int code, String msg) {
		Toast.makeText(SoapManager.mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
