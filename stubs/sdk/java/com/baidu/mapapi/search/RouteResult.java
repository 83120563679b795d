// Part of the Baidu search stand-in (no SDK counterpart): what the route answers share.
package com.baidu.mapapi.search;

abstract class RouteResult<P extends MKRoutePlan> {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final P plan;

	RouteResult(MKPlanNode start, MKPlanNode end, P plan) {
		this.start = start;
		this.end = end;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	public int getNumPlan() {
		return 1;
	}

	/** Only index 0 exists. */
	public P getPlan(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("plan " + index);
		}
		return plan;
	}
}
