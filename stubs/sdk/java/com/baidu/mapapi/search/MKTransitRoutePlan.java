// Stand-in for the Baidu search SDK's MKTransitRoutePlan: one public transport plan.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan extends MKRoutePlan {
	MKTransitRoutePlan(MKRoute route) {
		super(route);
	}
}
