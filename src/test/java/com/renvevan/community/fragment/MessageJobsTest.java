/*
 * Robolectric tests of the messages tab, the chat screen and the contacts screen, run against the
 * in-process CommunityServer. The helpers read rows through the list's HeaderViewListAdapter,
 * where adapter indexes start at 0 without the header. ListView positions, as used by
 * performItemClick and getItemAtPosition, count the header, so row i sits at position i + 1. Each
 * test signs in through TestApp, opens screens, and polls with waitFor until asynchronous loads
 * arrive. Some tests seed server data directly, holding the CommunityServer.data lock while they
 * write.
 */
package com.renvevan.community.fragment;

import static com.renvevan.community.TestApp.hint;
import static com.renvevan.community.TestApp.home;
import static com.renvevan.community.TestApp.retriesAfterFailures;
import static com.renvevan.community.TestApp.next;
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

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.activity.AddContactPersonActivity;
import com.renvevan.community.activity.ContactPersonActivity;
import com.renvevan.community.activity.IntoActivity;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MessageDetailActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.object.ContactBean;
import com.renvevan.community.object.MessageBean;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * Runs once for the class, so every test here talks to the same server and sees the data
	 * earlier tests left in it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestApp.startServer();
	}

	/** The home screen of 翠苑一区 with the messages tab picked. */
	static IntoActivity messagesTab() {
		// Builds the home screen for community id "101"; clicking tabLayout2 then swaps in the
		// MessageFragment that the other helpers look up.
		IntoActivity home = home("101", "翠苑一区");
		home.findViewById(R.id.tabLayout2).performClick();
		return home;
	}

	static View messageTab(IntoActivity home) {
		// tab() finds the live fragment of that class inside the home screen; its root view holds
		// the list, the badges and the network text.
		return tab(home, MessageFragment.class).getView();
	}

	/** The row (0-based, without the header) whose item has the text, or -1. */
	static int row(ListView list, String name) {
		// Walks the wrapped adapter's items, so i is the 0-based row without the header; callers
		// add 1 when they need a ListView position.
		for (int i = 0; i < rows(list); i++) {
			Object item = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
			// Conversation and chat lists hold MessageBean and contact lists hold ContactBean, so
			// one helper serves both; any other item type fails the cast.
			String text = item instanceof MessageBean ? ((MessageBean) item).getMessageUserName() : ((ContactBean) item).getContactName();
			if (name.equals(text))
				return i;
		}
		return -1;
	}

	static View rowView(ListView list, int row) {
		// A null convertView makes the adapter inflate and bind a fresh row, so the result carries
		// the listeners and state set at bind time, not the on-screen child.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
	}

	static View badge(ListView list, int row) {
		return rowView(list, row).findViewById(R.id.messageNewNum);
	}

	/** The text of a chat row's bubble (mine or theirs), after checking that its emoji code shows as an image. */
	static String bubble(ListView list, int row, int bubble) {
		CharSequence text = ((TextView) rowView(list, row).findViewById(bubble)).getText();
		// Exactly one ImageSpan must cover the text, showing the emoji code drawn as one image;
		// toString() still returns the raw code, such as "[/3]".
		assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
		return text.toString();
	}

	/** Drags the chat down to its top, as a user pulls for older messages. */
	static void dragToTop(ListView list) {
		// Every event shares the down time t, and each move is stamped 200 ms later per step, so
		// the drag looks like a real gesture to the list.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Fifteen moves from y=200 to y=3000 drag the finger about 2950 px down from the touch at
		// y=50.
		for (int y = 200; y <= 3000; y += 200)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 3000, 0));
	}

	/** A conversation's last message, or a chat row's message. */
	static String content(ListView list, int row) {
		// getItemAtPosition counts the header, hence row + 1: row 0 is read from position 1.
		return ((MessageBean) list.getItemAtPosition(row + 1)).getMessageContent();
	}

	/** A new user (mobile prefix + 0) with 9 neighbours who follow them, whom they follow and talk to; first in the lists
	 * 小蜜 without an avatar, then 王芳 with one. Answers the mobile. */
	static String withNeighbours(String prefix) throws Exception {
		// newUser answers the stored user id, which the follow and conversation rows need; the
		// mobile number is returned separately for signIn.
		String me = TestApp.newUser(prefix + "0");
		// The lock keeps the server from answering while users and rows are only half added.
		synchronized (CommunityServer.data) {
			// Counting down gives updated = 10 - i, so neighbour 1 gets 9 (newest) and neighbour 2
			// gets 8; newest-first lists therefore put the avatar-less neighbour first and the one
			// with an avatar second.
			for (int i = 9; i >= 1; i--) {
				JSONObject other = CommunityServer.data.find("users", "id", TestApp.newUser(prefix + i));
				if (i == 1)
					other.put("name", "小蜜").put("avatar", "");
				if (i == 2)
					other.put("name", "王芳").put("avatar", "http://upload.community.example/img/avatar1.png");
				// Follows go both ways, so every neighbour shows up both among the user's contacts
				// and among their followers.
				CommunityServer.data.insert("follows", new JSONObject().put("userId", me).put("followUserId", other.getString("id")));
				CommunityServer.data.insert("follows", new JSONObject().put("userId", other.getString("id")).put("followUserId", me));
				// Unread "0" keeps the unread badges out of the row-reuse checks.
				CommunityServer.data.insert("conversations", new JSONObject().put("userId", me).put("toUserId", other.getString("id"))
						.put("content", "你好").put("updated", 10 - i).put("unread", "0"));
			}
		}
		return prefix + "0";
	}

	/** 王芳's row, once her avatar shows, reused for 小蜜: no avatar tap, the default avatar. */
	static void reusedForXiaomi(ListView list, final int image) throws Exception {
		// The row for the neighbour with an avatar, built fresh so it can be handed back as a
		// convertView.
		final View used = rowView(list, row(list, "王芳"));
		// Waits until the loaded avatar has replaced the default touxiang drawable, so the row
		// really holds state that must not leak.
		waitFor(() -> shadowOf(((ImageView) used.findViewById(image)).getDrawable()).getCreatedFromResId() != R.drawable.touxiang);
		// Rebinds that same view for the avatar-less neighbour, as the list does when it recycles
		// a scrolled-off row.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row(list, "小蜜"), used, list);
		// performClick answers false when no click listener is set, proving that the previous
		// user's avatar tap was cleared.
		assertFalse(row.findViewById(image).performClick());
		assertEquals(R.drawable.touxiang, shadowOf(((ImageView) row.findViewById(image)).getDrawable()).getCreatedFromResId());
	}



	@Test
	public void loggedOutUserIsAskedToLogIn() throws Exception {
		// A null user bean is the logged-out state the fragment checks.
		MyApplication.setUserBean(null);
		IntoActivity home = messagesTab();
		assertEquals("亲，您还未登录哦！", ((TextView) messageTab(home).findViewById(R.id.networkText)).getText().toString());
		// When logged out, the tab shows only the prompt and hides the list.
		assertEquals(View.GONE, messageTab(home).findViewById(R.id.listView).getVisibility());
		// The contacts button asks for the login too.
		home.findViewById(R.id.topRightImage).performClick();
		assertEquals("亲，您还没登录哦！", ShadowToast.getTextOfLatestToast());
		// The toast alone is not enough: the contacts button must also start the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listShowsMyConversationsNewestFirstClearsUnreadAndDeletes() throws Exception {
		signIn("13800000001", "123456");
		IntoActivity home = messagesTab();
		final ListView list = (ListView) messageTab(home).findViewById(R.id.listView);
		// The list loads asynchronously; one known conversation appearing means the first page has
		// arrived.
		waitFor(() -> row(list, "李娜") >= 0);
		int neighbour = row(list, "13800000003");
		// The neighbour's row must come before the other conversation, which checks newest-first
		// ordering.
		assertTrue(neighbour >= 0 && neighbour < row(list, "李娜"));
		assertEquals("记得去拿哦", content(list, neighbour));
		assertEquals("2", ((TextView) badge(list, neighbour)).getText().toString());
		assertEquals(View.VISIBLE, badge(list, neighbour).getVisibility());

		// Reading the chat clears its unread count, here and on the server.
		list.performItemClick(null, neighbour + 1, neighbour + 1);
		final ListView chat = (ListView) next(home, MessageDetailActivity.class).findViewById(R.id.listView);
		waitFor(() -> rows(chat) == 2);
		// The same list's badge is hidden at once, before any reload.
		assertEquals(View.GONE, badge(list, neighbour).getVisibility());
		// A new home screen reloads from the server, so the badge staying hidden there proves the
		// server cleared the unread count.
		final ListView again = (ListView) messageTab(messagesTab()).findViewById(R.id.listView);
		waitFor(() -> row(again, "13800000003") >= 0);
		assertEquals(View.GONE, badge(again, row(again, "13800000003")).getVisibility());

		// Long press deletes the conversation with 李娜 from my list, also on the server.
		again.getChildAt(row(again, "李娜") + 1 - again.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		// Picking the menu's first item opens a confirmation dialog, whose positive button
		// performs the delete.
		menu.getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row(again, "李娜") < 0);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Another fresh load shows whether the server dropped the conversation, not just the local
		// list.
		final ListView after = (ListView) messageTab(messagesTab()).findViewById(R.id.listView);
		waitFor(() -> row(after, "13800000003") >= 0);
		assertEquals(-1, row(after, "李娜"));
	}

	@Test
	public void listIgnoresAHeaderTapReusesRowsRightAndRetriesFailedLoads() throws Exception {
		signIn(withNeighbours("1390210000"), "123456");
		IntoActivity home = messagesTab();
		final ListView list = (ListView) messageTab(home).findViewById(R.id.listView);
		// With nine neighbours, the list holds eight rows once the first load is done.
		waitFor(() -> rows(list) == 8);
		// Position 0 is the header; a tap there must start no chat.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		reusedForXiaomi(list, R.id.personHead);
		// Hands the list and the server path to TestApp's shared check of how failed loads are
		// retried.
		retriesAfterFailures(list, "message/list");
	}

	@Test
	public void homeClosedBeforeItsTabsAnswersDropsThem() throws Exception {
		signIn("13800000002", "123456");
		synchronized (CommunityServer.data) { // the server holds its answers until the screen is closed
			// setup() takes this second home screen through create, start and resume while the
			// lock stops the server from answering.
			ActivityController<IntoActivity> closed = Robolectric.buildActivity(IntoActivity.class, new Intent(
					RuntimeEnvironment.getApplication(), IntoActivity.class).putExtra("id", "101").putExtra("name", "翠苑一区")).setup();
			// Opening two tabs makes both fragments send requests that then block on the lock.
			closed.get().findViewById(R.id.tabLayout2).performClick();
			closed.get().findViewById(R.id.tabLayout4).performClick();
			// The screen is destroyed before the lock is released, so both answers arrive only for
			// a dead screen.
			closed.pause().stop().destroy();
		}
		// A new home screen must still load normally after those late answers have been delivered.
		final ListView list = (ListView) messageTab(messagesTab()).findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0); // the closed screen's answers came first
	}

	@Test
	public void chatLoadsOlderMessagesAtTheTopAndSendsAnEmojiTheReceiverSees() throws Exception {
		signIn("13800000002", "123456");
		IntoActivity home = messagesTab();
		final ListView list = (ListView) messageTab(home).findViewById(R.id.listView);
		waitFor(() -> row(list, "13800000003") >= 0);
		// The third argument is the row id, which the list's click handling does not use here.
		list.performItemClick(null, row(list, "13800000003") + 1, 0);
		MessageDetailActivity chatScreen = next(home, MessageDetailActivity.class);
		final ListView chat = (ListView) chatScreen.findViewById(R.id.listView);
		// The chat first shows ten messages, the latest page.
		waitFor(() -> rows(chat) == 10);
		assertEquals("听说你家在找保姆？", content(chat, 0));
		assertEquals("那就周六下午", content(chat, 9));
		// Pulling down at the top asks for older messages; two more arrive, and they go above the
		// earlier first row.
		dragToTop(chat);
		waitFor(() -> rows(chat) == 12);
		assertEquals("你好，我是2单元的李娜", content(chat, 0));
		assertEquals("你好！", content(chat, 1));

		// A text and an emoji from the emoji pages, sent.
		final EditText reply = (EditText) chatScreen.findViewById(R.id.replyEdit);
		reply.setText("周六见");
		// turnBtn opens the emoji pager; idling the main looper lets its pages be created before
		// the first grid is read.
		chatScreen.findViewById(R.id.turnBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView emojis = (GridView) ((ViewPager) chatScreen.findViewById(R.id.myViewPager)).getChildAt(0);
		// The third emoji cell appends its code to the typed text rather than replacing it.
		emojis.performItemClick(null, 2, 2);
		assertEquals("周六见[/3]", reply.getText().toString());
		chatScreen.findViewById(R.id.sendBtn).performClick();
		// Row 12 is the newly appended 13th message; replyText2 is the sender's own bubble.
		assertEquals("周六见[/3]", bubble(chat, 12, R.id.replyText2));
		// The input is cleared only after the send goes through, so the test waits for it.
		waitFor(() -> reply.getText().length() == 0);

		// The receiver finds it on top of their list, unread, with the emoji as an image in the chat.
		signIn("13800000003", "123456");
		IntoActivity theirs = messagesTab();
		final ListView their = (ListView) messageTab(theirs).findViewById(R.id.listView);
		waitFor(() -> row(their, "李娜") >= 0);
		assertEquals(0, row(their, "李娜"));
		assertEquals("周六见[/3]", content(their, 0));
		// The receiver's row shows one unread message, the one just sent.
		assertEquals("1", ((TextView) badge(their, 0)).getText().toString());
		// Position 1 is row 0, the conversation at the top.
		their.performItemClick(null, 1, 1);
		final ListView received = (ListView) next(theirs, MessageDetailActivity.class).findViewById(R.id.listView);
		waitFor(() -> rows(received) == 10);
		// On the receiver's side the message is the last of ten rows and uses the other party's
		// bubble, replyText1.
		assertEquals("周六见[/3]", bubble(received, 9, R.id.replyText1));
	}

	@Test
	public void chatSendsNoEmptyText() throws Exception {
		signIn("13800000002", "123456");
		IntoActivity home = messagesTab();
		final ListView list = (ListView) messageTab(home).findViewById(R.id.listView);
		waitFor(() -> row(list, "张伟") >= 0);
		list.performItemClick(null, row(list, "张伟") + 1, 0);
		MessageDetailActivity chatScreen = next(home, MessageDetailActivity.class);
		final ListView chat = (ListView) chatScreen.findViewById(R.id.listView);
		waitFor(() -> rows(chat) > 0);
		int before = rows(chat);
		EditText reply = (EditText) chatScreen.findViewById(R.id.replyEdit);
		// Typing and then erasing drives the text watcher, which hides the send button when the
		// text is empty.
		reply.setText("x");
		reply.setText("");
		assertEquals(View.GONE, chatScreen.findViewById(R.id.sendBtn).getVisibility());
		// Blanks only: the server refuses them with its text.
		reply.setText("   ");
		chatScreen.findViewById(R.id.sendBtn).performClick();
		waitFor(() -> "消息内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(null, row(list, "张伟") + 1, 0);
		final ListView again = (ListView) next(home, MessageDetailActivity.class).findViewById(R.id.listView);
		// Reopening the chat shows the same count, so nothing was stored.
		waitFor(() -> rows(again) == before);
	}

	@Test
	public void contactsListMyFollowsWithFollowBackMarkOpenChatAndSearch() throws Exception {
		signIn("13800000002", "123456");
		IntoActivity home = messagesTab();
		// On the messages tab, topRightImage opens the contacts screen.
		home.findViewById(R.id.topRightImage).performClick();
		ContactPersonActivity contacts = next(home, ContactPersonActivity.class);
		final ListView list = (ListView) contacts.findViewById(R.id.listView);
		waitFor(() -> row(list, "张伟") >= 0 && row(list, "13800000003") >= 0);
		View zhang = rowView(list, row(list, "张伟"));
		assertEquals("邻里互助", ((TextView) zhang.findViewById(R.id.personSignature)).getText().toString());
		// Contacts differ by the contactType background, contact1 or contact2, and a contact
		// without a signature gets the default text.
		assertEquals(R.drawable.contact1, shadowOf(zhang.findViewById(R.id.contactType).getBackground()).getCreatedFromResId());
		View other = rowView(list, row(list, "13800000003"));
		assertEquals("这家伙很懒，什么都没留下！", ((TextView) other.findViewById(R.id.personSignature)).getText().toString());
		assertEquals(R.drawable.contact2, shadowOf(other.findViewById(R.id.contactType).getBackground()).getCreatedFromResId());

		list.performItemClick(null, row(list, "张伟") + 1, 0);
		MessageDetailActivity chatScreen = next(contacts, MessageDetailActivity.class);
		// The chat opened from contacts is titled with the contact's name.
		assertEquals("张伟", text(chatScreen, R.id.topTextView));
		final ListView chat = (ListView) chatScreen.findViewById(R.id.listView);
		waitFor(() -> rows(chat) > 0);
		assertEquals("明天一起去买菜吗？", content(chat, 0));

		// The contacts screen's top-right button opens the user search.
		contacts.findViewById(R.id.topRightImage).performClick();
		next(contacts, AddContactPersonActivity.class);
	}

	@Test
	public void contactsReuseRowsRightAndRetryFailedLoads() throws Exception {
		signIn(withNeighbours("1390220000"), "123456");
		// Built on its own, without a home screen, since only the list's loading and row reuse are
		// checked.
		ContactPersonActivity contacts = Robolectric.buildActivity(ContactPersonActivity.class).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 8);
		reusedForXiaomi(list, R.id.contactImage);
		retriesAfterFailures(list, "contact/list");
	}
}
