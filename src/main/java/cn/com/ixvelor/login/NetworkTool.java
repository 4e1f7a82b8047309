/*
 * Fetches a URL with an HTTP GET through the client from CustomerHttpClient and returns the body
 * as UTF-8 text, read line by line. The client's connection manager is shut down after the
 * request, whether it succeeded or failed.
 */
package cn.com.ixvelor.login;

import cn.com.ixvelor.utils.CustomerHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class NetworkTool {

	public NetworkTool() {

	}

	/**
	 * Returns the response body with a "\n" after every line, or an empty string when there is no
	 * entity. Protocol, encoding, state and I/O errors return null.
	 */
	public static String getContent(String url2) {
		StringBuilder sb = new StringBuilder();
		boolean isERR = false;
		HttpClient mhttpClient = CustomerHttpClient.getHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url2);
			HttpResponse response = mhttpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								entity.getContent(), "UTF-8"), 8192);
				String line = null;
				// readLine strips line terminators, so each line gets a "\n" added back. For
				// example, a body "a\r\nb" comes back as "a\nb\n".
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");

				}
				reader.close();
			}

		} catch (ClientProtocolException e) {
			isERR = true;
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			isERR = true;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			isERR = true;
			e.printStackTrace();
		} catch (IOException e) {
			isERR = true;
			e.printStackTrace();
		} finally {
			if (mhttpClient != null) {
				// Running in finally, this shutdown happens on both the success path and the error
				// path, after the body has been read or abandoned.
				mhttpClient.getConnectionManager().shutdown();
			}
		}
		// The flag lets callers tell a failure (null) apart from a response without an entity,
		// which returns the empty builder text.
		if (isERR) {
			return null;
		} else {
			return sb.toString();
		}

	}

}
