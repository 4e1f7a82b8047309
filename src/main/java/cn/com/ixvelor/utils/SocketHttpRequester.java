/*
 * Sends a url-encoded form POST over HttpURLConnection and returns the whole reply body as bytes.
 * The body is built first and then written. The reply is read only after a 200 status.
 */
package cn.com.ixvelor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单方式提交请求
 */
public class SocketHttpRequester {

	/**
	 * Posts params as a url-encoded form in the given encoding and returns the reply's body; a
	 * status other than 200 throws.
	 */
	public static byte[] post(String path, Map<String, String> params, String encode) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A separator goes before every pair but the first, giving a=1&b=2.
			if (form.length() > 0) {
				form.append('&');
			}
			// Null values become empty, so the pair reads key=.
			String value = entry.getValue() == null ? "" : entry.getValue();
			// Key and value are both encoded in the caller's charset; with UTF-8, x y becomes x+y.
			form.append(URLEncoder.encode(entry.getKey(), encode)).append('=').append(URLEncoder.encode(value, encode));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The header names the charset, so the server decodes with the same one used above.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes(encode));
		out.close();
		// getResponseCode sends the request and waits for the reply.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + path);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads to the end of the stream, so the whole body is held in memory.
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toByteArray();
	}
}
