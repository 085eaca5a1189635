package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend server: goods, periods, purchases and draws.
 * A goods sells in periods of `total` shares, one coin a share; every period has its own id.
 * A purchase gets the next participation numbers from BASELINE. When a period sells out it is
 * drawn at once: winning number = (sum of purchased_number, i.e. the HHmmssSSS of the purchase
 * time, over the last 100 purchases site-wide) % total + BASELINE; the buyer holding it wins,
 * the result is revealed REVEAL ms later (end_time) and the goods' next period opens.
 * Seeded from stubs/server/data/goods.json: goods, banners, and purchases replayed through buy()
 * at times before the start. Other areas buy through buy() (the cart's shop_pay).
 */
public class GoodsRoutes {
	public static final long BASELINE = 10000001L;
	static final long REVEAL = 3 * 60 * 1000L;

	public static class Goods {
		public String id, cid, title;
		public int total;
		public String thumbnail() {
			return "http://img.example/goods/" + id + ".png";
		}
	}

	public static class Period {
		public String id;
		public Goods goods;
		public int phase, joined;
		public final List<Purchase> purchases = new ArrayList<Purchase>();
		/** Set when drawn: sell-out time, the purchases counted (oldest first), their sum, the winner. */
		public long deadline, sum, winNumber;
		public List<Purchase> counted;
		public Purchase win;

		public int remaining() {
			return goods.total - joined;
		}

		/** Shares this user holds in this period. */
		public int countOf(Db.User u) {
			int n = 0;
			for (Purchase b : purchases) {
				n += b.user == u ? b.count : 0;
			}
			return n;
		}
	}

	public static class Purchase {
		public String id;
		public Db.User user;
		public Period period;
		public int count;
		public long time;
		public final List<Long> numbers = new ArrayList<Long>();

		/** The number this purchase adds to the draw's sum: HHmmssSSS of its time. */
		public long number() {
			return Long.parseLong(format("HHmmssSSS", time));
		}
	}

	public static final List<Goods> goods = new ArrayList<Goods>();
	/** Every period, in the order opened. */
	public static final List<Period> periods = new ArrayList<Period>();
	/** Every purchase site-wide, oldest first. */
	public static final List<Purchase> purchases = new ArrayList<Purchase>();
	private static JsonArray banners;

	static {
		JsonObject seed = Db.seed("goods").getAsJsonObject();
		banners = seed.getAsJsonArray("banners");
		for (Goods g : Json.GSON.fromJson(seed.get("goods"), Goods[].class)) {
			goods.add(g);
			open(g, 1);
		}
		JsonArray buys = seed.getAsJsonArray("purchases");
		long t = System.currentTimeMillis() - (buys.size() + 1) * 7 * 60 * 1000L - REVEAL;
		for (JsonElement e : buys) {
			JsonArray b = e.getAsJsonArray(); // [user id, goods id, count]
			t += 7 * 60 * 1000L + 137;
			buy(Db.byId(b.get(0).getAsString()), current(byGoods(b.get(1).getAsString())).id, b.get(2).getAsInt(), t);
		}
	}

	/**
	 * Buys count shares of the current period of the goods that period id (current or past)
	 * belongs to. Returns the purchase, or null when the id is unknown or count is not 1..remaining.
	 * Coins are the caller's business. Draws the period when this purchase sells it out.
	 */
	public static Purchase buy(Db.User user, String id, int count) {
		return buy(user, id, count, System.currentTimeMillis());
	}

	static Purchase buy(Db.User user, String id, int count, long now) {
		synchronized (Db.class) {
			Period p = current(id);
			if (p == null || user == null || count < 1 || count > p.remaining()) {
				return null;
			}
			Purchase b = new Purchase();
			b.id = String.valueOf(purchases.size() + 1);
			b.user = user;
			b.period = p;
			b.count = count;
			b.time = now;
			for (int i = 0; i < count; i++) {
				b.numbers.add(BASELINE + p.joined + i);
			}
			p.joined += count;
			p.purchases.add(b);
			purchases.add(b);
			if (p.remaining() == 0) {
				draw(p, now);
			}
			return b;
		}
	}

	private static void draw(Period p, long now) {
		p.deadline = now;
		p.counted = new ArrayList<Purchase>(purchases.subList(Math.max(0, purchases.size() - 100), purchases.size()));
		for (Purchase b : p.counted) {
			p.sum += b.number();
		}
		p.winNumber = p.sum % p.goods.total + BASELINE;
		for (Purchase b : p.purchases) {
			if (b.numbers.contains(p.winNumber)) {
				p.win = b;
			}
		}
		open(p.goods, p.phase + 1);
	}

	private static void open(Goods g, int phase) {
		Period p = new Period();
		p.id = String.valueOf(periods.size() + 1);
		p.goods = g;
		p.phase = phase;
		periods.add(p);
	}

	/** The period with this id, or null. */
	public static Period period(String id) {
		for (Period p : periods) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The ongoing period of the goods that period id belongs to, or null. */
	public static Period current(String id) {
		Period p = period(id);
		return p == null ? null : current(p.goods);
	}

	static Period current(Goods g) {
		Period last = null;
		for (Period p : periods) {
			last = p.goods == g ? p : last;
		}
		return last;
	}

	private static Goods byGoods(String id) {
		for (Goods g : goods) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	/** A goods row as the app's Commodity2 (lists, cart). */
	public static Map<String, Object> row(Period p) {
		return Json.map("id", p.id, "title", p.goods.title, "phase", "" + p.phase, "thumbnail", p.goods.thumbnail(),
				"joined", "" + p.joined, "total", "" + p.goods.total, "remaining", "" + p.remaining(),
				"picarr", p.goods.thumbnail() + ",http://img.example/goods/" + p.goods.id + "_2.png");
	}

	static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private static String user(Db.User u) {
		return u == null ? "" : u.nickname;
	}

	/** One 1-based page of list (page_index, page_size; 15 a page by default). */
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

	private static List<Period> ongoing() {
		List<Period> list = new ArrayList<Period>();
		for (Goods g : goods) {
			list.add(current(g));
		}
		return list;
	}

	private static List<Object> rows(List<Period> list) {
		List<Object> out = new ArrayList<Object>();
		for (Period p : list) {
			out.add(row(p));
		}
		return out;
	}

	/** Drawn periods, latest sell-out first; revealed only: those whose end_time has passed. */
	private static List<Period> drawn(boolean revealed) {
		List<Period> list = new ArrayList<Period>();
		for (Period p : periods) {
			if (p.win != null && (!revealed || p.deadline + REVEAL <= System.currentTimeMillis())) {
				list.add(p);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(b.deadline, a.deadline));
		return list;
	}

	public static void register(Router r) {
		r.on("information/sendimg", req -> Json.ok(banners));
		r.on("information/category_goodlist", req -> Json.ok(rows(ongoing())));
		r.on("information/shoplist", req -> {
			String cid = req.param("cid"), q = req.param("q");
			List<Period> list = new ArrayList<Period>();
			for (Period p : ongoing()) {
				boolean inCid = cid == null || cid.isEmpty() || "0".equals(cid) || "null".equals(cid) || cid.equals(p.goods.cid);
				if (inCid && (q == null || q.isEmpty() || p.goods.title.toLowerCase().contains(q.toLowerCase()))) {
					list.add(p);
				}
			}
			if ("1".equals(req.param("pid"))) { // 即将揭晓: closest to full first
				Collections.sort(list, Comparator.comparingInt(Period::remaining));
			}
			return Json.ok(rows(page(list, req)));
		});
		r.on("information/hotshoplist", req -> { // most shares sold over all periods first
			List<Period> list = ongoing();
			Collections.sort(list, Comparator.comparingInt(p -> -sold(p.goods)));
			return Json.ok(rows(page(list, req)));
		});
		r.on("information/newshoplist", req -> { // newest goods (last in the catalogue) first
			List<Period> list = ongoing();
			Collections.reverse(list);
			return Json.ok(rows(page(list, req)));
		});
		r.on("information/lastment", req -> {
			List<Object> out = new ArrayList<Object>();
			for (Period p : page(drawn(false), req)) {
				out.add(Json.map("id", p.id, "period", "" + p.phase, "img", p.goods.thumbnail(), "title", p.goods.title,
						"end_time", format("yyyy-MM-dd HH:mm:ss", p.deadline + REVEAL), "username", user(p.win.user)));
			}
			return Json.ok(out);
		});
		r.on("information/lastlottery", req -> {
			List<Object> out = new ArrayList<Object>();
			for (Period p : page(drawn(true), req)) {
				List<Object> numbers = new ArrayList<Object>();
				for (Purchase b : p.purchases) {
					for (Long n : b.user == p.win.user ? b.numbers : Collections.<Long>emptyList()) {
						numbers.add(Json.map("number", "" + n));
					}
				}
				out.add(Json.map("purchased_count", "" + p.countOf(p.win.user), "purchased_time",
						format("yyyy-MM-dd HH:mm:ss.SSS", p.win.time), "goods", Json.map("id", p.id, "title", p.goods.title,
						"thumbnail", p.goods.thumbnail(), "total_needed_count", "" + p.goods.total, "joined_count", "" + p.joined,
						"remaining", "" + p.remaining(), "numbers", numbers, "winner", user(p.win.user),
						"winning_number", "" + p.winNumber, "announced_time", format("yyyy-MM-dd HH:mm:ss", p.deadline + REVEAL),
						"phase", "" + p.phase)));
			}
			return Json.ok(out);
		});
		r.on("information/shop_detail", req -> {
			Period p = period(req.param("id"));
			String phase = req.param("period");
			if (p != null && phase != null && !phase.isEmpty()) {
				Period sibling = null;
				for (Period x : periods) {
					sibling = x.goods == p.goods && phase.equals("" + x.phase) ? x : sibling;
				}
				p = sibling;
			}
			if (p == null) {
				return Json.envelope(1, "商品不存在", null);
			}
			Map<String, Object> m = row(p);
			m.put("lastest_phase", "" + current(p.goods).phase);
			Purchase w = p.win;
			m.put("winning", w == null ? Json.map() : Json.map("purchased_count", "" + p.countOf(w.user),
					"purchased_time", format("yyyy-MM-dd HH:mm:ss", w.time), "winning_time",
					format("yyyy-MM-dd HH:mm:ss", p.deadline + REVEAL), "winning_number", "" + p.winNumber));
			m.put("winner", w == null ? Json.map() : Json.map("id", w.user.id, "nickname", w.user.nickname, "avatar", w.user.avatar));
			return Json.ok(m);
		});
		r.on("information/periods_num", req -> {
			Period p = period(req.param("id"));
			List<Object> out = new ArrayList<Object>();
			for (Period x : periods) {
				if (p != null && x.goods == p.goods) {
					out.add(Json.map("id", x.id, "period", x.phase, "lastperiod", x.win == null ? 1 : 0));
				}
			}
			return Json.ok(out.isEmpty() ? "商品不存在" : "", out);
		});
		r.on("information/getimagedetail", req -> {
			Period p = period(req.param("goods_id"));
			return p == null ? Json.fail("商品不存在") : Json.ok(Json.map("content", "<html><body><h3>" + p.goods.title
					+ "</h3><p>每期" + p.goods.total + "人次，满员后揭晓。</p><img src=\"" + p.goods.thumbnail() + "\"/></body></html>"));
		});
		r.on("information/winning_data", req -> {
			Period p = period(req.param("goods_id"));
			if (p == null || p.win == null) {
				return Json.fail(p == null ? "商品不存在" : "本期尚未揭晓");
			}
			List<Object> result = new ArrayList<Object>();
			for (Purchase b : p.counted) {
				result.add(0, Json.map("id", b.id, "purchased_time", format("yyyy-MM-dd HH:mm:ss.SSS", b.time),
						"purchased_number", "" + b.number(), "purchaser_name", user(b.user)));
			}
			return Json.ok(Json.map("deadline", format("yyyy-MM-dd HH:mm:ss.SSS", p.deadline), "sum", "" + p.sum,
					"joined", "" + p.goods.total, "mod", "" + p.sum % p.goods.total, "baseline", "" + BASELINE,
					"start_record", p.counted.get(p.counted.size() - 1).id, "end_record", p.counted.get(0).id,
					"result", page(result, req)));
		});
		r.on("information/buy_record", req -> {
			Period p = period(req.param("goods_id"));
			List<Object> out = new ArrayList<Object>();
			for (Purchase b : p == null ? Collections.<Purchase>emptyList() : p.purchases) {
				out.add(0, Json.map("user", Json.map("id", b.user.id, "nickname", b.user.nickname, "avatar", b.user.avatar),
						"purchased_count", "" + b.count, "purchased_time", format("yyyy-MM-dd HH:mm:ss", b.time)));
			}
			return Json.ok(page(out, req));
		});
	}

	private static int sold(Goods g) {
		int n = 0;
		for (Period p : periods) {
			n += p.goods == g ? p.joined : 0;
		}
		return n;
	}
}
