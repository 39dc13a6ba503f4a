package com.renvevan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import server.CommunityServer;

import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.object.UserBean;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Test helpers: the replacement server, waiting for the app's network answers, following its screens. */
public class TestApp {

	public static void startServer() throws Exception {
		CommunityServer.start();
	}

	/** Runs the main looper (where the app's network answers arrive), its clock going on as the real one, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("the app did not get there in 10 s");
	}

	/** Logs in through the login screen, as a user would, and waits for the server's answer. */
	public static UserBean signIn(String mobile, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumberEdit)).setText(mobile);
		((EditText) login.findViewById(R.id.phonePassEdit)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> MyApplication.getUserBean() != null);
		return MyApplication.getUserBean();
	}

	/** The rows of a list's own adapter, without the list's header and footer views. */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Opens the screen that the activity started last, as Android would, after checking which one it is. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Pulls a LoadListView down past its header, as a finger would (in touch mode, at the top), which asks the screen to refresh. */
	public static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 200; y <= 700; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Taps a LoadListView's "load more" footer. */
	public static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}
}
