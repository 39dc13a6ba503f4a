/*
 * Helpers for Robolectric tests that drive the app's real screens against CommunityServer. The
 * app's network answers are only delivered while the main looper runs, so waitFor pumps it in 20
 * ms steps against the wall clock, and every helper that clicks or types leaves the caller to
 * waitFor the outcome. next turns the intent a screen last started into a built activity, which
 * lets tests chain screen to screen. retriesAfterFailures changes shared state,
 * CommunityServer.failing and the shadow ConnectivityManager's active network, and restores both
 * in a finally block.
 */
package com.renvevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import server.CommunityServer;

import com.renvevan.community.activity.IntoActivity;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.PickPhotosActivity;
import com.renvevan.community.object.UserBean;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Test helpers: the replacement server, waiting for the app's network answers, following its screens. */
public class TestApp {

	public static void startServer() throws Exception {
		CommunityServer.start();
	}

	/** Runs the main looper (where the app's network answers arrive), its clock going on as the real one, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s of real time. Each round runs 20 ms of looper work, checks the
		// condition, then sleeps 20 ms so other threads can post answers; a condition already true
		// returns after the first round.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		// Reached only when the deadline passes without the condition holding, failing the test
		// instead of hanging it.
		fail("the app did not get there in 10 s");
	}

	/** A user of the test's own, as the server's register makes it (password 123456, no name, no avatar); answers its id. */
	public static String newUser(String mobile) throws Exception {
		// Inserts while holding the lock on the server's data, so the insert cannot interleave
		// with other code synchronized on the same object; insert answers the stored object, whose
		// id is returned.
		synchronized (CommunityServer.data) {
			return CommunityServer.data.insert("users", new JSONObject().put("mobile", mobile).put("password", "123456").put("name", "")
					.put("sex", "3").put("birthday", "").put("signature", "").put("avatar", "null")).getString("id");
		}
	}

	/** Logs in through the login screen, as a user would (another user may be logged in), and waits for the server's answer. */
	public static UserBean signIn(String mobile, String password) throws Exception {
		// Cleared first so the wait below ends only on this login's answer, not on a user who was
		// already logged in.
		MyApplication.setUserBean(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumberEdit)).setText(mobile);
		((EditText) login.findViewById(R.id.phonePassEdit)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> MyApplication.getUserBean() != null);
		return MyApplication.getUserBean();
	}

	/** The home screen of a community, as the community chooser opens it. */
	public static IntoActivity home(String areaId, String areaName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntoActivity.class).putExtra("id", areaId)
				.putExtra("name", areaName).putExtra("companyId", "11");
		return Robolectric.buildActivity(IntoActivity.class, intent).setup().get();
	}

	/** The home screen's tab (a fragment of its MainFragment) of the class. */
	public static <T extends Fragment> T tab(IntoActivity home, Class<T> type) {
		// The tabs are children of the fragment in R.id.fragmentmain, not of the activity's own
		// manager; the first fragment of the requested type is answered.
		Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.fragmentmain);
		for (Fragment fragment : main.getChildFragmentManager().getFragments())
			if (type.isInstance(fragment))
				return type.cast(fragment);
		// Thrown as an AssertionError so a missing tab fails the test like any other assertion.
		throw new AssertionError(type + " is not shown");
	}

	/** The popup window shown last, or null. */
	public static PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The content of the popup shown last. */
	public static View popup() {
		// Needs a popup to have been shown: with none, popupWindow() is null and this throws.
		return popupWindow().getContentView();
	}

	/** The text of a TextView of the screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into a field of the screen, which a tap has focused first. */
	public static void type(Activity screen, int id, String text) {
		EditText edit = (EditText) screen.findViewById(id);
		edit.requestFocus();
		shadowOf(screen).setCurrentFocus(edit); // as a tap in the field gives it
		edit.setText(text);
	}

	/** Adds the device's one photo on a publish screen: its photo popup, the picker, the tick, back. */
	public static void pickPhoto(ActivityController<? extends Activity> screen) throws Exception {
		Activity publish = screen.get();
		// The row count is taken before the steps so the final wait checks for exactly one more
		// row.
		final int before = rows((GridView) publish.findViewById(R.id.grid));
		publish.findViewById(R.id.addPhotoImage).performClick();
		popup().findViewById(R.id.chooseLayout2).performClick();
		PickPhotosActivity picker = next(publish, PickPhotosActivity.class);
		final GridView photos = (GridView) picker.findViewById(R.id.myGrid);
		// The picker fills its grid asynchronously, and the test device holds one photo, so the
		// count must reach exactly 1.
		waitFor(() -> photos.getAdapter().getCount() == 1);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.toggle_button).performClick();
		picker.findViewById(R.id.choose_ok).performClick();
		// Pausing and resuming the publish screen makes it run its resume work, as returning from
		// the picker would, so it can show the chosen photo.
		screen.pause().resume();
		final GridView chosen = (GridView) publish.findViewById(R.id.grid);
		waitFor(() -> rows(chosen) == before + 1);
	}

	/** The rows of a list's own adapter, without the list's header and footer views. */
	public static int rows(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with a header or footer wraps its adapter, e.g. 5 rows plus header and footer
		// report 7; unwrapping answers 5.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Opens the screen that the activity started last, as Android would, after checking which one it is. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Robolectric takes the intent off the shadow's queue, so each started screen is opened
		// once; with nothing started the intent is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Pulls a LoadListView down past its header, as a finger would (in touch mode, at the top), which asks the screen to refresh. */
	public static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		// A drag from y=100 down to 700 in 100 px steps timed 200 to 700 ms after the down, then
		// an up at 800 ms: 600 px in all.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 200; y <= 700; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Taps a LoadListView's "load more" footer. */
	public static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position, so its view is built and clicked.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** The text of a LoadListView's pull header or of its load-more footer. */
	public static String hint(ListView list, boolean footer) {
		ListAdapter adapter = list.getAdapter();
		// The header is position 0 and the footer the last position; each has its own hint
		// TextView id.
		View view = adapter.getView(footer ? adapter.getCount() - 1 : 0, null, list);
		return ((TextView) view.findViewById(footer ? R.id.xlistview_footer_hint_textview : R.id.xlistview_header_hint_textview)).getText().toString();
	}

	/** A list showing its first page: a pull and a load-more, with the route failing, then offline, each stop their spinner; then the next page loads. */
	public static void retriesAfterFailures(final ListView list, String route) throws Exception {
		// The hint texts the header and footer show again once a refresh or load has ended,
		// whether it failed or not.
		final String pulled = list.getContext().getString(R.string.pull_refresh), more = list.getContext().getString(R.string.load_more);
		ConnectivityManager manager = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// Saved so the finally block can bring the network back after the offline round.
		NetworkInfo online = manager.getActiveNetworkInfo();
		final int shown = rows(list);
		try {
			// Round 0 makes the server fail the route; round 1 removes the active network instead.
			// In each round the pull and the load-more must both reset their hints.
			for (int offline = 0; offline < 2; offline++) {
				if (offline == 0)
					CommunityServer.failing = route;
				else
					connectivity.setActiveNetworkInfo(null);
				pull(list);
				waitFor(() -> pulled.equals(hint(list, false)));
				loadMore(list);
				waitFor(() -> more.equals(hint(list, true)));
			}
		} finally {
			CommunityServer.failing = null;
			connectivity.setActiveNetworkInfo(online);
		}
		// Failed loads must not change the rows already shown; only the final load-more, with
		// everything restored, adds rows.
		assertEquals(shown, rows(list));
		loadMore(list);
		waitFor(() -> rows(list) > shown);
	}
}
