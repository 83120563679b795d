/*
 * Map overlay of items that forwards each item tap, by index, to an optional OverlayTapCallback.
 * An item tap always reports as consumed and ignores the callback's return value. A tap on empty
 * map runs the default handling but returns false, leaving the event unconsumed.
 */
package com.dralaza.dajia.client.activity.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayTest extends ItemizedOverlay<OverlayItem> {
	private OverlayTapCallback mOverlayTapCallback;
	public OverlayTest(Drawable mark, MapView mapView) {
		super(mark, mapView);
	}
	public void setOverlayTapCallback(OverlayTapCallback callback) {
		this.mOverlayTapCallback = callback;
	}

	@Override
	protected boolean onTap(int index) {
		if (mOverlayTapCallback != null) {
			mOverlayTapCallback.onOverlayTaped(index);
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		super.onTap(pt, mapView);
		return false;
	}
	
}
