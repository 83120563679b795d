// Stand-in for the Baidu map SDK's MapController: remembers zoom and centre instead of moving a map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private float zoom = 12;
	private GeoPoint center;
	private boolean clickEnabled;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int level) {
		setZoom((float) level);
	}

	public void setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		mapView.invalidate();
	}

	public float getZoomLevel() {
		return zoom;
	}

	/** null is ignored. */
	public void animateTo(GeoPoint pt) {
		if (pt != null) {
			center = pt;
			mapView.invalidate();
		}
	}

	public GeoPoint getCenter() {
		return center;
	}

	/** Picks the zoom at which the span (microdegrees) fits: about 360 degrees / 2^zoom across. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int span = Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6));
		if (span > 0) {
			setZoom((int) Math.floor(Math.log(360e6 / span) / Math.log(2)));
		}
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}
}
