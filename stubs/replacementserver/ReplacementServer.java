/*
 * Replacement for the app's server and the shop module's server (not the real service): a JDK
 * com.sun.net.httpserver.HttpServer on 127.0.0.1 that keeps its state in memory, seeded from the
 * plain data file stubs/replacementserver/data.json. Every reply is computed from the request and
 * that state. Run alone with `java -cp <classes>:<class path> replacementserver.ReplacementServer`
 * (port 18080, or the first argument); tests start it in-process with start(port) and stop().
 *
 * How an area registers itself: write a class (e.g. `class ShopApi`) with a static
 * `register(ReplacementServer s)` that calls
 *     s.on("/duoyi/some/path", req -> { ... return s.ok().put("key", value); });
 * once per endpoint, and add one line `ShopApi.register(this);` to registerAreas() below.
 *  - Request: req.json (the JSON body; for form POSTs the parsed `json` field, or {}),
 *    req.field(name) (form or multipart fields), req.file(name) (multipart file bytes),
 *    req.userId() (the account checked from the Basic header `u_<id>:<sha256 hex>`; throws
 *    Fail(-10/-6) when missing or wrong).
 *  - Reply: any JSONObject; s.ok() gives {"result":1}; throw new Fail(code) for {"result":code},
 *    or new Fail(reply) for a whole other reply (the shop API's {status:{succeed:0,...}}).
 *  - Paging: s.pageByTime(items, timeKey, before, after, count) (newest first, before < t < after,
 *    with the `all` flag) and s.pageByNumber(items, page, pageSize) (the pageVo shape).
 *  - State: s.table("name") is the live list of a data.json array (add tables freely),
 *    s.find("name", id), s.nextId("name"), s.now(). Pictures: s.storeFile(bytes, ext) → name,
 *    served at /files/<name>. Pages other than JSON: s.page(prefix, handler).
 *  - The shop API (/ecmobile/<path>) takes form POSTs with a `json` field: register each path
 *    with s.on("/ecmobile/<path>", ...) and answer {status:{succeed:1}, data:...}.
 */
package replacementserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementServer {

	public static final int DEFAULT_PORT = 18080;

	/** One endpoint: computes the reply object from the request and the state. */
	public interface Handler {
		JSONObject handle(Request req) throws Exception;
	}

	/** A non-JSON answer (files, web pages) for every path under a prefix. */
	public interface PageHandler {
		Page handle(String path, Request req) throws Exception;
	}

	public static class Page {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Page(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** Thrown by a handler to answer a failing result code (or a whole other reply). */
	public static class Fail extends Exception {
		public final JSONObject reply;

		public Fail(int code) {
			super("result " + code);
			JSONObject o = new JSONObject();
			try {
				o.put("result", code);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			this.reply = o;
		}

		public Fail(JSONObject reply) {
			super(reply.toString());
			this.reply = reply;
		}
	}

	/** A parsed request. */
	public class Request {
		/** The JSON body, or the form's `json` field parsed; {} when neither. */
		public JSONObject json = new JSONObject();
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		private final String authUser;
		private final String authPassword;

		Request(Headers headers) {
			String user = null;
			String pw = null;
			String auth = headers.getFirst("Authorization");
			if (auth != null && auth.startsWith("Basic ")) {
				try {
					String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()),
							StandardCharsets.UTF_8);
					int colon = plain.indexOf(':');
					if (colon >= 0) {
						user = plain.substring(0, colon);
						pw = plain.substring(colon + 1);
					}
				} catch (IllegalArgumentException e) {
					user = null;
				}
			}
			this.authUser = user;
			this.authPassword = pw;
		}

		/** The user id of the Basic header, checked against the stored account. */
		public long userId() throws Fail {
			if (authUser == null || !authUser.startsWith("u_")) {
				throw new Fail(-10);
			}
			long id;
			try {
				id = Long.parseLong(authUser.substring(2));
			} catch (NumberFormatException e) {
				throw new Fail(-10);
			}
			JSONObject u = find("users", id);
			if (u == null) {
				throw new Fail(-10);
			}
			if (authPassword == null || !authPassword.equalsIgnoreCase(u.optString("password"))) {
				throw new Fail(-6);
			}
			return id;
		}

		/**
		 * The checked user's account, or null for a guest (no header, or no such account); a known
		 * account with a wrong password still fails (-6).
		 */
		public JSONObject userOrNull() throws Fail {
			try {
				return find("users", userId());
			} catch (Fail f) {
				if (f.reply.optInt("result") == -6) {
					throw f;
				}
				return null;
			}
		}

		public JSONObject user() throws Fail {
			return find("users", userId());
		}

		/** A field from the JSON body, else from the form/multipart fields. */
		public String field(String name) {
			if (json.has(name) && !json.isNull(name)) {
				return json.optString(name);
			}
			return fields.get(name);
		}

		public String str(String name, String dflt) {
			String v = field(name);
			return v == null ? dflt : v;
		}

		public long lng(String name, long dflt) {
			String v = field(name);
			if (v == null || v.trim().isEmpty()) {
				return dflt;
			}
			try {
				return Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(v.trim());
				} catch (NumberFormatException e2) {
					return dflt;
				}
			}
		}

		public int integer(String name, int dflt) {
			return (int) lng(name, dflt);
		}

		public double dbl(String name, double dflt) {
			String v = field(name);
			if (v == null || v.trim().isEmpty()) {
				return dflt;
			}
			try {
				return Double.parseDouble(v.trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		public byte[] file(String name) {
			return files.get(name);
		}
	}

	// ---------------------------------------------------------------- state

	private HttpServer http;
	private int port;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Map<String, PageHandler> pages = new LinkedHashMap<String, PageHandler>();
	private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> uploaded = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, Long> lastIds = new HashMap<String, Long>();
	private final Random random = new Random();
	/** Seed values that are not lists (e.g. the fee service flags). */
	public JSONObject settings = new JSONObject();

	public ReplacementServer() {
		load(loadDataFile());
		registerAreas();
	}

	/** Every area class adds its handlers here. */
	private void registerAreas() {
		page("/files/", (path, req) -> servedFile(path.substring("/files/".length())));
		UserApi.register(this);
		HomeApi.register(this);
		CommunityApi.register(this);
		AppreciationApi.register(this);
		ActivityApi.register(this);
		LifePayApi.register(this);
		ShopApi.register(this);
	}

	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	public void page(String prefix, PageHandler handler) {
		synchronized (pages) {
			pages.put(prefix, handler);
		}
	}

	public ReplacementServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(null);
		http.start();
		this.port = http.getAddress().getPort();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public int port() {
		return port;
	}

	public static void main(String[] args) throws Exception {
		int p = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ReplacementServer s = new ReplacementServer().start(p);
		System.out.println("replacement server on http://127.0.0.1:" + s.port());
	}

	// ---------------------------------------------------------------- data

	/** Reads stubs/replacementserver/data.json (the working directory is the project's). */
	private static JSONObject loadDataFile() {
		File f = new File("stubs/replacementserver/data.json");
		try {
			return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the data file " + f.getAbsolutePath(), e);
		}
	}

	private void load(JSONObject data) {
		try {
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				Object v = data.get(k);
				if (v instanceof JSONArray) {
					JSONArray a = (JSONArray) v;
					List<JSONObject> list = table(k);
					for (int i = 0; i < a.length(); i++) {
						list.add(new JSONObject(a.getJSONObject(i).toString()));
					}
				} else if (v instanceof JSONObject) {
					settings.put(k, v);
				}
			}
			// The data file holds plain passwords; the server keeps their SHA-256 hex, as the app sends.
			for (JSONObject u : table("users")) {
				if (u.has("plainPassword")) {
					u.put("password", sha256(u.getString("plainPassword")));
					u.remove("plainPassword");
				}
				if (u.has("plainPayWord")) {
					u.put("payWord", sha256(u.getString("plainPayWord")));
					u.remove("plainPayWord");
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The live list of a table (created empty when unknown). */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/** The row of a table whose "id" equals id (as number or string). */
	public JSONObject find(String table, Object id) {
		return findBy(table, "id", id);
	}

	public JSONObject findBy(String table, String key, Object value) {
		if (value == null) {
			return null;
		}
		String v = String.valueOf(value);
		synchronized (table(table)) {
			for (JSONObject o : table(table)) {
				if (o.has(key) && v.equals(o.optString(key))) {
					return o;
				}
			}
		}
		return null;
	}

	public List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String v = String.valueOf(value);
		synchronized (table(table)) {
			for (JSONObject o : table(table)) {
				if (v.equals(o.optString(key))) {
					out.add(o);
				}
			}
		}
		return out;
	}

	/** One more than the largest numeric id of the table (and of ids handed out before). */
	public long nextId(String table) {
		return nextId(table, "id");
	}

	/** The same for a table whose id is under another key (e.g. payRecords' payId). */
	public synchronized long nextId(String table, String idKey) {
		String k = table + "." + idKey;
		long max = lastIds.containsKey(k) ? lastIds.get(k) : 0;
		synchronized (table(table)) {
			for (JSONObject o : table(table)) {
				max = Math.max(max, o.optLong(idKey, 0));
			}
		}
		lastIds.put(k, max + 1);
		return max + 1;
	}

	private long lastNow;

	/** The current time in ms, strictly increasing between calls (list times stay distinct). */
	public synchronized long now() {
		long t = System.currentTimeMillis();
		if (t <= lastNow) {
			t = lastNow + 1;
		}
		lastNow = t;
		return t;
	}

	// ---------------------------------------------------------------- SMS stand-in

	/** Draws a new 6-digit code for the phone, prints it (the SMS stand-in) and keeps it. */
	public String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS] " + phone + ": 验证码 " + code);
		return code;
	}

	/** The last code sent to the phone, or null. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public boolean checkCode(String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}

	// ---------------------------------------------------------------- reply helpers

	public JSONObject ok() {
		return result(1);
	}

	public JSONObject result(int code) {
		JSONObject o = new JSONObject();
		try {
			o.put("result", code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/**
	 * The items whose timeKey lies strictly between before and after, newest first, at most count;
	 * reply {result:1, all, list} where all is 1 when no older item of the window is left out.
	 */
	public JSONObject pageByTime(List<JSONObject> items, String timeKey, long before, long after, int count)
			throws JSONException {
		List<JSONObject> window = new ArrayList<JSONObject>();
		for (JSONObject o : items) {
			long t = o.optLong(timeKey, 0);
			if (t > before && t < after) {
				window.add(o);
			}
		}
		sortNewestFirst(window, timeKey);
		if (count <= 0) {
			count = Integer.MAX_VALUE;
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < window.size() && i < count; i++) {
			list.put(window.get(i));
		}
		return ok().put("all", window.size() <= count ? 1 : 0).put("list", list);
	}

	public static void sortNewestFirst(List<JSONObject> items, final String timeKey) {
		Collections.sort(items, (a, b) -> Long.compare(b.optLong(timeKey, 0), a.optLong(timeKey, 0)));
	}

	/** pageVo {page, totalPage, pageSize, totalSize, dataList} for a 1-based page. */
	public JSONObject pageByNumber(List<JSONObject> items, int page, int pageSize) throws JSONException {
		if (pageSize <= 0) {
			pageSize = 10;
		}
		if (page <= 0) {
			page = 1;
		}
		int total = items.size();
		int totalPage = (total + pageSize - 1) / pageSize;
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * pageSize; i < total && i < page * pageSize; i++) {
			data.put(items.get(i));
		}
		return new JSONObject().put("page", String.valueOf(page)).put("totalPage", String.valueOf(totalPage))
				.put("pageSize", String.valueOf(pageSize)).put("totalSize", String.valueOf(total))
				.put("dataList", data);
	}

	public static JSONArray array(List<JSONObject> items) {
		JSONArray a = new JSONArray();
		for (JSONObject o : items) {
			a.put(o);
		}
		return a;
	}

	/** A copy of o holding only the given keys (missing ones left out). */
	public static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject c = new JSONObject();
		for (String k : keys) {
			if (o.has(k)) {
				c.put(k, o.get(k));
			}
		}
		return c;
	}

	public static String sha256(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- files

	/** Keeps uploaded bytes and returns the name they are served under (/files/<name>). */
	public String storeFile(byte[] bytes, String ext) {
		String name = "upload_" + now() + "_" + uploaded.size() + "." + (ext == null ? "jpg" : ext);
		uploaded.put(name, bytes);
		return name;
	}

	public byte[] uploadedFile(String name) {
		return uploaded.get(name);
	}

	private Page servedFile(String name) {
		byte[] b = uploaded.get(name);
		if (b != null) {
			return new Page(200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
		}
		if (name.isEmpty() || name.contains("..")) {
			return new Page(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		// Seeded pictures: a small PNG whose colour follows from the name.
		int h = name.hashCode();
		return new Page(200, "image/png", png(64, 64, 0x404040 | (h & 0xbfbfbf)));
	}

	/** A solid-colour RGB PNG. */
	private static byte[] png(int w, int hgt, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < hgt; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished()) {
				z.write(buf, 0, d.deflate(buf));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, hgt);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeInt(ByteArrayOutputStream o, int v) {
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Request req = new Request(ex.getRequestHeaders());
			byte[] body = readAll(ex.getRequestBody());
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, req.fields);
			}
			parseBody(req, ex.getRequestHeaders().getFirst("Content-Type"), body);

			Handler h = routes.get(path);
			if (h != null) {
				JSONObject reply;
				synchronized (this) {
					try {
						reply = h.handle(req);
					} catch (Fail f) {
						reply = f.reply;
					} catch (Exception e) {
						e.printStackTrace();
						reply = result(0);
					}
				}
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			PageHandler ph = null;
			String best = "";
			synchronized (pages) {
				for (Map.Entry<String, PageHandler> e : pages.entrySet()) {
					if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
						best = e.getKey();
						ph = e.getValue();
					}
				}
			}
			if (ph != null) {
				Page p;
				synchronized (this) {
					p = ph.handle(path, req);
				}
				send(ex, p.status, p.contentType, p.body);
				return;
			}
			System.out.println("[replacement server] no endpoint " + path);
			send(ex, 404, "application/json; charset=UTF-8",
					result(404).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream o = ex.getResponseBody();
			o.write(body);
			o.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}

	private void parseBody(Request req, String contentType, byte[] body) {
		String ct = contentType == null ? "" : contentType.toLowerCase();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (ct.startsWith("multipart/")) {
			parseMultipart(req, contentType, body);
		} else if (text.startsWith("{")) {
			try {
				req.json = new JSONObject(text);
			} catch (JSONException e) {
				req.json = new JSONObject();
			}
		} else if (ct.contains("x-www-form-urlencoded") || text.contains("=")) {
			parseForm(text, req.fields);
		}
		String j = req.fields.get("json");
		if (req.json.length() == 0 && j != null && j.trim().startsWith("{")) {
			try {
				req.json = new JSONObject(j);
			} catch (JSONException e) {
				req.json = new JSONObject();
			}
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				into.put(k, v);
			} catch (Exception e) {
				// skip a malformed pair
			}
		}
	}

	private static void parseMultipart(Request req, String contentType, byte[] body) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0) {
				break;
			}
			int next = indexOf(body, delim, headerEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			String name = headerParam(headers, "name");
			String fileName = headerParam(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					req.files.put(name, data);
				} else {
					req.fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String headers, String param) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(param + "=")) {
					String v = p.substring(param.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
