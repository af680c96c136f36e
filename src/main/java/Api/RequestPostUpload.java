/*
 * Builds the whole multipart body in memory, with each text field as its own part and the file as
 * the last part, then hands it to Request.send. Request.send posts it on the shared executor and
 * gives the parsed JSON reply to the listener on the main thread. The file is read whole before
 * anything is sent.
 */
package Api;

import drawpath.Statics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads one file as a multipart/form-data POST to Statics.HOST + path, beside the text fields
 * given to execute as name/value pairs.
 */
public class RequestPostUpload {
	private final String path;
	private final String field;
	private final File file;
	private final RequestListener listener;

	public RequestPostUpload(String path, String field, File file, RequestListener listener) {
		this.path = path;
		this.field = field;
		this.file = file;
		this.listener = listener;
	}

	/**
	 * nameValues holds name, value, name, value... for the text fields.
	 */
	public void execute(String... nameValues) {
		String boundary = "----DPBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// Values are taken in pairs, so a trailing name with no value is skipped:
			// ("a","1","b") sends only a=1.
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n"
						+ nameValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			// The type is guessed from the file name's extension, and application/octet-stream is
			// used when none is known.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(Files.readAllBytes(file.toPath()));
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// A failure while building the body, such as an unreadable file, goes straight to the
			// listener on the calling thread, and nothing is sent.
			listener.onError(e.getMessage());
			return;
		}
		Request.send(Statics.HOST + path, "multipart/form-data; boundary=" + boundary, body.toByteArray(), listener);
	}
}
