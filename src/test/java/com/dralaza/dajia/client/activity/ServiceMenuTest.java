/*
 * Exercises the three service menus: car, life and leisure. Each offers the same entries as a
 * paged grid and as a touchable ring, toggled by a switch button. The grid and ring helpers start
 * an entry and hand the intent to next, which checks the target class. The place and web helpers
 * then check the extras for a map search or a web page. The last test runs the switch and the tab
 * bar on each menu class in turn.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.map.PoiDuJiaCunActivity;
import com.dralaza.dajia.client.activity.map.PoiSearchLifeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceMenuTest {

	/**
	 * Consumes the next started intent and checks its target activity class before returning it
	 * for extra checks.
	 */
	private static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Taps entry i of grid page p. */
	private static Intent grid(Activity a, int p, int i, Class<?> screen) {
		// The pager's child p is taken as the grid of page p, so pages are assumed to be laid out
		// in order after the idle.
		ViewPager pager = (ViewPager) a.findViewById(R.id.myviewpager);
		pager.setCurrentItem(p);
		// Idling lets the page change settle before the grid child is read.
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) pager.getChildAt(p)).getChildAt(i).performClick();
		return next(a, screen);
	}

	/** Releases a touch on icon i of n on the ring (centre 3/4 width, 1/2 height; radius 1/2 width). */
	private static Intent ring(Activity a, int i, int n, Class<?> screen) {
		Display d = a.getWindowManager().getDefaultDisplay();
		// 360 / n is integer division: n = 9 gives 40 degrees per icon, so i = 2 sits at 80
		// degrees; n = 13 gives 27, so i = 12 sits at 324 degrees.
		double angle = Math.toRadians(i * (360 / n));
		// Integer arithmetic on the width; on a 480 by 800 display, i = 0 gives x = 360 + 240 =
		// 600 and y = 400.
		float x = (float) (d.getWidth() * 3 / 4 + d.getWidth() / 2 * Math.cos(angle));
		float y = (float) (d.getHeight() / 2 + d.getWidth() / 2 * Math.sin(angle));
		View ringView = ((ViewGroup) a.findViewById(R.id.circleMenu)).getChildAt(0);
		// Only an ACTION_UP at the computed point is sent; the ring is expected to pick the icon
		// from the release position alone.
		ringView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return next(a, screen);
	}

	/**
	 * Checks the title, content and url extras handed to a map search; here url holds a short code
	 * such as "1" or "2", not an address.
	 */
	private static void place(Intent i, String title, String content, String url) {
		assertEquals(title, i.getStringExtra("title"));
		assertEquals(content, i.getStringExtra("content"));
		assertEquals(url, i.getStringExtra("url"));
	}

	/**
	 * Compares the url extra with the string resource url, so the test follows whatever address
	 * that resource holds.
	 */
	private static void web(Activity a, Intent i, int url, String title) {
		assertEquals(a.getString(url), i.getStringExtra("url"));
		assertEquals(title, i.getStringExtra("title"));
	}

	@Test
	public void carMenuEntriesFromGridAndRing() {
		Activity a = Robolectric.buildActivity(CarServiceActivity.class).setup().get();
		assertEquals("汽车服务", ((TextView) a.findViewById(R.id.serviceTitle)).getText().toString());
		// One indicator dot means the car menu fits on a single grid page.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.mybottomviewgroup)).getChildCount());
		// Grid entries 0 and 2 both open the driver screen, told apart by the type extra 2 or 3.
		assertEquals(2, grid(a, 0, 0, CDriverActivity.class).getIntExtra("type", 0));
		assertEquals(3, grid(a, 0, 2, CDriverActivity.class).getIntExtra("type", 0));
		place(grid(a, 0, 5, PoiSearchLifeActivity.class), "修车", "修车", "1");
		web(a, grid(a, 0, 7, WebViewActivity.class), R.string.url_wzch, "违章查询");

		// The ring has nine icons here, and indices 0, 2 and 5 must open the same targets as the
		// grid entries with those indices.
		assertEquals(2, ring(a, 0, 9, CDriverActivity.class).getIntExtra("type", 0));
		assertEquals(3, ring(a, 2, 9, CDriverActivity.class).getIntExtra("type", 0));
		place(ring(a, 5, 9, PoiSearchLifeActivity.class), "修车", "修车", "1");
		// Ring icon 8 is the driving-test-site page, an entry not reached through the grid above.
		web(a, ring(a, 8, 9, WebViewActivity.class), R.string.url_jzkdcx, "驾照考点");
	}

	@Test
	public void lifeAndLeisureMenus() {
		Activity a = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
		ViewGroup dots = (ViewGroup) a.findViewById(R.id.mybottomviewgroup);
		// Two dots means the life menu spans two grid pages.
		assertEquals(2, dots.getChildCount());
		web(a, grid(a, 1, 0, WebViewActivity.class), R.string.url_txxw, "腾讯新闻");
		// After switching to page 1 the second dot shows point_pressed and the first point, as
		// read from their backgrounds.
		assertEquals(R.drawable.point_pressed, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// The life ring has 13 icons, so the 27-degree step from integer division places icon 3 at
		// 81 degrees.
		place(ring(a, 3, 13, PoiSearchLifeActivity.class), "五星级酒店", "五星级酒店", "2");
		web(a, ring(a, 12, 13, WebViewActivity.class), R.string.url_ybcx, "邮编查询");

		a = Robolectric.buildActivity(RelexPlaceActivity.class).setup().get();
		assertEquals("休闲娱乐", ((TextView) a.findViewById(R.id.serviceTitle)).getText().toString());
		assertEquals("温泉度假村", grid(a, 0, 4, PoiDuJiaCunActivity.class).getStringExtra("title"));
		// Grid entry 4 and ring icon 4 of five both open the resort screen.
		assertEquals("温泉度假村", ring(a, 4, 5, PoiDuJiaCunActivity.class).getStringExtra("title"));
		place(ring(a, 1, 5, PoiSearchLifeActivity.class), "KTV查询", "KTV", "1");
	}

	@Test
	public void switchAndTabsOfEachMenu() {
		for (Class<? extends Activity> c : new Class[] { CarServiceActivity.class, LifeServiceActivity.class,
				RelexPlaceActivity.class }) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			View pager = a.findViewById(R.id.myviewpager), ringMenu = a.findViewById(R.id.circleMenu);
			a.findViewById(R.id.switch_btn).performClick();
			assertEquals(View.GONE, pager.getVisibility());
			assertEquals(View.VISIBLE, ringMenu.getVisibility());
			((ViewGroup) ringMenu).getChildAt(0).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			a.findViewById(R.id.switch_btn).performClick();
			assertEquals(View.VISIBLE, pager.getVisibility());
			assertEquals(View.GONE, ringMenu.getVisibility());

			// All three menus share this tab bar, so each class must give the same targets and
			// extras.
			a.findViewById(R.id.tab_image2).performClick();
			web(a, next(a, WebViewActivity.class), R.string.url_sjcz, "外卖");
			a.findViewById(R.id.tab_image3).performClick();
			web(a, next(a, WebViewActivity.class), R.string.url_jpyd, "订票");
			a.findViewById(R.id.tab_image4).performClick();
			assertEquals(2, next(a, CDriverActivity.class).getIntExtra("type", 0));
			a.findViewById(R.id.tab_image5).performClick();
			assertEquals("更多", next(a, MoreActivity.class).getStringExtra("title"));
			// Tab 1 finishes the menu to return home; the loop then builds a fresh activity for
			// the next class.
			a.findViewById(R.id.tab_image1).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
