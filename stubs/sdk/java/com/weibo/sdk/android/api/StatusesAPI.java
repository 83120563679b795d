// Stands in for the Sina weibo SDK class StatusesAPI (posting).
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private static final List<String> POSTED = Collections.synchronizedList(new ArrayList<String>());

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Statuses posted so far, oldest first (the live, synchronized list). */
	public static List<String> getPostedStatuses() {
		return POSTED;
	}

	/** Answers on a new thread; lat and lon are ignored. A missing or expired token is an error. */
	public void update(final String status, String lat, String lon, final RequestListener listener) {
		new Thread() {
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onError(new WeiboException("access_token无效"));
					return;
				}
				if (status == null || status.trim().length() == 0) {
					listener.onError(new WeiboException("微博内容为空"));
					return;
				}
				String body;
				synchronized (POSTED) {
					POSTED.add(status);
					try {
						body = new JSONObject().put("id", (long) POSTED.size())
								.put("text", status).put("created_at", new java.util.Date().toString()).toString();
					} catch (JSONException e) {
						body = "{}";
					}
				}
				listener.onComplete(body);
			}
		}.start();
	}
}
