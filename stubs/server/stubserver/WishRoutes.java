package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's backend server: the wish section. A user wishes for a goods,
 * either 许愿池 (type 0: helpers buy shares of the goods' current period for the wisher) or 许愿百分百
 * (type 1: helpers buy 人次 toward the goods' total; bought up, the wish is fulfilled without a draw).
 * One coin a 人次. A user's rank key is the 人次 bought for all of the user's wishes. Expected goods
 * get one praise per user. Seeded from stubs/server/data/wish.json (wishers with profiles, wishes,
 * 百分百 help records, expected goods); nothing creates a wish, as no app code does.
 */
public class WishRoutes {
	public static class Wish {
		public String wid;
		public Db.User user;
		public GoodsRoutes.Goods goods;
		public int type;
		public String remark;
		public long date;
		public final List<Help> helps = new ArrayList<Help>();

		/** 人次 bought for this wish. */
		public int bought() {
			int n = 0;
			for (Help h : helps) {
				n += h.count;
			}
			return n;
		}

		/** 百分百: bought up; 许愿池: the wisher has won the goods since the wish. */
		public boolean finished() {
			if (type == 1) {
				return bought() >= goods.total;
			}
			for (GoodsRoutes.Period p : GoodsRoutes.periods) {
				if (p.goods == goods && p.win != null && p.win.user == user && p.deadline >= date) {
					return true;
				}
			}
			return false;
		}

		public int remaining() {
			return type == 1 ? goods.total - bought() : GoodsRoutes.current(goods).remaining();
		}

		/** The id the app uses for the goods: its current period's. */
		String shopId() {
			return GoodsRoutes.current(goods).id;
		}
	}

	public static class Help {
		public Db.User from;
		public int count;
		public long time;
	}

	static class Expect {
		String pid, title, remark;
		Db.User user;
		int totalnum;
		final Set<Db.User> praised = new LinkedHashSet<Db.User>();
	}

	public static final List<Wish> wishes = new ArrayList<Wish>();
	static final List<Expect> expects = new ArrayList<Expect>();

	static {
		JsonObject seed = Db.seed("wish").getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			Db.User u = Db.addUser(o.get("mobile").getAsString(), "e10adc3949ba59abbe56e057f20f883e");
			Db.User p = Json.GSON.fromJson(o, Db.User.class);
			u.nickname = p.nickname;
			u.vip = p.vip;
			u.gender = p.gender;
			u.birthday = p.birthday;
			u.blood_type = p.blood_type;
			u.constellation = p.constellation;
			u.province = p.province;
			u.city = p.city;
			u.country = p.country;
			u.signature = p.signature;
			u.height = p.height;
			u.weight = p.weight;
			u.vediourl = p.vediourl;
			u.imgs.addAll(p.imgs);
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : seed.getAsJsonArray("wishes")) {
			JsonArray a = e.getAsJsonArray(); // [wisher mobile, goods id, type, remark, hours ago, [[helper mobile, 人次], …]]
			Wish w = new Wish();
			w.wid = String.valueOf(wishes.size() + 1);
			w.user = Db.byLogin(a.get(0).getAsString());
			w.goods = GoodsRoutes.period(a.get(1).getAsString()).goods;
			w.type = a.get(2).getAsInt();
			w.remark = a.get(3).getAsString();
			w.date = now - a.get(4).getAsLong() * 3600 * 1000L;
			long t = w.date;
			for (JsonElement h : a.get(5).getAsJsonArray()) {
				t += 600 * 1000L;
				help(w, Db.byLogin(h.getAsJsonArray().get(0).getAsString()), h.getAsJsonArray().get(1).getAsInt(), t);
			}
			wishes.add(w);
		}
		for (JsonElement e : seed.getAsJsonArray("expects")) {
			JsonArray a = e.getAsJsonArray(); // [proposer mobile, title, remark, target, [praiser mobile, …]]
			Expect x = new Expect();
			x.pid = String.valueOf(expects.size() + 1);
			x.user = Db.byLogin(a.get(0).getAsString());
			x.title = a.get(1).getAsString();
			x.remark = a.get(2).getAsString();
			x.totalnum = a.get(3).getAsInt();
			for (JsonElement m : a.get(4).getAsJsonArray()) {
				x.praised.add(Db.byLogin(m.getAsString()));
			}
			expects.add(x);
		}
	}

	private static void help(Wish w, Db.User from, int count, long time) {
		Help h = new Help();
		h.from = from;
		h.count = count;
		h.time = time;
		w.helps.add(0, h);
	}

	/** The user's rank key: 人次 bought for all the user's wishes. */
	static int totalcount(Db.User u) {
		int n = 0;
		for (Wish w : wishes) {
			n += w.user == u ? w.bought() : 0;
		}
		return n;
	}

	/** The wish of this kind that wisher made for the goods of period id, or null. */
	static Wish find(String wisherId, String periodId, int type) {
		GoodsRoutes.Period p = GoodsRoutes.current(periodId);
		for (Wish w : wishes) {
			if (p != null && w.goods == p.goods && w.type == type && w.user.id.equals(wisherId)) {
				return w;
			}
		}
		return null;
	}

	static Wish byWid(String wid, int type) {
		for (Wish w : wishes) {
			if (w.wid.equals(wid) && w.type == type) {
				return w;
			}
		}
		return null;
	}

	/**
	 * A 许愿百分百 payment (information/wish_myshop_pay): the helper pays count 人次 of
	 * "goodsID:count" from the coin balance toward the open wish that wishuid made for that goods.
	 * Returns null when paid, else the reason. (A 许愿池 payment is the cart's shop_pay with wishuid,
	 * which buys the shares for the wisher; the listener in register() adds it to the wish.)
	 */
	static String payBfb(Db.User helper, String wishuid, String goods, String payMethod) {
		if (helper == null) {
			return "请先登录";
		}
		if (!"1".equals(payMethod)) {
			return "仅支持缘购币支付";
		}
		String[] item = String.valueOf(goods).split(":");
		int count = item.length == 2 && item[1].matches("\\d{1,6}") ? Integer.parseInt(item[1]) : 0;
		Wish w = find(wishuid, item[0], 1);
		if (w == null) {
			return "愿望不存在或已达成";
		}
		if (count < 1 || count > w.remaining()) {
			return "购买人次超过剩余人次";
		}
		if (helper.lx_balance < count) {
			return "缘购币余额不足";
		}
		helper.lx_balance -= count;
		help(w, helper, count, System.currentTimeMillis());
		return null;
	}

	private static int gender(Db.User u) {
		return u.gender == null ? 0 : u.gender;
	}

	/** A profile code (blood type, constellation); -1 when not given. */
	private static int code(Integer c) {
		return c == null ? -1 : c;
	}

	private static String time(long t) {
		return GoodsRoutes.format("yyyy-MM-dd HH:mm:ss", t);
	}

	private static <T> List<T> page(List<T> list, Req req) {
		int index = num(req.param("page_index"), 1), size = num(req.param("page_size"), 15);
		size = size > 0 ? size : 15;
		int from = Math.min(list.size(), Math.max(0, index - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A wish as the goods of the app's rank rows (shopinfo) and wish page rows (WishPagegoodsBean). */
	private static Map<String, Object> goodsRow(Wish w, String idKey) {
		GoodsRoutes.Period p = GoodsRoutes.current(w.goods);
		boolean bfb = w.type == 1;
		return Json.map(idKey, w.shopId(), "wid", w.wid, "title", w.goods.title, "thumbnail", w.goods.thumbnail(),
				"joined", bfb ? w.bought() : p.joined, "total", w.goods.total, "remaining", w.remaining(),
				"buycount", w.bought(), "wishdate", time(w.date), "remark", w.remark);
	}

	/** The wishers of this gender, by rank key (the 男神榜 / 女神榜 order). */
	private static List<Db.User> ranked(Integer gender) {
		List<Db.User> list = new ArrayList<Db.User>();
		for (Wish w : wishes) {
			if (!list.contains(w.user) && (gender == null || gender.equals(w.user.gender))) {
				list.add(w.user);
			}
		}
		Collections.sort(list, Comparator.comparingInt(u -> -totalcount(u)));
		return list;
	}

	private static boolean matches(Db.User u, Req req) {
		String key = req.param("keyword"), age = req.param("age_range"), area = req.param("area");
		if (key != null && !key.isEmpty()) {
			boolean hit = u.nickname.contains(key);
			for (Wish w : wishes) {
				hit |= w.user == u && w.goods.title.contains(key);
			}
			if (!hit) {
				return false;
			}
		}
		if (age != null && age.matches("\\d+_\\d+")) {
			if (u.birthday == null || u.birthday.length() < 4) {
				return false;
			}
			int years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4));
			String[] r = age.split("_");
			if (years < Integer.parseInt(r[0]) || years > Integer.parseInt(r[1])) {
				return false;
			}
		}
		String blood = req.param("blood_type"), star = req.param("constellation");
		if (blood != null && !blood.equals(String.valueOf(u.blood_type)) || star != null && !star.equals(String.valueOf(u.constellation))) {
			return false;
		}
		return area == null || area.isEmpty() || (u.province + " " + u.city + " " + u.country).startsWith(area);
	}

	private static Map<String, Object> rankRow(Db.User u, int ordernum, Wish w) {
		return Json.map("uid", u.id, "username", u.nickname, "img", u.avatar, "gender", gender(u), "viptype", u.vip,
				"ordernum", ordernum, "totalcount", totalcount(u), "shopinfo", goodsRow(w, "id"));
	}

	/** The wish shown beside a wisher: the newest open one, else the newest. */
	private static Wish shown(Db.User u) {
		Wish shown = null;
		for (Wish w : wishes) {
			if (w.user == u && (shown == null || shown.finished() || !w.finished() && w.date > shown.date)) {
				shown = w;
			}
		}
		return shown;
	}

	public static void register(Router r) {
		r.on("wish/rank", req -> {
			List<Object> rows = new ArrayList<Object>();
			String shopId = req.param("shop_id");
			if (shopId != null) { // 商品许愿墙: who wished for this goods, newest first
				GoodsRoutes.Period p = GoodsRoutes.current(shopId);
				List<Wish> list = new ArrayList<Wish>();
				for (Wish w : wishes) {
					if (p != null && w.goods == p.goods) {
						list.add(0, w);
					}
				}
				for (Wish w : page(list, req)) {
					rows.add(rankRow(w.user, rows.size() + 1, w));
				}
				return Json.ok(rows);
			}
			String g = req.param("gender");
			List<Db.User> list = new ArrayList<Db.User>();
			for (Db.User u : ranked(g == null || g.isEmpty() ? null : num(g, -1))) {
				if (matches(u, req)) {
					list.add(u);
				}
			}
			int ordernum = (num(req.param("page_index"), 1) - 1) * num(req.param("page_size"), 15);
			for (Db.User u : page(list, req)) {
				rows.add(rankRow(u, ++ordernum, shown(u)));
			}
			return Json.ok(rows);
		});
		r.on("wish/trends", req -> {
			Map<Map<String, Object>, Long> events = new IdentityHashMap<Map<String, Object>, Long>();
			for (Wish w : wishes) {
				int count = 0;
				for (Wish o : wishes) {
					count += o.goods == w.goods ? 1 : 0;
				}
				Map<String, Object> base = Json.map("wid", w.wid, "uid", w.user.id, "username", w.user.nickname,
						"userIcon", w.user.avatar, "userVIP", w.user.vip, "usergender", gender(w.user), "goodsID", w.shopId(),
						"goodsName", w.goods.title, "goodsIcon", w.goods.thumbnail(), "goodsRemain", "" + w.remaining(),
						"goodsWishingCount", count, "userWishingContent", w.remark, "isfinish", w.finished() ? 1 : 0);
				Map<String, Object> made = Json.map("type", w.type == 1 ? 3 : 1, "wishingCount", w.bought(), "wishingTime", time(w.date));
				made.putAll(base);
				events.put(made, w.date);
				for (Help h : w.helps) {
					Map<String, Object> e = Json.map("type", w.type == 1 ? 4 : 2, "wishingCount", h.count, "wishingTime", time(h.time),
							"fromuid", h.from.id, "fromuserName", h.from.nickname, "fromuserIcon", h.from.avatar,
							"fromuserVIP", h.from.vip, "fromuserGender", gender(h.from));
					e.putAll(base);
					events.put(e, h.time);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(events.keySet());
			Collections.sort(list, (a, b) -> Long.compare(events.get(b), events.get(a)));
			return Json.ok(page(list, req));
		});
		r.on("wish/wishgoods", req -> {
			Db.User me = req.user();
			if (me == null) {
				return Json.fail("请先登录");
			}
			List<Expect> list = new ArrayList<Expect>(expects);
			Collections.sort(list, Comparator.comparingInt(x -> -x.praised.size()));
			List<Object> rows = new ArrayList<Object>();
			for (Expect x : page(list, req)) {
				rows.add(Json.map("pid", x.pid, "title", x.title, "remark", x.remark,
						"productimgurl", "http://img.example/expect/" + x.pid + ".png", "uid", x.user.id,
						"username", x.user.nickname, "userIcon", x.user.avatar, "usergender", gender(x.user),
						"viptype", x.user.vip, "tuinum", x.praised.size(), "totalnum", x.totalnum,
						"isfinish", x.praised.contains(me) ? 1 : 0));
			}
			return Json.ok(rows);
		});
		r.on("wish/praise", req -> {
			Db.User me = req.user();
			if (me == null) {
				return Json.fail("请先登录");
			}
			for (Expect x : expects) {
				if (x.pid.equals(req.param("pid"))) {
					return x.praised.add(me) ? Json.ok("点赞成功", null) : Json.fail("您已经赞过了");
				}
			}
			return Json.fail("商品不存在");
		});
		for (int type = 0; type < 2; type++) {
			final int kind = type;
			String sfx = type == 1 ? "bfb" : "";
			r.on("wish/wall" + sfx, req -> {
				Wish w = byWid(req.param("wid"), kind);
				if (w == null) {
					return Json.fail("愿望不存在");
				}
				List<Object> from = new ArrayList<Object>();
				for (Help h : page(w.helps, req)) {
					from.add(Json.map("uid", h.from.id, "username", h.from.nickname, "img", h.from.avatar,
							"ordertime", time(h.time), "buycount", h.count));
				}
				return Json.ok(Json.map("thumb", w.goods.thumbnail(), "title", w.goods.title, "remark", w.remark, "frominfo", from));
			});
			r.on("wish/detail" + sfx, req -> {
				Wish w = byWid(req.param("wid"), kind);
				if (w == null) {
					return Json.fail("愿望不存在");
				}
				Set<Db.User> people = new LinkedHashSet<Db.User>();
				for (Help h : w.helps) {
					people.add(h.from);
				}
				Map<String, Object> m = goodsRow(w, "shop_id");
				m.putAll(Json.map("uid", w.user.id, "username", w.user.nickname, "img", w.user.avatar, "gender", gender(w.user),
						"viptype", w.user.vip, "birthday", w.user.birthday, "blood_type", code(w.user.blood_type),
						"constellation", code(w.user.constellation), "xuyuanjiyu", w.remark, "totalbuycount", w.bought(),
						"peoplecount", people.size()));
				return Json.ok(m);
			});
			r.on("wish/payshops" + sfx, req -> {
				Wish w = byWid(req.param("wishid"), kind);
				if (w == null) {
					return Json.fail("愿望不存在");
				}
				GoodsRoutes.Period p = GoodsRoutes.current(w.goods);
				return Json.ok(Json.map("uid", w.user.id, "wid", w.wid, "goodsID", p.id, "username", w.user.nickname,
						"userIcon", w.user.avatar, "gender", gender(w.user), "userVip", w.user.vip, "title", w.goods.title,
						"thumbnail", w.goods.thumbnail(), "phase", p.phase, "joined", p.joined, "total", w.goods.total,
						"remaining", w.remaining(), "buycount", w.bought()));
			});
		}
		r.on("information/wish_myshop_pay", req -> {
			String error = payBfb(req.user(), req.param("wishuid"), req.param("goods"), req.param("pay_method"));
			return error == null ? Json.ok("支付成功", null) : Json.fail(error);
		});
		CartRoutes.paidListeners.add((req, payer, purchase) -> {
			Wish w = req.param("wishuid") == null ? null : find(req.param("wishuid"), purchase.period.id, 0);
			if (w != null) {
				help(w, payer, purchase.count, purchase.time);
			}
		});
		r.on("wish/page", req -> {
			Db.User u = Db.byId(String.valueOf(req.param("uid")));
			if (u == null) {
				return Json.fail("用户不存在");
			}
			List<Object> imgs = new ArrayList<Object>(), normal = new ArrayList<Object>(), bfb = new ArrayList<Object>();
			for (String img : u.imgs) {
				imgs.add(Json.map("img", img));
			}
			for (Wish w : wishes) {
				if (w.user == u) {
					(w.type == 1 ? bfb : normal).add(0, goodsRow(w, "shop_id"));
				}
			}
			List<Db.User> rank = ranked(u.gender);
			return Json.ok(Json.map("uid", u.id, "username", u.nickname, "userimg", u.avatar, "gender", gender(u),
					"viptype", u.vip, "ordernum", rank.indexOf(u) + 1, "totalcount", totalcount(u), "signature", u.signature,
					"birthday", u.birthday, "blood_type", code(u.blood_type),
					"constellation", code(u.constellation), "height", u.height, "weight", u.weight,
					"province", u.province, "city", u.city, "country", u.country, "vediourl", u.vediourl,
					"imginfo", imgs, "wishgoods", normal, "bfbgoods", bfb));
		});
		r.on("wish/delgoods", req -> {
			Db.User me = req.user();
			if (me == null) {
				return Json.fail("请先登录");
			}
			GoodsRoutes.Period p = GoodsRoutes.current(String.valueOf(req.param("shop_id")));
			for (Wish w : wishes) {
				if (p != null && w.user == me && w.goods == p.goods && w.type == 0) {
					wishes.remove(w);
					return Json.ok("删除成功", null);
				}
			}
			return Json.fail("愿望不存在");
		});
	}
}
