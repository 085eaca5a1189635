/*
 * Drives the app's start under Robolectric against the stub server. Each test builds the splash
 * screen, waits for the intent it fires, and checks where that intent leads and what state it
 * leaves behind. The application object, its stored token and the static cart in ConstantCache
 * carry state between steps. setUp therefore starts the server and finishes leftover activities
 * before each test. Stored state is checked across a simulated restart, either by clearing
 * in-memory fields or by attaching a new application object to the same base context.
 */
package com.taldavex.yungou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.taldavex.yungou.activity.GuideActivity;
import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.SplashActivity;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.MySharepreference;

import stubserver.AppServer;

/** The start: Splash → categories from the server → Guide (first run) → Home; and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	private static final String HOME = HomeActivity.class.getName();
	private AppApplication app;

	@Before
	public void setUp() {
		// The server must be running before the splash screen asks it for categories.
		AppServer.start();
		// Finishes activities that earlier tests left open before this test starts new ones.
		TestUtil.finishLeftovers();
		// The Robolectric application is the app's own AppApplication, which holds the category
		// list and the token that the tests read.
		app = (AppApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds SplashActivity through its full lifecycle and prints its views. It then waits up to
	 * 20 seconds for the next activity intent and returns that intent.
	 */
	private Intent runSplash() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestUtil.print(splash);
		return TestUtil.waitForNext(splash, 20000);
	}

	/** The start command follows this test: it prints each screen it reaches. */
	@Test
	public void firstStartShowsGuideThenHome() throws Exception {
		Intent next = runSplash();
		System.out.println("[SplashActivity] categories from the server: " + app.getmList().size());
		// By the time the splash screen moves on, the categories should already be loaded, so an
		// empty list means the request failed.
		assertFalse(app.getmList().isEmpty());
		// With no guide version stored, as on a first run, the splash screen leads to the guide.
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = TestUtil.start(next);
		ViewPager vp = (ViewPager) guide.findViewById(R.id.guide_viewPager);
		System.out.println("[GuideActivity] pages: " + vp.getAdapter().getCount());
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			// false selects each page at once without the smooth-scroll animation.
			vp.setCurrentItem(i, false);
			System.out.println("[GuideActivity] page " + (i + 1) + " shown");
		}
		// a leftward swipe of 60 px on the last page leaves the guide
		long t = SystemClock.uptimeMillis();
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 340, 300, 0));
		// The guide starts Home and finishes itself, which the next two assertions check.
		Intent home = TestUtil.waitForNext(guide, 5000);
		System.out.println("[GuideActivity] → " + home.getComponent().getShortClassName());
		assertEquals(HOME, home.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// Home: each of the five tabs
		HomeActivity homeActivity = TestUtil.start(home);
		// Clicks each tab in turn, waits for its data, and prints the text of the fragment
		// container.
		for (int tab : new int[] { R.id.main_ll, R.id.all_ll, R.id.cart_ll, R.id.share_ll, R.id.mine_ll }) {
			homeActivity.findViewById(tab).performClick();
			TestUtil.idle(1500); // the tab loads from the server
			System.out.println("[HomeActivity/" + homeActivity.getResources().getResourceEntryName(tab) + "] "
					+ TestUtil.texts(homeActivity.findViewById(R.id.fragment_layout)));
		}
	}

	@Test
	public void guideSkippedOnceItsVersionIsStored() throws Exception {
		// Storing a guide version in the yuangouguide preferences sends the splash screen straight
		// to Home.
		MySharepreference.getPrefer(app, "yuangouguide").putString("guide", "1.0");
		assertEquals(HOME, runSplash().getComponent().getClassName());
	}

	@Test
	public void storedCartComesBackAtStartWithItsCounts() throws Exception {
		Commodity2 item = new Commodity2();
		item.setId("7");
		item.setPurnum(3);
		ArrayList<Commodity2> cart = new ArrayList<Commodity2>();
		cart.add(item);
		// Saving the cart leaves a different list object in ConstantCache than the one passed in,
		// as the next assertion checks.
		ConstantCache.setGoodsPurList(app, cart);
		assertTrue(ConstantCache.goodsPurList != cart);
		ConstantCache.goodsPurList = null; // a restart loses what was in memory
		// The splash start reads the stored cart back into ConstantCache.goodsPurList with its id
		// and count intact.
		runSplash();
		assertEquals(1, ConstantCache.goodsPurList.size());
		assertEquals("7", ConstantCache.goodsPurList.get(0).getId());
		assertEquals(3, ConstantCache.goodsPurList.get(0).getPurnum());
	}

	@Test
	public void tokenKeptAcrossRestartAndClearedBySetTokenNull() throws Exception {
		// The token must outlive the application object: a new one over the same base context
		// reads it back.
		app.setToken("t-123");
		assertEquals("t-123", restartedApp().getToken());
		// Setting null must clear the stored copy too, not just the in-memory field.
		app.setToken(null);
		assertNull(restartedApp().getToken());
	}

	@Test
	public void tokenTheServerNoLongerKnowsIsDroppedAtStart() throws Exception {
		// The stub server never issued this token, so the start should find it unknown and drop
		// it.
		app.setToken("no-such-token");
		runSplash();
		// The token is dropped only after the splash intent is fired, so this polls for up to 10
		// seconds.
		TestUtil.waitFor("token dropped", 10000, new Callable<Boolean>() {
			public Boolean call() {
				return app.getToken() == null;
			}
		});
		assertNull(restartedApp().getToken());
	}

	/** A new application object over the same storage, as after a process restart. */
	private AppApplication restartedApp() {
		// Constructed directly rather than through Robolectric, so only attachBaseContext runs. It
		// is called by reflection because it is protected, and it gives the new object the old
		// one's storage.
		AppApplication fresh = new AppApplication();
		ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		return fresh;
	}
}
