/*
 * Shows a three-tab fee screen: current arrears for one house, a date-range bill search, and a
 * paged list of past payments. On start it fetches the user's houses. With one house it loads that
 * house's current bill directly; with several it sends a message to mHandler, which opens a picker
 * whose choice sets currentHouseId and loads the bill. The tab listener decides which of
 * paycostTab1, paycostTab2 and the LoadListView is visible, and fetches payment records the first
 * time the third tab opens. Paging state lives in page, and isCloseView, set in onDestroy, stops
 * late callbacks from touching the UI.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.CostpayDetailAdapter;
import com.renvevan.community.adapter.CostpayListAdapter;
import com.renvevan.community.alipay.Fiap;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.BillBean;
import com.renvevan.community.object.BillProjectBean;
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

import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * Suppresses the lint warning for the anonymous Handler subclass mHandler below, which holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak") 
public class PaycostActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener{
	/**
	 * The array length sets the tab count: indicatorWidth is the screen width divided by it, and
	 * tab ids are the indices 0 to 2, which also become showingNumber.
	 */
	private String[] subHeadTitle = {"当前欠费","历史查询","缴费记录"};  						//顶部标题数组
	private ImageView subHeadIndicator;  														//下标指示器(顶部)
	private DisplayMetrics displayMetrics;														//屏幕宽高对象
	private int indicatorWidth; 																//下标指示器宽度
	/**
	 * Left x of the tab the indicator last moved to; each slide animation starts here, and the
	 * value is updated after each slide.
	 */
	private int currentIndicatorLeft = 0; 														//当前下标位置
	private RadioGroup subHeadContent;   														//顶部tab（单选按钮组）
	private LayoutInflater mInflater;  															//布局渲染器
	private TextView topTextView;
	private ImageView topLeftImage;
	private LinearLayout lodingLayout;
	private LoadListView listView;																//下拉刷新Listview
	private ListView historyListView; 															//历史查询
	private PreferenceUtil preUtil;																
	private LinearLayout paycostTab2; 															//历史查询tab页面内容
	private LinearLayout paycostLayout; 														//缴费按钮布局
	private RelativeLayout paycostHeadLayout; 													//页面头布局
	private RelativeLayout findStartTimeLayout,findOverTimeLayout; 								//查询时间布局
	private TextView billStartDate,billOverDate,noRecordText; 									//开始时间，结束时间，没有记录提示信息
	private Button findBtn; 																	//查询按钮
	private LinearLayout networkLayout; 														//无网络/无记录提示布局
	private ImageView noRecordImage, chooseRoomImage; 											//无记录提示图片，选择房屋图片
	
	private RelativeLayout paycostTab1; 														//当前欠费tab页面内容
	/******当前缴费部分********/
	private TextView billAreaText, 																//小区名字
					 billAddressText; 															//详细地址
	private TextView billPersonName, 															//账单人姓名
				 	 billAddressInfo;															//房屋面积
	private TextView  billDate;																	//账单时间									
	/******当前缴费部分********/
	
	private TextView billMoney,																	//总金额
		 	 	 	 monthMoney, 																//月管理费
		 	 	 	 oweMoney,																	//以前欠费
		 	 	 	 delayMoney;																//滞纳金
	private ListView projectListView; 															//账单项目列表
	/**
	 * Set to "1" before the picker opens for the start date and to "2" for the end date; chooseOk
	 * fills billStartDate only for "1", and any other value goes to billOverDate.
	 */
	private String timeMark = "1"; 																//开始时间，结束时间标志位
	/**
	 * Set when the payment-record tab first triggers a load; the tab listener loads again only
	 * while this is false or the list is still empty.
	 */
	private boolean isShow = false; 															//缴费记录是否已经加载数据
	private List<AreaBean> myAreaList = null; 													//小区列表
	/**
	 * Index of the selected tab, equal to the RadioButton id set in initSubHeadData;
	 * getCurrentCost reads it to decide whether to show the bill panel or the no-record notice.
	 */
	private int showingNumber = 0; 																//显示第几项
	/**
	 * Starts at 1; onLoadMore increments it before requesting, and a failed or offline load-more
	 * decrements it so the same page is requested next time.
	 */
	private int page = 1; 																		//缴费记录页码
	/**
	 * Stays null until a current-cost response parses to a bill; the tab listener shows
	 * paycostTab1 only when it is non-null, and the pay button hands it to Fiap.
	 */
	private BillBean billBean = null; 															//欠费账单
	private List<BillProjectBean> projectList = new ArrayList<BillProjectBean>();    			//欠费项目
	private List<BillBean> historyList; 														//历史查询账单记录
	/**
	 * Backing list shared with adapter; a refresh clears and refills it while load-more appends,
	 * so the adapter is recreated on refresh but only notified on append.
	 */
	private List<BillBean> showingBillList = new ArrayList<BillBean>(); 						//缴费记录
	private CostpayListAdapter adapter; 														//缴费记录列表适配器
	private CostpayDetailAdapter projectAdapter; 												//账单项目数量适配器(缴费部分)
	private ProgressDialog dialog,dialog2; //弹出框 
	/**
	 * Empty until a house is picked or the single house is taken; getCurrentCost and searchBill
	 * both send it as houseId.
	 */
	private String currentHouseId = ""; 														//当前所选择房子Id
	/**
	 * Set in onDestroy; async callbacks and the picker handler check it so they show no dialogs or
	 * popups for a finished activity.
	 */
	private boolean isCloseView = false; 														//界面已关闭
	
	private ChooseTimePopuView timePopuView; 													//时间选择插件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init looks up views by id, so the layout must be set before it runs.
		setContentView(R.layout.paycost_view);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候...");
		dialog2 = new ProgressDialog(this);
		dialog2.setMessage("正在提交数据,请稍候...");
		subHeadIndicator = (ImageView) findViewById(R.id.subHead_indicator);
		// Filled with the default display size; initSubHeadData, called below, needs widthPixels,
		// so this must run first.
		displayMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preUtil = new PreferenceUtil(this);
		subHeadContent = (RadioGroup) findViewById(R.id.subHead_content);
		// Tabs are built before the listener is attached, so checking the first tab does not run
		// the tab-switch code.
		initSubHeadData();
		initRadioGroupListener();
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("缴费");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		paycostTab1 = (RelativeLayout) findViewById(R.id.paycostTab1);
		paycostTab2 = (LinearLayout) findViewById(R.id.paycostTab2);
		paycostLayout = (LinearLayout) findViewById(R.id.paycostLayout);
		paycostLayout.setOnClickListener(this);
		billAreaText = (TextView) findViewById(R.id.billAreaText);
		billAddressText = (TextView) findViewById(R.id.billAddressText);
		billPersonName = (TextView) findViewById(R.id.billPersonName);
		billAddressInfo = (TextView) findViewById(R.id.billAddressInfo);
		billDate = (TextView) findViewById(R.id.billDate);
		billMoney = (TextView) findViewById(R.id.billMoney);
		monthMoney = (TextView) findViewById(R.id.monthMoney);
		oweMoney = (TextView) findViewById(R.id.oweMoney);
		delayMoney = (TextView) findViewById(R.id.delayMoney);
		paycostHeadLayout = (RelativeLayout) findViewById(R.id.paycostHeadLayout);
		findStartTimeLayout = (RelativeLayout) findViewById(R.id.findStartTimeLayout);
		findOverTimeLayout = (RelativeLayout) findViewById(R.id.findOverTimeLayout);
		billStartDate = (TextView) findViewById(R.id.billStartDate);
		billOverDate = (TextView) findViewById(R.id.billOverDate);
		findBtn = (Button) findViewById(R.id.findBtn);
		chooseRoomImage = (ImageView) findViewById(R.id.chooseRoomImage);
		findBtn.setOnClickListener(this);
		findStartTimeLayout.setOnClickListener(this);
		findOverTimeLayout.setOnClickListener(this);
		chooseRoomImage.setOnClickListener(this);
		projectListView = (ListView) findViewById(R.id.projectListView);
		listView = (LoadListView) findViewById(R.id.listView);
		// Enables load-more on the list; this activity is the listener for both pull-to-refresh
		// and load-more.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		historyListView = (ListView) findViewById(R.id.historyListView);
		
		// One picker serves both date fields; timeMark, set in onClick just before showWindow,
		// tells chooseOk which field to fill.
		timePopuView = new ChooseTimePopuView(this, new ChooseTimePopuView.PopuwindowListener() {
			@Override
			public void chooseOk(String timeStr) {
				if("1".equals(timeMark)){
					billStartDate.setText(timeStr);
				} else {
					billOverDate.setText(timeStr);
				}
			}
		}	
		);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the pull-to-refresh header, so list position n maps to
				// showingBillList index n-1. For example, tapping position 3 opens the bill at
				// index 2, and the size check rejects positions past the last bill.
				if(position > 0 && showingBillList.size() >= position){ //第0项是下拉刷新的头部
					Intent intent = new Intent(PaycostActivity.this,PaycostDetailActivity.class);
					intent.putExtra("billId", showingBillList.get(position-1).getBillId());
					startActivity(intent);
				}
			}});
		
			historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// historyListView has no header, so position indexes historyList directly;
					// that list comes from the latest searchBill response.
					Intent intent = new Intent(PaycostActivity.this,PaycostDetailActivity.class);
					intent.putExtra("billId", historyList.get(position).getBillId());
					startActivity(intent);
				}});
			// Starts the house lookup, which leads to the first current-cost request.
			getDataFromServer();
	}
	
	
	/**
	 * (顶部)初始化宽高度参数
	 */
	private void initSubHeadData(){
		// Each tab gets an equal share of the screen width, e.g. 1080 px / 3 tabs = 360 px, and
		// the indicator is sized to one tab.
		indicatorWidth = displayMetrics.widthPixels/subHeadTitle.length;  
		ViewGroup.LayoutParams cursor_Params = subHeadIndicator.getLayoutParams();  
		cursor_Params.width = indicatorWidth;
		subHeadIndicator.setLayoutParams(cursor_Params);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);
		// Clears any buttons already in the group before the generated ones are added.
		subHeadContent.removeAllViews();
		for (int i = 0; i < subHeadTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(  
					R.layout.radiogroup_item, null);
			if(i == 0){
				rb.setChecked(true);
				rb.setTextColor(getResources().getColor(R.color.yellow_text_color));
			}
			// The id equals the tab index, which the checked-change listener uses both as the
			// getChildAt index and as showingNumber.
			rb.setId(i);
			rb.setText(subHeadTitle[i]);
			rb.setSingleLine(true);
			rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			subHeadContent.addView(rb);
		}
	}

	/**
	 * 设置radiogroup监听
	 */
	private void initRadioGroupListener(){
		subHeadContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the index id set in initSubHeadData; the null check skips ids that
				// match no child.
				if(subHeadContent.getChildAt(checkedId) != null){
					showingNumber = checkedId;
					// Slides the indicator from the previous tab's left edge to the new one's,
					// e.g. from 0 to 720 when going from tab 0 to tab 2 with 360 px tabs.
					// fillAfter keeps the indicator at the end position, and currentIndicatorLeft
					// is then updated so the next slide starts there.
					TranslateAnimation animation = new TranslateAnimation(  
							currentIndicatorLeft,  
							((RadioButton) subHeadContent.getChildAt(checkedId)).getLeft(), 0f, 0f);  
					animation.setInterpolator(new LinearInterpolator());  
					animation.setDuration(100);  
					animation.setFillAfter(true);  
					subHeadIndicator.startAnimation(animation);  
					currentIndicatorLeft = ((RadioButton)subHeadContent.getChildAt(checkedId))  
							.getLeft();  
					// Hides any no-record or no-network notice left from another tab before this
					// tab's content is shown.
					networkLayout.setVisibility(View.GONE);
					if(showingNumber == 0){
						paycostHeadLayout.setVisibility(View.VISIBLE);
						// The bill panel stays hidden if no bill has loaded yet.
						if(billBean != null){
							paycostTab1.setVisibility(View.VISIBLE);
						}
						paycostTab2.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.gray_text_color));
						RadioButton btn3 = (RadioButton) subHeadContent.getChildAt(2);
						btn3.setTextColor(getResources().getColor(R.color.gray_text_color));
					} else if(showingNumber == 1){
						paycostHeadLayout.setVisibility(View.VISIBLE);
						paycostTab1.setVisibility(View.GONE);
						paycostTab2.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.gray_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn3 = (RadioButton) subHeadContent.getChildAt(2);
						btn3.setTextColor(getResources().getColor(R.color.gray_text_color));
					} else if(showingNumber == 2){
						paycostHeadLayout.setVisibility(View.GONE);
						paycostTab1.setVisibility(View.GONE);
						paycostTab2.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.gray_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.gray_text_color));
						RadioButton btn3 = (RadioButton) subHeadContent.getChildAt(2);
						btn3.setTextColor(getResources().getColor(R.color.yellow_text_color));
						// Loads page 1 only on the first visit or while the list is still empty;
						// later visits reuse the loaded records.
						if(!isShow || showingBillList.size() == 0){
							isShow = true;
							lodingLayout.setVisibility(View.VISIBLE);
							refreshOrLoadmore(1,true);
						}
					}
				}
			}
		});
	}

	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what == 1 is the only message handled; it is sent both when the user taps the house
			// icon and when the house list has more than one entry.
			if(msg.what == 1 && !isCloseView){ //界面已关闭，不再弹出
				// The picker's choice sets the area and address labels and currentHouseId, then
				// requests that house's current bill.
				DownToUpPopuView popu = new DownToUpPopuView(PaycostActivity.this, null ,myAreaList, null, new DownToUpPopuView.PopuwindowListener() {
					
					@Override
					public void clickItem(String itemName, String itemName2,String itemId2) {
						billAreaText.setText(itemName);
						billAddressText.setText(itemName2);
						currentHouseId = itemId2;
						getCurrentCost(currentHouseId);
					}
				});
				popu.showWindow(chooseRoomImage, Device.getDisplayHeight(PaycostActivity.this)/2,"4");
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Returns RESULT_OK with the intent that started this screen, then closes it.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.chooseRoomImage:
			// Opening the house picker goes through mHandler, the same path used after the house
			// list loads.
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
			break;
		case R.id.paycostLayout:
			Fiap fiap = new Fiap(this);
			fiap.playMoney(billBean);
			break;
		case R.id.findStartTimeLayout:
			// Marks which date field the shared picker will fill.
			timeMark = "1";
			timePopuView.showWindow(findStartTimeLayout, "3");
			break;
		case R.id.findOverTimeLayout:
			timeMark = "2";
			timePopuView.showWindow(findOverTimeLayout, "3");
			break;
		case R.id.findBtn:
			searchBill();
			break;
		}
	}
	
	/**
	 * 查询小区数据
	 */
	private void getDataFromServer(){
		if (WebUtil.isConnected(this)) {
			String url = Constant.My_House_List_Url;
			Map<String,String> map = new HashMap<String,String>();
			// Sends an empty userId when no user bean is stored.
			map.put("userId", MyApplication.getUserBean()!= null? MyApplication.getUserBean().getUserId():"");
			map.put("status",  "1");
			RequestParams params=new RequestParams(map);
			CommunityHttpClient.get(url,params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				};
				
				@Override
				public void onSuccess(String rspString) {
					// An empty response leaves the screen unchanged; only the progress dialog is
					// closed, in onFinish.
					if(rspString!=null&&rspString.length()>0){
						myAreaList = JsonUtil.getMyAreaList(rspString);
						if(myAreaList !=null && myAreaList.size()>0){
							// Several houses: show the picker icon and open the picker. One house:
							// fill the labels from it and load its bill directly.
							if(myAreaList.size() >1){
								chooseRoomImage.setVisibility(View.VISIBLE);
								Message message = new Message();
								message.what = 1;
								mHandler.sendMessage(message);
							} else {
								billAreaText.setText(myAreaList.get(0).getAreaName());
								// The address is the building, cell and house names joined by
								// single spaces.
								billAddressText.setText(myAreaList.get(0).getBuildingName()+" " + myAreaList.get(0).getCellName() + " " +myAreaList.get(0).getHouseName());
								currentHouseId = myAreaList.get(0).getHouseId();
								// Skips the follow-up request if the activity was destroyed while
								// this one was in flight.
								if(!isCloseView){
									getCurrentCost(currentHouseId);
								}
							}
						}
					}
					
				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the dialog is closed either
					// way.
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}
	
	/**
	 * 获取当前欠费
	 */
	private void getCurrentCost(String houseIdStr){
		if (WebUtil.isConnected(this)) {
			String url = Constant.Current_Cost_Url;
			Map<String,String> map = new HashMap<String,String>();
			map.put("houseId", houseIdStr);
			RequestParams params=new RequestParams(map);
			CommunityHttpClient.get(url,params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					// Clears any earlier no-record notice before the new house's result arrives.
					networkLayout.setVisibility(View.GONE);
					if(dialog != null && !isCloseView){
						dialog.show();
					}
				};
				
				@Override
				public void onSuccess(String rspString) {
					if(rspString!=null&&rspString.length()>0 && !isCloseView){
						// The parsed bill replaces billBean even when it is null, so a house with
						// no arrears leaves no earlier bill behind.
						billBean = JsonUtil.getCurrentCost(rspString);
						paycostHeadLayout.setVisibility(View.VISIBLE);
						if(billBean != null){
							if(showingNumber == 0) paycostTab1.setVisibility(View.VISIBLE); //其他tab时也填好，切回时显示
								billDate.setText(PublicFunction.changeDate(billBean.getBillDate()));
								billMoney.setText("￥"+billBean.getBillMoney());
								monthMoney.setText("￥"+billBean.getBillMonthMoney());
								oweMoney.setText("￥"+billBean.getBillOweMoney());
								delayMoney.setText("￥"+billBean.getBillDelayMoney());
								// Takes the bill's own project list; a null or empty list clears
								// the adapter so no rows from the previous house remain.
								projectList = billBean.getProjectList();
								if(projectList != null && projectList.size()>0){
									projectAdapter = new CostpayDetailAdapter(PaycostActivity.this,projectList);
									projectListView.setAdapter(projectAdapter);
								} else {
									projectListView.setAdapter(null); //该账单没有项目
								}
							billAddressInfo.setText(billBean.getBillArea()+"㎡");
						} else {
							// The no-record notice is shown only while the first tab is visible,
							// so it never covers another tab.
							if(showingNumber == 0){
								paycostTab1.setVisibility(View.GONE);
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("该房号暂无欠费记录！");
							}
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
	
	/**
	 * 查询账单
	 */
	private void searchBill(){
		if (WebUtil.isConnected(this)) {
			String url = Constant.Search_Bill_Url;
			Map<String,String> map = new HashMap<String,String>();
			map.put("houseId", currentHouseId);
			// Both dates are read from the picker labels and converted with
			// PublicFunction.changeDate2 before sending.
			map.put("periodBegin",  PublicFunction.changeDate2(billStartDate.getText().toString()));
			map.put("periodEnd",  PublicFunction.changeDate2(billOverDate.getText().toString()));
			RequestParams params=new RequestParams(map);
			CommunityHttpClient.post(url,params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				};
				
				@Override
				public void onSuccess(String rspString) {
					if(rspString!=null&&rspString.length()>0){
						// historyList is replaced on each search; the item click listener reads
						// from this list.
						historyList = JsonUtil.getHistoryBillList(rspString);
						if(historyList != null && historyList.size() > 0){
							CostpayListAdapter historyAdapter = new CostpayListAdapter(PaycostActivity.this, historyList,"2");
							historyListView.setAdapter(historyAdapter);
						} else {
							PublicFunction.showMsg(PaycostActivity.this, "该月份查询未有账单记录！");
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
	
	/**
	 * 刷新或加载更多缴费记录
	 */
	private void refreshOrLoadmore(int number,final boolean isRefresh){
		if (WebUtil.isConnected(this)) {
			String url = Constant.Paycost_Record_Url;
			Map<String,String> map = new HashMap<String,String>();
			// Sends the stored user's id and password with the requested page number and a fixed
			// page size of 8.
			map.put("userId", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("currPage", String.valueOf(number));
			map.put("pageSize", "8");
			RequestParams params=new RequestParams(map);
			CommunityHttpClient.post(url,params, new AsyncHttpResponseHandler(){
				
				@Override
				public void onFailure(Throwable error, String content) {
					// A failed load-more rolls page back so the next onLoadMore requests the same
					// page; refreshes leave page at 1.
					if(!isRefresh) page--; //加载失败，页码退回
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
				}
				
				@Override
				public void onSuccess(String rspString) {
					// An empty body is handled as a failure, which hides the loader and ends the
					// list's refresh and load-more states; the branch below is then skipped.
					if(rspString==null||rspString.length()==0) onFailure(null, rspString);
					if(rspString!=null&&rspString.length()>0){
						List<BillBean> beanList = JsonUtil.getPaycostRecordList(rspString);
						// A refresh replaces the whole list, recreates the adapter and records the
						// refresh time; load-more appends to the same list.
						if(isRefresh){
							lodingLayout.setVisibility(View.GONE);
							if(beanList != null && beanList.size() > 0){
								if(showingBillList !=null){
									showingBillList.clear();
								} 
								for (int i = 0; i < beanList.size(); i++) {
									showingBillList.add(beanList.get(i));
								} 
								adapter = new CostpayListAdapter(PaycostActivity.this,showingBillList,"3");
								listView.setAdapter(adapter);
							} else {
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("您暂无缴费记录哦！");
							} 
							afterRefreshOrLoad();
							// Shows the refresh time on the list and stores it under the
							// refreshtime string key.
							listView.setRefreshTime(new Date().toLocaleString());
							preUtil.savePreferenceStr(getString(R.string.refreshtime), (new Date()).toLocaleString());
						} else {
							if((beanList != null && beanList.size()>0)){
								for (int i = 0; i < beanList.size(); i++) {
									showingBillList.add(beanList.get(i));
								}  
								// The adapter already holds showingBillList, so a notify is enough
								// after appending.
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else {
								// An empty page is not handled as a failure: page keeps its
								// advanced value, and load-more is stopped with true instead of
								// the false passed in afterRefreshOrLoad.
								PublicFunction.showMsg(PaycostActivity.this,"抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}
						}
					}
				}
			});
		} else {
			// Offline: the same page rollback as onFailure, and the no-network layout is shown as
			// well.
			if(!isRefresh) page--;
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Read by pending network callbacks and mHandler so they stop updating the UI or opening
		// popups once the activity is destroyed.
		isCloseView = true;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from page 1.
		this.page = 1;
		refreshOrLoadmore(page,true);
	}

	@Override
	public void onLoadMore() {
		// Advances page before the request; refreshOrLoadmore undoes this if the load fails.
		page = page + 1;
		refreshOrLoadmore(page,false);
	}
	
	/**
     * 结束刷新
     */
	private void afterRefreshOrLoad() {
		// Ends both pull states on the list; called after every refresh and after each successful
		// or failed load.
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	
	
}
