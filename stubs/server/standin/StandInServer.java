// Stand-in for the app's servers, written from this app's calls: one in-process HTTP server on loopback.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the hosts the app names (api.backend.example, app.shopserver.example) through the JVM's http
 * proxy setting: a proxy-form request carries the host in its request URI. A request goes to the
 * endpoint registered for host + path, or else for host + the longest registered "dir/" prefix.
 * Requests are served one at a time, so endpoints need no locking.
 */
public class StandInServer {
	public static final String WEB_HOST = "api.backend.example";
	public static final String WEB_ROOT = "http://" + WEB_HOST;
	public static final String WEB_PATH = "/index.php/webservice/index/";
	public static final String MALL_HOST = "app.shopserver.example";

	private static StandInServer instance;

	private final HttpServer http;
	/** Held open so that the port stays ours; the chat relay accepts on it. */
	final ServerSocket chatSocket;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private Store store = new Store();

	private StandInServer() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		chatSocket = new ServerSocket(0, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		// One area a line.
		WebCore.register(this);
		ChatRelay.register(this);
		Mall.register(this);
		WebHome.register(this);
		WebBlog.register(this);
		WebOld.register(this);
		WebMe.register(this);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts it.
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Starts the server once per class loader (Robolectric may load this class in more than one
	 * sandbox) and points the JVM's http proxy at it on every call.
	 */
	public static synchronized StandInServer ensureStarted() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return instance;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public int getChatPort() {
		return chatSocket.getLocalPort();
	}

	/** Drops everything the app sent and seeds the data afresh. */
	public synchronized void reset() {
		store = new Store();
	}

	public synchronized Store store() {
		return store;
	}

	/** Registers a webservice endpoint: {@code name} is the path tail after sys_web_service. */
	void web(String name, Endpoint endpoint) {
		on(WEB_HOST, WEB_PATH + name, endpoint);
	}

	/** Registers an endpoint for host + path; a path ending in "/" also takes every path below it. */
	void on(String host, String path, Endpoint endpoint) {
		routes.put(host + path, endpoint);
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			}
			host = host.toLowerCase();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			Endpoint endpoint = routes.get(host + path);
			for (int i = path.lastIndexOf('/'); endpoint == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
				endpoint = routes.get(host + path.substring(0, i + 1));
			}
			if (endpoint == null) {
				System.err.println("standin: no endpoint for " + ex.getRequestMethod() + " " + host + path);
				reply = Reply.notFound();
			} else {
				byte[] body = readAll(ex.getRequestBody());
				synchronized (this) {
					Request q = new Request(this, store, path, uri.getRawQuery(),
							ex.getRequestHeaders().getFirst("Content-Type"), body);
					reply = endpoint.serve(q);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream body = in) {
			return body.readAllBytes();
		}
	}
}
