/*
 * Checks the More screen and the take-away screen, which share a bottom tab bar. The click helper
 * presses a view and asserts which activity was started. The tabs helper checks the shared tab
 * rules: the screen's own tab starts nothing, tabs 3 and 4 open the booking page and the driver
 * screen, and tab 1 finishes the activity. Each test calls tabs last, because tab 1 finishes the
 * activity.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	/**
	 * Presses the view and consumes the started intent, failing if no activity or a different
	 * activity was started.
	 */
	private static Intent click(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * own is the tab id of the screen under test; it must already be selected, and clicking it
	 * must start nothing.
	 */
	private static void tabs(Activity a, int own) {
		assertTrue(a.findViewById(own).isSelected());
		a.findViewById(own).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.url_jpyd), click(a, R.id.tab_image3, WebViewActivity.class).getStringExtra("url"));
		click(a, R.id.tab_image4, CDriverActivity.class);
		a.findViewById(R.id.tab_image1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void moreScreen() throws Exception {
		Activity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("更多", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Tapping the version entry only shows the already-latest toast here, with no backend
		// started in this test.
		a.findViewById(R.id.m_version).performClick();
		assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.m_hot_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001000", dial.getDataString());

		Intent page = click(a, R.id.m_tcp, WebViewActivity.class);
		assertEquals("委托代驾协议", page.getStringExtra("title"));
		// Builds the WebView screen from the captured intent to check that the agreement is loaded
		// from the app's assets.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// AssetManager.open throws if the file is missing, so this line checks that agreement.html
		// is packaged.
		web.getAssets().open("agreement.html").close();

		assertEquals("外卖", click(a, R.id.tab_image2, WebViewActivity.class).getStringExtra("title"));
		tabs(a, R.id.tab_image5);
	}

	@Test
	public void takeAwayScreen() {
		Intent intent = new Intent().putExtra("title", "外卖");
		Activity a = Robolectric.buildActivity(TakeAwayActivity.class, intent).setup().get();
		assertEquals("外卖", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Opening More from this screen leaves it running, unlike tab 1, which finishes it.
		assertEquals("更多", click(a, R.id.tab_image5, MoreActivity.class).getStringExtra("title"));
		assertFalse(a.isFinishing());
		tabs(a, R.id.tab_image2);
	}
}
