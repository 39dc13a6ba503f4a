/*
 * Hosts the main fragment container and sets up app-wide services when the screen is created: push
 * registration, analytics, a logout broadcast listener, saving of area and company extras to
 * preferences, and an update check run at most once an hour. When no user is logged in, or the
 * user has no personnel id, the container gets a MainFragment. The logout broadcast swaps a fresh
 * MainFragment into the same container. The back key needs two presses within two seconds: the
 * first sets isExit and schedules a handler message that clears it, and the second exits through
 * the application.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvevan.community.R;
import com.renvevan.community.fragment.MainFragment;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

@SuppressLint({ "CommitTransaction", "HandlerLeak" })
public class IntoActivity extends FragmentActivity {
	// Shared by onCreate and the logout receiver; each begins a new transaction before use,
	// because a committed transaction cannot be reused.
	private FragmentTransaction fragmentTransaction;
	private PreferenceUtil preUtil;
	private String areaId;
	private String areaName;
	private String companyId;
	// Creation time in milliseconds, compared with the stored time of the last update check.
	private long nowTime;

	private final String mPageName = "IntoActivity";
	// True only during the two-second window after a first back press; exitHandler resets it.
	private boolean isExit = false;

	// Only the logout action is handled; the new MainFragment replaces whatever is in the
	// container and is pushed onto the back stack.
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (getString(R.string.login_out).equals(action)) {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.fragmentmain, new MainFragment());
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.into_view);
		// 腾讯云推送
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(getApplicationContext());
		// 友盟统计分析启动
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// 退出广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.login_out));
		// Registered here and unregistered in onDestroy; the pair must stay balanced, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(broadcastReceiver, filter);
		// 将Activity加入Application集合
		MyApplication.getInstance().addActivity(this);
		preUtil = new PreferenceUtil(this);
		// 获取传递过来的数据，并保存起来
		Bundle bundle = getIntent().getExtras();
		// Extras are optional; without them the fields stay null and previously saved preference
		// values are left as they were.
		if (bundle != null) {
			areaId = bundle.getString("id");
			areaName = bundle.getString("name");
			companyId = bundle.getString("companyId");
			preUtil.savePreferenceStr(getString(R.string.areaId), areaId);
			preUtil.savePreferenceStr(getString(R.string.areaName), areaName);
			preUtil.savePreferenceStr(getString(R.string.companyId), companyId);
		}
		// 未登录时进入主页面
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// When a user with a personnel id exists, no replace happens and the transaction commits
		// with only the back-stack entry.
		if (MyApplication.getUserBean() == null || MyApplication.getUserBean().getPersonnelId() == null) {
			fragmentTransaction.replace(R.id.fragmentmain, new MainFragment());
		}
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		// 自动更新，每小时最多检查一次
		long lastShowUpdateDialogTime = preUtil.getPreferenceLong(getString(R.string.check_update_key));
		nowTime = System.currentTimeMillis();
		// The threshold is 1000*60*60 = 3,600,000 ms; a check 30 minutes after the last one gives
		// 1,800,000, which is not greater, so it is skipped, and the time is saved only when a
		// check runs.
		if (nowTime - lastShowUpdateDialogTime > 1000 * 60 * 60) {
			UmengUpdateAgent.setUpdateCheckConfig(false);
			UmengUpdateAgent.update(this);// 友盟提示更新
			preUtil.savePreferenceLong(getString(R.string.check_update_key), nowTime);
		}
	}

	/**
	 * 双击退出APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				PublicFunction.showMsg(this, "再按一次退出程序");
				// Message 0 arrives after 2000 ms and clears isExit, so a second press after that
				// shows the prompt again instead of exiting.
				exitHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				MyApplication.getInstance().exit(this);
				bool = super.onKeyDown(keyCode, event);
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	// Created while the activity is constructed, so it binds to the main thread's looper and
	// clears isExit on the UI thread.
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is paired here and in onPause because automatic activity duration tracking
		// is turned off in onCreate.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
