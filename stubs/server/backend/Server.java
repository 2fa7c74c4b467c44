/*
 * Stands in for the app's backend: the server the client calls under index.php/Mobile/<Controller>/<action>,
 * its upload routes, the S3-style video bucket and the files it serves back (Uploads/, Musics/). It listens
 * on 127.0.0.1 at the port of the app's setting server_host (src/main/res/values/settings.xml, read from the
 * working directory, the project root) and keeps all state in memory, starting from stubs/server/seed.json.
 * Every API reply is HTTP 200 with {code, message, data}, data being a string (JSON text for objects and lists).
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
	interface Route { String[] run(Req r); }

	static final Map<String, Route> routes = new HashMap<>();
	/** Uploaded files, the video bucket and the seed's placeholder media. */
	static final File files = new File("target/server-files");
	static int port;
	private static HttpServer http;

	static void on(String path, Route r) { routes.put(path.toLowerCase(), r); }

	/** Optional argument: a port number or a base URL in place of the setting. */
	public static void main(String[] args) {
		int p = start(args.length > 0 ? args[0] : null);
		System.out.println("backend listening on " + Store.base);
	}

	/** Starts the server once per JVM and returns its port; later calls only return the port. */
	public static synchronized int start() { return start(null); }

	static synchronized int start(String arg) {
		if (http != null) return port;
		String running = System.getProperty("backend.port");
		if (running != null) return Integer.parseInt(running);
		try {
			boolean num = arg != null && arg.matches("\\d+");
			URI host = URI.create(arg != null && !num ? arg : setting());
			port = num ? Integer.parseInt(arg) : host.getPort() < 0 ? 80 : host.getPort();
			Store.base = "http://127.0.0.1:" + port + "/";
			Store.load(new File("stubs/server/seed.json"), files);
			Users.routes();
			Movings.routes();
			Platforms.routes();
			Tonggaos.routes();
			Apps.routes();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			http.createContext("/", Server::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
			http.start();
			System.setProperty("backend.port", String.valueOf(port));
			return port;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String setting() throws IOException {
		String xml = new String(Files.readAllBytes(new File("src/main/res/values/settings.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"server_host\"[^>]*>\\s*([^<\\s]+)").matcher(xml);
		if (!m.find()) throw new IOException("server_host missing in settings.xml");
		return m.group(1);
	}

	private static void handle(HttpExchange x) throws IOException {
		try {
			String method = x.getRequestMethod();
			List<String> seg = new ArrayList<>();
			for (String s : x.getRequestURI().getRawPath().split("/")) {
				s = URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8).trim();
				if (!s.isEmpty()) seg.add(s);
			}
			String key = seg.size() < 2 ? "" : (seg.get(seg.size() - 2) + "/" + seg.get(seg.size() - 1)).toLowerCase();
			if (seg.contains("index.php") || seg.size() == 2 && routes.containsKey(key) && !method.equals("PUT")) api(x, key);
			else if (method.equals("PUT")) Apps.s3(x, seg);
			else serve(x, seg);
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	private static void api(HttpExchange x, String key) throws IOException {
		Route route = routes.get(key);
		if (route == null) {
			send(x, 404, "text/plain", ("no route " + key).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Req r = Req.parse(x.getRequestHeaders().getFirst("Content-Type"), x.getRequestBody().readAllBytes(), x.getRequestURI().getRawQuery());
		int code = 0;
		String[] res;
		synchronized (Store.class) {
			try {
				res = route.run(r);
			} catch (Store.Fail f) {
				code = 1;
				res = new String[] {f.getMessage(), ""};
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = 2;
				res = new String[] {"参数错误", ""};
			}
		}
		JsonObject o = Store.put(new JsonObject(), "code", code, "message", res[0], "data", res[1], "time", System.currentTimeMillis());
		send(x, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Static files; IMG_HOST + "Uploads/..." (or "Musics/...") reaches the same file as HOST + path. */
	private static void serve(HttpExchange x, List<String> seg) throws IOException {
		if (seg.size() > 1 && seg.get(0).equals("Uploads") && (seg.get(1).equals("Uploads") || seg.get(1).equals("Musics")))
			seg = seg.subList(1, seg.size());
		File f = new File(files, String.join("/", seg));
		if (seg.isEmpty() || seg.contains("..") || seg.get(0).equals("logs") || !f.isFile()) {
			send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(x, 200, type(f.getName()), x.getRequestMethod().equals("HEAD") ? null : Files.readAllBytes(f.toPath()));
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "jpg": case "jpeg": return "image/jpeg";
			case "png": case "gif": case "bmp": return "image/" + ext;
			case "mp3": return "audio/mpeg";
			case "wav": case "ogg": return "audio/" + ext;
			case "wma": return "audio/x-ms-wma";
			case "mp4": return "video/mp4";
			case "apk": return "application/vnd.android.package-archive";
			default: return "application/octet-stream";
		}
	}

	static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(body); }
	}
}
