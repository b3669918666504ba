// Stand-in for the app's back-end (the real server cannot be had): a small working replacement on the JDK's
// HTTP server and an in-memory H2 database. It answers the app's `...action?method:<name>` requests, the
// `/JSON-RPC2` SQL endpoint, image uploads and shows, the update check's version file, and WeChat's user-info API.
package qaserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QaServer {
	static final int PAGE = 10;
	static final SecureRandom random = new SecureRandom();

	interface Handler {
		Object run(Req r) throws Exception;
	}

	/** A refusal: answered as {"ok":0,"msg":...}. */
	static final class Fail extends Exception {
		Fail(String msg) {
			super(msg);
		}
	}

	/** Raw bytes with their content type (images, the version file, the apk). */
	static final class Bytes {
		final byte[] data;
		final String type;

		Bytes(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	final Db db;
	final Map<String, Handler> handlers = new HashMap<>();
	final Map<String, Long> sessions = new ConcurrentHashMap<>();
	final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	int latestVersion = 1;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	final Accounts accounts;
	final Wallet wallet;
	final Problems problems;

	private QaServer(int port) throws Exception {
		db = new Db();
		accounts = new Accounts(this);
		wallet = new Wallet(this);
		problems = new Problems(this);
		new Files(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static QaServer start(int port) throws Exception {
		return new QaServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
		try {
			db.c.createStatement().execute("shutdown");
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) throws Exception {
		QaServer s = start(Integer.parseInt(args[0]));
		System.out.println("QaServer on http://127.0.0.1:" + s.port());
	}

	// ---- test hooks of the server's own ----

	/** The last SMS code made for a phone (also printed to stdout when made), or null. */
	public String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Approves the pending expert applications of a user in a category (categoryId <= 0: all of them). */
	public synchronized boolean approveApplication(long userId, long categoryId) throws Exception {
		return accounts.approve(userId, categoryId);
	}

	/** Marks an order paid, as the payment service's notify would: a recharge credits the balance, a problem's order publishes it. */
	public synchronized boolean markPaid(String tradeNo) throws Exception {
		return wallet.markPaid(tradeNo);
	}

	/** Adds a withdrawal account (the app has no screen that makes one); returns its id. */
	public synchronized long addAccount(long userId, String accountName) throws Exception {
		return db.insert("insert into t_account(f_user_id, f_account_name) values(?, ?)", userId, accountName);
	}

	/** Publishes a version in the update check's version file, with the apk it downloads. */
	public synchronized void publishVersion(int version, byte[] apk) {
		latestVersion = version;
		files.put("apk", apk);
	}

	// ---- the protocol ----

	void on(String method, Handler h) {
		handlers.put(method, h);
	}

	private void handle(HttpExchange ex) {
		int code = 200;
		Object out;
		try {
			Req r = new Req(this, ex);
			String path = ex.getRequestURI().getPath();
			synchronized (this) {
				if (path.endsWith("/JSON-RPC2"))
					out = jsonRpc(r.str("json"));
				else if (path.endsWith("/android-version.xml"))
					out = new Bytes(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>" + latestVersion
							+ "</version><name>aoqa</name><url>" + r.base() + "/mobile/aoqa-" + latestVersion
							+ ".apk</url></update>").getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
				else if (path.endsWith(".apk") && files.containsKey("apk"))
					out = new Bytes(files.get("apk"), "application/vnd.android.package-archive");
				else if (path.equals("/sns/userinfo"))
					out = accounts.weixinUserInfo(r);
				else if (path.startsWith("/mobile/"))
					out = new Bytes(("<html><head><meta charset='utf-8'></head><body>" + path + "</body></html>")
							.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
				else if (handlers.containsKey(r.method))
					out = handlers.get(r.method).run(r);
				else {
					code = 404;
					out = fail("unknown method " + r.method);
				}
			}
		} catch (Fail f) {
			out = fail(f.getMessage());
		} catch (Throwable e) {
			e.printStackTrace();
			code = 500;
			out = fail(String.valueOf(e));
		}
		try {
			reply(ex, code, out);
		} catch (Exception e) {
			// the client went away
		}
	}

	private void reply(HttpExchange ex, int code, Object out) throws Exception {
		byte[] body;
		String type = "application/json;charset=UTF-8";
		if (out instanceof Bytes) {
			body = ((Bytes) out).data;
			type = ((Bytes) out).type;
		} else
			body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** `json` = `{id:N,method:'jdbcTemplate.queryForList',params:["<sql>", args...]}` (not strict JSON), the args bound to the SQL's `?`s; answers the rows as List<Map>. */
	private JsonObject jsonRpc(String json) throws Exception {
		Matcher id = Pattern.compile("^\\s*\\{?\\s*(?:id\\s*:)?\\s*(\\d+)").matcher(json);
		Matcher params = Pattern.compile("params\\s*:\\s*(\\[.*\\])\\s*\\}?\\s*$", Pattern.DOTALL).matcher(json);
		if (!json.contains("jdbcTemplate.queryForList") || !params.find())
			throw new Fail("unknown call");
		JsonArray given = JsonParser.parseString(params.group(1)).getAsJsonArray();
		Object[] args = new Object[given.size() - 1];
		for (int i = 1; i < given.size(); i++)
			args[i - 1] = given.get(i).isJsonNull() ? null : given.get(i).getAsString();
		JsonArray list = new JsonArray();
		for (JsonObject row : db.rows(given.get(0).getAsString(), args))
			list.add(json("map", row, "javaClass", "java.util.HashMap"));
		return json("id", id.find() ? Long.valueOf(id.group(1)) : 1L, "result", json("list", list, "javaClass", "java.util.ArrayList"));
	}

	// ---- JSON helpers ----

	static JsonElement el(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v)
				a.add(el(o));
			return a;
		}
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		return new JsonPrimitive(v.toString());
	}

	static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = json("ok", 1);
		json(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	static JsonObject fail(String msg) {
		return json("ok", 0, "msg", msg);
	}

	static String token(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
		return sb.toString();
	}

	/** Content as the app shows it: its pictures as show URLs, `@nickname` as a link to the person's page. */
	String html(String content, String base) throws Exception {
		content = content.replaceAll("<img\\s+src\\s*=\\s*[\"'](\\d+\\.jpg)[\"']\\s*/?>", "<img class='problem_pic' src='" + base
				+ "/zssq/fileUpload.action?method:showImgByName&name=$1'/>");
		Matcher m = Pattern.compile("@([^\\s<>@&;:,，。：]+)").matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(db.num("select count(*) from t_user where f_nickname = ?", m.group(1)) == 0
					? m.group() : "<a href='" + base + "/user/person.action?userName=" + m.group(1) + "'>" + m.group() + "</a>"));
		return m.appendTail(sb).toString();
	}

	/** The users named `@nickname` in a text. */
	List<Long> mentioned(String text) throws Exception {
		List<Long> ids = new ArrayList<>();
		Matcher m = Pattern.compile("@([^\\s<>@&;:,，。：]+)").matcher(text);
		while (m.find())
			for (JsonObject u : db.rows("select f_id from t_user where f_nickname = ?", m.group(1)))
				if (!ids.contains(u.get("f_id").getAsLong()))
					ids.add(u.get("f_id").getAsLong());
		return ids;
	}

	/** One request: query-string and body parameters merged, uploaded files, the session's user. */
	static final class Req {
		final QaServer s;
		final HttpExchange ex;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String method = "", sid;

		Req(QaServer s, HttpExchange ex) throws Exception {
			this.s = s;
			this.ex = ex;
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				form(q, true);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else
				form(new String(body, StandardCharsets.UTF_8), false);
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			Matcher m = Pattern.compile("QASESSION=([\\w-]+)").matcher(cookie == null ? "" : cookie);
			if (m.find())
				sid = m.group(1);
		}

		private void form(String s, boolean query) {
			for (String kv : s.split("&")) {
				if (kv.isEmpty())
					continue;
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
				if (query && k.startsWith("method:"))
					method = k.substring(7);
				else
					p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int i = part.indexOf("\r\n\r\n");
				if (i < 0)
					continue;
				String head = part.substring(0, i), data = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find())
					continue;
				if (head.contains("filename="))
					files.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
				else
					p.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}

		/** The first of these parameters that was sent, or null. */
		String get(String... names) {
			for (String n : names)
				if (p.get(n) != null)
					return p.get(n).trim();
			return null;
		}

		String str(String... names) {
			String v = get(names);
			return v == null ? "" : v;
		}

		long num(String... names) {
			try {
				return (long) Double.parseDouble(str(names));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double dbl(String... names) {
			try {
				return Double.parseDouble(str(names));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean bool(String... names) {
			String v = str(names);
			return "true".equalsIgnoreCase(v) || "1".equals(v);
		}

		int offset() {
			return (int) (Math.max(1, num("pageNum")) - 1) * PAGE;
		}

		/** The session's user, or null. */
		Long me() {
			return sid == null ? null : s.sessions.get(sid);
		}

		/** The session's user; refused when there is none. */
		long user() throws Fail {
			Long u = me();
			if (u == null)
				throw new Fail("请先登录");
			return u;
		}

		/** The user a parameter names where the app sends one, else the session's user, else 0. */
		long userOr(String... names) {
			long u = num(names);
			return u > 0 ? u : me() == null ? 0 : me();
		}

		void login(long userId) {
			sid = token(24);
			s.sessions.put(sid, userId);
			ex.getResponseHeaders().add("Set-Cookie", "QASESSION=" + sid + "; Path=/");
		}

		String base() {
			String host = ex.getRequestHeaders().getFirst("Host");
			return "http://" + (host == null ? "127.0.0.1:" + s.port() : host);
		}

		/** Rows of the server's own SQL, with their content as the app shows it. */
		List<JsonObject> rows(String sql, Object... args) throws Exception {
			List<JsonObject> rows = s.db.rows(sql, args);
			for (JsonObject o : rows)
				if (o.has("content"))
					o.addProperty("content", s.html(o.get("content").getAsString(), base()));
			return rows;
		}

		JsonObject row(String sql, Object... args) throws Exception {
			List<JsonObject> l = rows(sql, args);
			return l.isEmpty() ? null : l.get(0);
		}
	}
}
