// Stand-in for the Baidu location SDK's LocationClient: hands out the fix in the dajia.location system property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Fixes reach the listeners later, posted on the main looper; one per start() or requestLocation(). */
public class LocationClient {
	static final String DEFAULT_FIX = "23.129163,113.264435,广州市,广东省广州市越秀区中山五路219号";
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	/** bumped by stop() so fixes posted before it are dropped */
	private int session;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (!started) {
			started = true;
			postFix();
		}
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postFix();
		return 0;
	}

	public void stop() {
		started = false;
		session++;
	}

	public boolean isStarted() {
		return started;
	}

	private void postFix() {
		final int posted = session;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!started || posted != session) {
				return;
			}
			BDLocation fix = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		});
	}

	/** "lat,lng,city,address" from dajia.location (the default when unset or unreadable). */
	static BDLocation currentFix() {
		String[] f = System.getProperty("dajia.location", DEFAULT_FIX).split(",", 4);
		try {
			return new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), f[2].trim(), f[3].trim());
		} catch (RuntimeException e) {
			f = DEFAULT_FIX.split(",", 4);
			return new BDLocation(Double.parseDouble(f[0]), Double.parseDouble(f[1]), f[2], f[3]);
		}
	}
}
