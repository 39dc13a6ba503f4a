/*
 * Robolectric tests that drive the home screen, the notice list and detail screens and the repair
 * order screens against a CommunityServer started once for the whole class. Each test starts
 * signed out. Then it opens screens through the TestApp helpers and checks list rows, toasts,
 * popups and started intents. Server failures are injected by naming an endpoint in
 * CommunityServer.failing inside try/finally, so later tests see a working server. The helpers
 * item, spinning and hasComment read the adapters the screens fill, and home() returns only once
 * notices have reached the carousel.
 */
package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.popupWindow;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.signIn;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.fragment.AreaFragment;
import com.renvevan.community.fragment.MeetFragment;
import com.renvevan.community.object.CommentBean;
import com.renvevan.community.object.NoticeBean;
import com.renvevan.community.object.ServiceBean;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndRepairJobsTest {

	/**
	 * The server is static and shared by every test here, so data written by one test, such as
	 * comments, orders and visit counts, is still there for the tests after it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestApp.startServer();
	}

	/**
	 * The signed-in user is kept in MyApplication across tests, so it is cleared here to make each
	 * test start signed out; tests that need an account call signIn themselves.
	 */
	@Before
	public void loggedOut() {
		MyApplication.setUserBean(null);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** The home screen of 翠苑一区, opened as the community chooser opens it. */
	static IntoActivity home() throws Exception {
		// Opens the screen through TestApp.home with the community id and name, the way the
		// community chooser would open it.
		final IntoActivity home = TestApp.home("101", "翠苑一区");
		// Callers may assume the notices have arrived. The test that closes the screen early
		// relies on this call to prove that a fresh screen still gets its notices.
		waitFor(() -> ((ViewFlipper) home.findViewById(R.id.notice_flipper)).getChildCount() > 0);
		return home;
	}

	/** The home screen of 翠苑一区 with its controller, to close it. */
	static ActivityController<IntoActivity> homeScreen() {
		// Unlike home(), this builds the activity itself with a companyId extra and does not wait
		// for anything. setup() runs it up to resumed, and the returned controller lets a test
		// pause, stop and destroy it.
		return Robolectric.buildActivity(IntoActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntoActivity.class)
				.putExtra("id", "101").putExtra("name", "翠苑一区").putExtra("companyId", "11")).setup();
	}

	/**
	 * LoadListView wraps its data adapter in a HeaderViewListAdapter, so the row index here skips
	 * the refresh header. Row 0 is the first data item, which a click reaches at list position 1.
	 */
	static Object item(ListView list, int row) {
		ListAdapter adapter = list.getAdapter();
		return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getItem(row);
	}

	/** Whether a LoadListView's refresh header or load-more footer still shows its spinner. */
	static boolean spinning(ListView list) {
		// Position 0 is taken as the refresh header and the last position as the load-more footer.
		// With three data rows the count is 5 and the footer sits at position 4, so a header or
		// footer spinner left visible means a request is still running.
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(0, null, list).findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE
				|| adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_progressbar)
						.getVisibility() == View.VISIBLE;
	}

	@Test
	public void homeShowsAdCarouselGridPhonesAndRefreshes() throws Exception {
		final IntoActivity first = home();
		// The ad config that the home screen fetched is kept; the next start shows its picture.
		waitFor(() -> first.getFileStreamPath(first.getString(R.string.ad_config)).length() > 0);
		// The second home screen reads the ad config saved by the first one, which is why the ad
		// picture can appear here.
		final IntoActivity home = home();
		final View ad = home.findViewById(R.id.adLayout);
		waitFor(() -> ad.getVisibility() == View.VISIBLE && ((ImageView) home.findViewById(R.id.adImage)).getDrawable() != null);

		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.notice_flipper);
		// The server holds three notices for community 101, one carousel child each.
		assertEquals(3, flipper.getChildCount());
		String shown = ((TextView) flipper.getCurrentView()).getText().toString().trim();
		// A down and an up at the same point make a tap on the flipper. The tap must open the
		// detail of the notice showing at that moment, whose trimmed title was captured just
		// before.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		MoreNoticeDetailActivity detail = next(home, MoreNoticeDetailActivity.class);
		assertEquals(shown, text(detail, R.id.noticeTitle));

		((AbsListView) home.findViewById(R.id.areaGrid)).performItemClick(null, 1, 1);
		assertEquals(AreaGoodsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.wuyeImage).performClick();
		waitFor(() -> popupWindow() != null);
		// The property phone popup lists two numbers from the server.
		assertEquals(2, ((ListView) popup().findViewById(R.id.callListView)).getAdapter().getCount());

		final ListView photos = StartJobTest.tabList(home, AreaFragment.class);
		waitFor(() -> rows(photos) >= 2);
		// The old wrapped adapter is kept because a finished refresh is detected by a different
		// adapter instance, not by the row count, which can stay the same.
		final ListAdapter before = ((HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter();
		TestApp.pull(photos);
		waitFor(() -> ((HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter() != before && rows(photos) >= 2);
	}

	@Test
	public void homePhotosPullAndLoadAgainAfterAFailure() throws Exception {
		final ListView photos = StartJobTest.tabList(home(), AreaFragment.class);
		waitFor(() -> rows(photos) >= 2);
		final ListAdapter before = ((HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter();
		try {
			// While this is set, the server fails the photo recommendation requests. The spinners
			// must still stop after the failed pull and the failed load-more.
			CommunityServer.failing = "fresh/recommend";
			TestApp.pull(photos);
			waitFor(() -> !spinning(photos));
			TestApp.loadMore(photos);
			waitFor(() -> !spinning(photos));
		} finally {
			// This is reset in finally because the server is shared, and a leftover failure would
			// break every later test.
			CommunityServer.failing = null;
		}
		TestApp.pull(photos);
		waitFor(() -> ((HeaderViewListAdapter) photos.getAdapter()).getWrappedAdapter() != before && rows(photos) >= 2);
		TestApp.loadMore(photos);
		// After the refresh has succeeded, a load-more that finds no further photos ends with this
		// toast.
		waitFor(() -> ShadowToast.showedToast("抱歉，只有这么多了"));
	}

	@Test
	public void homeClosedBeforeItsAnswersDropsThem() throws Exception {
		ActivityController<IntoActivity> screen;
		final ListView photos;
		try {
			CommunityServer.failing = "getNoticeList"; // no notices held: a pull asks for them again
			screen = homeScreen();
			photos = StartJobTest.tabList(screen.get(), AreaFragment.class);
			final ListView posts = StartJobTest.tabList(screen.get(), MeetFragment.class);
			final IntoActivity home = screen.get();
			// All three loads must have finished before the server lock is taken below. Otherwise
			// their answers would also be held back.
			waitFor(() -> rows(photos) >= 2 && rows(posts) >= 2 && home.getFileStreamPath(home.getString(R.string.ad_config)).length() > 0);
		} finally {
			CommunityServer.failing = null;
		}
		// The notice request failed, so the carousel is empty. That makes the pull below ask for
		// notices again.
		assertEquals(0, ((ViewFlipper) screen.get().findViewById(R.id.notice_flipper)).getChildCount());
		// While this thread holds the monitor on CommunityServer.data, the answers to the pull and
		// to the phone popup's request cannot arrive. They reach the screen only after it has been
		// destroyed, and the screen must not crash on them.
		synchronized (CommunityServer.data) { // the server holds its answers until the screen is closed
			TestApp.pull(photos);
			screen.get().findViewById(R.id.wuyeImage).performClick();
			screen.pause().stop().destroy();
		}
		home(); // opened again, it shows the notices; the closed one's answers came first
	}

	@Test
	public void homeClosedStopsItsNoticeCarousel() throws Exception {
		// Threads alive before the screen exists are set aside, so only the carousel's timer is
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<IntoActivity> screen = homeScreen();
		final ViewFlipper flipper = (ViewFlipper) screen.get().findViewById(R.id.notice_flipper);
		waitFor(() -> flipper.getChildCount() == 3);
		final List<Thread> timers = new ArrayList<Thread>();
		// java.util.Timer names its thread "Timer-" followed by a number, so new threads with that
		// prefix are timers this screen started.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Timer-") && !before.contains(thread))
				timers.add(thread);
		assertEquals(1, timers.size());
		screen.pause().stop().destroy();
		// Destroying the screen must cancel its timer, or the thread would keep running after the
		// screen has closed.
		waitFor(() -> !timers.get(0).isAlive());
	}

	@Test
	public void noticesInFourTabsLoadMoreAndCountVisits() throws Exception {
		IntoActivity home = home();
		home.findViewById(R.id.buttomLayout).performClick();
		final MoreNoticeActivity notices = next(home, MoreNoticeActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.listView);
		// The first tab holds three notices, and the water cut notice comes first.
		waitFor(() -> rows(list) == 3 && "停水通知".equals(((NoticeBean) item(list, 0)).getNoticeTitle()));
		RadioGroup tabs = (RadioGroup) notices.findViewById(R.id.subHead_content);
		// Index 0 is left empty because the loop starts at the second tab. Each entry is the first
		// title expected in the tab with that index.
		String[] firstTitles = { "", "小区新增充电桩", "社区医院冬季义诊", "水管防冻" };
		for (int tab = 1; tab < 4; tab++) {
			tabs.getChildAt(tab).performClick();
			final String title = firstTitles[tab];
			waitFor(() -> rows(list) > 0 && title.equals(((NoticeBean) item(list, 0)).getNoticeTitle()));
		}
		// 小贴士 has eleven notices: ten a page, the eleventh comes with load-more.
		assertEquals(10, rows(list));
		TestApp.loadMore(list);
		waitFor(() -> rows(list) == 11);

		final NoticeBean notice = (NoticeBean) item(list, 0);
		// The visit count arrives as a string, so it is parsed to compare numbers.
		final int visits = Integer.parseInt(notice.getNoticeLookNum());
		// Position 1 is data row 0, the notice whose visits were just read.
		list.performItemClick(null, 1, 1);
		next(notices, MoreNoticeDetailActivity.class);
		// The server's own record must show the visit counted once.
		waitFor(() -> Integer.parseInt(CommunityServer.data.find("notices", "id", notice.getNoticeId()).getString("visits")) == visits + 1);
		TestApp.pull(list);
		// The count the list shows comes from the server, so only a refresh brings the new number.
		waitFor(() -> Integer.parseInt(((NoticeBean) item(list, 0)).getNoticeLookNum()) == visits + 1);
	}

	@Test
	public void noticesPullAndLoadAgainAfterAFailure() throws Exception {
		IntoActivity home = home();
		home.findViewById(R.id.buttomLayout).performClick();
		MoreNoticeActivity notices = next(home, MoreNoticeActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 3);
		((RadioGroup) notices.findViewById(R.id.subHead_content)).getChildAt(3).performClick();
		// The fourth tab's first page holds ten notices.
		waitFor(() -> rows(list) == 10);
		final View network = notices.findViewById(R.id.networkLayout);
		try {
			CommunityServer.failing = "getNoticeList";
			TestApp.pull(list);
			waitFor(() -> !spinning(list));
			TestApp.loadMore(list);
			// A failed load-more shows the network error layout once its spinner stops.
			waitFor(() -> !spinning(list) && network.getVisibility() == View.VISIBLE);
		} finally {
			CommunityServer.failing = null;
		}
		TestApp.loadMore(list); // the page that failed, not the one after it
		// Eleven rows mean the second page arrived, and the error layout is hidden again after a
		// success.
		waitFor(() -> rows(list) == 11 && network.getVisibility() == View.GONE);
	}

	@Test
	public void noticesOfAnEmptyTabShowNoneOfTheLastTab() throws Exception {
		// Community 201 has one notice in the first tab and none in the headline tab.
		IntoActivity home = TestApp.home("201", "海曙新村");
		home.findViewById(R.id.buttomLayout).performClick();
		MoreNoticeActivity notices = next(home, MoreNoticeActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1);
		((RadioGroup) notices.findViewById(R.id.subHead_content)).getChildAt(1).performClick(); // 头条: none
		waitFor(() -> rows(list) == 0);
		// With no rows, position 1 is no notice. The click must open nothing, so rows kept from
		// the previous tab must not be used.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(notices).getNextStartedActivity());
	}

	@Test
	public void noticeCommentNeedsLoginAndTextThenIsKept() throws Exception {
		IntoActivity home = home();
		home.findViewById(R.id.buttomLayout).performClick();
		final MoreNoticeActivity notices = next(home, MoreNoticeActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		list.performItemClick(null, 1, 1);
		// The intent is peeked, not taken, so the same notice can be opened again later. next()
		// then takes it.
		Intent opened = shadowOf(notices).peekNextStartedActivity();
		MoreNoticeDetailActivity detail = next(notices, MoreNoticeDetailActivity.class);
		EditText edit = (EditText) detail.findViewById(R.id.commentEdit);
		View send = detail.findViewById(R.id.sendImage);
		// The send button stays hidden while the comment field is empty.
		assertEquals(View.GONE, send.getVisibility());

		String text = "停水期间请多备些水 " + System.nanoTime();
		edit.setText(text);
		send.performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(detail, LoginActivity.class);

		signIn("13800000002", "123456");
		// The text is set again after signing in. The send button must then be visible, since
		// there is now both text and a user.
		edit.setText(text);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		assertEquals(View.GONE, send.getVisibility()); // the field is emptied: nothing more can be sent
		final ListView comments = (ListView) detail.findViewById(R.id.listView);
		// The nanoTime suffix makes the text unique. The shared server keeps earlier comments, so
		// finding this exact text proves the new one was added.
		waitFor(() -> comments.getAdapter() != null && hasComment(comments, text));

		// The server kept it: the notice opened again shows the comment with its author.
		final ListView again = (ListView) Robolectric.buildActivity(MoreNoticeDetailActivity.class, opened).setup().get()
				.findViewById(R.id.listView);
		waitFor(() -> again.getAdapter() != null && hasComment(again, text));
	}

	@Test
	public void noticeCommentThatFailsFreesTheScreen() throws Exception {
		IntoActivity home = home();
		home.findViewById(R.id.buttomLayout).performClick();
		MoreNoticeActivity notices = next(home, MoreNoticeActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		list.performItemClick(null, 1, 1);
		MoreNoticeDetailActivity detail = next(notices, MoreNoticeDetailActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()); // its comments came
		// This dialog is the screen's loading dialog. The comment send is expected to show the
		// same instance again.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		signIn("13800000002", "123456");
		((EditText) detail.findViewById(R.id.commentEdit)).setText("停水几点结束？");
		// The dialog's shown count is taken now. Showing it again for the send raises the count,
		// and the test then needs the dialog hidden again after the failure.
		final int shown = Collections.frequency(ShadowDialog.getShownDialogs(), dialog);
		try {
			CommunityServer.failing = "addCommunityNoticeComment";
			detail.findViewById(R.id.sendImage).performClick();
			waitFor(() -> Collections.frequency(ShadowDialog.getShownDialogs(), dialog) > shown && !dialog.isShowing());
		} finally {
			CommunityServer.failing = null;
		}
	}

	/**
	 * Reads positions straight from getAdapter, so this list is taken to have no header. A match
	 * needs both the text and the author name the signed-in account posts under. An empty adapter
	 * gives false.
	 */
	static boolean hasComment(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CommentBean comment = (CommentBean) list.getAdapter().getItem(i);
			if (text.equals(comment.getCommentContent()) && "李娜".equals(comment.getCommentName()))
				return true;
		}
		return false;
	}

	@Test
	public void repairNeedsLoginAndCertification() throws Exception {
		IntoActivity home = home();
		home.findViewById(R.id.baoxiuImage).performClick();
		// The repair button checks sign-in first and opens the login screen.
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(home, LoginActivity.class);

		// This account is signed in but not certified, so the second check sends the user to
		// certification instead.
		signIn("13800000003", "123456");
		home.findViewById(R.id.baoxiuImage).performClick();
		assertEquals("亲，您还没通过认证哦！", ShadowToast.getTextOfLatestToast());
		next(home, CertificationActivity.class);
	}

	@Test
	public void certifiedUserOrdersRepairThatHeadsHistory() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home();
		home.findViewById(R.id.baoxiuImage).performClick();
		final AreaServiceActivity repair = next(home, AreaServiceActivity.class);
		// The number of orders this user already has is recorded. The assertion below then proves
		// that choosing options alone sends no order.
		int orders = CommunityServer.data.where("repairOrders", "userId", "1").size();
		repair.findViewById(R.id.submitBtn).performClick(); // nothing chosen yet: nothing is sent

		repair.findViewById(R.id.chooseServiceLayout).performClick();
		waitFor(() -> popupWindow() != null);
		((ListView) popup().findViewById(R.id.serviceListView)).performItemClick(null, 1, 1);
		repair.findViewById(R.id.chooseRoomLayout).performClick();
		waitFor(() -> popup().findViewById(R.id.roomGrid) != null);
		((AbsListView) popup().findViewById(R.id.roomGrid)).performItemClick(null, 0, 0);
		repair.findViewById(R.id.chooseDateLayout).performClick();
		popup().findViewById(R.id.okImage).performClick();
		// The chosen building, unit and room are shown separated by spaces.
		assertEquals("1幢 1单元 101房", text(repair, R.id.serviceRoomText));
		assertEquals(orders, CommunityServer.data.where("repairOrders", "userId", "1").size());

		String text = "厨房窗户把手松了 " + System.nanoTime();
		((EditText) repair.findViewById(R.id.serviceContentEdit)).setText(text);
		repair.findViewById(R.id.submitBtn).performClick();
		final ListView history = (ListView) repair.findViewById(R.id.historyListView);
		// The new order heads the history with the chosen service's title and state "4".
		waitFor(() -> rows(history) > 0 && "门窗维修".equals(((ServiceBean) item(history, 0)).getServiceTitle())
				&& "4".equals(((ServiceBean) item(history, 0)).getServiceState()));
		assertTrue(ShadowToast.showedToast("预约服务成功啦！"));
		history.performItemClick(null, 1, 1);
		final AreaServiceDetailActivity detail = next(repair, AreaServiceDetailActivity.class);
		waitFor(() -> text.equals(text(detail, R.id.serviceContent)));
		// The detail address joins the community name and the room with no spaces, unlike the
		// chooser text above.
		assertEquals("翠苑一区1幢1单元101", text(detail, R.id.serviceAddress));
	}

	@Test
	public void repairHistoryHeaderTapAndFailedLoadsKeepTheScreen() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home();
		home.findViewById(R.id.baoxiuImage).performClick();
		AreaServiceActivity repair = next(home, AreaServiceActivity.class);
		((RadioGroup) repair.findViewById(R.id.subHead_content)).getChildAt(1).performClick();
		final ListView history = (ListView) repair.findViewById(R.id.historyListView);
		waitFor(() -> rows(history) > 0);
		history.performItemClick(null, 0, 0); // the pull-to-refresh header
		// Clicking the refresh header at position 0 must not open any order.
		assertNull(shadowOf(repair).getNextStartedActivity());
		final View network = repair.findViewById(R.id.networkLayout);
		try {
			CommunityServer.failing = "getHistoryServiceOrderList";
			TestApp.pull(history);
			// A failed refresh shows the network error layout once its spinner stops. The
			// load-more that follows must also stop spinning.
			waitFor(() -> !spinning(history) && network.getVisibility() == View.VISIBLE);
			TestApp.loadMore(history);
			waitFor(() -> !spinning(history));
		} finally {
			CommunityServer.failing = null;
		}
		TestApp.pull(history);
		// A successful pull hides the error layout and fills the list again.
		waitFor(() -> network.getVisibility() == View.GONE && rows(history) > 0);
	}

	@Test
	public void repairDetailShowsProgressKeepsRatingAndCalls() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home();
		home.findViewById(R.id.baoxiuImage).performClick();
		AreaServiceActivity repair = next(home, AreaServiceActivity.class);
		((RadioGroup) repair.findViewById(R.id.subHead_content)).getChildAt(1).performClick();
		final ListView history = (ListView) repair.findViewById(R.id.historyListView);
		waitFor(() -> rows(history) > 0);
		int row = 0;
		// Searches the data rows for order id "1". If that order were missing, item would run past
		// the end of the list and throw.
		while (!"1".equals(((ServiceBean) item(history, row)).getServiceId()))
			row++;
		// One is added to the row because list position 0 is the refresh header.
		history.performItemClick(null, row + 1, row + 1);
		// The intent is peeked so this order can be reopened after the rating is sent.
		Intent opened = shadowOf(repair).peekNextStartedActivity();
		final AreaServiceDetailActivity detail = next(repair, AreaServiceDetailActivity.class);
		waitFor(() -> "王师傅".equals(text(detail, R.id.servicePerson)) && text(detail, R.id.phoneNumber).length() > 0);
		assertEquals("已更换水龙头阀芯，不再漏水", text(detail, R.id.serviceResult));
		// The bottom layout holding the call button is shown for this order.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.buttomLayout).getVisibility());

		detail.findViewById(R.id.callImage).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88886666", call.getDataString());

		// One rating option is picked and the rating is sent. On success the screen shows its
		// toast and finishes.
		detail.findViewById(R.id.button2).performClick();
		detail.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals("提交评论成功！", ShadowToast.getTextOfLatestToast());
		final Activity reopened = Robolectric.buildActivity(AreaServiceDetailActivity.class, opened).setup().get();
		// Reopened from the same intent, the screen shows the saved rating as read-only text and
		// hides the rating layout, so the rating cannot be sent twice.
		waitFor(() -> reopened.findViewById(R.id.button4).getVisibility() == View.VISIBLE);
		assertEquals("一般", text(reopened, R.id.button4));
		assertEquals(View.GONE, reopened.findViewById(R.id.appraiseLayout1).getVisibility());
	}
}
