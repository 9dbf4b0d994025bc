/*
 * Stand-in for the event log's servers, which can't be had here: a small HTTP server on 127.0.0.1.
 * POST logjson/JsonRead records the form field appinfo (an event); POST sdk_selector/sdkSelect/sdk-get.do
 * reads the form field SDK (the pay models) and answers with the first model that was posted.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LogServer {
	public final List<JSONObject> events = new CopyOnWriteArrayList<>();
	public final List<JSONObject> queries = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LogServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/logjson/JsonRead", ex -> handle(ex, "appinfo", events));
		server.createContext("/sdk_selector/sdkSelect/sdk-get.do", ex -> handle(ex, "SDK", queries));
		server.start();
	}

	/** The base address for the app's server setting (qz.log.server). */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex, String field, List<JSONObject> records) throws IOException {
		int status = 200;
		String answer = "ok";
		try {
			if (!"POST".equals(ex.getRequestMethod()))
				throw new IllegalArgumentException("POST only");
			JSONObject value = null;
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(field))
					value = new JSONObject(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			if (value == null)
				throw new IllegalArgumentException("no field " + field);
			records.add(value);
			if (records == queries)
				answer = new JSONObject().put("modelName",
						value.getJSONArray("models").getJSONObject(0).getString("modelName")).toString();
			System.out.println("log server: " + ex.getRequestURI().getPath() + " " + value + " -> " + answer);
		} catch (Exception e) {
			status = 400;
			answer = String.valueOf(e.getMessage());
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
