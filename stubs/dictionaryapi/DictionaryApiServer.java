/*
 * Answers from the data file, which is read once at construction, so edits to it show only in a
 * new server. A translation is found only by an exact, case-insensitive match of the trimmed
 * phrase within one from/dest pair. Each found entry credits the single fixed author with id 1,
 * and each translation carries an empty meanings list. An unknown phrase still gets status 200
 * with an empty tuc list. A request without a phrase fails in entry with a NullPointerException,
 * which handle turns into status 500 with the exception text as the body.
 */
package dictionaryapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the dictionary API that com.melnotro.dictn.GlosbeApi calls (the public server
 * can't be had here). It answers mapi/translate, mapi/phrases and mapi/getLanguages in the JSON
 * the app parses, computed from the request and a data file:
 * {"languages": [{code, iso, names}], "entries": [{from, dest, phrase, partOfSpeech, audio,
 * translations: [text...], examples: [[first, second]...], similar: {label: text}}]}.
 * Point the app at it with the setting "dictionary_api_url" = base() .
 */
public final class DictionaryApiServer {
	private static final int NEIGHBOURS = 10;

	private final HttpServer server;
	private final JSONObject data;

	public DictionaryApiServer(Path dataFile) throws IOException, JSONException {
		this(dataFile, 0);
	}

	/** port: 0 for any free one. */
	public DictionaryApiServer(Path dataFile, int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mapi/", this::handle);
		server.start();
	}

	/** Base URL of the API, ending in "/mapi/". */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mapi/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Run: java dictionaryapi.DictionaryApiServer PORT DATAFILE (binds 127.0.0.1). */
	public static void main(String[] args) throws IOException, JSONException {
		System.out.println("Dictionary API stand-in: dictionary_api_url = "
				+ new DictionaryApiServer(Paths.get(args[1]), Integer.parseInt(args[0])).base());
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		int status = 200;
		try {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String path = exchange.getRequestURI().getPath().substring("/mapi/".length());
			if (path.equals("translate")) {
				body = translate(q.get("phrase"), q.get("from"), q.get("dest")).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("phrases")) {
				body = phrases(q.get("query"), q.get("from"), q.get("dest"), q.get("type")).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("getLanguages")) {
				body = languages(q.get("query"), q.get("locale")).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = new byte[0];
			}
		} catch (JSONException | RuntimeException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Parameters of a query string; the unencoded token ("+", "/", "=") is read as it comes. */
	private static Map<String, String> query(String raw) {
		Map<String, String> result = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	private JSONObject entry(String phrase, String from, String dest) throws JSONException {
		JSONArray entries = data.getJSONArray("entries");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			if (e.getString("from").equals(from) && e.getString("dest").equals(dest)
					&& e.getString("phrase").equalsIgnoreCase(phrase.trim())) {
				return e;
			}
		}
		return null;
	}

	private static JSONArray fields(JSONArray values, String prefix) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; values != null && i < values.length(); i++) {
			result.put(new JSONObject().put("T", prefix + values.getString(i)));
		}
		return result;
	}

	private JSONObject translate(String phrase, String from, String dest) throws JSONException {
		JSONObject result = new JSONObject().put("from", from).put("dest", dest).put("phrase", phrase);
		JSONObject e = entry(phrase, from, dest);
		JSONArray tuc = new JSONArray();
		result.put("tuc", tuc);
		if (e == null) {
			return result;
		}
		result.put("phrase", e.getString("phrase"));
		result.put("authors", new JSONObject().put("1", new JSONObject().put("id", 1).put("N", "stand-in data").put("U", "")));
		result.put("fromPhraseFields", new JSONObject()
				.put("partOfSpeech", fields(e.optJSONArray("partOfSpeech"), ""))
				.put("audio", fields(e.optJSONArray("audio"), "")));
		JSONArray translations = e.getJSONArray("translations");
		for (int i = 0; i < translations.length(); i++) {
			tuc.put(new JSONObject()
					.put("phrase", new JSONObject().put("text", translations.getString(i)).put("language", dest))
					.put("authors", new JSONArray().put(1))
					.put("meanings", new JSONArray()));
		}
		JSONArray examples = new JSONArray();
		JSONArray given = e.optJSONArray("examples");
		for (int i = 0; given != null && i < given.length(); i++) {
			examples.put(new JSONObject().put("first", given.getJSONArray(i).getString(0))
					.put("second", given.getJSONArray(i).getString(1)).put("author", 1));
		}
		result.put("examples", examples);
		if (e.has("similar")) {
			result.put("simmilar", e.getJSONObject("similar"));
		}
		return result;
	}

	/** The phrases of the source language in order, up to ten on each side of the query. */
	private JSONObject phrases(String query, String from, String dest, String type) throws JSONException {
		List<String> all = new ArrayList<>();
		JSONArray entries = data.getJSONArray("entries");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			if (e.getString("from").equals(from) && e.getString("dest").equals(dest)) {
				all.add(e.getString("phrase"));
			}
		}
		Collections.sort(all, String.CASE_INSENSITIVE_ORDER);
		int at = 0;
		while (at < all.size() && all.get(at).compareToIgnoreCase(query) < 0) {
			at++;
		}
		JSONArray before = new JSONArray();
		JSONArray after = new JSONArray();
		if (!"AFTER".equals(type)) {
			for (String p : all.subList(Math.max(0, at - NEIGHBOURS), at)) {
				before.put(p);
			}
		}
		if (!"BEFORE".equals(type)) {
			for (String p : all.subList(at, Math.min(all.size(), at + NEIGHBOURS))) {
				after.put(p);
			}
		}
		return new JSONObject().put("before", before).put("after", after);
	}

	/** Languages whose code or name in the given locale starts with the query. */
	private JSONObject languages(String query, String locale) throws JSONException {
		String q = query == null ? "" : query.toLowerCase();
		JSONArray result = new JSONArray();
		JSONArray languages = data.getJSONArray("languages");
		for (int i = 0; i < languages.length(); i++) {
			JSONObject l = languages.getJSONObject(i);
			String name = l.getJSONObject("names").optString(locale, "");
			if (l.getString("code").startsWith(q) || name.toLowerCase().startsWith(q)) {
				result.put(l);
			}
		}
		return new JSONObject().put("languages", result);
	}
}
