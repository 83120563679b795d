/*
 * Holds a context and, on execute, runs a CheckVersionUtil version check with it; setContext has
 * to come first, or null is passed.
 */
package com.dralaza.dajia.client.version;

import android.content.Context;

/**
 * 启动时的版本检查
 */
public class Versionparse {
	private Context mContext;

	public void setContext(Context context) {
		this.mContext = context;
	}

	public void execute() {
		new CheckVersionUtil(mContext).checkVersion();
	}
}
