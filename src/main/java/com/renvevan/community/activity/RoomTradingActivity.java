/*
 * Shows property-trade listings in two tabs, rental and sale, each with a paged pull-to-refresh
 * list and a footer that holds a nested list of other clients' listings. Tapping a sub-header
 * radio button slides the indicator, swaps which list and footer list are visible, and on the
 * first visit to the sale tab fetches that tab's data. refreshOrLoadmore and getOtherRoomNews
 * record showingNumber when they send a request, so a response that arrives after a tab switch
 * still lands in the tab that asked for it. The page array keeps one page counter per tab. Tapping
 * a row opens RoomTradingDetailActivity with the chosen TradingBean.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.TradingListAdapter;
import com.renvevan.community.adapter.TradingOtherListAdapter;
import com.renvevan.community.object.TradingBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.LoadListView;
import com.renvevan.community.view.LoadListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

public class RoomTradingActivity extends Activity implements OnClickListener,IXListViewListener{
	/**
	 * Tab titles. Their count sets the indicator width and the number of radio buttons, and each
	 * index doubles as the button id and the showingNumber value (0 rental, 1 sale).
	 */
	private String[] subHeadTitle = {"出租", "出售"};
	private ImageView subHeadIndicator;
	private DisplayMetrics displayMe;
	private int indicatorWidth;
	/**
	 * Pixel x where the indicator last stopped, used as the start of the next slide animation.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	private RadioGroup subHeadContent;
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private ListView bottomListView1,bottomListView2;
	private LoadListView listView1;
	private TradingListAdapter adapter;
	private LoadListView listView2;
	private TradingListAdapter sellAdapter;//出售列表的适配器
	private TradingOtherListAdapter otherAdapter;
	private ProgressDialog dialog;
	private List<TradingBean> otherRentList;
	private List<TradingBean> otherSellList;
	private LinearLayout lodingLayout,networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	/**
	 * Index of the shown tab, 0 or 1, set by the radio listener; it picks the visible list, the
	 * request type and the page counter.
	 */
	private int showingNumber = 0;
	/**
	 * The sale tab's data is fetched lazily the first time that tab is selected; this flag makes
	 * that happen once.
	 */
	private boolean isSellLoaded = false;
	private PreferenceUtil preUtil;
	private int[] page = {1, 1};//loadmore的页数，出租、出售各自的
	/**
	 * These list objects are never replaced, only cleared and appended to, so adapters and
	 * row-click handlers always index the same instance.
	 */
	private List<TradingBean> showingRentList = new ArrayList<TradingBean>();
	private List<TradingBean> showingSellList = new ArrayList<TradingBean>();
	private View bottomView;
	private View bottomView2;//出售列表自己的尾布局
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roomtrading_view);
		init();
	}
	/**
	 * Order matters: the dialog and preferences exist before any request, footers are added before
	 * initListBottom looks inside them, and the first refresh runs for tab 0.
	 */
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		preUtil = new PreferenceUtil(this);
		
		subHeadIndicator = (ImageView) findViewById(R.id.subHead_indicator);
		displayMe = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMe);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); //对xml的layout进行实例化
		subHeadContent = (RadioGroup) findViewById(R.id.subHead_content);
		// The sub-header is built before its listener is attached, so checking the first button by
		// default does not run the tab-switch logic.
		initSubHeadData();
		initRadioGroupListener();
		
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("房产交易");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		
		listView1 = (LoadListView) findViewById(R.id.listView1);
		// Both lists report pull-to-refresh and load-more to this activity, which picks the tab by
		// showingNumber.
		listView1.setPullLoadEnable(true);
		listView1.setXListViewListener(this);
		listView2 = (LoadListView) findViewById(R.id.listView2);
		listView2.setPullLoadEnable(true);
		listView2.setXListViewListener(this);
		
		
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is skipped and position-1 is used, so row indices are shifted by one:
				// position 3 opens showingRentList.get(2). Positions past the list, such as the
				// footer, are ignored.
				if(position>0&&showingRentList.size()>=position){
					Intent intent = new Intent(RoomTradingActivity.this,RoomTradingDetailActivity.class);
					intent.putExtra("tradingBean", (Serializable)showingRentList.get(position-1));
					startActivity(intent);
				}
			}
		});
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if(position>0&&showingSellList.size()>=position){
					Intent intent = new Intent(RoomTradingActivity.this,RoomTradingDetailActivity.class);
					intent.putExtra("tradingBean", (Serializable)showingSellList.get(position-1));
					startActivity(intent);
				}
			}
		});
		
		//创建ListView的尾布局，这个list用来显示别人的房间出租(出售)信息
		bottomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.roomtrading_bottom_view, null, false);
		bottomView2 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.roomtrading_bottom_view, null, false);
		// Each list gets its own inflated footer view (a view has one parent). initListBottom must
		// run after this so the rental inner list is bottomView's and the sale one bottomView2's.
		listView1.addFooterView(bottomView);
		listView2.addFooterView(bottomView2);
		// The bottom argument is used only for the rental inner list; the sale inner list is read
		// from the bottomView2 field.
		initListBottom(bottomView);
		// Loads page 1 of the rental tab as a refresh.
		refreshOrLoadmore(1,true);
	}
	/**
	 * 
	 * 用来初始化listview的尾布局，目前来说只有一个显示别的客户的出租出售信息
	 * @param bottom
	 */
	private void initListBottom(View bottom){
		bottomListView1 = (ListView) bottom.findViewById(R.id.bottomListView1);
		bottomListView2 = (ListView) bottomView2.findViewById(R.id.bottomListView2);
		bottomListView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The inner list has no header row, so position indexes the list directly.
				if(otherRentList.size()>=position){
					Intent intent = new Intent(RoomTradingActivity.this,RoomTradingDetailActivity.class);
					intent.putExtra("tradingBean", (Serializable)otherRentList.get(position));
					startActivity(intent);
				}
			}
		});
		bottomListView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if(otherSellList.size()>=position){
					Intent intent = new Intent(RoomTradingActivity.this,RoomTradingDetailActivity.class);
					intent.putExtra("tradingBean", (Serializable)otherSellList.get(position));
					startActivity(intent);
				}
			}
		});
		// Fetches footer data for tab 0 now, since showingNumber is still 0 during init.
		getOtherRoomNews();
	}
	
	/**
	 * 
	 * 填充ListView的尾布局的ListView
	 */
	private void getOtherRoomNews(){
		final int tab = showingNumber;//请求时的标签，切换后回应仍放进它自己的列表
		// When offline nothing is requested and the footer stays as inflated.
		if(WebUtil.isConnected(this)){
			String url = Constant.Trading_Other_List_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			// Tab 0 requests type "1" and tab 1 requests type "2", the same mapping
			// refreshOrLoadmore uses.
			if(showingNumber==0){
				map.put("type", "1");
			}else{
				map.put("type", "2");
			}
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onFinish() {
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String arg0) {
					// A null or empty response is ignored and the footer is left unchanged.
					if(arg0!=null && arg0.length()>0){
						if(tab == 0){
							otherRentList = JsonUtil.getTradingList(arg0);
							if(otherRentList!=null && otherRentList.size()>0){
								otherAdapter = new TradingOtherListAdapter(RoomTradingActivity.this, otherRentList);
								bottomListView1.setAdapter(otherAdapter);
								// Resized after the adapter is set, so the measured height covers
								// every row.
								setListViewHeightBasedOnChildren(bottomListView1);
							}else{
								//当别的客户出租房间的信息为空的时候，就把这个尾布局给移除了
								listView1.removeFooterView(bottomView);
							}
						}else{
							otherSellList = JsonUtil.getTradingList(arg0);
							if(otherSellList!=null && otherSellList.size()>0){
								otherAdapter = new TradingOtherListAdapter(RoomTradingActivity.this, otherSellList);
								bottomListView2.setAdapter(otherAdapter);
								setListViewHeightBasedOnChildren(bottomListView2);
							}else{
								//这是listview2的尾布局要移除
								listView2.removeFooterView(bottomView2);
							}
						}
						
					}
				}
			});
		}
	}
	/**
	 * 
	 * 解决ListView不能嵌套ListView的问题
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter(); 
		// Sums each row's measured height and adds the dividers between rows, then fixes the list
		// to that height so a nested list shows all rows inside the outer list. Example: 3 rows of
		// 120 px with a 2 px divider give 360 + 2*2 = 364 px.
		int totalHeight = 0;
		if(listAdapter != null){
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// The existing child is passed as convertView so the adapter can reuse it.
				View listItem = listAdapter.getView(i, listView.getChildAt(i), listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * 初始化subHead的数据
	 */
	private void initSubHeadData() {
		// Integer division: a 1080 px wide screen gives 540 px per tab.
		indicatorWidth = displayMe.widthPixels / subHeadTitle.length; //设置Indicator的宽度
		LayoutParams cursor_Params = subHeadIndicator.getLayoutParams();//获取Indicator的布局参数
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		subHeadIndicator.setLayoutParams(cursor_Params);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);//设置Indicator的背景色
		
		// Clears old buttons so calling this again does not duplicate them.
		subHeadContent.removeAllViews();
		for (int i = 0; i < subHeadTitle.length; i++) {
			//代码方式创建RadioButton，不代表RadioButton不能写在xml中
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.radiogroup_item, null); // 实例化RadioButton
			if(i==0){
				rb.setChecked(true); //---表示默认初始显示的第0个对象
				rb.setTextColor(getResources().getColor(R.color.yellow_text_color));
			}
			// The id equals the index, so checkedId in the listener serves as both child index and
			// tab number.
			rb.setId(i); //---RadioButton 的 ID
			rb.setText(subHeadTitle[i]); //--显示的文字
			rb.setSingleLine(true); //--单行显示
			rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT)); //--对RadioButton布局管理进行了设置，这里的布局宽与滑动指示器宽度一致，高与父元素一致
			subHeadContent.addView(rb);
		}
	}
	private void initRadioGroupListener(){
		subHeadContent.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//获取当前按钮并且移动滑条(Animation)
				if (subHeadContent.getChildAt(checkedId) != null) {
					networkLayout.setVisibility(View.GONE);
					// Set before any request below, so the requests capture the new tab.
					showingNumber = checkedId;
					// Slides from the previous stop to the button's left edge; fillAfter keeps the
					// indicator drawn there, since the view itself is not moved.
					TranslateAnimation animation = new TranslateAnimation( //获取一个动画实例对象
							currentIndicatorLeft,
							((RadioButton) subHeadContent.getChildAt(checkedId)).getLeft(),
							0f, 0f);
					animation.setInterpolator(new LinearInterpolator());//设置动画变化速率
					animation.setDuration(100);
					animation.setFillAfter(true);
					subHeadIndicator.startAnimation(animation); //开始滑动下标动画
					//更新当前下标的左坐标值
					currentIndicatorLeft = ((RadioButton) subHeadContent.getChildAt(checkedId)).getLeft();
					//通过checkedId知道的是用户当前点击的RecioButton
					if(showingNumber==0){
						listView1.setVisibility(View.VISIBLE);
						listView2.setVisibility(View.GONE);
						bottomListView1.setVisibility(View.VISIBLE);
						bottomListView2.setVisibility(View.GONE);
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.gray_text_color));
						// Rental data is loaded in init, so this branch only shows the empty-list
						// panel when there is nothing to show.
						if(showingRentList.size()==0){
							networkLayout.setVisibility(View.VISIBLE);
							noRecordImage.setBackgroundResource(R.drawable.wujilu);
							noRecordText.setText("抱歉，该列表暂无交易信息！");
						}
					}else if(showingNumber==1){
						// The flag is set before the requests, so selecting the tab again before
						// the responses arrive does not fetch twice.
						if(!isSellLoaded){
							isSellLoaded = true;
							getOtherRoomNews();
							refreshOrLoadmore(1,true);
						}else if(showingSellList.size()==0){
							networkLayout.setVisibility(View.VISIBLE);
							noRecordImage.setBackgroundResource(R.drawable.wujilu);
							noRecordText.setText("抱歉，该列表暂无交易信息！");
						}
						listView2.setVisibility(View.VISIBLE);
						listView1.setVisibility(View.GONE);
						bottomListView1.setVisibility(View.GONE);
						bottomListView2.setVisibility(View.VISIBLE);
						RadioButton btn1 = (RadioButton) subHeadContent.getChildAt(1);
						btn1.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn2 = (RadioButton) subHeadContent.getChildAt(0);
						btn2.setTextColor(getResources().getColor(R.color.gray_text_color));
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Returns the launching intent as the result with RESULT_OK.
			setResult(RESULT_OK, getIntent());
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * 说明：有两个列表，不同的刷新方式基本相同，只有更新数据的不同，所以用了一个函数，两个不同的页面
     * 上拉 1 .2 .3....依次增加，刚进入该页面为加载第一页1
     * 其它上拉则为加载之后页数的列表
     * number 为请求的第几页
	 * @param number
	 */
	private void refreshOrLoadmore(int number,final boolean isRefresh){
		// Captured so the response updates this tab's list and page counter even after the user
		// switches tabs.
		final int tab = showingNumber;//请求时的标签，切换后回应仍放进它自己的列表
		if(WebUtil.isConnected(this)){
			Map<String, String> map = new HashMap<String, String>();
			String url = Constant.Trading_List_Url;
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			if(showingNumber==0){
				map.put("type", "1");
			}else{
				map.put("type", "2");
			}
			// The page number is sent as a string, with 8 rows per page.
			map.put("currPage", number + "");
			map.put("pageSize", "8");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onSuccess(String arg0) {
					if(arg0!=null && arg0.length()>0){
						final List<TradingBean> beanList = JsonUtil.getTradingList(arg0);
						// A refresh replaces the tab's rows; otherwise the page is appended.
						if(isRefresh){
							//刷新时的操作
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.GONE);
							// A refresh replaces the requesting tab's list contents and builds a
							// new adapter over the same list object.
							if(beanList!=null && beanList.size()>0){
								if(tab==0){
									// listView1 is made visible only if the rental tab is still
									// shown, so a late response does not show it over the sale
									// tab.
									if(showingNumber==0) listView1.setVisibility(View.VISIBLE);
									if(showingRentList!=null){
										showingRentList.clear();
									}
									for (int i = 0; i < beanList.size(); i++) {
										showingRentList.add(beanList.get(i)); //遍历是为了把得到的数据添加到集合里
									}
									adapter = new TradingListAdapter(RoomTradingActivity.this, showingRentList);
									listView1.setAdapter(adapter);
								}else if(tab==1){
									if(showingSellList!=null){
										showingSellList.clear();
									}
									for (int i = 0; i < beanList.size(); i++) {
										showingSellList.add(beanList.get(i));
									}
									sellAdapter = new TradingListAdapter(RoomTradingActivity.this, showingSellList);
									listView2.setAdapter(sellAdapter);
								}
								
							}else{
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("抱歉，该列表暂无交易信息！");
							}
							// Stops the refresh and load-more indicators on the list that made the
							// request.
							afterRefreshOrLoad(tab);
							//标识更新时间
							if(tab==0){
								listView1.setRefreshTime(new Date().toLocaleString());
							}else if(tab==1){
								listView2.setRefreshTime(new Date().toLocaleString());
							}
							// The refresh time is also stored in preferences under the refreshtime
							// key.
							preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						}else{
							//loadmore时的操作
							if(beanList!=null && beanList.size()>0){
								if(tab==0){
									for (int i = 0; i < beanList.size(); i++) {
										showingRentList.add(beanList.get(i));
									}
								}else if(tab==1){
									for (int i = 0; i < beanList.size(); i++) {
										showingSellList.add(beanList.get(i));
									}
								}
								// adapter is the rental list's, sellAdapter the sale list's: the
								// one whose list grew is told.
								(tab==0 ? adapter : sellAdapter).notifyDataSetChanged();
								afterRefreshOrLoad(tab);
							}else{
								// An empty page ends loading on the requesting tab's list. page is
								// not rolled back.
								PublicFunction.showMsg(RoomTradingActivity.this, "抱歉，只有这么多了");
								if(tab==0){
									listView1.stopLoadMore(true);
								}else if(tab==1){
									listView2.stopLoadMore(true);
								}
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// A failed load-more rolls back the counter so the next pull asks for the same
					// page again: page 2 becomes 3 in onLoadMore, fails, returns to 2, and the
					// next pull requests 3.
					if(!isRefresh) page[tab]--;
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad(tab);
				}
			});
		}else {
			// Offline, the network panel is shown and the same page rollback applies.
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			if(!isRefresh) page[tab]--;
			afterRefreshOrLoad(tab);
		}
	}
	
	/**
	 * 刷新执行的方法
	 */
	@Override
	public void onRefresh() {
		// Each tab has its own page counter, so a refresh restarts paging from 1 on the shown tab only.
		page[showingNumber] = 1;
		refreshOrLoadmore( page[showingNumber],true);
	}
	/**
	 * 加载更多执行的方法
	 */
	@Override
	public void onLoadMore() {
		// Incremented before the request: after the first page the first pull asks for page 2.
		page[showingNumber]++;
		refreshOrLoadmore( page[showingNumber], false);
	}
	/**
	 * 刷新完成或加载更多完成
	 */
	private void afterRefreshOrLoad(int tab){
		// Takes the tab from the request rather than showingNumber, so the indicators stop on the
		// list that made it.
		if(tab==0){
			listView1.stopRefresh();
			listView1.stopLoadMore(false);
		}else if(tab==1){
			listView2.stopRefresh();
			listView2.stopLoadMore(false);
		}
	}
}
