package com.dralaza.dajia.client;

import android.os.Looper;

import com.dralaza.dajia.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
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

	/**
	 * Points the app at a server on 127.0.0.1 that answers every request with code and body and
	 * records each as "METHOD uri|body"; start() points the app back at the back-end.
	 */
	public static HttpServer answering(int code, String body, List<String> seen) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "|"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		System.setProperty("dajia.server", "http://127.0.0.1:" + s.getAddress().getPort());
		return s;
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
