package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavex.yungou.activity.AboutActivity;
import com.taldavex.yungou.activity.Help;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

/** Log in, register, change password, help and about, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		AppServer.start();
	}

	@Test
	public void helpRowsOpenAndCloseEachOnItsOwn() throws Exception {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		final ListView list = (ListView) help.findViewById(R.id.help_list);
		waitFor("help list", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		shadowOf(list).populateItems();
		View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
		assertEquals("什么是一元云购？", ((TextView) row0.findViewById(R.id.header)).getText().toString());
		list.performItemClick(row0, 0, 0);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.content).getVisibility());
		list.performItemClick(row1, 1, 1);
		assertEquals(View.VISIBLE, row1.findViewById(R.id.content).getVisibility());
		list.performItemClick(row0, 0, 0);
		assertEquals(View.GONE, row0.findViewById(R.id.content).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.content).getVisibility());
	}

	@Test
	public void aboutShowsNameAndManifestVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本V1.0", text(about, R.id.about_version));
		assertEquals(about.getString(R.string.app_name), text(about, R.id.about_title));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
