// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of markers that can be tapped.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final ArrayList<T> items = new ArrayList<T>();

	/** marker may be null (each item then brings its own); nothing is drawn. */
	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(List<T> list) {
		items.addAll(list);
	}

	public ArrayList<T> getAllItem() {
		return new ArrayList<T>(items);
	}

	public int size() {
		return items.size();
	}

	/** Called when the marker at index is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called for a tap on the map at pt; true when handled. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	/** Plays the user tapping the marker at index: false when there is no such marker. */
	public boolean tap(int index) {
		if (index < 0 || index >= items.size()) {
			return false;
		}
		return onTap(index);
	}
}
