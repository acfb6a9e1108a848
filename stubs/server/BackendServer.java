package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend server (and for the map service's place search): an HTTP server
 * on 127.0.0.1 holding everything in memory (see {@link Backend}). It takes the app's posts as
 * they are sent, form fields auth and info, or a multipart post of those fields and an image,
 * checks auth as SoftApplication.getAuthJsonObject computes it, stores uploaded images and
 * serves them back under /upload/, and answers GET /place/search from a small places file.
 * Settings (system properties): snooker.server.port (default 8089) for main, and
 * snooker.server.places (default stubs/server/places.tsv, relative to the working directory).
 * Tests call {@link #start(int)} (0 picks a free port) and {@link #stop()}.
 */
public class BackendServer {

	static final String SALT = "YOUR_AUTH_SALT";

	private static HttpServer http;
	private static ExecutorService pool;
	private static Backend backend;
	private static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger uploaded = new AtomicInteger();

	public static void main(String[] args) {
		int port = start(Integer.getInteger("snooker.server.port", 8089));
		System.out.println("backend server on http://127.0.0.1:" + port);
	}

	/** Starts a fresh server (empty store) on 127.0.0.1:port and answers the bound port. */
	public static synchronized int start(int port) {
		stop();
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
		backend = new Backend();
		backend.base = "http://127.0.0.1:" + http.getAddress().getPort();
		uploads.clear();
		http.createContext("/", BackendServer::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
		return port();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	/** The bound port, or -1 when stopped. */
	public static synchronized int port() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	/** The last verification code "texted" to an account (also printed on the console). */
	public static synchronized String sentCode(String account) {
		if (backend == null)
			return null;
		synchronized (backend) {
			JSONObject c = backend.codes.get(account);
			return c == null ? null : c.getString("code");
		}
	}

	/** Lowercase hex MD5 of the UTF-8 bytes, as the app's CrcUtil.MD5. */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] image = uploads.get(path);
			if (image != null) {
				ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
				send(ex, 200, image);
				return;
			}
			Map<String, String> fields = new HashMap<String, String>();
			Map<String, String> files = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), fields);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
				parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), fields, files);
			else
				parseForm(new String(body, StandardCharsets.ISO_8859_1), fields);
			if ("/place/search".equals(path)) {
				reply(ex, 200, Places.search(fields));
				return;
			}
			Backend.Handler h = backend.routes.get(path);
			if (h == null) {
				reply(ex, 404, error(404, "接口不存在"));
				return;
			}
			String info = fields.get("info");
			if (info == null || !md5(md5(info) + SALT).equals(fields.get("auth"))) {
				reply(ex, 200, error(1001, "请求校验失败"));
				return;
			}
			JSONObject in;
			try {
				in = JSON.parseObject(info);
			} catch (Exception e) {
				in = null;
			}
			if (in == null) {
				reply(ex, 200, error(1002, "参数错误"));
				return;
			}
			JSONObject out;
			synchronized (backend) {
				try {
					out = h.run(in, files);
				} catch (Backend.Refused r) {
					out = error(r.code, r.getMessage());
				}
			}
			reply(ex, 200, out);
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, error(500, "服务器错误"));
		}
	}

	static JSONObject error(int code, String msg) {
		JSONObject o = new JSONObject();
		o.put("errCode", code);
		o.put("msg", msg);
		return o;
	}

	private static void reply(HttpExchange ex, int status, JSONObject o) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		send(ex, status, o.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Reads application/x-www-form-urlencoded text (UTF-8) into fields. */
	private static void parseForm(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			byte[] raw = k.getBytes(StandardCharsets.ISO_8859_1);
			fields.put(URLDecoder.decode(new String(raw, StandardCharsets.UTF_8), StandardCharsets.UTF_8),
					URLDecoder.decode(new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
							StandardCharsets.UTF_8));
		}
	}

	/** Reads multipart/form-data: text parts into fields; a file part is stored and its url put into files under the part's name. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, String> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split), content = part.substring(split + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String name = attribute(head, "name"), filename = attribute(head, "filename");
			if (name == null)
				continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (filename == null) {
				fields.put(name, new String(bytes, StandardCharsets.UTF_8));
			} else if (bytes.length > 0) {
				String ext = filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
				String url = "/upload/" + uploaded.incrementAndGet() + ext;
				uploads.put(url, bytes);
				files.put(name, backend.base + url);
			}
		}
	}

	private static String attribute(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** The place search of the map service, over the places file: lines of city, name, address, latitude, longitude (tab-separated). */
	static class Places {
		static JSONObject search(Map<String, String> q) throws IOException {
			JSONObject o = new JSONObject();
			String key = q.getOrDefault("q", "").trim(), region = q.getOrDefault("region", "").replace("市", "").trim();
			if (key.isEmpty() || q.getOrDefault("ak", "").isEmpty()) {
				o.put("status", 2);
				o.put("message", "参数错误");
				return o;
			}
			List<JSONObject> results = new ArrayList<JSONObject>();
			String file = System.getProperty("snooker.server.places", "stubs/server/places.tsv");
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				String[] f = line.split("\t");
				if (f.length < 5 || line.startsWith("#") || !region.isEmpty() && !f[0].contains(region))
					continue;
				if (!f[1].contains(key) && !f[2].contains(key))
					continue;
				JSONObject r = new JSONObject(), at = new JSONObject();
				at.put("lat", Double.parseDouble(f[3]));
				at.put("lng", Double.parseDouble(f[4]));
				r.put("name", f[1]);
				r.put("address", f[2]);
				r.put("location", at);
				if (results.size() < 10)
					results.add(r);
			}
			o.put("status", 0);
			o.put("message", "ok");
			o.put("results", results);
			return o;
		}
	}
}
