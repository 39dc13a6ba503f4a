/*
 * Shows the signed-in user's activities in two tabs: joined (tab 0, listView1, showingjoinList)
 * and initiated (tab 1, listView2, showingPublishList), each paged separately through page[]. init
 * builds the two-button tab bar and starts the first refresh of tab 0. The tab listener swaps
 * which list is visible and loads tab 1 the first time it is chosen. LoadListView's refresh and
 * load-more callbacks adjust page[] for the visible tab and call refreshOrLoadmore, whose response
 * handler fills or extends that tab's list. Sign-up callbacks from the adapter post a sign-up
 * request and, on success, refresh the visible tab from page 1.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.SocialListAdapter;
import com.renvevan.community.object.ActivityBean;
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
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 我发起的或者我参与的的社交圈类
 * 
 */
public class SocialMyActivity extends Activity implements View.OnClickListener,
		LoadListView.IXListViewListener, SocialListAdapter.SignupListener {

	private TextView topTextView;
	private ImageView topLeftImage;
	private ImageView topRightImage;

	private ImageView subHeadIndicator;
	private RadioGroup subHeadContent;
	private LoadListView listView1;
	private LoadListView listView2;

	private LinearLayout lodingLayout;

	/**
	 * Tab labels. Their count sets the indicator width and how many radio buttons are built, and
	 * each index serves as both the tab number and the radio button id.
	 */
	private String[] subHeadTitle = { "我参与的", "我发起的" };
	private DisplayMetrics displayMetrics;
	private LayoutInflater mInflater;

	/**
	 * Width of one tab in pixels, set once in initSubHeadData; the indicator image is sized to it.
	 */
	private int indicatorWidth;
	/**
	 * Left x of the indicator after its last animation. Each tab change animates from here to the
	 * chosen button's left edge, then stores that edge.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * False until tab 1 has been selected once. The first selection triggers the initial load of
	 * the initiated list; later selections only reuse what is already loaded.
	 */
	private boolean isShow = false;
	private PreferenceUtil preUtil;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	/**
	 * Index of the visible tab, 0 or 1. It picks the page[] slot and the request action, and
	 * refreshOrLoadmore copies it when a request is sent.
	 */
	private int showingNumber = 0;
	/**
	 * Example: after two load-mores on tab 0 this is {3, 1}; a refresh resets only the visible
	 * tab's slot to 1.
	 */
	private int[] page = { 1, 1 };// 参与的、发起的各自的页码
	private SocialListAdapter adapter;
	private SocialListAdapter publishAdapter;// 我发起的列表的适配器
	/**
	 * Backing lists handed to the adapters. Load-more appends to these same objects, so the
	 * adapter built at the last refresh sees the new rows.
	 */
	private List<ActivityBean> showingjoinList = new ArrayList<ActivityBean>();
	private List<ActivityBean> showingPublishList = new ArrayList<ActivityBean>();
	/**
	 * Progress dialog that is shown only while a sign-up request is in flight.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_view);
		init();
	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		subHeadIndicator = (ImageView) findViewById(R.id.subHead_indicator);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preUtil = new PreferenceUtil(this);
		//顶部的二级导航的相关设置
		subHeadContent = (RadioGroup) findViewById(R.id.subHead_content);
		// The tab bar is built before the listener is attached, so checking tab 0 inside
		// initSubHeadData does not fire onCheckedChanged.
		initSubHeadData();
		initRadioGroupListener();

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("我的活动");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);
		topRightImage.setBackgroundResource(R.drawable.tianjia_selected);
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		listView1 = (LoadListView) findViewById(R.id.listView1);
		listView1.setPullLoadEnable(true);
		//设置监听
		listView1.setXListViewListener(this);
		listView2 = (LoadListView) findViewById(R.id.listView2);
		listView2.setPullLoadEnable(true);
		listView2.setXListViewListener(this);
		lodingLayout.setVisibility(View.GONE);
		//设置listview监听
		listView1.setVisibility(View.VISIBLE);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项为列表头部
				if (position >= 1 && showingjoinList.size() >= position) {
					Intent intent = new Intent(SocialMyActivity.this,
							SocialDetailActivity.class);
					intent.putExtra("activityId", showingjoinList.get(
							position - 1).getActivityId());
					startActivity(intent);
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header offset and bounds check as the joined list, applied to
				// showingPublishList.
				if (position >= 1 && showingPublishList.size() >= position) {
					Intent intent = new Intent(SocialMyActivity.this, SocialDetailActivity.class);
					intent.putExtra("activityId", showingPublishList.get(position-1).getActivityId());
					startActivity(intent);
				}
			}
		});
		//初始化数据
		refreshOrLoadmore(1, true);
	}
	//初始化二级导航栏的数据
	private void initSubHeadData() {
		// Each tab gets an equal share of the screen width. For example, 1080 px / 2 titles = 540
		// px, used for every button and for the indicator.
		indicatorWidth = displayMetrics.widthPixels / subHeadTitle.length;
		ViewGroup.LayoutParams layoutParams = subHeadIndicator.getLayoutParams();
		layoutParams.width = indicatorWidth;
		subHeadIndicator.setLayoutParams(layoutParams);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);
		subHeadContent.removeAllViews();
		for (int i = 0; i < subHeadTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.radiogroup_item, null);
			// Only the first button starts checked and highlighted, matching showingNumber = 0 and
			// the first load, which targets tab 0.
			if (i == 0) {
				rb.setChecked(true);
				rb.setTextColor(getResources()
						.getColor(R.color.yellow_text_color));
			}
			// The id equals the child index, so onCheckedChanged can pass checkedId straight to
			// getChildAt and use it as the tab number.
			rb.setId(i);
			rb.setText(subHeadTitle[i]);
			rb.setSingleLine(true);
			rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			subHeadContent.addView(rb);
		}
	}
	//二级导航栏点击的监听事件
	private void initRadioGroupListener() {
		subHeadContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Skips any id without a matching child; with the ids set in
						// initSubHeadData, 0 and 1 match.
						if (subHeadContent.getChildAt(checkedId) != null) {
							showingNumber = checkedId;
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) subHeadContent
											.getChildAt(checkedId)).getLeft(), 0f,
									0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							// setFillAfter keeps the indicator at the animation's end point,
							// because the view's layout position itself is never moved.
							animation.setFillAfter(true);
							subHeadIndicator.startAnimation(animation);
							currentIndicatorLeft = ((RadioButton) subHeadContent
									.getChildAt(checkedId)).getLeft();
							//根据不同的点击情况来填充相应的数据
							if (showingNumber == 0) {
								// The empty-state message comes from the cached list only;
								// switching back to tab 0 never sends a request.
								if (showingjoinList.size() == 0) {
									networkLayout.setVisibility(View.VISIBLE);
									noRecordImage
											.setBackgroundResource(R.drawable.wujilu);
									noRecordText.setText("您还未参与任何活动哦，赶快去报名吧！");
								} else {
									networkLayout.setVisibility(View.GONE);
								}
								listView1.setVisibility(View.VISIBLE);
								listView2.setVisibility(View.GONE);
								RadioButton btn1 = (RadioButton) subHeadContent
										.getChildAt(0);
								btn1.setTextColor(getResources().getColor(
										R.color.yellow_text_color));
								RadioButton btn2 = (RadioButton) subHeadContent
										.getChildAt(1);
								btn2.setTextColor(getResources().getColor(
										R.color.gray_text_color));

							} else if (showingNumber == 1) {
								// showingNumber was already set to 1 above, so this first request
								// asks for the initiated list and its response fills tab 1.
								if (!isShow) {
									isShow = true;
									refreshOrLoadmore(1, true);
								} else {
									if (showingPublishList.size() == 0) {
										networkLayout.setVisibility(View.VISIBLE);
										noRecordImage
												.setBackgroundResource(R.drawable.wujilu);
										noRecordText.setText("您还未发布任何活动哦，赶快发起活动吧！");
									} else {
										networkLayout.setVisibility(View.GONE);
									}
								}

								listView2.setVisibility(View.VISIBLE);
								listView1.setVisibility(View.GONE);
								RadioButton btn2 = (RadioButton) subHeadContent
										.getChildAt(1);
								btn2.setTextColor(getResources().getColor(
										R.color.yellow_text_color));
								RadioButton btn1 = (RadioButton) subHeadContent
										.getChildAt(0);
								btn1.setTextColor(getResources().getColor(
										R.color.gray_text_color));
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Returns RESULT_OK with the intent that started this screen, then closes.
			this.setResult(RESULT_OK, getIntent());
			this.finish();
			break;
		case R.id.topRightImage:
			Intent intent = new Intent(this, SocialPublishActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	//网络请求判断是刷新还是加载
	private void refreshOrLoadmore(int number, final boolean isRefresh) {
		// The local copy shadows the field. Every later branch, including the page[] rollback and
		// afterRefreshOrLoad, uses this captured tab.
		final int showingNumber = this.showingNumber;// 发请求时的tab，回来时切了tab也放进这个tab的列表
		if (WebUtil.isConnected(this)) {
			String url = Constant.Activity_My_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("community_id", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("page", number + "");
			// Eight items per page are requested; page and action choose which slice of which list
			// comes back.
			map.put("size", "8");
			if (showingNumber == 0) {
				map.put("action", "join");// 参加的活动
			} else if (showingNumber == 1) {
				map.put("action", "initiate");// 发起的活动
			}
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(String response) {
							// An empty or null body is ignored, without touching the lists or the
							// loading indicators.
							if (response != null && response.length() > 0) {
								List<ActivityBean> beanList = JsonUtil
										.getActivityList(response);
								// 刷新
								if (isRefresh) {
									lodingLayout.setVisibility(View.GONE);
									networkLayout.setVisibility(View.GONE);
									// When a refresh returns nothing, only the empty-state view is
									// shown; the tab's existing items stay as they were.
									if (beanList != null && beanList.size() > 0) {
										if (showingNumber == 0) {
											if (showingjoinList != null) {
												showingjoinList.clear();
											}
											for (int i = 0; i < beanList.size(); i++) {
												showingjoinList.add(beanList
														.get(i));
											}
											adapter = new SocialListAdapter(SocialMyActivity.this,
													showingjoinList, "2");
											listView1.setAdapter(adapter);
										} else if (showingNumber == 1) {
											if (showingPublishList != null) {
												showingPublishList.clear();
											}
											for (int i = 0; i < beanList.size(); i++) {
												showingPublishList.add(beanList.get(i));
											}
											publishAdapter = new SocialListAdapter(
													SocialMyActivity.this,
													showingPublishList, "2");
											listView2.setAdapter(publishAdapter);
										}
									} else {
										networkLayout.setVisibility(View.VISIBLE);
										noRecordImage
												.setBackgroundResource(R.drawable.wujilu);
										noRecordText.setText("暂无活动列表");
									}
									// Stops both indicators for the tab that sent the request,
									// whether or not rows came back.
									afterRefreshOrLoad(showingNumber);
									if (showingNumber == 0) {
										listView1.setRefreshTime(new Date().toLocaleString());
									} else if (showingNumber == 1) {
										listView2.setRefreshTime(new Date().toLocaleString());
									}
									// The last refresh time is also saved under the refreshtime
									// preference key, which both tabs share.
									preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
								} else {
									// 不是刷新就是加载更多
									if (beanList != null && beanList.size() > 0) {
										// Load-more appends to the tab's existing list, then
										// notifies that tab's adapter so the new rows are drawn.
										if (showingNumber == 0) {
											for (int i = 0; i < beanList.size(); i++) {
												showingjoinList.add(beanList.get(i));
											}
										} else if (showingNumber == 1) {
											for (int i = 0; i < beanList.size(); i++) {
												showingPublishList.add(beanList.get(i));
											}
										}
										(showingNumber == 0 ? adapter : publishAdapter).notifyDataSetChanged();
										afterRefreshOrLoad(showingNumber);
									} else {
										// An empty page shows a toast and calls stopLoadMore with
										// true rather than false; page[] keeps the value
										// onLoadMore advanced.
										PublicFunction.showMsg(SocialMyActivity.this,
														"抱歉，只有这么多了");
										if (showingNumber == 0) {
											listView1.stopLoadMore(true);
										} else if (showingNumber == 1) {
											listView2.stopLoadMore(true);
										}
									}
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A failed request shows the network view over the tab and hides the
							// loading placeholder.
							networkLayout.setVisibility(View.VISIBLE);
							lodingLayout.setVisibility(View.GONE);
							// A failed load-more undoes the increment from onLoadMore (page[1]
							// goes 2 → 3 → back to 2), so the next attempt retries the same page.
							// Refreshes need no rollback, because every refresh call asks for page
							// 1.
							afterRefreshOrLoad(showingNumber);
							if (!isRefresh)
								page[showingNumber]--;
						}
					});
		} else {
			// With no connection, no request is sent; the same rollback as a failed request keeps
			// page[] at the last page loaded.
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad(showingNumber);
			if (!isRefresh)
				page[showingNumber]--;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh resets only the visible tab's page counter before requesting page 1.
		page[showingNumber] = 1;
		refreshOrLoadmore(page[showingNumber], true);
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request; refreshOrLoadmore rolls it back if there is
		// no connection or the request fails.
		page[showingNumber]++;
		refreshOrLoadmore(page[showingNumber], false);
	}

	/**
	 * Takes the tab as a parameter instead of reading the field, so a response arriving after a
	 * tab switch stops the indicators of the list that asked.
	 */
	private void afterRefreshOrLoad(int showingNumber) {
		if (showingNumber == 0) {
			listView1.stopRefresh();
			listView1.stopLoadMore(false);
		} else if (showingNumber == 1) {
			listView2.stopRefresh();
			listView2.stopLoadMore(false);
		}
	}
	//activity中listview接口回调的实现 进行报名功能操作
	@Override
	public void signItem(String activityId) {
		// Callback from SocialListAdapter through SignupListener, carrying only the activity id.
		signupActivity(activityId);		
	}
	//执行报名操作
	private void signupActivity(String id) {
		// With no connection, only a toast is shown and the dialog never appears.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Activity_SignupOrCancel_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("activity_id", id);
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							// The dialog is shown when the request starts and cancelled in
							// onFinish.
							if (dialog != null) {
								dialog.show();
							}
						}

						@Override
						public void onSuccess(String response) {
							if (response != null && response.length() > 0) {
								try {
									JSONObject json = new JSONObject(response);
									// The body must have a result field; if it is missing, a
									// JSONException is thrown and only printed, so no message
									// appears and the list is not refreshed.
									String resultStr = json.getString("result");
									if ("succeed".equals(resultStr)) {
										PublicFunction.showMsg(
												SocialMyActivity.this,
												json.getString("datas"));
										// 报名成功后刷新列表
										page[showingNumber] = 1;
										refreshOrLoadmore(page[showingNumber], true);
									} else {
										PublicFunction.showMsg(
												SocialMyActivity.this,
												json.getString("errors"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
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
}
