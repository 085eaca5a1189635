package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend server: merchants and their shops: shop categories,
 * the shop list and search, a shop's detail, paying a merchant (recorded by CartRoutes for the
 * spending and income lists) and rating a shop. A merchant is a user with is_biz 1; each shop
 * belongs to one; shop areas name regions of MeRoutes' putdata tree. Seeded from
 * stubs/server/data/merchant.json (categories, the merchant 13800000004 / 123456 阿香, shops owned
 * by 老王 and 阿香 by mobile).
 */
public class MerchantRoutes {
	public static class Shop {
		public String id, biz, cid, name, area, address, phone;
		public double latitude, longitude;
		/** One {price, service, environment} per rating, each 0-10. */
		public List<double[]> scores = new ArrayList<double[]>();
		transient Db.User owner;

		/** Average of one aspect (0 price, 1 service, 2 environment), or of all three (3). */
		double avg(int aspect) {
			double sum = 0;
			for (double[] s : scores) {
				sum += aspect == 3 ? (s[0] + s[1] + s[2]) / 3 : s[aspect];
			}
			return scores.isEmpty() ? 0 : Math.round(sum / scores.size() * 10) / 10.0;
		}

		String thumbnail() {
			return "http://img.example/shop/" + id + "a.png,http://img.example/shop/" + id + "b.png";
		}

		Map<String, Object> row() {
			return Json.map("id", id, "name", name, "address", address, "thumbnail", thumbnail(), "rating", avg(3));
		}
	}

	public static final List<Shop> shops = new ArrayList<Shop>();
	private static final JsonObject seed = Db.seed("merchant").getAsJsonObject();

	static {
		for (JsonElement e : seed.getAsJsonArray("merchants")) {
			JsonObject m = e.getAsJsonObject();
			Db.User u = Db.addUser(m.get("username").getAsString(), m.get("password").getAsString());
			u.nickname = m.get("nickname").getAsString();
			u.bizname = m.get("bizname").getAsString();
			u.lx_balance = m.get("lx_balance").getAsDouble();
			u.is_biz = 1;
		}
		for (Shop s : Json.GSON.fromJson(seed.get("shops"), Shop[].class)) {
			s.owner = Db.byLogin(s.biz);
			shops.add(s);
		}
	}

	public static void register(Router r) {
		r.on("information/category_list", req -> Json.ok(Json.GSON.fromJson(seed.get("categories"), List.class)));
		r.on("information/merchantshop", req -> {
			String cid = req.param("cid"), area = req.param("area"), q = req.param("q"), biz = req.param("biz_id");
			List<Object> rows = new ArrayList<Object>();
			for (Shop s : shops) {
				if ((empty(cid) || cid.equals(s.cid)) && (empty(area) || (s.area + " ").startsWith(area.trim() + " "))
						&& (empty(q) || matches(s, q))
						&& (empty(biz) || biz.equals(s.owner.id))) {
					rows.add(s.row());
				}
			}
			int size = num(req.param("page_size"), 15), from = (num(req.param("page_index"), 1) - 1) * size;
			return Json.ok(rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + size, rows.size())));
		});
		r.on("information/business_order_detail", req -> {
			Shop s = shop(req.param("id"));
			if (s == null) {
				return Json.fail("商家不存在");
			}
			Map<String, Object> d = s.row();
			d.putAll(Json.map("phone", s.phone, "latitude", s.latitude, "longitude", s.longitude,
					"price_rating", s.avg(0), "service_rating", s.avg(1), "env_rating", s.avg(2),
					"biz", Json.map("id", s.owner.id, "nickname", s.owner.nickname)));
			return Json.ok(d);
		});
		r.on("information/shoppayfee", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			if (!u.password.equalsIgnoreCase(String.valueOf(req.param("password")))) {
				return Json.fail("支付密码错误");
			}
			Shop s = shop(req.param("store_id"));
			if (s == null || !s.owner.id.equals(req.param("biz_id"))) {
				return Json.fail("商家不存在");
			}
			int money = num(req.param("money"), 0);
			if (money <= 0) {
				return Json.fail("支付金额不正确");
			}
			if (u.lx_balance < money) {
				return Json.fail("余额不足");
			}
			u.lx_balance -= money;
			s.owner.lx_balance += money;
			CartRoutes.addMerchantPay(u, s.owner, s.name, money);
			return Json.ok("支付成功", null);
		});
		r.on("information/shopscore", req -> {
			if (req.user() == null) {
				return Json.fail("请重新登录");
			}
			Shop s = shop(req.param("id"));
			double[] score = { dec(req.param("price")), dec(req.param("service")), dec(req.param("environment")) };
			if (s == null || score[0] < 0 || score[1] < 0 || score[2] < 0) {
				return Json.fail("评分失败");
			}
			s.scores.add(score);
			return Json.ok("评分成功", null);
		});
	}

	static Shop shop(String id) {
		for (Shop s : shops) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** Every word of the keyword is in the shop's name or address. */
	private static boolean matches(Shop s, String q) {
		for (String word : q.trim().split("\\s+")) {
			if (!(s.name + " " + s.address).contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** A score 0-10; anything else is -1. */
	private static double dec(String s) {
		try {
			double v = Double.parseDouble(s);
			return v >= 0 && v <= 10 ? v : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
