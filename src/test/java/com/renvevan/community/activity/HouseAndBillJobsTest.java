/*
 * These tests cover houses, sub-accounts, property bills, payment records and community phones,
 * reaching each screen by tapping through the home screen's tabs with fromMine or fromGrid. Each
 * test sets up its own data in the shared CommunityServer: its own users, made certified owners by
 * newUser when a house id is given, and extra accounts, bills, payments or phones, inserted while
 * holding the lock on CommunityServer.data so that the inserts do not interleave with the server's
 * reads. Assertions compare the screens' texts, adapter items and toasts with the seeded records
 * and, where a request changes something, with the server's tables. Tests that set
 * CommunityServer.failing or add shared records undo them in finally blocks so that later tests
 * see the default data. pickHouse waits for a new house popup and picks the row of a community;
 * the records of the first tabs assume the server's default bills and amounts.
 */
package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.home;
import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.popupWindow;
import static com.renvevan.community.TestApp.pull;
import static com.renvevan.community.TestApp.loadMore;
import static com.renvevan.community.TestApp.rows;
import static com.renvevan.community.TestApp.signIn;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.object.AccountBean;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.BillBean;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.dateview.WheelView;

import server.CommunityServer;

/** Houses, sub-accounts, property bills and payment, community phones: each run from the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class HouseAndBillJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once for the class, so every test shares the server and its data.
		TestApp.startServer();
	}

	/** Taps a row of the mine tab and opens the screen it starts. */
	static <T extends Activity> T fromMine(IntoActivity home, int row, Class<T> screen) {
		// tabLayout4 switches to the mine tab; the row id is then tapped, and next returns the
		// screen that the tap started.
		home.findViewById(R.id.tabLayout4).performClick();
		home.findViewById(row).performClick();
		return next(home, screen);
	}

	/** Taps an entry of the community tab's grid and opens the screen it starts. */
	static <T extends Activity> T fromGrid(IntoActivity home, int item, Class<T> screen) {
		// tabLayout1 is the community tab; grid positions used here are 0 for bills and 2 for
		// phones.
		home.findViewById(R.id.tabLayout1).performClick();
		((GridView) home.findViewById(R.id.areaGrid)).performItemClick(null, item, item);
		return next(home, screen);
	}

	/** A user of the test's own (as if registered), optionally certified owner of a house; answers its id. */
	static String newUser(String mobile, String ownHouseId) throws Exception {
		// The shared helper registers the user and answers its id.
		String user = TestApp.newUser(mobile);
		// A null house id leaves the user with no binding, and so uncertified.
		if (ownHouseId != null)
			synchronized (CommunityServer.data) {
				// Status "1" and type "1" make the binding a certified owner of the house, as the
				// method's comment describes.
				CommunityServer.data.insert("bindings", new JSONObject().put("userId", user)
						.put("houseId", ownHouseId).put("status", "1").put("type", "1").put("name", "赵六").put("idcard", ""));
			}
		return user;
	}

	static String toast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void myHousesShowTheBindingsAndPickingOneMakesItsCommunityCurrent() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = home("102", "安乐苑");
		// Opens the house list from the mine tab while the home screen shows a different
		// community.
		MyAreaActivity houses = fromMine(home, R.id.myAreaLayout, MyAreaActivity.class);
		final ListView list = (ListView) houses.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		int row = 0;
		// Scans for the row of house "1"; if that house were missing, the index would run past the
		// adapter and fail.
		while (!"1".equals(((AreaBean) list.getAdapter().getItem(row)).getHouseId()))
			row++;
		AreaBean house = (AreaBean) list.getAdapter().getItem(row);
		assertEquals("翠苑一区 1幢 1单元 101房", house.getAreaName() + " " + house.getBuildingName() + " "
				+ house.getCellName() + " " + house.getHouseName());
		assertEquals("1", house.getAreaState());

		// Picking a house closes the house list and makes its community current.
		list.performItemClick(null, row, row);
		assertTrue(houses.isFinishing());
		home.findViewById(R.id.tabLayout1).performClick();
		// The community tab's title now shows the picked house's community instead of the one that
		// home opened with.
		assertEquals("翠苑一区", text(home, R.id.topTextView));
	}

	@Test
	public void ownerCreatesEditsAndDeletesASubAccountWhoseMobileSeesTheHouse() throws Exception {
		// The mobile is registered first so that it can sign in later as the sub-account.
		newUser("13900600001", null);
		signIn("13800000001", "123456");
		synchronized (CommunityServer.data) {
			// Removes user 1's existing accounts so that the list opens empty and shows its empty
			// layout.
			CommunityServer.data.table("accounts").removeIf(account -> "1".equals(account.optString("ownerId")));
		}
		IntoActivity home = home("101", "翠苑一区");
		final AccountListActivity accounts = fromMine(home, R.id.houseManageLayout, AccountListActivity.class);
		// networkLayout is the empty message, which shows once the empty list has loaded.
		waitFor(() -> accounts.findViewById(R.id.networkLayout).getVisibility() == View.VISIBLE);
		accounts.findViewById(R.id.topRightImage).performClick();
		CreateAccountActivity create = next(accounts, CreateAccountActivity.class);
		create.findViewById(R.id.chooseRoomLayout).performClick();
		// The room popup shows once the owner's houses have arrived.
		waitFor(() -> popupWindow() != null && popupWindow().isShowing());
		((GridView) popup().findViewById(R.id.roomGrid)).performItemClick(null, 0, 0);
		assertEquals("1幢 1单元 101房", text(create, R.id.roomText));
		create.findViewById(R.id.typeText).performClick();
		((com.renvevan.community.view.WheelView) popup().findViewById(R.id.typeNameText)).setCurrentItem(1);
		popup().findViewById(R.id.okImage).performClick();
		((EditText) create.findViewById(R.id.nameEdit)).setText("王小明");
		((EditText) create.findViewById(R.id.phoneEdit)).setText("13900600001");
		create.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> create.isFinishing());
		assertEquals("创建账号成功！", toast());

		// Back on the owner's list, which opened empty, the account shows instead of the empty message; a tap edits it.
		new Instrumentation().callActivityOnResume(accounts);
		final ListView list = (ListView) accounts.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals(View.GONE, accounts.findViewById(R.id.networkLayout).getVisibility());
		int row = -1;
		// The adapter's position 0 is the header, so data row i sits at position i + 1; row keeps
		// the last match.
		for (int i = 0; i < rows(list); i++)
			if ("13900600001".equals(((AccountBean) list.getAdapter().getItem(i + 1)).getAccountMobile()))
				row = i + 1;
		AccountBean account = (AccountBean) list.getAdapter().getItem(row);
		assertEquals("王小明 3 翠苑一区 1幢 1单元 101", account.getAccountName() + " " + account.getAccountType() + " "
				+ account.getAreaName() + " " + account.getBuildName() + " " + account.getCellName() + " " + account.getRoomName());
		// Tapping an account opens the same create screen, filled in for editing.
		list.performItemClick(null, row, row);
		final CreateAccountActivity edit = next(accounts, CreateAccountActivity.class);
		assertEquals("朋友", text(edit, R.id.typeText));
		((EditText) edit.findViewById(R.id.nameEdit)).setText("王晓明");
		edit.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("修改账号成功！", toast());

		// The account's mobile sees the house in its own house list.
		signIn("13900600001", "123456");
		// The sub-account's own house list reads from the same server and shows the house it was
		// given.
		MyAreaActivity houses = fromMine(home("101", "翠苑一区"), R.id.myAreaLayout, MyAreaActivity.class);
		final ListView houseList = (ListView) houses.findViewById(R.id.listView);
		waitFor(() -> houseList.getAdapter() != null);
		assertEquals("101房", ((AreaBean) houseList.getAdapter().getItem(0)).getHouseName());

		// A long press deletes it; the mobile then has no house and is sent to certification.
		signIn("13800000001", "123456");
		// The earlier home screen is reused; its mine tab opens the owner's account list again.
		final AccountListActivity third = fromMine(home, R.id.houseManageLayout, AccountListActivity.class);
		final ListView thirdList = (ListView) third.findViewById(R.id.listView);
		waitFor(() -> rows(thirdList) > 0);
		assertEquals("王晓明", ((AccountBean) thirdList.getAdapter().getItem(row)).getAccountName());
		// getChildAt counts only the views on screen, so the adapter position is shifted by the
		// first visible position.
		thirdList.getChildAt(row - thirdList.getFirstVisiblePosition()).performLongClick();
		// The long press opens a menu dialog whose item 0 deletes, and a confirmation dialog
		// follows.
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除账号成功！".equals(toast()));
		signIn("13900600001", "123456");
		MyAreaActivity none = fromMine(home("101", "翠苑一区"), R.id.myAreaLayout, MyAreaActivity.class);
		// Without any house, the house list shows a dialog whose positive button leads to
		// certification.
		waitFor(() -> "抱歉，您还没小区信息哦，赶快去申请认证吧!".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the start that the button posted before the started screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		next(none, CertificationActivity.class);
	}

	@Test
	public void accountListSkipsItsHeaderAndFooterRowsAndLoadsAgainAfterAFailure() throws Exception {
		// The owner is certified on house "1", which the nine accounts below use.
		String owner = newUser("13900600007", "1");
		synchronized (CommunityServer.data) {
			// Nine accounts make a first page of 8 and a second page of 1.
			for (int i = 0; i < 9; i++)
				CommunityServer.data.insert("accounts", new JSONObject().put("ownerId", owner).put("houseId", "1")
						.put("name", "账号" + i).put("mobile", "1390060071" + i).put("type", "2").put("status", "1"));
		}
		signIn("13900600007", "123456");
		// The list's first load fails while this is set; the finally block clears it in any case.
		CommunityServer.failing = "accountListByUserId";
		try {
			// The list fails to load: the loading layout goes, and a pull loads it.
			final AccountListActivity accounts = fromMine(home("101", "翠苑一区"), R.id.houseManageLayout, AccountListActivity.class);
			// The loading layout hides after the failure, leaving a pull to load the list.
			waitFor(() -> accounts.findViewById(R.id.lodingLayout).getVisibility() == View.GONE);
			CommunityServer.failing = null;
			final ListView list = (ListView) accounts.findViewById(R.id.listView);
			pull(list);
			waitFor(() -> rows(list) == 8);

			// After the helper's failed pulls and pages, the second page adds the ninth account.
			TestApp.retriesAfterFailures(list, "accountListByUserId"); // failed pulls and pages of more are asked again
			assertEquals(9, rows(list));

			// The header and footer rows are no accounts: a tap or a long press there does nothing.
			list.performItemClick(null, 0, 0);
			assertNull(shadowOf(accounts).getNextStartedActivity());
			// Scrolls to the footer so that its view is a laid-out child that can receive a long
			// press.
			list.setSelection(list.getCount() - 1);
			waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
			// performLongClick answers false because nothing handles a long press on the footer.
			assertFalse(list.getChildAt(list.getChildCount() - 1).performLongClick());
		} finally {
			CommunityServer.failing = null;
		}
	}

	@Test
	public void billsShowTheCurrentBillSearchByPeriodPaymentRecordsAndDetail() throws Exception {
		signIn("13800000001", "123456");
		final PaycostActivity pay = fromGrid(home("101", "翠苑一区"), 0, PaycostActivity.class);
		waitFor(() -> text(pay, R.id.billMoney).length() > 0);
		// Joins community, address, period, amount and floor area so that one assertion checks the
		// whole header of the current bill.
		assertEquals("翠苑一区 1幢 1单元 101房 2026年11月 ￥283.65 89.5㎡", text(pay, R.id.billAreaText) + " "
				+ text(pay, R.id.billAddressText) + " " + text(pay, R.id.billDate) + " " + text(pay, R.id.billMoney)
				+ " " + text(pay, R.id.billAddressInfo));
		ListView items = (ListView) pay.findViewById(R.id.projectListView);
		// The current bill has three items; adapter position 1 is the water item with its
		// quantity.
		assertEquals(3, items.getAdapter().getCount());
		View water = items.getAdapter().getView(1, null, items);
		assertEquals("水费 12吨", ((TextView) water.findViewById(R.id.projectName)).getText() + " "
				+ ((TextView) water.findViewById(R.id.warterNum)).getText());

		// Search 2026-10 to 2026-11 with the date wheels.
		pay.findViewById(1).performClick();
		pay.findViewById(R.id.findStartTimeLayout).performClick();
		((WheelView) popup().findViewById(R.id.year)).setCurrentItem(2026 - 2010);
		((WheelView) popup().findViewById(R.id.month)).setCurrentItem(9);
		popup().findViewById(R.id.okImage).performClick();
		pay.findViewById(R.id.findOverTimeLayout).performClick();
		((WheelView) popup().findViewById(R.id.month)).setCurrentItem(10);
		popup().findViewById(R.id.okImage).performClick();
		assertTrue(text(pay, R.id.billStartDate).startsWith("2026-10-"));
		pay.findViewById(R.id.findBtn).performClick();
		final ListView history = (ListView) pay.findViewById(R.id.historyListView);
		waitFor(() -> history.getAdapter() != null);
		// Two bills fall in the period, newest first.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("2026-11 2026-10", ((BillBean) history.getAdapter().getItem(0)).getBillDate() + " "
				+ ((BillBean) history.getAdapter().getItem(1)).getBillDate());

		// The payment records; one opens the bill's detail with its items.
		pay.findViewById(2).performClick();
		final ListView records = (ListView) pay.findViewById(R.id.listView);
		waitFor(() -> rows(records) > 0);
		// Position 0 is the header, so the first record is at position 1.
		BillBean record = (BillBean) records.getAdapter().getItem(1);
		assertEquals("2026-10 275.25", record.getBillDate() + " " + record.getBillMoney());
		assertEquals(2, rows(records));
		records.performItemClick(null, 1, 1);
		// Opening a record shows that bill's detail with its own items.
		final PaycostDetailActivity detail = next(pay, PaycostDetailActivity.class);
		waitFor(() -> text(detail, R.id.billMoney).length() > 0);
		assertEquals("2026年10月 ￥275.25", text(detail, R.id.billDate) + " " + text(detail, R.id.billMoney));
		assertEquals(3, ((ListView) detail.findViewById(R.id.projectListView)).getAdapter().getCount());
	}

	/** Picks the house of the community in the bill screen's house popup, once it shows instead of the popup before. */
	static void pickHouse(final PopupWindow before, String areaName) throws Exception {
		// Waits for a popup other than the one before, so that an older or dismissed popup is
		// never used.
		waitFor(() -> popupWindow() != before && popupWindow().isShowing());
		GridView rooms = (GridView) popup().findViewById(R.id.roomGrid);
		// Matches rows on their text containing the community name; if no row matches, nothing is
		// clicked.
		for (int i = 0; i < rooms.getAdapter().getCount(); i++)
			if (rooms.getAdapter().getItem(i).toString().contains(areaName)) {
				rooms.performItemClick(null, i, i);
				return;
			}
	}

	@Test
	public void billsOfAnOwnerOfTwoHousesShowEachHousesOwnAmountsAndItems() throws Exception {
		// The user owns house "1" and is then bound to house "7" as well.
		String user = newUser("13900600008", "1");
		JSONObject bill;
		synchronized (CommunityServer.data) {
			CommunityServer.data.insert("bindings", new JSONObject().put("userId", user).put("houseId", "7")
					.put("status", "1").put("type", "1").put("name", "赵六").put("idcard", ""));
			// House 7's bill has no items, and the finally block removes it.
			bill = CommunityServer.data.insert("bills", new JSONObject().put("houseId", "7").put("period", "2026-11")
					.put("totalCharge", "80.00").put("current", "80.00").put("lateFee", "0.00").put("arrears", "0.00")
					.put("status", "0").put("created", 1796428800000L).put("items", new JSONArray()));
		}
		try {
			signIn("13900600008", "123456");
			IntoActivity home = home("101", "翠苑一区");
			// Left before the houses arrive: no house popup shows for the closed screen.
			final PopupWindow before = popupWindow();
			final Dialog dialogBefore = ShadowDialog.getLatestDialog();
			home.findViewById(R.id.tabLayout1).performClick();
			((GridView) home.findViewById(R.id.areaGrid)).performItemClick(null, 0, 0);
			// Builds, leaves and destroys the bill screen while the lock is held, so the houses
			// answer only reaches a closed screen.
			synchronized (CommunityServer.data) { // the server answers once the screen is gone
				ActivityController<PaycostActivity> left = Robolectric.buildActivity(PaycostActivity.class,
						shadowOf(home).getNextStartedActivity()).setup();
				left.get().findViewById(R.id.topLeftImage).performClick();
				left.pause().stop().destroy();
			}
			// A new progress dialog that is no longer showing marks that the houses answer has
			// been handled.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
					&& ShadowDialog.getLatestDialog() != dialogBefore && !ShadowDialog.getLatestDialog().isShowing());
			shadowOf(Looper.getMainLooper()).idle();
			// The closed screen showed no house popup.
			assertSame(before, popupWindow());

			// The house without items after the house with three: no items show.
			final PaycostActivity pay = fromGrid(home, 0, PaycostActivity.class);
			pickHouse(before, "翠苑一区");
			// House 1's bill shows three items.
			waitFor(() -> "￥283.65".equals(text(pay, R.id.billMoney)));
			final ListView items = (ListView) pay.findViewById(R.id.projectListView);
			assertEquals(3, items.getAdapter().getCount());
			pay.findViewById(R.id.chooseRoomImage).performClick();
			pickHouse(before, "海曙新村");
			waitFor(() -> "￥80.00".equals(text(pay, R.id.billMoney)));
			// House 7's bill has no items, so the item list loses its adapter instead of keeping
			// house 1's items.
			assertNull(items.getAdapter());

			// A house picked on the history tab: the first tab shows its bill on coming back.
			pay.findViewById(1).performClick();
			pay.findViewById(R.id.chooseRoomImage).performClick();
			pickHouse(before, "翠苑一区");
			waitFor(() -> "89.5㎡".equals(text(pay, R.id.billAddressInfo)));
			pay.findViewById(0).performClick();
			// Back on tab 0, house 1's bill and items are shown again.
			assertEquals("2026年11月 ￥283.65", text(pay, R.id.billDate) + " " + text(pay, R.id.billMoney));
			assertEquals(3, items.getAdapter().getCount());
		} finally {
			synchronized (CommunityServer.data) {
				// The lock keeps the removal from interleaving with server reads.
				CommunityServer.data.table("bills").remove(bill);
			}
		}
	}

	@Test
	public void paymentRecordsSkipTheHeaderRowAndLoadAgainAfterAFailure() throws Exception {
		// The user is certified on house "5", whose bill "1" the payments point to.
		String user = newUser("13900600009", "5");
		synchronized (CommunityServer.data) {
			// Nine payments make pages of 8 and 1; created times differ by 1 ms so that their
			// order is fixed.
			for (int i = 0; i < 9; i++)
				CommunityServer.data.insert("payments", new JSONObject().put("billId", "1").put("userId", user)
						.put("money", "266.85").put("created", 1791425520000L + i));
		}
		signIn("13900600009", "123456");
		CommunityServer.failing = "getCommunityPaymentList";
		try {
			// The records fail to load: the loading layout goes, and a pull loads them.
			final PaycostActivity pay = fromGrid(home("101", "翠苑一区"), 0, PaycostActivity.class);
			// The records tab loads its first page, which fails while failing is set.
			pay.findViewById(2).performClick();
			waitFor(() -> pay.findViewById(R.id.lodingLayout).getVisibility() == View.GONE);
			CommunityServer.failing = null;
			final ListView records = (ListView) pay.findViewById(R.id.listView);
			pull(records);
			waitFor(() -> rows(records) == 8);

			TestApp.retriesAfterFailures(records, "getCommunityPaymentList"); // failed pulls and pages of more are asked again
			// After the retries, the second page brings the ninth record.
			assertEquals(9, rows(records));

			// The header row is no record.
			records.performItemClick(null, 0, 0);
			assertNull(shadowOf(pay).getNextStartedActivity());
		} finally {
			CommunityServer.failing = null;
		}
	}

	@Test
	public void payingAnswersUnpaidAndTheBillStaysUnpaid() throws Exception {
		signIn("13800000002", "123456");
		IntoActivity home = home("101", "翠苑一区");
		final PaycostActivity pay = fromGrid(home, 0, PaycostActivity.class);
		// User 2's unpaid bill amount is shown once the bill loads.
		waitFor(() -> "￥238.20".equals(text(pay, R.id.billMoney)));
		pay.findViewById(R.id.paycostLayout).performClick();
		// The pay button answers unpaid right away, so the toast can be read without waiting.
		assertEquals("支付未成功，账单仍未缴清！", toast());

		final PaycostActivity again = fromGrid(home, 0, PaycostActivity.class);
		waitFor(() -> text(again, R.id.billMoney).length() > 0);
		// A new bill screen still shows the same unpaid bill.
		assertEquals("2026年11月 ￥238.20", text(again, R.id.billDate) + " " + text(again, R.id.billMoney));
		again.findViewById(2).performClick();
		final ListView records = (ListView) again.findViewById(R.id.listView);
		waitFor(() -> rows(records) > 0);
		// The only payment record is for the earlier period.
		assertEquals(1, rows(records));
		assertEquals("2026-10", ((BillBean) records.getAdapter().getItem(1)).getBillDate());
	}

	@Test
	public void communityPhonesAreFilteredByTypeAndATapDials() throws Exception {
		final AreaPhoneActivity phones = fromGrid(home("101", "翠苑一区"), 2, AreaPhoneActivity.class);
		final ListView list = (ListView) phones.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 6);
		// The types arrive on their own request, so the tap is repeated until the popup appears.
		waitFor(() -> { // the types arrive on their own request
			phones.findViewById(R.id.upAndDownImage).performClick();
			return popupWindow() != null;
		});
		ListView types = (ListView) popup().findViewById(R.id.listView);
		// Five types, of which position 4 is 医疗急救.
		assertEquals(5, types.getAdapter().getCount());
		types.performItemClick(null, 4, 4);
		assertEquals("医疗急救", text(phones, R.id.topTextView));
		waitFor(() -> rows(list) == 2);
		// Position 0 is the header; the first phone is at position 1.
		EasyPhoneBean first = (EasyPhoneBean) list.getAdapter().getItem(1);
		assertEquals("急救中心 120 24小时", first.getPhoneName() + " " + first.getPhoneNumber() + " " + first.getPhoneTime());

		// The call button in a freshly built row starts a call intent for the phone number.
		list.getAdapter().getView(1, null, list).findViewById(R.id.callImage).performClick();
		Intent dial = shadowOf(phones).getNextStartedActivity();
		// Action and tel: URI are joined so that one assertion checks both.
		assertEquals(Intent.ACTION_CALL + " tel:120", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void phonesLoadAgainAfterAFailedPageAndATypeWithoutPhonesEmptiesTheList() throws Exception {
		JSONObject type;
		synchronized (CommunityServer.data) {
			// A phone type with no phones, removed again in the finally block.
			type = CommunityServer.data.insert("phoneTypes", new JSONObject().put("name", "物业服务"));
			// Five phones under type "1" bring the list to eleven, one more than the first page of
			// 10.
			for (int i = 0; i < 5; i++)
				CommunityServer.data.insert("publicPhones", new JSONObject().put("typeId", "1").put("name", "保洁" + i)
						.put("phone", "0571-8600300" + i).put("online", "8:00-18:00").put("icon", ""));
		}
		try {
			final AreaPhoneActivity phones = fromGrid(home("101", "翠苑一区"), 2, AreaPhoneActivity.class);
			final ListView list = (ListView) phones.findViewById(R.id.listView);
			// The first page holds 10 phones.
			waitFor(() -> rows(list) == 10);

			TestApp.retriesAfterFailures(list, "getPublicPhoneList"); // failed pulls and pages of more are asked again
			// After the retries, the 11th phone arrives on the second page.
			assertEquals(11, rows(list));

			// A type without phones: the list is emptied and says so.
			final PopupWindow before = popupWindow();
			// Taps until a popup other than the one before appears, since the type list may take
			// its own request.
			waitFor(() -> {
				phones.findViewById(R.id.upAndDownImage).performClick();
				return popupWindow() != before;
			});
			((ListView) popup().findViewById(R.id.listView)).performItemClick(null, 1, 1);
			assertEquals("物业服务", text(phones, R.id.topTextView));
			// An empty answer clears the list and shows the no-data message.
			waitFor(() -> "暂无数据".equals(text(phones, R.id.networkText)));
			assertEquals(0, rows(list));
		} finally {
			// Cleared in case the helper left a failure set when an assertion failed.
			CommunityServer.failing = null;
			synchronized (CommunityServer.data) {
				CommunityServer.data.table("phoneTypes").remove(type);
				CommunityServer.data.table("publicPhones").removeIf(phone -> phone.optString("name").startsWith("保洁"));
			}
		}
	}

	@Test
	public void rulesOfHousesAndSubAccounts() throws Exception {
		// Only a certified owner may create sub-accounts.
		newUser("13900600002", null);
		signIn("13900600002", "123456");
		AccountListActivity accounts = fromMine(home("101", "翠苑一区"), R.id.houseManageLayout, AccountListActivity.class);
		accounts.findViewById(R.id.topRightImage).performClick();
		assertEquals("您的账号不能创建新的附属账号哦，请联系小区管理员！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The dialog refuses, and no create screen is started.
		assertNull(shadowOf(accounts).getNextStartedActivity());

		// An empty field is refused before sending; the server refuses the owner's own mobile.
		signIn("13800000001", "123456");
		// The create screen is built directly with type "1" in its intent.
		final CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		int before = CommunityServer.data.table("accounts").size();
		create.findViewById(R.id.submitBtn).performClick();
		// The empty form is refused with a toast before any request is sent.
		assertEquals("请填写完信息，再提交！", toast());
		create.findViewById(R.id.chooseRoomLayout).performClick();
		waitFor(() -> popupWindow() != null && popupWindow().isShowing());
		((GridView) popup().findViewById(R.id.roomGrid)).performItemClick(null, 0, 0);
		create.findViewById(R.id.typeText).performClick();
		// Confirms the type wheel at its first entry.
		popup().findViewById(R.id.okImage).performClick();
		((EditText) create.findViewById(R.id.nameEdit)).setText("张伟");
		((EditText) create.findViewById(R.id.phoneEdit)).setText("13800000001");
		create.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "不能把自己设为附属账号".equals(toast()));
		// No account was stored by either submit.
		assertEquals(before, CommunityServer.data.table("accounts").size());

		// The server checks the owner is certified on the house sent: an owner of another house, who is a
		// sub-account on house 1, is refused there.
		newUser("13900600003", "6");
		synchronized (CommunityServer.data) {
			CommunityServer.data.insert("accounts", new JSONObject().put("ownerId", "1").put("houseId", "1")
					.put("name", "赵六").put("mobile", "13900600003").put("type", "2").put("status", "1"));
		}
		signIn("13900600003", "123456");
		final CreateAccountActivity other = Robolectric.buildActivity(CreateAccountActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		other.findViewById(R.id.chooseRoomLayout).performClick();
		waitFor(() -> popupWindow() != null && popupWindow().isShowing());
		GridView rooms = (GridView) popup().findViewById(R.id.roomGrid);
		int houseOne = -1;
		// Finds the popup row of house 1; houseOne stays -1 if no row matches.
		for (int i = 0; i < rooms.getAdapter().getCount(); i++)
			if (rooms.getAdapter().getItem(i).toString().contains("1幢 1单元 101房"))
				houseOne = i;
		rooms.performItemClick(null, houseOne, houseOne);
		other.findViewById(R.id.typeText).performClick();
		popup().findViewById(R.id.okImage).performClick();
		((EditText) other.findViewById(R.id.nameEdit)).setText("赵小六");
		((EditText) other.findViewById(R.id.phoneEdit)).setText("13900600004");
		other.findViewById(R.id.submitBtn).performClick();
		// The server refuses the house on which the user is not the certified owner, and the
		// screen stays open.
		waitFor(() -> "您不是该房屋的认证业主，不能创建附属账号".equals(toast()));
		assertFalse(other.isFinishing());
	}

	@Test
	public void rulesOfPayingBills() throws Exception {
		// Logged out: sent to log in; not certified: refused.
		MyApplication.setUserBean(null);
		IntoActivity home = home("101", "翠苑一区");
		fromGrid(home, 0, LoginActivity.class);
		assertEquals("亲，您还没登录哦！", toast());
		newUser("13900600005", null);
		signIn("13900600005", "123456");
		// Signed in but uncertified: the same tap only shows a toast and starts nothing.
		home.findViewById(R.id.tabLayout1).performClick();
		((GridView) home.findViewById(R.id.areaGrid)).performItemClick(null, 0, 0);
		assertEquals("亲，您还没认证不能缴费哦！", toast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// A house without an unpaid bill: nothing to pay; a period without bills: nothing found.
		newUser("13900600006", "5");
		signIn("13900600006", "123456");
		final PaycostActivity pay = fromGrid(home, 0, PaycostActivity.class);
		// The bill tab shows the no-arrears message instead of a bill.
		waitFor(() -> "该房号暂无欠费记录！".equals(text(pay, R.id.networkText)));
		pay.findViewById(R.id.paycostLayout).performClick();
		// Paying with no unpaid bill only shows a toast.
		assertEquals("暂无可缴费的账单！", toast());
		pay.findViewById(1).performClick();
		pay.findViewById(R.id.findStartTimeLayout).performClick();
		// Both wheels are confirmed at their defaults, giving a period without bills.
		popup().findViewById(R.id.okImage).performClick();
		pay.findViewById(R.id.findOverTimeLayout).performClick();
		popup().findViewById(R.id.okImage).performClick();
		pay.findViewById(R.id.findBtn).performClick();
		// The search answers with a toast that no bill was found.
		waitFor(() -> "该月份查询未有账单记录！".equals(toast()));
	}
}
