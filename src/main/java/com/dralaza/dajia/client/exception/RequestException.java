/*
 * A checked exception with a message only; AsyncHttpGet reports every failure of a request as one.
 */
package com.dralaza.dajia.client.exception;

/**
 * 网络请求失败
 */
public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}
}
