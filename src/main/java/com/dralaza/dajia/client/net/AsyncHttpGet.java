/*
 * Performs one HTTP request as a Runnable and reports the outcome through RequestResultCallback.
 * run encodes the parameters as a form query, which goes in the URL for GET or in the body when
 * post is set. It reads the whole UTF-8 reply and passes it to ParseHandler.handle, then hands the
 * parsed object to onSuccess; any exception instead reaches onFail as a RequestException. cancel
 * may be called from another thread: the volatile cancelled flag stops both callbacks and the live
 * connection is disconnected.
 */
package com.dralaza.dajia.client.net;

import com.dralaza.dajia.client.exception.RequestException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * GET 请求：参数经 URL 编码（null 值作空串），返回内容交给 ParseHandler，结果交给回调。
 */
public class AsyncHttpGet implements Runnable {
	private ParseHandler handler;
	private String url;
	private List<RequestParameter> parameters;
	private RequestResultCallback callback;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	/** true: 参数放在 POST 请求体中，不出现在地址里（见 AsyncHttpPost） */
	protected boolean post;

	public AsyncHttpGet(ParseHandler handler, String url,
			List<RequestParameter> parameters, RequestResultCallback callback) {
		this.handler = handler;
		this.url = url;
		this.parameters = parameters;
		this.callback = callback;
	}

	@Override
	public void run() {
		String body;
		try {
			StringBuilder sb = new StringBuilder();
			if (parameters != null) {
				for (int i = 0; i < parameters.size(); i++) {
					RequestParameter p = parameters.get(i);
					// Example: name "a" with null value and name "b" with value "x y" give
					// "a=&b=x+y".
					String value = p.getValue() == null ? "" : p.getValue();
					sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			String query = sb.toString();
			// For GET, "?" is added only when there is a query; a POST keeps the bare URL.
			connection = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
			// 10 s to connect and 20 s between reads; a timeout ends in onFail.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = connection.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			int code = connection.getResponseCode();
			// Any status other than 200 fails with the message "HTTP " followed by the code.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new RequestException("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			body = out.toString("UTF-8");
		} catch (Exception e) {
			// After cancel, the exception that disconnecting causes is dropped instead of
			// reported.
			if (!cancelled) {
				callback.onFail(e instanceof RequestException ? e : new RequestException(String.valueOf(e)));
			}
			return;
		} finally {
			// Runs after the catch block, so onFail is called before the connection is released,
			// while onSuccess is called after.
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!cancelled) {
			// handle runs on this same thread; an exception it throws is not caught and leaves run
			// without a callback.
			callback.onSuccess(handler.handle(body));
		}
	}

	/**
	 * 取消请求：不再回调
	 */
	public void cancel() {
		cancelled = true;
		// Reads the field once so the null check and disconnect act on the same value.
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}
}
