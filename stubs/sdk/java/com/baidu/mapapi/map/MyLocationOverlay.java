// Stand-in for the Baidu map SDK's MyLocationOverlay: the "my position" marker.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public void enableCompass() {
		compass = true;
	}

	public boolean isCompassEnabled() {
		return compass;
	}
}
