/*
 * Changes the password of the logged-in account. The launching intent's "modifyType" picks the
 * endpoint: "1" uses the regular-user URL with userId, and any other value or none uses the worker
 * URL with personnelId. isModify checks the input first and only then calls getDataFromServer. Its
 * success handler stores the returned password through DBManager and reloads MyApplication's
 * UserBean from the database. onDestroy closes the DBManager.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.db.DBManager;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.PublicFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 修改密码的界面
 */
public class ModifyPassActivity extends Activity implements View.OnClickListener {
	private TextView topTextView;
	private Button submitBtn;
	private EditText oldPassword, newPassword1, newPassword2;
	private ImageView topLeftImage;
	private UserBean userBean;
	private DBManager dbManager;
	/**
	 * Stays null when the intent has no extras, which selects the worker branch.
	 */
	private String modifyType;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			modifyType = bundle.getString("modifyType");
		}
		init();
	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在努力修改中，请稍候···");
		dbManager = new DBManager(this);
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("修改密码");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword1 = (EditText) findViewById(R.id.newPassword1);
		newPassword2 = (EditText) findViewById(R.id.newPassword2);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		// Read once; isModify sends nothing while it is null.
		userBean = MyApplication.getUserBean();
	}

	private void getDataFromServer() {
		if (WebUtil.isConnected(this)) {
			// 准备数据给服务器
			String url = null;
			Map<String, String> map = new HashMap<String, String>();
			if ("1".equals(modifyType)) {// 普通用户类
				url = Constant.Modify_Password_Url;
				// "password" is the stored password and "currPassword" is what the user typed; the
				// new password comes from newPassword2, which isModify has checked against
				// newPassword1.
				map.put("password", userBean.getUserPassword());
				map.put("currPassword", oldPassword.getText().toString());
				map.put("newPassword", newPassword2.getText().toString());
				map.put("userId", userBean.getUserId());
			} else {// 物业工作人员类
				url = Constant.Worker_PassWord_Url;
				map.put("password", userBean.getUserPassword());
				map.put("currPassword", oldPassword.getText().toString());
				map.put("newPassword", newPassword2.getText().toString());
				map.put("personnelId", userBean.getPersonnelId());
			}

			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if (dialog != null) {
								dialog.show();
							}
						}

						@Override
						public void onSuccess(String response) {
							// 请求服务器成功
							if (response != null && response.length() > 0) {
								try {
									JSONObject json = new JSONObject(response);
									String resultStr = json.getString("result");
									if ("succeed".equals(resultStr)) {
										// Without "data" the local password is not changed, yet
										// success is still shown and the screen closes.
										if (json.has("data")) {
											JSONObject data = new JSONObject(
													json.getString("data"));
											String newPasswordStr = data
													.getString("password");
											// 更新数据
											dbManager
													.updatePassword(newPasswordStr);
											UserBean user = dbManager
													.getUserBean();
											MyApplication.setUserBean(user);
										}
										PublicFunction.showMsg(
												ModifyPassActivity.this,
												"修改密码成功啦！");
										finish();
									} else {
										// Any result other than "succeed" is shown to the user as
										// it arrives.
										PublicFunction.showMsg(
												ModifyPassActivity.this,
												resultStr);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							PublicFunction.showMsg(ModifyPassActivity.this,
									"糟糕，修改密码失败，请稍候重试！");
						}

						@Override
						public void onFinish() {
							// Runs after success or failure, so the progress dialog always closes.
							dialog.cancel();
						}
					});
		} else {
			PublicFunction.showMsg(ModifyPassActivity.this, "网络不给力！");
		}
	}

	private void isModify() {
		// Length checks use trimmed text, but the match check and the sent value use the raw text,
		// so "abcdef" and "abcdef " count as different.
		String oldPassStr = oldPassword.getText().toString().trim();
		String newPassStr1 = newPassword1.getText().toString().trim();
		String newPassStr2 = newPassword2.getText().toString().trim();
		// Checks run in order and stop at the first failure: old, new and confirm must each be at
		// least 6 characters, then the network must be up, then the two new entries must match.
		// For example, a 5-character old password shakes that field and stops there.
		if (oldPassStr.length() < 6) {
			// 震动
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			oldPassword.startAnimation(shake);
			PublicFunction.showMsg(ModifyPassActivity.this, "请输入至少六位密码");

		} else if (newPassStr1.length() < 6) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			newPassword1.startAnimation(shake);
			PublicFunction.showMsg(ModifyPassActivity.this, "请输入至少六位密码");
		} else if (newPassStr2.length() < 6) {
			// 震动
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			newPassword2.startAnimation(shake);
			PublicFunction.showMsg(ModifyPassActivity.this, "请再次输入至少六位密码");
		} else if (!WebUtil.isConnected(ModifyPassActivity.this)) {
			PublicFunction.showMsg(ModifyPassActivity.this, "请检查网络连接");
		} else if (!newPassword1.getText().toString()
				.equals(newPassword2.getText().toString())) {
			PublicFunction.showMsg(ModifyPassActivity.this, "您输入新的密码不一致，请检查！");
		} else if (userBean != null) {
			getDataFromServer();
		}
	}

	@Override
	public void onClick(View v) {
		// Back returns RESULT_OK with the starting intent; submit goes through validation first.
		switch (v.getId()) {
		case R.id.submitBtn:
			isModify();
			break;
		case R.id.topLeftImage:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in init when the screen is destroyed.
		if (dbManager != null) {
			dbManager.closeDB();
		}
	}
}
