/*
 * Variant of AsyncHttpGet that runs the parent constructor with the same arguments, then sets the
 * inherited post flag.
 */
package com.dralaza.dajia.client.net;

import java.util.List;

/**
 * POST 请求：与 AsyncHttpGet 相同，但参数经 URL 编码放在请求体中，密码等不出现在地址里。
 */
public class AsyncHttpPost extends AsyncHttpGet {

	public AsyncHttpPost(ParseHandler handler, String url,
			List<RequestParameter> parameters, RequestResultCallback callback) {
		super(handler, url, parameters, callback);
		post = true;
	}
}
