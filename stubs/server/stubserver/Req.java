package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend server: one call. The route is the first "&amp;" piece of the
 * query after "api" ("?api/userlogin/login&amp;token=…" → "userlogin/login"); query, form and
 * multipart text parameters are merged into one map (the body wins), multipart files are kept apart.
 */
public class Req {
	/** An uploaded file part. */
	public static class Part {
		public String filename;
		public byte[] bytes;
	}

	private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");

	public final String method;
	public final String host;
	public final String path;
	public final String route;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Part> files = new HashMap<String, Part>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceAll(":\\d+$", "");
		path = ex.getRequestURI().getRawPath();
		String q = ex.getRequestURI().getRawQuery();
		if (q == null) {
			q = "";
		}
		int amp = q.indexOf('&');
		String first = trimSlashes(amp < 0 ? q : q.substring(0, amp));
		if (first.startsWith("api")) {
			first = first.substring(3);
		}
		route = trimSlashes(first);
		if (amp >= 0) {
			for (String piece : q.substring(amp + 1).split("&")) {
				int eq = piece.indexOf('=');
				if (eq > 0) {
					params.put(piece.substring(0, eq), lenient(piece.substring(eq + 1)));
				}
			}
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			for (String piece : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = piece.indexOf('=');
				if (eq > 0) {
					params.put(decode(piece.substring(0, eq)), decode(piece.substring(eq + 1)));
				}
			}
		} else if (type != null && type.startsWith("multipart/form-data")) {
			int b = type.indexOf("boundary=");
			if (b >= 0) {
				multipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
			}
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The token parameter; "", "null" and missing give null. */
	public String token() {
		String t = params.get("token");
		return t == null || t.isEmpty() || "null".equals(t) ? null : t;
	}

	/** The user of the token, or null. */
	public Db.User user() {
		return Db.byToken(token());
	}

	static String trimSlashes(String s) {
		int a = 0, b = s.length();
		while (a < b && s.charAt(a) == '/') {
			a++;
		}
		while (b > a && s.charAt(b - 1) == '/') {
			b--;
		}
		return s.substring(a, b);
	}

	/** Query values mostly arrive unencoded; decode only those holding %XX. */
	private static String lenient(String v) {
		return ESCAPE.matcher(v).find() ? decode(v) : v;
	}

	private static String decode(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return v;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // the CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null && filename != null) {
				Part p = new Part();
				p.filename = filename;
				p.bytes = data;
				files.put(name, p);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
