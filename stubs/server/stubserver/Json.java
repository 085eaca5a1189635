package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the app's backend server: the answer envelope {"status":1|0,"message":"…","data":…}.
 * The returned map may get more top-level keys (e.g. "token"). A top-level null stays in the output
 * as JSON null (fail() sends "data":null, which gson, org.json getString and fastjson all accept);
 * nulls inside data are left out as gson does.
 */
public class Json {
	public static final Gson GSON = new Gson();
	private static final Gson WRITER = new GsonBuilder().serializeNulls().create();

	/** Success; a null data becomes []. */
	public static Map<String, Object> ok(Object data) {
		return ok("", data);
	}

	public static Map<String, Object> ok(String message, Object data) {
		return envelope(1, message, data == null ? new ArrayList<Object>() : data);
	}

	/** Failure with "data":null. */
	public static Map<String, Object> fail(String message) {
		return envelope(0, message, null);
	}

	public static Map<String, Object> envelope(int status, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		m.put("data", data);
		return m;
	}

	/** An ordered map from key, value pairs: map("id", "1", "name", "手机"). */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String write(Object answer) {
		if (answer instanceof String) {
			return (String) answer;
		}
		if (!(answer instanceof Map)) {
			return GSON.toJson(answer);
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) answer).entrySet()) {
			JsonElement v = e.getValue() == null ? JsonNull.INSTANCE : GSON.toJsonTree(e.getValue());
			o.add(String.valueOf(e.getKey()), v);
		}
		return WRITER.toJson(o);
	}
}
