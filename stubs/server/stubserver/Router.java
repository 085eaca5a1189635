package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend server: the route table. Each area adds its routes in its own
 * class stubserver.&lt;Area&gt;Routes with {@code public static void register(Router r)}.
 * A route key is "module/action" without leading or trailing "/", e.g. "information/shopcategory".
 */
public class Router {
	/** Answers one call: a Map/bean (sent as JSON, see Json) or a String (sent as it is). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	public void on(String route, Handler handler) {
		routes.put(Req.trimSlashes(route), handler);
	}

	public Handler get(String route) {
		return routes.get(route);
	}
}
