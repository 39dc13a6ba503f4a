// Replacement for the app's backend servers (manager and SNS hosts, image and upload hosts), which can't be had:
// a small server on 127.0.0.1 that answers every path the app calls, by path, whatever the host: HTTPS on 443 for the
// manager and SNS hosts (certificate and key in server.p12, which the tests' JVM trusts), HTTP on 80 for the images.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class CommunityServer {

	/** One endpoint: answers a request with a JSON object (or a String sent as it is). */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	/** The parameters of a request: query, form body and multipart fields, and the uploaded files. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		/** A parameter's value, "" when absent. */
		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}

		public int num(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final String DATA_FILE = "stubs/server/data.json";
	public static final String IMAGE_DIR = "stubs/server/img";
	public static final String IMAGE_HOST = "http://upload.community.example";
	public static final String KEY_FILE = "stubs/server/server.p12";
	static final char[] KEY_PASSWORD = "community".toCharArray();

	/** A route that answers 500, as a failing server would: set by a test's own call, null for none. */
	public static volatile String failing;
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();
	public static Data data;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Community server on 127.0.0.1:443 (HTTPS) and :80 (images)");
	}

	/** Starts the server once per JVM (the mark is a system property, seen by every class loader). */
	public static void start() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperty("community.server") != null)
				return;
			data = new Data(new File(DATA_FILE));
			Start.register(ROUTES);
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", CommunityServer::serve);
			server.setExecutor(Executors.newSingleThreadExecutor());
			server.start();
			HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			secure.createContext("/", CommunityServer::serve);
			secure.setExecutor(Executors.newSingleThreadExecutor());
			secure.start();
			System.setProperty("community.server", "started");
		}
	}

	/** TLS with the servers' certificate (the app's host names) and key from KEY_FILE. */
	static SSLContext sslContext() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_FILE)) {
			keys.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, KEY_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(factory.getKeyManagers(), null, null);
		// the tests' Android runtime puts Conscrypt first, whose EC parameters the JDK's TLS tables can't be built on:
		// build them now with the JDK's own providers
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		context.createSSLEngine();
		if (conscrypt != null)
			Security.insertProviderAt(conscrypt, 1);
		return context;
	}

	static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/") || path.startsWith("/uploads/")) {
				byte[] image = path.startsWith("/img/")
						? readFile(new File(IMAGE_DIR, path.substring(5))) : UPLOADS.get(path);
				if (image == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
				}
				return;
			}
			if (!(ex instanceof HttpsExchange)) { // the app's calls carry credentials: HTTPS only
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			Request req = new Request();
			String route = parseQuery(path, ex.getRequestURI().getRawQuery(), req);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
			} else if (body.length > 0) {
				addPairs(new String(body, StandardCharsets.UTF_8), req);
			}
			Handler handler = ROUTES.get(route);
			Object answer;
			if (route.equals(failing)) {
				send(ex, 500, "text/plain", new byte[0]);
				return;
			} else if (handler == null) {
				answer = fail("未知接口：" + route);
			} else {
				synchronized (data) {
					answer = handler.handle(req);
				}
			}
			send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** Route: the method of "...Controller.do?method&...", or the path after /index/; the rest are parameters. */
	static String parseQuery(String path, String rawQuery, Request req) {
		String route = path.startsWith("/index/") ? path.substring(7) : null;
		if (rawQuery != null) {
			for (String token : rawQuery.split("[&?]")) {
				if (token.length() == 0)
					continue;
				if (route == null) {
					int eq = token.indexOf('=');
					route = eq < 0 ? token : token.substring(0, eq);
				} else if (!token.startsWith("password=")) { // a password in the address would stand in logs: not taken
					addPairs(token, req);
				}
			}
		}
		return route == null ? path : route;
	}

	static void addPairs(String text, Request req) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() == 0 || eq == 0)
				continue;
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			while (key.startsWith("?"))
				key = key.substring(1);
			req.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Splits a multipart/form-data body into text fields (params) and file parts (files). */
	static void parseMultipart(byte[] body, String boundary, Request req) {
		if (boundary.startsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			int next = text.indexOf(delimiter, start);
			if (next < 0)
				break;
			String part = text.substring(start, next);
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0) {
				String headers = part.substring(0, headerEnd);
				String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
				String name = headerValue(headers, "name=\"");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=\"")) {
					req.files.put(name, bytes);
				} else if (name != null) {
					req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String headerValue(String headers, String prefix) {
		int i = headers.indexOf(prefix);
		return i < 0 ? null : headers.substring(i + prefix.length(), headers.indexOf('"', i + prefix.length()));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// one connection per call: the client's pool (HttpClient 4.0) at times failed a call on a reused connection
		// with "Adapter is detached" (no retry), and the app was left without its answer
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static byte[] readFile(File file) throws IOException {
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** Keeps an uploaded image and gives the absolute URL that serves it. */
	public static String saveUpload(byte[] image) {
		String path = "/uploads/" + (UPLOADS.size() + 1) + ".jpg";
		UPLOADS.put(path, image);
		return IMAGE_HOST + path;
	}

	// ---------------------------------------------------------------- answers

	/** Manager host: {"result":"succeed","data":data}. */
	public static JSONObject ok(Object data) throws Exception {
		JSONObject answer = new JSONObject().put("result", "succeed");
		return data == null ? answer : answer.put("data", data);
	}

	/** Manager host list: {"result":"succeed","data":{"list":[...]}}. */
	public static JSONObject list(List<JSONObject> items) throws Exception {
		return ok(new JSONObject().put("list", new JSONArray(items)));
	}

	/** Manager host failure: the text stands in "result". */
	public static JSONObject fail(String text) throws Exception {
		return new JSONObject().put("result", text);
	}

	/** SNS host list: {"result":"succeed","datas":[...]}. */
	public static JSONObject datas(List<JSONObject> items) throws Exception {
		return new JSONObject().put("result", "succeed").put("datas", new JSONArray(items));
	}

	/** SNS host failure: the text stands in "errors". */
	public static JSONObject error(String text) throws Exception {
		return new JSONObject().put("result", "fail").put("errors", text);
	}

	/** One page (1-based) of a list. */
	public static <T> List<T> page(List<T> items, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
	}

	/** A new object with the given keys of an entity, every value as text. */
	public static JSONObject pick(JSONObject entity, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys)
			out.put(key, entity.has(key) ? entity.get(key).toString() : "null");
		return out;
	}

	/** Renames keys: pairs of (name in the answer, name in the entity). */
	public static JSONObject map(JSONObject entity, String... pairs) throws Exception {
		JSONObject out = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			out.put(pairs[i], entity.has(pairs[i + 1]) ? entity.get(pairs[i + 1]).toString() : "null");
		return out;
	}

	/** A time (epoch ms) as text in the given pattern. */
	public static String time(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
