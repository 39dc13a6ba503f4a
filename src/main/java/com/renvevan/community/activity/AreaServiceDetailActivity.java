/*
 * Shows one service record, chosen by the serviceId intent extra, and lets the user pick a rating
 * of "1", "2" or "3" and post it. init wires the views, makes rating "1" with button1 the default,
 * then starts two independent requests. getServicePhone fills the number that callImage dials, and
 * serviceDetail fills the text fields and shows or hides layouts according to the record's state
 * value. commentStr is the state shared between the rating buttons and submitComment; a successful
 * submit finishes the activity. The detail load and the submit share one ProgressDialog, and the
 * submit overwrites its message.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.object.ServiceBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 我的服务详情
 */
public class AreaServiceDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Stays null when the intent has no extras; it is sent unchanged in both the detail and the
	 * comment requests.
	 */
	private String serviceId;
	private ImageView topLeftImage, callImage;
	private Button submitBtn, button1, button2, button3,button4;
	private TextView topTextView, serviceContent, serviceAddress, serviceTime, orderTime, acceptTime, servicePerson,
			personPhone, dealTime, serviceResult, phoneNumber;
	private LinearLayout buttomLayout,appraiseLayout1,serviceLayout2,serviceLayout3;
	/**
	 * The rating that submitComment sends as appraise; the rating buttons keep it at "1", "2" or
	 * "3".
	 */
	private String commentStr;
	private ServiceBean bean;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areaservice_detail);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			serviceId = bundle.getString("serviceId");
		}
		init();
	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("服务详情");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		buttomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
		appraiseLayout1 = (LinearLayout) findViewById(R.id.appraiseLayout1);
		// button4 gets no click listener; it only displays the stored appraisal when the state is
		// "8".
		button4 = (Button) findViewById(R.id.button4);
		serviceLayout2 = (LinearLayout) findViewById(R.id.serviceLayout2);
		serviceLayout3 = (LinearLayout) findViewById(R.id.serviceLayout3);
		callImage = (ImageView) findViewById(R.id.callImage);
		callImage.setOnClickListener(this);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		serviceAddress = (TextView) findViewById(R.id.serviceAddress);
		serviceTime = (TextView) findViewById(R.id.serviceTime);
		serviceContent = (TextView) findViewById(R.id.serviceContent);
		orderTime = (TextView) findViewById(R.id.orderTime);
		acceptTime = (TextView) findViewById(R.id.acceptTime);
		servicePerson = (TextView) findViewById(R.id.servicePerson);
		personPhone = (TextView) findViewById(R.id.personPhone);
		dealTime = (TextView) findViewById(R.id.dealTime);
		serviceResult = (TextView) findViewById(R.id.serviceResult);

		// This default matches button1 being selected, so an untouched submit sends "1".
		commentStr = "1";
		button1.setSelected(true);
		// The two requests update different views, so they may complete in either order.
		getServicePhone();
		serviceDetail();
	}

	private void serviceDetail() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.History_Service_Detail_Url;
			Map<String, String> params = new HashMap<String, String>();
			params.put("serviceId", serviceId);
			RequestParams par = new RequestParams(params);
			CommunityHttpClient.get(url, par, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dialog != null)
						dialog.show();
				}

				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						bean = JsonUtil.getHistoryServiceDetail(response);
						if(bean!=null){
							// Time fields arrive as numeric strings. An empty value or the literal
							// "null" skips parsing and leaves the view's layout text in place.
							if(!"".equals(bean.getServiceOrderTime())&&!"null".equals(bean.getServiceOrderTime())){
								// Order and service times use transferLongToDate, while accept and
								// deal times use transferLongToDate2.
								orderTime.setText(PublicFunction.transferLongToDate(Long.parseLong(bean.getServiceOrderTime())));
							}
							serviceAddress.setText(bean.getServiceAdress());
							serviceContent.setText(bean.getServiceContent());
							if(!"".equals(bean.getServiceDate())&&!"null".equals(bean.getServiceDate())){
								serviceTime.setText(PublicFunction.transferLongToDate(Long.parseLong(bean.getServiceDate())));
							}
							// "4" and "5" hide both serviceLayout2 and serviceLayout3, and "6"
							// hides only serviceLayout3. "7" shows the bottom rating area. "8"
							// shows that area with button4, holding the recorded appraisal, in
							// place of the rating row. Any other value keeps the layout defaults.
							if("4".equals(bean.getServiceState())){
								serviceLayout2.setVisibility(View.GONE);
								serviceLayout3.setVisibility(View.GONE);
							}else if("5".equals(bean.getServiceState())){
								serviceLayout2.setVisibility(View.GONE);
								serviceLayout3.setVisibility(View.GONE);
							}else if("6".equals(bean.getServiceState())){
								serviceLayout3.setVisibility(View.GONE);
							}else if("7".equals(bean.getServiceState())){
								buttomLayout.setVisibility(View.VISIBLE);
							}else if("8".equals(bean.getServiceState())){
								buttomLayout.setVisibility(View.VISIBLE);
								appraiseLayout1.setVisibility(View.GONE);
								button4.setVisibility(View.VISIBLE);
								button4.setText(bean.getServiceAppraise());
							}
							if(!"".equals(bean.getServiceAcceptTime())&&!"null".equals(bean.getServiceAcceptTime())){
								acceptTime.setText(PublicFunction.transferLongToDate2(Long.parseLong(bean.getServiceAcceptTime())));
							}
							servicePerson.setText(bean.getServicePerson());
							personPhone.setText(bean.getServicePersonPhone());
							if(!"".equals(bean.getServiceDealTime())&&!"null".equals(bean.getServiceDealTime())){
								dealTime.setText(PublicFunction.transferLongToDate2(Long.parseLong(bean.getServiceDealTime())));
							}
							serviceResult.setText(bean.getServiceResult());
						}
					} else {
						PublicFunction.showMsg(AreaServiceDetailActivity.this, "糟糕，暂时取不到数据，请稍候重试！");
					}
				}

				@Override
				public void onFinish() {
					if (dialog != null)
						dialog.cancel();
				};
			});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	// 提交
	private void submitComment() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.History_Service_Comment_Url;
			Map<String, String> params = new HashMap<String, String>();
			params.put("serviceId", serviceId);
			// Requires MyApplication to hold a user bean when the submit button is pressed.
			params.put("userId", MyApplication.getUserBean().getUserId());
			params.put("appraise", commentStr);
			RequestParams par = new RequestParams(params);
			CommunityHttpClient.post(url, par, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// The message change persists on the shared dialog, so any later show displays
					// the submit text.
					dialog.setMessage("正在提交数据,请稍候···");
					dialog.show();
				}

				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only "succeed" counts as accepted; any other result string is shown
							// to the user as the message.
							String state = jsonObject.getString("result");
							if ("succeed".equals(state)) {
								PublicFunction.showMsg(AreaServiceDetailActivity.this, "提交评论成功！");
								// A successful submit closes the screen without setResult, unlike
								// the back button.
								finish();
							} else {
								PublicFunction.showMsg(AreaServiceDetailActivity.this, state);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						PublicFunction.showMsg(AreaServiceDetailActivity.this, "糟糕，暂时取不到数据，请稍候重试！");
					}
				}

				@Override
				public void onFinish() {
					if (dialog != null)
						dialog.cancel();
				};
			});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn: {
			submitComment();
		}
			break;
		// The three rating buttons act as one exclusive group: the tapped one becomes selected
		// with yellow text, the others become unselected with black text, and its digit goes into
		// commentStr.
		case R.id.button1: {
			button1.setSelected(true);
			button2.setSelected(false);
			button3.setSelected(false);
			button1.setTextColor(getResources().getColor(R.color.yellow_text_color));
			button2.setTextColor(getResources().getColor(R.color.black_text_color));
			button3.setTextColor(getResources().getColor(R.color.black_text_color));
			commentStr = "1";
		}
			break;
		case R.id.button2: {
			button2.setSelected(true);
			button1.setSelected(false);
			button3.setSelected(false);
			button1.setTextColor(getResources().getColor(R.color.black_text_color));
			button2.setTextColor(getResources().getColor(R.color.yellow_text_color));
			button3.setTextColor(getResources().getColor(R.color.black_text_color));
			commentStr = "2";
		}
			break;
		case R.id.button3: {
			button2.setSelected(false);
			button1.setSelected(false);
			button3.setSelected(true);
			button1.setTextColor(getResources().getColor(R.color.black_text_color));
			button2.setTextColor(getResources().getColor(R.color.black_text_color));
			button3.setTextColor(getResources().getColor(R.color.yellow_text_color));
			commentStr = "3";
		}
			break;
		case R.id.topLeftImage: {
			// Returns RESULT_OK with the same intent this activity was started with.
			setResult(RESULT_OK, getIntent());
			finish();
		}
			break;
		case R.id.callImage: {
			// Dials only once getServicePhone has filled phoneNumber. ACTION_CALL places the call
			// directly rather than opening the dialer, which needs the CALL_PHONE permission.
			if (phoneNumber.getText().toString().length() > 0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the service number for the community id stored under the areaId preference. It
	 * shows no dialog and stays silent on failure. The number is set only when result is "succeed"
	 * and data is not the literal "null".
	 */
	private void getServicePhone() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Service_Phone_Url;
			Map<String, String> params = new HashMap<String, String>();
			PreferenceUtil preUtil = new PreferenceUtil(this);
			params.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			RequestParams par = new RequestParams(params);
			CommunityHttpClient.get(url, par, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("result");
							if ("succeed".equals(state)) {
								String phone = jsonObject.getString("data");
								if (!"null".equals(phone)) {
									phoneNumber.setText(phone);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {

				};
			});
		}
	}

}
