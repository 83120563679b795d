// Start command (not a test): starts the back-end stand-in on 127.0.0.1, points the app's settings at it,
// launches MainActivity under Robolectric (the app's host here) and prints the texts the home screen shows.
package com.dralaza.dajia.server;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaza.dajia.client.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		System.setProperty("dajia.server", server.baseUrl());
		System.setProperty("tencent.oauth.url", server.baseUrl() + "/cgi-bin/oauth2/authorize");
		System.setProperty("tencent.api.url", server.baseUrl() + "/api/");
		try {
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("back-end stand-in: " + server.baseUrl());
			System.out.println("MainActivity shows:");
			print(activity.getWindow().getDecorView(), "  ");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
		} else if (!name.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name
					+ (view instanceof ViewGroup ? " (" + ((ViewGroup) view).getChildCount() + " shown)" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
