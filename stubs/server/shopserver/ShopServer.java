/*
 * Stand-in for the shop's server (m.shop.example, m.app.example, upload.shop.example), which can't
 * be had here: a small HTTP server on loopback that the app reaches through the JVM's HTTP proxy
 * setting, as a phone's proxy would; HTTPS comes through the HTTPS proxy setting as a CONNECT tunnel to
 * the same answers over TLS, with the certificate in shop.p12 (for *.shop.example), which start() makes
 * the JVM's trust store, as a phone's installed certificate would be. It answers the commands posted
 * to /f/app (UP_C_AD, UP_V_CHECK, UP_U_INFOCLIENTID) and upload.action from its data folder
 * (shop.json with the banners, the newest version and its changelog; the pictures and the APK it
 * serves), in the shapes of the app's entity and vo classes; a request it can't serve gets status 400 and result 1002.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
	public final JSONObject data;
	/** userid to the client id last recorded for it */
	public final Map<String, String> clientIds = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final File dataDir;
	/** of shop.p12, as key store and as trust store */
	private static final String KEY_PASSWORD = "changeit";
	private HttpServer server;
	private HttpsServer tlsServer;
	private ServerSocket tunnels;

	public ShopServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		data = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "shop.json").toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Starts on the given loopback port (0 for a free one) and points the JVM's HTTP proxy at it, and
	 * its HTTPS proxy at the tunnel to the TLS side.
	 */
	public int start(int port) throws IOException {
		HttpHandler answer = exchange -> {
			try {
				handle(exchange);
			} catch (IllegalArgumentException e) {
				JSONObject error = new JSONObject();
				error.put("result", "1002");
				error.put("message", e.getMessage());
				send(exchange, 400, error.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
		};
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		server.createContext("/", answer);
		server.start();
		File keyFile = new File(dataDir, "shop.p12");
		try (InputStream in = new FileInputStream(keyFile)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_PASSWORD.toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, KEY_PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			tlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		tlsServer.createContext("/", answer);
		tlsServer.start();
		tunnels = new ServerSocket(0, 50, loopback);
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket client = tunnels.accept();
					Thread tunnel = new Thread(() -> tunnel(client));
					tunnel.setDaemon(true);
					tunnel.start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", keyFile.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return port;
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnels.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Answers a proxy CONNECT, then carries the bytes both ways between the client and the TLS side. */
	private void tunnel(Socket client) {
		try (Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int seen = 0; seen < 4;) {
				int c = in.read();
				if (c < 0) {
					return;
				}
				seen = c == "\r\n\r\n".charAt(seen) ? seen + 1 : c == '\r' ? 1 : 0;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> pipe(tls, client));
			back.setDaemon(true);
			back.start();
			pipe(client, tls);
			back.join();
		} catch (IOException | InterruptedException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed first
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod())) {
			byte[] body = uploads.get(path);
			File file = new File(dataDir, new File(path).getName());
			if (body == null && !file.isFile() || "shop.json".equals(file.getName())) {
				throw new IllegalArgumentException("no such file: " + path);
			}
			send(exchange, 200, body != null ? body : Files.readAllBytes(file.toPath()));
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("result", "1001");
		answer.put("message", "ok");
		if (path.endsWith("/upload.action")) {
			answer.put("content", upload(form.get("domain"), form.get("base64")).toJSONString());
		} else if ("UP_C_AD".equals(form.get("command"))) {
			answer.put("content", data.getJSONArray("banners"));
		} else if ("UP_V_CHECK".equals(form.get("command"))) {
			String newest = data.getString("version");
			answer.put("version", newest);
			if (compareVersions(newest, required(form, "version")) > 0) {
				answer.put("result", 1001);
				answer.put("changelog", data.getString("changelog"));
			} else {
				answer.put("result", 1002);
				answer.put("message", "已是最新版本");
			}
		} else if ("UP_U_INFOCLIENTID".equals(form.get("command"))) {
			required(form, "access_token");
			clientIds.put(required(form, "userid"), required(form, "clientid"));
		} else {
			throw new IllegalArgumentException("unknown command: " + form.get("command"));
		}
		send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject upload(String domain, String base64) throws IOException {
		if (domain == null || !domain.matches("[\\w.-]+")) {
			throw new IllegalArgumentException("bad domain");
		}
		byte[] picture;
		BufferedImage image;
		try {
			picture = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
			image = ImageIO.read(new ByteArrayInputStream(picture));
		} catch (IllegalArgumentException e) {
			image = null;
			picture = null;
		}
		if (image == null) {
			throw new IllegalArgumentException("not a picture");
		}
		String path = "/pictures/" + domain + "/" + (uploads.size() + 1) + ".jpg";
		uploads.put(path, picture);
		JSONObject result = new JSONObject();
		result.put("url", "http://upload.shop.example" + path);
		result.put("width", image.getWidth());
		result.put("height", image.getHeight());
		return result;
	}

	private static String required(Map<String, String> form, String name) {
		String value = form.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("missing " + name);
		}
		return value;
	}

	/** Compares dotted versions part by part as numbers: 1.10 is newer than 1.9. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
