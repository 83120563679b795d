package com.dralaza.dajia.client;

import android.os.Looper;

import com.dralaza.dajia.server.BackendServer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the back-end stand-in once, points the settings at it, and waits on the main looper. */
public final class Backend {
	private static BackendServer server;

	public static synchronized String start() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		String base = server.baseUrl();
		System.setProperty("dajia.server", base);
		System.setProperty("tencent.oauth.url", base + "/cgi-bin/oauth2/authorize");
		System.setProperty("tencent.api.url", base + "/api/");
		return base;
	}

	/** Runs the main looper until the condition holds (requests run on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}
}
