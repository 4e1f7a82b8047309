package cn.com.ixvelor.yxt.network2015.interfaces;

/**
 * 向API接口post的结果回调，在请求线程上调用
 */
public interface iPostToServer {
	/**
	 * Called for status 200 only, with the reply body.
	 */
	public abstract void onBack_OK(String result);

	/**
	 * Called last on every request: the HTTP status (-1 when the request failed on the network)
	 * and the reply body, null when there is none.
	 */
	public abstract void onEnd(int statusCode, String result);
}
