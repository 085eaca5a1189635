package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's backend server: the user's own pages: wish profile and its
 * fields, avatar and photo strip uploads, the region tree, shipping addresses, the message center,
 * and shares (晒单) of the periods a user won (GoodsRoutes draws them) with their comments. Seeded from
 * stubs/server/data/me.json. Other areas send a user a message with addMessage.
 */
public class MeRoutes {
	/** A share (晒单) of a period its winner won. */
	public static class Share {
		public String id, period, title, text, time;
		public Db.User user;
		public List<String> images = new ArrayList<String>();
		public List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	}

	public static class Message {
		public String id, uid, type, title, content, time;
		public boolean read;
	}

	public static final List<Share> shares = new ArrayList<Share>();
	public static final List<Message> messages = new ArrayList<Message>();
	/** Ids of deleted messages. */
	private static final Set<String> gone = new HashSet<String>();
	private static JsonElement regions;
	private static int nextId = 1000;

	public static void register(Router r) {
		seed();
		r.on("information/putdata", req -> Json.ok(regions));
		r.on("userlogin/updateimage", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			Req.Part file = anyFile(req);
			if (file == null) {
				return Json.fail("请选择图片");
			}
			u.avatar = Db.putFile(file.bytes, file.filename);
			return Json.ok("头像修改成功", u.avatar);
		});
		r.on("userlogin/updateuserinfo", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			String error = nicknameError(req.param("nickname"));
			if (error != null) {
				return Json.fail(error);
			}
			u.nickname = req.param("nickname");
			return Json.ok("修改成功", null);
		});
		registerProfile(r);
		registerAddresses(r);
		registerMessages(r);
		registerShares(r);
	}

	/** A message to a user; type 1 订单 2 中奖 3 消费 4 红包 5 许愿 6 退款. */
	public static void addMessage(Db.User u, String type, String title, String content) {
		Message m = new Message();
		m.id = newId();
		m.uid = u.id;
		m.type = type;
		m.title = title;
		m.content = content;
		m.time = now();
		messages.add(0, m);
	}

	private static void seed() {
		JsonObject seed = Db.seed("me").getAsJsonObject();
		regions = seed.get("regions");
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("profiles").entrySet()) {
			Db.User u = Db.byId(e.getKey());
			JsonObject p = e.getValue().getAsJsonObject();
			u.signature = p.get("signature").getAsString();
			u.height = p.get("height").getAsString();
			u.weight = p.get("weight").getAsString();
			u.vediourl = p.get("vediourl").getAsString();
			u.ext.put("addresses", Json.GSON.fromJson(p.get("addresses"), List.class));
		}
		for (JsonElement e : seed.getAsJsonArray("shares")) {
			Share s = Json.GSON.fromJson(e, Share.class);
			GoodsRoutes.Period p = GoodsRoutes.period(s.period);
			if (p != null && p.win != null) { // the winner of that seeded draw shares it
				s.user = p.win.user;
				shares.add(s);
			}
		}
		for (Message m : Json.GSON.fromJson(seed.get("messages"), Message[].class)) {
			messages.add(m);
		}
	}

	// ---- 个人资料 (Wish_Userinfo, Wish_SetMine, Wish_Addimg, Wish_Delimg) ----

	private static void registerProfile(Router r) {
		r.on("wish/userinfo", req -> {
			Db.User u = req.user();
			return u == null ? Json.fail("请重新登录") : Json.ok(profile(u));
		});
		r.on("wish/setmine", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			String error = setField(u, req);
			return error == null ? Json.ok("修改成功", null) : Json.fail(error);
		});
		r.on("wish/addimg", req -> {
			Db.User u = req.user();
			if (u == null || !u.id.equals(req.param("uid"))) {
				return Json.fail("请重新登录");
			}
			Req.Part file = anyFile(req);
			if (file == null) {
				return Json.fail("请选择图片");
			}
			u.imgs.add(Db.putFile(file.bytes, file.filename));
			return Json.ok("上传成功", null);
		});
		r.on("wish/delimg", req -> {
			Db.User u = req.user();
			if (u == null || !u.id.equals(req.param("uid"))) {
				return Json.fail("请重新登录");
			}
			return u.imgs.remove(req.param("imgurl")) ? Json.ok("删除成功", null) : Json.fail("图片不存在");
		});
	}

	/** The app's WishMineInfo: the display name is the nickname. */
	public static Map<String, Object> profile(Db.User u) {
		List<Object> imginfo = new ArrayList<Object>();
		for (String img : u.imgs) {
			imginfo.add(Json.map("img", img, "type", 1, "imgname", img.substring(img.lastIndexOf('/') + 1)));
		}
		return Json.map("uid", u.id, "username", u.nickname, "userimg", u.avatar, "gender", u.gender,
				"birthday", nz(u.birthday), "signature", nz(u.signature), "height", nz(u.height), "weight", nz(u.weight),
				"province", nz(u.province), "city", nz(u.city), "country", nz(u.country), "vediourl", nz(u.vediourl),
				"blood_type", u.blood_type, "constellation", u.constellation, "imginfo", imginfo);
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	/** Sets the one field sent; returns the error message, or null. */
	private static String setField(Db.User u, Req req) {
		if (req.param("nickname") != null) {
			String error = nicknameError(req.param("nickname"));
			if (error == null) {
				u.nickname = req.param("nickname");
			}
			return error;
		}
		if (req.param("signature") != null) {
			if (req.param("signature").length() > 25) {
				return "签名不能超过25个字";
			}
			u.signature = req.param("signature");
		} else if (req.param("height") != null || req.param("weight") != null) {
			String v = req.param("height") != null ? req.param("height") : req.param("weight");
			if (!v.matches("\\d{1,3}")) {
				return "请输入正确的数字";
			}
			if (req.param("height") != null) {
				u.height = v;
			} else {
				u.weight = v;
			}
		} else if (req.param("vediourl") != null) {
			u.vediourl = req.param("vediourl");
		} else if (req.param("gender") != null) {
			Integer v = range(req.param("gender"), 1);
			if (v == null) {
				return "参数错误";
			}
			u.gender = v;
		} else if (req.param("blood_type") != null) {
			Integer v = range(req.param("blood_type"), 3);
			if (v == null) {
				return "参数错误";
			}
			u.blood_type = v;
		} else if (req.param("constellation") != null) {
			Integer v = range(req.param("constellation"), 11);
			if (v == null) {
				return "参数错误";
			}
			u.constellation = v;
		} else if (req.param("birthday") != null) {
			String b = req.param("birthday");
			if (!b.matches("\\d{4}-\\d{2}-\\d{2}") || b.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) > 0) {
				return "生日不合法";
			}
			u.birthday = b;
		} else if (req.param("province") != null) {
			u.province = req.param("province");
			u.city = String.valueOf(req.param("city"));
			u.country = String.valueOf(req.param("country"));
		} else {
			return "没有要修改的资料";
		}
		return null;
	}

	/** The value when in 0..max, else null. */
	private static Integer range(String v, int max) {
		return v.matches("\\d{1,2}") && Integer.parseInt(v) <= max ? Integer.valueOf(v) : null;
	}

	private static String nicknameError(String nickname) {
		if (nickname == null || nickname.isEmpty()) {
			return "昵称不能为空";
		}
		if (nickname.matches(".*\\s.*")) {
			return "昵称中不能包含空格";
		}
		return nickname.length() > 16 ? "昵称不能超过16个字" : null;
	}

	private static Req.Part anyFile(Req req) {
		return req.files.isEmpty() ? null : req.files.values().iterator().next();
	}

	// ---- 收货地址 ----

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> addresses(Db.User u) {
		Object list = u.ext.get("addresses");
		if (!(list instanceof List)) {
			list = new ArrayList<Map<String, Object>>();
			u.ext.put("addresses", list);
		}
		return (List<Map<String, Object>>) list;
	}

	private static void registerAddresses(Router r) {
		Router.Handler save = req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			String[] keys = { "province", "city", "country", "detail", "name", "mobile", "postcode" };
			for (String k : new String[] { "province", "city", "detail", "name", "mobile" }) {
				if (req.param(k) == null || req.param(k).trim().isEmpty()) {
					return Json.fail("请完整填写收货人资料");
				}
			}
			if (!req.param("mobile").trim().matches("1\\d{10}")) {
				return Json.fail("手机号码格式不正确");
			}
			String id = req.param("id");
			Map<String, Object> a = null;
			if (id != null && !id.isEmpty()) {
				a = find(addresses(u), id);
				if (a == null) {
					return Json.fail("地址不存在");
				}
			} else {
				a = new LinkedHashMap<String, Object>();
				a.put("id", newId());
				addresses(u).add(a);
			}
			for (String k : keys) {
				a.put(k, req.param(k) == null ? "" : req.param(k).trim());
			}
			a.put("defaulted", "true".equals(req.param("defaulted")));
			return Json.ok(id == null || id.isEmpty() ? "添加成功" : "修改成功", null);
		};
		r.on("manage/mangeaddress", save);
		r.on("manage/addaddress", save);
		r.on("manage/deladdress", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			Map<String, Object> a = find(addresses(u), req.param("id"));
			return a != null && addresses(u).remove(a) ? Json.ok("删除成功", null) : Json.fail("地址不存在");
		});
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> a : list) {
			if (String.valueOf(a.get("id")).equals(id)) {
				return a;
			}
		}
		return null;
	}

	// ---- 消息中心 ----

	private static void registerMessages(Router r) {
		r.on("manage/messagecenter", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			collect(u);
			messages.sort((a, b) -> b.time.compareTo(a.time));
			List<Object> rows = new ArrayList<Object>();
			for (Message m : messages) {
				if (m.uid.equals(u.id) && m.type.equals(req.param("type"))) {
					rows.add(Json.map("id", m.id, "title", m.title, "time", m.time, "content", m.content, "read", m.read));
					m.read = true;
				}
			}
			return Json.ok(rows);
		});
		r.on("manage/delmessagecenter", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			List<String> ids = java.util.Arrays.asList(String.valueOf(req.param("range")).split(","));
			int removed = 0;
			for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
				Message m = it.next();
				if (m.uid.equals(u.id) && ids.contains(m.id)) {
					it.remove();
					gone.add(m.id);
					removed++;
				}
			}
			return removed > 0 ? Json.ok("删除成功", null) : Json.fail("消息不存在");
		});
	}

	/** The user's purchases (订单, type 1) and won periods (中奖, type 2) arrive as messages the first time they are listed. */
	private static void collect(Db.User u) {
		for (GoodsRoutes.Purchase b : GoodsRoutes.purchases) {
			if (b.user == u) {
				arrive("b" + b.id, u, "1", "购买成功", "您已成功参与 " + b.period.goods.title + " 第" + b.period.phase + "期 "
						+ b.count + "人次。", b.time);
			}
		}
		for (GoodsRoutes.Period p : GoodsRoutes.periods) {
			if (p.win != null && p.win.user == u) {
				arrive("w" + p.id, u, "2", "恭喜您中奖了", "您参与的 " + p.goods.title + " 第" + p.phase + "期已揭晓，幸运购码 "
						+ p.winNumber + "，请到晒单记录中晒单。", p.deadline + GoodsRoutes.REVEAL);
			}
		}
	}

	private static void arrive(String id, Db.User u, String type, String title, String content, long time) {
		for (Message m : messages) {
			if (m.id.equals(id)) {
				return;
			}
		}
		if (!gone.contains(id)) {
			addMessage(u, type, title, content);
			messages.get(0).id = id;
			messages.get(0).time = GoodsRoutes.format("yyyy-MM-dd HH:mm:ss", time);
		}
	}

	// ---- 晒单 ----

	private static void registerShares(Router r) {
		r.on("information/get_member_shaidanlist", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Share s : shares) {
				if (s.user == u) {
					rows.add(Json.map("id", s.id, "user", user(u), "time", s.time, "sd_title", s.title, "image", String.join(",", s.images)));
				}
			}
			return Json.ok(page(rows, req));
		});
		r.on("information/get_member_shaidannone", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			List<Object> rows = new ArrayList<Object>();
			for (GoodsRoutes.Period p : GoodsRoutes.periods) {
				if (p.win != null && p.win.user == u && shareOf(p) == null) {
					rows.add(0, Json.map("id", p.id, "goodsid", p.id, "phase", "" + p.phase, "goodsname", p.goods.title,
							"image", p.goods.thumbnail(), "winner_number", "" + p.winNumber,
							"time", GoodsRoutes.format("yyyy-MM-dd HH:mm:ss", p.deadline + GoodsRoutes.REVEAL)));
				}
			}
			return Json.ok(page(rows, req));
		});
		r.on("information/show_order_comment", MeRoutes::postShare);
		r.on("information/show_order_form", req -> {
			GoodsRoutes.Period of = GoodsRoutes.period(req.param("goods_id"));
			List<Object> rows = new ArrayList<Object>();
			for (Share s : shares) {
				if (req.param("goods_id") == null || of != null && GoodsRoutes.period(s.period).goods == of.goods) {
					rows.add(Json.map("id", s.id, "user", user(s.user), "time", s.time, "text", s.text, "image", String.join(",", s.images)));
				}
			}
			return Json.ok(page(rows, req));
		});
		r.on("information/show_charge_detail", req -> {
			Share s = share(req.param("id"));
			if (s == null) {
				return Json.fail("晒单不存在");
			}
			GoodsRoutes.Period p = GoodsRoutes.period(s.period);
			return Json.ok(Json.map("title", s.title, "time", s.time, "text", s.text, "image", String.join(";", s.images),
					"sd_ping", String.valueOf(s.comments.size()), "user", user(s.user),
					"goods", Json.map("title", p.goods.title, "joined", p.countOf(s.user))));
		});
		r.on("information/show_commnet", req -> {
			Share s = share(req.param("id"));
			if (s == null) {
				return Json.fail("晒单不存在");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> c : s.comments) {
				rows.add(Json.map("id", c.get("id"), "content", c.get("content"), "time", c.get("time"), "user", user(Db.byId((String) c.get("uid")))));
			}
			return Json.ok(page(rows, req));
		});
		r.on("information/order_comment", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			Share s = share(req.param("id"));
			if (s == null) {
				return Json.fail("晒单不存在");
			}
			String content = req.param("content");
			if (content == null || content.trim().isEmpty()) {
				return Json.fail("评论内容不能为空");
			}
			s.comments.add(0, Json.map("id", newId(), "uid", u.id, "content", content.trim(), "time", now()));
			return Json.ok("评论成功", null);
		});
	}

	/** A share of a period its winner won: title 4-25, content 10-700, images file0..fileN; a resent duplicate succeeds once more. */
	private static Object postShare(Req req) {
		Db.User u = req.user();
		if (u == null) {
			return Json.fail("请重新登录");
		}
		GoodsRoutes.Period p = GoodsRoutes.period(req.param("id"));
		if (p == null || p.win == null || p.win.user != u) {
			return Json.fail("没有可晒单的商品");
		}
		String title = String.valueOf(req.param("title")).trim();
		String content = String.valueOf(req.param("content")).trim();
		Share done = shareOf(p);
		if (done != null) {
			return done.title.equals(title) && done.text.equals(content) ? Json.ok("晒单成功", null) : Json.fail("该商品已晒单");
		}
		if (title.length() < 4 || title.length() > 25) {
			return Json.fail("标题字数为4-25！");
		}
		if (content.length() < 10 || content.length() > 700) {
			return Json.fail("内容字数为10-700！");
		}
		Share s = new Share();
		s.id = newId();
		s.user = u;
		s.period = p.id;
		s.title = title;
		s.text = content;
		s.time = now();
		for (int i = 0; req.files.containsKey("file" + i); i++) {
			Req.Part f = req.files.get("file" + i);
			s.images.add(Db.putFile(f.bytes, f.filename));
		}
		shares.add(0, s);
		return Json.ok("晒单成功", null);
	}

	private static Share shareOf(GoodsRoutes.Period p) {
		for (Share s : shares) {
			if (s.period.equals(p.id)) {
				return s;
			}
		}
		return null;
	}

	private static Share share(String id) {
		for (Share s : shares) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	private static Map<String, Object> user(Db.User u) {
		return Json.map("id", u.id, "nickname", u.nickname, "avatar", u.avatar);
	}

	/** page_index from 1, page_size 15 unless given. */
	private static List<Object> page(List<Object> rows, Req req) {
		int index = req.param("page_index") == null ? 1 : Integer.parseInt(req.param("page_index"));
		int size = req.param("page_size") == null ? 15 : Integer.parseInt(req.param("page_size"));
		int from = Math.min(rows.size(), Math.max(0, (index - 1) * size));
		return new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static String newId() {
		return String.valueOf(nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
