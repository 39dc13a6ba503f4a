/*
 * Drives a property-repair screen with two tabs: a request form and a paged list of the user's
 * past requests. Network callbacks cache the service-type and house lists in fields, then post
 * message 1 or 2 to mHandler, which opens the matching picker popup. Popup choices fill the form's
 * text views. TextWatchers turn those texts into the isWrite flags, and the flags gate submission.
 * After a successful submit the form is cleared, the history tab is selected and page 1 is
 * reloaded. History paging shares the page field across onRefresh, onLoadMore and the failure
 * paths of initHistoryService.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.HistoryServiceListAdapter;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.ServiceBean;
import com.renvevan.community.popuwindow.ChooseServicePopuView;
import com.renvevan.community.popuwindow.ChooseTimePopuView;
import com.renvevan.community.popuwindow.DownToUpPopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.LoadListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * The suppression covers the anonymous Handler held in mHandler, an inner class that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class AreaServiceActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener{
	private RadioGroup subHeadContent;
	/**
	 * The array length fixes the number of tabs and each tab's width, and each index doubles as
	 * the RadioButton id that the check listener looks up.
	 */
	private String[] subHeadTitle = new String[] { "报修","历史服务"};
	private ImageView subHeadIndicator;
	private DisplayMetrics displayMe;
	private LayoutInflater mInflater;
	/**
	 * Screen width divided by the tab count, e.g. 1080 px / 2 tabs = 540 px per tab and for the
	 * indicator bar.
	 */
	private int indicatorWidth;//初始化下标单个宽度
	/**
	 * X offset where the indicator finished its last animation, used as the start point of the
	 * next TranslateAnimation.
	 */
	private int currentIndicatorLeft = 0; //初始化当前下标的位置
	private int showingNumber = 0;//当前选中的标签编号
	private PreferenceUtil preUtil;//本地定义的Preferences工具
	private ImageView topLeftImage;//为标题栏设置的返回按钮
	private TextView topTextView;//标题栏的标题
	/**
	 * Cached house list, null until the first fetch; once non-empty, later taps on the room row
	 * reuse it without a new request.
	 */
	private List<AreaBean> myAreaList = null;
	private ImageView  callImage;
	private ProgressDialog dialog,submitDialog;	
	/**
	 * One-based history page number; onLoadMore increments it before requesting, and failures roll
	 * it back.
	 */
	private int page = 1;
	//报修布局
	private RelativeLayout chooseServiceLayout,
			chooseRoomLayout,chooseDateLayout;
	private TextView serviceNameText,phoneNumber,
		serviceRoomText,serviceDateText;
	private EditText serviceContentEdit;
	private Button submitBtn;
	//是否输入了报修信息
	private boolean isWrite1 = false;
	private boolean isWrite2 = false;
	private boolean isWrite3 = false;
	//时间选择的pv
	private ChooseTimePopuView timePopuView;
	
	/**
	 * Cached service types; an empty or missing result leaves this null or empty, so the next tap
	 * fetches again.
	 */
	private List<ServiceBean> chooseServiceList = null;
	/**
	 * Backing list handed to the adapter; it is mutated in place so notifyDataSetChanged on the
	 * existing adapter sees the appended items.
	 */
	private List<ServiceBean> historyServiceList = new ArrayList<ServiceBean>();
	/**
	 * Makes sure the automatic first history load runs only on the first switch to the history
	 * tab.
	 */
	private boolean isLoadHistory = false;
	
	private LinearLayout networkLayout,lodingLayout;
	private LinearLayout submintSeviceLayout,historyLayout;
	private LoadListView historyListView;
	private HistoryServiceListAdapter adapter;
	
	/**
	 * Set from the third value returned by the house popup and sent on submit; stays null until a
	 * room is picked.
	 */
	private String houseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areaservice_view);
		init();
	}

	/**
	 * Order matters: displayMe and mInflater must be ready before initSubHeadData measures and
	 * inflates the tabs.
	 */
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		submitDialog = new ProgressDialog(this);
		submitDialog.setMessage("正在提交数据,请稍候···");
		subHeadIndicator = (ImageView) findViewById(R.id.subHead_indicator);
		displayMe = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMe);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preUtil = new PreferenceUtil(this);
		subHeadContent = (RadioGroup) findViewById(R.id.subHead_content);
		// Tabs are built and tab 0 is checked before the listener is attached, so that initial
		// check does not trigger a tab switch or a history load.
		initSubHeadData();
		initRadioGroupListener();
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("物业报修");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		callImage = (ImageView) findViewById(R.id.callImage);
		callImage.setOnClickListener(this);
		
		//报修布局
		chooseServiceLayout = (RelativeLayout) findViewById(R.id.chooseServiceLayout);
		chooseRoomLayout = (RelativeLayout) findViewById(R.id.chooseRoomLayout);
		chooseDateLayout = (RelativeLayout) findViewById(R.id.chooseDateLayout);
		serviceNameText = (TextView) findViewById(R.id.serviceNameText);
		serviceRoomText = (TextView) findViewById(R.id.serviceRoomText);
		serviceDateText = (TextView) findViewById(R.id.serviceDateText);
		serviceContentEdit = (EditText) findViewById(R.id.serviceContentEdit);
		
		chooseServiceLayout.setOnClickListener(this);
		chooseRoomLayout.setOnClickListener(this);
		chooseDateLayout.setOnClickListener(this);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		submintSeviceLayout = (LinearLayout) findViewById(R.id.submintSeviceLayout);
		
		//历史报修布局
		historyLayout = (LinearLayout) findViewById(R.id.historyLayout);
		historyListView = (LoadListView) findViewById(R.id.historyListView);
		// Enables the footer that calls onLoadMore, which feeds initHistoryService with isRefresh
		// false.
		historyListView.setPullLoadEnable(true);
		historyListView.setXListViewListener(this);
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the list header, so history item i sits at position i+1, e.g. a
				// tap at position 3 opens item 2; the bound check also ignores positions past the
				// data, such as the footer.
				if(position >= 1 && historyServiceList.size() >= position){ //第0项是下拉刷新的头部
					Intent intent = new Intent(AreaServiceActivity.this, AreaServiceDetailActivity.class);
					intent.putExtra("serviceId", historyServiceList.get(position - 1).getServiceId());
					startActivity(intent);
				}
			}
		});
		
		// One time popup is created and reused; its callback writes serviceDateText, which fires
		// the date TextWatcher and updates isWrite3.
		timePopuView = new ChooseTimePopuView(this, new ChooseTimePopuView.PopuwindowListener() {

			@Override
			public void chooseOk(String timeStr) {
				serviceDateText.setText(timeStr);
			}
		});
		
		//获取报修电话
		getServicePhone();
		//检测是否填写信息
		watcherMethod();
	}
	
	//选择服务PW
	private void initChooseService(){
		// Loads the service types for the community id stored in preferences; a non-empty result
		// posts message 2 so mHandler opens the picker, and an empty one only shows a toast.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Choose_Service_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if(dialog != null){
								dialog.show();
							}
						}
						@Override
						public void onSuccess(String response) {
							if (response != null&& response.length() > 0) {
							   chooseServiceList = JsonUtil.getChooseServiceList(response);
							   if(chooseServiceList != null && chooseServiceList.size() > 0){	
									Message message = new Message();
									message.what = 2;
									mHandler.sendMessage(message);
							   }else{
									PublicFunction.showMsg(AreaServiceActivity.this, "暂无选择服务信息哦！");
							   }
							}
						}

						@Override
						public void onFinish() {
							// onFinish runs after success or failure, so the progress dialog
							// opened in onStart is always closed.
							dialog.cancel();
						}
					});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}
	
	//历史报修
	private void initHistoryService(final int page,final boolean isRefresh){
		// With isRefresh true the result replaces the list; with false it is appended, which
		// relies on adapter already existing from an earlier refresh. Pages are fixed at 8 items.
		if (WebUtil.isConnected(this)) {
			String url = Constant.History_Service_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("userId", MyApplication.getUserBean().getUserId());
			map.put("currPage", page+"");
			map.put("pageSize", "8");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}
				
				@Override
				public void onFailure(Throwable arg0) {
					lodingLayout.setVisibility(View.GONE);
					networkLayout.setVisibility(View.VISIBLE);
					// Undoes the increment made in onLoadMore, e.g. failing to load page 3 sets
					// page back to 2, so the next load-more asks for page 3 again.
					if(!isRefresh) AreaServiceActivity.this.page--; //加载失败，页码退回
					afterRefreshOrLoad();
				}

				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						List<ServiceBean> serviceList = JsonUtil.getHistoryServiceList(response);
						lodingLayout.setVisibility(View.GONE);
						networkLayout.setVisibility(View.GONE);
						if(isRefresh){
							if(serviceList != null && serviceList.size() > 0){
								// Clearing and refilling keeps the same list object that any
								// existing adapter shares.
								if(historyServiceList != null){
									historyServiceList.clear();
								}
								for(int i=0;i<serviceList.size();i++){
									historyServiceList.add(serviceList.get(i));
								}
								adapter = new HistoryServiceListAdapter(AreaServiceActivity.this, historyServiceList);
								historyListView.setAdapter(adapter);
							}else{
								PublicFunction.showMsg(AreaServiceActivity.this, "抱歉，暂无数据！");
							}
							afterRefreshOrLoad();
							// The refresh time is shown in the list header and also saved under
							// the refreshtime preference key.
							historyListView.setRefreshTime(new Date().toLocaleString());
							new PreferenceUtil(AreaServiceActivity.this).savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						}else{
							// Load-more path: new items are appended and the existing adapter is
							// notified instead of being rebuilt.
							if(serviceList != null && serviceList.size() > 0){
								for(int i=0;i<serviceList.size();i++){
									historyServiceList.add(serviceList.get(i));
								}
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							}else{
								PublicFunction.showMsg(AreaServiceActivity.this, "抱歉，只有这么多了");
								// Passes true here, unlike the false used by afterRefreshOrLoad;
								// page is not rolled back on an empty page.
								historyListView.stopLoadMore(true);
							}
						}
					}else{
						PublicFunction.showMsg(AreaServiceActivity.this, "糟糕，暂时取不到数据，请稍候重试！");
						// An empty response goes through the same handling as a network error:
						// error view, page rollback and stopping the list indicators.
						onFailure(null);
					}
				}
			});
		} else {
			// The offline branch mirrors onFailure, so the view state and page number match a
			// failed request.
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			if(!isRefresh) this.page--;
			afterRefreshOrLoad();
		}
	}
	
	//提交报修
	private void submitOrderService(){
		// Sends the form as a POST; the title is the chosen service name and houseId comes from
		// the room popup.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Submit_Service_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("userId", MyApplication.getUserBean().getUserId());
			map.put("houseId", houseId);
			map.put("title", serviceNameText.getText().toString());
			map.put("content", serviceContentEdit.getText().toString());
			// ":00" is appended to the time text shown in serviceDateText, adding a seconds field
			// to the appointment value.
			map.put("appointment", serviceDateText.getText().toString() +":00");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if(submitDialog != null){
								submitDialog.show();
							}
						}
						@Override
						public void onSuccess(String response) {
							if (response != null && response.length() > 0) {
								try {
									JSONObject object = new JSONObject(response);
									String resultStr = object.getString("result");
									// Only a "result" of exactly "succeed" counts as accepted; any
									// other value shows the failure toast, and malformed JSON is
									// only printed.
									if ("succeed".equals(resultStr)) {
										PublicFunction.showMsg(AreaServiceActivity.this, "预约服务成功啦！");
										
										// Clearing the texts fires the TextWatchers, which reset
										// the isWrite flags so the button will not send again
										// until the form is refilled; the button is restyled gray
										// here because the watchers only apply the active style.
										serviceNameText.setText("");
										serviceRoomText.setText("");
										serviceDateText.setText("");
										serviceContentEdit.setText("");
										submitBtn.setBackgroundResource(R.color.submit_back_color);
										submitBtn.setTextColor(getResources().getColor(R.color.submit_gray_color));
										((RadioButton)subHeadContent.getChildAt(1)).setChecked(true);
										//重新加载历史报修服务列表
										page = 1;
										// Checking tab 1 above runs the tab listener, which
										// switches layouts; the explicit refresh of page 1 then
										// makes the new request appear in the list.
										initHistoryService(page,true);
									} else {
										PublicFunction.showMsg(AreaServiceActivity.this, "抱歉，预约服务失败，请重试！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								PublicFunction.showMsg(AreaServiceActivity.this, "糟糕，暂时预约不了服务，请稍候！");
							}
						}

						@Override
						public void onFinish() {
							submitDialog.cancel();
						}
					});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	
	//选择房屋PW
	private void getRoomsList(){
		// Loads the user's houses in this community; a non-empty list posts message 1 so mHandler
		// opens the house popup, and an empty one shows a toast.
		if (WebUtil.isConnected(this)) {
			String url = Constant.My_House_List_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("userId",MyApplication.getUserBean().getUserId());
			map.put("status", "1");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if(dialog != null){
								dialog.show();
							}
						}
						@Override
						public void onSuccess(String response) {
							if (response != null&& response.length() > 0) {
							   myAreaList = JsonUtil.getMyAreaList(response);
							   if(myAreaList != null && myAreaList.size() > 0){	
									Message message = new Message();
									message.what = 1;
									mHandler.sendMessage(message);
							   }else{
									PublicFunction.showMsg(AreaServiceActivity.this, "该小区您没有认证的房号哦！");
							   }
							}
						}
						@Override
						public void onFinish() {
							dialog.cancel();
						}
					});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}
	
	private void initSubHeadData() {
		// Example: 720 px wide with two titles gives 360 px for both the indicator and each
		// RadioButton.
		indicatorWidth = displayMe.widthPixels/ subHeadTitle.length;
		ViewGroup.LayoutParams cursor_Params = subHeadIndicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		subHeadIndicator.setLayoutParams(cursor_Params);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);
		subHeadContent.removeAllViews();
		for (int i = 0; i < subHeadTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.radiogroup_item, null);
			if (i == 0) {
				rb.setChecked(true);
				rb.setTextColor(getResources().getColor(R.color.yellow_text_color));
			}
			// The id equals the child index, which lets the check listener call
			// getChildAt(checkedId) directly.
			rb.setId(i);
			rb.setText(subHeadTitle[i]);
			rb.setSingleLine(true);
			rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			subHeadContent.addView(rb);
		}
	}

	private void initRadioGroupListener() {
		// 为分类导航添加监听，切换子界面
		subHeadContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Guards against a checkedId with no matching child. Otherwise the indicator
				// slides from its last left edge to the new tab's left edge in 100 ms, e.g. 0 to
				// 540 on a 1080 px screen, and fillAfter keeps it there.
				if (subHeadContent.getChildAt(checkedId) != null) {
					showingNumber = checkedId;
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
									((RadioButton) subHeadContent.getChildAt(checkedId)).getLeft(),
									0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					subHeadIndicator.startAnimation(animation);
					// The new left edge is stored so the next animation starts where this one
					// ends.
					currentIndicatorLeft = ((RadioButton) subHeadContent.getChildAt(checkedId)).getLeft();
					if(showingNumber == 0){
						submintSeviceLayout.setVisibility(View.VISIBLE);
						historyLayout.setVisibility(View.GONE);
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.gray_text_color));
					}else{
						historyLayout.setVisibility(View.VISIBLE);
						submintSeviceLayout.setVisibility(View.GONE);
						// The first visit to the history tab shows the loading view and requests
						// page 1; later visits keep the loaded list.
						if(!isLoadHistory){
							isLoadHistory = true;
							lodingLayout.setVisibility(View.VISIBLE);
							//加载数据...
							initHistoryService(1,true);
						}
						
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.gray_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.yellow_text_color));
						
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			// Taps are ignored unless all three fields have text; the description field is not
			// checked.
			if(isWrite1 && isWrite2 && isWrite3){
				submitOrderService();
			}
			break;
		case R.id.callImage:
			// Only dials once getServicePhone has filled the number. ACTION_CALL places the call
			// directly and needs the CALL_PHONE permission.
			if(phoneNumber.getText().toString().length() > 0){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNumber.getText()
						.toString()));
				startActivity(intent);
			}
			break;
		case R.id.chooseServiceLayout:
			// Cached lists open their popup at once through mHandler; otherwise a fetch runs and
			// its success posts the same message.
			if(chooseServiceList != null && chooseServiceList.size() > 0){
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
			}else{
				initChooseService();
			}
			break;
		case R.id.chooseRoomLayout:
			if(myAreaList != null && myAreaList.size() > 0){
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}else{
				getRoomsList();
			}
			break;
		case R.id.chooseDateLayout:
			timePopuView.showWindow(chooseDateLayout, "1");
			break;
		case R.id.topLeftImage:
			// Back returns RESULT_OK with the intent this activity was started with.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds popups on the main thread: message 1 opens the house picker from myAreaList, and
	 * message 2 opens the service picker from chooseServiceList. A new popup is created for every
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DownToUpPopuView popu = new DownToUpPopuView(AreaServiceActivity.this, null, myAreaList, null, new DownToUpPopuView.PopuwindowListener(){
					@Override
					public void clickItem(String itemName, String itemName2,String itemName3) {
						// The second value is shown as the room text and the third is kept as
						// houseId for the submit request.
						serviceRoomText.setText(itemName2);
						houseId = itemName3;
					}});
				// The popup height is half the display height.
				popu.showWindow(chooseRoomLayout, Device.getDisplayHeight(AreaServiceActivity.this)/2, "4");
				break;
			case 2:
				ChooseServicePopuView popu2 = new ChooseServicePopuView(AreaServiceActivity.this, chooseServiceList, new ChooseServicePopuView.PopuwindowListener(){
					@Override
					public void chooseText(String serviceName) {
						serviceNameText.setText(serviceName);
					}
					});
				popu2.showWindow(chooseServiceLayout);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1 and replaces the list.
		page = 1;
		initHistoryService(page,true);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; initHistoryService decrements it again if the
		// load fails.
		page++;
		initHistoryService(page,false);
	}
	
	private void afterRefreshOrLoad(){
		// Ends both the pull-refresh and the load-more indicators; every finished history request
		// calls this except an empty load-more page.
		historyListView.stopRefresh();
		historyListView.stopLoadMore(false);
	}
	
	//获取报修电话
	private void getServicePhone(){
		// Fetches the repair phone number; offline it does nothing, so phoneNumber stays empty and
		// the call button stays inactive.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Service_Phone_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultStr =jsonObject.getString("result");
							if ("succeed".equals(resultStr)) {
								String phone = jsonObject.getString("data");
								// The literal text "null" is skipped so it is never shown or
								// dialed as a number.
								if(!"null".equals(phone)){
									phoneNumber.setText(phone);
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
	
	//检测用户是否输入信息
	private void watcherMethod(){
		//报修服务名
		serviceNameText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if(s.toString().length() > 0){
					isWrite1 = true;
					if(isWrite2 && isWrite3){
						submitBtn.setBackgroundResource(R.drawable.submit_bg);
						submitBtn.setTextColor(getResources().getColor(R.color.white_text_color));
					}
				}else{
					isWrite1 = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		//报修小区房号
		serviceRoomText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Same rule for the room text, which only the house popup or a successful submit
				// changes.
				if(s.toString().length() > 0){
					isWrite2 = true;
					if(isWrite1 && isWrite3){
						submitBtn.setBackgroundResource(R.drawable.submit_bg);
						submitBtn.setTextColor(getResources().getColor(R.color.white_text_color));
					}
				}else{
					isWrite2 = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		//预约服务时间
		serviceDateText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Same rule for the date text, written by the time popup's chooseOk callback.
				if(s.toString().length() > 0){
					isWrite3 = true;
					if(isWrite1 && isWrite2){
						submitBtn.setBackgroundResource(R.drawable.submit_bg);
						submitBtn.setTextColor(getResources().getColor(R.color.white_text_color));
					}
				}else{
					isWrite3 = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
}
