package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.hint;
import static com.renvevan.community.TestApp.newUser;
import static com.renvevan.community.TestApp.retriesAfterFailures;
import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.popupWindow;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.signIn;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.dateview.WheelView;
import com.renvevan.community.fragment.AreaFragment;
import com.renvevan.community.fragment.MyFragment;
import com.renvevan.community.object.ActivityBean;
import com.renvevan.community.util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once for the whole class, so every test shares one server and its accumulated data.
		TestApp.startServer();
	}

	/** The home screen of 翠苑一区 (杭州), as the community chooser opens it. */
	static IntoActivity home() {
		// The community id and name are handed to the shared helper, which opens the home screen
		// as the community chooser would.
		IntoActivity home = TestApp.home("101", "翠苑一区");
		// Stores city id "1" under the cityId preference key before any list loads, so the city
		// tab asks for that city's activities.
		new PreferenceUtil(home).savePreferenceStr(home.getString(R.string.cityId), "1");
		return home;
	}

	/** The community tab's grid, item 3: the activity list. */
	static SocialActivity openList() throws Exception {
		IntoActivity home = home();
		// Finds the community tab's fragment and its grid of entries, which are reached only after
		// the tab's view exists.
		GridView grid = (GridView) tab(home, AreaFragment.class).getView().findViewById(R.id.areaGrid);
		// Position 3 of the grid is the activity list; the clicked view can be null because only
		// the position and id are used.
		grid.performItemClick(null, 3, 3);
		SocialActivity list = next(home, SocialActivity.class);
		final ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Callers read titles straight away, so this waits until the first page has arrived rather
		// than returning an empty list.
		waitFor(() -> rows(rows) > 0);
		return list;
	}

	/**
	 * Builds the titles from the list's adapter data rather than from the views on screen, so rows
	 * scrolled out of sight still count.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Index i counts within the wrapped adapter, which has no header, and runs up to
		// rows(list); the cast fails if the adapter is not header-wrapped.
		for (int i = 0; i < rows(list); i++)
			titles.add(((ActivityBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i)).getActivityTitle());
		return titles;
	}

	/** The row of the activity as the list shows it (position counts the list's header). */
	static View row(ListView list, String title) {
		// With one header and the title at index 2, position is 3; a missing title gives indexOf
		// -1 and so a position one below the header count.
		int position = titles(list).indexOf(title) + list.getHeaderViewsCount();
		// A missing title fails here, before any view is built for a wrong position.
		assertTrue(title + " is listed", position >= list.getHeaderViewsCount());
		// A null convertView makes the adapter build a fresh row from its current data, so a click
		// on one of the row's children goes through the adapter's own listeners.
		return list.getAdapter().getView(position, null, list);
	}

	static void clickRow(ListView list, String title) {
		// Uses the same header-counting position as row(), so the click reports the position the
		// list's own listener expects.
		int position = titles(list).indexOf(title) + list.getHeaderViewsCount();
		// row() runs first and asserts that the title is listed, so a missing title never leads to
		// a click on a wrong row.
		list.performItemClick(row(list, title), position, position);
	}

	static JSONObject activity(String title) {
		// Returns the first record whose title matches and null if none does; callers that chain
		// getString on the result fail with a NullPointerException when the title is absent.
		for (JSONObject act : CommunityServer.data.table("activities"))
			if (title.equals(act.optString("title")))
				return act;
		return null;
	}

	static boolean applied(String activityId, String userId) {
		// The server filters by activityId first, and this loop then looks for the user among
		// those sign-ups; any single match is enough.
		for (JSONObject apply : CommunityServer.data.where("activityApplies", "activityId", activityId))
			if (userId.equals(apply.optString("userId")))
				return true;
		return false;
	}

	@Test
	public void listTabsTypeFilterLoadMoreAndSignUp() throws Exception {
		signIn("13800000001", "123456");
		SocialActivity activities = openList();
		final ListView community = (ListView) activities.findViewById(R.id.listView1);
		// 社区 tab: the community's activities, newest first, in pages of 8; the footer loads the rest.
		waitFor(() -> titles(community).contains("宠物交友会") || rows(community) == 8);
		TestApp.loadMore(community);
		waitFor(() -> titles(community).contains("宠物交友会"));
		// This activity belongs to another community, so it must not reach the community tab.
		assertFalse(titles(community).contains("西湖骑行"));
		// Every listed title must map to a server record of community "101", and a title without a
		// record fails through activity() returning null.
		for (int i = 0; i < rows(community); i++)
			assertEquals("101", activity(titles(community).get(i)).getString("communityId"));

		// Sign up from the list: the row then shows 已报名, and the server keeps it.
		assertFalse(applied("11", "1"));
		// The sign-up button is inside the row, so it is clicked on a freshly built row view.
		row(community, "小区篮球友谊赛").findViewById(R.id.signupImage).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// row() is called again on every poll because each call builds a new view from the
		// adapter's current data.
		waitFor(() -> "已报名".equals(((TextView) row(community, "小区篮球友谊赛").findViewById(R.id.activityState)).getText().toString()));
		assertTrue(applied("11", "1"));
		// A closed one offers no sign-up.
		assertEquals("报名结束", ((TextView) row(community, "冬至包饺子").findViewById(R.id.activityState)).getText().toString());
		assertEquals(View.GONE, row(community, "冬至包饺子").findViewById(R.id.signupImage).getVisibility());

		// 同城 tab: the first page of the city's activities.
		activities.findViewById(1).performClick();
		final ListView city = (ListView) activities.findViewById(R.id.listView2);
		// The city has more than one page of activities, so its first page holds exactly 8 rows.
		waitFor(() -> rows(city) == 8);

		// Type filter (活动分类): 户外旅行 leaves the ride of 安乐苑 only, not the camp of 宁波.
		activities.findViewById(R.id.upAndDownImage).performClick();
		waitFor(() -> popupWindow() != null);
		GridView types = (GridView) popup().findViewById(R.id.activityGrid);
		// The popup's grid holds the twelve types that the server serves by default.
		assertEquals(12, types.getAdapter().getCount());
		// Grid position 2 is 户外旅行; once it is picked only one city activity remains.
		types.performItemClick(null, 2, 2);
		waitFor(() -> rows(city) == 1);
		assertEquals("西湖骑行", titles(city).get(0));
		// The chosen type's name replaces the screen's title.
		assertEquals("户外旅行", text(activities, R.id.topTextView));
	}

	@Test
	public void listKeepsEachTabsRowsAndPagesRetriesFailedLoadsAndIgnoresAHeaderTap() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home();
		((GridView) tab(home, AreaFragment.class).getView().findViewById(R.id.areaGrid)).performItemClick(null, 3, 3);
		SocialActivity activities;
		// The list screen is created and 同城 is tapped while the lock is held, so both tabs'
		// requests are waiting before either answer arrives.
		synchronized (CommunityServer.data) { // the server answers once the user has tapped 同城
			activities = next(home, SocialActivity.class);
			activities.findViewById(1).performClick();
		}
		final ListView community = (ListView) activities.findViewById(R.id.listView1);
		final ListView city = (ListView) activities.findViewById(R.id.listView2);
		// 同城 tapped before the community's list has come: each list gets its own rows.
		waitFor(() -> rows(city) == 8 && rows(community) == 8);
		// Failed loads of 同城, then a page more; then a page more of 社区: each tab its own second page, in its own list.
		retriesAfterFailures(city, "activity/list");
		// The adapter count is the data rows plus the pull header and the load-more footer.
		assertEquals(rows(city) + 2, city.getCount());
		// The community tab must become current again before its footer can load its own second
		// page.
		activities.findViewById(0).performClick();
		TestApp.loadMore(community);
		waitFor(() -> titles(community).contains("宠物交友会"));
		assertEquals(rows(community) + 2, community.getCount());
		// A tap on the pull header opens nothing.
		community.performItemClick(null, 0, 0);
		// No detail screen was started, so the header tap was ignored.
		assertNull(shadowOf(activities).getNextStartedActivity());
	}

	@Test
	public void detailSignUpCancelAndMessageTheOrganiser() throws Exception {
		// A neighbour of its own, so that its message touches no conversation other tests read.
		String neighbour = newUser("13900900001");
		signIn("13900900001", "123456");
		SocialActivity activities = openList();
		clickRow((ListView) activities.findViewById(R.id.listView1), "周末亲子徒步");
		final SocialDetailActivity detail = next(activities, SocialDetailActivity.class);
		final TextView count = (TextView) detail.findViewById(R.id.signupPersonNum);
		final View signedUp = detail.findViewById(R.id.signPersonLayout);
		// The detail fills in after its request answers, so the title is awaited before any other
		// field is read.
		waitFor(() -> "周末亲子徒步".equals(text(detail, R.id.activityTitle)));
		assertEquals("李娜", text(detail, R.id.publisherName));
		// No one has signed up for this activity yet, so the list of people signed up stays
		// hidden.
		assertEquals(View.GONE, signedUp.getVisibility());

		// Sign up: the count and the people signed up show the user; cancel takes them away.
		detail.findViewById(R.id.signupImage).performClick();
		// Count text and visibility change together once the sign-up answer is handled.
		waitFor(() -> "报名人数(1)".equals(count.getText().toString()) && signedUp.getVisibility() == View.VISIBLE);
		GridView people = (GridView) detail.findViewById(R.id.headPhotoGrid);
		// Builds the first cell of the grid of people signed up and checks it shows the new user's
		// mobile.
		assertEquals("13900900001", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.headName)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelSignupImage).getVisibility());
		// Activity "12" is the one opened; the server now holds the user's sign-up.
		assertTrue(applied("12", neighbour));
		detail.findViewById(R.id.cancelSignupImage).performClick();
		// Cancelling hides the people signed up and brings the sign-up button back.
		waitFor(() -> signedUp.getVisibility() == View.GONE && detail.findViewById(R.id.signupImage).getVisibility() == View.VISIBLE);
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertFalse(applied("12", neighbour));

		// A private message to the organiser is kept for them.
		detail.findViewById(R.id.messageLayout).performClick();
		// Tapping the message entry shows the reply bar with its text field.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.replyLayout).getVisibility());
		((EditText) detail.findViewById(R.id.replyEdit)).setText("请问可以带两个孩子吗？");
		detail.findViewById(R.id.sendBtn).performClick();
		// The field clears once the send has been handled, which marks that the message was sent.
		waitFor(() -> ((EditText) detail.findViewById(R.id.replyEdit)).getText().length() == 0);
		boolean kept = false;
		// Messages to user "2", the organiser, are scanned for one from this user with the same
		// text.
		for (JSONObject message : CommunityServer.data.where("messages", "toUserId", "2"))
			kept |= neighbour.equals(message.optString("fromUserId")) && "请问可以带两个孩子吗？".equals(message.optString("content"));
		assertTrue(kept);

		// Invite: the three channels of the share stand-in (which sends nothing).
		detail.findViewById(R.id.invitationLayout).performClick();
		// The invite popup reuses the activityGrid id, here with three channels.
		GridView channels = (GridView) popup().findViewById(R.id.activityGrid);
		assertEquals(3, channels.getAdapter().getCount());
		channels.performItemClick(null, 2, 2);
		// Picking a channel closes the popup.
		assertFalse(popupWindow().isShowing());
	}

	@Test
	public void detailShowsEachPhotoInItsPlace() throws Exception {
		JSONArray images = new JSONArray().put("http://upload.community.example/img/photo1.png")
				.put("http://upload.community.example/img/room.png").put("http://upload.community.example/img/goods.png");
		// The copy made through toString leaves the original record untouched, and community and
		// city "901" keep it out of the other tests' lists.
		JSONObject three = CommunityServer.data.insert("activities", new JSONObject(activity("象棋擂台").toString())
				.put("communityId", "901").put("cityId", "901").put("title", "三张照片").put("images", images));
		// Opens the detail directly with the new activity's id, without going through the list.
		SocialDetailActivity detail = Robolectric.buildActivity(SocialDetailActivity.class,
				new Intent().putExtra("activityId", three.getString("id"))).setup().get();
		final AdapterView<?> gallery = (AdapterView<?>) detail.findViewById(R.id.photoGallery);
		// Waits until the adapter exists and the first photo has been decoded.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getItem(0) != null);
		// Flung past the second photo to the third (goods.png, 120 wide): it shows in its own place.
		gallery.setSelection(2);
		waitFor(() -> gallery.getAdapter().getItem(2) != null);
		// The third image is 120 pixels wide, which tells it apart from the other two.
		assertEquals(120, ((Bitmap) gallery.getAdapter().getItem(2)).getWidth());
		// The skipped second photo was never loaded, so its item stays null.
		assertNull(gallery.getAdapter().getItem(1));
	}

	@Test
	public void organiserDeletesTheirOwnActivity() throws Exception {
		// The copy names user "2" as organiser, and the current time as created puts it at the top
		// of the newest-first first page.
		JSONObject mine = CommunityServer.data.insert("activities", new JSONObject(activity("象棋擂台").toString())
				.put("userId", "2").put("title", "楼道换灯泡互助").put("created", System.currentTimeMillis()));
		signIn("13800000002", "123456");
		SocialActivity activities = openList();
		clickRow((ListView) activities.findViewById(R.id.listView1), "楼道换灯泡互助");
		final SocialDetailActivity detail = next(activities, SocialDetailActivity.class);
		// Only the organiser's layout of buttons shows, and it appears once the detail has loaded.
		waitFor(() -> detail.findViewById(R.id.buttomLayout2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.buttomLayout1).getVisibility());
		detail.findViewById(R.id.buttomLayout2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("您发布的该条活动已删除！", ShadowToast.getTextOfLatestToast());
		// find answers null once the server has removed the record.
		assertEquals(null, CommunityServer.data.find("activities", "id", mine.getString("id")));
		// A fresh list shows other activities but not the deleted one.
		final ListView again = (ListView) openList().findViewById(R.id.listView1);
		assertTrue(titles(again).contains("小区篮球友谊赛"));
		assertFalse(titles(again).contains("楼道换灯泡互助"));
	}

	@Test
	public void publishWithAPhotoAfterTheAppsOwnChecks() throws Exception {
		// A photo on the device, where the photo picker looks.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		Files.copy(Paths.get("stubs/server/img/photo1.png"), new File(dcim, "walk.png").toPath());
		signIn("13800000001", "123456");
		SocialActivity activities = openList();
		activities.findViewById(R.id.topRightImage).performClick();
		// Builds the publish screen from the intent that the list's top-right button started.
		ActivityController<SocialPublishActivity> controller = Robolectric.buildActivity(SocialPublishActivity.class,
				shadowOf(activities).getNextStartedActivity()).setup();
		final SocialPublishActivity publish = controller.get();

		// Type (from activity/gettypes), cost mode (activity/getmodes), then the texts.
		publish.findViewById(R.id.activityType).performClick();
		waitFor(() -> popupWindow() != null);
		((GridView) popup().findViewById(R.id.activityGrid)).performItemClick(null, 3, 3);
		assertEquals("美食聚餐", text(publish, R.id.activityType));
		publish.findViewById(R.id.clickTypeLayout).performClick();
		waitFor(() -> popup().findViewById(R.id.typeNameText) != null);
		// Confirms the cost mode wheel at its first entry, AA.
		popup().findViewById(R.id.okImage).performClick();
		assertEquals("AA", text(publish, R.id.costType));
		((EditText) publish.findViewById(R.id.activityAddress)).setText("社区食堂");
		((EditText) publish.findViewById(R.id.costMoney)).setText("20");
		((EditText) publish.findViewById(R.id.activityContent)).setText("一起做年夜饭，菜钱平摊。");
		((EditText) publish.findViewById(R.id.activityPersonNum)).setText("10");
		EditText title = (EditText) publish.findViewById(R.id.activityTitle);
		title.setText("邻里年夜饭");

		// Without the times, then without a title, the app stops before any call.
		int before = CommunityServer.data.table("activities").size();
		publish.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写完活动的信息再发布哦！", ShadowToast.getTextOfLatestToast());
		// The times from the wheels: next year, for the deadline, the start and the end.
		for (int field : new int[] { R.id.signuOverTime, R.id.activityStartTime, R.id.activityOverTime }) {
			publish.findViewById(field).performClick();
			((WheelView) popup().findViewById(R.id.year)).setCurrentItem(1);
			popup().findViewById(R.id.okImage).performClick();
		}
		title.setText("");
		// Clears the earlier toast so that the next assertion sees only the toast of the second
		// refused submit.
		ShadowToast.reset();
		publish.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写完活动的信息再发布哦！", ShadowToast.getTextOfLatestToast());
		// Runs any work posted to the main looper, so a request it might start would have reached
		// the server before the count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, CommunityServer.data.table("activities").size());
		title.setText("邻里年夜饭");

		// A photo picked from the device's images.
		shadowOf(publish).setCurrentFocus(title); // the user is typing in the title
		TestApp.pickPhoto(controller);

		publish.findViewById(R.id.submitBtn).performClick();
		// The record may appear before its photo is attached, so the wait is for exactly one
		// image.
		waitFor(() -> activity("邻里年夜饭") != null && activity("邻里年夜饭").getJSONArray("images").length() == 1);
		assertTrue(publish.isFinishing());
		JSONObject kept = activity("邻里年夜饭");
		assertEquals("1", kept.getString("userId"));
		assertEquals("4", kept.getString("typeId"));
		assertEquals("20", kept.getString("cost"));
		// The deadline starts with next year's number, as set on the wheels.
		assertTrue(kept.getString("deadline").startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));

		// It shows in the list, and its detail with its photo.
		SocialActivity list = openList();
		clickRow((ListView) list.findViewById(R.id.listView1), "邻里年夜饭");
		final SocialDetailActivity detail = next(list, SocialDetailActivity.class);
		final AdapterView<?> gallery = (AdapterView<?>) detail.findViewById(R.id.photoGallery);
		// The new activity's detail offers exactly one photo.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
		assertEquals("社区食堂", text(detail, R.id.activityAddress));
		waitFor(() -> gallery.getAdapter().getItem(0) != null);
	}

	@Test
	public void publishWithAThirteenthTypeAnUnreadableShotTwoPicksAndAFailedSubmit() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		Files.copy(Paths.get("stubs/server/img/photo1.png"), new File(dcim, "walk.png").toPath());
		// Adds a thirteenth type to the server; the finally block removes it again so other tests
		// see twelve.
		JSONObject market = CommunityServer.data.insert("activityTypes", new JSONObject().put("name", "邻里集市"));
		try {
			signIn("13800000001", "123456");
			home();
			// Builds the publish screen directly after home() has saved the area and city
			// preferences.
			ActivityController<SocialPublishActivity> controller = Robolectric.buildActivity(SocialPublishActivity.class).setup();
			final SocialPublishActivity publish = controller.get();
			// The server's thirteen types show (a new one first), and the last can be picked.
			publish.findViewById(R.id.activityType).performClick();
			waitFor(() -> popupWindow() != null);
			GridView types = (GridView) popup().findViewById(R.id.activityGrid);
			assertEquals(13, types.getAdapter().getCount());
			// With the new type first, position 12 holds the last of the twelve earlier types.
			types.performItemClick(null, 12, 12);
			assertEquals("邻里茶话", text(publish, R.id.activityType));
			publish.findViewById(R.id.clickTypeLayout).performClick();
			waitFor(() -> popup().findViewById(R.id.typeNameText) != null);
			popup().findViewById(R.id.okImage).performClick();
			((TextView) publish.findViewById(R.id.signuOverTime)).setText("2099-01-01 10:00");
			((TextView) publish.findViewById(R.id.activityStartTime)).setText("2099-01-02 10:00");
			((TextView) publish.findViewById(R.id.activityOverTime)).setText("2099-01-02 12:00");
			((EditText) publish.findViewById(R.id.activityAddress)).setText("小区广场");
			((EditText) publish.findViewById(R.id.costMoney)).setText("0");
			((EditText) publish.findViewById(R.id.activityContent)).setText("闲置物品交换。");
			((EditText) publish.findViewById(R.id.activityPersonNum)).setText("0");
			EditText title = (EditText) publish.findViewById(R.id.activityTitle);
			title.setText("楼下集市");
			shadowOf(publish).setCurrentFocus(title);

			// The camera comes back without a photo that can be read (here it can't run): nothing is added.
			publish.onActivityResult(1, Activity.RESULT_OK, new Intent());
			assertNull(((GridView) publish.findViewById(R.id.grid)).getAdapter());
			// The same photo picked twice: two photos.
			TestApp.pickPhoto(controller);
			TestApp.pickPhoto(controller);

			// A failed submit says so, and the button takes the next tap.
			CommunityServer.failing = "activity/create";
			publish.findViewById(R.id.submitBtn).performClick();
			waitFor(() -> "发布失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure the submit button can be tapped again.
			assertTrue(publish.findViewById(R.id.submitBtn).isClickable());
			CommunityServer.failing = null;
			publish.findViewById(R.id.submitBtn).performClick();
			// Waits for at least two images and then sleeps, so a third upload arriving late would
			// still be counted.
			waitFor(() -> activity("楼下集市") != null && activity("楼下集市").getJSONArray("images").length() >= 2);
			Thread.sleep(500);
			assertEquals(2, activity("楼下集市").getJSONArray("images").length());
		} finally {
			// Cleared again here so that a failed assertion never leaves later tests with a
			// failing create request.
			CommunityServer.failing = null;
			CommunityServer.data.table("activityTypes").remove(market);
		}
	}

	@Test
	public void myActivitiesJoinedAndStarted() throws Exception {
		signIn("13800000002", "123456");
		SocialActivity activities = openList();
		// The second top-right button opens the user's own activities, with the joined tab first.
		activities.findViewById(R.id.topRightImage2).performClick();
		final SocialMyActivity mine = next(activities, SocialMyActivity.class);
		final ListView joined = (ListView) mine.findViewById(R.id.listView1);
		waitFor(() -> rows(joined) > 0);
		assertTrue(titles(joined).contains("银杏摄影分享会"));
		assertFalse(titles(joined).contains("周末亲子徒步"));
		// Tab 1 lists the activities that the user started, and each must have the user's id "2".
		mine.findViewById(1).performClick();
		final ListView started = (ListView) mine.findViewById(R.id.listView2);
		waitFor(() -> rows(started) > 0);
		assertTrue(titles(started).contains("周末亲子徒步"));
		for (String title : titles(started))
			assertEquals("2", activity(title).getString("userId"));

		// The mine tab's 参加的活动: the ones she started and joined, in every community.
		IntoActivity home = home();
		// The mine tab's activity row lists the person's activities across communities.
		tab(home, MyFragment.class).getView().findViewById(R.id.activityLayout).performClick();
		PersonalSociaActivity hers = next(home, PersonalSociaActivity.class);
		final ListView list = (ListView) hers.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertTrue(titles(list).contains("银杏摄影分享会"));
		assertTrue(titles(list).contains("周末亲子徒步"));
	}

	@Test
	public void myActivitiesKeepEachTabsRowsAndPagesAndRetryFailedLoads() throws Exception {
		// A neighbour of a community of its own (901), who started 17 activities there and joined one.
		String me = newUser("13900900011"), other = newUser("13900900012");
		JSONObject chess = activity("象棋擂台");
		// i runs from 0 to 17, giving 18 records: number 0 by the other user, and 1 to 17, that is
		// 17, by this user.
		for (int i = 0; i <= 17; i++)
			CommunityServer.data.insert("activities", new JSONObject(chess.toString()).put("communityId", "901").put("cityId", "901")
					.put("userId", i > 0 ? me : other).put("title", "楼道活动" + i));
		// This user joins only 楼道活动0, so the joined tab holds exactly one row.
		CommunityServer.data.insert("activityApplies", new JSONObject().put("activityId", activity("楼道活动0").getString("id")).put("userId", me));
		signIn("13900900011", "123456");
		// Area "901" makes the activities of that community the ones the screens ask for.
		new PreferenceUtil(RuntimeEnvironment.getApplication()).savePreferenceStr(RuntimeEnvironment.getApplication().getString(R.string.areaId), "901");
		final SocialMyActivity mine;
		// Both tabs' requests are sent while the lock is held, so the server answers only after
		// 我发起的 was tapped.
		synchronized (CommunityServer.data) { // the server answers once the user has tapped 我发起的
			mine = Robolectric.buildActivity(SocialMyActivity.class).setup().get();
			mine.findViewById(1).performClick();
		}
		final ListView joined = (ListView) mine.findViewById(R.id.listView1);
		final ListView started = (ListView) mine.findViewById(R.id.listView2);
		// 我发起的 tapped before 我参与的 has come: each list gets its own rows.
		waitFor(() -> rows(started) == 8 && rows(joined) == 1);
		// 我参与的 pulled again; then 我发起的 fails to load and loads a page more, in its own list.
		mine.findViewById(0).performClick();
		TestApp.pull(joined);
		// The header's hint returns to the pull_refresh text once the refresh has finished.
		waitFor(() -> mine.getString(R.string.pull_refresh).equals(hint(joined, false)));
		mine.findViewById(1).performClick();
		// The helper fails and then retries the started tab's loads, which go to the activity/join
		// endpoint.
		retriesAfterFailures(started, "activity/join");
		assertEquals(rows(started) + 2, started.getCount());
		// A page more of 我参与的 (there is none), then of 我发起的: its own third page.
		mine.findViewById(0).performClick();
		TestApp.loadMore(joined);
		// The joined tab has no further page, so the toast says there is nothing more.
		waitFor(() -> "抱歉，只有这么多了".equals(ShadowToast.getTextOfLatestToast()));
		mine.findViewById(1).performClick();
		TestApp.loadMore(started);
		// Pages of 8, 8 and 1 make the 17 started activities.
		waitFor(() -> rows(started) == 17);
	}

	@Test
	public void personalActivitiesIgnoreAHeaderTapAndRetryFailedLoads() throws Exception {
		signIn("13800000002", "123456");
		PersonalSociaActivity hers;
		// The first load of this person's activities fails; the loading layout must still go away.
		CommunityServer.failing = "activity/whose";
		try {
			hers = Robolectric.buildActivity(PersonalSociaActivity.class, new Intent().putExtra("personId", "2").putExtra("personName", "李娜"))
					.setup().get();
			final View loading = hers.findViewById(R.id.lodingLayout);
			waitFor(() -> loading.getVisibility() == View.GONE);
		} finally {
			// Cleared in finally so that the later pull and the helper start with working
			// requests.
			CommunityServer.failing = null;
		}
		final ListView list = (ListView) hers.findViewById(R.id.listView);
		TestApp.pull(list);
		// The pull loads the first page of this person's activities.
		waitFor(() -> rows(list) == 8);
		// Position 0 is the pull header, so a tap there starts no screen.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(hers).getNextStartedActivity());
		// Failed pulls and pages of more are asked again by the shared helper.
		retriesAfterFailures(list, "activity/whose");
	}
}
