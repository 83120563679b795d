// Stand-in for the Baidu search SDK's MKTransitRouteResult: the answer to MKSearch.transitSearch.
package com.baidu.mapapi.search;

public class MKTransitRouteResult extends RouteResult<MKTransitRoutePlan> {
	MKTransitRouteResult(MKPlanNode start, MKPlanNode end, MKTransitRoutePlan plan) {
		super(start, end, plan);
	}
}
