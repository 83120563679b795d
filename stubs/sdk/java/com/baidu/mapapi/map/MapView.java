// Stand-in for the Baidu map SDK's MapView: an empty View that keeps overlays, zoom and centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	private boolean traffic;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public float getZoomLevel() {
		return controller.getZoomLevel();
	}

	public GeoPoint getCenter() {
		return controller.getCenter();
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public boolean isBuiltInZoomControls() {
		return builtInZoomControls;
	}

	public void setTraffic(boolean on) {
		traffic = on;
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Does nothing here, unlike the SDK's MapView, which pauses its map rendering until onResume.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle out) {
		out.putFloat("baidu_map_zoom", controller.getZoomLevel());
		GeoPoint c = controller.getCenter();
		if (c != null) {
			out.putIntArray("baidu_map_center", new int[] { c.getLatitudeE6(), c.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle in) {
		if (in == null) {
			return;
		}
		controller.setZoom(in.getFloat("baidu_map_zoom", controller.getZoomLevel()));
		int[] c = in.getIntArray("baidu_map_center");
		if (c != null) {
			controller.animateTo(new GeoPoint(c[0], c[1]));
		}
	}
}
