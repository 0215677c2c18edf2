// Stands in for the app's API server (which can't be had here): a small HTTP server whose state
// lives in memory, seeded from seed.json, answering the app's calls by request path.
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

	private static final String AES_KEY = "Tsv2App#AesKey16";
	private static final Set<String> AUTH_CALLS = Set.of("user/update", "user/draft", "user/draft/add",
			"user/post", "user/collect", "user/msg/sys");
	private static final String[] USER_FIELDS = {"user_id", "email", "nickname", "avatar", "phone", "qq",
			"weibo", "birthday", "intro", "level", "score"};
	// Newest first by the "time" field.
	private static final Comparator<JSONObject> NEWEST = (a, b) -> b.getString("time").compareTo(a.getString("time"));

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> sessions = new HashMap<>(); // token -> user_id
	private String defaultAvatar;
	private List<JSONObject> users, categories, posts, comments, drafts, manuscripts, messages;
	private List<JSONArray> tags;
	private List<String> testModels;

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("API stand-in listening on 127.0.0.1:" + server.port());
	}

	private ApiServer(int port) throws IOException {
		load();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-stub");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/* Reads seed.json from the class path into the in-memory state. */
	private void load() throws IOException {
		JSONObject seed;
		try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IOException("seed.json not on the class path");
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		defaultAvatar = seed.getString("default_avatar");
		users = objects(seed, "users");
		categories = objects(seed, "categories");
		posts = objects(seed, "posts");
		drafts = objects(seed, "drafts");
		manuscripts = objects(seed, "manuscripts");
		messages = objects(seed, "messages");
		for (int i = 0; i < messages.size(); i++) messages.get(i).put("id", String.valueOf(i + 1));
		// Comments are seeded as [post id, user name, content, time, likes, avatar].
		comments = new ArrayList<>();
		for (JSONArray c : arrays(seed, "comments")) {
			comments.add(obj("comment_id", String.valueOf(comments.size() + 1), "pid", c.getString(0),
					"comment_user_name", c.getString(1), "comment_content", c.getString(2),
					"comment_addtime", c.getString(3), "comment_dianzan_count", c.getString(4),
					"comment_user_avatar", c.getString(5)));
		}
		tags = arrays(seed, "tags"); // [tag name, avatar]
		testModels = seed.getJSONArray("test_models").toJavaList(String.class);
	}

	private static List<JSONObject> objects(JSONObject seed, String key) {
		return new ArrayList<>(seed.getJSONArray(key).toJavaList(JSONObject.class));
	}

	private static List<JSONArray> arrays(JSONObject seed, String key) {
		return seed.getJSONArray(key).toJavaList(JSONArray.class);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				image(ex, path.substring(5));
			} else if (path.equals("/UIPROJ/TestServlet")) {
				List<JSONObject> page = pageOf(testModels, page(form), 10).stream()
						.map(n -> obj("name", n)).collect(Collectors.toList());
				send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(page));
			} else if (path.startsWith("/api/v1/")) {
				form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				String call = path.substring(8).replaceAll("/$", "");
				JSONObject answer;
				synchronized (this) {
					answer = api(call, ex.getRequestHeaders(), form);
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toJSONString());
			} else {
				send(ex, 404, "text/plain", "not found: " + path);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "application/json", fail("500", String.valueOf(e)).toJSONString());
		} finally {
			ex.close();
		}
	}

	private void image(HttpExchange ex, String name) throws IOException {
		InputStream in = name.matches("[\\w.-]+") ? ApiServer.class.getResourceAsStream("img/" + name) : null;
		if (in == null) {
			send(ex, 404, "text/plain", "no image " + name);
			return;
		}
		try (in) {
			send(ex, 200, "image/png", in.readAllBytes());
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/* Answers one signed API call; call is the path after /api/v1/. */
	private JSONObject api(String call, Headers h, Map<String, String> f) {
		String appId = h.getFirst("app_id"), nonce = h.getFirst("nonce"), ts = h.getFirst("timestamp");
		String sign = h.getFirst("sign");
		if (appId == null || nonce == null || ts == null || !sha1(appId + nonce + ts).equals(sign)) {
			return fail("401", "bad sign");
		}
		// The timestamp is in seconds; one more than five minutes off the server's clock is refused.
		if (!ts.matches("-?\\d{1,18}") || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 300) {
			return fail("401", "stale timestamp");
		}
		switch (call) {
			case "user/login": return login(f);
			case "user/reg": return register(f);
			case "post/lists": {
				List<JSONObject> all = newest(posts);
				return ok("count", all.size(), "lists", articles(pageOf(all, page(f), 10), null));
			}
			case "main/banner":
				return ok("banner", articles(newest(posts).stream()
						.filter(p -> p.containsKey("banner")).collect(Collectors.toList()), null));
			case "post/category": return ok("lists", categoryList());
			case "post/jiandian": {
				List<JSONObject> all = new ArrayList<>();
				for (JSONArray t : tags) {
					all.add(obj("tid", String.valueOf(all.size() + 1), "tag_name", t.getString(0), "tag_avatar", t.getString(1)));
				}
				return ok("top", all.subList(0, Math.min(8, all.size())),
						"middle", all.subList(Math.min(8, all.size()), Math.min(14, all.size())),
						"bottom", all.subList(Math.min(14, all.size()), all.size()));
			}
			case "post/comment": return commentList(f);
			default:
		}
		if (!AUTH_CALLS.contains(call)) return fail("404", "unknown call " + call);
		JSONObject user = find(users, "user_id", sessions.get(String.valueOf(h.getFirst("session"))));
		if (user == null || !user.getString("user_id").equals(h.getFirst("user_id"))) {
			return fail("401", "not logged in");
		}
		String uid = user.getString("user_id");
		switch (call) {
			case "user/update": return update(user, f);
			case "user/draft": return listOf(ownedBy(drafts, uid), page(f));
			case "user/post": return listOf(ownedBy(manuscripts, uid), page(f));
			case "user/draft/add": {
				String content = f.get("content");
				if (content == null || content.trim().isEmpty()) return fail("400", "content is empty");
				drafts.add(0, obj("user_id", uid, "content", content,
						"time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "pic", ""));
				return ok("avatar", user.getString("avatar"));
			}
			case "user/collect": {
				List<JSONObject> fav = new ArrayList<>();
				for (Object id : user.getJSONArray("collect")) {
					JSONObject p = find(posts, "id", String.valueOf(id));
					if (p != null) fav.add(p);
				}
				return ok("count", fav.size(), "lists", articles(pageOf(fav, page(f), 10), true));
			}
			default: { // user/msg/sys
				List<JSONObject> mine = ownedBy(messages, uid);
				return ok("count", mine.size(), "lists", mine.stream().map(m -> obj("msg_id", m.getString("id"),
						"msg_content", m.getString("content"), "msg_time", m.getString("time"))).collect(Collectors.toList()));
			}
		}
	}

	private JSONObject login(Map<String, String> f) {
		String email = decrypt(f.get("email")), passwd = f.get("passwd");
		if (email == null || passwd == null) return fail("400", "email and passwd are needed");
		JSONObject user = userByEmail(email);
		if (user == null || !user.getString("passwd").equalsIgnoreCase(passwd.trim())) {
			return fail("401", "wrong email or password");
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String token = hex(bytes);
		sessions.put(token, user.getString("user_id"));
		return ok("session", token, "user", userOut(user));
	}

	private JSONObject register(Map<String, String> f) {
		String email = decrypt(f.get("email")), nickname = decrypt(f.get("nickname"));
		String passwd = f.getOrDefault("passwd", "").trim().toLowerCase();
		if (email == null || !email.contains("@") || nickname == null || !passwd.matches("[0-9a-f]{40}")) {
			return fail("400", "bad email, nickname or passwd");
		}
		if (userByEmail(email) != null) return fail("409", "email already taken");
		int next = users.stream().mapToInt(u -> u.getIntValue("user_id")).max().orElse(0) + 1;
		JSONObject user = obj("user_id", String.valueOf(next), "email", email.trim(), "passwd", passwd,
				"nickname", nickname, "avatar", defaultAvatar, "level", "1", "score", "0", "collect", new JSONArray());
		for (String k : USER_FIELDS) user.putIfAbsent(k, "");
		users.add(user);
		return ok("user", userOut(user));
	}

	/* Checks every given field first, then changes the stored user. */
	private JSONObject update(JSONObject user, Map<String, String> f) {
		Map<String, String> changes = new LinkedHashMap<>();
		for (String k : new String[] {"nickname", "email", "phone", "qq"}) {
			String v = f.get(k);
			if (v == null || v.isEmpty()) continue;
			String plain = decrypt(v);
			if (plain == null) return fail("400", "can't decrypt " + k);
			changes.put(k, plain.trim());
		}
		for (String k : new String[] {"weibo", "birthday", "intro"}) {
			if (f.containsKey(k)) changes.put(k, f.get(k));
		}
		String email = changes.get("email");
		if (email != null) {
			JSONObject other = userByEmail(email);
			if (!email.contains("@")) return fail("400", "bad email");
			if (other != null && other != user) return fail("409", "email already taken");
		}
		user.putAll(changes);
		return ok("user", userOut(user));
	}

	private JSONObject commentList(Map<String, String> f) {
		String pid = f.getOrDefault("pid", "").trim();
		if (!pid.matches("\\d+")) return fail("400", "pid is needed");
		List<JSONObject> mine = comments.stream().filter(c -> c.getString("pid").equals(pid))
				.sorted(Comparator.comparing((JSONObject c) -> c.getString("comment_addtime")).reversed())
				.map(this::commentOut).collect(Collectors.toList());
		List<JSONObject> hottest = mine.stream()
				.max(Comparator.comparingInt((JSONObject c) -> c.getIntValue("comment_dianzan_count")))
				.map(List::of).orElse(List.of());
		return ok("count", mine.size(), "lists", pageOf(mine, page(f), 15), "zuijian", hottest);
	}

	private JSONObject commentOut(JSONObject c) {
		JSONObject out = new JSONObject(true);
		out.putAll(c);
		out.remove("pid");
		return out;
	}

	/* Each category joined with its latest post; the count adds the seeded extra_count. */
	private List<JSONObject> categoryList() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : categories) {
			List<JSONObject> inCat = newest(posts).stream()
					.filter(p -> p.getString("cat").equals(c.getString("id"))).collect(Collectors.toList());
			JSONObject row = obj("category_id", c.getString("id"), "category_name", c.getString("name"),
					"category_desc", c.getString("desc"), "category_avatar", c.getString("avatar"),
					"category_count", String.valueOf(inCat.size() + c.getIntValue("extra_count")));
			if (inCat.isEmpty()) {
				row.putAll(obj("category_day_count", "0", "category_last_update", ""));
			} else {
				JSONObject latest = article(inCat.get(0), null);
				String day = latest.getString("post_time").substring(0, 10);
				row.put("category_day_count", String.valueOf(inCat.stream()
						.filter(p -> p.getString("time").startsWith(day)).count()));
				row.put("category_last_update", latest.getString("post_time"));
				for (String k : new String[] {"post_id", "post_title", "post_content", "post_category",
						"post_comment_count", "post_dianzan_count", "post_time", "post_avatar"}) {
					row.put(k, latest.get(k));
				}
			}
			out.add(row);
		}
		return out;
	}

	/* A stored post as the app's Article; collect overrides the post's own is_collect when given. */
	private JSONObject article(JSONObject p, Boolean collect) {
		JSONObject cat = find(categories, "id", p.getString("cat"));
		long commentCount = comments.stream().filter(c -> c.getString("pid").equals(p.getString("id"))).count();
		JSONObject a = obj("post_id", p.getString("id"), "post_title", p.getString("title"),
				"post_content", p.getString("content"), "post_category", cat == null ? "" : cat.getString("name"),
				"post_comment_count", String.valueOf(commentCount), "post_dianzan_count", p.getString("likes"),
				"post_time", p.getString("time"), "post_avatar", p.getString("avatar"),
				"is_dianzan", p.getBooleanValue("dz"), "is_collect", collect != null ? collect : p.getBooleanValue("fav"));
		if (p.containsKey("banner")) a.put("banner_avatar", p.getString("banner"));
		return a;
	}

	private List<JSONObject> articles(List<JSONObject> ps, Boolean collect) {
		return ps.stream().map(p -> article(p, collect)).collect(Collectors.toList());
	}

	private static List<JSONObject> newest(List<JSONObject> list) {
		return list.stream().sorted(NEWEST).collect(Collectors.toList());
	}

	/* Drafts or manuscripts of a user, newest first; ties keep the later-added one first. */
	private static List<JSONObject> ownedBy(List<JSONObject> list, String uid) {
		return list.stream().filter(x -> uid.equals(x.getString("user_id"))).sorted(NEWEST).collect(Collectors.toList());
	}

	private static JSONObject listOf(List<JSONObject> items, int page) {
		List<JSONObject> rows = pageOf(items, page, 10).stream()
				.map(x -> obj("content", x.getString("content"), "time", x.getString("time"), "pic", x.getString("pic")))
				.collect(Collectors.toList());
		return ok("count", items.size(), "lists", rows);
	}

	private JSONObject userOut(JSONObject u) {
		JSONObject out = new JSONObject(true);
		for (String k : USER_FIELDS) out.put(k, u.getString(k) == null ? "" : u.getString(k));
		out.put("msg_num", String.valueOf(ownedBy(messages, u.getString("user_id")).size()));
		return out;
	}

	private JSONObject userByEmail(String email) {
		return users.stream().filter(u -> u.getString("email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		Predicate<JSONObject> match = x -> value != null && value.equals(x.getString(key));
		return list.stream().filter(match).findFirst().orElse(null);
	}

	private static <T> List<T> pageOf(List<T> all, int page, int size) {
		int from = (int) Math.min((long) (page - 1) * size, all.size());
		return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
	}

	/* 1-based page; absent or bad means 1. */
	private static int page(Map<String, String> f) {
		try {
			return Math.max(1, Integer.parseInt(f.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> form = new HashMap<>();
		if (raw == null || raw.isEmpty()) return form;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// skip a malformed pair
			}
		}
		return form;
	}

	/* AES/ECB/PKCS5Padding with the shared key; null when the text isn't valid cipher text. */
	private static String decrypt(String base64) {
		if (base64 == null || base64.isEmpty()) return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			// A '+' sent unencoded arrives as a space.
			byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64.trim().replace(' ', '+')));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String sha1(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/* An ordered JSON object from key, value pairs. */
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject ok(Object... kv) {
		return obj("code", "200", "data", obj(kv));
	}

	private static JSONObject fail(String code, String msg) {
		return obj("code", code, "msg", msg);
	}
}
