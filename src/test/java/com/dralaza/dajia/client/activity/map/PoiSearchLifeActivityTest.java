/*
 * Drives PoiSearchLifeActivity through nearby searches opened from the menus, the list/map toggle,
 * the place details screen, and route results fed back from PoiRouteActivity. As in the other map
 * tests, each child screen is built from the intent the activity started for a result, and its
 * result is handed back with receiveResult. The static helpers are shared with
 * PoiDuJiaCunActivityTest. open() returns only once a search has something to list, markers()
 * finds the tappable marker overlay, and at() turns a point into a comparable latE6,lngE6 string.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.util.MapRouteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchLifeActivityTest {

	/**
	 * title, content and url go in as extras. As the tests below show, url "2" opens on the map
	 * and "1" opens on the list. The wait is for list_btn to become visible, which never happens
	 * for a search with no results (the button stays GONE). So use open() only with searches that
	 * find something.
	 */
	static PoiSearchLifeActivity open(String title, String content, String url) {
		shadowOf(Looper.getMainLooper()).idle(); // the application records its fix
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PoiSearchLifeActivity.class)
				.putExtra("title", title).putExtra("content", content).putExtra("url", url);
		PoiSearchLifeActivity a = Robolectric.buildActivity(PoiSearchLifeActivity.class, i).setup().get();
		Backend.waitFor(() -> a.findViewById(R.id.list_btn).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Returns the first OverlayTest on the map, or null when there is none yet.
	 */
	static OverlayTest markers(MapView map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof OverlayTest) return (OverlayTest) o;
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * For example, a point at 23.1292°, 113.2635° gives "23129200,113263500".
	 */
	static String at(GeoPoint p) {
		return p.getLatitudeE6() + "," + p.getLongitudeE6();
	}

	/** Tried as a new user: 加油站 from the car menu, the list, a station, a drive from 我的位置 to it. */
	@Test
	public void drivesFromMyPositionToAGasStation() {
		PoiSearchLifeActivity a = open("加油站", "加油站", "2");
		MapView map = a.findViewById(R.id.mapView_poi);
		ListView rows = a.findViewById(R.id.poi_listview);
		assertEquals("加油站", text(a, R.id.back_title));
		assertEquals(2, markers(map).size());
		// The my-location overlay comes last in the overlay list, after the markers.
		assertTrue(map.getOverlays().get(map.getOverlays().size() - 1) instanceof MyLocationOverlay);
		assertEquals(View.VISIBLE, map.getVisibility());
		// The toggle's label names the view it switches to: 地图 while the list shows, 列表 while the
		// map shows.
		a.findViewById(R.id.list_btn).performClick();
		assertEquals("地图", text(a, R.id.list_btn));
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.INVISIBLE, map.getVisibility());
		assertEquals(2, rows.getAdapter().getCount());
		// getView with no recycled view builds row 0 fresh from the adapter.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("东风中路加油站", ((TextView) row.findViewById(R.id.poi_name)).getText().toString());
		rows.performItemClick(row, 0, 0);
		Intent toDetails = shadowOf(a).getNextStartedActivityForResult().intent;
		PoiDetailsTellActivity d = Robolectric.buildActivity(PoiDetailsTellActivity.class, toDetails).setup().get();
		assertEquals("东风中路加油站", text(d, R.id.name));
		// Picking the place as the end opens the route screen with the place's full address in the
		// end field.
		d.findViewById(R.id.linearEndPlace).performClick();
		Intent toRoute = shadowOf(d).getNextStartedActivityForResult().intent;
		PoiRouteActivity r = Robolectric.buildActivity(PoiRouteActivity.class, toRoute).setup().get();
		assertEquals("广东省广州市越秀区东风中路318号", text(r, R.id.edit_end));
		r.findViewById(R.id.btn_icon_add_start).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		r.findViewById(R.id.btn_go).performClick();
		// The route result passes back through the details screen, which finishes, and then on to
		// the search screen.
		shadowOf(d).receiveResult(toRoute, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertTrue(d.isFinishing());
		shadowOf(a).receiveResult(toDetails, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// Once the drive is planned, the markers and the my-location overlay are gone, leaving
		// only the route. The map is shown again.
		Backend.waitFor(() -> map.getOverlays().size() == 1 && map.getOverlays().get(0) instanceof RouteOverlay);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals("列表", text(a, R.id.list_btn));
		// 我的位置 -> last_addr cut after 路 -> 公园前商务快捷酒店; the end is the station
		assertEquals("23129200,113263500", at(map.getCenter()));
		// The route spans 4300 microdegrees, that is 0.0043° of latitude.
		assertEquals(4300, ((RouteOverlay) map.getOverlays().get(0)).getLatSpanE6());
	}

	/** 美食 from the life menu opens on the list; a marker opens the place, 详情 runs the detail search. */
	@Test
	public void placeDetailsFromAMarkerRunTheDetailSearch() {
		PoiSearchLifeActivity a = open("美食", "美食", "1");
		assertEquals(View.VISIBLE, a.findViewById(R.id.poi_listview).getVisibility());
		assertEquals("地图", text(a, R.id.list_btn));
		// tap(1) opens the second marker's place even though the list, not the map, is showing.
		markers(a.findViewById(R.id.mapView_poi)).tap(1);
		Intent toDetails = shadowOf(a).getNextStartedActivityForResult().intent;
		PoiDetailsTellActivity d = Robolectric.buildActivity(PoiDetailsTellActivity.class, toDetails).setup().get();
		assertEquals("北京路粤菜馆", text(d, R.id.name));
		assertEquals(View.VISIBLE, d.findViewById(R.id.poi4).getVisibility());
		// 详情 finishes the details screen with RESULT_OK and the place's uid gz017, which the
		// search screen then uses for the detail search.
		d.findViewById(R.id.poi_detail).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("gz017", shadowOf(d).getResultIntent().getStringExtra("uid"));
		shadowOf(a).receiveResult(toDetails, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// The detail search reports its outcome in exactly one log line under the
		// PoiSearchLifeActivity tag.
		Backend.waitFor(() -> ShadowLog.getLogsForTag("PoiSearchLifeActivity").size() == 1);
		assertEquals("获取place详细页面：0", ShadowLog.getLogsForTag("PoiSearchLifeActivity").get(0).msg);
	}

	@Test
	public void searchBarRouteButtonAndFailures() {
		// open() is not used here, because with nothing found list_btn never becomes visible, so
		// the wait is on the toast instead.
		shadowOf(Looper.getMainLooper()).idle();
		Intent none = new Intent(RuntimeEnvironment.getApplication(), PoiSearchLifeActivity.class)
				.putExtra("title", "温泉").putExtra("content", "温泉度假村"); // none within 3 km
		PoiSearchLifeActivity empty = Robolectric.buildActivity(PoiSearchLifeActivity.class, none).setup().get();
		Backend.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, empty.findViewById(R.id.list_btn).getVisibility());

		PoiSearchLifeActivity a = open("美食", "美食", "1");
		MapView map = a.findViewById(R.id.mapView_poi);
		ListView rows = a.findViewById(R.id.poi_listview);
		EditText edit = a.findViewById(R.id.edit_poi);
		// btn_search shows the search bar title_poi1, and pressing it again further down hides it.
		a.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_poi1).getVisibility());
		a.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		edit.setText("火星");
		a.findViewById(R.id.search).performClick();
		Backend.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// A failed search keeps the three earlier rows.
		assertEquals(3, rows.getAdapter().getCount());
		edit.setText("休闲会所"); // in last_city 广州市: one of them is 6 km away
		a.findViewById(R.id.search).performClick();
		Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(2, markers(map).size());
		a.findViewById(R.id.btn_search).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.title_poi1).getVisibility());

		a.findViewById(R.id.btn_route).performClick();
		Intent toRoute = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PoiRouteActivity.class.getName(), toRoute.getComponent().getClassName());
		// type 1 asks for a transit route. The map gets a TransitOverlay first and replaces the
		// list, so the toggle reads 列表 again.
		shadowOf(a).receiveResult(toRoute, Activity.RESULT_OK, new Intent().putExtra("type", 1)
				.putExtra("startPlace", "北京路238号").putExtra("endPlace", "我的位置"));
		Backend.waitFor(() -> map.getOverlays().get(0) instanceof TransitOverlay);
		assertEquals("23125600,113270100", at(map.getCenter())); // 北京路 -> 北京路汽车租赁
		assertEquals("列表", text(a, R.id.list_btn));
		assertEquals(View.INVISIBLE, rows.getVisibility());
		// Resetting means the later wait can only be met by the walking search's own toast.
		ShadowToast.reset();
		shadowOf(a).receiveResult(toRoute, Activity.RESULT_OK, new Intent().putExtra("type", 2)
				.putExtra("startPlace", "火星路").putExtra("endPlace", "北京路"));
		Backend.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// A failed walking search leaves the earlier transit route in place.
		assertTrue(map.getOverlays().get(0) instanceof TransitOverlay);
	}

	@Test
	public void routeWordCutsAfterTheFirstMarker() {
		// routeWord keeps text up to and including the first marker such as 路, 巷 or 道. Text
		// without one comes back whole, and null gives null.
		assertEquals("东风中路", MapRouteUtil.routeWord("东风中路318号"));
		assertEquals("大马站巷", MapRouteUtil.routeWord("大马站巷3号"));
		assertEquals("深南大道", MapRouteUtil.routeWord("深南大道6008号"));
		assertEquals("天河城", MapRouteUtil.routeWord("天河城"));
		assertNull(MapRouteUtil.routeWord(null));
	}
}
