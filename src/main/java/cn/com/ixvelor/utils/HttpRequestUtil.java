/*
 * Sends form text fields and files as one multipart POST through the shared CustomerHttpClient and
 * returns the reply as text.
 */
package cn.com.ixvelor.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 表单上传
 */
public class HttpRequestUtil {

	/**
	 * POSTs params and files as multipart/form-data and returns the reply text; a status other
	 * than 200 throws.
	 */
	public static String uploadFiles(String url, Map<String, String> params, FormFile[] files)
			throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values are sent as empty fields rather than skipped.
			builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), text);
		}
		for (FormFile f : files) {
			// Each part uses the FormFile's field, type and reported name, so a file stored as
			// x.tmp can be sent as photo.jpg.
			builder.addBinaryBody(f.parameterName, f.file, ContentType.create(f.contentType), f.filname);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
		// The body is read before the status check, which consumes the entity and puts the
		// server's reply text into the error message.
		String reply = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("upload " + response.getStatusLine().getStatusCode() + " " + reply);
		}
		return reply;
	}
}
