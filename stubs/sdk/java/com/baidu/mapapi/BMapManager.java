// Stand-in for the Baidu map SDK's BMapManager: the map engine handle the application creates once.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
