package com.dralaza.dajia.client.sdk.proxy;

import com.dralaza.dajia.client.sdk.OAuth;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Contract for API calls over HTTP; every request carries OAuth credentials. Call
 * shutdownConnection() once an instance is no longer needed so its connections are released.
 */
public interface RequestAPI {
	/**
	 * post 方式请求API
	 * 
	 * @param url
	 * @param params
	 *            http请求参数
	 * @param auth
	 * @return
	 * @throws Exception
	 */
	public String postContent(String url, List<NameValuePair> params,
			OAuth auth) throws Exception;

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 *            http请求参数
	 * @param listFiles
	 *            文件
	 * @param auth
	 * @return
	 * @throws Exception
	 */
	public String postFile(String url, List<NameValuePair> params,
			List<NameValuePair> listFiles, OAuth auth) throws Exception;

	/**
	 * get 方式请求API
	 * 
	 * @param url
	 * @param params
	 * @param auth
	 * @return
	 * @throws Exception
	 */
	public String getResource(String url, List<NameValuePair> params,
			OAuth auth) throws Exception;

	/**
	 * 使用完实例后,释放连接
	 */
	public void shutdownConnection();
}
