/*
 * Stand-in for the file server (not the real service): fileuploadUUID.php takes a multipart POST
 * (topssdk UploadUtil) and answers the new file's id as plain text; filedownload_image.php?FileId=<id>
 * gives the stored bytes back (WebFileServer, PhotoLoader). Files live in memory, under the state key
 * "files" (id to Base64).
 */
package stand;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class FileStandIn {

	public static void install(StandInServer s) {
		s.route("/fileuploadUUID.php", q -> {
			String id = UUID.randomUUID().toString().replace("-", "");
			files(s).put(id, Base64.getEncoder().encodeToString(filePart(q)));
			return id;
		});
		s.route("/filedownload_image.php", q -> {
			String data = files(s).optString(String.valueOf(q.param("FileId")), null);
			if (data == null) {
				throw new IllegalArgumentException("no file " + q.param("FileId"));
			}
			return Base64.getDecoder().decode(data);
		});
	}

	private static JSONObject files(StandInServer s) throws Exception {
		if (!s.seed.has("files")) {
			s.seed.put("files", new JSONObject());
		}
		return s.seed.getJSONObject("files");
	}

	/** The content of the first part of a multipart/form-data body. */
	private static byte[] filePart(StandInServer.Request q) {
		String boundary = "--" + q.contentType.substring(q.contentType.indexOf("boundary=") + 9);
		String body = new String(q.body, StandardCharsets.ISO_8859_1);
		int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4;
		int end = body.indexOf("\r\n" + boundary, start);
		return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}
}
