/*
 * Stand-in for the game_helper server (host mobile.helper.example, every URL in
 * webdata/ConstantUtil), which cannot be had. A small server on a loopback port, built on the
 * JDK's com.sun.net.httpserver; its data lives in stubs/standin/data.json (system property
 * standin.data). Runs and tests reach it through the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the app's URLs stay as written.
 * It also serves the images (/img/<name>[_WxH].png, a solid PNG) and the .apk / .mp4 files that
 * its data names (deterministic bytes, Range: bytes=N- answered with 206).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import javax.imageio.ImageIO;

import org.json.*;

public class GameHelperServer {
	private static final String SALT = "game_helper", JSON = "application/json; charset=utf-8";
	private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

	private final HttpServer server;
	private final ExecutorService pool;
	private final JSONObject data;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> users = new ConcurrentHashMap<>(); // u_mark -> u_id
	private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	private GameHelperServer(int port) throws IOException, JSONException {
		String file = System.getProperty("standin.data", "stubs/standin/data.json");
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		List<JSONArray> all = new ArrayList<>();
		all.add(data.getJSONObject("game").getJSONArray("g_description_format"));
		for (JSONObject a : list("articles")) all.add(a.getJSONArray("a_content_format"));
		for (JSONArray blocks : all) // fill in style "" and an image's width/height from its name
			for (int i = 0; i < blocks.length(); i++) {
				JSONObject b = blocks.getJSONObject(i);
				if (!b.has("style")) b.put("style", "");
				Matcher m = SIZE.matcher(b.optString("content"));
				if ("img".equals(b.optString("type")) && !b.has("width") && m.find())
					b.put("width", Integer.parseInt(m.group(1))).put("height", Integer.parseInt(m.group(2)));
			}
		if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static GameHelperServer start(int port) {
		try {
			return new GameHelperServer(port);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stand-in server: " + e, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The feedback texts received, oldest first. */
	public List<String> feedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<>(feedbacks);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		GameHelperServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.getPort());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/game_helper/")) {
				JSONObject reply;
				synchronized (this) {
					reply = api(path.substring("/game_helper/".length()), params(ex));
				}
				if (reply == null) send(ex, 404, JSON, error("error", "not found").toString());
				else send(ex, 200, JSON, reply.toString());
			} else if (path.startsWith("/img/") && name.endsWith(".png")) {
				sendBytes(ex, "image/png", files.computeIfAbsent(path, k -> png(name)));
			} else if (name.endsWith(".apk") || name.endsWith(".mp4")) {
				sendBytes(ex, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4",
						files.computeIfAbsent(path, GameHelperServer::blob));
			} else {
				send(ex, 404, JSON, error("error", "not found").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, JSON, error("error", String.valueOf(e)).toString());
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		decode(ex.getRequestURI().getRawQuery(), p);
		decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void decode(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** Whole file, or from byte N on for "Range: bytes=N-" (and N-M). */
	private static void sendBytes(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int from = 0, to = b.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches()) {
			from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
			if (!m.group(2).isEmpty()) to = (int) Math.min(Long.parseLong(m.group(2)), to);
			if (from >= b.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		}
		ex.sendResponseHeaders(code, to - from + 1);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b, from, to - from + 1);
		}
	}

	/** A solid PNG, colour from the name, size from "WxH" in the name (else 320x180). */
	private static byte[] png(String name) {
		Matcher m = SIZE.matcher(name);
		int w = 320, h = 180;
		if (m.find()) {
			w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
			h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** 200 KB of bytes fixed by the path. */
	private static byte[] blob(String path) {
		byte[] b = new byte[200 * 1024];
		new Random(path.hashCode()).nextBytes(b);
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	// ---- API ----

	private JSONObject api(String ep, Map<String, String> p) throws JSONException {
		switch (ep) {
		case "user/random_token": {
			byte[] b = new byte[16];
			random.nextBytes(b);
			String t = hex(b);
			tokens.add(t);
			return ok().put("token", t);
		}
		case "user/user_login": {
			String mark = p.getOrDefault("u_mark", "");
			Integer id = users.get(mark.toLowerCase());
			if (id == null) return error("error", "用户不存在");
			if (!signed(mark, p.get("check_str"))) return error("error", "校验失败");
			return ok().put("u_id", id).put("u_mark", mark.toLowerCase());
		}
		case "user/user_register": {
			String mac = p.get("u_mac");
			if (mac == null || mac.isEmpty()) return error("error", "缺少u_mac");
			if (!signed(mac, p.get("check_str"))) return error("error", "校验失败");
			String mark = md5(mac + SALT);
			users.putIfAbsent(mark, users.size() + 1);
			return ok().put("u_id", users.get(mark)).put("u_mark", mark);
		}
		case "game/game_info":
			return ok().put("game_info", game());
		case "feedback/do_feedback": {
			String text = p.getOrDefault("f_content", "").trim();
			if (text.isEmpty()) return error("error", "反馈内容不能为空");
			feedbacks.add(text);
			return ok();
		}
		case "nav/get_list_v2":
			return ok().put("list", data.getJSONArray("menu"));
		case "homepage/get_list": {
			JSONArray tiles = new JSONArray(data.getJSONArray("home").toString());
			for (int i = 0; i < tiles.length(); i++) {
				JSONObject t = tiles.getJSONObject(i);
				if ("nav".equals(t.optString("type")))
					t.put("nav_info", find(data.getJSONArray("menu"), "n_id", t.optString("nav_id")));
			}
			return ok().put("list", tiles).put("game", game());
		}
		case "article/article_list": {
			List<JSONObject> out = new ArrayList<>();
			String q = p.getOrDefault("a_title", "").trim().toLowerCase();
			String t = p.getOrDefault("t_ids", "").trim();
			List<String> ts = Arrays.asList(t.split("\\s*,\\s*"));
			for (JSONObject a : list("articles"))
				if (match(a, "g_id", p.get("g_id")) && match(a, "at_id", p.get("at_id"))
						&& (t.isEmpty() || ts.contains(a.optString("t_id")))
						&& a.optString("a_title").toLowerCase().contains(q))
					out.add(a);
			return page(out, p, "article_list", "暂无文章");
		}
		case "article/article_search_list": {
			JSONArray out = new JSONArray();
			for (JSONObject w : list("hot_words"))
				if (match(w, "g_id", p.get("g_id"))) out.put(w);
			return out.length() == 0 ? error("empty", "暂无热门搜索") : ok().put("article_search_list", out);
		}
		case "article/get_info": {
			JSONObject a = find(data.getJSONArray("articles"), "a_id", p.get("id"));
			return a == null ? error("error", "文章不存在") : ok().put("data", a);
		}
		case "video/get_list": {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject v : list("videos"))
				if (match(v, "game_id", p.get("game_id")) && match(v, "type", p.get("type"))) out.add(v);
			return page(out, p, "list", "暂无视频");
		}
		case "video/get_info": {
			JSONObject v = find(data.getJSONArray("videos"), "id", p.get("id"));
			return v == null ? error("error", "视频不存在") : ok().put("data", v);
		}
		case "gift/get_list": {
			List<JSONObject> out = new ArrayList<>();
			String name = p.getOrDefault("game_name", "").trim().toLowerCase();
			for (JSONObject g : list("gifts"))
				if (match(g, "game_id", p.get("game_id")) && (g.optString("game_name").toLowerCase().contains(name)
						|| g.optString("name").toLowerCase().contains(name)))
					out.add(giftView(g));
			return page(out, p, "list", "无结果");
		}
		case "gift/get_info": {
			JSONObject g = find(data.getJSONArray("gifts"), "id", p.get("id"));
			return g == null ? error("error", "礼包不存在") : ok().put("data", giftView(g));
		}
		case "gift/get_code": {
			JSONObject g = find(data.getJSONArray("gifts"), "id", p.get("id"));
			if (g == null) return error("error", "礼包不存在");
			if (g.optInt("status") == 0) return error("error", "礼包已过期");
			JSONArray codes = g.getJSONArray("codes");
			if (codes.length() == 0) return error("error", "礼包已领完");
			String code = (String) codes.remove(0);
			return ok().put("code", code).put("num", codes.length());
		}
		case "game/game_recommend_list":
			return page(list("recommend"), p, "game_recommend", "暂无推荐");
		default:
			return null;
		}
	}

	/** Does check_str equal MD5(token + value + "game_helper") for a token this server issued? */
	private boolean signed(String value, String check) {
		if (check == null) return false;
		for (String t : tokens)
			if (md5(t + value + SALT).equalsIgnoreCase(check.trim())) return true;
		return false;
	}

	private JSONObject game() throws JSONException {
		JSONObject g = new JSONObject(data.getJSONObject("game").toString());
		return g.put("g_description_format", g.getJSONArray("g_description_format").toString());
	}

	/** A gift as the app sees it: num is the codes left; the codes stay on the server. */
	private static JSONObject giftView(JSONObject g) throws JSONException {
		JSONObject v = new JSONObject(g.toString());
		v.put("num", g.getJSONArray("codes").length()).put("code", "");
		v.remove("codes");
		return v;
	}

	private JSONObject page(List<JSONObject> items, Map<String, String> p, String key, String none)
			throws JSONException {
		int size = Math.max(1, data.optInt("page_size", 4)), page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException ignored) {
		}
		int total = (items.size() + size - 1) / size;
		if (page > total) return error("empty", none);
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) out.put(items.get(i));
		return ok().put(key, out).put("page", page).put("page_total", total);
	}

	private List<JSONObject> list(String key) throws JSONException {
		JSONArray a = data.getJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	/** True when the filter is absent/empty or equals the field (compared as text). */
	private static boolean match(JSONObject o, String key, String want) {
		return want == null || want.trim().isEmpty() || want.trim().equals(o.optString(key));
	}

	private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
		if (value == null) return null;
		for (int i = 0; i < a.length(); i++)
			if (value.trim().equals(a.getJSONObject(i).optString(key))) return a.getJSONObject(i);
		return null;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "success");
	}

	private static JSONObject error(String status, String message) {
		try {
			return new JSONObject().put("status", status).put("error_message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
