// Stand-in for the Baidu search SDK's MKRoute: one route as a line of points and a length.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private final ArrayList<GeoPoint> points;
	private final int distance;

	MKRoute(ArrayList<GeoPoint> points, int distance) {
		this.points = points;
		this.distance = distance;
	}

	/** 长度，单位米 */
	public int getDistance() {
		return distance;
	}

	/** The points from start to end. */
	public ArrayList<GeoPoint> getArrayPoints() {
		return points;
	}
}
