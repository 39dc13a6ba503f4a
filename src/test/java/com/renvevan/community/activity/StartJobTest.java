package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.support.v4.app.Fragment;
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
		TestApp.startServer();
	}

	/** The list of a tab of the home screen. */
	static ListView tabList(IntoActivity home, Class<? extends Fragment> type) {
		return (ListView) tab(home, type).getView().findViewById(R.id.listView);
	}

	@Test
	public void freshInstallChoosesCityAndCommunityThenShowsHome() throws Exception {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ChooseCityActivity cities = next(splash, ChooseCityActivity.class);
		final ListView cityList = (ListView) cities.findViewById(R.id.listView);
		waitFor(() -> cityList.getAdapter() != null);
		assertEquals(2, cityList.getAdapter().getCount());
		cityList.performItemClick(null, 0, 0);

		final ShowingAreaActivity communities = next(cities, ShowingAreaActivity.class);
		final ListView areaList = (ListView) communities.findViewById(R.id.listView);
		waitFor(() -> areaList.getAdapter() != null && areaList.getAdapter().getCount() > 0);
		int row = -1;
		for (int i = 0; i < areaList.getAdapter().getCount(); i++)
			if ("翠苑一区".equals(((AreaBean) areaList.getAdapter().getItem(i)).getAreaName()))
				row = i;
		assertTrue(row > 0);
		areaList.performItemClick(null, row, 0);

		final IntoActivity home = next(communities, IntoActivity.class);
		final ViewFlipper notices = (ViewFlipper) home.findViewById(R.id.notice_flipper);
		waitFor(() -> notices.getChildCount() == 3);
		assertEquals("翠苑一区", text(home, R.id.topTextView));
		// The community tab's recommended photos (two a row) and the 遇见 tab's posts come from the server.
		final ListView photos = tabList(home, AreaFragment.class);
		final ListView posts = tabList(home, MeetFragment.class);
		waitFor(() -> rows(photos) >= 2 && rows(posts) >= 2);

		// A second start goes straight to the home screen of the saved community.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(again, IntoActivity.class);
	}
}
