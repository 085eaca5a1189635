/*
 * Drives the app's chat screens under Robolectric against the server started by AppServer, and
 * checks both what the screens show and what the server then reports. Each test registers fresh
 * users through api() and links them with befriend() or direct server calls. It switches identity
 * with login(), which destroys every tracked screen, logs the chat SDK out and back in, and resets
 * the stored chat data. Screens opened through open() or next() are tracked so close() can destroy
 * them after each test, and await() runs the main looper between polls so asynchronous loads and
 * SDK callbacks arrive.
 */
package com.taldavex.yungou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.activity.SplashActivity;
import com.taldavex.yungou.activity.hxmob.ChatActivity;
import com.taldavex.yungou.activity.hxmob.MainActivity;
import com.taldavex.yungou.activity.hxmob.RedActivity;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.AppServer;

/** The chat area: hub, contacts, requests, chatting, red packets, groups. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Wraps each test so the app's network traffic runs over HTTPS only, as TestUtil sets it up.
	 */
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	static final String PWD = "e10adc3949ba59abbe56e057f20f883e"; // MD5 of 123456
	/**
	 * Holds the controllers of screens opened through open(); close() and destroy() tear them
	 * down, and login() empties the list through close() before switching users.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void start() {
		// Started before every test, because both the api() calls and the screens talk to this
		// server.
		AppServer.start();
	}

	/** Closes every screen opened (as logging out does). */
	@After
	public void close() {
		// Each controller is paused, stopped and destroyed; one that is already destroyed throws
		// and is skipped, so teardown goes on with the rest.
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		opened.clear();
	}

	/** A server answer (GET on the query after "?api/"). */
	static JSONObject api(String query) throws Exception {
		StringBuilder q = new StringBuilder();
		for (char ch : query.toCharArray()) {
			// ASCII characters pass through unchanged, so '&' and '=' still separate parameters;
			// each non-ASCII character, such as one in a Chinese group name, is percent-encoded as
			// its UTF-8 bytes.
			q.append(ch < 128 ? String.valueOf(ch) : java.net.URLEncoder.encode(String.valueOf(ch), "UTF-8"));
		}
		InputStream in = new URL("https://www.shop.example/?api/" + q).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		// The whole body is buffered first and then parsed as one JSON object, so an answer that
		// is not JSON throws here.
		return new JSONObject(out.toString("UTF-8"));
	}

	/** A newly registered user; returns his mobile (also his nickname). */
	static String newUser() throws Exception {
		// nextInt(89999999) yields 0 to 89999998, so the suffix has eight digits: 0 gives
		// 13910000000, and the largest gives 13999999998.
		String mobile = "139" + (10000000 + new Random().nextInt(89999999));
		// The mobile check returns the uid and code that the register call needs, so registration
		// goes through without any code being typed in.
		JSONObject sent = api("userlogin/mobilecheck&mobile=" + mobile).getJSONObject("data");
		api("userlogin/userregister&username=" + mobile + "&password=" + PWD + "&id=" + sent.getString("uid") + "&code="
				+ sent.getString("code"));
		return mobile;
	}

	/** Logs in as the login screen does (token, user, chat login); a logged-in user logs out first. */
	LoginResult login(String mobile) throws Exception {
		// Every open screen is destroyed first, so no screen of the previous user keeps reacting
		// after the new login.
		close();
		AppApplication app = AppApplication.getApplication();
		if (EMChat.getInstance().isLoggedIn()) {
			HxMobHelper.getInstance().logout(false, callback());
			// Waits on the helper's state rather than on the callback, whose results callback()
			// ignores.
			await("logout", () -> !HxMobHelper.getInstance().isLoggedIn());
		}
		// Clears the stored chat data so the previous user's contacts, groups and invites cannot
		// appear for the next user.
		HxMobModel.getInstance(app).clearHXData();
		LoginResult r = new Gson().fromJson(api("userlogin/login&username=" + mobile + "&password=" + PWD).toString(),
				LoginResult.class);
		app.setToken(r.getToken());
		app.setCurrentUser(r);
		// The chat credentials come from the login answer; the SDK login is asynchronous, hence
		// the await that follows.
		EMChatManager.getInstance().login(r.getData().getHx_id(), r.getData().getHx_password(), callback());
		await("chat login", () -> EMChat.getInstance().isLoggedIn());
		// Registered only after the chat login, so that invites and group changes for this user
		// reach the stored chat data.
		HxMobHelper.getInstance().registerGroupAndContactListener();
		return r;
	}

	/**
	 * Logs in on the server only; the app's state and chat session are left as they are.
	 */
	static String token(String mobile) throws Exception {
		return api("userlogin/login&username=" + mobile + "&password=" + PWD).getString("token");
	}

	static String hx(String mobile) throws Exception {
		return api("userlogin/login&username=" + mobile + "&password=" + PWD).getJSONObject("data").getString("hx_id");
	}

	/** a asks b to be friends and b agrees (through the chat server). */
	static void befriend(String a, String b) throws Exception {
		// Both steps go to the server using chat ids, so no screen or chat session is involved.
		api("hxchat/addcontact&username=" + hx(a) + "&to=" + hx(b) + "&reason=hi");
		api("hxchat/accept&username=" + hx(b) + "&from=" + hx(a));
	}

	/**
	 * Every outcome is ignored; callers find out about success by polling with await().
	 */
	static EMCallBack callback() {
		return new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		};
	}

	/**
	 * Each round runs the main looper for 100 ms of clock time, tests the condition, then sleeps
	 * 50 ms of real time so background threads can progress; the condition is first tested only
	 * after one such run. After 20 s of real time the test fails, and the message includes the
	 * latest toast, which often shows why a screen stalled.
	 */
	static void await(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what + ", toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(50);
		}
	}

	/** Lets the loads in flight finish. */
	static void settle() throws Exception {
		// Calls await() with a condition that only becomes true after 1.5 s of real time, so the
		// looper keeps running in the meantime.
		long end = System.currentTimeMillis() + 1500;
		await("settled", () -> System.currentTimeMillis() > end);
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the screen through create, start and resume before it is returned.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Destroys a screen that has finished, as the system would. */
	void destroy(Activity a) {
		// The loop stops right after removing the controller, so it never continues over the
		// changed list.
		for (ActivityController<?> c : opened) {
			if (c.get() == a) {
				c.pause().stop().destroy();
				opened.remove(c);
				return;
			}
		}
	}

	/** Opens the screen that from started last. */
	Activity next(Activity from) throws Exception {
		// Takes the intent the screen started last and opens its target class with that same
		// intent, so the new screen gets the extras the app set.
		Intent i = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** The texts of a list's rows (names of contacts, users, groups; texts of messages). */
	static String rows(Activity a, int listId) {
		// A PullToRefreshListView is unwrapped to its inner ListView. Each item is rendered
		// according to its type and followed by '|'; a null item renders as "null", so a null item
		// then one user gives "null|13912345678|". A list with no adapter gives "".
		View v = a.findViewById(listId);
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		Adapter ad = list.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			s.append(o instanceof EaseUser ? ((EaseUser) o).getNick() : o instanceof EMMessage ? ((EMMessage) o).getText()
					: o instanceof HxUserInfo ? ((HxUserInfo) o).getUsername() : o instanceof HxGroupInfo
							? ((HxGroupInfo) o).getGroupname() : String.valueOf(o)).append('|');
		}
		return s.toString();
	}

	/** Row i of a list, bound as the list would show it. */
	static View row(Activity a, int listId, int i) {
		View v = a.findViewById(listId);
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		// Passing a null convertView makes the adapter inflate and bind a fresh view that is not
		// attached to the list.
		return list.getAdapter().getView(i, null, list);
	}

	/** Tile i of a member grid, bound. */
	static View tile(Activity a, int i) {
		RecyclerView grid = (RecyclerView) a.findViewById(R.id.group_members);
		// View type 0 is used for every position, and the holder is created and bound outside the
		// grid's own layout.
		RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, 0);
		grid.getAdapter().bindViewHolder(h, i);
		return h.itemView;
	}

	/** Types text into the latest dialog (DialogEditView) and confirms. */
	static void answerDialog(String text) {
		// Acts only on the most recently shown dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_write)).setText(text);
		d.findViewById(R.id.dialog_button_confirm).performClick();
	}

	/** Confirms the latest alert (CommonAlertDialog). */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
	}

	static String toast() {
		// String.valueOf turns a missing toast into "null", so callers can compare with equals
		// without checking for null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void chatTabOpensTheHubOnlyInChat() throws Exception {
		// Before login, the chat button shows a toast and starts LoginActivity instead of the hub.
		HomeActivity home = open(HomeActivity.class, new Intent());
		click(home, R.id.share_ll);
		await("chat tab", () -> home.findViewById(R.id.chatsplash_btn) != null);
		click(home, R.id.chatsplash_btn);
		assertEquals("请重新登陆！", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		String a = newUser(), b = newUser();
		befriend(a, b);
		// After login a new home screen is opened, and the same button now starts the hub, whose
		// contact list shows the friend.
		login(a);
		HomeActivity again = open(HomeActivity.class, new Intent());
		click(again, R.id.share_ll);
		await("chat tab", () -> again.findViewById(R.id.chatsplash_btn) != null);
		click(again, R.id.chatsplash_btn);
		MainActivity main = (MainActivity) next(again);
		await("contact listed", () -> rows(main, R.id.list).contains(b));
	}

	@Test
	public void hubShowsContactsAndDeletesOne() throws Exception {
		String a = newUser(), b = newUser();
		befriend(a, b);
		login(a);
		MainActivity main = open(MainActivity.class, new Intent());
		await("contact listed", () -> rows(main, R.id.list).contains(b));
		// Lets any remaining contact loads finish, so the list does not refresh between the menu
		// steps.
		settle();
		// 长按联系人，选删除
		ListView list = (ListView) main.findViewById(R.id.list);
		Fragment contacts = main.getSupportFragmentManager().getFragments().get(0);
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		// The menu is built on the first fragment for list position 1, and that is the row the
		// delete item acts on.
		contacts.onCreateContextMenu(menu, list, new AdapterContextMenuInfo(null, 1, 0));
		contacts.onContextItemSelected(menu.findItem(R.id.delete_contact));
		await("contact gone", () -> !rows(main, R.id.list).contains(b));
		// Logging in as b checks the deletion on the server from b's side: b has no contacts left.
		assertEquals(0, api("hxmob/contacts&token=" + login(b).getToken()).getJSONArray("data").length());
	}

	@Test
	public void messageSentIsInRecipientsConversation() throws Exception {
		String a = newUser(), b = newUser();
		befriend(a, b);
		login(a);
		// The chat is opened with the recipient's chat id in the userId extra.
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", hx(b)));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好 小红");
		click(chat, R.id.btn_send);
		await("sent", () -> rows(chat, R.id.list).contains("你好 小红"));
		// Switching to b shows the message went through the chat server and was not only stored in
		// a's local conversation.
		login(b);
		ChatActivity other = open(ChatActivity.class, new Intent().putExtra("userId", hx(a)));
		await("received", () -> rows(other, R.id.list).contains("你好 小红"));
	}

	@Test
	public void friendRequestAcceptedShowsFriendOnBothSides() throws Exception {
		String a = newUser(), b = newUser();
		login(a);
		MainActivity main = open(MainActivity.class, new Intent());
		((EaseTitleBar) main.findViewById(R.id.title_bar)).getRightLayout().performClick();
		// The title bar's right side has started the add-contact screen, which is opened here.
		Activity add = next(main);
		// 不能加自己
		((EditText) add.findViewById(R.id.wish_search_key)).setText(a);
		click(add, R.id.wish_search_sure);
		// The results begin with a null item, so the user that was found is row 1.
		await("self found", () -> rows(add, R.id.list).equals("null|" + a + "|"));
		row(add, R.id.list, 1).findViewById(R.id.add_btn).performClick();
		answerDialog("加我");
		assertEquals(add.getString(R.string.not_add_myself), toast());
		click(add, R.id.search);
		((EditText) add.findViewById(R.id.wish_search_key)).setText(b);
		click(add, R.id.wish_search_sure);
		await("found", () -> rows(add, R.id.list).equals("null|" + b + "|"));
		row(add, R.id.list, 1).findViewById(R.id.add_btn).performClick();
		answerDialog("我是朋友");
		await("sent", () -> toast().equals(add.getString(R.string.send_successful)));

		login(b);
		MainActivity mainB = open(MainActivity.class, new Intent());
		// The invite from a shows on b's hub as an unread count of 1.
		await("badge", () -> "1".equals(((TextView) mainB.findViewById(R.id.unread_address_number)).getText().toString()));
		click(mainB, R.id.invite_item);
		Activity notices = next(mainB);
		View invite = row(notices, R.id.list, 0);
		assertEquals(a, ((TextView) invite.findViewById(R.id.name)).getText().toString());
		// Agreeing changes the row's state text and adds a to b's contact list.
		invite.findViewById(R.id.user_areee).performClick();
		await("agreed", () -> "已同意".equals(((TextView) invite.findViewById(R.id.user_state)).getText().toString()));
		await("friend of b", () -> rows(mainB, R.id.list).contains(a));

		login(a);
		MainActivity mainA = open(MainActivity.class, new Intent());
		await("friend of a", () -> rows(mainA, R.id.list).contains(b));
		click(mainA, R.id.invite_item);
		// a's own notice list records the request too, with b's name in row 0.
		assertEquals(b, ((TextView) row(next(mainA), R.id.list, 0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void refusedRequestMakesNoFriends() throws Exception {
		String a = newUser(), b = newUser();
		// The request is made directly on the server, so only b's screens take part.
		api("hxchat/addcontact&username=" + hx(a) + "&to=" + hx(b) + "&reason=x");
		login(b);
		MainActivity main = open(MainActivity.class, new Intent());
		await("invite", () -> HxMobModel.getInstance(main).getUnreadInvitesNum() == 1);
		click(main, R.id.invite_item);
		Activity notices = next(main);
		View invite = row(notices, R.id.list, 0);
		invite.findViewById(R.id.user_refuse).performClick();
		await("refused", () -> "已拒绝".equals(((TextView) invite.findViewById(R.id.user_state)).getText().toString()));
		// After the refusal, the server shows b with no contacts.
		assertEquals(0, api("hxchat/contacts&username=" + hx(b)).getJSONArray("data").length());
		// 已拒绝的请求不能再同意
		assertEquals(0, api("hxchat/accept&username=" + hx(b) + "&from=" + hx(a)).getInt("status"));
	}

	/** Opens the group tab of the hub. */
	static void groupsTab(MainActivity main) {
		click(main, R.id.btn_group_list);
	}

	@Test
	public void groupCreatedWithFriendWhoChatsClearsAndLeaves() throws Exception {
		String a = newUser(), b = newUser();
		befriend(a, b);
		login(a);
		MainActivity main = open(MainActivity.class, new Intent());
		// The member picker reads the stored contact list, so that list must be loaded before tile
		// 0 opens the picker.
		await("contacts stored", () -> HxMobModel.getInstance(main).hasMyContactList());
		groupsTab(main);
		click(main, R.id.new_group);
		Activity create = next(main);
		String name = "群" + a;
		((EditText) create.findViewById(R.id.group_name)).setText(name);
		tile(create, 0).findViewById(R.id.group_member_icon).performClick();
		Activity pick = next(create);
		ListView contacts = (ListView) pick.findViewById(R.id.list);
		// Selects row 0 of the picker, then confirms.
		contacts.performItemClick(row(pick, R.id.list, 0), 0, 0);
		click(pick, R.id.btn_ok);
		click(create, R.id.ll_finish);
		await("created", () -> create.isFinishing());
		await("listed for owner", () -> rows(main, R.id.group_list).contains(name));
		// b's server group list contains only this group, so entry 0 gives its id.
		String gid = api("hxchat/groups&username=" + hx(b)).getJSONArray("data").getJSONObject(0).getString("groupid");

		login(b);
		open(HomeActivity.class, new Intent());
		MainActivity mainB = open(MainActivity.class, new Intent());
		groupsTab(mainB);
		await("listed for member", () -> rows(mainB, R.id.group_list).equals(name + "|"));
		ListView groups = (ListView) mainB.findViewById(R.id.group_list);
		groups.performItemClick(row(mainB, R.id.group_list, 0), 0, 0);
		ChatActivity chat = (ChatActivity) next(mainB);
		// A group chat is opened with the group id in the same extra that a chat with a person
		// uses.
		assertEquals(gid, chat.getIntent().getStringExtra("userId"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		click(chat, R.id.btn_send);
		await("group message", () -> rows(chat, R.id.list).contains("大家好"));

		row(mainB, R.id.group_list, 0).findViewById(R.id.group_icon).performClick();
		Activity show = next(mainB);
		await("group shown", () -> ((TextView) show.findViewById(R.id.group_name)).getText().toString().equals(name));
		click(show, R.id.clear_all_history);
		confirm();
		assertEquals(show.getString(R.string.messages_are_empty), toast());
		// Clearing removes only b's history on the server; a's copy of the single message remains.
		String history = "hxchat/messages&chattype=2&with=" + gid + "&username=";
		await("history cleared", () -> api(history + hx(b)).getJSONArray("data").length() == 0);
		assertEquals(1, api(history + hx(a)).getJSONArray("data").length());
		click(show, R.id.btn_exitdel_grp);
		confirm();
		// Leaving the group finishes both the group screen and the open group chat.
		await("left", () -> show.isFinishing() && chat.isFinishing());
		await("gone from the list", () -> rows(mainB, R.id.group_list).isEmpty());
		// After login(b) the application token belongs to b, so this checks b's group list on the
		// server.
		assertEquals(0, api("hxmob/mygrouplist&token=" + AppApplication.getApplication().getToken()).getJSONArray("data").length());
	}

	@Test
	public void joinedMemberRemovedByOwnerNoLongerSeesGroup() throws Exception {
		String owner = newUser(), c = newUser(), d = newUser();
		befriend(owner, d);
		String name = "公开群" + owner;
		// The group is created on the server with the owner's token, without any screen.
		String gid = api("userlogin/addhxgroup&groupname=" + name + "&groupdesc=d&qungonggao=q&img=&token=" + token(owner))
				.getJSONObject("data").getString("groupid");
		// c 找到公开群并申请加入
		login(c);
		MainActivity main = open(MainActivity.class, new Intent());
		groupsTab(main);
		click(main, R.id.add_group);
		Activity add = next(main);
		((EditText) add.findViewById(R.id.edit_note)).setText(name);
		click(add, R.id.search);
		// The search results begin with a null item, so the group is row 1.
		await("group found", () -> rows(add, R.id.list).equals("null|" + name + "|"));
		row(add, R.id.list, 1).findViewById(R.id.add_btn).performClick();
		answerDialog("想加入");
		await("applied", () -> toast().equals(add.getString(R.string.send_successful1)));
		// 群主同意
		login(owner);
		MainActivity mainO = open(MainActivity.class, new Intent());
		// The owner should have three unread notices at this point, and c's application is the
		// third row, as checked below.
		await("application", () -> HxMobModel.getInstance(mainO).getUnreadInvitesNum() == 3);
		click(mainO, R.id.invite_item);
		Activity notices = next(mainO);
		View apply = row(notices, R.id.list, 2);
		assertEquals(c, ((TextView) apply.findViewById(R.id.name)).getText().toString());
		assertEquals("申请加入您的群组（" + name + "）：想加入", ((TextView) apply.findViewById(R.id.message2)).getText().toString());
		apply.findViewById(R.id.user_areee).performClick();
		await("accepted", () -> api("hxchat/groups&username=" + hx(c)).getJSONArray("data").length() == 1);
		// 群主管理：移除 c，加入好友 d
		groupsTab(mainO);
		await("owner's group", () -> rows(mainO, R.id.group_list).equals(name + "|"));
		row(mainO, R.id.group_list, 0).findViewById(R.id.group_icon).performClick();
		Activity details = next(mainO);
		RecyclerView grid = (RecyclerView) details.findViewById(R.id.group_members);
		// The grid is filled asynchronously, so its adapter can be missing at first.
		await("members", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
		View tileC = tile(details, 1);
		assertEquals(c, ((TextView) tileC.findViewById(R.id.group_member_name)).getText().toString());
		// The delete control on c's tile removes c from the group on the server.
		tileC.findViewById(R.id.group_member_del).performClick();
		await("removed", () -> api("hxchat/groups&username=" + hx(c)).getJSONArray("data").length() == 0);
		// A removed member can no longer read the group's details: the server answers with status
		// 0.
		assertEquals(0, api("hxmob/mygroupdetail&groupid=" + gid + "&token=" + token(c)).getInt("status"));
		await("contacts stored", () -> HxMobModel.getInstance(mainO).hasMyContactList());
		// Tile 1 is bound again after the removal, and its icon now opens the contact picker, from
		// which d is added.
		tile(details, 1).findViewById(R.id.group_member_icon).performClick();
		Activity pick = next(details);
		((ListView) pick.findViewById(R.id.list)).performItemClick(row(pick, R.id.list, 0), 0, 0);
		click(pick, R.id.btn_ok);
		await("d added", () -> api("hxchat/groups&username=" + hx(d)).getJSONArray("data").length() == 1);
		// 解散
		click(details, R.id.btn_exitdel_grp);
		confirm();
		// The confirm finishes the details screen, which is then destroyed as the system would do,
		// so mainO reloads its groups.
		destroy(details);
		await("dissolved", () -> rows(mainO, R.id.group_list).isEmpty() && toast().equals("群组已解散"));
		assertEquals(0, api("hxchat/groups&username=" + hx(d)).getJSONArray("data").length());
	}

	@Test
	public void redPacketFromChatMovesBalanceAndRefusesBadOnes() throws Exception {
		String b = newUser();
		// Pays from a fixed existing account rather than a new one; its balance is read from the
		// screen below.
		login("13800000001");
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", hx(b)));
		click(chat, R.id.btn_red);
		// The red packet screen is started for a result, and its intent is kept so the result can
		// be routed back to the chat.
		Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity red = open(RedActivity.class, asked);
		TextView balance = (TextView) red.findViewById(R.id.red_money);
		await("balance", () -> balance.getText().length() > 0);
		String shown = balance.getText().toString();
		// The shown balance is truncated to whole units, so "12.5" gives 12, and before + 1 is
		// more than the balance.
		int before = (int) Float.parseFloat(shown);
		EditText amount = (EditText) red.findViewById(R.id.et_username);
		EditText password = (EditText) red.findViewById(R.id.et_password);
		// 超过余额：不发，清空金额，余额照旧
		amount.setText(String.valueOf(before + 1));
		password.setText("123456");
		click(red, R.id.login);
		assertEquals("请输入正确的金额数量", toast());
		// An amount above the balance is refused on the screen: the field is cleared and the
		// balance text stays the same.
		assertEquals("", amount.getText().toString());
		assertEquals(shown, balance.getText().toString());
		// 密码错误：服务器拒绝
		amount.setText("5");
		password.setText("654321");
		click(red, R.id.login);
		await("refused", () -> toast().equals("密码错误"));
		// With a wrong password the screen stays open, so the payment can be tried again.
		assertFalse(red.isFinishing());
		amount.setText("5");
		password.setText("123456");
		click(red, R.id.login);
		await("paid", () -> red.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(red).getResultCode());
		// Robolectric does not deliver the result on its own, so it is handed to the chat together
		// with the original request intent.
		shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, shadowOf(red).getResultIntent());
		await("packet shown", () -> rows(chat, R.id.list).contains("[红包] 5洋米"));
		// Balances are compared as truncated whole numbers: the payer has lost 5 and the new
		// recipient holds 5.
		assertEquals(before - 5, (int) api("information/account_blance&token=" + token("13800000001")).getJSONObject("data").getDouble("lx_balance"));
		assertEquals(5, (int) api("information/account_blance&token=" + token(b)).getJSONObject("data").getDouble("lx_balance"));
	}

	@Test
	public void splashStoresContactsAndGroupsOfTheChatUser() throws Exception {
		String a = newUser(), b = newUser();
		befriend(a, b);
		api("userlogin/addhxgroup&groupname=g" + a + "&token=" + token(a));
		login(a);
		// The splash screen loads the logged-in chat user's contacts and group into HxMobModel.
		open(SplashActivity.class, new Intent());
		HxMobModel model = HxMobModel.getInstance(AppApplication.getApplication());
		// The map can still be null while the splash screen is loading.
		await("contacts", () -> model.getContactMap() != null && model.getContactMap().containsKey(hx(b)));
		assertEquals(b, model.getContactMap().get(hx(b)).getNick());
		await("groups", () -> model.hasMyGroups() && model.getMyGroups().get(0).getGroupname().equals("g" + a));
	}

	/** Logs in through the login screen. */
	void loginScreen(String mobile) throws Exception {
		// Fills in the login screen with the plain password; the screen finishes once the login
		// has completed.
		LoginActivity screen = open(LoginActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_username)).setText(mobile);
		((EditText) screen.findViewById(R.id.et_password)).setText("123456");
		click(screen, R.id.login);
		await("logged in", () -> screen.isFinishing());
	}

	@Test
	public void loginStoresChatListsAndLogoutForgetsThem() throws Exception {
		String a = newUser(), b = newUser(), c = newUser(), d = newUser();
		befriend(a, b);
		befriend(c, d);
		api("userlogin/addhxgroup&groupname=g" + a + "&token=" + token(a));
		loginScreen(a);
		HxMobModel model = HxMobModel.getInstance(AppApplication.getApplication());
		// Read without waiting, because the login screen finishes only after these lists are
		// stored.
		assertEquals(b, model.getContactMap().get(hx(b)).getNick());
		assertEquals("g" + a, model.getMyGroups().get(0).getGroupname());
		// The module extra opens the home screen on its "mine" part.
		HomeActivity home = open(HomeActivity.class, new Intent().putExtra("module", R.id.mine));
		click(home, R.id.rl_login);
		MineInfoActivity mine = (MineInfoActivity) next(home);
		// Waits until the stored profile holds its wish info before logging out.
		await("profile", () -> MySharepreference.getPrefer(mine, "myconfig").getObject("userinfo", LoginResult.class).getWishinfo() != null);
		// On the profile screen this button logs out: it ends the chat session and finishes the
		// screen.
		click(mine, R.id.login);
		await("logged out", () -> !EMChat.getInstance().isLoggedIn() && mine.isFinishing());
		// 下一个用户从"我的"登录，收到好友请求后存下和看到的都是自己的好友
		loginScreen(c);
		String hb = hx(b);
		// b, a friend of the previous user, now sends c a request; the stored lists must still
		// hold only c's friend d.
		api("hxchat/addcontact&username=" + hb + "&to=" + hx(c) + "&reason=hi");
		await("request", () -> hb.equals(model.getInvites().get(model.getInvites().size() - 1).getFrom()));
		settle();
		// The stored contact map holds only d's chat id, so a's friend b did not carry over.
		assertEquals("[" + hx(d) + "]", model.getContactMap().keySet().toString());
		MainActivity main = open(MainActivity.class, new Intent());
		settle();
		assertEquals("null|" + d + "|", rows(main, R.id.list));
		// 最后一个好友删掉他之后，存下的联系人也清空
		api("hxchat/delcontact&username=" + hx(d) + "&to=" + hx(c));
		// d deletes c on the server, which leaves c without friends, and both stored contact
		// collections must then be empty.
		await("no contacts", () -> model.getContactMap().isEmpty() && model.getMyContactList().isEmpty());
	}
}
