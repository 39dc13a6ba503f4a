package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.popupWindow;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.fragment.AreaFragment;
import com.renvevan.community.util.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		TestApp.startServer();
	}

	@Before
	public void loggedOut() {
		MyApplication.setUserBean(null);
	}

	/** The home screen of 翠苑一区 (杭州) as the start leaves it; taps the community tab's grid item. */
	static IntoActivity home(int gridItem) throws Exception {
		IntoActivity home = TestApp.home("101", "翠苑一区");
		new PreferenceUtil(home).savePreferenceStr(home.getString(R.string.cityId), "1");
		GridView grid = (GridView) tab(home, AreaFragment.class).getView().findViewById(R.id.areaGrid);
		grid.performItemClick(null, gridItem, gridItem);
		return home;
	}

	@Test
	public void goodsListDetailGalleryBigPhotoAndDial() throws Exception {
		final AreaGoodsActivity goods = next(home(1), AreaGoodsActivity.class);
		final ListView list = (ListView) goods.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(2, rows(list));
		list.performItemClick(null, 1, 1);
		final AreaGoodsDetailActivity detail = next(goods, AreaGoodsDetailActivity.class);
		assertEquals("有机大米 5kg", text(detail, R.id.goodsTitle));
		assertEquals("￥59.9", text(detail, R.id.goodsMoney));
		final Gallery gallery = (Gallery) detail.findViewById(R.id.photoGallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getItem(0) != null);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 1, 1);
		final ShowBigPhotoActivity big = next(detail, ShowBigPhotoActivity.class);
		waitFor(() -> big.findViewById(R.id.photoContainer).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.telPhoneText).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-88880188", dial.getDataString());
		// 分享：商品的链接交给分享（替身不发送）
		detail.findViewById(R.id.topRightImage).performClick();
	}

	@Test
	public void servicesOfTheCityDetailWithPhotosAndDial() throws Exception {
		final BeenhiveServiceActivity services = next(home(6), BeenhiveServiceActivity.class);
		final ListView list = (ListView) services.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(2, rows(list));
		list.performItemClick(null, 1, 1);
		final BeenhiveServiceDetailActivity detail = next(services, BeenhiveServiceDetailActivity.class);
		final Gallery gallery = (Gallery) detail.findViewById(R.id.photoGallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getItem(0) != null);
		assertEquals("家电清洗", text(detail, R.id.goodsTitle));
		assertEquals("￥120", text(detail, R.id.goodsMoney));
		assertEquals(2, gallery.getAdapter().getCount());
		detail.findViewById(R.id.telPhoneText).performClick();
		assertEquals("tel:0571-86660003", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void shopsByTypeDetailFollowBloodCommentAndCall() throws Exception {
		TestApp.signIn("13800000001", "123456");
		final SurroundLifeActivity shops = next(home(4), SurroundLifeActivity.class);
		final ListView list = (ListView) shops.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(3, rows(list));
		assertEquals("2公里以上", row(list, 3, R.id.distanceText));
		shops.findViewById(R.id.upAndDownImage).performClick();
		waitFor(() -> popupWindow() != null);
		ListView types = (ListView) popup().findViewById(R.id.listView);
		types.performItemClick(null, 1, 1);
		waitFor(() -> rows(list) == 1);
		assertEquals("张记小馆", row(list, 1, R.id.shopNameText));
		assertEquals("1公里以内", row(list, 1, R.id.distanceText));
		list.performItemClick(null, 1, 1);
		final SurroundLifeDetailActivity detail = next(shops, SurroundLifeDetailActivity.class);
		final ListView comments = (ListView) detail.findViewById(R.id.listView);
		waitFor(() -> comments.getAdapter() != null);
		final int before = rows(comments);
		String blood = text(detail, R.id.bloodProgress);

		detail.findViewById(R.id.attentionImage).performClick();
		waitFor(() -> popup().findViewById(R.id.attentionText) != null);
		assertEquals("关注成功", ((TextView) popup().findViewById(R.id.attentionText)).getText().toString());
		detail.findViewById(R.id.addBloodImage).performClick();
		waitFor(() -> "加血成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !blood.equals(text(detail, R.id.bloodProgress)));
		detail.findViewById(R.id.cutBloodImage).performClick();
		waitFor(() -> "您已经为该商家投过票了".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.commentEdit)).setText("菜上得很快");
		detail.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> rows(comments) == before + 1);
		detail.findViewById(R.id.callImage).performClick();
		assertEquals("tel:0571-87770001", shadowOf(detail).getNextStartedActivity().getDataString());
		waitFor(() -> "1".equals(CommunityServer.data.find("shops", "id", "1").getString("phoneCount")));

		// 重新打开：评论和生命值已保存，关注的商家在“我的”里
		final SurroundLifeDetailActivity again = Robolectric.buildActivity(SurroundLifeDetailActivity.class, detail.getIntent()).setup().get();
		final ListView kept = (ListView) again.findViewById(R.id.listView);
		waitFor(() -> rows(kept) == before + 1);
		assertEquals("菜上得很快", row(kept, 0, R.id.commentContentText));
		assertEquals(text(detail, R.id.bloodProgress), text(again, R.id.bloodProgress));
		shops.findViewById(R.id.topRightImage).performClick();
		final SurroundLifeMyActivity mine = next(shops, SurroundLifeMyActivity.class);
		final ListView favs = (ListView) mine.findViewById(R.id.listView);
		waitFor(() -> rows(favs) > 0);
		assertEquals("张记小馆", row(favs, 1, R.id.shopNameText));
	}

	@Test
	public void aCommentRowBoundAgainShowsNoEarlierText() throws Exception {
		TestApp.signIn("13800000001", "123456");
		Intent intent = new Intent().putExtra("shopId", "1").putExtra("shopDistance", "500");
		final SurroundLifeDetailActivity detail = Robolectric.buildActivity(SurroundLifeDetailActivity.class, intent).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.listView);
		waitFor(() -> comments.getAdapter() != null);
		final int before = rows(comments);
		// A comment that reads "null", in a row that showed an earlier comment.
		((EditText) detail.findViewById(R.id.commentEdit)).setText("null");
		detail.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> rows(comments) == before + 1);
		View reused = comments.getAdapter().getView(1, null, comments);
		assertEquals("", ((TextView) comments.getAdapter().getView(0, reused, comments).findViewById(R.id.commentContentText)).getText().toString());
	}

	@Test
	public void shopActionsNeedLoginAndAComment() throws Exception {
		Intent intent = new Intent().putExtra("shopId", "2").putExtra("shopDistance", "1500");
		final SurroundLifeDetailActivity detail = Robolectric.buildActivity(SurroundLifeDetailActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.shopNameText).length() > 0);
		detail.findViewById(R.id.attentionImage).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(detail, LoginActivity.class);
		assertEquals(0, CommunityServer.data.where("shopFavs", "shopId", "2").size());
		SurroundLifeActivity shops = Robolectric.buildActivity(SurroundLifeActivity.class).setup().get();
		shops.findViewById(R.id.topRightImage).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		next(shops, LoginActivity.class);

		TestApp.signIn("13800000002", "123456");
		int comments = CommunityServer.data.where("shopComments", "shopId", "2").size();
		detail.findViewById(R.id.sendBtn).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(comments, CommunityServer.data.where("shopComments", "shopId", "2").size());
	}

	@Test
	public void tradingTabsFooterDetailPhotosAndDial() throws Exception {
		final RoomTradingActivity trading = next(home(5), RoomTradingActivity.class);
		final ListView rent = (ListView) trading.findViewById(R.id.listView1);
		final ListView otherRent = (ListView) trading.findViewById(R.id.bottomListView1);
		waitFor(() -> rows(rent) > 0 && rows(otherRent) > 0);
		assertEquals(2, rows(rent));
		assertEquals("翠苑一区单间出租", row(otherRent, 0, R.id.tradingTitle));
		((RadioGroup) trading.findViewById(R.id.subHead_content)).check(1);
		final ListView sale = (ListView) trading.findViewById(R.id.listView2);
		final ListView otherSale = (ListView) trading.findViewById(R.id.bottomListView2);
		waitFor(() -> rows(sale) > 0 && rows(otherSale) > 0);
		assertEquals("1幢两室出售", row(sale, 1, R.id.tradingTitle));
		assertEquals("翠苑一区三室急售", row(otherSale, 0, R.id.tradingTitle));
		otherSale.performItemClick(null, 0, 0);
		assertEquals("翠苑一区三室急售", text(next(trading, RoomTradingDetailActivity.class), R.id.roomTitle));

		((RadioGroup) trading.findViewById(R.id.subHead_content)).check(0);
		rent.performItemClick(null, 1, 1);
		final RoomTradingDetailActivity detail = next(trading, RoomTradingDetailActivity.class);
		final Gallery gallery = (Gallery) detail.findViewById(R.id.photoGallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getItem(0) != null);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals("1幢一室一厅出租", text(detail, R.id.roomTitle));
		assertEquals("翠苑一区", text(detail, R.id.areaName));
		detail.findViewById(R.id.telPhoneText).performClick();
		assertEquals("tel:13900000002", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void orderScreensOpenWithTheirLayouts() {
		assertEquals("订单确认", text(Robolectric.buildActivity(BeenOrderComfirmActivity.class).setup().get(), R.id.topTextView));
		assertEquals("订单管理", text(Robolectric.buildActivity(BeenOrderManageActivity.class).setup().get(), R.id.topTextView));
	}
}
