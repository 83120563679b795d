// Stand-in for the Baidu search SDK's MKRoutePlan: one way of getting from start to end.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public int getNumRoutes() {
		return 1;
	}

	/** Only index 0 exists. */
	public MKRoute getRoute(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("route " + index);
		}
		return route;
	}

	/** 长度，单位米 */
	public int getDistance() {
		return route.getDistance();
	}
}
