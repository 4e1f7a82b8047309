/*
 * Builds one DefaultHttpClient on first request and hands the same instance to every caller, such
 * as HttpRequestUtil's uploads. A pooled connection manager lets calls from several threads share
 * the client.
 */
package cn.com.ixvelor.utils;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 共享的HttpClient：一个进程一个，多线程安全
 */
public class CustomerHttpClient {

	private static DefaultHttpClient customerHttpClient;

	private CustomerHttpClient() {
	}

	/**
	 * synchronized, so two threads arriving together cannot each build a client; later calls
	 * return the stored one.
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			// 10 s to connect and 30 s of read silence before a request fails.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry schReg = new SchemeRegistry();
			// Only the http scheme on port 80 is registered, so requests go over plain sockets.
			schReg.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			PoolingClientConnectionManager conMgr = new PoolingClientConnectionManager(schReg);
			// At most 10 pooled connections to any one host at a time.
			conMgr.setDefaultMaxPerRoute(10);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}
}
