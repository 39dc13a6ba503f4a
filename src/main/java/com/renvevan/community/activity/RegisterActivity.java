/*
 * Registration screen that validates a phone number, a password and its confirmation, asks the
 * server to text a verification code, and then posts the number, password and code to create the
 * account. Clicks go through onClick to isGetPhoneCode or isRegister, which check the fields in
 * order and call the network method only when every check passes. While a code request is pending,
 * a Timer thread counts runTime down and timeHandler redraws the code button on the main thread.
 * On a successful registration, the returned user is stored through dbManager, shared via
 * MyApplication and the screen closes. onDestroy stops the timer and closes the database.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * Silences lint's warning for the anonymous Handler subclass timeHandler, which holds an implicit
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity implements View.OnClickListener {
	// 界面UI
	private TextView topTextView;
	private ImageView topLeftImage;
	private ProgressDialog registerDialog;
	private TextView registerText;// 隐私声明
	private Button registerBtn;// 注册
	private TextView getCodeText;// 获取验证码
	private EditText codeEdit;// 验证码输入框
	private EditText phoneNumberEdit, phonePassEdit, phonePassEdit2;// 手机号，密码1，密码2
	/**
	 * Overwritten with trimmed field text on every validation pass; the request methods read the
	 * fields again themselves.
	 */
	private String accountStr, passwordStr; // 手机号，密码
	private Timer timer;
	/**
	 * Seconds left before the code button re-enables; reset to 60 in getPhoneCode's onStart and
	 * counted down by the timer.
	 */
	private int runTime = 60;// 计时
	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * register_view layout.
	 */
	private void init() {
		dbManager = new DBManager(this);
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("注册");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		// 注册过程
		registerDialog = new ProgressDialog(this);
		registerDialog.setMessage("飞快注册中，请稍候···");

		registerText = (TextView) findViewById(R.id.registerText);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		getCodeText = (TextView) findViewById(R.id.getCodeText);
		codeEdit = (EditText) findViewById(R.id.codeEdit);

		registerBtn.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
		registerText.setOnClickListener(this);

		phoneNumberEdit = (EditText) findViewById(R.id.phoneNumberEdit);
		phonePassEdit = (EditText) findViewById(R.id.phonePassEdit);
		phonePassEdit2 = (EditText) findViewById(R.id.phonePassEdit2);
	}

	/**
	 * 获取验证码
	 */
	private void isGetPhoneCode() {
		accountStr = phoneNumberEdit.getText().toString().trim();
		passwordStr = phonePassEdit.getText().toString().trim();
		// Checks run in order and only the first failure gives feedback. Only the length is
		// tested, so any 11 characters pass.
		if (accountStr.length() != 11) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			phoneNumberEdit.startAnimation(shake);
		} else if (passwordStr.length() < 6) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			phonePassEdit.startAnimation(shake);
		} else if (!phonePassEdit.getText().toString()
				.equals(phonePassEdit2.getText().toString())) {
			PublicFunction.showMsg(this, "您输入的密码不一致，请检查！");
		} else if (!WebUtil.isConnected(this)) {// 如果未联网
			PublicFunction.showMsg(this, "请检查网络连接");
		} else {// 可以获取验证码
			getPhoneCode();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		// Only the mobile number is sent for a code request; the password fields are validated but
		// not posted.
		String url = Constant.Get_Code_Url;
		Map<String, String> postMaps = new HashMap<String, String>();
		postMaps.put("mobile", phoneNumberEdit.getText().toString().trim());
		RequestParams params = new RequestParams(postMaps);

		CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// The button is locked and the countdown started as the request begins, so a
				// failed request still keeps it locked until the countdown ends.
				getCodeText.setClickable(false);
				getCodeText.setTextColor(getResources().getColorStateList(
						R.color.gray_text_color));
				runTime = 60;
				timer = new Timer();
				// Delay 0 and period 1000 ms, so the first tick is immediate. The tick runs off
				// the main thread, so it only changes runTime and posts message 0 for timeHandler
				// to update the view.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						runTime--;
						timeHandler.sendEmptyMessage(0);
					}
				}, 0, 1000);
			}

			@Override
			public void onSuccess(String response) {
				// 解析服务器返回参数
				if (response != null && response.length() > 0) {
					try {
						JSONObject json = new JSONObject(response);
						// getString throws JSONException if "result" is absent; the catch below
						// only prints it, so the user sees no message.
						String resultStr = json.getString("result");
						if("succeed".equals(resultStr)){
							PublicFunction.showMsg(RegisterActivity.this,
									"验证码已发送到手机，请注意查收!");
						}else{
							PublicFunction.showMsg(RegisterActivity.this,
									"验证码发送失败，请重新再试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					PublicFunction.showMsg(RegisterActivity.this,
							"验证码已发送到手机，请注意查收!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				PublicFunction.showMsg(RegisterActivity.this,
						"验证码发送失败，请重新再试！");
			}

		});
	}

	/**
	 * 注册
	 */
	private void isRegister() {
		accountStr = phoneNumberEdit.getText().toString().trim();
		passwordStr = phonePassEdit.getText().toString().trim();
		String codeStr = codeEdit.getText().toString().trim();
		if (accountStr.length() != 11) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			phoneNumberEdit.startAnimation(shake);
		} else if (passwordStr.length() < 6) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			phonePassEdit.startAnimation(shake);
		} else if (codeStr.length() != 6) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			codeEdit.startAnimation(shake);
		} else if (!WebUtil.isConnected(this)) {// 如果未联网
			PublicFunction.showMsg(this, "请检查网络连接");
		} else {// 可以注册账号
			registerUser();
		}
	}

	/**
	 * 用户注册
	 */
	private void registerUser() {
		String url = Constant.Register_Url;
		Map<String, String> postMaps = new HashMap<String, String>();
		// Values are read from the fields as typed, without trim.
		postMaps.put("mobile", phoneNumberEdit.getText().toString());
		postMaps.put("password", phonePassEdit.getText().toString());
		postMaps.put("code", codeEdit.getText().toString());
		RequestParams params = new RequestParams(postMaps);

		CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// 显示进度条dialog
				registerDialog.show();
			}

			@Override
			public void onSuccess(String response) {
				// 解析服务器返回参数
				if (response != null && response.length() > 0) {
					try {
						JSONObject json = new JSONObject(response);
						String resultStr = json.getString("result");
						// Any result other than "succeed" goes to the else branch, which shows the
						// server's result string itself to the user.
						if ("succeed".equals(resultStr)) {
							PublicFunction.showMsg(RegisterActivity.this,
									"恭喜您！注册成功啦！");
							// The screen closes only when "data" is present; a success without it
							// shows the message but stays open.
							if (json.has("data")) {
								// data is read as a string and parsed again, which works when the
								// server sends it as a nested object or as an encoded JSON string.
								JSONObject data = new JSONObject(
										json.getString("data"));
								// Each field is copied only if its key exists, so missing keys
								// leave the UserBean's defaults.
								UserBean userBean = new UserBean();
								if (data.has("name")) {
									userBean.setUserRealName(data
											.getString("name"));
								}
								if (data.has("id")) {
									userBean.setUserId(data.getString("id"));
								}
								if (data.has("mobile")) {
									userBean.setUserName(data
											.getString("mobile"));
								}
								if (data.has("password")) {
									userBean.setUserPassword(data
											.getString("password"));
								}
								if (data.has("isAuth")) {
									userBean.setUserIsAuth(data
											.getString("isAuth"));
								}
								if (data.has("avatar")) {
									userBean.setUserAvatar(data
											.getString("avatar"));
								}
								// 保存登录数据
								dbManager.insertUserBean(userBean);
								// 将登录账号数据共享
								MyApplication.setUserBean(userBean);
								finish();
							}
						} else {
							PublicFunction.showMsg(RegisterActivity.this,
									resultStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// An empty body is reported as a failure here, unlike the code request, which
					// treats it as success.
					PublicFunction.showMsg(RegisterActivity.this,
							"抱歉！登录失败，请重新再试！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				PublicFunction.showMsg(RegisterActivity.this,
						"抱歉！注册失败，请重新再试！");
			}

			// Runs after both success and failure, so the dialog shown in onStart is always
			// dismissed.
			@Override
			public void onFinish() {
				// 取消进度条dialog的显示状态
				registerDialog.cancel();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// The back arrow returns RESULT_OK with the launching intent unchanged.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.registerText:
			// Opens the privacy page, Constant.Code_Url followed by "privacy.html", in whatever
			// app handles ACTION_VIEW.
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(Constant.Code_Url + "privacy.html"));
			startActivity(intent);
			break;
		case R.id.registerBtn:// 注册
			isRegister();
			break;
		case R.id.getCodeText:// 获取验证码
			isGetPhoneCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from posting messages that would update views after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (dbManager != null) {
			dbManager.closeDB();
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so it binds to the main
	 * looper and can safely touch views.
	 */
	Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Example: the first tick shows 59, and 60 ticks later runTime reaches -1, so
				// about 60 seconds after the request the timer stops and the button is yellow and
				// clickable again.
				if (runTime < 0) {
					timer.cancel();
					getCodeText.setText("重新获取验证码");
					getCodeText.setClickable(true);
					getCodeText.setTextColor(getResources().getColorStateList(
							R.color.yellow_text_color));
				} else {
					getCodeText.setText("获取验证码(" + runTime + ")");
				}
			}
		};
	};

}
