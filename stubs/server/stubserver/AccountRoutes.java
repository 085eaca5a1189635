package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the app's backend server: accounts: categories, token check, login,
 * SMS code and registration, password change, help, profile, balances, and the chat lists that
 * login waits for (ConstantCache.HX_Contacts / HX_MyGroupList).
 */
public class AccountRoutes {
	/** Codes sent by mobilecheck: uid → {mobile, code}. */
	private static final Map<String, String[]> codes = new HashMap<String, String[]>();
	private static final Random random = new Random();
	private static int nextUid = 1;
	private static final List<?> categories = Json.GSON.fromJson(Db.seed("categories"), List.class);
	private static final List<?> help = Json.GSON.fromJson(Db.seed("account").getAsJsonObject().get("help"), List.class);

	public static void register(Router r) {
		r.on("information/shopcategory", req -> Json.ok(categories));
		r.on("information/help", req -> Json.ok(help));
		r.on("userlogin/userstation", req -> {
			Map<String, Object> m = req.user() == null ? Json.fail("请重新登录") : Json.ok("ok", null);
			m.put("token", req.token());
			return m;
		});
		r.on("userlogin/login", req -> {
			Db.User u = Db.byLogin(req.param("username"));
			if (u == null) {
				return Json.fail("用户不存在");
			}
			if (!u.password.equalsIgnoreCase(String.valueOf(req.param("password")))) {
				return Json.fail("密码错误");
			}
			Map<String, Object> m = Json.ok("登录成功", u.info());
			m.put("token", Db.newToken(u));
			return m;
		});
		r.on("userlogin/mobilecheck", req -> {
			String mobile = req.param("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Json.fail("手机号码格式不正确");
			}
			if (Db.byLogin(mobile) != null) {
				return Json.fail("该手机号已注册");
			}
			String uid = String.valueOf(nextUid++);
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(uid, new String[] { mobile, code });
			return Json.ok("验证码已发送", Json.map("code", code, "uid", uid));
		});
		r.on("userlogin/userregister", req -> {
			String mobile = req.param("username");
			String password = req.param("password");
			String[] sent = req.param("id") == null ? null : codes.get(req.param("id"));
			if (sent == null || !sent[0].equals(mobile) || !sent[1].equals(req.param("code"))) {
				return Json.fail("验证码错误");
			}
			if (Db.byLogin(mobile) != null) {
				return Json.fail("该手机号已注册");
			}
			if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
				return Json.fail("密码格式不正确");
			}
			codes.remove(req.param("id"));
			Db.addUser(mobile, password.toLowerCase());
			return Json.ok("注册成功", null);
		});
		r.on("userlogin/changepwd", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			if (!u.password.equalsIgnoreCase(String.valueOf(req.param("original_password")))) {
				return Json.fail("原密码错误");
			}
			String password = req.param("new_password");
			if (password == null || !password.matches("[0-9a-fA-F]{32}")) {
				return Json.fail("新密码格式不正确");
			}
			u.password = password.toLowerCase();
			return Json.ok("密码修改成功", null);
		});
		r.on("userlogin/getuserinfo", req -> {
			Db.User u = req.user();
			return u == null ? Json.fail("请重新登录") : Json.ok(u.info());
		});
		r.on("information/account_blance", req -> {
			Db.User u = req.user();
			return u == null ? Json.fail("请重新登录")
					: Json.ok(Json.map("lx_balance", Db.money(u.lx_balance), "fx_balance", Db.money(u.fx_balance)));
		});
		r.on("hxmob/contacts", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			List<Object> rows = new ArrayList<Object>();
			for (String hx : u.friends) {
				Db.User f = Db.byHx(hx);
				if (f != null) {
					rows.add(f.hxRow());
				}
			}
			return Json.ok(rows);
		});
		r.on("hxmob/mygrouplist", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Db.Group g : Db.groups.values()) {
				if (g.members.contains(u.hx_id)) {
					rows.add(g.row());
				}
			}
			return Json.ok(rows);
		});
	}
}
