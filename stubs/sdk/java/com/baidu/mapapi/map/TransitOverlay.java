// Stand-in for the Baidu map SDK's TransitOverlay: a public transport plan on the map (not drawn).
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class TransitOverlay extends Overlay {
	private int latSpanE6;
	private int lonSpanE6;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < plan.getNumRoutes(); i++) {
			points.addAll(plan.getRoute(i).getArrayPoints());
		}
		int[] span = RouteOverlay.span(points);
		latSpanE6 = span[0];
		lonSpanE6 = span[1];
	}

	public int getLatSpanE6() {
		return latSpanE6;
	}

	public int getLonSpanE6() {
		return lonSpanE6;
	}
}
