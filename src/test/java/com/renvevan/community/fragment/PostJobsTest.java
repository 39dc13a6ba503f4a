/*
 * Robolectric tests of the feed tab, publishing, a user's own and commented posts, user pages,
 * followers and user search, run against the shared CommunityServer. Most tests drive real screens
 * and poll with waitFor. Rows are read from the wrapped adapter (0-based, no header), while
 * ListView positions add the header. Failures are forced by setting CommunityServer.failing to a
 * request path, and every test resets it in a finally block so later tests get normal answers.
 * Camera shots are supplied through the Media provider and the camera helper, and picked photos
 * through TestApp.pickPhoto.
 */
package com.renvevan.community.fragment;

import static com.renvevan.community.TestApp.home;
import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.popupWindow;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.signIn;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.type;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.activity.AddContactPersonActivity;
import com.renvevan.community.activity.ContactPersonActivity;
import com.renvevan.community.activity.IntoActivity;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MessageDetailActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.PersonalFansActivity;
import com.renvevan.community.activity.PersonalMeetActivity;
import com.renvevan.community.activity.PersonalPageActivity;
import com.renvevan.community.activity.PersonalSociaActivity;
import com.renvevan.community.activity.Photo;
import com.renvevan.community.activity.PickPhotosActivity;
import com.renvevan.community.activity.PublishNewsActivity;
import com.renvevan.community.activity.RelatedMeetActivity;
import com.renvevan.community.object.ContactBean;
import com.renvevan.community.object.NewsBean;
import com.renvevan.community.object.ReplyBean;
import com.renvevan.community.view.WheelView;

/** The 遇见 tab's jobs (feed, publish, my posts) and the people jobs (user page, followers, user search). */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	/**
	 * Runs once for the class; tests share the server's data, so each seeds rows under names or
	 * users that no other test depends on.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestApp.startServer();
	}

	/** The 遇见 tab's feed once loaded. */
	static ListView feed(IntoActivity home) throws Exception {
		// tabLayout3 switches to the feed tab; the helper returns only after its first page has
		// rows.
		home.findViewById(R.id.tabLayout3).performClick();
		final ListView list = (ListView) tab(home, MeetFragment.class).getView().findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	static List<NewsBean> posts(ListView list) {
		// Collects the beans from the wrapped adapter, so index i is the row without the header,
		// matching find() and row().
		List<NewsBean> posts = new ArrayList<NewsBean>();
		for (int i = 0; i < rows(list); i++)
			posts.add((NewsBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i));
		return posts;
	}

	/**
	 * Answers -1 when no loaded post has exactly that content.
	 */
	static int find(ListView list, String content) {
		List<NewsBean> posts = posts(list);
		for (int i = 0; i < posts.size(); i++)
			if (content.equals(posts.get(i).getNewsContent()))
				return i;
		return -1;
	}

	/** A row as the list shows it (with its listeners). */
	static View row(ListView list, int i) {
		// A null convertView gives a freshly bound row, so clicks on it reach the listeners that
		// the adapter sets for that position.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** Scrolls the list to its top, pulls it down past its header and lets go. */
	static void pull(ListView list) {
		// Jumping to the top and idling lays the list out at position 0 first, since the pull only
		// starts from the top.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The first event at y=10 is the DOWN and the rest are moves every 50 px up to y=660, all
		// sharing time t.
		for (int y = 10; y < 700; y += 50)
			list.onTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		// Letting go at y=700 ends the pull; the events go straight to onTouchEvent, skipping
		// dispatch and interception.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void feedLoadsMoreShowsPhotosAndKeepsCommentsAndLikes() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home("101", "翠苑一区");
		final ListView list = feed(home);
		// The first page holds five posts.
		assertEquals(5, rows(list));
		// Load more: the footer under the last post.
		TestApp.loadMore(list);
		waitFor(() -> rows(list) > 5);

		// A post's photos get the width that the adapter gives their grid; one opens full size.
		View photos = row(list, find(list, "小区的银杏叶黄了，真好看"));
		// Measures the row at the list's exact width; a height spec of 0 is UNSPECIFIED, so the
		// row picks its own height.
		photos.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), 0);
		GridView grid = (GridView) photos.findViewById(R.id.photoGrid);
		// The adapter sets the grid's width in its layout params, and measuring must keep that
		// width.
		assertEquals(grid.getLayoutParams().width, grid.getMeasuredWidth());
		grid.performItemClick(null, 0, 0);
		final Photo photo = next(home, Photo.class);
		waitFor(() -> photo.findViewById(R.id.photoContainer).getVisibility() == View.VISIBLE);
		// A post with photos can be passed on whole.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(posts(list).get(find(list, "小区的银杏叶黄了，真好看")));

		// The first comment on a post without any, then a like.
		final String post = "周末有人一起去西溪湿地吗？";
		int i = find(list, post);
		// The post starts with no replies, so the comment sent below is its first.
		assertEquals(0, posts(list).get(i).getReplyList().size());
		View row = row(list, i);
		// The row's comment button opens the fragment's single comment box, not one inside the
		// row.
		row.findViewById(R.id.commentLayout).performClick();
		View meet = tab(home, MeetFragment.class).getView();
		assertEquals(View.VISIBLE, meet.findViewById(R.id.commentLayout).getVisibility());
		((EditText) meet.findViewById(R.id.commentEdit)).setText("我也去");
		meet.findViewById(R.id.sendText).performClick();
		// Binding the row again must show the new reply in its inner reply list.
		View shown = row(list, i);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.replyLayout).getVisibility());
		assertEquals("我也去", ((ReplyBean) ((ListView) shown.findViewById(R.id.listView)).getAdapter().getItem(0)).getReplyContent());
		// The like uses the older row view, so its listener must still act on the same post.
		row.findViewById(R.id.goodLayout).performClick();
		// The count is the post's: its row shows it however often it is bound again.
		waitFor(() -> "1赞".equals(((TextView) row(list, i).findViewById(R.id.goodText)).getText().toString()));

		// Both are kept: a reload shows them.
		pull(list);
		// A pull reloads from the server; waiting for the comment count of 1 proves the comment
		// was stored there.
		waitFor(() -> find(list, post) >= 0 && "1".equals(posts(list).get(find(list, post)).getNewsCommentNum()));
		NewsBean reloaded = posts(list).get(find(list, post));
		assertEquals("1", reloaded.getNewsGoodNum());
		assertEquals("我也去", reloaded.getReplyList().get(0).getReplyContent());
	}

	@Test
	public void commentBoxClosesOnRefreshAndSendNeedsNetworkAndLogin() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home("101", "翠苑一区");
		final ListView list = feed(home);
		View meet = tab(home, MeetFragment.class).getView();
		// The box is sendText's parent, the layout whose visibility the fragment toggles.
		final View box = (View) meet.findViewById(R.id.sendText).getParent();
		EditText edit = (EditText) meet.findViewById(R.id.commentEdit);
		// A refresh numbers the rows anew: the box opened on a row closes.
		row(list, rows(list) - 1).findViewById(R.id.commentLayout).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		pull(list);
		waitFor(() -> box.getVisibility() == View.GONE);

		// No network: the comment is not shown as sent, and stays typed.
		row(list, 0).findViewById(R.id.commentLayout).performClick();
		edit.setText("有人吗");
		int replies = posts(list).get(0).getReplyList().size();
		// The current network is saved so the finally block can restore it for later steps and
		// tests.
		ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		network.setActiveNetworkInfo(null);
		try {
			meet.findViewById(R.id.sendText).performClick();
		} finally {
			network.setActiveNetworkInfo(connected);
		}
		assertEquals("网络不给力！", ShadowToast.getTextOfLatestToast());
		// No reply is added on the phone, and the typed text stays for a later retry.
		assertEquals(replies, posts(list).get(0).getReplyList().size());
		assertEquals("有人吗", edit.getText().toString());
		// The server fails: a message says so.
		CommunityServer.failing = "fresh/reply";
		try {
			meet.findViewById(R.id.sendText).performClick();
			waitFor(() -> "网络出错！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			CommunityServer.failing = null;
		}

		// Logged out on the 我的 tab meanwhile: send asks to log in.
		home.findViewById(R.id.tabLayout4).performClick();
		tab(home, MyFragment.class).getView().findViewById(R.id.loginOutBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> MyApplication.getUserBean() == null);
		home.findViewById(R.id.tabLayout3).performClick();
		// The same fragment's send button must now notice the missing user and start the login
		// screen.
		meet.findViewById(R.id.sendText).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(home, LoginActivity.class);
	}

	@Test
	public void publishWithLabelAndPhotoHeadsTheFeed() throws Exception {
		// Puts one picture into DCIM so the phone's pictures have something to pick.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		Files.copy(new File(CommunityServer.IMAGE_DIR, "photo1.png").toPath(), new File(dcim, "leaf.png").toPath());
		signIn("13800000002", "123456");
		IntoActivity home = home("101", "翠苑一区");
		final ListView list = feed(home);
		home.findViewById(R.id.topRightImage).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PublishNewsActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent keeps whatever extras the home screen passed to the
		// publish screen.
		ActivityController<PublishNewsActivity> controller = Robolectric.buildActivity(PublishNewsActivity.class, intent).setup();
		final PublishNewsActivity publish = controller.get();
		type(publish, R.id.contentEdit, "新开的面包店很好吃");

		// The label: the second of the server's labels.
		publish.findViewById(R.id.chooseLabelLayout).performClick();
		// The label popup appears only after the labels have loaded.
		waitFor(() -> popupWindow() != null && popupWindow().isShowing());
		((WheelView) popup().findViewById(R.id.typeNameText)).setCurrentItem(1);
		popup().findViewById(R.id.okImage).performClick();
		assertEquals("求助", text(publish, R.id.labelName));

		// A photo picked from the phone's pictures.
		TestApp.pickPhoto(controller);

		publish.findViewById(R.id.submitBtn).performClick();
		// This toast comes after the photo upload; by then the screen is finishing.
		waitFor(() -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(publish.isFinishing());
		JSONObject kept = CommunityServer.data.find("freshes", "content", "新开的面包店很好吃");
		assertEquals("2", kept.getString("typeId"));

		pull(list);
		waitFor(() -> "新开的面包店很好吃".equals(posts(list).get(0).getNewsContent()));
		assertEquals("李娜", posts(list).get(0).getNewsName());
		assertEquals(1, posts(list).get(0).getPhotos().size());
		// The stored photo is served under the server's uploads path.
		assertTrue(posts(list).get(0).getPhotos().get(0).getPhotoBigUrl().startsWith(CommunityServer.IMAGE_HOST + "/uploads/"));
	}

	@Test
	public void publishNeedsLoginAndText() throws Exception {
		// With no user, the publish button must stop at the login prompt.
		MyApplication.setUserBean(null);
		IntoActivity home = home("101", "翠苑一区");
		home.findViewById(R.id.tabLayout3).performClick();
		home.findViewById(R.id.topRightImage).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(home, LoginActivity.class);

		signIn("13800000002", "123456");
		// The count taken before the attempt lets the test show that nothing was stored.
		int before = CommunityServer.data.table("freshes").size();
		home.findViewById(R.id.topRightImage).performClick();
		PublishNewsActivity publish = next(home, PublishNewsActivity.class);
		publish.findViewById(R.id.submitBtn).performClick(); // no field focused
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
		// Waits half a second so that any request which did go out would have been stored by the
		// time of the check.
		Thread.sleep(500);
		assertEquals(before, CommunityServer.data.table("freshes").size());
	}

	/** The media scanner that Android asks when a camera intent names a file: the file keeps its address. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** A photo as the camera gives it to a publish screen. */
	static void camera(PublishNewsActivity publish, byte[] photo) throws Exception {
		// Registers the provider under the authority "media" for this test's camera flow.
		Robolectric.buildContentProvider(Media.class).create("media");
		publish.findViewById(R.id.addPhotoImage).performClick();
		// chooseLayout1 is the popup's camera choice; it starts the camera for a result.
		popup().findViewById(R.id.chooseLayout1).performClick();
		Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes the shot
		// there.
		File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// With no bytes, the file is deleted, so the screen finds nothing to read.
		if (photo != null)
			Files.write(taken.toPath(), photo);
		else
			taken.delete();
		// Delivers the camera result, then idles so the screen handles it before returning.
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publishCameraAndPickedPhotosOnceAndRetryAfterAFailure() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		byte[] png = Files.readAllBytes(new File(CommunityServer.IMAGE_DIR, "photo1.png").toPath());
		Files.write(new File(dcim, "leaf.png").toPath(), png);
		signIn("13800000002", "123456");
		IntoActivity home = home("103", "北海花园");
		home.findViewById(R.id.tabLayout3).performClick();
		home.findViewById(R.id.topRightImage).performClick();
		ActivityController<PublishNewsActivity> controller = Robolectric.buildActivity(PublishNewsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final PublishNewsActivity publish = controller.get();
		type(publish, R.id.contentEdit, "楼下新开了一家花店");
		final GridView chosen = (GridView) publish.findViewById(R.id.grid);

		// A camera photo that can't be read (none was saved) adds nothing; a good one, then one from the phone's pictures.
		camera(publish, null);
		// An unreadable shot gives this toast, and the chosen-photo grid stays without an adapter.
		assertEquals("无照片显示...", ShadowToast.getTextOfLatestToast());
		assertNull(chosen.getAdapter());
		camera(publish, png);
		// After a good shot and a picked picture, two photos are chosen.
		TestApp.pickPhoto(controller);

		// The post fails once: 提交 can be pressed again.
		CommunityServer.failing = "fresh/create";
		try {
			publish.findViewById(R.id.submitBtn).performClick();
			waitFor(() -> "网络出错！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			CommunityServer.failing = null;
		}
		// After the failure the submit button must accept another press.
		assertTrue(publish.findViewById(R.id.submitBtn).isClickable());
		publish.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> publish.isFinishing());
		// Each photo goes up once.
		final JSONObject kept = CommunityServer.data.find("freshes", "content", "楼下新开了一家花店");
		waitFor(() -> kept.getJSONArray("images").length() >= 2);
		// The extra second and idle give any duplicate upload time to land before the exact count
		// of 2 is checked.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, kept.getJSONArray("images").length());
	}

	@Test
	public void myPostsAndCommentedOnesWithLongPressDelete() throws Exception {
		// Seeds a post by user "3" in community "101" and that user's comment on post "4", with
		// the lock held so the server doesn't read half-written rows.
		synchronized (CommunityServer.data) {
			CommunityServer.data.insert("freshes", new JSONObject().put("communityId", "101").put("userId", "3").put("typeId", "1")
					.put("content", "出一辆儿童自行车").put("created", System.currentTimeMillis()).put("images", new JSONArray()));
			CommunityServer.data.insert("freshComments", new JSONObject().put("freshId", "4").put("userId", "3").put("content", "我认识一个"));
		}
		signIn("13800000003", "123456");
		IntoActivity home = home("101", "翠苑一区");
		final ListView list = feed(home);
		// Position 1 is the first post after the header; its relatedImage opens the related-posts
		// screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.relatedImage).performClick();
		final RelatedMeetActivity related = next(home, RelatedMeetActivity.class);
		final ListView mine = (ListView) related.findViewById(R.id.listView);
		waitFor(() -> find(mine, "出一辆儿童自行车") >= 0);
		for (NewsBean post : posts(mine))
			assertEquals("13800000003", post.getNewsName());

		// Long press on my post, 删除, 确定.
		int position = find(mine, "出一辆儿童自行车") + mine.getHeaderViewsCount();
		mine.getChildAt(position - mine.getFirstVisiblePosition()).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, find(mine, "出一辆儿童自行车"));
		// A null result from the server's data shows the delete reached the server, not just the
		// list.
		assertNull(CommunityServer.data.find("freshes", "content", "出一辆儿童自行车"));
		pull(list);
		waitFor(() -> find(list, "求推荐附近靠谱的修空调师傅") >= 0);
		assertEquals(-1, find(list, "出一辆儿童自行车"));

		// 我参与的: the post I commented on.
		((RadioGroup) related.findViewById(R.id.subHead_content)).getChildAt(1).performClick();
		final ListView joined = (ListView) related.findViewById(R.id.listView2);
		waitFor(() -> find(joined, "求推荐附近靠谱的修空调师傅") >= 0);
	}

	/** The rows that a list shows (as its own count knows them), without its header and footer views. */
	static int shown(ListView list) {
		// ListView.getCount counts headers and footers; subtracting them gives the rows the list
		// itself knows, which match rows() only after the adapter has notified the list.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void relatedTabsKeepTheirOwnListsPagesAndCommentBox() throws Exception {
		String me = TestApp.newUser("13900000201");
		synchronized (CommunityServer.data) {
			// Seven own posts and seven by user "1", each of which the new user commented on, give
			// both tabs more than one page.
			for (int i = 1; i <= 7; i++) {
				CommunityServer.data.insert("freshes", new JSONObject().put("communityId", "103").put("userId", me).put("typeId", "1")
						.put("content", "我的第" + i + "条").put("created", System.currentTimeMillis()).put("images", new JSONArray()));
				String theirs = CommunityServer.data.insert("freshes", new JSONObject().put("communityId", "103").put("userId", "1")
						.put("typeId", "1").put("content", "张伟的第" + i + "条").put("created", System.currentTimeMillis())
						.put("images", new JSONArray())).getString("id");
				CommunityServer.data.insert("freshComments", new JSONObject().put("freshId", theirs).put("userId", me).put("content", "好"));
			}
		}
		signIn("13900000201", "123456");
		IntoActivity home = home("103", "北海花园");
		ListView feed = feed(home);
		feed.getAdapter().getView(1, null, feed).findViewById(R.id.relatedImage).performClick();
		ActivityController<RelatedMeetActivity> controller = Robolectric.buildActivity(RelatedMeetActivity.class,
				shadowOf(home).getNextStartedActivity()).create();
		RelatedMeetActivity related = controller.get();
		RadioGroup tabs = (RadioGroup) related.findViewById(R.id.subHead_content);
		final ListView mine = (ListView) related.findViewById(R.id.listView);
		final ListView joined = (ListView) related.findViewById(R.id.listView2);

		// 我参与的 picked before 我的发表 has come: each answer fills its own tab.
		tabs.getChildAt(1).performClick();
		// Starting now sends both tabs' loads with the second tab already selected.
		controller.start().resume().visible();
		// Each tab's first page holds five posts.
		waitFor(() -> rows(mine) == 5 && rows(joined) == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals(me, posts(mine).get(i).getNewsUserId());
			// The second tab holds only user "1"'s posts, so its answer didn't land in the first
			// tab's list.
			assertEquals("1", posts(joined).get(i).getNewsUserId());
		}
		// More of each: each tab asks its own next page, and its list shows the new rows.
		TestApp.loadMore(joined);
		waitFor(() -> rows(joined) == 7);
		// shown() at 7 proves the list was told about the new rows, not just its adapter.
		assertEquals(7, shown(joined));
		tabs.getChildAt(0).performClick();
		TestApp.loadMore(mine);
		waitFor(() -> rows(mine) == 7);
		assertEquals(7, shown(mine));

		// The comment box opened on a row closes when the tab changes.
		row(mine, 0).findViewById(R.id.commentLayout).performClick();
		// Here the box is sendText's grandparent, not its parent as on the feed tab.
		View box = (View) related.findViewById(R.id.sendText).getParent().getParent();
		assertEquals(View.VISIBLE, box.getVisibility());
		tabs.getChildAt(1).performClick();
		assertEquals(View.GONE, box.getVisibility());

		// A comment sent on 我参与的 redraws that tab's list.
		final boolean[] redrawn = { false };
		((HeaderViewListAdapter) joined.getAdapter()).getWrappedAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		row(joined, 0).findViewById(R.id.commentLayout).performClick();
		((EditText) related.findViewById(R.id.commentEdit)).setText("同去");
		related.findViewById(R.id.sendText).performClick();
		// The send notifies the adapter at once, so no waiting is needed.
		assertTrue(redrawn[0]);
	}

	@Test
	public void postListsStopLoadingWhenTheServerFails() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home("101", "翠苑一区");
		final ListView list = feed(home);
		// 遇见: the page that failed is asked again, not skipped.
		CommunityServer.failing = "fresh/list";
		try {
			TestApp.loadMore(list);
			waitFor(() -> "网络出错...".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			CommunityServer.failing = null;
		}
		TestApp.loadMore(list);
		waitFor(() -> rows(list) > 5);
		// The sixth loaded post is the sixth stored post of community "101", so the failed page
		// was not skipped.
		assertEquals(CommunityServer.data.where("freshes", "communityId", "101").get(5).getString("id"), posts(list).get(5).getNewsId());

		// 我的发表 and a neighbour's posts: the loading view goes, a message says why.
		CommunityServer.failing = "fresh/my";
		try {
			list.getAdapter().getView(1, null, list).findViewById(R.id.relatedImage).performClick();
			final RelatedMeetActivity related = next(home, RelatedMeetActivity.class);
			waitFor(() -> related.findViewById(R.id.lodingLayout).getVisibility() == View.GONE);
			assertEquals("网络出错！", ShadowToast.getTextOfLatestToast());
			// Switches the failing path to the other list's request while still inside the try
			// block.
			CommunityServer.failing = "fresh/whose";
			Intent intent = new Intent().putExtra("personId", "2").putExtra("personName", "李娜");
			final PersonalMeetActivity theirs = Robolectric.buildActivity(PersonalMeetActivity.class, intent).setup().get();
			waitFor(() -> theirs.findViewById(R.id.lodingLayout).getVisibility() == View.GONE);
			// For another user's posts, the failure swaps the loading view for the network page.
			assertEquals(View.VISIBLE, theirs.findViewById(R.id.networkLayout).getVisibility());
		} finally {
			CommunityServer.failing = null;
		}
	}

	@Test
	public void userPageCountsFollowTheirPostsAndActivities() throws Exception {
		signIn("13800000003", "123456");
		IntoActivity home = home("101", "翠苑一区");
		ListView list = feed(home);
		// Tapping the avatar on a post opens its author's page.
		row(list, find(list, "谁家的猫走丢了？在5幢楼下")).findViewById(R.id.personHeadImage).performClick();
		final PersonalPageActivity page = next(home, PersonalPageActivity.class);
		final TextView fans = (TextView) page.findViewById(R.id.fansNum);
		final TextView follow = (TextView) page.findViewById(R.id.attentionText);
		waitFor(() -> "张伟".equals(text(page, R.id.personalName)));
		assertEquals("男", text(page, R.id.sexText));
		assertTrue(((GridView) page.findViewById(R.id.photoGrid)).getAdapter().getCount() > 0);
		// Follow (or unfollow), then back: the follower count follows.
		final int count = Integer.parseInt(fans.getText().toString());
		final String state = follow.getText().toString();
		page.findViewById(R.id.attentionLayout).performClick();
		waitFor(() -> !state.equals(follow.getText().toString()));
		// A label of 关注 means not yet following, so the count rises by one; otherwise it falls by
		// one. For example, a count of 3 becomes 4 after a follow.
		assertEquals(String.valueOf("关注".equals(state) ? count + 1 : count - 1), fans.getText().toString());
		page.findViewById(R.id.attentionLayout).performClick();
		waitFor(() -> state.equals(follow.getText().toString()));
		assertEquals(String.valueOf(count), fans.getText().toString());

		page.findViewById(R.id.messageLayout).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened for the page's user, id "1".
		assertEquals("1", chat.getStringExtra("personId"));
		page.findViewById(R.id.activityLayout).performClick();
		assertEquals("1", next(page, PersonalSociaActivity.class).getIntent().getStringExtra("personId"));
		page.findViewById(R.id.newFreshLayout).performClick();
		final PersonalMeetActivity theirs = next(page, PersonalMeetActivity.class);
		final ListView posts = (ListView) theirs.findViewById(R.id.listView);
		waitFor(() -> find(posts, "谁家的猫走丢了？在5幢楼下") >= 0);
		for (NewsBean post : posts(posts))
			assertEquals("1", post.getNewsUserId());
	}

	@Test
	public void userPageMessageButtonWaitsForTheProfile() throws Exception {
		signIn("13800000001", "123456");
		PersonalPageActivity page;
		CommunityServer.failing = "homepage/info";
		try {
			page = Robolectric.buildActivity(PersonalPageActivity.class, new Intent().putExtra("otherPersonId", "2")).setup().get();
			// Waits until the loading dialog has been dismissed after the failed profile request.
			waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			CommunityServer.failing = null;
		}
		page.findViewById(R.id.messageLayout).performClick();
		// Without a profile, the message button starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void followersOnTheMineTabOpenAChat() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home("101", "翠苑一区");
		home.findViewById(R.id.tabLayout4).performClick();
		final View mineTab = tab(home, MyFragment.class).getView();
		// The expected follower count is taken from the server's follows rows for user "1".
		String followers = String.valueOf(CommunityServer.data.where("follows", "followUserId", "1").size());
		waitFor(() -> followers.equals(((TextView) mineTab.findViewById(R.id.honeyNumber)).getText().toString()));
		assertEquals(String.valueOf(CommunityServer.data.where("freshes", "userId", "1").size()),
				((TextView) mineTab.findViewById(R.id.meetNumber)).getText().toString());

		mineTab.findViewById(R.id.honeyLayout).performClick();
		PersonalFansActivity fansScreen = next(home, PersonalFansActivity.class);
		final ListView fans = (ListView) fansScreen.findViewById(R.id.listView);
		waitFor(() -> rows(fans) > 0);
		int row = -1;
		for (int i = 0; i < rows(fans); i++)
			if ("李娜".equals(((ContactBean) ((HeaderViewListAdapter) fans.getAdapter()).getItem(i + 1)).getContactName()))
				row = i;
		assertTrue(row >= 0);
		fans.performItemClick(null, row + 1, 0);
		Intent chat = shadowOf(fansScreen).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("personId"));
	}

	@Test
	public void fansIgnoreATapOnTheHeaderAndRetryFailedLoads() throws Exception {
		// A prefix of its own keeps these users apart from those of the message tests.
		signIn(MessageJobsTest.withNeighbours("1390230000"), "123456");
		PersonalFansActivity fansScreen = Robolectric.buildActivity(PersonalFansActivity.class).setup().get();
		final ListView fans = (ListView) fansScreen.findViewById(R.id.listView);
		waitFor(() -> rows(fans) == 8);
		// Position 0 is the header; tapping it must start nothing.
		fans.performItemClick(null, 0, 0);
		assertNull(shadowOf(fansScreen).getNextStartedActivity());
		TestApp.retriesAfterFailures(fans, "user/getfollower");
	}

	@Test
	public void searchOpensTheOnlyHitsPage() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home("101", "翠苑一区");
		home.findViewById(R.id.tabLayout2).performClick();
		home.findViewById(R.id.topRightImage).performClick();
		ContactPersonActivity contacts = next(home, ContactPersonActivity.class);
		contacts.findViewById(R.id.topRightImage).performClick();
		final AddContactPersonActivity search = next(contacts, AddContactPersonActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_edit);

		// A partial mobile number matches at least three users, who are shown as a list.
		key.setText("1380000000");
		search.findViewById(R.id.searchBtn).performClick();
		final ListView hits = (ListView) search.findViewById(R.id.listView);
		waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() >= 3);

		// A search with a single hit skips the list and opens that user's page.
		key.setText("李娜");
		search.findViewById(R.id.searchBtn).performClick();
		// peek waits for the start without taking it, so next() can still take it.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		final PersonalPageActivity page = next(search, PersonalPageActivity.class);
		waitFor(() -> "李娜".equals(text(page, R.id.personalName)));
		// Back on the search, a row of the first search opens its own user's page.
		int last = hits.getAdapter().getCount() - 1;
		hits.performItemClick(null, last, last);
		assertEquals(((ContactBean) hits.getAdapter().getItem(last)).getContactId(), shadowOf(search).getNextStartedActivity().getStringExtra("otherPersonId"));
	}

	@Test
	public void aFailedSearchShowsTheNetworkPageUntilTheNextSearch() throws Exception {
		signIn("13800000001", "123456");
		// Built alone with a search key typed, so only the failing search is tested.
		final AddContactPersonActivity search = Robolectric.buildActivity(AddContactPersonActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("1380000000");
		final View network = search.findViewById(R.id.networkLayout), loading = search.findViewById(R.id.lodingLayout);
		CommunityServer.failing = "user/search";
		try {
			search.findViewById(R.id.searchBtn).performClick();
			// A failure hides the loading view and shows the network page.
			waitFor(() -> network.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
		} finally {
			CommunityServer.failing = null;
		}
		// The same search, repeated after the server recovers, must fill the list and hide the
		// network page.
		search.findViewById(R.id.searchBtn).performClick();
		final ListView hits = (ListView) search.findViewById(R.id.listView);
		waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getCount() >= 3);
		assertEquals(View.GONE, network.getVisibility());
	}
}
