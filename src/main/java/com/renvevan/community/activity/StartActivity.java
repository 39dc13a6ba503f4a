/*
 * Splash screen that waits 2000 ms and then routes the app. A delayed GO_HOME message on mHandler
 * calls goHome, which loads the locally stored user into MyApplication, asks the server to recheck
 * authentication when the stored flag is "0", and opens city selection or IntoActivity depending
 * on whether an area id has been saved. The activity finishes itself right after starting the next
 * screen. onDestroy drops any pending GO_HOME, so backing out of the splash opens nothing.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.db.DBManager;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

@SuppressLint("HandlerLeak")
public class StartActivity extends Activity{
	private static final int GO_HOME = 1000;
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private DBManager dbManager;
	private UserBean user;
	private PreferenceUtil preUtil;
	boolean isFirstIn = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
        init();
        
	}
	private void init(){
		dbManager = new DBManager(this);
		preUtil = new PreferenceUtil(this);
		// This delayed message is the only trigger for goHome; the delay is the splash duration.
		mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
	}
	
	private void goHome(){
//		读取本地用户，未认证时再向服务器确认认证状态
		user = dbManager.getUserBean();
		if (user!=null) {
			// The recheck runs asynchronously. MyApplication first gets the user with the stored
			// flag and is replaced only if the server's answer arrives later.
			if ("0".equals(user.getUserIsAuth())) {
				isAuthByUser(user);
			}
			MyApplication.setUserBean(user);
		}
		
		String areaId = preUtil.getPreferenceStr((getString(R.string.areaId)));
		Intent intent;
		// If no area id is saved, whether empty or absent, the user is sent to choose a city
		// first.
		if ("".equals(areaId)||areaId==null) {
			intent = new Intent(StartActivity.this,ChooseCityActivity.class);
		}else {
			intent = new Intent(StartActivity.this,IntoActivity.class);
		}
		startActivity(intent);
        // Finishing removes the splash from the back stack; the auth request may still complete
        // afterwards and update the database.
        finish();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(GO_HOME);// 闪屏时按了返回，不再打开下一页
	}
	//根据用户的信息再次判断是否认证
	private void isAuthByUser(UserBean user){
		// When offline, no check happens and the stored flag stays unchanged.
		if (WebUtil.isConnected(this)) {
			String url = Constant.User_IsAuth_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", user.getUserId());
			map.put("password", user.getUserPassword());
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						try {
							JSONObject json = new JSONObject(response);
							String resultStr = json.getString("result");
							if ("succeed".equals(resultStr)) {										
								String authStr = json.getString("data");
								// Only a non-"0" answer is written back. The database is updated
								// first and the user reloaded from it, so MyApplication reflects
								// the stored row.
								if (!"0".equals(authStr)) {
									dbManager.updateIsAuth(authStr);
									UserBean userBean = dbManager.getUserBean();
									MyApplication.setUserBean(userBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			});
		}
	}
}
