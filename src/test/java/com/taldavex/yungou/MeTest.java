/*
 * Covers the profile, address, message and share screens against the stub server. Users and
 * purchases are seeded through Db and GoodsRoutes, and the tests check both the screens and the
 * stored Db.User fields. newUser adds a user with a fresh mobile from a static counter and calls
 * login, which reproduces LoginActivity's effects on the application and its preferences; HomeTest
 * reuses both. fromMine opens Home on the Mine tab and launches whatever a row starts, while edit,
 * pick and touch drive dialogs and wheels. setUp registers a stub media provider for each test,
 * and tearDown unregisters every EventBus subscriber, because the default bus is static and
 * outlives the activities a test leaves open.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.texts;
import static com.taldavex.yungou.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavex.yungou.activity.AddressChoose;
import com.taldavex.yungou.activity.BuyAddressEdit;
import com.taldavex.yungou.activity.ChageNickName;
import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.activity.ManageAddress;
import com.taldavex.yungou.activity.Me;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.MessageCenter;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.activity.Share;
import com.taldavex.yungou.activity.ShareCommActivity;
import com.taldavex.yungou.activity.ShareDetail;
import com.taldavex.yungou.activity.ShareListActivity;
import com.taldavex.yungou.activity.ShareRecord;
import com.taldavex.yungou.fragment.ShareMainFragment;
import com.taldavex.yungou.views.adapter.WishMineAddimgAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.taldavex.yungou.bean.result.LoginBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.http.protocol.LoginProtocol;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.views.wheelview.WheelView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Db;
import stubserver.GoodsRoutes;

/** My profile, addresses, messages and shares, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * Suffix for generated mobiles, formatted to four digits: 100 gives the ending 0100, and each
	 * newUser takes the next value, so users in one run differ. Past 9999 the number grows a digit
	 * longer.
	 */
	private static int nextMobile = 100;

	/** Screens a test leaves open stay subscribed to the app-wide EventBus: the next test starts without them. */
	@After
	@SuppressWarnings("unchecked")
	public void tearDown() throws Exception {
		de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
		// The bus keeps its subscribers in the private map typesBySubscriber, which is read
		// through reflection.
		java.lang.reflect.Field subscribers = bus.getClass().getDeclaredField("typesBySubscriber");
		subscribers.setAccessible(true);
		// The keys are copied first because unregister removes entries from that same map, and
		// iterating the map directly would throw ConcurrentModificationException.
		for (Object s : new java.util.ArrayList<Object>(((java.util.Map<Object, ?>) subscribers.get(bus)).keySet())) {
			bus.unregister(s);
		}
	}

	@Before
	public void setUp() {
		AppServer.start();
		// Registered again in every test because Robolectric sets up a fresh application and fresh
		// providers for each test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The device's media scanner, which Android asks about a camera's file:// output: it answers the file itself. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Logs in as LoginActivity does (token, current user, stored "userinfo"); returns the token. */
	static String login(String mobile) throws Exception {
		LoginBean bean = new LoginBean();
		bean.setUsername(mobile);
		// The password is sent as the MD5 of 123456, the value newUser stores.
		bean.setPassword(StringUtils.getMD5("123456"));
		// A one-element array carries the result out of the lambda, which cannot assign a local
		// variable.
		final LoginResult[] result = new LoginResult[1];
		// The protocol call runs on its own thread, which keeps it off the main thread, and join
		// makes login return only once the result is in. A null result makes the lines below throw
		// NullPointerException.
		Thread t = new Thread(() -> result[0] = new LoginProtocol(RuntimeEnvironment.getApplication()).login(bean));
		t.start();
		t.join();
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		app.setToken(result[0].getToken());
		app.setCurrentUser(result[0]);
		// Stored under "userinfo" in the "myconfig" preferences, the same entry the log-out test
		// expects to be cleared.
		MySharepreference.getPrefer(app, "myconfig").setObject("userinfo", result[0]);
		return result[0].getToken();
	}

	/** A fresh user with password 123456, logged in. */
	static Db.User newUser() throws Exception {
		// The stored password is the MD5 of 123456, so login can pass the plain value and hash it
		// the same way.
		Db.User u = Db.addUser(String.format("1390000%04d", nextMobile++), StringUtils.getMD5("123456"));
		login(u.username);
		return u;
	}

	private static String screen(Activity a) {
		// All texts of the activity's window, including its title bar.
		return texts(a.getWindow().getDecorView());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the Mine tab and taps one of its rows; returns the screen that opens. */
	static Activity fromMine(int row) throws Exception {
		// The "module" extra selects the Mine tab before the row is tapped.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("module", R.id.mine);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		home.findViewById(row).performClick();
		// The intent the row starts is waited for up to 5 seconds and then launched as a new
		// activity.
		return TestUtil.start(TestUtil.waitForNext(home, 5000));
	}

	/** Taps a row, turns the wheels of the dialog it opens to the given items, and confirms. */
	private static void pick(Activity a, int row, int confirm, int[] wheels, int... items) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Wheel i is set to items[i]; the length of items decides how many wheels turn, so wheels
		// must be at least as long.
		for (int i = 0; i < items.length; i++) {
			((WheelView) d.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		d.findViewById(confirm).performClick();
	}

	/** Sends one touch event at height y of a view. */
	private static void touch(View v, long down, long time, int action, float y) {
		// x stays at 40, and recycle returns the event to the pool once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(down, time, action, 40, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps a row and saves the text in the edit dialog it opens. */
	private static void edit(Activity a, int row, String value) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_write)).setText(value);
		d.findViewById(R.id.dialog_button_confirm).performClick();
	}

	@Test
	public void profileFieldsAreSavedAndShownAfterReload() throws Exception {
		Db.User u = newUser();
		MineInfoActivity mine = (MineInfoActivity) fromMine(R.id.rl_login);
		// The nickname matches the server record once the profile has loaded.
		waitFor("profile", 10000, () -> text(mine, R.id.nickname).equals(u.nickname));
		edit(mine, R.id.rl_nickname, "小明同学");
		waitFor("nickname", 10000, () -> text(mine, R.id.nickname).equals("小明同学"));
		edit(mine, R.id.rl_sign, "天天好运");
		edit(mine, R.id.rl_height, "180");
		edit(mine, R.id.rl_weight, "70");
		edit(mine, R.id.ll_video, "http://v.example/1.mp4");
		// The gender, blood and star dialogs each have a single wheel with this id.
		int[] one = { R.id.dialog_wheel };
		pick(mine, R.id.rl_gender, R.id.dialog_area_button_confirm, one, 1);
		pick(mine, R.id.rl_blood, R.id.dialog_area_button_confirm, one, 3);
		mine.findViewById(R.id.rl_star).performClick();
		WheelView stars = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel);
		stars.setCurrentItem(0);
		// The wheel starts from item 0, and h converts the 40 dp item height to pixels.
		float h = 40 * stars.getResources().getDisplayMetrics().density; // one item
		long t = SystemClock.uptimeMillis();
		touch(stars, t, t, MotionEvent.ACTION_DOWN, 200);
		touch(stars, t, t + 100, MotionEvent.ACTION_MOVE, 200 - 1.45f * h);
		touch(stars, t, t + 300, MotionEvent.ACTION_MOVE, 200 - 1.45f * h); // held still, so letting go is no fling
		touch(stars, t, t + 400, MotionEvent.ACTION_UP, 200 - 1.45f * h); // let go: the wheel starts to settle
		touch(stars, t + 500, t + 500, MotionEvent.ACTION_DOWN, 200); // and is held again at once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch(stars, t + 500, t + 600, MotionEvent.ACTION_MOVE, 200 - 1.3f * h);
		// Worked number: from item 0 the two drags add 1.45 and 1.3 item heights, 2.75 in all,
		// nearest item 3. Had the settle after the first release moved the wheel to item 1 first,
		// the second drag would end near 2.3, which is item 2.
		assertEquals(3, stars.getCurrentItem()); // 1.45 + 1.3 items: only the finger moved it
		touch(stars, t + 500, t + 700, MotionEvent.ACTION_UP, 200 - 1.3f * h);
		// Dismissed without confirming, so the dragged star is not saved; the pick below sets item
		// 5.
		ShadowDialog.getLatestDialog().dismiss();
		pick(mine, R.id.rl_star, R.id.dialog_area_button_confirm, one, 5);
		// Indices 50, 2 and 9 give the 1950-03-10 expected below, so the year wheel counts from
		// 1900 and the month and day wheels from zero.
		pick(mine, R.id.rl_birthday, R.id.btn_Select_Date_Submit, new int[] { R.id.year, R.id.month, R.id.day }, 50, 2, 9);
		waitFor("area tree", 10000, () -> {
			// Each try opens the address dialog anew; only once one dialog holds the province
			// wheel can pick find all three wheels.
			mine.findViewById(R.id.rl_myaddress).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.id_province) != null;
		});
		// Province, city and district indices 2, 1 and 3 give the three region names expected
		// after the reload.
		pick(mine, R.id.rl_myaddress, R.id.dialog_area_button_confirm, new int[] { R.id.id_province, R.id.id_city, R.id.id_district }, 2, 1, 3);
		// Waits on the server record rather than on the screen, with the region as the last field
		// saved.
		waitFor("all saved", 10000, () -> "广东省".equals(u.province));
		mine.finish();
		// A new screen shows what the server returns, so the checks below prove every field was
		// stored and not only displayed.
		MineInfoActivity again = (MineInfoActivity) fromMine(R.id.rl_login);
		waitFor("reloaded", 10000, () -> text(again, R.id.myaddress).equals("广东省 深圳市 南山区"));
		assertEquals("小明同学 | 女 | 天天好运 | 180CM | 70KG | AB型 | 处女座 | http://v.example/1.mp4",
				String.join(" | ", text(again, R.id.nickname), text(again, R.id.gender), text(again, R.id.sign), text(again, R.id.height),
						text(again, R.id.weight), text(again, R.id.blood), text(again, R.id.star), text(again, R.id.wishmine_video_tv)));
		assertEquals("1950-03-10", text(again, R.id.birthday));
	}

	/** A picture the test made, as a device app would return it. */
	private static Bitmap picture() {
		// A solid 150 by 150 picture built in memory, so results do not depend on files on the
		// device.
		Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		return b;
	}

	/** Answers a camera intent: writes a picture to its EXTRA_OUTPUT file. */
	private static void shoot(Activity a, Intent camera) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the file path in EXTRA_OUTPUT, and the result is OK with no
		// data intent, the way a camera that writes to EXTRA_OUTPUT answers.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void avatarAndPhotoStripUploadFromTheCamera() throws Exception {
		Db.User u = newUser();
		MineInfoActivity mine = (MineInfoActivity) fromMine(R.id.rl_login);
		waitFor("profile", 10000, () -> text(mine, R.id.nickname).equals(u.nickname));
		mine.findViewById(R.id.image).performClick();
		mine.findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_takephoto).performClick();
		// The first photo attempt is cancelled, and no crop may follow it.
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(mine).getNextStartedActivity()); // a cancelled photo is not cropped
		mine.findViewById(R.id.image).performClick();
		mine.findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_takephoto).performClick();
		shoot(mine, shadowOf(mine).getNextStartedActivity());
		Intent crop = shadowOf(mine).getNextStartedActivity();
		// A taken photo leads to the system crop action, whose result carries the cropped bitmap
		// under "data".
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
		waitFor("avatar upload", 10000, () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stub stores the upload under its image address prefix and records it as the avatar.
		assertTrue(u.avatar.startsWith("http://img.example/upload/"));

		RecyclerView strip = (RecyclerView) mine.findViewById(R.id.wishmine_imgs_rv);
		strip.getChildAt(0).findViewById(R.id.share_imgitem_icon).performClick();
		// In this chooser item 0 is the camera, as the capture action asserted in shoot shows.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_item)).performItemClick(0);
		shoot(mine, shadowOf(mine).getNextStartedActivity());
		WishMineAddimgAdapter photos = (WishMineAddimgAdapter) strip.getAdapter();
		// The strip must show two items, the first among the user's stored images, both in the
		// adapter and as laid-out children.
		waitFor("uploaded photo shown", 10000, () -> photos.getItemCount() == 2 && u.imgs.contains(photos.getItem(0)) && strip.getChildCount() == 2);
		strip.getChildAt(0).findViewById(R.id.share_imgitem_del).performClick();
		// Confirming the delete dialog removes the image from the server record as well.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitFor("photo deleted", 10000, () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(u.imgs.isEmpty());
	}

	@Test
	public void logOutClearsTheLoginAndOpensLogin() throws Exception {
		newUser();
		MineInfoActivity mine = (MineInfoActivity) fromMine(R.id.rl_login);
		// Waits until the screen's profile load has written wishinfo into the stored user info, so
		// the clearing checked below happens after that write.
		waitFor("profile loaded", 10000, () -> MySharepreference.getPrefer(mine, "myconfig").getObject("userinfo", LoginResult.class).getWishinfo() != null);
		mine.findViewById(R.id.login).performClick();
		Intent next = TestUtil.waitForNext(mine, 10000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		// Log-out clears the token, the current user and the stored user info, then starts
		// LoginActivity and finishes the profile screen.
		assertEquals(null, app.getToken());
		assertEquals(null, app.getCurrentUser());
		assertEquals(null, MySharepreference.getPrefer(app, "myconfig").getObject("userinfo", LoginResult.class));
		assertTrue(mine.isFinishing());
	}

	@Test
	public void orderMessagesAreListedAndADeletedOneStaysDeleted() throws Exception {
		Db.User u = newUser();
		// Two purchases in goods 16 make two order messages; current is called before each buy, so
		// each goes to whichever period is current at that moment.
		GoodsRoutes.buy(u, GoodsRoutes.current("16").id, 1);
		GoodsRoutes.buy(u, GoodsRoutes.current("16").id, 2);
		MessageCenter center = (MessageCenter) fromMine(R.id.rl_message);
		center.findViewById(R.id.rl_bill).performClick();
		// The orders row starts another MessageCenter; its intent is kept so the list can be
		// reopened later.
		Intent orders = shadowOf(center).getNextStartedActivity();
		MessageCenter list = TestUtil.start(orders);
		ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor("messages", 10000, () -> rows.getCount() == 2);
		assertTrue(screen(list).startsWith("订单消息 | 购买成功 |"));
		// populateItems lays out the rows, so getChildAt returns a row view.
		shadowOf(rows).populateItems();
		// The long-click listener is called directly for row 0, which opens a delete dialog.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitFor("deleted", 10000, () -> rows.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Reopening from the same intent reloads from the server, which proves the deletion was
		// stored.
		ListView again = (ListView) TestUtil.start(orders).findViewById(R.id.list);
		waitFor("reloaded", 10000, () -> again.getCount() == 1);
		assertTrue(texts(again).contains("人次。"));
	}

	/** Picks province, city and district in AddressChoose. */
	private static void choose(AddressChoose choose, int... rows) throws Exception {
		int[] lists = { R.id.my_set_adresschoose_listview_1, R.id.my_set_adresschoose_listview_2, R.id.my_set_adresschoose_listview_3 };
		for (int i = 0; i < rows.length; i++) {
			ListView list = (ListView) choose.findViewById(lists[i]);
			// Each level's list gets its adapter only after the pick above it, so every level is
			// waited for.
			waitFor("regions", 10000, () -> list.getAdapter() != null);
			shadowOf(list).performItemClick(rows[i]);
		}
	}

	private static ListView addressList(Activity manage) throws Exception {
		ListView list = (ListView) manage.findViewById(R.id.myset_address_listView1);
		waitFor("addresses", 10000, () -> list.getAdapter() != null);
		// The rows are laid out before the list is returned, so callers can read getChildAt(0).
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void addressIsAddedEditedAndDeleted() throws Exception {
		Db.User u = newUser();
		MineInfoActivity mine = (MineInfoActivity) fromMine(R.id.rl_login);
		mine.findViewById(R.id.rl_address).performClick();
		ManageAddress manage = TestUtil.start(shadowOf(mine).getNextStartedActivity());
		// A new user has no addresses, so the empty-state view shows.
		waitFor("empty state", 10000, () -> manage.findViewById(R.id.dizhi).getVisibility() == View.VISIBLE);
		manage.findViewById(R.id.add_address).performClick();
		AddressChoose choose = TestUtil.start(shadowOf(manage).getNextStartedActivity());
		choose(choose, 2, 1, 2);
		// Picking the district starts two screens, the form first and then ManageAddress, and the
		// two reads must keep this order.
		Intent form = shadowOf(choose).getNextStartedActivity(), list = shadowOf(choose).getNextStartedActivity();
		assertEquals(ManageAddress.class.getName(), list.getComponent().getClassName());
		BuyAddressEdit add = TestUtil.start(form);
		assertEquals("广东省深圳市南山区", text(add, R.id.btn_address));
		((EditText) add.findViewById(R.id.btn_street)).setText("科技园二路8号");
		((EditText) add.findViewById(R.id.btn_name)).setText("王小二");
		// Without a phone the form refuses to save and shows a toast.
		add.findViewById(R.id.btn_okay).performClick();
		assertEquals("请完整填写收货人资料", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.btn_phone)).setText("13912345678");
		add.findViewById(R.id.btn_okay).performClick();
		waitFor("added", 10000, add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// The controller is kept so that the screen can be paused and resumed after the edit.
		ActivityController<ManageAddress> againScreen = Robolectric.buildActivity(ManageAddress.class, list).setup();
		ManageAddress again = againScreen.get();
		ListView rows = addressList(again);
		// The only address is marked as the default.
		assertEquals("王小二 | 13912345678 | 广东省深圳市南山区 | 科技园二路8号 | 默认地址 |", texts(rows.getChildAt(0)));
		rows.getChildAt(0).findViewById(R.id.edit).performClick();
		// The edit row starts its screen through the application context, so its intent is read
		// from the application's shadow.
		BuyAddressEdit edit = TestUtil.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		edit.findViewById(R.id.btn_address).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		AddressChoose region = TestUtil.start(pick);
		choose(region, 0, 0, 3);
		// Robolectric does not pass a result from one activity to another, so AddressChoose's
		// result is handed to the edit screen here.
		shadowOf(edit).receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("北京市北京市海淀区", text(edit, R.id.btn_address));
		edit.findViewById(R.id.btn_okay).performClick();
		waitFor("edited", 10000, edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the list brings it back to the foreground, and the wait shows that
		// the rows then carry the new region.
		againScreen.pause().resume();
		waitFor("reloaded", 10000, () -> texts(addressList(again).getChildAt(0)).contains("北京市北京市海淀区"));

		addressList(again).getChildAt(0).findViewById(R.id.delete).performClick();
		// The second button of the delete dialog confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.order_cancel_dialog_default_button_2).performClick();
		waitFor("deleted", 10000, () -> ((ListView) again.findViewById(R.id.myset_address_listView1)).getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Addresses live in the record's ext map under "addresses".
		assertTrue(((java.util.List<?>) u.ext.get("addresses")).isEmpty());
	}

	/** The list of one tab of ShareRecord (0 已晒, 1 未晒). */
	private static ListView tab(ShareRecord record, int index) {
		ViewPager pager = (ViewPager) record.findViewById(R.id.pager);
		// Relies on getItem returning the fragment the pager already shows; a newly made fragment
		// would have no view yet.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.list)).getRefreshableView();
	}

	/** Answers the gallery intent the add tile of the share screen opens, with a picture the test made; unless storable, its scaled copy can't be saved. */
	private static void addFromGallery(Share share, int slot, boolean storable) throws Exception {
		RecyclerView images = (RecyclerView) share.findViewById(R.id.img_add_rv);
		images.getChildAt(slot).performClick();
		// In this chooser item 1 is the gallery, which sends ACTION_GET_CONTENT.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_item)).performItemClick(1);
		Intent gallery = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The picture goes into the cache directory, and its file URI is the gallery's answer.
		java.io.File file = new java.io.File(share.getCacheDir(), "gallery" + slot + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		java.io.File copies = new java.io.File(FileUtils.getShareimgDir());
		if (!storable) { // a file stands where the copies' folder goes
			for (java.io.File f : copies.listFiles()) {
				f.delete();
			}
			// Deleting the copies folder and creating a plain file at its path leaves no folder to
			// write the scaled copy into.
			assertTrue(copies.delete() && copies.createNewFile());
		}
		shadowOf(share).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		if (!storable) {
			copies.delete(); // the folder comes back on the next pick
		}
		// Worked tile counts: the share test calls this with slot 0 unstorable, slot 0 storable
		// and slot 1 storable, expecting 1, 2 and 3 tiles.
		int tiles = storable ? slot + 2 : slot + 1; // a picture whose copy isn't saved adds no tile
		// The adapter count is checked at once, while the laid-out children are waited for.
		assertEquals(tiles, images.getAdapter().getItemCount());
		waitFor("image added", 5000, () -> images.getChildCount() == tiles);
	}

	@Test
	public void shareOfAWonGoodsIsPostedWithTwoImagesAndListed() throws Exception {
		Db.User u = newUser();
		GoodsRoutes.Period won = null;
		// Buying all remaining shares draws the period. Another buyer may win it, in which case
		// the loop buys out the next period too.
		while (won == null) { // buys out a period of goods 11 until this user wins one
			GoodsRoutes.Period p = GoodsRoutes.current("11");
			GoodsRoutes.buy(u, p.id, p.remaining());
			won = p.win.user == u ? p : null;
		}
		ShareRecord record = (ShareRecord) fromMine(R.id.rl_share_record);
		record.findViewById(R.id.announced).performClick();
		ListView unshared = tab(record, 1);
		// A count of 2 is the list's header row plus the one won goods, so the goods sits at
		// position 1.
		waitFor("won goods", 10000, () -> unshared.getCount() == 2);
		shadowOf(unshared).populateItems();
		assertTrue(texts(unshared.getChildAt(1)).startsWith("欧莱雅 洗发水 | 幸运购码：" + won.winNumber + " | 开奖时间："));
		unshared.getChildAt(1).findViewById(R.id.image).performClick();
		// The goods picture's intent is kept and started only after the share is posted, so that
		// screen lists the new share.
		Intent goods = shadowOf(record).getNextStartedActivity();
		unshared.getChildAt(1).findViewById(R.id.btn_share).performClick();
		Share share = TestUtil.start(shadowOf(record).getNextStartedActivity());
		((EditText) share.findViewById(R.id.title)).setText("手气真好");
		((EditText) share.findViewById(R.id.content)).setText("三人次就中了，包装完好，非常满意。");
		// The first pick is unstorable and adds no tile at slot 0; the next two fill slots 0 and
		// 1, so the share is posted with two images.
		addFromGallery(share, 0, false);
		addFromGallery(share, 0, true);
		addFromGallery(share, 1, true);
		share.findViewById(R.id.send).performClick();
		waitFor("posted", 20000, share::isFinishing);
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
		// A count of 1 leaves only the header, so the goods is no longer listed as unshared.
		waitFor("the open 未晒 tab emptied", 10000, () -> unshared.getCount() == 1);
		record.findViewById(R.id.all).performClick();
		ListView shared = tab(record, 0);
		// The header plus the one new share.
		waitFor("my shares", 10000, () -> shared.getCount() == 2);
		assertTrue(screen(record).contains("手气真好"));

		LatestDetail detailOfGoods = TestUtil.start(goods);
		waitFor("goods detail", 10000, () -> text(detailOfGoods, R.id.name).length() > 0);
		detailOfGoods.findViewById(R.id.rl_share).performClick();
		ShareListActivity list = TestUtil.start(shadowOf(detailOfGoods).getNextStartedActivity());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.share_list)).getRefreshableView();
		waitFor("shares of the goods", 10000, () -> rows.getCount() == 2);
		shadowOf(rows).performItemClick(1);
		ShareDetail detail = TestUtil.start(shadowOf(list).getNextStartedActivity());
		LinearLayout images = (LinearLayout) detail.findViewById(R.id.ll_images);
		waitFor("detail", 10000, () -> images.getChildCount() == 2);
		// The times line shows how many shares this user bought in the won period.
		assertEquals("总共缘购：" + won.countOf(u) + "人次 | 获得商品：欧莱雅 洗发水 | 手气真好", text(detail, R.id.times) + " | " + text(detail, R.id.goods) + " | " + text(detail, R.id.title));
		images.getChildAt(1).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		// Tapping the second image opens a gallery with both images and the tapped index 1.
		assertEquals(2, gallery.getStringArrayExtra("IMAGES").length);
		assertEquals(1, gallery.getIntExtra("CURR_POS", -1));

		detail.findViewById(R.id.share_detail_comm).performClick();
		ShareCommActivity comm = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		((EditText) comm.findViewById(R.id.comm_ed)).setText("恭喜恭喜");
		comm.findViewById(R.id.comm_butn).performClick();
		ListView comments = ((PullToRefreshListView) comm.findViewById(R.id.comm_list)).getRefreshableView();
		// The header plus the new comment, which forms the second row.
		waitFor("comment", 10000, () -> comments.getCount() == 2);
		shadowOf(comments).populateItems();
		assertTrue(texts(comments.getChildAt(1)).endsWith("恭喜恭喜 |"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameWithASpaceAndAFutureBirthdayAreRefused() throws Exception {
		Db.User u = newUser();
		String nickname = u.nickname;
		MineInfoActivity mine = (MineInfoActivity) fromMine(R.id.rl_login);
		waitFor("profile", 10000, () -> text(mine, R.id.nickname).equals(nickname));
		edit(mine, R.id.rl_nickname, "小 明");
		// A nickname with a space is refused with a toast and is not saved.
		assertEquals("输入内容不能包含空字符，请重新输入！", ShadowToast.getTextOfLatestToast());
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		// Index year - 1900 is the current year (index 50 gave 1950 above), and indices 11 and 30
		// pick December 31.
		pick(mine, R.id.rl_birthday, R.id.btn_Select_Date_Submit, new int[] { R.id.year, R.id.month, R.id.day }, year - 1900, 11, 30);
		assertEquals("选择日期不合法！", ShadowToast.getTextOfLatestToast());
		// Saving an allowed field after the refused ones shows that the refused values reached
		// neither the screen nor the server.
		edit(mine, R.id.rl_height, "168");
		waitFor("height", 10000, () -> text(mine, R.id.height).equals("168CM"));
		assertEquals(nickname, text(mine, R.id.nickname));
		assertEquals("", text(mine, R.id.birthday));
		assertEquals(null, u.birthday);
	}

	@Test
	public void oldMePageChangesTheNicknameAndShareMainListsShares() throws Exception {
		Db.User u = newUser();
		Me me = Robolectric.buildActivity(Me.class).setup().get();
		// The older Me page shows the same nickname from the server.
		waitFor("me", 10000, () -> text(me, R.id.nickname).equals(u.nickname));
		me.findViewById(R.id.rl_nickname).performClick();
		Intent change = shadowOf(me).getNextStartedActivity();
		ChageNickName nick = TestUtil.start(change);
		((EditText) nick.findViewById(R.id.et_nick)).setText("新昵称");
		nick.findViewById(R.id.btn_okay).performClick();
		waitFor("saved", 10000, nick::isFinishing);
		// The nickname screen's result is handed back by hand, because Robolectric does not pass
		// results between activities.
		shadowOf(me).receiveResult(change, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("新昵称", text(me, R.id.nickname));
		assertEquals("新昵称", u.nickname);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its list can be found on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShareMainFragment()).commitNow();
		ListView shares = ((PullToRefreshListView) host.findViewById(R.id.share_list)).getRefreshableView();
		// More than one row means at least one share besides the header.
		waitFor("all shares", 10000, () -> shares.getCount() > 1);
		assertTrue(screen(host).contains("只买了三人次就中了"));
	}
}
