/*
 * Drives PoiDuJiaCunActivity under Robolectric through resort searches, city changes and route
 * requests, checking its title, map markers, map centre and toasts. Child screens are not launched
 * for real. Each test reads the intent the activity started for a result, builds that activity
 * from it, clicks through it, and passes its result code and intent back with receiveResult. The
 * province and city pickers therefore hand their answers back in order to the map screen. The
 * marker, text and position helpers come from PoiSearchLifeActivityTest.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dralaza.dajia.client.activity.map.PoiSearchLifeActivityTest.at;
import static com.dralaza.dajia.client.activity.map.PoiSearchLifeActivityTest.markers;
import static com.dralaza.dajia.client.activity.map.PoiSearchLifeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiDuJiaCunActivityTest {

	/**
	 * Idles the main looper first so work already posted there, such as the location fix, runs
	 * before the activity is built with the title 温泉度假村. The activity is returned only once
	 * Backend.waitFor sees the marker overlay, because markers() gives null until one is on the
	 * map.
	 */
	static PoiDuJiaCunActivity open() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PoiDuJiaCunActivity.class).putExtra("title", "温泉度假村");
		PoiDuJiaCunActivity a = Robolectric.buildActivity(PoiDuJiaCunActivity.class, i).setup().get();
		Backend.waitFor(() -> markers(a.findViewById(R.id.mapView_poi)) != null);
		return a;
	}

	/** Tried as a new user: open 温泉度假村, change the city, see the new city's resorts. */
	@Test
	public void changesCityAndShowsItsResorts() {
		PoiDuJiaCunActivity a = open();
		MapView map = a.findViewById(R.id.mapView_poi);
		// The title starts with the current city, 广州, followed by the extra title 温泉度假村.
		assertEquals("广州温泉度假村", text(a, R.id.back_title));
		assertEquals(3, markers(map).size());
		a.findViewById(R.id.change_city).performClick();
		// getNextStartedActivityForResult takes the intent the click just started, so each call
		// sees only launches made since the previous call.
		Intent toProvince = shadowOf(a).getNextStartedActivityForResult().intent;
		PoiProvinceSelectActivity p = Robolectric.buildActivity(PoiProvinceSelectActivity.class, toProvince).setup().get();
		((ListView) p.findViewById(R.id.poi_province_list)).performItemClick(null, 19, 19);
		// Row 19 of the province list is 广东, as the city screen's title confirms at the next step.
		Intent toCity = shadowOf(p).getNextStartedActivityForResult().intent;
		PoiCitySelectActivity c = Robolectric.buildActivity(PoiCitySelectActivity.class, toCity).setup().get();
		assertEquals("广东", text(c, R.id.back_title));
		ListView cities = c.findViewById(R.id.poi_province_list);
		// Row 1 of 广东's cities is 深圳, and clicking it finishes the city picker at once.
		assertEquals("深圳", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 1);
		assertTrue(c.isFinishing());
		// Results are handed back from the inner screen first. The city result lets the province
		// picker finish, and only then can its result reach the map screen.
		shadowOf(p).receiveResult(toCity, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(toProvince, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("深圳温泉度假村", text(a, R.id.back_title));
		// at() renders the centre as latitudeE6,longitudeE6, so this point is 22.75°, 113.93°.
		Backend.waitFor(() -> "22750000,113930000".equals(at(map.getCenter()))); // the last of 深圳's resorts
		assertEquals(3, markers(map).size());
		// tap(0) plays a tap on the first marker, which starts the details screen. The name
		// 观澜温泉度假村 shows the markers now belong to 深圳, not 广州.
		markers(map).tap(0);
		Intent toDetails = shadowOf(a).getNextStartedActivityForResult().intent;
		PoiDetailsTellActivity d = Robolectric.buildActivity(PoiDetailsTellActivity.class, toDetails).setup().get();
		assertEquals("观澜温泉度假村", text(d, R.id.name));
	}

	/**
	 * Covers the search bar's empty, no-result and found cases, two route results sent straight
	 * back as if from PoiRouteActivity, and a city choice cancelled in the city picker.
	 */
	@Test
	public void searchRoutesAndCancelledCityChoice() {
		PoiDuJiaCunActivity a = open();
		MapView map = a.findViewById(R.id.mapView_poi);
		EditText edit = a.findViewById(R.id.edit_poi);
		a.findViewById(R.id.search).performClick();
		// The empty-input toast appears at once, so no wait is needed, unlike the search results
		// below.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		edit.setText("火星");
		a.findViewById(R.id.search).performClick();
		Backend.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		edit.setText("加油站");
		a.findViewById(R.id.search).performClick();
		// 加油站 replaces the resort markers with two stations.
		Backend.waitFor(() -> markers(map).size() == 2);

		a.findViewById(R.id.btn_route).performClick();
		Intent toRoute = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PoiRouteActivity.class.getName(), toRoute.getComponent().getClassName());
		// type 0 is driving, as PoiRouteActivityTest shows. When the route is ready, the first
		// overlay on the map is a RouteOverlay.
		shadowOf(a).receiveResult(toRoute, Activity.RESULT_OK, new Intent().putExtra("type", 0)
				.putExtra("startPlace", "我的位置").putExtra("endPlace", "从化温泉度假村"));
		Backend.waitFor(() -> map.getOverlays().get(0) instanceof RouteOverlay);
		assertEquals("23129200,113263500", at(map.getCenter())); // last_addr cut after 路
		// Resetting means the next wait can only be met by a toast from the walking search, not by
		// the earlier 火星 one.
		ShadowToast.reset();
		shadowOf(a).receiveResult(toRoute, Activity.RESULT_OK, new Intent().putExtra("type", 2)
				.putExtra("startPlace", "火星路").putExtra("endPlace", "从化温泉度假村"));
		Backend.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));

		// backing out of the city list changes nothing
		a.findViewById(R.id.change_city).performClick();
		Intent toProvince = shadowOf(a).getNextStartedActivityForResult().intent;
		PoiProvinceSelectActivity p = Robolectric.buildActivity(PoiProvinceSelectActivity.class, toProvince).setup().get();
		((ListView) p.findViewById(R.id.poi_province_list)).performItemClick(null, 0, 0);
		// The city picker opened from row 0 is cancelled, so the province picker must pass
		// RESULT_CANCELED on and finish.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		shadowOf(a).receiveResult(toProvince, Activity.RESULT_CANCELED, null);
		// The cancelled choice leaves the city, and so the title, as 广州.
		assertEquals("广州温泉度假村", text(a, R.id.back_title));
	}
}
