// Stand-in for the internet speed test's hosts (the ls.php configuration server, the ping and
// download hosts and the raw upload socket), which can't be had here. It runs on 127.0.0.1 and
// serves the protocol that com.melnotro.internet speaks: the configuration line in its
// substitution encoding, ping replies, download bodies of real bytes, and an upload socket that
// reads and counts what it is sent.
package speedtest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTestServer {
	// The two tables of TextFetchTask: a character of PLAIN is sent as the one at the same index of CODED
	static final String CODED = "Q#)[W}m VlFaboB,yzHn&x:pvNMieESK<LYJ$?;'tUgsZ.X(D/Ofd%A^I>rC@Pk{Guh!cRwq]*jT";
	static final String PLAIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!@#$%^&*(){}[]:;',./?<> ";

	private final int downloadBytes;
	private HttpServer http;
	private ServerSocket upload;
	private final AtomicLong bytesSent = new AtomicLong();
	private final AtomicLong bytesReceived = new AtomicLong();

	/** downloadBytes: size of each download body. */
	public SpeedTestServer(int downloadBytes) {
		this.downloadBytes = downloadBytes;
	}

	public static String encode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			int i = PLAIN.indexOf(c);
			sb.append(i < 0 ? c : CODED.charAt(i));
		}
		return sb.toString();
	}

	public void start() throws IOException {
		start(0);
	}

	/** port: of the configuration, ping and download server (0: any free one). */
	public void start(int port) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		upload = new ServerSocket(0, 50, local);
		http = HttpServer.create(new InetSocketAddress(local, port), 50);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/ls.php", ex -> {
			String base = "http://127.0.0.1:" + port();
			// ping host, download host, upload URL, server name, upload socket host, caller's address
			String csv = base + "/ping," + base + "/down," + base + "/up,local,127.0.0.1,"
					+ ex.getRemoteAddress().getAddress().getHostAddress();
			reply(ex, encode(csv).getBytes("UTF-8"));
		});
		http.createContext("/ping", ex -> reply(ex, "pong".getBytes("UTF-8")));
		http.createContext("/down", ex -> {
			ex.sendResponseHeaders(200, downloadBytes);
			OutputStream out = ex.getResponseBody();
			byte[] chunk = new byte[8192];
			try {
				for (int left = downloadBytes; left > 0; left -= chunk.length) {
					int n = Math.min(left, chunk.length);
					out.write(chunk, 0, n);
					bytesSent.addAndGet(n);
				}
				out.close();
			} catch (IOException cancelled) {
				ex.close();
			}
		});
		http.start();
		Thread acceptor = new Thread(() -> {
			while (!upload.isClosed()) {
				try {
					Socket s = upload.accept();
					Thread reader = new Thread(() -> drain(s));
					reader.setDaemon(true);
					reader.start();
				} catch (IOException closed) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void drain(Socket s) {
		byte[] buf = new byte[65536];
		try (InputStream in = s.getInputStream()) {
			int n;
			while ((n = in.read(buf)) != -1) {
				bytesReceived.addAndGet(n);
			}
		} catch (IOException closed) {
		}
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int uploadPort() {
		return upload.getLocalPort();
	}

	/** The configuration URL, as the app asks for it. */
	public String configUrl() {
		return "http://127.0.0.1:" + port() + "/ls.php?t=d";
	}

	public long bytesSent() {
		return bytesSent.get();
	}

	public long bytesReceived() {
		return bytesReceived.get();
	}

	public void stop() throws IOException {
		http.stop(0);
		upload.close();
	}

	/** Run: java speedtest.SpeedTestServer PORT DOWNLOAD_BYTES (binds 127.0.0.1). */
	public static void main(String[] args) throws IOException {
		SpeedTestServer server = new SpeedTestServer(Integer.parseInt(args[1]));
		server.start(Integer.parseInt(args[0]));
		System.out.println("Speed test stand-in: speedtest_config_url_1/_2 = " + server.configUrl()
				+ ", speedtest_upload_port = " + server.uploadPort());
	}
}
