package Api;

import android.os.Handler;
import android.os.Looper;

import drawpath.ApplicationStart;
import drawpath.Statics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * One HTTP request to the game server (Statics.HOST when url is null) or to a full url. The work
 * runs on the application's shared executor; the reply is parsed as JSON and handed to the
 * listener on the main thread.
 */
public class Request {
	private final String url;
	private final String path;
	private final RequestListener listener;
	private final boolean isPost;

	public Request(String url, RequestListener listener) {
		this(url, null, listener, false);
	}

	/**
	 * With isPost, get(body) sends body as a form POST to path; otherwise it is sent as path's
	 * query.
	 */
	public Request(String url, String path, RequestListener listener, boolean isPost) {
		this.url = url;
		this.path = path;
		this.listener = listener;
		this.isPost = isPost;
	}

	private String base() {
		return url != null ? url : Statics.HOST;
	}

	/**
	 * Without a path, a GET of the base followed by pathAndQuery (e.g. "players/42?page=1").
	 */
	public void get(String param) {
		if (path == null) {
			send(base() + param, null, null, listener);
		}
		else if (isPost) {
			send(base() + path, "application/x-www-form-urlencoded; charset=UTF-8", param.getBytes(StandardCharsets.UTF_8), listener);
		}
		else {
			send(base() + path + "?" + param, null, null, listener);
		}
	}

	/**
	 * A GET of the base followed by the given query parts, e.g. "?k=1&uId=2".
	 */
	public void execute(String... params) {
		StringBuilder sb = new StringBuilder(base());
		for (String p : params) {
			sb.append(p);
		}
		send(sb.toString(), null, null, listener);
	}

	/**
	 * A GET when body is null, else a POST of body with the given content type.
	 */
	static void send(final String address, final String contentType, final byte[] body, final RequestListener listener) {
		ApplicationStart.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				String error = null;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
					try {
					con.setConnectTimeout(15000);
					con.setReadTimeout(30000);
					if (body != null) {
						con.setRequestMethod("POST");
						con.setDoOutput(true);
						con.setRequestProperty("Content-Type", contentType);
						con.setFixedLengthStreamingMode(body.length);
						OutputStream out = con.getOutputStream();
						out.write(body);
						out.close();
					}
					int code = con.getResponseCode();
					InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0; ) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					con.disconnect();
					String text = buf.toString("UTF-8");
					try {
						json = new JSONObject(text);
					} catch (Exception e) {
						error = code < 400 ? e.getMessage() : "HTTP " + code;
					}
					} finally {
						con.disconnect();
					}
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				final JSONObject result = json;
				final String message = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (result != null) {
							listener.onResponse(result);
						}
						else {
							listener.onError(message);
						}
					}
				});
			}
		});
	}
}
