// Stand-in for the Baidu map SDK's LocationData: the position MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** 精度，单位米 */
	public float accuracy;
	/** 方向，单位度 */
	public float direction;
}
