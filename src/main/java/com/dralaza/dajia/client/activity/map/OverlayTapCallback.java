/*
 * Callback an overlay invokes with the index of the tapped item.
 */
package com.dralaza.dajia.client.activity.map;

/*点击Overlay后的回调接口*/
public interface OverlayTapCallback {

	boolean onOverlayTaped(int index);
}
