/*
 * request() fires onConnectionStart on the calling thread, encodes the parameters there, and hands
 * the network work to a shared thread pool. The worker sends every later callback through
 * deliver(), which posts it to a main-looper Handler and runs it only while the run number it
 * carries still equals mRun. So cancel() or a newer request() silences all pending callbacks of an
 * earlier run. Method, URL, headers and format are read later on the worker, so they should be set
 * before request().
 */
package com.welmelio.connection.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP request run off the main thread. The listeners hear every step on the main thread; with
 * ResponseFormat.JSON the body is parsed with Gson into the class given to request. A non-2xx answer
 * or a body that does not parse is an error. Parameters go form-urlencoded in a POST body, or in the
 * query of a GET.
 */
public class HttpConnection {

	public enum Method { GET, POST }

	public enum ResponseFormat { JSON }

	/**
	 * Shared by all connections; it starts threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	protected Context mContext;
	protected String mUrl;
	private Method mMethod = Method.GET;
	private ResponseFormat mResponseFormat;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();
	private final List<ConnectionListener> mListeners = new ArrayList<ConnectionListener>();
	/** Each request and cancel moves this on, so callbacks of an earlier run are dropped. */
	private volatile int mRun;

	/** The proxy is not used: every caller passes null. */
	public HttpConnection(Context context, String proxy, String url, ConnectionListener listener) {
		mContext = context;
		mUrl = url;
		addConnectionListener(listener);
	}

	public HttpConnection(Context context, String proxy, String url, ResponseFormat format, ConnectionListener listener) {
		this(context, proxy, url, listener);
		mResponseFormat = format;
	}

	protected static void disableConnectionReuseIfNecessary() {
		// Below API 8 this turns off HTTP keep-alive for the whole process through a system
		// property.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	public void addRequestHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void addRequestParam(String name, String value) {
		mParams.put(name, value);
	}

	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	public void setMethod(Method method) {
		mMethod = method;
	}

	public void setResponse(ResponseFormat format) {
		mResponseFormat = format;
	}

	public Map<String, String> getRequestHeaders() {
		return mHeaders;
	}

	public Map<String, String> getRequestParams() {
		return mParams;
	}

	public void cancel() {
		mRun++;
	}

	public void request(final Class<?> responseClass) {
		final int run = ++mRun;
		// Runs synchronously, so listeners hear this on whatever thread called request().
		for (ConnectionListener l : mListeners) {
			l.onConnectionStart(mUrl);
		}
		final String params = encode(mParams);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				try {
					boolean post = mMethod == Method.POST;
					URL url = new URL(post || params.isEmpty() ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + params);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod(mMethod.name());
					for (Map.Entry<String, String> header : mHeaders.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
					if (post) {
						conn.setDoOutput(true);
						// Set after the custom headers so it replaces any Content-Type added
						// through addRequestHeader.
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(params.getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					final Map<String, List<String>> headers = conn.getHeaderFields();
					// Codes from 400 up use the error stream, which may be null; read() then
					// returns an empty body.
					final String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					final int responseCode = code;
					// Header and body reach the listeners for every response, including the
					// non-2xx ones that then end in an error.
					deliver(run, new Callback() {
						public void call(ConnectionListener l) {
							l.onConnectionHeader(mUrl, headers);
							l.onConnectionResponse(body, responseCode);
						}
					});
					// Integer division keeps only the class: 204 passes, 304 and 404 fail.
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					// Without JSON format, including a null format, the raw body string is the
					// entity; Gson returns null for an empty body, which the next check turns into
					// an error.
					final Object entity = mResponseFormat == ResponseFormat.JSON ? new Gson().fromJson(body, responseClass) : body;
					if (entity == null) {
						throw new IOException("Empty response");
					}
					deliver(run, new Callback() {
						public void call(ConnectionListener l) {
							l.onConnectionComplete(mUrl, entity);
						}
					});
				} catch (final Exception e) {
					// Stays -1 when the failure came before a status code was read.
					final int errorCode = code;
					deliver(run, new Callback() {
						public void call(ConnectionListener l) {
							l.onConnectionError(mUrl, e, errorCode);
						}
					});
				}
				// Posted after the complete or error callback on the same Handler, so it arrives
				// last.
				deliver(run, new Callback() {
					public void call(ConnectionListener l) {
						l.onConnectionFinish(mUrl);
					}
				});
			}
		});
	}

	private interface Callback {
		void call(ConnectionListener listener);
	}

	private void deliver(final int run, final Callback callback) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (run == mRun) {
					for (ConnectionListener l : new ArrayList<ConnectionListener>(mListeners)) {
						callback.call(l);
					}
				}
			}
		});
	}

	/**
	 * Builds k=v pairs joined by &, with URLEncoder's form encoding: q "a b" and r "x&y" give
	 * q=a+b&r=x%26y. A null key or value makes URLEncoder throw on the caller's thread inside
	 * request().
	 */
	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until end of stream; the whole body is held in memory and decoded
		// as UTF-8 whatever charset the server names.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
