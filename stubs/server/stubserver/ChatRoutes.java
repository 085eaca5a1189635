package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the chat service's server side (EaseMob), whose client stand-in is in stubs/sdk:
 * routes "hxchat/*", answering for a user by hx id. Friends and groups are the ones in Db, which the
 * app's own lists (hxmob/contacts, hxmob/mygrouplist in AccountRoutes) read too.
 */
public class ChatRoutes {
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
	}
}
