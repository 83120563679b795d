/*
 * Holds a static emptiness test; the input is trimmed before its length is checked.
 */
package com.dralaza.dajia.client.util;

public class StringUtils {

	/**
	 * null 或只含空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
