package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app's backend server: the shared in-memory state (users, tokens, chat friends
 * and groups, uploaded files), seeded once from stubs/server/data/account.json. Nothing is reset:
 * tests either register fresh users through the app or use the seeded ones:
 *   13800000001 / 123456  小明 (plain user; friend of 小红; in group 1001)
 *   13800000002 / 123456  老王 (merchant, is_biz 1, bizname 老王小吃)
 *   13800000003 / 123456  小红 (plain user)
 * Passwords are stored as the client sends them: lowercase 32-char MD5 hex.
 * Every call runs while holding the Db.class lock (see AppServer), so routes need no locking.
 * Area-specific state lives in the area's Routes class, or per user in User.ext.
 */
public class Db {
	public static class User {
		public String id;
		public String username; // mobile
		public String email;
		public String password; // MD5 hex
		public String nickname;
		public String avatar;
		public String hx_id;
		public String hx_password;
		public int is_biz;
		public String bizname;
		public double lx_balance; // 缘购币 (zx_balance in UserInfo)
		public double fx_balance; // 分享币 (zs_balance in UserInfo)
		public int vip;
		/** Profile, filtered by the friend and wish searches: gender 0 男 / 1 女, birthday "yyyy-MM-dd",
		 * blood_type 0 A / 1 B / 2 O / 3 AB, constellation 0 白羊 … 11 双鱼; null when not given. */
		public Integer gender;
		public String birthday;
		public Integer blood_type;
		public Integer constellation;
		public String province;
		public String city;
		public String country;
		/** hx ids of the chat friends (kept both ways). */
		public Set<String> friends = new LinkedHashSet<String>();
		/** Other areas' per-user data, e.g. "addresses" (a List of address maps). */
		public Map<String, Object> ext = new HashMap<String, Object>();
		/** The rest of the wish profile (MeRoutes edits it): signature, height (CM), weight (KG), video
		 * link, and the URLs of the own photo strip. */
		public String signature;
		public String height;
		public String weight;
		public String vediourl;
		public List<String> imgs = new ArrayList<String>();

		/** The app's UserInfo bean (login, getuserinfo). */
		public Map<String, Object> info() {
			Map<String, Object> m = Json.map("id", id, "username", username, "nickname", nickname,
					"email", email, "avatar", avatar, "hx_id", hx_id, "hx_password", hx_password,
					"is_biz", is_biz, "bizname", bizname, "zx_balance", money(lx_balance),
					"zs_balance", money(fx_balance));
			Object addresses = ext.get("addresses");
			if (addresses instanceof List && !((List<?>) addresses).isEmpty()) {
				m.put("addresses", addresses); // left out when none: the client shows its empty state
			}
			return m;
		}

		/** The app's HxUserInfo bean (chat contact rows). */
		public Map<String, Object> hxRow() {
			return Json.map("uid", id, "hx_id", hx_id, "username", nickname, "avatar", avatar, "vip", vip);
		}
	}

	public static class Group {
		public String groupid;
		public String groupname;
		public String groupdesc;
		public String qungonggao;
		public String imgurl;
		public String owner; // hx id
		public int ispublic = 1;
		public int isapprove = 1;
		/** hx ids, the owner included. */
		public List<String> members = new ArrayList<String>();

		/** The app's HxGroupInfo bean. */
		public Map<String, Object> row() {
			return Json.map("groupid", groupid, "groupname", groupname, "owner", owner, "imgurl", imgurl);
		}
	}

	public static final List<User> users = new ArrayList<User>();
	public static final Map<String, User> tokens = new HashMap<String, User>();
	public static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** Uploaded files by path on img.example (see putFile). */
	public static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Host and route of each call that sent a token or password over plain http (see AppServer). */
	public static final Set<String> cleartext = new LinkedHashSet<String>();
	private static int nextId = 1;

	static {
		JsonObject seed = seed("account").getAsJsonObject();
		for (User u : Json.GSON.fromJson(seed.get("users"), User[].class)) {
			users.add(u);
			nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
		}
		for (Group g : Json.GSON.fromJson(seed.get("groups"), Group[].class)) {
			groups.put(g.groupid, g);
		}
	}

	/** Parses stubs/server/data/&lt;name&gt;.json (path from the project's base dir). */
	public static JsonElement seed(String name) {
		try {
			byte[] b = Files.readAllBytes(new File("stubs/server/data/" + name + ".json").toPath());
			return JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("seed data " + name, e);
		}
	}

	public static synchronized User byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** By mobile or e-mail. */
	public static synchronized User byLogin(String name) {
		for (User u : users) {
			if (name != null && (name.equals(u.username) || name.equalsIgnoreCase(u.email))) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User byId(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized User byHx(String hxId) {
		for (User u : users) {
			if (u.hx_id.equals(hxId)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized String newToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	/** A new plain user with its chat account. */
	public static synchronized User addUser(String mobile, String md5Password) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.username = mobile;
		u.email = "";
		u.password = md5Password;
		u.nickname = mobile;
		u.avatar = "http://img.example/avatar/" + u.id + ".png";
		u.hx_id = "hx" + u.id;
		u.hx_password = UUID.randomUUID().toString().substring(0, 8);
		u.bizname = "";
		users.add(u);
		return u;
	}

	/** Keeps an upload; returns its URL on img.example. */
	public static synchronized String putFile(byte[] bytes, String filename) {
		String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".png";
		String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase(Locale.US);
		files.put(path, bytes);
		return "http://img.example" + path;
	}

	/** A balance as the client parses it ("12.50"). */
	public static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
