/*
 * Lets the user type feedback and post it to the server, with a progress dialog shown while the
 * request runs. onClick rejects empty text and hides the soft keyboard before feedbackToUs sends
 * the request. A "succeed" result closes the screen, and an "errors" field in the reply is shown
 * to the user.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.PublicFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

public class FeedbackActivity extends Activity implements OnClickListener {
	
	private ProgressDialog dialog;
	private EditText feedbackEdit;
	private Button submitBtn;
	
	private TextView topTextView;
	private ImageView topLeftImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view);
		init();
	}
	
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交数据,请稍候···");
		
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("反馈建议");
		feedbackEdit = (EditText)findViewById(R.id.feedbackEdit);
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}
	
	/**
	 * 提交反馈建议
	 */
	private void feedbackToUs(){
		
		if(WebUtil.isConnected(this))
		{
			String url = Constant.Feedback_Url;
			
			Map<String, String> map = new HashMap<String, String>();
			// With no logged-in user the id is sent as an empty string, and contact is always sent
			// empty.
			map.put("user_id",MyApplication.getUserBean() == null ? "":MyApplication.getUserBean().getUserId());
			map.put("contact","");
			map.put("content",feedbackEdit.getText().toString());
			
			RequestParams params = new RequestParams(map);

			CommunityHttpClient.post(url,params,new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					if(content!=null && content.length()>0){
						try {
							JSONObject json = new JSONObject(content);
							// A reply without "result" throws JSONException, which is only logged.
							// A result other than "succeed" with no "errors" field shows nothing,
							// and the screen stays open.
							String result = json.getString("result");
							if("succeed".equals(result)){
								PublicFunction.showMsg(FeedbackActivity.this, "提交成功！");
								finish();
							}else if(json.has("errors")){
								String errors = json.getString("errors");
								PublicFunction.showMsg(FeedbackActivity.this, errors);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						PublicFunction.showMsg(FeedbackActivity.this, "网络出错！");
					}
				}

				@Override
				public void onFinish() {
					// Closes the dialog after success or failure; init always creates it before
					// any request can start.
					dialog.cancel();
				}
			});
		}
		else
		{
			PublicFunction.showMsg(this, "网络不给力！");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			// Only an exactly empty string is rejected, so text made only of spaces is sent.
			if("".equals(feedbackEdit.getText().toString())){
				PublicFunction.showMsg(FeedbackActivity.this, "请填写您的反馈信息！");
			}else{
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the decor view's window token, so the keyboard is hidden whichever field
				// has focus.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                
				feedbackToUs();
			}
			break;
		case R.id.topLeftImage:
			// The back arrow reports RESULT_OK with the launching intent.
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}

}
