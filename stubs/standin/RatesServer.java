package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the exchange-rate server (m.fxconverter.com) that the currency converter and the
 * unit converter's currency category read. It answers GET /android/api/currencies
 * ({"expires":..,"currencies":{ISO:name}}) and GET /android/api/rates
 * ({"expires":..,"currencies":{ISO:{"a":ask,"b":bid}}}, units per US dollar), built on each
 * request from a data file of lines "ISO,Name,bid,ask" ('#' starts a comment).
 *
 * Run: java standin.RatesServer PORT DATAFILE (binds 127.0.0.1); point the apps at it with the
 * "acc" settings currenciesUrl / ratesUrl.
 */
public final class RatesServer {

	public static HttpServer start(int port, Path dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/android/api/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			int status = 200;
			try {
				body = answer(path.substring(path.lastIndexOf('/') + 1), Files.readAllLines(dataFile, StandardCharsets.UTF_8))
						.getBytes(StandardCharsets.UTF_8);
			} catch (IllegalArgumentException | JSONException e) {
				status = 404;
				body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}

	static String answer(String what, List<String> lines) throws JSONException {
		boolean rates = what.equals("rates");
		if (!rates && !what.equals("currencies")) throw new IllegalArgumentException("no such list: " + what);
		JSONObject list = new JSONObject();
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split(",");
			if (rates) {
				list.put(f[0].trim(), new JSONObject().put("a", f[3].trim()).put("b", f[2].trim()));
			} else {
				list.put(f[0].trim(), f[1].trim());
			}
		}
		String expires = LocalDateTime.now().plusHours(8).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		return new JSONObject().put("expires", expires).put("currencies", list).toString();
	}

	public static void main(String[] args) throws IOException {
		HttpServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Rates stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/android/api/");
	}
}
