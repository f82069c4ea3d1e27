package com.wellara.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which is not part of this project: an HTTP server on
 * 127.0.0.1 that answers the app's "<name>.action" calls (see ../shared/API.md) over the state in
 * Store, plus getFile.action and UploadFileServlet for images. Replies are
 * {"status":0,"msg":"","data":{...}} or, when a call is refused, {"status":1,"msg":"reason"}.
 */
public class Backend {

	/** One endpoint: the request's params in, the reply's data out (null: an empty object). */
	public interface Endpoint {
		Object handle(Map<String, String> p) throws Refused;
	}

	/** A refusal: its message goes back to the app, which shows it. */
	public static class Refused extends Exception {
		public Refused(String msg) {
			super(msg);
		}
	}

	public final Store store;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Gson gson = new Gson();

	public Backend(Store store) throws IOException {
		this.store = store;
		Accounts.register(this);
		Profiles.register(this);
		Contacts.register(this);
		TreeHole.register(this);
		Messages.register(this);
		Money.register(this);
		BackOffice.register(this);
		Search.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/service/", this::serve);
		http.start();
	}

	/** The base the app's WellaRaExpertRequestData.URL_BASE is pointed at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/service/";
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/service/".length());
			if (name.equals("getFile.action")) {
				byte[] image = store.files.get(params(ex.getRequestURI().getRawQuery(), null).get("file"));
				send(ex, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/png");
			} else if (name.equals("UploadFileServlet")) {
				String stored = store.saveFile(firstFile(ex));
				reply(ex, 0, "", gson.toJsonTree(stored));
			} else {
				Endpoint endpoint = endpoints.get(name.replace(".action", ""));
				if (endpoint == null) {
					send(ex, 404, new byte[0], "text/plain");
					return;
				}
				Map<String, String> p = params(ex.getRequestURI().getRawQuery(),
						new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Object data;
				synchronized (store) {
					data = endpoint.handle(p);
				}
				reply(ex, 0, "", data == null ? new JsonObject() : gson.toJsonTree(data));
			}
		} catch (Refused r) {
			reply(ex, 1, r.getMessage(), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 1, "服务器错误：" + e, null);
		}
	}

	private void reply(HttpExchange ex, int status, String msg, JsonElement data) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("status", status);
		body.addProperty("msg", msg);
		if (data != null)
			body.add("data", data);
		send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The bytes of the first file part of a multipart/form-data body. */
	private static byte[] firstFile(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = ex.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
		int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
		return java.util.Arrays.copyOfRange(body, start, end);
	}

	static Map<String, String> params(String query, String body) {
		Map<String, String> p = new HashMap<>();
		for (String part : new String[] { query, body }) {
			if (part == null || part.isEmpty())
				continue;
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** Runs the server on its own, for trying the app by hand: prints the base url. */
	public static void main(String[] args) throws Exception {
		System.out.println(new Backend(Store.seeded()).url());
	}
}
