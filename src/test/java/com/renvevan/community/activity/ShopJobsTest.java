/*
 * Robolectric tests drive the goods, city-service, shop and house-trading screens against a server
 * started once per class, checking list contents, paging, failed load-more, detail screens with
 * photo galleries, dialing and login checks. The helpers share state through CommunityServer.data
 * and CommunityServer.failing. Holding the lock on CommunityServer.data is how the tests hold back
 * the server's answers, so a screen can be acted on before its response arrives. Rows a test adds
 * or a route it fails are always undone in a finally block, because the server and its data
 * outlive each test.
 */
package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.loadMore;
import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.popupWindow;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.adapter.SurroundLifeListAdapter;
import com.renvevan.community.adapter.TradingOtherListAdapter;
import com.renvevan.community.fragment.AreaFragment;
import com.renvevan.community.object.ShopsBean;
import com.renvevan.community.object.TradingBean;
import com.renvevan.community.util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	/**
	 * Started once for the class, so data changed by one test is still there for the next unless
	 * that test undoes it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestApp.startServer();
	}

	@Before
	public void loggedOut() {
		// Each test starts signed out; tests that need a user call TestApp.signIn themselves.
		MyApplication.setUserBean(null);
	}

	/** The home screen of 翠苑一区 (杭州) as the start leaves it; taps the community tab's grid item. */
	static IntoActivity home(int gridItem) throws Exception {
		IntoActivity home = TestApp.home("101", "翠苑一区");
		// The cityId preference is written before the grid tap, so the screen opened by the tap
		// already finds it stored.
		new PreferenceUtil(home).savePreferenceStr(home.getString(R.string.cityId), "1");
		GridView grid = (GridView) tab(home, AreaFragment.class).getView().findViewById(R.id.areaGrid);
		// The grid's position and id are both the item's index; no row view is passed.
		grid.performItemClick(null, gridItem, gridItem);
		return home;
	}

	/** Adds n copies of a row of the server's table (a second page); drop() takes them away again. */
	static List<JSONObject> copies(String table, String id, int n) throws Exception {
		// Returns exactly what insert gave back, so drop can later remove those entries from the
		// table.
		List<JSONObject> added = new ArrayList<JSONObject>();
		// The lock keeps the server from answering while the table is half filled.
		synchronized (CommunityServer.data) {
			for (int i = 0; i < n; i++)
				added.add(CommunityServer.data.insert(table, new JSONObject(CommunityServer.data.find(table, "id", id).toString())));
		}
		return added;
	}

	static void drop(String table, List<JSONObject> rows) {
		// Locked like copies, so a request being answered never sees the table mid-removal.
		synchronized (CommunityServer.data) {
			CommunityServer.data.table(table).removeAll(rows);
		}
	}

	/** The hint of a LoadListView's load-more footer: 查看更多, 正在加载... or 已经全部加载. */
	static String footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The last adapter position is the load-more footer, so a fresh view built for it carries
		// the current hint.
		return shown(adapter.getView(adapter.getCount() - 1, null, list), R.id.xlistview_footer_hint_textview);
	}

	/** The list of the others' offers in a trading list's own footer (before its load-more footer). */
	static ListView others(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		// In a trading list the second-to-last position is the list's own footer, which holds the
		// nested list of other offers; the last is the load-more footer.
		return (ListView) adapter.getView(adapter.getCount() - 2, null, list).findViewById(id);
	}

	static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The device's network on or off, as WebUtil.isConnected sees it. */
	static void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what reads as offline; a connected Wi-Fi info reads as online.
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** A load-more that fails (a server error, then no network) stops loading and keeps its page; then one that goes through. */
	static void loadMoreFailsThenLoads(ListView list, String route) throws Exception {
		// With this route failing, the load-more gets a server error and the footer must go back
		// to 查看更多 rather than stay on 正在加载....
		CommunityServer.failing = route;
		try {
			loadMore(list);
			waitFor(() -> "查看更多".equals(footer(list)));
		} finally {
			// Cleared in finally, so a failed wait does not leave the route failing for later
			// tests.
			CommunityServer.failing = null;
		}
		online(false);
		try {
			loadMore(list);
			// Checked without waiting: with no network the load-more gives up at once and the hint
			// is already back.
			assertEquals("查看更多", footer(list));
		} finally {
			// Restored in finally, so later tests are not left offline.
			online(true);
		}
		// The third try is not awaited here; callers wait for the row count or footer they expect.
		loadMore(list);
	}

	/** Opens a detail screen whose photo list comes when the network is gone, so the first photo, shown first, is not loaded. */
	static <T extends Activity> T openOffline(Activity from, Class<T> type) {
		// While the lock is held the detail's request cannot be answered, so the network is off
		// before the photo list arrives; leaving the block lets the answer through.
		synchronized (CommunityServer.data) {
			T detail = next(from, type);
			online(false);
			return detail;
		}
	}

	/** Back on line, the user goes to the second photo before the first is loaded: each goes to its own place. */
	static void secondPhotoFirst(Gallery gallery) throws Exception {
		waitFor(() -> gallery.getAdapter() != null);
		// 200 ms lets the first photo's download be tried and fail while still offline.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		online(true);
		// The second photo is chosen before the first has loaded; it must load on its own and
		// leave position 0 empty.
		gallery.setSelection(1);
		waitFor(() -> gallery.getAdapter().getItem(1) != null);
		assertNull(gallery.getAdapter().getItem(0));
		ImageView first = (ImageView) gallery.getAdapter().getView(0, null, gallery); // 还没下载：默认图片
		// A position whose photo has not arrived shows the default_photo resource, not another
		// photo.
		assertEquals(R.drawable.default_photo, shadowOf(first.getDrawable()).getCreatedFromResId());
		gallery.setSelection(0);
		// Choosing the first photo again retries it now that the network is back.
		waitFor(() -> gallery.getAdapter().getItem(0) != null);
	}

	/** Leaving a detail screen while its request is still out closes its progress dialog with it. */
	static void leaveWhileLoading(Class<? extends Activity> type, Intent intent) throws Exception {
		// Kept so the wait below can tell the new screen's dialog from one left by earlier steps.
		final Dialog before = ShadowDialog.getLatestDialog();
		synchronized (CommunityServer.data) {
			// Built under the lock, so the screen's request stays unanswered and its progress
			// dialog stays up until the screen is destroyed.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
			screen.pause().stop().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** A row that showed a photo, bound again to an item without one, shows the placeholder, not the other item's photo. */
	static void photoNotKept(ListAdapter adapter, int withPhoto, int without, int imageId, int placeholder) throws Exception {
		View row = adapter.getView(withPhoto, null, null);
		final ImageView image = (ImageView) row.findViewById(imageId);
		// Waits until the row shows a downloaded photo instead of the placeholder, so the rebind
		// below starts from a real photo.
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder);
		// The same row view is passed as convertView for the item without a photo; its image must
		// drop back to the placeholder.
		adapter.getView(without, row, null);
		assertEquals(placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void goodsListDetailGalleryBigPhotoAndDial() throws Exception {
		// Grid position 1 opens the goods list.
		final AreaGoodsActivity goods = next(home(1), AreaGoodsActivity.class);
		final ListView list = (ListView) goods.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		// Adapter positions are offset by the pull-to-refresh header, so the two goods sit at
		// positions 1 and 2.
		assertEquals(2, rows(list));
		list.performItemClick(null, 0, 0); // 下拉刷新的头部：什么也不打开
		list.performItemClick(null, 1, 1);
		// The tap at position 1 opens the detail; openOffline turns the network off before its
		// photos come.
		final AreaGoodsDetailActivity detail = openOffline(goods, AreaGoodsDetailActivity.class);
		assertEquals("有机大米 5kg", text(detail, R.id.goodsTitle));
		assertEquals("￥59.9", text(detail, R.id.goodsMoney));
		final Gallery gallery = (Gallery) detail.findViewById(R.id.photoGallery);
		secondPhotoFirst(gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 1, 1);
		final ShowBigPhotoActivity big = next(detail, ShowBigPhotoActivity.class);
		waitFor(() -> big.findViewById(R.id.photoContainer).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.telPhoneText).performClick();
		// Dialing uses ACTION_CALL with a tel: URI built from the shown phone number.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-88880188", dial.getDataString());
		// 分享：商品的链接交给分享（替身不发送）
		detail.findViewById(R.id.topRightImage).performClick();
		// Reopening the same intent under the lock checks that leaving early closes the progress
		// dialog.
		leaveWhileLoading(AreaGoodsDetailActivity.class, detail.getIntent());
	}

	@Test
	public void goodsLoadMoreThatFailsLoadsItsPageLater() throws Exception {
		List<JSONObject> added = copies("goods", "3", 7); // 9 件商品：两页
		try {
			final ListView list = (ListView) next(home(1), AreaGoodsActivity.class).findViewById(R.id.listView);
			// The first page holds eight goods, so the ninth can only come from the second page.
			waitFor(() -> rows(list) == 8);
			loadMoreFailsThenLoads(list, "getCommunityShopGoodsList");
			waitFor(() -> rows(list) == 9);
		} finally {
			// Dropped in finally so other tests see the original goods rows.
			drop("goods", added);
		}
	}

	@Test
	public void servicesOfTheCityDetailWithPhotosAndDial() throws Exception {
		// Grid position 6 opens the city's service list.
		final BeenhiveServiceActivity services = next(home(6), BeenhiveServiceActivity.class);
		final ListView list = (ListView) services.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(2, rows(list));
		loadMoreFailsThenLoads(list, "service/list");
		// The services fit on one page, so the retried load-more ends with the footer saying
		// everything is loaded.
		waitFor(() -> "已经全部加载".equals(footer(list)));
		list.performItemClick(null, 1, 1);
		final BeenhiveServiceDetailActivity detail = openOffline(services, BeenhiveServiceDetailActivity.class);
		final Gallery gallery = (Gallery) detail.findViewById(R.id.photoGallery);
		secondPhotoFirst(gallery);
		assertEquals("家电清洗", text(detail, R.id.goodsTitle));
		assertEquals("￥120", text(detail, R.id.goodsMoney));
		assertEquals(2, gallery.getAdapter().getCount());
		detail.findViewById(R.id.telPhoneText).performClick();
		assertEquals("tel:0571-86660003", shadowOf(detail).getNextStartedActivity().getDataString());
		leaveWhileLoading(BeenhiveServiceDetailActivity.class, detail.getIntent());
	}

	static String row(ListView list, int position, int id) {
		// Builds a fresh view with no convertView for the position, so the text is what the
		// adapter binds there now.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void shopsByTypeDetailFollowBloodCommentAndCall() throws Exception {
		// Follow, blood voting and comments below need a signed-in user.
		TestApp.signIn("13800000001", "123456");
		final SurroundLifeActivity shops = next(home(4), SurroundLifeActivity.class);
		final ListView list = (ListView) shops.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(3, rows(list));
		// Three shops fill positions 1 to 3; the shop at 3 is shown in the farthest distance band.
		assertEquals("2公里以上", row(list, 3, R.id.distanceText));
		list.performItemClick(null, 0, 0); // 下拉刷新的头部：什么也不打开
		// Row 1 has a photo and row 3 does not; the tupian placeholder must replace row 1's photo
		// on rebind.
		photoNotKept(list.getAdapter(), 1, 3, R.id.itemImage, R.drawable.tupian);
		ShopsBean unknown = new ShopsBean(); // 没有距离的商家（服务端的 null）
		// The literal string "null" stands for a distance the server left empty.
		unknown.setShopDistance("null");
		ListAdapter two = new SurroundLifeListAdapter(shops, Arrays.asList((ShopsBean) list.getAdapter().getItem(1), unknown));
		// Position 0's view is reused for position 1, so an empty distance proves the earlier
		// shop's distance text was cleared.
		assertEquals("", shown(two.getView(1, two.getView(0, null, null), null), R.id.distanceText));
		loadMoreFailsThenLoads(list, "getShopList");
		// The shops fit on one page, so the retried load-more ends with everything loaded.
		waitFor(() -> "已经全部加载".equals(footer(list)));
		shops.findViewById(R.id.upAndDownImage).performClick();
		waitFor(() -> popupWindow() != null);
		ListView types = (ListView) popup().findViewById(R.id.listView);
		// Choosing the second type in the popup narrows the list to the single shop of that type.
		types.performItemClick(null, 1, 1);
		waitFor(() -> rows(list) == 1);
		assertEquals("张记小馆", row(list, 1, R.id.shopNameText));
		assertEquals("1公里以内", row(list, 1, R.id.distanceText));
		list.performItemClick(null, 1, 1);
		final SurroundLifeDetailActivity detail = next(shops, SurroundLifeDetailActivity.class);
		final ListView comments = (ListView) detail.findViewById(R.id.listView);
		waitFor(() -> comments.getAdapter() != null);
		// The comment count before sending, so the new comment can be counted exactly.
		final int before = rows(comments);
		// The blood text before voting, to see it change after a successful vote.
		String blood = text(detail, R.id.bloodProgress);

		detail.findViewById(R.id.attentionImage).performClick();
		waitFor(() -> popup().findViewById(R.id.attentionText) != null);
		// Following answers with a popup rather than a toast.
		assertEquals("关注成功", ((TextView) popup().findViewById(R.id.attentionText)).getText().toString());
		detail.findViewById(R.id.addBloodImage).performClick();
		waitFor(() -> "加血成功".equals(ShadowToast.getTextOfLatestToast()));
		// Waits for the server's new value to reach the screen, not just for the toast.
		waitFor(() -> !blood.equals(text(detail, R.id.bloodProgress)));
		detail.findViewById(R.id.cutBloodImage).performClick();
		// A second vote by the same user, this time down, is refused with a toast.
		waitFor(() -> "您已经为该商家投过票了".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.commentEdit)).setText("菜上得很快");
		detail.findViewById(R.id.sendBtn).performClick();
		// One more row means the sent comment came back from the server.
		waitFor(() -> rows(comments) == before + 1);
		detail.findViewById(R.id.callImage).performClick();
		assertEquals("tel:0571-87770001", shadowOf(detail).getNextStartedActivity().getDataString());
		// The call tap is also counted on the server, raising the shop's phoneCount to "1".
		waitFor(() -> "1".equals(CommunityServer.data.find("shops", "id", "1").getString("phoneCount")));

		// 重新打开：评论和生命值已保存，关注的商家在“我的”里
		final SurroundLifeDetailActivity again = Robolectric.buildActivity(SurroundLifeDetailActivity.class, detail.getIntent()).setup().get();
		final ListView kept = (ListView) again.findViewById(R.id.listView);
		// A new screen from the same intent reads the saved comment and blood back from the
		// server.
		waitFor(() -> rows(kept) == before + 1);
		// The newest comment is at position 0 of the comment list.
		assertEquals("菜上得很快", row(kept, 0, R.id.commentContentText));
		assertEquals(text(detail, R.id.bloodProgress), text(again, R.id.bloodProgress));
		// The shops list's top-right button opens the user's own followed shops.
		shops.findViewById(R.id.topRightImage).performClick();
		final SurroundLifeMyActivity mine = next(shops, SurroundLifeMyActivity.class);
		final ListView favs = (ListView) mine.findViewById(R.id.listView);
		waitFor(() -> rows(favs) > 0);
		// The followed shop shows up at position 1 of the followed list.
		assertEquals("张记小馆", row(favs, 1, R.id.shopNameText));
	}

	@Test
	public void aCommentRowBoundAgainShowsNoEarlierText() throws Exception {
		TestApp.signIn("13800000001", "123456");
		// A detail opened directly, without the list, needs only the shop id and its distance.
		Intent intent = new Intent().putExtra("shopId", "1").putExtra("shopDistance", "500");
		final SurroundLifeDetailActivity detail = Robolectric.buildActivity(SurroundLifeDetailActivity.class, intent).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.listView);
		waitFor(() -> comments.getAdapter() != null);
		final int before = rows(comments);
		// A comment that reads "null", in a row that showed an earlier comment.
		((EditText) detail.findViewById(R.id.commentEdit)).setText("null");
		detail.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> rows(comments) == before + 1);
		// A view built for position 1 holds an earlier comment's text before being reused for the
		// new one.
		View reused = comments.getAdapter().getView(1, null, comments);
		// The new comment sits at position 0; its text "null" must show as empty rather than keep
		// the earlier comment's text.
		assertEquals("", ((TextView) comments.getAdapter().getView(0, reused, comments).findViewById(R.id.commentContentText)).getText().toString());
	}

	@Test
	public void shopActionsNeedLoginAndAComment() throws Exception {
		// Opened while signed out, so the follow tap below must be refused.
		Intent intent = new Intent().putExtra("shopId", "2").putExtra("shopDistance", "1500");
		final SurroundLifeDetailActivity detail = Robolectric.buildActivity(SurroundLifeDetailActivity.class, intent).setup().get();
		// Waits until the shop's answer has filled the name, so the taps act on a loaded screen.
		waitFor(() -> text(detail, R.id.shopNameText).length() > 0);
		detail.findViewById(R.id.attentionImage).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(detail, LoginActivity.class);
		// The refused follow reached the server with nothing: no favorite row exists for this
		// shop.
		assertEquals(0, CommunityServer.data.where("shopFavs", "shopId", "2").size());
		SurroundLifeActivity shops = Robolectric.buildActivity(SurroundLifeActivity.class).setup().get();
		// The shops list's own button for followed shops asks for login as well.
		shops.findViewById(R.id.topRightImage).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(shops, LoginActivity.class);

		// Signed in now, so the remaining failure can only come from the empty comment box.
		TestApp.signIn("13800000002", "123456");
		int comments = CommunityServer.data.where("shopComments", "shopId", "2").size();
		detail.findViewById(R.id.sendBtn).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// One second gives any request time to reach the server before the count is compared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(comments, CommunityServer.data.where("shopComments", "shopId", "2").size());
	}

	@Test
	public void tradingTabsFooterDetailPhotosAndDial() throws Exception {
		// Grid position 5 opens house trading, whose rent and sale tabs each have their own list.
		final RoomTradingActivity trading = next(home(5), RoomTradingActivity.class);
		final ListView rent = (ListView) trading.findViewById(R.id.listView1);
		// Both the rent rows and the other offers in its footer come from separate answers, so
		// both are awaited.
		waitFor(() -> rows(rent) > 0 && rows(others(rent, R.id.bottomListView1)) > 0);
		final ListView otherRent = others(rent, R.id.bottomListView1);
		assertEquals(2, rows(rent));
		assertEquals("翠苑一区单间出租", row(otherRent, 0, R.id.tradingTitle));
		rent.performItemClick(null, 0, 0); // 下拉刷新的头部：什么也不打开
		// Rent row 1 has a photo and row 2 does not; default_photo must replace it on rebind.
		photoNotKept(rent.getAdapter(), 1, 2, R.id.tradingImage, R.drawable.default_photo);
		List<TradingBean> beans = Arrays.asList((TradingBean) rent.getAdapter().getItem(1), (TradingBean) rent.getAdapter().getItem(2));
		// The other offers' adapter is checked the same way, fed with the same two rent beans.
		photoNotKept(new TradingOtherListAdapter(trading, beans), 0, 1, R.id.tradingImage, R.drawable.default_photo);
		((RadioGroup) trading.findViewById(R.id.subHead_content)).check(1);
		final ListView sale = (ListView) trading.findViewById(R.id.listView2);
		// Switching to the sale tab loads its list and its footer's other offers.
		waitFor(() -> rows(sale) > 0 && rows(others(sale, R.id.bottomListView2)) > 0);
		final ListView otherSale = others(sale, R.id.bottomListView2);
		// The sale footer's parent is not a child of the rent list, so each tab owns its own
		// footer.
		assertEquals(-1, rent.indexOfChild((View) otherSale.getParent())); // 出售列表的尾布局是它自己的
		sale.performItemClick(null, 0, 0);
		assertEquals("1幢两室出售", row(sale, 1, R.id.tradingTitle));
		assertEquals("翠苑一区三室急售", row(otherSale, 0, R.id.tradingTitle));
		otherSale.performItemClick(null, 0, 0);
		// Tapping an entry in the other offers opens its trading detail.
		assertEquals("翠苑一区三室急售", text(next(trading, RoomTradingDetailActivity.class), R.id.roomTitle));

		((RadioGroup) trading.findViewById(R.id.subHead_content)).check(0);
		// Back on the rent tab, position 1 is the first rent row.
		rent.performItemClick(null, 1, 1);
		final RoomTradingDetailActivity detail = openOffline(trading, RoomTradingDetailActivity.class);
		final Gallery gallery = (Gallery) detail.findViewById(R.id.photoGallery);
		secondPhotoFirst(gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// The detail shows the community's name alongside the room title.
		assertEquals("1幢一室一厅出租", text(detail, R.id.roomTitle));
		assertEquals("翠苑一区", text(detail, R.id.areaName));
		detail.findViewById(R.id.telPhoneText).performClick();
		assertEquals("tel:13900000002", shadowOf(detail).getNextStartedActivity().getDataString());
		leaveWhileLoading(RoomTradingDetailActivity.class, detail.getIntent());
	}

	@Test
	public void tradingTabsKeepTheirOwnAnswersPagesAndFailures() throws Exception {
		// The first open gets a server error for the trading list.
		CommunityServer.failing = "getHouseTradeList";
		try {
			final RoomTradingActivity failed = next(home(5), RoomTradingActivity.class);
			// Even after a failed request the loading layout is hidden.
			waitFor(() -> failed.findViewById(R.id.lodingLayout).getVisibility() == View.GONE);
		} finally {
			CommunityServer.failing = null;
		}
		// The rent table gets seven copies, so its list needs a second page.
		List<JSONObject> added = copies("trades", "2", 7); // 9 条出租：两页
		try {
			final RoomTradingActivity trading;
			// The sale tab is chosen while the lock holds back the rent answer, so the rent answer
			// lands after the switch.
			synchronized (CommunityServer.data) { // 出租的回应到来之前就切到出售
				trading = next(home(5), RoomTradingActivity.class);
				((RadioGroup) trading.findViewById(R.id.subHead_content)).check(1);
			}
			final ListView rent = (ListView) trading.findViewById(R.id.listView1);
			final ListView sale = (ListView) trading.findViewById(R.id.listView2);
			// Each tab ends with its own rows and its own other offers despite the late rent
			// answer: eight rent rows, one sale row.
			waitFor(() -> rows(rent) == 8 && rows(sale) == 1 && rows(others(rent, R.id.bottomListView1)) == 1
					&& rows(others(sale, R.id.bottomListView2)) == 1);
			assertEquals("1幢两室出售", row(sale, 1, R.id.tradingTitle));
			assertEquals("翠苑一区单间出租", row(others(rent, R.id.bottomListView1), 0, R.id.tradingTitle));
			TestApp.pull(sale); // 出售最后刷新
			// The pull ends with the header back on 下拉刷新, so the refresh finished.
			waitFor(() -> "下拉刷新".equals(shown(sale, R.id.xlistview_header_hint_textview)));
			loadMore(sale); // 出售只有一页
			// Sale has only one page, so its load-more ends with everything loaded.
			waitFor(() -> "已经全部加载".equals(footer(sale)));
			((RadioGroup) trading.findViewById(R.id.subHead_content)).check(0);
			loadMoreFailsThenLoads(rent, "getHouseTradeList"); // 出租的第2页
			// The ninth rent row arrives from the second page once the retried load-more succeeds.
			waitFor(() -> rows(rent) == 9);
			assertEquals(rent.getAdapter().getCount(), rent.getCount()); // 出租列表得到了通知，滑动时不出错
		} finally {
			// Dropped in finally so other tests see the original trading rows.
			drop("trades", added);
		}
	}

	@Test
	public void orderScreensOpenWithTheirLayouts() {
		// Each order screen only has to open and show its own title.
		assertEquals("订单确认", text(Robolectric.buildActivity(BeenOrderComfirmActivity.class).setup().get(), R.id.topTextView));
		assertEquals("订单管理", text(Robolectric.buildActivity(BeenOrderManageActivity.class).setup().get(), R.id.topTextView));
	}
}
