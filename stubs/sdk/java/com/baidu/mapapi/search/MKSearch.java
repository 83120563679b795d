// Stand-in for the Baidu search SDK's MKSearch: place and route search over the places in /baidu_places.json.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;

/** Answers always come later, posted on the main looper. */
public class MKSearch {
	private static final int TYPE_POI_LIST = 0, TYPE_POI_DETAIL = 1;
	/** errors: nothing matched; a route end was not found */
	private static final int ERROR_RESULT_NOT_FOUND = 100, ERROR_ROUTE_ADDR = 4;

	private static JSONArray places;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	/**
	 * Searches the bundled place list here and returns 0 whatever the outcome, unlike the SDK,
	 * which sends the search to Baidu's online service.
	 */
	public int poiSearchNearBy(String key, GeoPoint centre, int radiusMetres) {
		answerPois(nearBy(key, centre, radiusMetres));
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		answerPois(inCity(city, key));
		return 0;
	}

	public int poiDetailSearch(final String uid) {
		post(() -> listener.onGetPoiDetailSearchResult(TYPE_POI_DETAIL,
				byUid(uid) != null ? 0 : ERROR_RESULT_NOT_FOUND));
		return 0;
	}

	public int drivingSearch(String city, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKPlanNode s = resolve(city, start), e = resolve(endCity, end);
		post(() -> listener.onGetDrivingRouteResult(s == null || e == null ? null
				: new MKDrivingRouteResult(s, e, new MKRoutePlan(route(s, e))), error(s, e)));
		return 0;
	}

	public int walkingSearch(String city, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKPlanNode s = resolve(city, start), e = resolve(endCity, end);
		post(() -> listener.onGetWalkingRouteResult(s == null || e == null ? null
				: new MKWalkingRouteResult(s, e, new MKRoutePlan(route(s, e))), error(s, e)));
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKPlanNode s = resolve(city, start), e = resolve(city, end);
		post(() -> listener.onGetTransitRouteResult(s == null || e == null ? null
				: new MKTransitRouteResult(s, e, new MKTransitRoutePlan(route(s, e))), error(s, e)));
		return 0;
	}

	private static int error(MKPlanNode s, MKPlanNode e) {
		return s == null || e == null ? ERROR_ROUTE_ADDR : 0;
	}

	private void answerPois(final ArrayList<MKPoiInfo> found) {
		post(() -> listener.onGetPoiResult(found.isEmpty() ? null : new MKPoiResult(found), TYPE_POI_LIST,
				found.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0));
	}

	private void post(Runnable r) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	// ---- search logic (static, usable without a looper) ----

	/** Matching places with a point within radius metres of centre, nearest first. */
	static ArrayList<MKPoiInfo> nearBy(String key, final GeoPoint centre, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		if (centre == null) {
			return found;
		}
		for (MKPoiInfo p : matching(null, key)) {
			if (p.pt != null && distance(centre, p.pt) <= radius) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> distance(centre, p.pt)));
		return found;
	}

	/** The city's matching places in file order; "广州" and "广州市" are the same city. */
	static ArrayList<MKPoiInfo> inCity(String city, String key) {
		return city == null ? new ArrayList<MKPoiInfo>() : matching(city, key);
	}

	/** The node with a point: its own pt, else the first place of the city with a point whose name or address has its name. */
	static MKPlanNode resolve(String city, MKPlanNode node) {
		if (node == null) {
			return null;
		}
		MKPlanNode r = new MKPlanNode();
		if (node.pt != null) {
			r.name = node.name == null ? "" : node.name;
			r.pt = node.pt;
			return r;
		}
		if (node.name == null || node.name.trim().length() == 0 || city == null) {
			return null;
		}
		String name = node.name.trim();
		for (MKPoiInfo p : matching(city, null)) {
			if (p.pt != null && (p.name.contains(name) || p.address.contains(name))) {
				r.name = p.name;
				r.pt = p.pt;
				return r;
			}
		}
		return null;
	}

	/** start, midpoint, end; length = great-circle distance in metres. */
	static MKRoute route(MKPlanNode s, MKPlanNode e) {
		// The route is a straight line through the midpoint, with the great-circle length, unlike
		// the SDK's routes, which follow the road or transit network.
		ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>();
		pts.add(s.pt);
		pts.add(new GeoPoint((int) (((long) s.pt.getLatitudeE6() + e.pt.getLatitudeE6()) / 2),
				(int) (((long) s.pt.getLongitudeE6() + e.pt.getLongitudeE6()) / 2)));
		pts.add(e.pt);
		return new MKRoute(pts, (int) Math.round(distance(s.pt, e.pt)));
	}

	static MKPoiInfo byUid(String uid) {
		for (MKPoiInfo p : matching(null, null)) {
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	/** Haversine distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double la1 = Math.toRadians(a.getLatitudeE6() / 1e6), la2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLa = la2 - la1, dLo = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Places of city (null = any) matching key (null = any): key among keywords or in the name. */
	private static ArrayList<MKPoiInfo> matching(String city, String key) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		if (key != null) {
			key = key.trim();
			if (key.length() == 0) {
				return found;
			}
		}
		try {
			JSONArray all = places();
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				if (city != null && !cityName(city).equals(cityName(o.getString("city")))) {
					continue;
				}
				JSONArray kw = o.getJSONArray("keywords");
				boolean match = key == null || o.getString("name").contains(key);
				boolean cater = false;
				for (int k = 0; k < kw.length(); k++) {
					match |= kw.getString(k).equals(key);
					cater |= kw.getString(k).equals("美食") || kw.getString(k).equals("快餐");
				}
				if (match) {
					found.add(info(o, cater));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad /baidu_places.json", e);
		}
		return found;
	}

	private static String cityName(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static MKPoiInfo info(JSONObject o, boolean cater) throws JSONException {
		MKPoiInfo p = new MKPoiInfo();
		p.uid = o.getString("uid");
		p.name = o.getString("name");
		p.address = o.getString("address");
		p.city = o.getString("city");
		p.phoneNum = o.optString("phone", "");
		p.postCode = o.optString("postCode", "");
		p.hasCaterDetails = cater;
		// a place without coordinates has no point, as some of the real search's answers do
		p.pt = !o.has("lat") ? null
				: new GeoPoint((int) Math.round(o.getDouble("lat") * 1e6), (int) Math.round(o.getDouble("lng") * 1e6));
		return p;
	}

	private static synchronized JSONArray places() throws JSONException {
		if (places == null) {
			InputStream in = MKSearch.class.getResourceAsStream("/baidu_places.json");
			if (in == null) {
				throw new IllegalStateException("/baidu_places.json is not on the class path");
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				places = new JSONArray(out.toString("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException("cannot read /baidu_places.json", e);
			}
		}
		return places;
	}
}
