package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * STAND-IN, not a real server. It replaces the servers that the app talks to and that cannot be had
 * here (the traffic police's violation query, the portal behind the feedback and user-centre screens,
 * the update server): a small in-memory HTTP server of its own on the loopback port that the app's
 * settings (res/values/strings.xml, URL) name, seeded from the data files in stubs/data/.
 * Tests and the README's start run it in-process; each area of the app has its own route class.
 */
public class StandIn {

	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";

	/** What a route does with one request. */
	public interface Route {
		void handle(Request request) throws IOException;
	}

	private static StandIn running;
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();

	/** Starts the stand-in once in this JVM and returns it; later calls return the running one. */
	public static synchronized StandIn start() throws IOException {
		if (running == null) {
			StandIn standIn = new StandIn();
			standIn.addRoutes();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			server.createContext("/", standIn::dispatch);
			server.start();
			running = standIn;
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in listening on " + BASE);
	}

	/** Each area of the app gets its route under the first segment of its paths. */
	private void addRoutes() throws IOException {
		routes.put("post.php", new BreakRulesRoute());
		routes.put("aboutus", BreakRulesRoute::aboutUs);
		routes.put("update.php", new UpdateRoute());
		new Portal(data("portal.json")).addTo(routes);
	}

	/** Routes by the first path segment, e.g. "post.php" or "aboutus". */
	private void dispatch(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			int slash = path.indexOf('/');
			Route route = routes.get(slash < 0 ? path : path.substring(0, slash));
			if (route == null) {
				request.status(404, "no such page: /" + path);
			} else {
				route.handle(request);
			}
		} catch (RuntimeException e) {
			request.status(500, String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** Reads stubs/data/name (the working directory is the project root). */
	static JsonElement data(String name) throws IOException {
		try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get("stubs", "data", name)),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}
}
