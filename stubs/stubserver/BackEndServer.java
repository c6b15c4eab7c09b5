/*
 * Stand-in for the app's back end (the ZD_Interface.aspx server and its image server). It answers
 * on the address of the setting meltalio.host (127.0.0.1 unless set; any 127.0.0.x, so that
 * several test runs on one machine can each have their own):
 *   8099  POST /ZD_Interface.aspx, form field json={"data":[...]} (URL-encoded or raw)
 *   8091  the same over HTTPS, with the self-signed certificate in stubs/server.p12
 *   8080  GET /Image/<name>, a small PNG drawn in code (a square whose colour comes from the name)
 * The answers come from BackEnd, which keeps its state in memory, seeded from stubs/stubserver/seed.json
 * (or the file named by the system property stub.seed).
 *
 * stubs/server.p12 was made with:
 *   keytool -genkeypair -keystore stubs/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *     -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=localhost, OU=stub, O=meltalio, C=CN"
 *     -ext SAN=IP:127.0.0.1,IP:127.0.0.2,IP:127.0.0.3,IP:127.0.0.4,IP:127.0.0.5,IP:127.0.0.6,IP:127.0.0.7,IP:127.0.0.8,DNS:localhost
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class BackEndServer {

	private static BackEnd backEnd;

	/**
	 * Starts the three servers once per JVM (the mark is a system property, so a second class
	 * loader, such as another Robolectric sandbox, does not try the ports again). All threads are
	 * daemons.
	 */
	public static synchronized void start() {
		if (System.getProperty("stubserver.started") != null) {
			return;
		}
		try {
			String seed = new String(Files.readAllBytes(Paths.get(
					System.getProperty("stub.seed", "stubs/stubserver/seed.json"))), "UTF-8");
			backEnd = new BackEnd(new JSONObject(seed));

			String host = System.getProperty("meltalio.host", "127.0.0.1");
			final HttpServer http = HttpServer.create(new InetSocketAddress(host, 8099), 0);
			http.createContext("/ZD_Interface.aspx", BackEndServer::api);
			final HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 8091), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/ZD_Interface.aspx", BackEndServer::api);
			final HttpServer images = HttpServer.create(new InetSocketAddress(host, 8080), 0);
			images.createContext("/Image/", BackEndServer::image);
			for (HttpServer s : new HttpServer[] { http, https, images }) {
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
			}
			// The servers' dispatcher threads take their daemon flag from the thread that starts them.
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
				images.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty("stubserver.started", "true");
			System.out.println("[stubserver] listening on " + host + ":8099 (http), 8091 (https), 8080 (images)");
		} catch (Exception e) {
			throw new RuntimeException("stub server did not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** The last SMS verification code "sent" to this phone number, or null. */
	public static String lastSmsCode(String telno) {
		return System.getProperty("stubserver.sms." + telno);
	}

	private static SSLContext sslContext() throws Exception {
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

	private static void api(HttpExchange ex) {
		try {
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			// The app sends json={"data":[...]} raw; a URL-encoded form is taken too.
			String json = body.startsWith("json=") ? body.substring(5) : body;
			if (!json.startsWith("{")) {
				for (String field : body.split("&")) {
					if (field.startsWith("json=")) {
						json = URLDecoder.decode(field.substring(5), "UTF-8");
					}
				}
			}
			reply(ex, 200, "text/plain; charset=utf-8", backEnd.answer(json).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static void image(HttpExchange ex) {
		try {
			String name = ex.getRequestURI().getPath().substring("/Image/".length());
			reply(ex, 200, "image/png", png(name));
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	/** A 120x120 square in one colour taken from the name's hash. */
	static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = (name.hashCode() & 0xFFFFFF) | 0x404040;
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
