// Stands in for the Sina weibo SDK class WeiboDialogError.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
