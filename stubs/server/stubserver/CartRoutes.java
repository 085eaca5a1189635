package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's backend server: cart and money. The cart's look-up, paying
 * for shares from one balance (through GoodsRoutes.buy), recharge orders credited when a pay
 * channel confirms them (information/paynotify, called by the pay-channel stand-in), the bill
 * lists, cloud orders, merchant spending/income records and merchant withdrawals.
 * Seed (stubs/server/data/cart.json): goods that share coins can't pay for, merchants' bank cards
 * (kept per user in User.ext "bank").
 */
public class CartRoutes {
	static final String NOTIFY_URL = "http://api.shop.example/?api/information/paynotify";

	static class Order {
		String no, channel;
		Db.User user;
		int money;
		boolean paid;
	}

	/** A line of a user's bill: a credited recharge or a paid purchase. */
	static class Bill {
		Db.User user;
		boolean recharge;
		double money;
		long time;
	}

	/** A payment to a merchant: the payer's spending (merchantconsume) and the merchant's income (receivable_money). */
	public static class MerchantPay {
		public String id, shop, status = "已支付";
		public Db.User payer, merchant;
		public double money;
		public long time;
	}

	static class Cash {
		Db.User user;
		String bank, account;
		int money;
		long time;
	}

	/** Called for each item of a paid shop_pay (e.g. by the wish area, for a shop_pay with wishuid). */
	public interface PaidListener {
		void paid(Req req, Db.User payer, GoodsRoutes.Purchase purchase);
	}

	public static final List<PaidListener> paidListeners = new ArrayList<PaidListener>();
	static final Map<String, Order> orders = new HashMap<String, Order>();
	static final List<Bill> bills = new ArrayList<Bill>();
	static final List<MerchantPay> merchantPays = new ArrayList<MerchantPay>();
	static final List<Cash> cashes = new ArrayList<Cash>();
	private static final Set<String> fxUnpayable = new HashSet<String>();

	static {
		JsonObject seed = Db.seed("cart").getAsJsonObject();
		seed.getAsJsonArray("fx_unpayable").forEach(e -> fxUnpayable.add(e.getAsString()));
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("banks").entrySet()) {
			Db.byId(e.getKey()).ext.put("bank", Json.GSON.fromJson(e.getValue(), Map.class));
		}
	}

	/** Records a payment to a merchant (the merchant area's shoppayfee calls this after moving the coins). */
	public static synchronized MerchantPay addMerchantPay(Db.User payer, Db.User merchant, String shop, double money) {
		MerchantPay m = new MerchantPay();
		m.id = String.valueOf(merchantPays.size() + 1);
		m.payer = payer;
		m.merchant = merchant;
		m.shop = shop;
		m.money = money;
		m.time = System.currentTimeMillis();
		merchantPays.add(m);
		return m;
	}

	/** Whether share coins may pay for this period's goods (Commodity2.fx_payable). */
	static int fxPayable(GoodsRoutes.Period p) {
		return fxUnpayable.contains(p.goods.id) ? 0 : 1;
	}

	static String time(long t) {
		return GoodsRoutes.format("yyyy-MM-dd HH:mm:ss", t);
	}

	/** One 1-based page, newest first (the list is kept oldest first). */
	static List<Object> page(List<Object> oldestFirst, Req req) {
		List<Object> list = new ArrayList<Object>(oldestFirst);
		Collections.reverse(list);
		int index = 1, size = 15;
		try {
			index = Math.max(1, Integer.parseInt(req.param("page_index")));
			size = Math.max(1, Integer.parseInt(req.param("page_size")));
		} catch (NumberFormatException e) {
			// defaults
		}
		int from = Math.min(list.size(), (index - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	static List<Object> bills(Db.User u, boolean recharge) {
		List<Object> out = new ArrayList<Object>();
		for (Bill b : bills) {
			if (b.user == u && b.recharge == recharge) {
				out.add(0, Json.map("id", "" + (bills.indexOf(b) + 1), "time", time(b.time), "money", Db.money(b.money)));
			}
		}
		return out;
	}

	static void bill(Db.User u, boolean recharge, double money) {
		Bill b = new Bill();
		b.user = u;
		b.recharge = recharge;
		b.money = money;
		b.time = System.currentTimeMillis();
		bills.add(b);
	}

	public static void register(Router r) {
		r.on("information/shopcart", req -> {
			Map<String, Object> rows = new LinkedHashMap<String, Object>();
			for (String id : String.valueOf(req.param("range")).split(",")) {
				GoodsRoutes.Period p = GoodsRoutes.current(id);
				if (p != null && !rows.containsKey(p.id)) {
					Map<String, Object> row = GoodsRoutes.row(p);
					row.put("fx_payable", fxPayable(p));
					rows.put(p.id, row);
				}
			}
			return Json.ok(new ArrayList<Object>(rows.values()));
		});
		r.on("information/shop_pay", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			boolean fx = "2".equals(req.param("pay_method"));
			Map<GoodsRoutes.Period, Integer> items = new LinkedHashMap<GoodsRoutes.Period, Integer>();
			int sum = 0;
			for (String item : String.valueOf(req.param("goods")).split(",")) {
				String[] kv = item.split(":");
				GoodsRoutes.Period p = kv.length == 2 ? GoodsRoutes.current(kv[0]) : null;
				int n = p == null || !kv[1].matches("\\d{1,6}") ? 0 : Integer.parseInt(kv[1]);
				if (n < 1) {
					return Json.fail("商品信息有误");
				}
				n += items.containsKey(p) ? items.get(p) : 0;
				if (n > p.remaining()) {
					return Json.fail(p.goods.title + " 剩余" + p.remaining() + "人次，购买数量超出");
				}
				if (fx && fxPayable(p) == 0) {
					return Json.fail(p.goods.title + " 不支持分享币支付");
				}
				items.put(p, n);
				sum += Integer.parseInt(kv[1]);
			}
			if ((fx ? u.fx_balance : u.lx_balance) < sum) {
				return Json.fail(fx ? "分享币余额不足" : "缘购币余额不足，请充值");
			}
			if (fx) {
				u.fx_balance -= sum;
			} else {
				u.lx_balance -= sum;
			}
			Db.User wisher = req.param("wishuid") == null ? null : Db.byId(req.param("wishuid"));
			for (Map.Entry<GoodsRoutes.Period, Integer> e : items.entrySet()) {
				GoodsRoutes.Purchase b = GoodsRoutes.buy(wisher != null ? wisher : u, e.getKey().id, e.getValue());
				for (PaidListener l : paidListeners) {
					l.paid(req, u, b);
				}
			}
			bill(u, false, sum);
			return Json.ok("支付成功", null);
		});
		r.on("information/pay", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			String money = String.valueOf(req.param("money")), channel = req.param("channel");
			if (!money.matches("[1-9]\\d{0,5}")) {
				return Json.fail("请选择充值金额");
			}
			if (!"jd".equals(channel) && !"wx".equals(channel) && !"ali".equals(channel)) {
				return Json.fail("请选择支付方式");
			}
			Order o = new Order();
			o.no = "R" + System.currentTimeMillis() + (orders.size() + 1);
			o.user = u;
			o.money = Integer.parseInt(money);
			o.channel = channel;
			orders.put(o.no, o);
			return Json.ok("订单已生成", Json.map("order_no", o.no, "money", money, "notify_url", NOTIFY_URL));
		});
		r.on("information/paynotify", req -> {
			Order o = orders.get(req.param("order_no"));
			if (o == null || !("" + o.money).equals(req.param("money")) || !o.channel.equals(req.param("channel"))
					|| !"SUCCESS".equals(req.param("trade_status"))) {
				return Json.fail("订单不存在");
			}
			if (!o.paid) {
				o.paid = true;
				o.user.lx_balance += o.money;
				bill(o.user, true, o.money);
			}
			return Json.ok("success", null);
		});
		r.on("information/rechargedetail", req -> req.user() == null ? Json.fail("请重新登录") : Json.ok(bills(req.user(), true)));
		r.on("information/paydetaile", req -> req.user() == null ? Json.fail("请重新登录") : Json.ok(bills(req.user(), false)));
		r.on("information/hattp_detail", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			String type = String.valueOf(req.param("type"));
			Map<GoodsRoutes.Period, GoodsRoutes.Purchase> last = new LinkedHashMap<GoodsRoutes.Period, GoodsRoutes.Purchase>();
			for (GoodsRoutes.Purchase b : GoodsRoutes.purchases) {
				boolean drawn = b.period.win != null;
				if (b.user == u && ("1".equals(type) ? !drawn : !"2".equals(type) || drawn)) {
					last.remove(b.period);
					last.put(b.period, b);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (GoodsRoutes.Purchase b : last.values()) {
				GoodsRoutes.Period p = b.period;
				StringBuilder numbers = new StringBuilder();
				for (GoodsRoutes.Purchase x : p.purchases) {
					for (Long n : x.user == u ? x.numbers : Collections.<Long>emptyList()) {
						numbers.append(numbers.length() > 0 ? "," : "").append(n);
					}
				}
				rows.add(Json.map("purchased_count", "" + p.countOf(u), "purchased_time", time(b.time), "goods",
						Json.map("id", p.id, "title", p.goods.title, "thumbnail", p.goods.thumbnail(),
								"total_needed_count", "" + p.goods.total, "joined_count", "" + p.joined,
								"remaining", "" + p.remaining(), "numbers", numbers.toString(),
								"winner", p.win == null ? null : p.win.user.nickname,
								"winning_number", p.win == null ? "" : "" + p.winNumber,
								"announced_time", p.win == null ? null : time(p.deadline + GoodsRoutes.REVEAL),
								"phase", "" + p.phase)));
			}
			return Json.ok(page(rows, req));
		});
		r.on("information/merchantconsume", req -> merchantPays(req, true));
		r.on("information/receivable_money", req -> merchantPays(req, false));
		r.on("information/shoppayinfo", req -> {
			Db.User u = req.user();
			Map<String, Object> bank = u == null ? null : bank(u);
			if (bank == null) {
				return Json.fail(u == null ? "请重新登录" : "未绑定银行卡");
			}
			Map<String, Object> m = Json.ok(bank);
			m.putAll(bank); // the app reads them at the top level
			return m;
		});
		r.on("information/applaycash", req -> {
			Db.User u = req.user();
			if (u == null || u.is_biz != 1) {
				return Json.fail(u == null ? "请重新登录" : "仅商家可以提现");
			}
			String amount = String.valueOf(req.param("ammount"));
			if (!amount.matches("[1-9]\\d{0,8}")) {
				return Json.fail("请输入正确的提现金额");
			}
			int money = Integer.parseInt(amount);
			if (money >= u.lx_balance) {
				return Json.fail("提现金额须小于缘购币余额");
			}
			Map<String, Object> bank = bank(u);
			if (bank == null || !bank.get("banknumber").equals(req.param("bankaccount"))) {
				return Json.fail("银行卡信息有误");
			}
			u.lx_balance -= money;
			Cash c = new Cash();
			c.user = u;
			c.bank = (String) bank.get("bankname");
			c.account = req.param("bankaccount");
			c.money = money;
			c.time = System.currentTimeMillis();
			cashes.add(c);
			return Json.ok("提现申请已提交", null);
		});
		r.on("information/cash_record", req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			List<Object> rows = new ArrayList<Object>();
			for (Cash c : cashes) {
				if (c.user == u) {
					rows.add(Json.map("bank", c.bank, "account", c.account, "cash", "" + c.money, "time", time(c.time),
							"status", "审核中"));
				}
			}
			return Json.ok(page(rows, req));
		});
	}

	/** A merchant's payout card (bankname, banknumber, account_name), kept in User.ext "bank". */
	@SuppressWarnings("unchecked")
	static Map<String, Object> bank(Db.User u) {
		return (Map<String, Object>) u.ext.get("bank");
	}

	private static Map<String, Object> merchantPays(Req req, boolean spending) {
		Db.User u = req.user();
		if (u == null) {
			return Json.fail("请重新登录");
		}
		List<Object> rows = new ArrayList<Object>();
		for (MerchantPay m : merchantPays) {
			if ((spending ? m.payer : m.merchant) == u) {
				rows.add(Json.map("id", m.id, "name", m.shop, "price", Db.money(m.money), "user",
						(spending ? m.merchant : m.payer).nickname, "status", m.status, "time", time(m.time)));
			}
		}
		return Json.ok(page(rows, req));
	}
}
