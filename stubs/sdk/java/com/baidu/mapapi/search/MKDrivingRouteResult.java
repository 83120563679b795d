// Stand-in for the Baidu search SDK's MKDrivingRouteResult: the answer to MKSearch.drivingSearch.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {
	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		super(start, end, plan);
	}
}
