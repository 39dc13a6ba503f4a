/*
 * Robolectric tests of how the app starts: a fresh install goes through the splash, a city list
 * and a community list to the home screen, and a later start goes straight to the saved
 * community's home. They also check that back on the splash opens nothing, and that the home
 * screen's log-out receiver is registered once and removed when the screen is left.
 */
package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.fragment.AreaFragment;
import com.renvevan.community.fragment.MeetFragment;
import com.renvevan.community.object.AreaBean;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@BeforeClass
	public static void server() throws Exception {
		// One server for the class; the community choice saved by the first start carries into the
		// later start.
		TestApp.startServer();
	}

	/** The list of a tab of the home screen. */
	static ListView tabList(IntoActivity home, Class<? extends Fragment> type) {
		// Each tab fragment's view holds its list under the same id.
		return (ListView) tab(home, type).getView().findViewById(R.id.listView);
	}

	@Test
	public void freshInstallChoosesCityAndCommunityThenShowsHome() throws Exception {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Two idle seconds let the splash's delayed step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ChooseCityActivity cities = next(splash, ChooseCityActivity.class);
		final ListView cityList = (ListView) cities.findViewById(R.id.listView);
		waitFor(() -> cityList.getAdapter() != null);
		// The server offers two cities.
		assertEquals(2, cityList.getAdapter().getCount());
		cityList.performItemClick(null, 0, 0);

		final ShowingAreaActivity communities = next(cities, ShowingAreaActivity.class);
		final ListView areaList = (ListView) communities.findViewById(R.id.listView);
		waitFor(() -> areaList.getAdapter() != null && areaList.getAdapter().getCount() > 0);
		int row = -1;
		for (int i = 0; i < areaList.getAdapter().getCount(); i++)
			if ("翠苑一区".equals(((AreaBean) areaList.getAdapter().getItem(i)).getAreaName()))
				row = i;
		// The community is found by name; it must not be the first row.
		assertTrue(row > 0);
		areaList.performItemClick(null, row, 0);

		final IntoActivity home = next(communities, IntoActivity.class);
		final ViewFlipper notices = (ViewFlipper) home.findViewById(R.id.notice_flipper);
		// The notice flipper fills with three notices from the server.
		waitFor(() -> notices.getChildCount() == 3);
		assertEquals("翠苑一区", text(home, R.id.topTextView));
		// The community tab's recommended photos (two a row) and the 遇见 tab's posts come from the server.
		final ListView photos = tabList(home, AreaFragment.class);
		final ListView posts = tabList(home, MeetFragment.class);
		waitFor(() -> rows(photos) >= 2 && rows(posts) >= 2);

		// A second start goes straight to the home screen of the saved community.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The saved community makes this start skip the choosing screens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(again, IntoActivity.class);
	}

	@Test
	public void backOnTheSplashOpensNoOtherScreen() throws Exception {
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		splash.get().onBackPressed();
		// The splash is destroyed before its delay runs out.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the delay passes, nothing was started: back cancelled the pending step.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	/** Waits for the home screen's answers: its notices, the community tab's photos, the 遇见 tab's posts. */
	static void loaded(IntoActivity home) throws Exception {
		final ViewFlipper notices = (ViewFlipper) home.findViewById(R.id.notice_flipper);
		final ListView photos = tabList(home, AreaFragment.class);
		final ListView posts = tabList(home, MeetFragment.class);
		// All three answers must arrive before the screen is recreated or left.
		waitFor(() -> notices.getChildCount() == 3 && rows(photos) >= 2 && rows(posts) >= 2);
	}

	@Test
	public void homeRotatedOrLeftWithBackStopsListeningForLogOut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent logOut = new Intent(app.getString(R.string.login_out));
		ActivityController<IntoActivity> home = Robolectric.buildActivity(IntoActivity.class,
				new Intent(app, IntoActivity.class).putExtra("id", "101").putExtra("name", "翠苑一区").putExtra("companyId", "11")).setup();
		loaded(home.get());
		// After recreate the old screen's receiver is gone, so exactly one remains.
		home.recreate(); // a rotation: only the new screen listens for log out
		loaded(home.get());
		assertEquals(1, shadowOf(app).getReceiversForIntent(logOut).size());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is pressed twice, the second press leaving the home screen.
		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		home.pause().stop().destroy();
		// After destroy no receiver for the log-out action is left.
		assertEquals(0, shadowOf(app).getReceiversForIntent(logOut).size());
	}
}
