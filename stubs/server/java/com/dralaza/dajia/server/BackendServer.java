// Stands in for the app's own back-end server and for Tencent weibo's open platform (authorize page and t/add).
package com.dralaza.dajia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** In-memory back-end: seed data from backend.json, plus what the app sends. */
public class BackendServer {
	private static final String API = "/api/control/driver/driverController/";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer server;
	private final ExecutorService executor;
	private final JSONObject data;
	private final Map<String, String> users = new ConcurrentHashMap<>();
	private final List<JSONObject> evaluations = new ArrayList<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, String> lastPosts = new ConcurrentHashMap<>();
	private final AtomicLong postId = new AtomicLong(1000);
	private byte[] apk;

	private BackendServer(int port) throws IOException, JSONException {
		data = new JSONObject(loadData());
		JSONArray clients = data.getJSONArray("clients");
		for (int i = 0; i < clients.length(); i++) {
			JSONObject c = clients.getJSONObject(i);
			users.put(c.getString("mobile"), c.getString("password"));
		}
		JSONArray seed = data.getJSONArray("evaluations");
		for (int i = 0; i < seed.length(); i++) {
			evaluations.add(seed.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	private static String loadData() throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		// Not on the class path: read it from the project directory.
		return Files.readString(Paths.get("stubs/server/resources/backend.json"), StandardCharsets.UTF_8);
	}

	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			s.server.start();
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("backend server failed to start", e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
			// a POST carries its form parameters in the body
			p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.startsWith(API)) {
				Object reply = api(path.substring(API.length()), p);
				if (reply == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
				} else {
					json(ex, reply);
				}
			} else if (path.matches("/photos/[\\w.-]+\\.png")) {
				send(ex, 200, "image/png", photo(path.substring(8)));
			} else if (path.equals("/apk/dajia.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.equals("/cgi-bin/oauth2/authorize")) {
				authorize(ex, p);
			} else if (path.equals("/api/t/add")) {
				json(ex, tAdd(p));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object api(String name, Map<String, String> p) throws JSONException {
		switch (name) {
		case "getFree.do": return getFree(p);
		case "login.do":
			String pw = users.get(p.getOrDefault("mobile", ""));
			return pw != null && pw.equals(p.get("password")) ? result(0, "登录成功") : result(1, "手机号或密码错误");
		case "insertUser.do": return insertUser(p);
		case "getAreaInfo.do": return getAreaInfo(p);
		case "getArea.do": {
			JSONArray list = new JSONArray();
			JSONArray areas = data.getJSONArray("areas");
			for (int i = 0; i < areas.length(); i++) {
				JSONObject a = areas.getJSONObject(i);
				list.put(new JSONObject().put("id", a.getString("id")).put("name", a.getString("name")));
			}
			return result(0, "").put("content", list);
		}
		case "getOrder.do": return getOrder(p);
		case "insertFeedBack.do": return insertFeedBack(p);
		case "getEvaluate.do": return getEvaluate(p.getOrDefault("mobile", ""));
		case "getNotice.do": {
			JSONArray list = new JSONArray();
			JSONArray notices = data.getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject n = notices.getJSONObject(i);
				if (String.valueOf(n.getInt("type")).equals(p.get("type"))) {
					list.put(copy(n, "id", "title", "content", "time"));
				}
			}
			return result(0, "").put("content", list);
		}
		case "getVersion.do":
			// dajia.server.apk set to "" announces the version without an apk address
			String apk = System.getProperty("dajia.server.apk", "apk/dajia.apk");
			return result(0, "").put("path", apk.isEmpty() ? "" : baseUrl() + "/").put("content", new JSONObject()
					.put("code", System.getProperty("dajia.server.version", "1.0")).put("filePath", apk));
		default: return null;
		}
	}

	private JSONObject getFree(Map<String, String> p) throws JSONException {
		double lat, lng;
		try {
			lat = Double.parseDouble(p.get("lat"));
			lng = Double.parseDouble(p.get("lng"));
		} catch (NullPointerException | NumberFormatException e) {
			return result(1, "参数错误");
		}
		List<JSONObject> found = new ArrayList<>();
		JSONArray drivers = data.getJSONArray("drivers");
		for (int i = 0; i < drivers.length(); i++) {
			JSONObject d = drivers.getJSONObject(i);
			if (String.valueOf(d.getInt("type")).equals(p.get("type"))) {
				JSONObject r = copy(d, "photo", "trueName", "mobile", "status", "level", "times", "driverYear",
						"hometown", "lat", "lng");
				r.put("distance", String.valueOf(distance(lat, lng, d.getDouble("lat"), d.getDouble("lng"))));
				found.add(r);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(a.optString("distance")), Long.parseLong(b.optString("distance"))));
		return result(0, "").put("path", baseUrl() + "/photos/")
				.put("content", new JSONObject().put("records", new JSONArray(found)));
	}

	/** Haversine distance in metres, rounded. */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private synchronized JSONObject insertUser(Map<String, String> p) throws JSONException {
		String mobile = p.getOrDefault("mobile", "").trim(), password = p.getOrDefault("password", "");
		if (mobile.isEmpty() || password.isEmpty()) {
			return result(1, "手机号和密码不能为空");
		}
		if (users.containsKey(mobile)) {
			return result(1, "该手机号已注册");
		}
		users.put(mobile, password);
		return result(0, "注册成功");
	}

	private JSONObject getAreaInfo(Map<String, String> p) throws JSONException {
		JSONArray areas = data.getJSONArray("areas");
		for (int i = 0; i < areas.length(); i++) {
			JSONObject a = areas.getJSONObject(i);
			if (a.getString("id").equals(p.get("areaId"))) {
				JSONObject tariff = a.getJSONObject("tariffs").optJSONObject(p.getOrDefault("type", ""));
				return result(0, "").put("content", tariff == null ? "" : tariff);
			}
		}
		return result(1, "地区不存在");
	}

	private JSONObject getOrder(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("clientMobile").equals(p.get("clientMobile"))
					&& (p.get("type") == null || String.valueOf(o.getInt("type")).equals(p.get("type")))) {
				JSONObject r = copy(o, "status", "clientMobile", "mobile", "orderTime", "code", "callTime", "waitTime",
						"startTime", "endTime", "origin", "termini", "startMileage", "endMileage", "cost", "truecost");
				JSONObject d = driver(o.getString("mobile"));
				r.put("trueName", d.getString("trueName")).put("hometown", d.getString("hometown"))
						.put("photo", baseUrl() + "/photos/" + d.getString("photo"));
				list.put(r);
			}
		}
		return result(0, "").put("path", baseUrl() + "/photos/").put("content", list);
	}

	private JSONObject driver(String mobile) throws JSONException {
		JSONArray drivers = data.getJSONArray("drivers");
		for (int i = 0; i < drivers.length(); i++) {
			if (drivers.getJSONObject(i).getString("mobile").equals(mobile)) {
				return drivers.getJSONObject(i);
			}
		}
		throw new JSONException("no driver " + mobile);
	}

	private JSONObject insertFeedBack(Map<String, String> p) throws JSONException {
		JSONArray orders = data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("code").equals(p.get("orderId")) && o.getString("clientMobile").equals(p.get("clientMobile"))) {
				JSONObject e = new JSONObject().put("mobile", o.getString("mobile"))
						.put("clientMobile", p.get("clientMobile")).put("level", p.getOrDefault("level", ""))
						.put("content", p.getOrDefault("content", ""))
						.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				synchronized (evaluations) {
					evaluations.add(e);
				}
				return result(0, "评价成功");
			}
		}
		return result(1, "订单不存在");
	}

	private JSONObject getEvaluate(String mobile) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		synchronized (evaluations) {
			for (int i = evaluations.size() - 1; i >= 0; i--) {
				if (evaluations.get(i).getString("mobile").equals(mobile)) {
					found.add(copy(evaluations.get(i), "clientMobile", "level", "content", "time"));
				}
			}
		}
		// Stable sort: same minute keeps the later one first.
		found.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return result(0, "").put("content", new JSONArray(found));
	}

	/**
	 * Redirects at once with a fresh random token and no sign-in page, unlike Tencent's authorize
	 * page, which first has the user log in and approve.
	 */
	private void authorize(HttpExchange ex, Map<String, String> p) throws IOException {
		String redirect = p.get("redirect_uri");
		if (redirect == null || redirect.isEmpty()) {
			send(ex, 400, "text/plain; charset=UTF-8", "redirect_uri missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String token = hex(16), openid = hex(16).toUpperCase(), openkey = hex(16).toUpperCase();
		tokens.put(token, openid);
		ex.getResponseHeaders().set("Location", redirect + "#access_token=" + token + "&expires_in=604800&openid="
				+ openid + "&openkey=" + openkey);
		ex.sendResponseHeaders(302, -1);
	}

	/**
	 * Only remembers each openid's last text for the repeat check and publishes nothing, unlike
	 * Tencent's t/add, which publishes the post to the account.
	 */
	private JSONObject tAdd(Map<String, String> p) throws JSONException {
		String openid = tokens.get(p.getOrDefault("access_token", ""));
		if (openid == null || (p.get("openid") != null && !openid.equals(p.get("openid")))) {
			return new JSONObject().put("ret", 3).put("errcode", 37).put("msg", "access_token无效");
		}
		String content = p.getOrDefault("content", "");
		if (content.isEmpty()) {
			return new JSONObject().put("ret", 1).put("errcode", 0).put("msg", "content为空");
		}
		if (content.equals(lastPosts.put(openid, content))) {
			return new JSONObject().put("ret", 4).put("errcode", 13).put("msg", "重复发表");
		}
		long now = System.currentTimeMillis() / 1000;
		return new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok").put("data",
				new JSONObject().put("id", String.valueOf(postId.incrementAndGet())).put("time", now));
	}

	private static JSONObject result(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String k : keys) {
			to.put(k, from.get(k));
		}
		return to;
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	static Map<String, String> parse(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** A small solid-colour PNG, its colour taken from the name. */
	private static byte[] photo(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Builds a zip holding only a plain-text manifest, not an installable Android package.
	 */
	private synchronized byte[] apk() throws IOException {
		if (apk == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(("<manifest package=\"com.dralaza.dajia.client\" android:versionName=\""
						+ System.getProperty("dajia.server.version", "1.0") + "\"/>").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			apk = out.toByteArray();
		}
		return apk;
	}

	private static void json(HttpExchange ex, Object reply) throws IOException {
		// org.json escapes "/" as \/; plain slashes read the same and are easier to match.
		byte[] body = reply.toString().replace("\\/", "/").getBytes(StandardCharsets.UTF_8);
		send(ex, 200, "application/json; charset=UTF-8", body);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
