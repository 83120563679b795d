/*
 * Tests the POI detail screen, built from a PoiInfo passed as an extra. With a phone number,
 * tapping the number opens a call popup, and the start-here row opens the route screen with the
 * POI address as the start. A cancelled route result then finishes the detail screen with
 * RESULT_CANCELED. With an empty number, the number is shown grey as a no-phone label, and tapping
 * it only toasts.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dralaza.dajia.client.activity.map.PoiSearchLifeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiDetailsTellActivityTest {

	/**
	 * Builds the activity from an explicit intent with a PoiInfo under the poiInfo key; only the
	 * phone number changes between tests.
	 */
	static PoiDetailsTellActivity open(String phone) {
		PoiInfo p = new PoiInfo();
		p.setName("北京路粤菜馆");
		p.setPhoneNum(phone);
		p.setAddress("广东省广州市越秀区北京路300号");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PoiDetailsTellActivity.class).putExtra("poiInfo", p);
		return Robolectric.buildActivity(PoiDetailsTellActivity.class, i).setup().get();
	}

	@Test
	public void callPopupAndStartFromHere() {
		PoiDetailsTellActivity d = open("020-83183399");
		assertEquals("020-83183399", text(d, R.id.poi_phone));
		assertEquals("广东省广州市越秀区北京路300号", text(d, R.id.poi_address));
		// poi4 is hidden for this POI.
		assertEquals(View.GONE, d.findViewById(R.id.poi4).getVisibility());
		d.findViewById(R.id.poi_phone).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView call = popup.getContentView().findViewById(R.id.call_driver);
		assertEquals("020-83183399", call.getText().toString());
		// The popup's call view shows the number, and tapping it starts ACTION_CALL, which dials
		// directly rather than opening the dialer.
		call.performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:020-83183399", dial.getDataString());
		popup.getContentView().findViewById(R.id.cancel_button).performClick();
		assertFalse(popup.isShowing());

		d.findViewById(R.id.linearStartPlace).performClick();
		// The route screen is started for result, so its reply comes back to the detail screen
		// below.
		Intent toRoute = shadowOf(d).getNextStartedActivityForResult().intent;
		PoiRouteActivity r = Robolectric.buildActivity(PoiRouteActivity.class, toRoute).setup().get();
		assertEquals("广东省广州市越秀区北京路300号", text(r, R.id.edit_start));
		// Only the start field is filled; the destination is left empty.
		assertEquals("", text(r, R.id.edit_end));
		// A cancelled route result is delivered with no data; the detail screen finishes and
		// passes RESULT_CANCELED on.
		shadowOf(d).receiveResult(toRoute, Activity.RESULT_CANCELED, null);
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}

	@Test
	public void noPhoneIsGreyAndOnlyToasts() {
		PoiDetailsTellActivity d = open("");
		TextView tell = d.findViewById(R.id.poi_phone);
		assertEquals("暂无电话", tell.getText().toString());
		// 0xFF999999 is an opaque grey, marking the number as unavailable.
		assertEquals(0xFF999999, tell.getCurrentTextColor());
		tell.performClick();
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
		// No popup was ever created in this test, so the latest popup is null rather than a hidden
		// one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
