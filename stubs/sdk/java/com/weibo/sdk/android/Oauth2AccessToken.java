// Stands in for the Sina weibo SDK class Oauth2AccessToken.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** expiresInSeconds: lifetime in seconds from now. */
	public Oauth2AccessToken(String token, String expiresInSeconds) {
		setToken(token);
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds.trim()) * 1000;
		} catch (RuntimeException e) {
			expiresTime = 0;
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
