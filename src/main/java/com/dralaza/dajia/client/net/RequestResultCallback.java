/*
 * Hooks for a request's outcome: the parsed result object on success, or the raised exception on
 * failure.
 */
package com.dralaza.dajia.client.net;

/**
 * 请求结果回调，在请求线程上调用
 */
public interface RequestResultCallback {
	void onSuccess(Object result);

	void onFail(Exception e);
}
