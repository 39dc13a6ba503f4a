/*
 * Robolectric tests of account tasks (register, log in, log out, profile, password, feedback,
 * about and house certification), each driven through the real screens against CommunityServer.
 * Results are checked through the toast shown, the user held by MyApplication, the user stored by
 * DBManager, and the server's data tables. Every test starts logged out, and users get fresh
 * mobiles from a shared serial so tests don't meet each other's data. Server failures come from
 * setting CommunityServer.failing to a route name around one click, cleared in finally so a failed
 * assertion does not leave the route failing for later tests. registerScreen holds the register
 * screen a test opened, so it can be destroyed afterwards.
 */
package com.renvevan.community.activity;

import static com.renvevan.community.TestApp.home;
import static com.renvevan.community.TestApp.next;
import static com.renvevan.community.TestApp.popup;
import static com.renvevan.community.TestApp.signIn;
import static com.renvevan.community.TestApp.tab;
import static com.renvevan.community.TestApp.text;
import static com.renvevan.community.TestApp.type;
import static com.renvevan.community.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.TestApp;
import com.renvevan.community.db.DBManager;
import com.renvevan.community.fragment.MeetFragment;
import com.renvevan.community.fragment.MessageFragment;
import com.renvevan.community.object.UserBean;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Seeded from the clock modulo 10,000,000 so separate runs start at different mobiles.
	 * newMobile pads it to 8 digits after 137, e.g. 1234567 incremented to 1234568 gives
	 * 13701234568.
	 */
	static long serial = System.currentTimeMillis() % 10000000;

	@BeforeClass
	public static void server() throws Exception {
		TestApp.startServer();
	}

	private ActivityController<RegisterActivity> registerScreen;

	@Before
	public void loggedOut() {
		MyApplication.setUserBean(null);
	}

	/** The register screen's code countdown runs on a timer until the screen is destroyed. */
	@After
	public void closeRegister() {
		// Null when the test never opened a register screen.
		if (registerScreen != null)
			registerScreen.destroy();
	}

	static String newMobile() {
		return String.format("137%08d", ++serial);
	}

	/** A resident of the server's community made for one test: password 123456, no house yet. */
	static String newResident() throws Exception {
		String mobile = newMobile();
		TestApp.newUser(mobile);
		return mobile;
	}

	/** The home screen of 翠苑一区, as the community chooser opens it, on its mine tab. */
	static IntoActivity mineTab() {
		IntoActivity home = home("101", "翠苑一区");
		home.findViewById(R.id.tabLayout4).performClick();
		return home;
	}

	static Bitmap shown(ImageView image) {
		// Assumes any drawable set on the image is a BitmapDrawable; no drawable answers null,
		// which tests use to mean no avatar is shown.
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** Clicks and waits for the toast that ends it. */
	static String toastAfter(Activity activity, int id) throws Exception {
		// Reset first so the wait is met only by a toast from this click, not by an earlier one.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks while the server fails the route (HTTP 500), and answers the toast that ends it. */
	static String toastWhenFailing(String route, Activity activity, int id) throws Exception {
		// Only this route fails while the click is answered; the finally block clears it even if
		// the toast never comes.
		CommunityServer.failing = route;
		try {
			return toastAfter(activity, id);
		} finally {
			CommunityServer.failing = null;
		}
	}

	static String logIn(String mobile, String password) throws Exception {
		// Unlike TestApp.signIn, this clears no user and answers the toast, so it can check
		// refusals as well as success.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneNumberEdit, mobile);
		type(login, R.id.phonePassEdit, password);
		return toastAfter(login, R.id.loginBtn);
	}

	/** Asks for a code on the register screen and reads it where the server writes it, on its console. */
	static String askCode(RegisterActivity register, String mobile) throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The server prints the code on standard output, so output is captured for the click; the
		// old stream is restored in finally so later output is not swallowed.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			assertEquals("验证码已发送到手机，请注意查收!", toastAfter(register, R.id.getCodeText));
		} finally {
			System.setOut(out);
		}
		// Looks for the mobile, the label and six digits, and takes the first match; the mobile is
		// all digits, so it is safe inside the pattern.
		Matcher code = Pattern.compile(mobile + " 验证码 (\\d{6})").matcher(console.toString("UTF-8"));
		assertTrue(code.find());
		return code.group(1);
	}

	static void fillRegister(RegisterActivity register, String mobile, String password, String password2) {
		type(register, R.id.phoneNumberEdit, mobile);
		type(register, R.id.phonePassEdit, password);
		type(register, R.id.phonePassEdit2, password2);
	}

	@Test
	public void registerFromMineTabLogsTheNewUserIn() throws Exception {
		IntoActivity home = mineTab();
		home.findViewById(R.id.registerBtn).performClick();
		// Checked by hand instead of with next() because the controller itself must be kept in
		// registerScreen for destroying later.
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), opened.getComponent().getClassName());
		registerScreen = Robolectric.buildActivity(RegisterActivity.class, opened).setup();
		final RegisterActivity register = registerScreen.get();
		String mobile = newMobile();
		fillRegister(register, mobile, "abc123", "abc123");
		type(register, R.id.codeEdit, askCode(register, mobile));
		assertEquals("恭喜您！注册成功啦！", toastAfter(register, R.id.registerBtn));
		// The screen finishes itself after a successful register; the user is checked only after
		// that.
		waitFor(() -> register.isFinishing());
		assertEquals(mobile, MyApplication.getUserBean().getUserName());
		UserBean stored = new DBManager(register).getUserBean();
		assertEquals(mobile, stored.getUserName());
		// The server kept the user: a new log in with the mobile and password finds it.
		assertEquals(stored.getUserId(), signIn(mobile, "abc123").getUserId());
	}

	@Test
	public void registerChecksItsFieldsAndTheServerRefusesAWrongCodeOrAKnownMobile() throws Exception {
		registerScreen = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = registerScreen.get();
		// Ten digits, one fewer than the mobiles newMobile makes, so the mobile field must shake.
		fillRegister(register, "1370000000", "abc123", "abc123");
		register.findViewById(R.id.getCodeText).performClick();
		assertNotNull(register.findViewById(R.id.phoneNumberEdit).getAnimation());
		String mobile = newMobile();
		// A five-character password makes the password field shake instead.
		fillRegister(register, mobile, "abc12", "abc12");
		register.findViewById(R.id.getCodeText).performClick();
		assertNotNull(register.findViewById(R.id.phonePassEdit).getAnimation());
		fillRegister(register, mobile, "abc123", "abc124");
		register.findViewById(R.id.getCodeText).performClick();
		assertEquals("您输入的密码不一致，请检查！", ShadowToast.getTextOfLatestToast());
		assertTrue(register.findViewById(R.id.getCodeText).isClickable()); // nothing was asked

		fillRegister(register, mobile, "abc123", "abc123");
		String code = askCode(register, mobile);
		// Whichever of 000000 and 111111 differs from the real code, so the code sent is surely
		// wrong.
		type(register, R.id.codeEdit, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误或已过期", toastAfter(register, R.id.registerBtn));
		// The code button counts down 60 s: a known mobile is tried on a new register screen.
		registerScreen.destroy();
		registerScreen = Robolectric.buildActivity(RegisterActivity.class).setup();
		register = registerScreen.get();
		// A mobile already held by the server, so the register is refused after a valid code.
		fillRegister(register, "13800000001", "abc123", "abc123");
		type(register, R.id.codeEdit, askCode(register, "13800000001"));
		assertEquals("该手机号已注册", toastAfter(register, R.id.registerBtn));
		assertNull(MyApplication.getUserBean());
	}

	@Test
	public void registerAndItsCodeTellAFailingServer() throws Exception {
		registerScreen = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = registerScreen.get();
		fillRegister(register, newMobile(), "abc123", "abc123");
		// The code request and the register each fail in turn; neither may log anyone in.
		assertEquals("验证码发送失败，请重新再试！", toastWhenFailing("getValidateCode", register, R.id.getCodeText));
		// Any code will do, since the register route is made to fail.
		type(register, R.id.codeEdit, "123456");
		assertEquals("抱歉！注册失败，请重新再试！", toastWhenFailing("register", register, R.id.registerBtn));
		assertNull(MyApplication.getUserBean());
	}

	@Test
	public void logInFromMineTabAndTheNextStartRechecksCertification() throws Exception {
		String mobile = newResident();
		IntoActivity home = mineTab();
		home.findViewById(R.id.loginBtn).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		type(login, R.id.phoneNumberEdit, mobile);
		type(login, R.id.phonePassEdit, "123456");
		assertEquals("登录成功！", toastAfter(login, R.id.loginBtn));
		assertTrue(login.isFinishing());
		// The stored user is not certified yet, since the new resident has no house.
		UserBean user = new DBManager(login).getUserBean();
		assertEquals(mobile, user.getUserName());
		assertEquals("0", user.getUserIsAuth());
		assertEquals(user.getUserId(), MyApplication.getUserBean().getUserId());

		// The property company approves a house of theirs; the next start restores the user and asks the server.
		synchronized (CommunityServer.data) {
			// The binding is written straight into the server's data, under its lock, as if the
			// property company had approved it.
			CommunityServer.data.insert("bindings", new JSONObject().put("userId", user.getUserId()).put("houseId", "3")
					.put("status", "1").put("type", "1").put("name", "业主").put("idcard", "330102199001011234"));
		}
		// Cleared from memory so StartActivity must restore the user from the database.
		MyApplication.setUserBean(null);
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Advances the main looper 2 s so StartActivity's posted work runs before the restored
		// user is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(mobile, MyApplication.getUserBean() == null ? null : MyApplication.getUserBean().getUserName());
		// The server's recheck must mark the user certified in memory, and then in the database
		// too.
		waitFor(() -> "1".equals(MyApplication.getUserBean().getUserIsAuth()));
		assertEquals("1", new DBManager(start).getUserBean().getUserIsAuth());
	}

	@Test
	public void logInShakesAnEmptyMobileOrShortPasswordAndShowsTheServersRefusal() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the mobile field shakes first.
		login.findViewById(R.id.loginBtn).performClick();
		assertNotNull(login.findViewById(R.id.phoneNumberEdit).getAnimation());
		type(login, R.id.phoneNumberEdit, "13800000003");
		type(login, R.id.phonePassEdit, "12345");
		login.findViewById(R.id.loginBtn).performClick();
		assertNotNull(login.findViewById(R.id.phonePassEdit).getAnimation());
		assertEquals("请输入至少六位密码", ShadowToast.getTextOfLatestToast());
		// No progress dialog means no request was sent for the short password.
		assertNull(ShadowDialog.getLatestDialog()); // nothing was sent
		// A known mobile with a wrong password is refused by the server.
		assertEquals("密码错误", logIn("13800000003", "654321"));
		assertNull(MyApplication.getUserBean());
	}

	@Test
	public void logInTellsAFailingServer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phoneNumberEdit, "13800000001");
		type(login, R.id.phonePassEdit, "123456");
		assertEquals("抱歉！登录失败，请重新再试！", toastWhenFailing("login", login, R.id.loginBtn));
		assertNull(MyApplication.getUserBean());
	}

	@Test
	public void logOutFromMineTabShowsPostsAndMessagesLoggedOut() throws Exception {
		signIn(newResident(), "123456");
		IntoActivity home = mineTab();
		final long opened = System.currentTimeMillis();
		// Lets 500 ms of real time pass while the looper runs, so the messages tab's first load is
		// answered before logging out.
		waitFor(() -> System.currentTimeMillis() - opened > 500); // the messages tab's first load
		final View messages = tab(home, MessageFragment.class).getView();
		ImageView meetHead = (ImageView) tab(home, MeetFragment.class).getView().findViewById(R.id.headImage);
		// While logged in, the meet tab shows an avatar bitmap and the messages tab does not show
		// the logged-out text.
		assertNotNull(shown(meetHead));
		assertNotEquals("亲，您还未登录哦！", ((TextView) messages.findViewById(R.id.networkText)).getText().toString());

		home.findViewById(R.id.loginOutBtn).performClick();
		// Logging out asks for confirmation; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logging out must reach the already shown tabs: messages switches to its logged-out text,
		// and the meet avatar is cleared.
		waitFor(() -> "亲，您还未登录哦！".equals(((TextView) messages.findViewById(R.id.networkText)).getText().toString()));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.networkLayout).getVisibility());
		assertNull(shown(meetHead));
		assertEquals(View.VISIBLE, home.findViewById(R.id.loginAndRegisterLayout).getVisibility());
		assertNull(MyApplication.getUserBean());
		assertNull(new DBManager(home).getUserBean());
	}

	@Test
	public void profileFromMineTabSavesTheInfoAndUploadsTheAvatar() throws Exception {
		String mobile = newResident();
		signIn(mobile, "123456");
		IntoActivity home = mineTab();
		home.findViewById(R.id.modifyMessageLayout).performClick();
		final ModifyInfoActivity info = next(home, ModifyInfoActivity.class);
		type(info, R.id.nameEdit, "王芳");
		info.findViewById(R.id.chooseSexLayout).performClick();
		// Picks the second item of the sex chooser, which the test later expects stored as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.chooseDateLayout).performClick();
		// OK keeps the date picker's own date, which is read back to compare with the server's
		// copy.
		popup().findViewById(R.id.okImage).performClick();
		String birthday = text(info, R.id.chooseDate);
		type(info, R.id.signatureEdit, "爱种花");
		// A new avatar: a photo from the gallery, cropped.
		info.findViewById(R.id.modifyHeadLayout).performClick();
		popup().findViewById(R.id.chooseLayout2).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		// A gallery result with a content URI; the screen answers it by starting a crop intent.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 150 by 150 bitmap in the data extra, which becomes the avatar
		// to upload.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		info.findViewById(R.id.submitBtn).performClick();
		// The screen finishes and the in-memory avatar switches to the uploaded address; the test
		// waits for both.
		waitFor(() -> info.isFinishing() && MyApplication.getUserBean().getUserAvatar().startsWith("http://upload.community.example/uploads/"));
		UserBean stored = new DBManager(info).getUserBean();
		assertEquals("王芳", stored.getUserRealName());
		assertEquals("女", stored.getUserSex());
		assertEquals(MyApplication.getUserBean().getUserAvatar(), stored.getUserAvatar());
		// The server kept it all: a new log in answers the same profile.
		UserBean again = signIn(mobile, "123456");
		assertEquals("王芳", again.getUserRealName());
		assertEquals("女", again.getUserSex());
		assertEquals(birthday, again.getUserBirthday());
		assertEquals("爱种花", again.getUserSignature());
		assertEquals(stored.getUserAvatar(), again.getUserAvatar());
	}

	@Test
	public void profileDateRowOpensWithNoFieldFocusedAndAFailingServerIsTold() throws Exception {
		signIn(newResident(), "123456");
		final ModifyInfoActivity info = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
		// The rest of the form is left empty when submitted.
		info.findViewById(R.id.chooseDateLayout).performClick(); // no field holds the focus yet
		popup().findViewById(R.id.okImage).performClick();
		assertEquals("糟糕，提交数据失败，请稍候重试！", toastWhenFailing("updateUserInfo", info, R.id.submitBtn));
		// A new avatar, cropped, whose upload fails: the profile is still saved and the screen closes.
		info.startPhotoZoom(Uri.parse("content://media/external/images/media/1"));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// Only the upload fails; the profile update itself still goes through.
		CommunityServer.failing = "uploadAvatar";
		try {
			info.findViewById(R.id.submitBtn).performClick();
			waitFor(() -> ShadowToast.showedToast("糟糕，头像上传失败，请稍候重试！") && info.isFinishing());
		} finally {
			CommunityServer.failing = null;
		}
	}

	@Test
	public void changePasswordFromMineTabThenOnlyTheNewOneLogsIn() throws Exception {
		String mobile = newResident();
		signIn(mobile, "123456");
		IntoActivity home = mineTab();
		home.findViewById(R.id.modifyPassLayout).performClick();
		ModifyPassActivity pass = next(home, ModifyPassActivity.class);
		type(pass, R.id.oldPassword, "111111");
		type(pass, R.id.newPassword1, "654321");
		type(pass, R.id.newPassword2, "654321");
		// A wrong old password is refused by the server, and the same screen then accepts a retry.
		assertEquals("原密码错误", toastAfter(pass, R.id.submitBtn));
		type(pass, R.id.oldPassword, "123456");
		assertEquals("修改密码成功啦！", toastAfter(pass, R.id.submitBtn));
		assertTrue(pass.isFinishing());
		// The database keeps the new password after the change.
		assertEquals("654321", new DBManager(pass).getUserBean().getUserPassword());

		// Cleared because logIn does not clear it; after that only the new password may log in.
		MyApplication.setUserBean(null);
		assertEquals("密码错误", logIn(mobile, "123456"));
		assertEquals("登录成功！", logIn(mobile, "654321"));
	}

	@Test
	public void changePasswordTellsAFailingServer() throws Exception {
		signIn(newResident(), "123456");
		ModifyPassActivity pass = Robolectric.buildActivity(ModifyPassActivity.class,
				new Intent().putExtra("modifyType", "1")).setup().get();
		type(pass, R.id.oldPassword, "123456");
		type(pass, R.id.newPassword1, "654321");
		type(pass, R.id.newPassword2, "654321");
		assertEquals("糟糕，修改密码失败，请稍候重试！", toastWhenFailing("changePassword", pass, R.id.submitBtn));
	}

	@Test
	public void feedbackFromMineTabIsKeptByTheServer() throws Exception {
		IntoActivity home = mineTab();
		home.findViewById(R.id.feedbackLayout).performClick();
		FeedbackActivity feedback = next(home, FeedbackActivity.class);
		// The appended mobile makes the text unique, so exactly one stored feedback matches it.
		String text = "楼道灯坏了 " + newMobile();
		type(feedback, R.id.feedbackEdit, text);
		assertEquals("提交成功！", toastAfter(feedback, R.id.submitBtn));
		assertTrue(feedback.isFinishing());
		synchronized (CommunityServer.data) {
			assertEquals(1, CommunityServer.data.where("feedbacks", "content", text).size());
		}
	}

	@Test
	public void feedbackRefusesAnEmptyText() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写您的反馈信息！", ShadowToast.getTextOfLatestToast());
		// No progress dialog means no request was sent for the empty text.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutUsFromMineTab() throws Exception {
		IntoActivity home = mineTab();
		home.findViewById(R.id.aboutUsLayout).performClick();
		AboutUsActivity about = next(home, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.topTextView));
		assertTrue(text(about, R.id.versionText).startsWith("版本号："));
	}

	/** Picks in one of the certification choosers, whose list comes from the server. */
	static void choose(CertificationActivity cert, int id, String name) throws Exception {
		// The dialog shown before the click is remembered so the wait ignores it. The list loads
		// from the server behind a ProgressDialog, which is itself an AlertDialog, so the wait
		// also skips that.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		cert.findViewById(id).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] items = chooser.getItems();
		// Picks the item by its text; a name not offered fails the test.
		for (int i = 0; i < items.length; i++)
			if (name.equals(items[i].toString())) {
				chooser.clickOnItem(i);
				return;
			}
		throw new AssertionError(name + " is not offered");
	}

	/** Fills the certification form: 翠苑一区 1幢 1单元 the room, as owner (the type chooser's first). */
	static void fillCertification(CertificationActivity cert, String room, String idcard) throws Exception {
		choose(cert, R.id.areaText, "翠苑一区");
		choose(cert, R.id.buildText, "1幢");
		choose(cert, R.id.elementText, "1单元");
		choose(cert, R.id.roomText, room);
		// OK on the type popup keeps its first type, which the tests expect to be the owner.
		cert.findViewById(R.id.typeText).performClick();
		popup().findViewById(R.id.okImage).performClick();
		type(cert, R.id.personNameEdit, "王芳");
		type(cert, R.id.personCodeEdit, idcard);
	}

	@Test
	public void certificationFromMineTabKeepsAPendingBindingAndRefusesItTwice() throws Exception {
		UserBean user = signIn(newResident(), "123456");
		IntoActivity home = mineTab();
		home.findViewById(R.id.authLayout).performClick();
		final CertificationActivity cert = next(home, CertificationActivity.class);
		fillCertification(cert, "102", "330102199001011234");
		assertEquals("业主", text(cert, R.id.typeText));
		cert.findViewById(R.id.submitBtn).performClick();
		// A dialog titled 提示 marks a successful submit; its positive button closes the form.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so the finish posted by the button happens before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cert.isFinishing());
		synchronized (CommunityServer.data) {
			List<JSONObject> bindings = CommunityServer.data.where("bindings", "userId", user.getUserId());
			assertEquals(1, bindings.size());
			// Room 102 of that unit is house 2 in the server's data; the new binding is pending
			// (status 0) and of the owner type.
			assertEquals("2", bindings.get(0).getString("houseId"));
			assertEquals("0", bindings.get(0).getString("status"));
			assertEquals("1", bindings.get(0).getString("type"));
		}
		// My houses shows it with the pending icon.
		home.findViewById(R.id.myAreaLayout).performClick();
		MyAreaActivity houses = next(home, MyAreaActivity.class);
		final ListView list = (ListView) houses.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// A pending binding shows the auth0 icon.
		assertEquals(R.drawable.auth0, shadowOf(row.findViewById(R.id.stateImage).getBackground()).getCreatedFromResId());
		home.findViewById(R.id.authLayout).performClick();
		CertificationActivity again = next(home, CertificationActivity.class);
		fillCertification(again, "102", "330102199001011234");
		// The same house submitted again by the same user is refused.
		assertEquals("您已申请过该房屋的认证，请勿重复提交", toastAfter(again, R.id.submitBtn));
	}

	@Test
	public void certificationChecksTheFormAndTheIdNumber() throws Exception {
		UserBean user = signIn(newResident(), "123456");
		CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		cert.findViewById(R.id.submitBtn).performClick();
		// An empty form is refused on the screen itself.
		assertEquals("请填写完认证信息，方便认证！", ShadowToast.getTextOfLatestToast());
		// The id number has 17 characters, one fewer than the one accepted in the other tests, so
		// it is refused before anything is sent.
		fillCertification(cert, "201", "33010219900101123");
		cert.findViewById(R.id.submitBtn).performClick();
		assertEquals("给张真实的身份证号吧，方便我们尽快认证！", ShadowToast.getTextOfLatestToast());
		synchronized (CommunityServer.data) {
			// Neither refused submit may store a binding.
			assertEquals(0, CommunityServer.data.where("bindings", "userId", user.getUserId()).size());
		}
	}

	@Test
	public void certificationTakesAnIdEndingInCapitalXAndTellsAFailingServer() throws Exception {
		UserBean user = signIn(newResident(), "123456");
		CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		// The id number ends in a capital X, which the form must accept.
		fillCertification(cert, "201", "33010219900101123X");
		assertEquals("糟糕，提交认证失败，请稍候重试！", toastWhenFailing("proprietorAuthentication", cert, R.id.submitBtn));
		// After the failed submit, the same form is sent again with the route working, and this
		// time it is stored.
		cert.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		synchronized (CommunityServer.data) {
			assertEquals("33010219900101123X", CommunityServer.data.where("bindings", "userId", user.getUserId()).get(0).getString("idcard"));
		}
	}
}
