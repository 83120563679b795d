/*
 * Tests ShareActivity's Sina and Tencent paths against the test backend, started before each test.
 * The send helper opens the screen with a tag, fills the text and presses send. The toast helper
 * then waits for the nth toast, so each test relies on the toast count starting from zero. Texts
 * carry System.nanoTime() so a first post is never a repeat, since Tencent refuses repeated
 * content. The Tencent test plays the browser itself: it fetches the authorisation page, reads the
 * redirect and feeds it to the WebView client.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.share.AccessTokenKeeper;
import com.dralaza.dajia.client.share.AuthoSharePreference;
import com.weibo.sdk.android.api.StatusesAPI;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Opens the share screen as the invite dialog does, types the text and presses 发送. */
	private static ShareActivity send(String tag, String text) {
		// setup() runs the full create, start and resume sequence before the text is typed.
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("tag", tag)).setup().get();
		((EditText) a.findViewById(R.id.share_et)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
		return a;
	}

	/** Waits for the n-th toast and returns its text (Sina's are made on its worker thread; ShadowToast records those too). */
	private static String toast(int n) {
		// Waits until at least n toasts exist, then returns the latest, so n must count every
		// toast shown earlier in the same test.
		Backend.waitFor(() -> ShadowToast.shownToastCount() >= n);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void sinaAuthorizesOnceThenPostsWithStoredToken() {
		String text = "新浪邀请 " + System.nanoTime();
		send("sina", text);
		assertEquals("分享成功", toast(1));
		assertTrue(StatusesAPI.getPostedStatuses().contains(text));
		ShareActivity a = send("sina", text + " 再次");
		// The token is read after the second send to show that the stored token is kept and
		// reused, not replaced by a new authorisation.
		String token = AccessTokenKeeper.readAccessToken(a).getToken();
		assertEquals("分享成功", toast(2));
		assertTrue(StatusesAPI.getPostedStatuses().contains(text + " 再次"));
		assertEquals(token, AccessTokenKeeper.readAccessToken(a).getToken());
		// An empty text must fail and show the third toast.
		send("sina", "");
		assertEquals("分享失败", toast(3));
	}

	@Test
	public void tencentAuthorizesInWebPageThenPostsAndRefusesRepeat() throws Exception {
		String text = "腾讯邀请 " + System.nanoTime();
		ShareActivity share = send("tencent", text);
		// With no stored Tencent token, sending first starts the authorisation activity; its
		// intent is reused to deliver the result below.
		Intent auth = shadowOf(share).getNextStartedActivity();
		OAuthV2WebViewActivity page = Robolectric.buildActivity(OAuthV2WebViewActivity.class, auth)
				.setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The browser's part: fetch the page the WebView loads and follow its redirect.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header holds the callback URL the WebView
		// would be asked to load.
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		// Returning true means the client handled the callback itself; it also stores the token
		// data and finishes the page.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, location));
		assertTrue(page.isFinishing());
		// The stored expiry, openid and openkey must equal the values at the end of the redirect,
		// in that order.
		assertTrue(location.endsWith("expires_in=" + AuthoSharePreference.getExpires(page) + "&openid="
				+ AuthoSharePreference.getOpenID(page) + "&openkey=" + AuthoSharePreference.getOpenKey(page)));
		// Hands the page's result code and intent back to the share screen, as the platform would
		// after the page finishes.
		shadowOf(share).receiveResult(auth, shadowOf(page).getResultCode(),
				shadowOf(page).getResultIntent());
		Backend.waitFor(share::isFinishing);
		assertEquals("分享成功", toast(1));

		// The token is now stored, so no authorisation page opens, and the same text is refused as
		// a repeat.
		ShareActivity again = send("tencent", text);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("请不要连续发表重复内容", toast(2));
		assertFalse(again.isFinishing());
	}

	@Test
	public void tencentUnknownStoredTokenShowsParameterError() {
		// Stores a token the backend does not know, so the post is answered with the
		// parameter-error toast and the screen stays open.
		AuthoSharePreference.putToken(RuntimeEnvironment.getApplication(), "unknown-token");
		ShareActivity a = send("tencent", "腾讯邀请 " + System.nanoTime());
		assertEquals("参数错误", toast(1));
		assertFalse(a.isFinishing());
	}
}
