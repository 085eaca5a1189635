package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend server (all hosts in stubs/hosts): http on 127.0.0.1:80 and
 * https on 127.0.0.1:443 with the certificate in stubs/server.p12. Calls are routed on the query
 * string (see Req) to the handlers that each area's stubserver.&lt;Area&gt;Routes registers.
 * Every answer is HTTP 200 JSON; image paths (.png/.jpg) get an upload or a plain placeholder PNG.
 */
public class AppServer {
	private static final String[] AREAS = { "AccountRoutes", "GoodsRoutes", "CartRoutes", "MeRoutes",
			"MerchantRoutes", "WishRoutes", "SingRoutes", "ChatRoutes" };
	private static boolean started;
	private static final Router router = new Router();

	/** Starts once; returns at once when already running (also when another class loader started it). */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		System.setProperty("java.awt.headless", "true");
		for (String area : AREAS) {
			try {
				Class.forName("stubserver." + area).getMethod("register", Router.class).invoke(null, router);
			} catch (ClassNotFoundException e) {
				// area not written yet
			} catch (Exception e) {
				throw new IllegalStateException(area, e);
			}
		}
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		HttpHandler handler = AppServer::serve;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", handler);
			http.setExecutor(pool);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			https.createContext("/", handler);
			https.setExecutor(pool);
			http.start();
			https.start();
			System.setProperty("stubserver.running", "true");
		} catch (BindException e) {
			// already bound: fine when a server of this JVM (another class loader) answers
			if (System.getProperty("stubserver.running") == null) {
				throw new IllegalStateException("ports 80/443 are taken by another process; run the tests in their own network namespace: unshare -n sh -c 'ip link set lo up; mvn ...'", e);
			}
			return;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static SSLContext ssl() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void serve(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Req req = new Req(ex);
			if (!(ex instanceof HttpsExchange) && req.params.keySet().stream().anyMatch(k -> k.matches("token|.*password"))) {
				synchronized (Db.class) {
					Db.cleartext.add(req.host + " " + req.route);
				}
			}
			byte[] file = Db.files.get(req.path);
			if (file != null || req.path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				body = file != null ? file : placeholder(req.path);
				type = file != null ? "application/octet-stream" : "image/png";
			} else {
				Object answer;
				Router.Handler h = router.get(req.route);
				synchronized (Db.class) {
					answer = h == null ? Json.fail("unknown route") : h.handle(req);
				}
				body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = Json.write(Json.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 64x64 PNG in one colour picked from the path, so pictures tell apart. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
