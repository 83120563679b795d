/*
 * Checks that the app records its first location fix at startup and that the locate button on the
 * map screen moves the map to a later fix. Backend.start() points the app at the local back end,
 * and idling the main looper lets the application store the fix in the "daijia_client_data"
 * preferences. The test then sets the "dajia.location" system property so the next locate returns
 * another place, and restores the old value in finally so later tests see it.
 */
package com.dralaza.dajia.client;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.dralaza.dajia.client.activity.CLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {

	@Test
	public void recordsTheFixAndTheLocationButtonRecentres() {
		Backend.start();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The fix is stored by work posted to the main looper, so every preference check below
		// depends on this idle running first.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences p = app.getSharedPreferences("daijia_client_data", 0);
		assertEquals("广东省广州市越秀区中山五路219号", p.getString("last_addr", null));
		assertEquals("广州市", p.getString("last_city", null));
		assertEquals(23.129163, app.getLastLat(), 1e-9);
		assertEquals(113.264435, app.getLastLng(), 1e-9);

		CLocationActivity a = Robolectric.setupActivity(CLocationActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		MapView map = a.findViewById(R.id.bmapView);
		// Map centres are in millionths of a degree: 23.129163 degrees is 23129163, and the delta
		// of 1 allows one unit of rounding.
		assertEquals(23129163, map.getCenter().getLatitudeE6(), 1);
		String old = System.getProperty("dajia.location");
		System.setProperty("dajia.location", "22.543,114.057,深圳市,广东省深圳市福田区深南大道6008号");
		try {
			a.findViewById(R.id.btn_location_map).performClick();
			View button = a.findViewById(R.id.button1);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
			// The locate result arrives off the main thread, so waitFor keeps idling the looper
			// until the centre reaches 22.543 degrees, that is 22543000.
			Backend.waitFor(() -> Math.abs(map.getCenter().getLatitudeE6() - 22543000) <= 1);
			assertEquals(114057000, map.getCenter().getLongitudeE6(), 1);
			// the position marker stays on the map beside the drivers' markers and shows the new fix
			Backend.waitFor(() -> map.getOverlays().size() == 2);
			MyLocationOverlay me = (MyLocationOverlay) map.getOverlays().get(0);
			assertEquals(22.543, me.getMyLocation().latitude, 1e-9);
		} finally {
			if (old == null) System.clearProperty("dajia.location");
			else System.setProperty("dajia.location", old);
		}
	}
}
