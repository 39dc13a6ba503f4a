/*
 * A personal-centre screen that switches between a logged-out view offering login and registration
 * and a logged-in view showing the user's name, area, avatar, three activity counts and links to
 * account pages. Each onResume reloads the stored user from DBManager, picks one of the two views,
 * and fetches the counts from the server only when the logged-in area was hidden just before.
 * Clicks on every tappable view go to one onClick switch that starts an activity, runs an update
 * check or asks to log out. Logging out clears the stored user and the shared MyApplication user,
 * hides the account area and sends a broadcast announcing the change.
 */
package com.renvevan.community.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.activity.AboutUsActivity;
import com.renvevan.community.activity.AccountListActivity;
import com.renvevan.community.activity.CertificationActivity;
import com.renvevan.community.activity.FeedbackActivity;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.ModifyInfoActivity;
import com.renvevan.community.activity.ModifyPassActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.MyAreaActivity;
import com.renvevan.community.activity.PersonalFansActivity;
import com.renvevan.community.activity.PersonalMeetActivity;
import com.renvevan.community.activity.PersonalPageActivity;
import com.renvevan.community.activity.PersonalSociaActivity;
import com.renvevan.community.activity.RegisterActivity;
import com.renvevan.community.db.DBManager;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

/********************************************************
 /
 / 描述:个人中心主界面
 /
 *********************************************************/
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Login and register appear only while logged out; log-out appears only while logged in, as
	 * set by hideLayout and showLayout.
	 */
	private Button loginBtn;
	private Button registerBtn;
	private Button loginOutBtn;

	private ImageView headImage;

	private TextView loginName;
	private TextView areaNameText;// 展示所在区域
	private TextView meetNumber;
	private TextView activityNumber;
	private TextView honeyNumber;

	private RelativeLayout clickToHomeLayout;
	private RelativeLayout authLayout;
	private RelativeLayout myAreaLayout;
	private RelativeLayout houseManageLayout;
	private RelativeLayout modifyMessageLayout;
	private RelativeLayout modifyPassLayout;
	private RelativeLayout checkUpdateLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutUsLayout;

	/**
	 * These four containers are toggled together by hideLayout and showLayout; showingLayout's
	 * visibility also tells onResume whether the counts need fetching again.
	 */
	private LinearLayout showingLayout;
	private LinearLayout loginAndRegisterLayout;
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;

	private LinearLayout meetingLayout;
	private LinearLayout activityLayout;
	private LinearLayout honeyLayout;

	/**
	 * Refreshed from the database on every onResume; null means nobody is logged in, and the count
	 * request and the activity shortcuts read the id, name and password from it.
	 */
	private UserBean userBean;
	/**
	 * Created in init and closed in onDestroy, so it lives as long as the fragment rather than the
	 * view.
	 */
	private DBManager dbManager;

	private LayoutInflater inflaterView;


	private PreferenceUtil preUtil;// 首选项工具类



	private ImageLoader2 imageLoader;// 头像
	private String areaName;// 所在区域

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any view exists, because onResume reads the saved area name through
		// it.
		preUtil = new PreferenceUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflaterView = inflater;
		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root view.
		View view = inflaterView.inflate(R.layout.my_fragment, null);
		init(view);
		return view;
	}

	/**
	 * Looks up every view, creates the image loader and database helper, and registers this
	 * fragment as the click listener; onResume relies on all of these fields being set first.
	 */
	private void init(View view) {
		// 图片加载
		imageLoader = new ImageLoader2(getActivity());
		// 数据库
		dbManager = new DBManager(getActivity());
		// 退出登录的按钮
		loginOutBtn = (Button) view.findViewById(R.id.loginOutBtn);
		loginOutBtn.setOnClickListener(this);
		// 显示区，不包含登录和注册
		showingLayout = (LinearLayout) view.findViewById(R.id.showingLayout);
		// 登录和注册区
		loginAndRegisterLayout = (LinearLayout) view.findViewById(R.id.loginAndRegisterLayout);
		// 登录信息区
		firstLayout = (LinearLayout) view.findViewById(R.id.firstLayout);
		// 社区个人信息区
		secondLayout = (LinearLayout) view.findViewById(R.id.secondLayout);
		// 个人头像
		headImage = (ImageView) view.findViewById(R.id.headImage);
		// 用户名
		loginName = (TextView) view.findViewById(R.id.loginName);
		// 所在区域
		areaNameText = (TextView) view.findViewById(R.id.areaNameText);
		// 点击进入个人社区
		clickToHomeLayout = (RelativeLayout) view.findViewById(R.id.clickToHomeLayout);
		clickToHomeLayout.setOnClickListener(this);
		// 登录
		loginBtn = (Button) view.findViewById(R.id.loginBtn);
		// 注册
		registerBtn = (Button) view.findViewById(R.id.registerBtn);
		// 设置登录和注册点击事件
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		// 发起的活动
		meetingLayout = (LinearLayout) view.findViewById(R.id.meetingLayout);
		// 参加的活动
		activityLayout = (LinearLayout) view.findViewById(R.id.activityLayout);
		// 蜜友数
		honeyLayout = (LinearLayout) view.findViewById(R.id.honeyLayout);
		// 设置点击事件
		meetingLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		honeyLayout.setOnClickListener(this);
		// 发起活动的数目
		meetNumber = (TextView) view.findViewById(R.id.meetNumber);
		// 活动的数目
		activityNumber = (TextView) view.findViewById(R.id.activityNumber);
		// 蜜友的数目
		honeyNumber = (TextView) view.findViewById(R.id.honeyNumber);

		// 身份认证
		authLayout = (RelativeLayout) view.findViewById(R.id.authLayout);
		// 我的区域
		myAreaLayout = (RelativeLayout) view.findViewById(R.id.myAreaLayout);
		// 房产账号管理
		houseManageLayout = (RelativeLayout) view.findViewById(R.id.houseManageLayout);
		// 我的信息
		modifyMessageLayout = (RelativeLayout) view.findViewById(R.id.modifyMessageLayout);
		// 密码修改
		modifyPassLayout = (RelativeLayout) view.findViewById(R.id.modifyPassLayout);
		// 检查更新
		checkUpdateLayout = (RelativeLayout) view.findViewById(R.id.checkUpdateLayout);
		// 关于我们
		aboutUsLayout = (RelativeLayout) view.findViewById(R.id.aboutUsLayout);
		// 意见反馈
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.feedbackLayout);
		// 以下均为控件的点击事件
		authLayout.setOnClickListener(this);
		myAreaLayout.setOnClickListener(this);
		modifyPassLayout.setOnClickListener(this);
		houseManageLayout.setOnClickListener(this);
		modifyMessageLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}

	/**
	 * Logged-out state: only the login and register area is visible, and the avatar bitmap is
	 * cleared so a previous user's picture is not left behind.
	 */
	private void hideLayout() {
		showingLayout.setVisibility(View.GONE);
		loginAndRegisterLayout.setVisibility(View.VISIBLE);
		loginOutBtn.setVisibility(View.GONE);
		firstLayout.setVisibility(View.GONE);
		secondLayout.setVisibility(View.GONE);
		headImage.setImageBitmap(null);
	}

	/**
	 * Logged-in state, the exact reverse of hideLayout.
	 */
	private void showLayout() {
		loginAndRegisterLayout.setVisibility(View.GONE);
		loginOutBtn.setVisibility(View.VISIBLE);
		firstLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.VISIBLE);
		showingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume so that a login or logout done in another screen shows up when
		// the user comes back.
		userBean = dbManager.getUserBean();
		if (userBean == null) {// 未登录
			hideLayout();
		} else {
			// Visibility is checked before showLayout runs; if they were swapped the area would
			// always be visible and the counts would never load. In practice the fetch happens
			// after a logout-then-login cycle, because hideLayout leaves the area GONE.
			if (showingLayout.getVisibility() == View.GONE) {// 已登录且上下都是隐藏的
				getPersonalAccount();// 获取个人账号信息
			}
			showLayout();
			loginName.setText(userBean.getUserRealName());// 显示用户名
		}
		// The area name is shown whether or not anyone is logged in.
		areaName = preUtil.getPreferenceStr(getString(R.string.myCompanyName));// 获得所在区域
		areaNameText.setText(areaName);// 显示所在区域
		// The avatar comes from the application-wide user, not the database copy read above, so it
		// only appears while MyApplication holds a user.
		if (MyApplication.getUserBean() != null) {
			imageLoader.DisplayImage(MyApplication.getUserBean().getUserAvatar(), headImage);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case starts a screen or runs an action; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.loginBtn:// 登录按钮
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.clickToHomeLayout:// 跳转到个人中心主页
			// Without an application-wide user this tap does nothing.
			if (MyApplication.getUserBean() != null) {
				Intent personPage = new Intent(getActivity(), PersonalPageActivity.class);// 跳转到个人中心
				personPage.putExtra("otherPersonId", MyApplication.getUserBean().getUserId());// 进入到社区个人中心并输入用户Id
				startActivity(personPage);
			}
			break;
		case R.id.meetingLayout:// 发起的活动按钮
			Intent meetIntent = new Intent(getActivity(), PersonalMeetActivity.class);
			// The activity lists receive the id and real name of the user loaded in onResume.
			meetIntent.putExtra("personId", userBean.getUserId());
			meetIntent.putExtra("personName", userBean.getUserRealName());
			startActivity(meetIntent);
			break;
		case R.id.activityLayout:// 参加的活动按钮
			Intent activityIntent = new Intent(getActivity(), PersonalSociaActivity.class);
			activityIntent.putExtra("personId", userBean.getUserId());
			activityIntent.putExtra("personName", userBean.getUserRealName());
			startActivity(activityIntent);
			break;
		case R.id.honeyLayout:// 蜜友数按钮
			Intent fansIntent = new Intent(getActivity(), PersonalFansActivity.class);
			startActivity(fansIntent);
			break;
		case R.id.authLayout:// 身份认证按钮
			Intent authIntent = new Intent(getActivity(), CertificationActivity.class);
			startActivity(authIntent);
			break;
		case R.id.myAreaLayout:// 我的区域按钮
			Intent areaIntent = new Intent(getActivity(), MyAreaActivity.class);
			startActivity(areaIntent);
			break;
		case R.id.houseManageLayout:// 房产账号管理按钮
			Intent accountIntent = new Intent(getActivity(), AccountListActivity.class);
			startActivity(accountIntent);
			break;
		case R.id.modifyMessageLayout:// 个人信息按钮
			Intent modifyInfo = new Intent(getActivity(), ModifyInfoActivity.class);
			startActivity(modifyInfo);
			break;
		case R.id.modifyPassLayout:// 密码修改按钮
			Intent modifyIntent = new Intent(getActivity(), ModifyPassActivity.class);
			// The password screen is opened with modifyType set to the string "1".
			modifyIntent.putExtra("modifyType", "1");
			startActivity(modifyIntent);
			break;
		case R.id.checkUpdateLayout:// 检查更新按钮
			PublicFunction.showMsg(getActivity(), "正在检测是否有新的版本");//提示正在检测
			// Automatic popups are turned off so that the listener below chooses between showing
			// the update dialog and a short message.
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// A new listener is registered on each tap, replacing the update agent's static
			// listener, before forceUpdate starts the check.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					// While MyApplication reports the area list as showing, the result is dropped
					// and nothing is shown.
					if (!MyApplication.isShowingAreaList) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
							break;
						case 1: // has no update
							PublicFunction.showMsg(getActivity(), "当前已经是最新版本");
							break;
						case 2: // none wifi
							PublicFunction.showMsg(getActivity(), "没有wifi连接， 只在wifi下更新");
							break;
						case 3: // time out
							PublicFunction.showMsg(getActivity(), "超时");
							break;
						default:
							break;
						}
					}
				}
			});
			// Started only after the listener is set, so the result always reaches it.
			UmengUpdateAgent.forceUpdate(getActivity());
			break;
		case R.id.aboutUsLayout:// 关于我们按钮
			// The view action is only a label here; setClass makes the intent explicit, so it
			// always opens AboutUsActivity.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setClass(getActivity(), AboutUsActivity.class);
			startActivity(it);
			break;
		case R.id.feedbackLayout:// 意见反馈按钮
			Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(feedback);
			break;
		case R.id.registerBtn:// 注册按钮
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.loginOutBtn:// 退出登录按钮
			loginOut();
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing changes until the user confirms; "cancel" only closes the dialog.
	 */
	private void loginOut() {// 退出登录
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("是否退出账号登录？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both the stored user and the shared user are cleared, so onResume and
						// the avatar check both treat the user as logged out afterwards.
						dbManager.deleteUserBean();
						MyApplication.setUserBean(null);
						hideLayout();
						loginName.setText("亲，您还未登录哦！");
						Intent it = new Intent();
						// The action string comes from a resource, so receivers must register with
						// that same resource value to hear about the logout.
						it.setAction(getString(R.string.not_login));// 改了登陆状态，发广播
						getActivity().sendBroadcast(it);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is created in init, which runs from onCreateView, so it can still be null if
		// no view was ever created.
		if (dbManager != null) {
			dbManager.closeDB();
		}
	}

	/************************************************************************
	 * 获取个人参加活动、会议蜜友数目
	 */
	private void getPersonalAccount() {
		// Without a connection nothing is sent and the count fields keep whatever text they
		// already had.
		if (WebUtil.isConnected(getActivity())) {
			String URL = Constant.Person_Account_Url;
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The request identifies the user by id and stored password, both read from the user
			// loaded in onResume.
			paramsMap.put("user_id", userBean.getUserId());
			paramsMap.put("password", userBean.getUserPassword());
			RequestParams params = new RequestParams(paramsMap);
			CommunityHttpClient.post(URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// An empty or null body is ignored, leaving the counts as they were.
					if (response != null && response.length() > 0) {
						if (!MyApplication.isShowingAreaList) {
							try {
								JSONObject json = new JSONObject(response);
								String resultStr = json.getString("result");
								// Only a result of "succeed" fills the three counts, from the
								// freshes, activities and followers fields; any other result shows
								// the server's errors text, if it sent one.
								if ("succeed".equals(resultStr)) {
									meetNumber.setText(json.getString("freshes"));
									activityNumber.setText(json.getString("activities"));
									honeyNumber.setText(json.getString("followers"));
								} else {
									if (json.has("errors")) {
										String errorStr = json.getString("errors");
										PublicFunction.showMsg(getActivity(), errorStr);
									}
								}
							} catch (JSONException e) {
								// A malformed or incomplete body is only logged, so the counts
								// stay as they were and the user sees no message.
								e.printStackTrace();
							}
						}
					}
				}

				// Overrides the handler's finish callback with an empty body, so nothing runs when
				// the request ends.
				public void onFinish() {
				}
			});
		}
	}

}
