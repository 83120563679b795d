/*
 * Starts the Baidu map manager and a location client once per process, and writes each location
 * fix into the daijia_client_data preferences. Screens then read the last known position through
 * getLastLat and getLastLng, or read the same file directly. The listener skips a null fix, so the
 * stored values always come from the most recent non-null fix.
 */
package com.dralaza.dajia.client;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;

/**
 * 启动地图引擎和定位，把定位结果记在 daijia_client_data 中
 */
public class BaseApplication extends Application {
	public BMapManager mBMapManager;
	private LocationClient mLocationClient;
	private SharedPreferences mUserData;

	@Override
	public void onCreate() {
		super.onCreate();
		mUserData = getSharedPreferences("daijia_client_data", MODE_PRIVATE);
		mBMapManager = new BMapManager(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				// Coordinates are stored as strings because SharedPreferences has no double type;
				// the longitude key is "last_log", which getLastLng must match.
				mUserData.edit()
						.putString("last_lat", String.valueOf(location.getLatitude()))
						.putString("last_log", String.valueOf(location.getLongitude()))
						.putString("last_addr", location.getAddrStr())
						.putString("last_city", location.getCity())
						.commit();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// A scan span of 5000 ms asks the client for repeated fixes about every 5 seconds rather
		// than a single one.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Returns 0.0 until the first fix has been stored; Double.valueOf throws NumberFormatException
	 * if the stored text is not a number.
	 */
	public Double getLastLat() {
		return Double.valueOf(mUserData.getString("last_lat", "0.0"));
	}

	public Double getLastLng() {
		return Double.valueOf(mUserData.getString("last_log", "0.0"));
	}
}
