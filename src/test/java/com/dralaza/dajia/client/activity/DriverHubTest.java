/*
 * Exercises the driver hub and the screens it opens: notices, nearby drivers as a list and on a
 * map, driver details with evaluations, price tables per city, and the more menu. setUp starts the
 * local back end and idles the main looper so the app has recorded its first location fix; the
 * nearby list measures distances from it. The static helpers are shared with the other activity
 * tests. They flatten a view into its visible texts, make a ListView build its rows, count visible
 * stars, simulate a pull gesture and press the dial button of a call popup. Each screen's mode
 * comes from the "type" extra.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MapView;
import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverHubTest {

	@Before
	public void setUp() {
		Backend.start();
		shadowOf(Looper.getMainLooper()).idle(); // the app records its first location fix
	}

	/** All texts shown in a view, joined by "|". */
	static String texts(View v) {
		// A TextView gives its text whether or not it is visible; only groups are skipped when not
		// VISIBLE. So a row with a name view and a hidden button group yields just "name|".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static View row(ListView list, int index) {
		// populateItems makes the list create its row views from the adapter; the child lookup
		// relies on those views existing.
		shadowOf(list).populateItems();
		return list.getChildAt(index);
	}

	static int stars(View v) {
		ViewGroup group = v.findViewById(R.id.star_group);
		int shown = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Only children set to VISIBLE count, so a four-star driver shows four of the group's
			// star views.
			shown += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	/** The user pulls the list down and lets go. */
	static void pull(ListView list) {
		// The three events share one down time. The move drags from y=10 to y=600 within 50 ms,
		// and the release at y=600 is what the refresh tests rely on to start a reload.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	static Intent start(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** Clicks the dial button of the latest popup and returns what it started. */
	static Intent dialFromPopup(Activity a, String number) {
		// The popup is taken from the application, so it must still be showing for the dial button
		// to be checked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView dial = popup.getContentView().findViewById(R.id.call_driver);
		assertEquals(number, dial.getText().toString());
		dial.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void hubOpensEachEntryWithItsTypeAndShowsNotices() {
		CDriverActivity a = Robolectric.buildActivity(CDriverActivity.class,
				start(CDriverActivity.class).putExtra("type", 3).putExtra("title", "搬运货运")).setup().get();
		ShadowActivity sa = shadowOf(a);
		assertEquals("搬运货运", ((TextView) a.findViewById(R.id.back_title)).getText().toString());
		ListView notices = a.findViewById(R.id.notice_list);
		// Notices load asynchronously; the count is known only after the request completes.
		Backend.waitFor(() -> notices.getAdapter().getCount() == 2);
		assertEquals("商务代驾新车型上线|", texts(row(notices, 0)));

		Object[][] entries = { { R.id.d_nearby, CLocationActivity.class }, { R.id.d_price, CPriceActivity.class },
				{ R.id.d_more, CMoreActivity.class } };
		for (Object[] e : entries) {
			a.findViewById((Integer) e[0]).performClick();
			Intent next = sa.getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
			// Every entry passes on the hub's own type, here 3.
			assertEquals(3, next.getIntExtra("type", 0));
		}
		// 我的代驾 before login: the login screen first, then my orders
		a.findViewById(R.id.d_mydriver).performClick();
		assertEquals(CLoginActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		// Before login the hub starts the login screen for a result. A cancelled result starts
		// nothing, and an OK result opens my orders with the same type.
		ShadowActivity.IntentForResult login = sa.getNextStartedActivityForResult();
		sa.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertNull(sa.getNextStartedActivity());
		sa.receiveResult(login.intent, Activity.RESULT_OK, null);
		Intent mine = sa.getNextStartedActivity();
		assertEquals(CMyDriverActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(3, mine.getIntExtra("type", 0));
		// Once the login flag is set, the same button opens my orders directly.
		a.getSharedPreferences("daijia_client_data", 0).edit().putBoolean("login", true).commit();
		a.findViewById(R.id.d_mydriver).performClick();
		assertEquals(CMyDriverActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.d_invite).performClick();
		AlertDialog invite = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("短信|", texts(row(invite.getListView(), 0)));
		// The invite dialog has three items. Item 0 starts an SMS intent with no recipient and a
		// body containing the hotline; items 1 and 2 open the share screen.
		assertEquals(3, invite.getListView().getAdapter().getCount());
		shadowOf(invite).clickOnItem(0);
		Intent sms = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(a.getString(R.string.hot_number)));
		String[] tags = { "sina", "tencent" };
		// Items 1 and 2 map to tags[0] and tags[1].
		for (int i = 1; i <= 2; i++) {
			a.findViewById(R.id.d_invite).performClick();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent share = sa.getNextStartedActivity();
			assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
			assertEquals(tags[i - 1], share.getStringExtra("tag"));
		}

		// from the home tab: no type given, so 代驾 (2)
		CDriverActivity home = Robolectric.buildActivity(CDriverActivity.class,
				start(CDriverActivity.class).putExtra("title", "代驾")).setup().get();
		ListView homeNotices = home.findViewById(R.id.notice_list);
		// With no type extra the hub falls back to 2, and its notice count differs from type 3.
		Backend.waitFor(() -> homeNotices.getAdapter().getCount() == 3);
		home.findViewById(R.id.d_price).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void nearbyDriversListMapRefreshAndDialogs() {
		CLocationActivity a = Robolectric.buildActivity(CLocationActivity.class,
				start(CLocationActivity.class).putExtra("type", 2)).setup().get();
		ShadowActivity sa = shadowOf(a);
		ListView list = a.findViewById(R.id.driver_list);
		// The adapter counts eight drivers plus the pull header, so driver rows start at child 1.
		Backend.waitFor(() -> list.getAdapter().getCount() == 8 + 1); // with the pull header
		// nearest first from the recorded fix; row child 0 is the pull header
		View first = row(list, 1);
		// The nearest driver is available, so the status is green, with five stars.
		assertEquals("张伟|空闲|距离:0.3公里|代驾:326次|驾龄:12年|籍贯:广东广州|", texts(first));
		assertEquals(a.getResources().getColor(R.color.green),
				((TextView) first.findViewById(R.id.driver_status)).getCurrentTextColor());
		assertEquals(5, stars(first));
		View second = row(list, 2);
		assertTrue(texts(second).startsWith("李强|空闲|距离:0.798公里|"));
		assertEquals(4, stars(second));
		// Row 5 is a driver in service, shown in red; rows follow distance, not status.
		View busy = row(list, 5);
		assertTrue(texts(busy).startsWith("陈明|服务中|"));
		assertEquals(a.getResources().getColor(R.color.red),
				((TextView) busy.findViewById(R.id.driver_status)).getCurrentTextColor());

		// A row click passes the driver's number, name, star count and photo URL to the details
		// screen.
		second.performClick();
		Intent details = sa.getNextStartedActivity();
		assertEquals(CDriverDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("13902000002", details.getStringExtra("driver_number"));
		assertEquals("李强", details.getStringExtra("driver_name"));
		assertEquals(4, details.getIntExtra("stars", 0));
		assertTrue(details.getStringExtra("driver_photo").endsWith("/photos/d2.png"));
		ImageView photo = first.findViewById(R.id.driverPhoto);
		// Photos download in the background; the row keeps the R.drawable.icon placeholder until
		// one arrives.
		Backend.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.icon);

		// map: the user's own position and one marker per driver, tapping one opens that driver
		a.findViewById(R.id.btn_location_map).performClick();
		MapView map = a.findViewById(R.id.bmapView);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		// The map holds exactly two overlays: the user's position at index 0 and the driver
		// markers at index 1, one per list driver.
		assertEquals(2, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
		ItemizedOverlay<?> marks = (ItemizedOverlay<?>) map.getOverlays().get(1);
		assertEquals(8, marks.size());
		// Marker 7 is the last of the eight drivers, and tapping it opens that driver.
		marks.tap(7);
		assertEquals("黄涛", sa.getNextStartedActivity().getStringExtra("driver_name"));
		a.findViewById(R.id.btn_location_list).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());

		// pull to refresh asks again from the newly recorded place
		a.getSharedPreferences("daijia_client_data", 0).edit().putString("last_lat", "23.201163")
				.putString("last_log", "113.264435").commit();
		pull(list);
		Backend.waitFor(() -> texts(row(list, 1)).startsWith("黄涛|空闲|距离:0.0公里"));

		a.findViewById(R.id.btn_diag).performClick();
		// The dial button calls the number directly with ACTION_CALL and a tel: URI.
		Intent call = dialFromPopup(a, a.getString(R.string.number));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + a.getString(R.string.number), call.getDataString());

		a.findViewById(R.id.btn_youhui).performClick();
		Intent youhui = sa.getNextStartedActivity();
		assertEquals(CPrivilegeActivity.class.getName(), youhui.getComponent().getClassName());
		// The privilege screen's back button finishes it with RESULT_CANCELED.
		CPrivilegeActivity p = Robolectric.buildActivity(CPrivilegeActivity.class, youhui).setup().get();
		p.findViewById(R.id.btn_back).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
	}

	@Test
	public void driverDetailsFromMapMarkerShowDriverCallAndEvaluations() {
		CLocationActivity loc = Robolectric.buildActivity(CLocationActivity.class,
				start(CLocationActivity.class).putExtra("type", 2)).setup().get();
		MapView map = loc.findViewById(R.id.bmapView);
		// Markers appear only after the driver list loads; marker 0 is the nearest driver.
		Backend.waitFor(() -> map.getOverlays().size() == 2);
		((ItemizedOverlay<?>) map.getOverlays().get(1)).tap(0);
		CDriverDetailsActivity a = Robolectric.buildActivity(CDriverDetailsActivity.class,
				shadowOf(loc).getNextStartedActivity()).setup().get();
		assertEquals("张伟|空闲|代驾:326次|驾龄:12年|籍贯:广东广州|",
				((TextView) a.findViewById(R.id.driver_name)).getText() + "|"
						+ ((TextView) a.findViewById(R.id.driver_status)).getText() + "|"
						+ ((TextView) a.findViewById(R.id.driver_times_desc)).getText() + "|"
						+ ((TextView) a.findViewById(R.id.driver_years_desc)).getText() + "|"
						+ ((TextView) a.findViewById(R.id.driver_hometown_desc)).getText() + "|");
		assertEquals(5, stars(a.getWindow().getDecorView()));
		ListView evaluations = a.findViewById(R.id.evaluate_list);
		// Evaluations load separately; each row shows the masked mobile, rating, text and time.
		Backend.waitFor(() -> evaluations.getAdapter().getCount() == 2);
		assertEquals("138****8000|中评|服务还可以，路线有点绕。|2012-10-28 22:40|", texts(row(evaluations, 0)));
		assertTrue(texts(row(evaluations, 1)).startsWith("137****7000|好评|"));

		a.findViewById(R.id.btn_call).performClick();
		Intent call = dialFromPopup(a, "13902000001");
		assertEquals("tel:13902000001", call.getDataString());
	}
	@Test
	public void pricesOfTheCityAndOfAPickedCity() {
		CPriceActivity a = Robolectric.buildActivity(CPriceActivity.class,
				start(CPriceActivity.class).putExtra("type", 2)).setup().get();
		ListView prices = a.findViewById(R.id.price_listview);
		// Six rows: a header row and five time bands with their starting prices.
		Backend.waitFor(() -> prices.getAdapter().getCount() == 6);
		assertEquals("广州市代驾价格表", ((TextView) a.findViewById(R.id.price_title)).getText().toString());
		assertEquals("时间段|起步价(10公里以内)|", texts(row(prices, 0)));
		assertEquals("07:00—20:59|39|", texts(row(prices, 1)));
		assertEquals("00:00—06:59|79|", texts(row(prices, 5)));
		String note = ((TextView) a.findViewById(R.id.price_note)).getText().toString();
		assertTrue(note, note.contains("超过10公里后，每10公里加收20元") && note.contains("每满30分钟收费20元"));

		// the city list marks the current city; a pick returns it and the prices reload
		a.findViewById(R.id.tv_location).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("广州市", pick.intent.getStringExtra("address"));
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick.intent).setup().get();
		ListView cityList = cities.findViewById(R.id.city_list);
		Backend.waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 3);
		assertEquals(0, cityList.getCheckedItemPosition());
		shadowOf(cityList).performItemClick(1);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		Intent picked = shadowOf(cities).getResultIntent();
		assertEquals("深圳市", picked.getStringExtra("openaddress"));
		// Feeding the pick back reloads the title, location label and prices for that city.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		Backend.waitFor(() -> "深圳市代驾价格表".equals(((TextView) a.findViewById(R.id.price_title)).getText().toString()));
		assertEquals("深圳市", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
		assertEquals("07:00—20:59|49|", texts(row(prices, 1)));

		// an area without a tariff shows the error layout
		Intent foshan = new Intent().putExtra("openaddress", "佛山市").putExtra("cityId", "a2d94b7e-0c61-4f3b-8e15-6b7f2c9d4e80");
		// The back end has no tariff for this city id, so the price layout is hidden and the error
		// layout shown, while the location label still updates.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, foshan);
		Backend.waitFor(() -> a.findViewById(R.id.ly_price_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.ly_price).getVisibility());
		assertEquals("佛山市", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
		// a city with prices after it hides the error layout again
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		Backend.waitFor(() -> a.findViewById(R.id.ly_price).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.ly_price_error).getVisibility());

		// type 3 has its own page
		CPriceActivity by = Robolectric.buildActivity(CPriceActivity.class,
				start(CPriceActivity.class).putExtra("type", 3)).setup().get();
		// Type 3 inflates its own page with a fixed note and no price list.
		assertTrue(texts(by.getWindow().getDecorView()).contains(by.getString(R.string.price_note_3)));
		assertNull(by.findViewById(R.id.price_listview));
	}

	@Test
	public void moreDialsOpensAgreementAndLogsOff() {
		// The login flag is set before the screen is created, so the logoff button starts visible.
		RuntimeEnvironment.getApplication().getSharedPreferences("daijia_client_data", 0).edit()
				.putBoolean("login", true).commit();
		org.robolectric.android.controller.ActivityController<CMoreActivity> c = Robolectric.buildActivity(
				CMoreActivity.class, start(CMoreActivity.class).putExtra("type", 2)).setup();
		CMoreActivity a = c.get();
		ListView list = a.findViewById(R.id.c_more_listview);
		assertEquals("热线电话|4008001000|", texts(row(list, 0)));
		shadowOf(list).performItemClick(0);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001000", dial.getDataString());
		shadowOf(list).performItemClick(1);
		Intent agreement = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals("file:///android_asset/agreement.html", agreement.getStringExtra("url"));
		assertEquals("委托代驾协议", agreement.getStringExtra("title"));

		View logoff = a.findViewById(R.id.btn_logoff);
		assertEquals(View.VISIBLE, logoff.getVisibility());
		logoff.performClick();
		// Logging off clears the flag in preferences and hides the button at once.
		assertEquals(View.GONE, logoff.getVisibility());
		assertTrue(!a.getSharedPreferences("daijia_client_data", 0).getBoolean("login", true));
		// logged in elsewhere meanwhile: seen again on resume
		a.getSharedPreferences("daijia_client_data", 0).edit().putBoolean("login", true).commit();
		// Pause and resume read the flag again, so the button comes back when the flag was set
		// elsewhere.
		c.pause().resume();
		assertEquals(View.VISIBLE, logoff.getVisibility());

		CMoreActivity by = Robolectric.buildActivity(CMoreActivity.class,
				start(CMoreActivity.class).putExtra("type", 3)).setup().get();
		// The type 3 menu holds a single entry.
		assertEquals(1, ((ListView) by.findViewById(R.id.c_more_listview)).getAdapter().getCount());
	}
}
