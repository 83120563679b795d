// Stands in for the Sina weibo SDK class Weibo (sign-in entry point).
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Weibo {
	private static Weibo instance;
	private String appKey;
	private String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	/** Signs in locally: the listener gets a fresh token later on the main looper. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}
}
