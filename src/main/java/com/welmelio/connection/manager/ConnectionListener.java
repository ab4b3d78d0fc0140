package com.welmelio.connection.manager;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of an HttpConnection, all on the main thread: start, header, response, then complete
 * or error, then finish.
 */
public interface ConnectionListener {

	void onConnectionStart(String url);

	void onConnectionHeader(String url, Map<String, List<String>> headers);

	void onConnectionResponse(String response, int code);

	void onConnectionComplete(String url, Object entity);

	void onConnectionError(String url, Exception ex, int errorCode);

	void onConnectionFinish(String url);
}
