// Stand-in for the Baidu map SDK's RouteOverlay: a driving or walking route on the map (not drawn).
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class RouteOverlay extends Overlay {
	private int latSpanE6;
	private int lonSpanE6;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		int[] span = span(route.getArrayPoints());
		latSpanE6 = span[0];
		lonSpanE6 = span[1];
	}

	public int getLatSpanE6() {
		return latSpanE6;
	}

	public int getLonSpanE6() {
		return lonSpanE6;
	}

	/** {max-min latitudeE6, max-min longitudeE6} of the points; {0, 0} for none. */
	static int[] span(List<GeoPoint> points) {
		if (points.isEmpty()) {
			return new int[2];
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		return new int[] { maxLat - minLat, maxLon - minLon };
	}
}
