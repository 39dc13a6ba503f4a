/*
 * Shows two paged lists of activities, one for the user's community (tab 0) and one for the user's
 * city (tab 1), switched by a two-button radio bar with a sliding indicator. showingNumber holds
 * the visible tab and indexes the per-tab state: page[], the list view, the backing list and the
 * adapter. refreshOrLoadmore fetches one page of 8 items and either replaces or extends the
 * backing list of the tab that was visible when the request was sent. The category popup, the pull
 * callbacks and sign-up all end by resetting the current tab to page 1 and calling
 * refreshOrLoadmore again, so typeId and the stored area or city id decide what every later
 * request returns.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.SocialListAdapter;
import com.renvevan.community.object.ActivityBean;
import com.renvevan.community.object.LabelBean;
import com.renvevan.community.popuwindow.ChoosePopuView;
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
 * The warning is suppressed because mHandler is an anonymous inner Handler that keeps a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class SocialActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener,
		SocialListAdapter.SignupListener {

	/**
	 * The array's length sets the number of tab buttons and the indicator width, and each index is
	 * also the button id and the showingNumber value for that tab.
	 */
	private String[] subHeadTitle = { "社区", "同城" };
	private RadioGroup subHeadContent;
	private ImageView subHeadIndicator;
	private DisplayMetrics displayMe;
	private LayoutInflater mInflater;
	/**
	 * Screen width divided by the number of tabs, so each button and the indicator get the same
	 * width.
	 */
	private int indicatorWidth;
	/**
	 * Left x of the indicator after the last animation, used as the start point of the next one.
	 */
	private int currentIndicatorLeft = 0;

	private PreferenceUtil preUtil;
	private ImageView topRightImage;
	private ImageView topRightImage2;
	private ImageView topLeftImage;
	private RelativeLayout topLayout;
	private TextView topTextView;
	private ImageView upAndDownImage;
	/**
	 * Half the screen height in pixels, passed to the category popup when it is shown.
	 */
	private int height;
	private ProgressDialog dialog;
	private ProgressDialog dialog2;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;

	private LoadListView listView1;
	private LoadListView listView2;
	private ImageView noRecordImage;
	private TextView noRecordText;

	private ChoosePopuView popuView;
	/**
	 * Display names built from beanList; index i in typeList and index i in beanList describe the
	 * same category, so the two must stay parallel.
	 */
	private String[] typeList = null;
	private List<LabelBean> beanList = null;
	private SocialListAdapter adapter;
	private SocialListAdapter cityAdapter;// 同城列表的适配器
	/**
	 * Becomes true the first time the city tab is selected, so the city list is fetched
	 * automatically only once.
	 */
	private boolean isShow = false;
	private int showingNumber = 0;
	private int[] page = { 1, 1 };// 社区、同城各自的页码
	/**
	 * Sent as type_id on every list request for both tabs; it changes only when a category is
	 * picked in the popup.
	 */
	private String typeId = "";
	private List<ActivityBean> showingAreaList = new ArrayList<ActivityBean>();
	private List<ActivityBean> showingCityList = new ArrayList<ActivityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);

		init();
	}

	private void init() {
		// Half the display height, which the popup uses when it is opened.
		height = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;

		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		dialog2 = new ProgressDialog(this);
		dialog2.setMessage("正在提交数据,请稍候···");

		subHeadIndicator = (ImageView) findViewById(R.id.subHead_indicator);
		displayMe = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMe);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preUtil = new PreferenceUtil(this);

		subHeadContent = (RadioGroup) findViewById(R.id.subHead_content);
		initSubHeadData();
		initRadioGroupListener();

		topLayout = (RelativeLayout) findViewById(R.id.topLayout);

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("活动分类");

		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);
		topRightImage.setBackgroundResource(R.drawable.tianjia_selected);
		topRightImage2 = (ImageView) findViewById(R.id.topRightImage2);
		topRightImage2.setVisibility(View.VISIBLE);
		topRightImage2.setOnClickListener(this);
		upAndDownImage = (ImageView) findViewById(R.id.upAndDownImage);
		upAndDownImage.setVisibility(View.VISIBLE);
		upAndDownImage.setBackgroundResource(R.drawable.leibie_selected);
		upAndDownImage.setOnClickListener(this);

		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);

		listView1 = (LoadListView) findViewById(R.id.listView1);
		// Both lists use this activity for pull refresh and load more, so onRefresh and onLoadMore
		// act on whichever tab showingNumber names.
		listView1.setPullLoadEnable(true);
		listView1.setXListViewListener(this);
		listView2 = (LoadListView) findViewById(R.id.listView2);
		listView2.setPullLoadEnable(true);
		listView2.setXListViewListener(this);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is never treated as an item, and position p maps to index p - 1 of
				// the backing list; the size check skips positions past the list's end.
				if (position >= 1 && showingAreaList.size() >= position) {
					Intent intent = new Intent(SocialActivity.this, SocialDetailActivity.class);
					intent.putExtra("activityId", showingAreaList.get(position - 1).getActivityId());
					startActivity(intent);
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position >= 1 && showingCityList.size() >= position) {
					Intent intent = new Intent(SocialActivity.this, SocialDetailActivity.class);
					intent.putExtra("activityId", showingCityList.get(position - 1).getActivityId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the visible tab from page 1, so data changed on the
		// publish or detail screens shows up.
		page[showingNumber] = 1;
		refreshOrLoadmore(1, true);
	}

	private void initSubHeadData() {
		// Example: a 1080 px wide screen with two titles gives 540 px per tab.
		indicatorWidth = displayMe.widthPixels / subHeadTitle.length;
		ViewGroup.LayoutParams cursor_Params = subHeadIndicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		subHeadIndicator.setLayoutParams(cursor_Params);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);

		subHeadContent.removeAllViews();
		for (int i = 0; i < subHeadTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.radiogroup_item, null);
			// Only the first button starts checked and highlighted, which matches showingNumber
			// starting at 0.
			if(i==0){
				rb.setChecked(true);
				rb.setTextColor(getResources().getColor(R.color.yellow_text_color));
			}
			// Setting the id to the loop index makes checkedId in the change listener equal to the
			// child index and to the tab number.
			rb.setId(i);
			rb.setText(subHeadTitle[i]);
			rb.setSingleLine(true);
			rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			subHeadContent.addView(rb);
		}
	}

	private void initRadioGroupListener() {
		subHeadContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The null check ignores ids that are not a child index of the group.
				if (subHeadContent.getChildAt(checkedId) != null) {
					showingNumber = checkedId;
					// The animation moves from the previous left edge to the chosen button's left
					// edge; fill-after keeps the indicator there, because the view's real position
					// never changes.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, subHeadContent.getChildAt(checkedId).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					subHeadIndicator.startAnimation(animation);
					currentIndicatorLeft = subHeadContent.getChildAt(checkedId).getLeft();

					if (showingNumber == 0) {
						// Switching back to the community tab reuses the cached list and never
						// reloads, so the empty view depends only on what is already held.
						if (showingAreaList.size() == 0) {
							networkLayout.setVisibility(View.VISIBLE);
							noRecordImage.setBackgroundResource(R.drawable.wujilu);
							noRecordText.setText("抱歉，该社区暂无活动信息！");
						}else{
							networkLayout.setVisibility(View.GONE);
						}
						listView1.setVisibility(View.VISIBLE);
						listView2.setVisibility(View.GONE);
						
						RadioButton btn1 =(RadioButton) subHeadContent.getChildAt(0);
						btn1.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn2 =(RadioButton) subHeadContent.getChildAt(1);
						btn2.setTextColor(getResources().getColor(R.color.gray_text_color));
						
					} else if (showingNumber == 1) {
						// The first switch to the city tab resets its page and fetches it; later
						// switches only show the cached list or the empty message.
						if (!isShow) { // 第一次显示同城数据
							isShow = true;
							page[1]=1;
							refreshOrLoadmore(1, true);
						} else {
							if (showingCityList.size() == 0) {
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("抱歉，该城市暂无活动信息！");
							}else{
								networkLayout.setVisibility(View.GONE);
							}
						}
						listView2.setVisibility(View.VISIBLE);
						listView1.setVisibility(View.GONE);
						
						RadioButton btn1 =(RadioButton) subHeadContent.getChildAt(1);
						btn1.setTextColor(getResources().getColor(R.color.yellow_text_color));
						RadioButton btn2 =(RadioButton) subHeadContent.getChildAt(0);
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
			// The intent that started this screen is sent back with RESULT_OK before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.topRightImage:
			// Publishing needs a logged-in user; otherwise a notice is shown and the login screen
			// opens.
			if (MyApplication.getUserBean() != null) {
				Intent intent2 = new Intent(SocialActivity.this, SocialPublishActivity.class);
				startActivity(intent2);
			} else {
				PublicFunction.showMsg(this, "亲，您还没登录哦！");
				Intent intent = new Intent(SocialActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.topRightImage2:
			if (MyApplication.getUserBean() != null) {
				Intent intent = new Intent(SocialActivity.this, SocialMyActivity.class);
				startActivity(intent);
			} else {
				PublicFunction.showMsg(this, "亲，您还没登录哦！");
				Intent intent = new Intent(SocialActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.upAndDownImage:
			// Categories are downloaded once; after that the cached typeList is shown by posting
			// the same message the download posts on success.
			if (typeList == null) {
				getTypeList();
			} else {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
			break;

		default:
			break;
		}
	}

	private void refreshOrLoadmore(int number, final boolean isRefresh) {
		// Captures the tab at request time, so the reply updates that tab's list even if the user
		// has switched tabs since.
		final int showingNumber = this.showingNumber;// 发请求时的tab，回来时切了tab也放进这个tab的列表
		if (WebUtil.isConnected(SocialActivity.this)) {
			String url = Constant.Area_Activity_List_Url;
			Map<String, String> map = new HashMap<String, String>();
			if (showingNumber == 0) {
				map.put("community_id", preUtil.getPreferenceStr(getString(R.string.areaId)));
			} else if (showingNumber == 1) {
				map.put("city_id", preUtil.getPreferenceStr(getString(R.string.cityId)));
			}
			// A user who is not logged in is sent as an empty user_id rather than left out.
			map.put("user_id", MyApplication.getUserBean() != null ? MyApplication.getUserBean().getUserId() : "");
			map.put("type_id", typeId);
			map.put("page", number + "");
			// Each page holds 8 activities; the page number comes from the caller, normally
			// page[showingNumber].
			map.put("size", "8");
			RequestParams params = new RequestParams(map);

			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {

						List<ActivityBean> beanList = JsonUtil.getActivityList(response);

						// A refresh hides the loading and empty views, then replaces the tab's
						// list with the new page.
						if (isRefresh) {
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.GONE);

							if (beanList != null && beanList.size() > 0) {
								if (showingNumber == 0) {
									listView1.setVisibility(View.VISIBLE);
									if (showingAreaList != null) {
										showingAreaList.clear();
									}
									for (int i = 0; i < beanList.size(); i++) {
										showingAreaList.add(beanList.get(i));
									}
									// A refresh always builds a new adapter over the same list
									// object, and load more later calls notifyDataSetChanged on
									// that adapter.
									adapter = new SocialListAdapter(SocialActivity.this, showingAreaList, "1");
									listView1.setAdapter(adapter);
								} else if (showingNumber == 1) {
									if (showingCityList != null) {
										showingCityList.clear();
									}
									for (int i = 0; i < beanList.size(); i++) {
										showingCityList.add(beanList.get(i));
									}
									cityAdapter = new SocialListAdapter(SocialActivity.this, showingCityList, "1");
									listView2.setAdapter(cityAdapter);
								}
							} else {
								// An empty first page clears the cached list, so a later tab
								// switch also shows the empty view.
								if (showingNumber == 0) {
									showingAreaList.clear();
								} else if (showingNumber == 1) {
									showingCityList.clear();
								}
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("暂无活动列表");
							}
							// The pull header and footer are stopped and the refresh time is set
							// only on the captured tab.
							afterRefreshOrLoad(showingNumber);
							if (showingNumber == 0) {
								listView1.setRefreshTime(new Date().toLocaleString());
							} else if (showingNumber == 1) {
								listView2.setRefreshTime(new Date().toLocaleString());
							}
							preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						} else {
							// Load more appends to the captured tab's list instead of replacing
							// it.
							if (beanList != null && beanList.size() > 0) {
								if (showingNumber == 0) {
									for (int i = 0; i < beanList.size(); i++) {
										showingAreaList.add(beanList.get(i));
									}
								} else if (showingNumber == 1) {
									for (int i = 0; i < beanList.size(); i++) {
										showingCityList.add(beanList.get(i));
									}
								}
								(showingNumber == 0 ? adapter : cityAdapter).notifyDataSetChanged();
								afterRefreshOrLoad(showingNumber);
							} else {
								// An empty extra page shows a notice and calls stopLoadMore(true)
								// on that tab's list instead of afterRefreshOrLoad.
								PublicFunction.showMsg(SocialActivity.this, "抱歉，只有这么多了");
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
					networkLayout.setVisibility(View.VISIBLE);
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad(showingNumber);
					// A failed load more undoes the increment made in onLoadMore, so the same page
					// is asked for next time; for example page 3 fails and the counter goes back
					// to 2.
					if (!isRefresh)
						page[showingNumber]--;
				}
			});
		} else {
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad(showingNumber);
			// Without a connection no request is made, but the same rollback runs, so the page
			// counter matches the data actually held.
			if (!isRefresh)
				page[showingNumber]--;
		}
	}

	@Override
	public void onRefresh() {
		// A pull refresh always restarts the visible tab from page 1.
		page[showingNumber] = 1;
		refreshOrLoadmore(page[showingNumber], true);
	}

	@Override
	public void onLoadMore() {
		// The page counter is raised before the request, and refreshOrLoadmore lowers it again if
		// loading fails.
		page[showingNumber]++;
		refreshOrLoadmore(page[showingNumber], false);
	}

	/**
	 * Takes the tab as a parameter rather than reading the field, so callbacks can stop the list
	 * that made the request.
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

	/**
	 * Message 1 opens the category popup; it is sent both after the category download and from a
	 * tap when typeList is already cached.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (typeList != null && typeList.length > 0) {
					popuView = new ChoosePopuView(SocialActivity.this, typeList, new ChoosePopuView.PopuwindowListener() {
						@Override
						public void clickItem(int itemPosition) {
							// The picked index is used in both typeList and beanList, which relies
							// on the two staying parallel; a new typeId then reloads the visible
							// tab from page 1.
							topTextView.setText(typeList[itemPosition]);
							// 根据类型加载数据
							typeId = beanList.get(itemPosition).getLabelId();
							page[showingNumber] = 1;
							refreshOrLoadmore(page[showingNumber], true);
						}
					});
					// The popup is anchored to the top bar and given half the screen height.
					popuView.showChooseCardWindow(topLayout, height, 0, "2");
				}
			}
		};
	};

	private void getTypeList() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Activity_Type_List_Url;

			CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dialog != null) {
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						// beanList and typeList are set only when the reply parses to at least one
						// category, so a failed or empty reply leaves typeList null and the next
						// tap downloads again.
						beanList = JsonUtil.getLabelList(response);
						if (beanList != null && beanList.size() > 0) {
							typeList = PublicFunction.getNamesList6(beanList);
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					}
				}

				@Override
				public void onFinish() {
					// onFinish closes the loading dialog opened in onStart whether the request
					// succeeded or failed.
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	@Override
	public void signItem(String id) {
		signupActivity(id);
	}

	/**
	 * Reached through the adapter's sign-up callback; it reads the user bean without a null check,
	 * so it expects a logged-in user.
	 */
	private void signupActivity(String id) {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Activity_SignupOrCancel_Url;

			Map<String, String> map = new HashMap<String, String>();
			// The user id and stored password are sent with the activity id in the POST body.
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("activity_id", id);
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
					if (response != null && response.length() > 0) {
						try {
							JSONObject resultObject = new JSONObject(response);
							String resultStr = resultObject.getString("result");
							// Only the result value "succeed" counts as success; any other value
							// shows the server's "errors" text.
							if ("succeed".equals(resultStr)) {
								PublicFunction.showMsg(SocialActivity.this, resultObject.getString("datas"));
								// 仍然刷新整个列表

								page[showingNumber] = 1;
								refreshOrLoadmore(page[showingNumber], true);
							} else {
								PublicFunction.showMsg(SocialActivity.this, resultObject.getString("errors"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {
					// Closes the same loading dialog that onStart showed for this request.
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}
}
