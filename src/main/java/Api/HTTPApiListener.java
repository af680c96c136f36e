package Api;

/**
 * Result of a DPHTTPApi call: the parsed model, or an error message. Called on the main thread.
 */
public interface HTTPApiListener {
	void success(Object result);

	void failure(String error);
}
