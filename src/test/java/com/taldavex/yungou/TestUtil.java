package com.taldavex.yungou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.rules.TestRule;
import org.junit.rules.Verifier;
import org.robolectric.Robolectric;

import stubserver.Db;

/** Shared helpers of the tests: wait for background work, follow the app to its next screen, print a screen. */
public class TestUtil {

	/** Idles the main looper until the condition holds (background threads post back to it); fails after the time. */
	public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Fails a test during which the server replacement got a token or password over plain http. */
	public static TestRule overHttpsOnly() {
		return new Verifier() {
			@Override
			protected void verify() {
				String sent;
				synchronized (Db.class) {
					sent = Db.cleartext.toString();
					Db.cleartext.clear();
				}
				Assert.assertEquals("token or password sent over http", "[]", sent);
			}
		};
	}

	/** Finishes the screens earlier tests left open (the app's AppManager keeps them across tests in one JVM). */
	public static void finishLeftovers() {
		for (Activity a : leftovers()) {
			a.finish();
		}
	}

	/** Ends the screens earlier tests left open through onDestroy, as leaving them would in the app. */
	public static void destroyLeftovers() {
		for (Activity a : leftovers()) {
			a.finish();
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
		}
	}

	private static java.util.List<Activity> leftovers() {
		java.util.List<Activity> stack = org.robolectric.util.ReflectionHelpers.getField(
				com.taldavex.yungou.engin.AppManager.getAppManager(), "stack");
		return new java.util.ArrayList<Activity>(stack);
	}

	/** Lets background work post back to the main looper for a while. */
	public static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another screen, and returns that intent. */
	public static Intent waitForNext(final Activity activity, long millis) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("next screen from " + activity.getClass().getSimpleName(), millis, new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the screen that the intent names, as the app would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts a person sees on the screen, in layout order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// of a pager's pages, only the one on screen
				if (!(group instanceof android.support.v4.view.ViewPager) || group.getChildAt(i).getLeft() == group.getScrollX()) {
					collect(group.getChildAt(i), sb);
				}
			}
		}
	}

	/** Prints what a screen shows (the start command's output). */
	public static void print(Activity activity) {
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts(activity.getWindow().getDecorView()));
	}
}
