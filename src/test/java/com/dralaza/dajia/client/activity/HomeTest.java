/*
 * Drives the home screen and the update download under Robolectric against the test backend. It
 * covers the banner gallery and its dots, the service and tab buttons, the press-back-twice exit,
 * the version-check popup and the DownloadService success and failure paths. Each step reads
 * results from shadows: started intents, toasts, popups and notifications. Server-side behaviour
 * is steered by two system properties, which the After method clears between tests. The download
 * test runs its own local HttpServer so it can hold back and cut short responses.
 */
package com.dralaza.dajia.client.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaza.dajia.client.Backend;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.version.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Clears both server properties so a newer version or a blank APK address set in one test
	 * cannot leak into the next test.
	 */
	@After
	public void resetVersion() {
		System.clearProperty("dajia.server.version");
		System.clearProperty("dajia.server.apk");
	}

	/**
	 * Starts the backend before building the activity, so the version check issued during setup
	 * has a server to reach; setup() runs create, start and resume.
	 */
	private static MainActivity start() {
		Backend.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the resource id the indicator dot at index i was drawn from, so a test can tell
	 * point_pressed from point.
	 */
	private static int dot(MainActivity a, int i) {
		ImageView dot = (ImageView) ((LinearLayout) a.findViewById(R.id.ll_focus_indicator_container)).getChildAt(i);
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Pops the next started activity intent; each call consumes it, so a second call sees the
	 * following start.
	 */
	private static Intent next(MainActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void bannerServicesTabsAndBackTwice() throws Exception {
		MainActivity a = start();
		// Runs posted main-looper work, such as the first indicator update, before the dots are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.point_pressed, dot(a, 0));
		Gallery gallery = (Gallery) a.findViewById(R.id.banner_gallery);
		// The test expects gallery position 13 to light dot 1 of the six and to clear dot 0.
		gallery.setSelection(13);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.point_pressed, dot(a, 1));
		assertEquals(R.drawable.point, dot(a, 0));

		// Item clicks at positions 12 and 9 must resolve to the driver-service banner and the
		// hotel banner; the view argument is null because only the position is used here.
		gallery.performItemClick(null, 12, 12);
		Intent i = next(a);
		assertEquals(CDriverActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("代驾", i.getStringExtra("title"));
		gallery.performItemClick(null, 9, 9);
		i = next(a);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(a.getString(R.string.url_sxjd), i.getStringExtra("url"));
		assertEquals("酒店预订", i.getStringExtra("title"));

		// ids and screens are parallel arrays: the button at index k must open screens[k], so both
		// arrays need the same length and order.
		int[] ids = { R.id.djfw, R.id.shfw, R.id.xxfw, R.id.tab_image2, R.id.tab_image3, R.id.tab_image4, R.id.tab_image5 };
		Class<?>[] screens = { CarServiceActivity.class, LifeServiceActivity.class, RelexPlaceActivity.class,
				WebViewActivity.class, WebViewActivity.class, CDriverActivity.class, MoreActivity.class };
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			assertEquals(screens[k].getName(), next(a).getComponent().getClassName());
		}

		// each press after the two-second window has run out only shows the hint again
		int shown = ShadowToast.shownToastCount();
		// Presses land at about 0 s, 2.5 s and 5 s; each gap is over two seconds, so every press
		// only adds one toast and the activity stays open.
		for (int k = 1; k <= 3; k++) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(shown + k, ShadowToast.shownToastCount());
			assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			if (k < 3) {
				Thread.sleep(2500);
			}
		}
		// This fourth press comes right after the third, inside the two-second window, so the
		// activity finishes and the process is marked killed.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Returns the most recently created popup, even one already dismissed, so a new dialog is
	 * detected by a change of object rather than by non-null.
	 */
	private static PopupWindow latest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void newerServerVersionOffersUpdateAndDownloads() throws Exception {
		// Keeps the backend base URL, because the expected download address is built from it
		// further on.
		String base = Backend.start();
		start();
		long end = System.currentTimeMillis() + 1500; // the answer to the check arrives well within this
		// The check runs off the main thread, so the loop keeps idling the looper for 1.5 s to
		// deliver any reply before asserting that no popup appeared.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(latest());

		// A server version of 1.1 is above the app's 1.0 (see MainActivityTest), so the next start
		// must offer the update dialog.
		System.setProperty("dajia.server.version", "1.1");
		start();
		Backend.waitFor(() -> latest() != null);
		PopupWindow p = latest();
		assertTrue(p.isShowing());
		assertEquals("发现新版本", ((TextView) p.getContentView().findViewById(R.id.title)).getText().toString());
		// The left button dismisses the dialog without starting a download.
		p.getContentView().findViewById(R.id.left_btn).performClick();
		assertFalse(p.isShowing());

		// An empty APK address makes the right button show the address-error toast and keep the
		// dialog open.
		System.setProperty("dajia.server.apk", "");
		start();
		// Waits for a popup other than p, meaning this start produced its own dialog.
		Backend.waitFor(() -> latest() != p);
		latest().getContentView().findViewById(R.id.right_btn).performClick();
		assertEquals("服务器版本更新地址错误！", ShadowToast.getTextOfLatestToast());
		assertTrue(latest().isShowing());
		System.clearProperty("dajia.server.apk");

		// Keeps the error-case dialog so the wait below can tell when the next start has shown a
		// new one.
		PopupWindow noApk = latest();
		start();
		Backend.waitFor(() -> latest() != noApk);
		PopupWindow q = latest();
		q.getContentView().findViewById(R.id.right_btn).performClick();
		assertFalse(q.isShowing());
		Application app = RuntimeEnvironment.getApplication();
		// With the APK address restored, the right button closes the dialog and starts
		// DownloadService with the address under the backend base URL.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(base + "/apk/dajia.apk", service.getStringExtra("url"));

		File file = new File(Environment.getExternalStorageDirectory(), "XXX.apk");
		// Runs the captured service intent directly; the wait below polls for the install intent
		// started once the file is written.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("大驾下载成功", ShadowToast.getTextOfLatestToast());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The installer intent must point at the saved file and use the Android package MIME type.
		assertEquals(Uri.fromFile(file), open.getData());
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertTrue(file.length() > 0);
	}

	/** A download of many blocks shows its progress, then clears it; a failed one clears it too and opens nothing. */
	@Test
	public void downloadProgressAndFailure() throws Exception {
		// Port 0 lets the system pick a free port; the actual one is read back through
		// getAddress() when the URLs are built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the answer waits until startCommand has returned: the service controller idles the main
		// looper then, and would otherwise run every progress message before the loop below sees one
		CountDownLatch started = new CountDownLatch(1);
		// HttpServer sends a request to the context with the longest matching prefix, so /a.apk
		// reaches this root handler and /part.apk reaches the one below.
		server.createContext("/", ex -> {
			try {
				started.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// Declares and sends 20000 zero bytes, so the saved file length can be checked
			// exactly.
			ex.sendResponseHeaders(200, 20000);
			ex.getResponseBody().write(new byte[20000]);
			ex.close();
		});
		// cut off after a quarter
		server.createContext("/part.apk", ex -> {
			// Promises 20000 bytes but writes 5000 before closing, so the client sees a short body
			// and the download fails.
			ex.sendResponseHeaders(200, 20000);
			ex.getResponseBody().write(new byte[5000]);
			ex.close();
		});
		server.start();
		// The path a.apk has no handler of its own and falls through to the root context.
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk");
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		boolean progress = false;
		try {
			// Start id 1 is passed to startCommand; the released latch afterwards lets the root
			// handler send its body.
			Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			started.countDown();
			long end = System.currentTimeMillis() + 15000;
			// Runs one main-looper task at a time until the install intent appears or 15 s pass,
			// sleeping briefly when nothing is queued.
			while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
				if (looper.isIdle()) {
					Thread.sleep(5);
				} else {
					looper.runOneTask();
					// Records whether a notification was present after any single task, which
					// proves progress was shown at some point.
					progress |= shadowOf(nm).size() > 0;
				}
			}
			assertTrue(progress);
			// Once the install intent exists, no notification may remain, so the progress
			// notification must have been cancelled.
			assertEquals(0, shadowOf(nm).size());
			assertEquals(20000, new File(Environment.getExternalStorageDirectory(), "XXX.apk").length());
			// Consumes the install intent so the later assertNull checks only the failed download.
			shadowOf(app).getNextStartedActivity();

			int toasts = ShadowToast.shownToastCount();
			intent.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/part.apk");
			// A second service instance with start id 2 fetches the truncated file.
			Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 2);
			Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("大驾下载失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, shadowOf(nm).size());
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Stops the server even when an assertion fails, so its port and threads do not
			// outlive the test.
			server.stop(0);
		}
	}
}
