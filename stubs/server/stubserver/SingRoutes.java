package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend server: the "唱响" charity singing contest.
 * One contest page (Sing_Page): the period's beneficiary, the contestants ranked by this round's
 * votes, the overall total and this period's total. A vote (aixing_pay) costs one coin (lx_balance)
 * a point: it is refused when the balance is short, else the coins go to the contestant and to both
 * totals. The contestants and the beneficiary are users too (so their user pages exist); all is
 * seeded from stubs/server/data/sing.json.
 */
public class SingRoutes {
	public static class Member {
		public String id, uid, name, imgurl, gender, nianling, zhiye;
		public int nowcount, totalcount;
	}

	static final List<Member> members = new ArrayList<Member>();
	static int alltotal, nowtotal;
	private static JsonObject duixiang;

	public static void register(Router r) {
		JsonObject seed = Db.seed("sing").getAsJsonObject();
		Db.users.addAll(Arrays.asList(Json.GSON.fromJson(seed.get("users"), Db.User[].class)));
		members.addAll(Arrays.asList(Json.GSON.fromJson(seed.get("members"), Member[].class)));
		alltotal = seed.get("alltotal").getAsInt();
		nowtotal = seed.get("nowtotal").getAsInt();
		duixiang = seed.getAsJsonObject("duixiang");

		r.on("sing/page", req -> {
			List<Member> ranked = new ArrayList<Member>(members);
			ranked.sort((a, b) -> b.nowcount - a.nowcount); // stable: earlier entries first on a tie
			Map<String, Object> m = Json.ok(ranked);
			m.put("alltotal", String.valueOf(alltotal));
			m.put("nowtotal", String.valueOf(nowtotal));
			m.put("duixiang", Arrays.asList(duixiang));
			return m;
		});
		r.on("information/aixing_pay", req -> { // goods = "<member id>:<count>", wishuid = its uid
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			String[] goods = String.valueOf(req.param("goods")).split(":");
			Member who = null;
			for (Member mb : members) {
				if (mb.id.equals(goods[0]) && (req.param("wishuid") == null || mb.uid.equals(req.param("wishuid")))) {
					who = mb;
				}
			}
			int n;
			try {
				n = Integer.parseInt(goods[1]);
			} catch (RuntimeException e) {
				n = 0;
			}
			if (who == null || n < 1) {
				return Json.fail("还愿信息有误");
			}
			if (u.lx_balance < n) {
				return Json.fail("缘购币余额不足");
			}
			u.lx_balance -= n;
			who.nowcount += n;
			nowtotal += n;
			alltotal += n;
			return Json.ok("还愿成功", null);
		});
	}
}
