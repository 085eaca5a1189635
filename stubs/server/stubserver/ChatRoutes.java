package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the chat service's server side (EaseMob), whose client stand-in is in stubs/sdk:
 * routes "hxchat/*", answering for the chat user named by "username" (hx id): friends, friend
 * requests, groups, applications and messages, and the events each user's client fetches
 * (hxchat/events). Friends and groups are the ones in Db, which the app's own lists read too
 * (hxmob/contacts, hxmob/mygrouplist in AccountRoutes; the other hxmob routes and the group and
 * red-packet posts are here).
 */
public class ChatRoutes {
	/** Pending events per hx id, fetched (and dropped) by hxchat/events. */
	private static final Map<String, List<Object>> events = new HashMap<String, List<Object>>();
	/** Open friend requests: hx id asked → hx ids that asked. */
	private static final Map<String, Set<String>> requests = new HashMap<String, Set<String>>();
	/** Open join applications: "groupid applicant". */
	private static final Set<String> applications = new LinkedHashSet<String>();
	/** Every message sent: id, from, to (hx id or group id), chattype (1 single, 2 group), text, red, time. */
	private static final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/** "user conversation" → the last message id the user cleared. */
	private static final Map<String, Integer> cleared = new HashMap<String, Integer>();
	private static int nextGroup = 2001;

	public static void register(Router r) {
		r.on("hxchat/login", req -> {
			Db.User u = Db.byHx(String.valueOf(req.param("username")));
			return u != null && u.hx_password.equals(req.param("password")) ? Json.ok("ok", null) : Json.fail("用户名或密码错误");
		});
		r.on("hxchat/contacts", req -> {
			Db.User u = Db.byHx(String.valueOf(req.param("username")));
			return u == null ? Json.fail("用户不存在") : Json.ok(new ArrayList<String>(u.friends));
		});
		r.on("hxchat/groups", req -> {
			String hx = req.param("username");
			List<Object> rows = new ArrayList<Object>();
			for (Db.Group g : Db.groups.values()) {
				if (g.members.contains(hx)) {
					rows.add(Json.map("groupid", g.groupid, "groupname", g.groupname, "owner", g.owner, "members", g.members));
				}
			}
			return Json.ok(rows);
		});
		r.on("hxchat/events", req -> {
			List<Object> list = events.remove(String.valueOf(req.param("username")));
			return Json.ok(list == null ? new ArrayList<Object>() : list);
		});
		r.on("hxchat/addcontact", req -> {
			Db.User u = Db.byHx(String.valueOf(req.param("username")));
			Db.User to = Db.byHx(String.valueOf(req.param("to")));
			if (u == null || to == null || u == to) {
				return Json.fail("用户不存在");
			}
			if (u.friends.contains(to.hx_id)) {
				return Json.fail("已经是好友");
			}
			pending(to.hx_id).add(u.hx_id);
			event(to.hx_id, "invited", u.hx_id, null, req.param("reason"));
			return Json.ok("ok", null);
		});
		r.on("hxchat/accept", req -> {
			String me = req.param("username");
			String from = req.param("from");
			if (!pending(me).remove(from)) {
				return Json.fail("没有该好友请求");
			}
			Db.byHx(me).friends.add(from);
			Db.byHx(from).friends.add(me);
			event(from, "agreed", me, null, null);
			event(from, "added", me, null, null);
			event(me, "added", from, null, null);
			return Json.ok("ok", null);
		});
		r.on("hxchat/refuse", req -> {
			String me = req.param("username");
			String from = req.param("from");
			if (!pending(me).remove(from)) {
				return Json.fail("没有该好友请求");
			}
			event(from, "refused", me, null, null);
			return Json.ok("ok", null);
		});
		r.on("hxchat/delcontact", req -> {
			Db.User u = Db.byHx(String.valueOf(req.param("username")));
			Db.User other = Db.byHx(String.valueOf(req.param("to")));
			if (u == null || other == null || !u.friends.remove(other.hx_id)) {
				return Json.fail("不是好友");
			}
			other.friends.remove(u.hx_id);
			event(other.hx_id, "deleted", u.hx_id, null, null);
			return Json.ok("ok", null);
		});
		r.on("hxchat/group", req -> {
			Db.Group g = Db.groups.get(req.param("groupid"));
			return g == null || !g.members.contains(req.param("username")) ? Json.fail("群组不存在")
					: Json.ok(Json.map("groupid", g.groupid, "groupname", g.groupname, "owner", g.owner, "members", g.members));
		});
		r.on("hxchat/apply", req -> {
			String me = req.param("username");
			Db.Group g = Db.groups.get(req.param("groupid"));
			if (g == null || g.ispublic != 1 || Db.byHx(me) == null) {
				return Json.fail("群组不存在");
			}
			if (g.members.contains(me)) {
				return Json.fail("已在群组中");
			}
			applications.add(g.groupid + " " + me);
			event(g.owner, "applied", me, g, req.param("reason"));
			return Json.ok("ok", null);
		});
		r.on("hxchat/acceptapply", req -> answerApply(req, true));
		r.on("hxchat/declineapply", req -> answerApply(req, false));
		r.on("hxchat/exitgroup", req -> {
			String me = req.param("username");
			Db.Group g = Db.groups.get(req.param("groupid"));
			if (g == null || !g.members.contains(me)) {
				return Json.fail("不在该群组中");
			}
			if (me.equals(g.owner)) {
				return Json.fail("群主不能退出群组");
			}
			g.members.remove(me);
			return Json.ok("ok", null);
		});
		r.on("hxchat/addmembers", req -> {
			Db.Group g = owned(req);
			if (g == null) {
				return Json.fail("只有群主可以添加成员");
			}
			for (String hx : String.valueOf(req.param("members")).split(",")) {
				if (Db.byHx(hx) != null && !g.members.contains(hx)) {
					g.members.add(hx);
					event(hx, "groupinvited", g.owner, g, null);
				}
			}
			return Json.ok("ok", null);
		});
		r.on("hxchat/removemember", req -> {
			Db.Group g = owned(req);
			String hx = req.param("member");
			if (g == null || hx == null || hx.equals(g.owner) || !g.members.remove(hx)) {
				return Json.fail("移除失败");
			}
			event(hx, "removed", g.owner, g, null);
			return Json.ok("ok", null);
		});
		r.on("hxchat/send", req -> {
			String me = req.param("username");
			String to = req.param("to");
			boolean group = "2".equals(req.param("chattype"));
			Db.Group g = group ? Db.groups.get(to) : null;
			Db.User u = Db.byHx(me);
			if (u == null || (group ? g == null || !g.members.contains(me) : Db.byHx(to) == null)) {
				return Json.fail("发送失败");
			}
			Map<String, Object> m = Json.map("id", messages.size() + 1, "from", me, "to", to, "chattype", group ? 2 : 1,
					"text", req.param("text"), "red", req.param("red") == null ? 0 : Integer.parseInt(req.param("red")),
					"time", System.currentTimeMillis());
			messages.add(m);
			for (String hx : group ? g.members : Collections.singletonList(to)) {
				if (!hx.equals(me)) {
					List<Object> list = events.computeIfAbsent(hx, k -> new ArrayList<Object>());
					list.add(Json.map("type", "message", "message", m));
				}
			}
			return Json.ok(m);
		});
		r.on("hxchat/messages", req -> {
			String me = req.param("username");
			String with = req.param("with");
			Db.Group g = Db.groups.get(with);
			boolean group = "2".equals(req.param("chattype"));
			if (group && (g == null || !g.members.contains(me))) {
				return Json.fail("不在该群组中");
			}
			Integer from = cleared.get(me + " " + with);
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> m : messages) {
				boolean mine = group ? with.equals(m.get("to")) && (Integer) m.get("chattype") == 2
						: (Integer) m.get("chattype") == 1 && (me.equals(m.get("from")) && with.equals(m.get("to"))
								|| with.equals(m.get("from")) && me.equals(m.get("to")));
				if (mine && (from == null || (Integer) m.get("id") > from)) {
					rows.add(m);
				}
			}
			return Json.ok(rows);
		});
		r.on("hxchat/clear", req -> {
			cleared.put(req.param("username") + " " + req.param("with"), messages.size());
			return Json.ok("ok", null);
		});

		// the app server's chat calls (ConstantCache.HX_*, GroupCreateProtocol, HxRedPayProtocol)
		r.on("hxmob/mygroupdetail", req -> {
			Db.User u = req.user();
			Db.Group g = Db.groups.get(req.param("groupid"));
			if (u == null) {
				return Json.fail("请重新登录");
			}
			if (g == null || !g.members.contains(u.hx_id)) {
				return Json.fail("您不在该群组中");
			}
			List<Object> members = new ArrayList<Object>();
			for (String hx : g.members) {
				Db.User m = Db.byHx(hx);
				members.add(Json.map("uid", m.id, "hx_id", m.hx_id, "username", m.nickname, "avatar", m.avatar));
			}
			return Json.ok(Json.map("groupid", g.groupid, "groupname", g.groupname, "groupdesc", g.groupdesc,
					"qungonggao", g.qungonggao, "imgurl", g.imgurl, "members", members));
		});
		r.on("hxmob/delgroup", req -> {
			Db.User u = req.user();
			Db.Group g = Db.groups.get(req.param("groupid"));
			if (u == null) {
				return Json.fail("请重新登录");
			}
			if (g == null || !u.hx_id.equals(g.owner)) {
				return Json.fail("只有群主可以解散群组");
			}
			Db.groups.remove(g.groupid);
			for (String hx : g.members) {
				if (!hx.equals(g.owner)) {
					event(hx, "destroyed", g.owner, g, null);
				}
			}
			return Json.ok("群组已解散", null);
		});
		r.on("userlogin/addhxgroup", req -> {
			Db.User u = req.user();
			String name = req.param("groupname");
			if (u == null) {
				return Json.fail("请重新登录");
			}
			if (name == null || name.trim().isEmpty()) {
				return Json.fail("群组名称不能为空");
			}
			Db.Group g = new Db.Group();
			g.groupid = String.valueOf(nextGroup++);
			g.groupname = name;
			g.groupdesc = req.param("groupdesc");
			g.qungonggao = req.param("qungonggao");
			String img = req.param("img");
			g.imgurl = img != null && img.startsWith("http") ? img : "http://img.example/group/" + g.groupid + ".png";
			g.ispublic = "0".equals(req.param("ispublic")) ? 0 : 1;
			g.isapprove = "0".equals(req.param("isapprove")) ? 0 : 1;
			g.owner = u.hx_id;
			g.members.add(u.hx_id);
			Db.groups.put(g.groupid, g);
			event(u.hx_id, "groupinvited", u.hx_id, g, null);
			return Json.ok("创建成功", g.row());
		});
		Router.Handler red = req -> {
			Db.User u = req.user();
			if (u == null) {
				return Json.fail("请重新登录");
			}
			if (!u.password.equalsIgnoreCase(String.valueOf(req.param("password")))) {
				return Json.fail("密码错误");
			}
			Db.User to = Db.byHx(String.valueOf(req.param("username")));
			if (to == null || to == u) {
				return Json.fail("收红包的用户不存在");
			}
			int money;
			try {
				money = Integer.parseInt(String.valueOf(req.param("money")));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money < 1 || money > u.lx_balance) {
				return Json.fail("余额不足或金额不正确");
			}
			u.lx_balance -= money;
			to.lx_balance += money;
			MeRoutes.addMessage(to, "4", "收到红包", u.nickname + "给您发了一个" + money + "洋米的红包。");
			return Json.ok("红包已发送", null);
		};
		r.on("userlogin/hongbaopayfee", red);
		r.on("hxmob/searchfriends", req -> {
			List<Object> rows = new ArrayList<Object>();
			for (Db.User u : Db.users) {
				if (matches(u, req)) {
					rows.add(u.hxRow());
				}
			}
			return Json.ok(page(rows, req));
		});
		r.on("hxmob/searchhxgroup", req -> {
			String key = req.param("keyword");
			List<Object> rows = new ArrayList<Object>();
			for (Db.Group g : Db.groups.values()) {
				if (g.ispublic == 1 && (key == null || g.groupname.contains(key))) {
					rows.add(g.row());
				}
			}
			return Json.ok(page(rows, req));
		});
	}

	private static Set<String> pending(String hx) {
		return requests.computeIfAbsent(hx, k -> new LinkedHashSet<String>());
	}

	/** Queues an event for hx: type, from (an hx id) and his nickname, the group's id and name, a reason. */
	private static void event(String hx, String type, String from, Db.Group g, String reason) {
		events.computeIfAbsent(hx, k -> new ArrayList<Object>()).add(Json.map("type", type, "from", from, "name", Db.byHx(from).nickname,
				"groupid", g == null ? null : g.groupid, "groupname", g == null ? null : g.groupname, "reason", reason));
	}

	/** The group named by "groupid" when "username" owns it. */
	private static Db.Group owned(Req req) {
		Db.Group g = Db.groups.get(req.param("groupid"));
		return g != null && g.owner.equals(req.param("username")) ? g : null;
	}

	private static Object answerApply(Req req, boolean accept) {
		Db.Group g = owned(req);
		String applicant = req.param("applicant");
		if (g == null || !applications.remove(g.groupid + " " + applicant)) {
			return Json.fail("没有该入群申请");
		}
		if (accept && !g.members.contains(applicant)) {
			g.members.add(applicant);
		}
		event(applicant, accept ? "applyaccepted" : "applydeclined", g.owner, g, req.param("reason"));
		return Json.ok("ok", null);
	}

	/** The friend search's filters (all optional): keyword, gender, age_range, blood_type, constellation, area. */
	private static boolean matches(Db.User u, Req req) {
		String key = req.param("keyword");
		String age = req.param("age_range");
		String area = req.param("area");
		if (key != null && (u.nickname == null || !u.nickname.contains(key))
				|| !same(req.param("gender"), u.gender) || !same(req.param("blood_type"), u.blood_type)
				|| !same(req.param("constellation"), u.constellation)) {
			return false;
		}
		if (age != null && age.contains("_")) {
			if (u.birthday == null || u.birthday.length() < 4) {
				return false;
			}
			int years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4));
			String[] range = age.split("_");
			if (years < Integer.parseInt(range[0]) || years > Integer.parseInt(range[1])) {
				return false;
			}
		}
		String where = u.province + " " + u.city + " " + u.country;
		return area == null || area.isEmpty() || "全部".equals(area) || where.startsWith(area.trim());
	}

	private static boolean same(String wanted, Integer value) {
		return wanted == null || wanted.isEmpty() || value != null && wanted.equals(String.valueOf(value));
	}

	/** Page page_index (from 1) of page_size rows. */
	private static List<Object> page(List<Object> rows, Req req) {
		int index = req.param("page_index") == null ? 1 : Integer.parseInt(req.param("page_index"));
		int size = req.param("page_size") == null ? 15 : Integer.parseInt(req.param("page_size"));
		int from = Math.max(0, (index - 1) * size);
		return from >= rows.size() ? new ArrayList<Object>() : new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)));
	}
}
