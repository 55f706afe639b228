// Stand-in for the tax bureau's services (and the routes other files add to it): a small HTTPS server on 127.0.0.1.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes by path whatever the host: a registered path prefix first (longest wins), else the last
 * path segment as a function code ("login", "logout", ".../externalService/JSON/<code>"). A code's
 * route answers the "o" of {"status":"Y","o":...}; a {@link Refused} becomes
 * {"status":"N","msg":"{\"msg\":...}"}; a {@link Raw} answer is sent as it is.
 */
public class TaxServer {

	/** One route: answers a call with the "o" value, a {@link Raw} body, or throws {@link Refused}. */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	/** One request: its path, query and form parameters, headers and raw body. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;

		Call(String path) {
			this.path = path;
		}

		/** The parameter's value, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** A body sent as it is. */
	public static class Raw {
		final int status;
		final String type;
		final byte[] data;

		public Raw(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}
	}

	/** A refusal: answered with status "N" and msg {"msg":message, ...extra}. */
	public static class Refused extends RuntimeException {
		final JsonObject msg = new JsonObject();

		public Refused(String message) {
			super(message);
			msg.addProperty("msg", message);
		}
	}

	/** Base URL (https://127.0.0.1:port) and the server certificate in PEM. */
	public final String url;
	public final String cert;
	/** The state: a copy of seed.json, changed by what the server is sent. */
	public final JsonObject db;
	/** The SMS codes the stand-in has "sent", by phone number. */
	public final Map<String, String> sms = new HashMap<String, String>();
	private final Map<String, Route> routes = new TreeMap<String, Route>();
	/** Checks the caller's session before a ".../JSON/<code>" route answers (".../JSONNOLOGIN/..." needs none); TaxRoutes sets it. */
	Route session;
	private final HttpsServer http;
	/** The server's key pair (its certificate is {@link #cert}); the CA's XML platform channel signs and decrypts with it. */
	final KeyPair keyPair;

	private TaxServer() throws Exception {
		InputStream in = TaxServer.class.getResourceAsStream("seed.json");
		db = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		in.close();
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair pair = keyPair = gen.generateKeyPair();
		X500Name name = new X500Name("CN=127.0.0.1");
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
				new Date(now + 3650L * 86400000L), name, pair.getPublic());
		builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
				new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost") }));
		X509Certificate x509 = new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		cert = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(x509.getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("server", pair.getPrivate(), new char[0], new X509Certificate[] { x509 });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, new char[0]);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tax-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::exchange);
		url = "https://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts a server with fresh state from seed.json on a free port. */
	public static TaxServer start() throws Exception {
		TaxServer server = new TaxServer();
		TaxRoutes.register(server);
		CaRoutes.register(server);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds a route under a path prefix ("/...") or a function code (last path segment). */
	public void route(String key, Route route) {
		routes.put(key, route);
	}

	private Route find(String path) {
		String best = null;
		for (String key : routes.keySet()) {
			if (key.startsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return routes.get(best != null ? best : path.substring(path.lastIndexOf('/') + 1));
	}

	private void exchange(HttpExchange ex) {
		try {
			Call call = new Call(ex.getRequestURI().getPath());
			for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
				call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			call.body = body.toByteArray();
			form(call.params, ex.getRequestURI().getRawQuery());
			form(call.params, new String(call.body, "UTF-8"));
			Route route = find(call.path);
			Object answer;
			if (route == null) {
				answer = new Raw(404, "text/plain;charset=UTF-8", ("no route: " + call.path).getBytes("UTF-8"));
			} else {
				JsonObject envelope = new JsonObject();
				try {
					synchronized (this) {
						if (session != null && call.path.contains("/JSON/")) {
							session.answer(call);
						}
						answer = route.answer(call);
					}
					if (!(answer instanceof Raw)) {
						envelope.addProperty("status", "Y");
						envelope.add("o", TaxRoutes.GSON.toJsonTree(answer));
					}
				} catch (Refused r) {
					envelope.addProperty("status", "N");
					envelope.addProperty("msg", r.msg.toString());
					answer = null;
				}
				if (!(answer instanceof Raw)) {
					answer = new Raw(200, "application/json;charset=UTF-8", envelope.toString().getBytes("UTF-8"));
				}
			}
			Raw raw = (Raw) answer;
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
			OutputStream out = ex.getResponseBody();
			out.write(raw.data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Adds the pairs of a form-encoded text; a body that is not a form (JSON, XML) adds nothing usable. */
	private static void form(Map<String, String> params, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception notForm) {
					// a JSON or XML body: its route reads Call.body
				}
			}
		}
	}

	/** Starts the server, prints its base URL and certificate, writes the certificate to args[0] if given, and runs until stopped. */
	public static void main(String[] args) throws Exception {
		TaxServer server = start();
		if (args.length > 0) {
			FileOutputStream out = new FileOutputStream(args[0]);
			out.write(server.cert.getBytes("UTF-8"));
			out.close();
		}
		System.out.println(server.url);
		System.out.print(server.cert);
		System.out.flush();
		Thread.currentThread().join();
	}

	/** Parses a JSON text sent as a parameter; null when it is empty or not JSON. */
	public static JsonElement json(String text) {
		try {
			return text == null || text.isEmpty() ? null : JsonParser.parseString(text);
		} catch (Exception e) {
			return null;
		}
	}
}
