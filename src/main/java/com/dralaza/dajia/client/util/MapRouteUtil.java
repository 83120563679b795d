/*
 * Cuts an address just after the first 路, or failing that the first 巷, then the first 道, to give a
 * road-level search term; addresses without any of these come back unchanged.
 */
package com.dralaza.dajia.client.util;

import android.util.Log;

public class MapRouteUtil {
	
	/**
	 * 得到"路"查询条件
	 * @param addr
	 * @return String
	 */
	public static String routeWord(String addr) {
		try {
			if (addr.contains("路")) {
				Log.i("addr", addr);
				// Example: "中山路12号" becomes "中山路". A null address throws inside the try and comes
				// back as null.
				addr = addr.substring(0, addr.indexOf("路") + 1);
			} else if (addr.contains("巷")) {
				Log.i("addr", addr);
				addr = addr.substring(0, addr.indexOf("巷") + 1);
			} else if (addr.contains("道")) {
				Log.i("addr", addr);
				addr = addr.substring(0, addr.indexOf("道") + 1);
			}
		} catch (Exception e) {

		}
		return addr;
	}
}
