/*
 * Signs a user in with a phone number and password. The login button first checks that the phone
 * number is non-empty and the password has at least six characters, then posts both to the login
 * URL. The response handler shows the progress dialog in onStart and parses the reply in
 * onSuccess. On "succeed" it stores the parsed user in the local database and on the application.
 * onFinish closes the screen only if a user was set, and always cancels the dialog. The back image
 * returns RESULT_OK, and the register link opens registration and closes this screen.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView topTextView;
	private ImageView topLeftImage;
	private EditText phoneNumberEdit;
	private EditText phonePassEdit;
	private TextView registerText;
	private Button loginBtn;
	/**
	 * Set only in onSuccess when parsing yields a user; onFinish reads it to decide whether login
	 * succeeded.
	 */
	private UserBean userBean = null;
	private DBManager dbManager;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		dbManager = new DBManager(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快登录中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("登录");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		phoneNumberEdit = (EditText) findViewById(R.id.phoneNumberEdit);
		phonePassEdit = (EditText) findViewById(R.id.phonePassEdit);
		registerText = (TextView) findViewById(R.id.registerText);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		registerText.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// Emptying the phone number also clears the password, so a password is never left paired
		// with a blank number.
		phoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					if (s.toString().length() == 0) {
						phonePassEdit.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		// Without a connection no request is made and only a network message is shown.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Login_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phoneNumberEdit.getText().toString());
			map.put("password", phonePassEdit.getText().toString());
			// The form fields sent are "mobile" and "password", taken from the edit boxes as
			// typed.
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					if (dialog != null) {
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String response) {
					// A null or empty body is ignored, leaving userBean null, so onFinish just
					// dismisses the dialog.
					if (response != null && response.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws JSONException when "result" is absent; the catch
							// below swallows it and the screen stays open.
							String resultStr = jsonObject.getString("result");
							if ("succeed".equals(resultStr)) {
								// Parses the whole response again; if the parser returns null,
								// nothing is stored and no message is shown.
								userBean = JsonUtil.afterLogin(response);
								if (userBean != null) {
									dbManager.insertUserBean(userBean);
									MyApplication.setUserBean(userBean);
								}
							} else {
								// Any result other than "succeed" is shown to the user as the raw
								// result text.
								PublicFunction.showMsg(LoginActivity.this, resultStr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					PublicFunction.showMsg(LoginActivity.this, "抱歉！登录失败，请重新再试！");
				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so this is the single place
					// where the screen closes and the dialog is dismissed.
					if (userBean != null) {
						PublicFunction.showMsg(LoginActivity.this, "登录成功！");
						finish();
					}
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Hands back the launching intent unchanged with RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.loginBtn:
			// Example: a phone number with the password "12345" (5 characters) shakes the password
			// field and shows the hint; an empty phone number shakes that field without a message.
			if (!"".equals(phoneNumberEdit.getText().toString())) {
				if (phonePassEdit.getText().toString().length() >= 6) {
					getDataFromServer();
				} else {
					Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
					phonePassEdit.startAnimation(shake);
					PublicFunction.showMsg(this, "请输入至少六位密码");
				}
			} else {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				phoneNumberEdit.startAnimation(shake);
			}
			break;
		case R.id.registerText:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// This screen is finished so that going back from registration does not return to it.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against onDestroy running before init created the manager.
		if (dbManager != null) {
			dbManager.closeDB();
		}
	}
}
