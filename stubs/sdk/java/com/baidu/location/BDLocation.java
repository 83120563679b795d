// Stand-in for the Baidu location SDK's BDLocation: one position fix with its city and street address.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径，单位米 */
	public float getRadius() {
		return 30f;
	}

	/** 方向，单位度 */
	public float getDerect() {
		return 0f;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
