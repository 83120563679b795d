/*
 * Contract for turning the raw response text from the server into a parsed result object.
 */
package com.dralaza.dajia.client.net;

/**
 * 解析服务器返回的内容
 */
public interface ParseHandler {
	Object handle(String result);
}
