/*
 * Covers WebViewActivity in two modes, chosen by the contentOrurl extra: 0 loads the url extra as
 * an address and 1 loads it as inline HTML. The first test drives the progress bar, link handling,
 * the back, forward and refresh buttons, full screen, the share dialog, the other-browser button,
 * download handling and close. It works through the shadow's history and client callbacks. The
 * second checks that inline content cannot be opened in another browser.
 */
package com.dralaza.dajia.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String PAGE = "http://m.ctrip.com/html5/flight/", LINK = "http://m.ctrip.com/html5/hotel/";

	/**
	 * Builds the activity with the same title every time; contentOrurl selects how url is
	 * interpreted.
	 */
	private static WebViewActivity start(String url, int contentOrurl) {
		Intent intent = new Intent().putExtra("url", url).putExtra("title", "订票").putExtra("contentOrurl", contentOrurl);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static int background(WebViewActivity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void browsesSharesAndGoesFullScreen() {
		WebViewActivity a = start(PAGE, 0);
		WebView web = (WebView) a.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertEquals("订票", ((TextView) a.findViewById(R.id.webView_title)).getText().toString());
		// The progress bar is expected as the WebView's first child; it shows at 50 and hides once
		// progress reaches 100.
		ProgressBar bar = (ProgressBar) web.getChildAt(0);
		shadow.getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(50, bar.getProgress());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// The shadow keeps no history by itself, so entries are pushed by hand before the back and
		// forward buttons are tested.
		shadow.pushEntryToHistory(PAGE);
		// The client must load the link itself and report it handled.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		assertEquals(LINK, web.getUrl());
		shadow.pushEntryToHistory(LINK);
		// After a page finishes the buttons are restyled: back is enabled because PAGE lies
		// behind, and forward shows the empty style because LINK is last.
		shadow.getWebViewClient().onPageFinished(web, LINK);
		assertEquals(R.drawable.select_webview_goback_btn, background(a, R.id.wv_goback));
		assertEquals(R.drawable.webview_new_goforward_null, background(a, R.id.wv_goforward));
		a.findViewById(R.id.wv_goback).performClick();
		assertEquals(PAGE, web.getUrl());
		a.findViewById(R.id.wv_goforward).performClick();
		assertEquals(LINK, web.getUrl());
		a.findViewById(R.id.wv_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// A back key press with history behind returns true and steps back instead of closing the
		// screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(PAGE, web.getUrl());

		// The full button toggles the toolbar and the title bar together and swaps its own icon to
		// full_cancel.
		a.findViewById(R.id.full).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.webview_toolbar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.v_title).getVisibility());
		assertEquals(R.drawable.full_cancel, background(a, R.id.full));
		a.findViewById(R.id.full).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.webview_toolbar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.v_title).getVisibility());

		a.findViewById(R.id.wv_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("邮件", shadowOf(dialog).getItems()[0].toString());
		// Item 0 starts a chooser for result whose EXTRA_INTENT is an ACTION_SEND carrying PAGE as
		// text.
		shadowOf(dialog).clickOnItem(0);
		Intent mail = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		assertEquals(PAGE, inner.getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(R.id.wv_share).performClick();
		// Item 1 starts an SMS compose intent with PAGE as the message body.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sms = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(PAGE, sms.getStringExtra("sms_body"));

		a.findViewById(R.id.wv_otherweb).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE, view.getDataString());

		// a download, over http or https, goes to an app that fetches it
		for (String file : new String[] { "http://127.0.0.1/a.apk", "https://127.0.0.1/b.apk" }) {
			// Only the URL and the MIME type vary here; the user agent and content disposition are
			// empty and the length is 1.
			shadow.getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 1);
			Intent download = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(file, download.getDataString());
		}
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void inlineHtmlRefusesOtherBrowser() {
		// With contentOrurl 1 the string is passed to loadData rather than loadUrl.
		WebViewActivity a = start("<p>协议</p>", 1);
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("<p>协议</p>", shadowOf(web).getLastLoadData().data);
		// Inline HTML has no address to hand over, so the button only shows a toast and starts
		// nothing.
		a.findViewById(R.id.wv_otherweb).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("抱歉，此页面不可以用其它浏览器加载！", ShadowToast.getTextOfLatestToast());
	}
}
