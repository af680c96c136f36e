package Api;

import org.json.JSONObject;

/**
 * Result of a Request: the reply parsed as JSON, or an error message. Called on the main thread.
 */
public interface RequestListener {
	void onResponse(JSONObject json);

	void onError(String error);
}
