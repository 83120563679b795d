// Stand-in for the Baidu search SDK's MKWalkingRouteResult: the answer to MKSearch.walkingSearch.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult extends RouteResult<MKRoutePlan> {
	MKWalkingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		super(start, end, plan);
	}
}
