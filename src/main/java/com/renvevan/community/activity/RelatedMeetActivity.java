/*
 * Shows the signed-in user's community posts in two tabs, the posts they published and the posts
 * they took part in, each with its own LoadListView, NewsBean list and NewsListAdapter. A
 * radio-group header switches tabs and slides an indicator, and the second tab is fetched only the
 * first time it is opened. refreshOrLoadmore posts a paged request, remembers which tab asked, and
 * then either replaces or appends to that tab's list, while a per-tab page counter tracks
 * progress. A shared comment bar targets the row held in commentingPosition, and long-pressing a
 * published post offers deletion after confirmation.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.NewsListAdapter;
import com.renvevan.community.object.NewsBean;
import com.renvevan.community.object.ReplyBean;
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
 * Listens for clicks on the back button, the comment bar and the send button, and handles
 * pull-to-refresh and load-more for both lists.
 */
public class RelatedMeetActivity extends Activity implements View.OnClickListener,
		LoadListView.IXListViewListener {

	private TextView topTextView;
	private ImageView topLeftImage;
	/**
	 * listView shows tab 0 (published posts) and listView2 shows tab 1 (joined posts); the tab
	 * switch keeps one visible and hides the other.
	 */
	private LoadListView listView,listView2;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	private PreferenceUtil preUtil;
	/**
	 * Shown only while a delete request is running.
	 */
	private ProgressDialog dialog;
	// 评论输入
	private LinearLayout commentLayout;
	private EditText commentEdit;
	private TextView sendText;
	// subHead公用变量
	private DisplayMetrics displayMe;
	/**
	 * Holds one RadioButton per entry of subHeadTitle, and each button's view id is its index.
	 */
	private RadioGroup subHeadContent;
	private ImageView subHeadIndicator;
	/**
	 * Screen width split evenly by tab count: 1080 px across two titles gives 540 px per tab and
	 * for the indicator.
	 */
	private int indicatorWidth;
	private String[] subHeadTitle = {"我的发表","我参与的"};
	// 位移动画初始位置
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	private NewsListAdapter adapter;
	private NewsListAdapter adapter2; // 我参与的列表
	/**
	 * Index of the selected tab, 0 or 1. It picks the request URL, which list a sent comment goes
	 * to, and which list is visible.
	 */
	private int showingNumber = 0;
	/**
	 * Set once the second tab has been opened, so its first page is requested only on the first
	 * switch there.
	 */
	private boolean isShow = false;
	/**
	 * Backing list of adapter. Refresh clears and refills it in place, and load-more appends to
	 * it.
	 */
	private List<NewsBean> showingMyFreshList = new ArrayList<NewsBean>();
	private List<NewsBean> showingJoinFreshList = new ArrayList<NewsBean>();
	/**
	 * Reset to -1 and the bar hidden on tab switch, refresh and delete, because those can change
	 * which row an index points to.
	 */
	private int commentingPosition = -1; // 记录当前列表中正在评论的位置
	// 屏幕密度
	private int phoneDpi = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relatedmeet_view);
		init();
	}

	private void init() {
		preUtil = new PreferenceUtil(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("遇见");
		phoneDpi = Device.getDpi(this);
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		listView = (LoadListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView2 = (LoadListView) findViewById(R.id.listView2);
		listView2.setPullLoadEnable(true);
		listView2.setXListViewListener(this);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(this);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		sendText = (TextView) findViewById(R.id.sendText);
		sendText.setOnClickListener(this);

		// subHead初始化
		subHeadIndicator = (ImageView) findViewById(R.id.subHead_indicator);
		displayMe = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMe);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preUtil = new PreferenceUtil(this);
		subHeadContent = (RadioGroup) findViewById(R.id.subHead_content);
		// The first button is checked before the listener is attached, so that initial check does
		// not run onCheckedChanged.
		initSubHeadData();
		initRadioGroupListener();
		// Only the first list gets a long-press menu, so deletion is offered only for the user's
		// own published posts.
		registerForContextMenu(listView);
		// Greys out and disables the send button while the input is empty, and enables it once
		// there is text.
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					if (s.toString().length() == 0) {
						sendText.setTextColor(Color
								.parseColor(getString(R.color.gray_text_color)));
						sendText.setClickable(false);
					} else {
						sendText.setTextColor(Color
								.parseColor(getString(R.color.black_text_color)));
						sendText.setClickable(true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// First load fetches page 1 of tab 0 as a refresh, so the list is replaced.
		refreshOrLoadmore(1, true);
	}

	private void initSubHeadData() {

		// Integer division, so an odd width drops the leftover pixel.
		indicatorWidth = (displayMe.widthPixels / (subHeadTitle.length));
		ViewGroup.LayoutParams cursor_Params = subHeadIndicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		subHeadIndicator.setLayoutParams(cursor_Params);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);
		subHeadContent.removeAllViews();
		for (int i = 0; i < subHeadTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.radiogroup_item, null);
			if (i == 0) {
				rb.setChecked(true);
			}
			// The id equals the index, which lets the checked-change listener pass checkedId
			// straight to getChildAt.
			rb.setId(i);
			rb.setText(subHeadTitle[i]);
			rb.setSingleLine(true);
			rb.setLayoutParams(new LinearLayout.LayoutParams(
					indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			subHeadContent.addView(rb);
		}
	}

	private void initRadioGroupListener() {

		subHeadContent
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Relies on checkedId being the child index set in initSubHeadData. An id
						// with no matching child is ignored.
						if (subHeadContent.getChildAt(checkedId) != null) {
							// Switching tabs closes the comment bar, since commentingPosition
							// refers to a row of the other list.
							commentingPosition = -1;
							commentLayout.setVisibility(View.GONE);
							showingNumber = checkedId;
							// Slides from the last recorded left edge to the chosen button's left
							// edge. On a 1080 px screen, moving to the second tab goes from 0 to
							// 540, and fillAfter keeps the indicator there.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) subHeadContent
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							subHeadIndicator.startAnimation(animation);
							currentIndicatorLeft = ((RadioButton) subHeadContent
									.getChildAt(checkedId)).getLeft();
							if (showingNumber == 0) {
								listView.setVisibility(View.VISIBLE);
								listView2.setVisibility(View.GONE);
							} else {
								// The first visit to the second tab triggers its page-1 refresh.
								// Later visits just show the list already loaded.
								if (!isShow) {
									isShow = true;
									refreshOrLoadmore(1,true);
								}
								listView2.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								
							}
						}
					}
				});
	}

	/**
	 * Posts a page request for the tab shown now. number is the 1-based page, and isRefresh
	 * chooses between replacing the tab's list and appending to it. Without a connection it only
	 * hides the loading view, shows the network layout and stops the list's indicators.
	 */
	private void refreshOrLoadmore(final int number , final boolean isRefresh) {
		// Captured now because the user may switch tabs before the reply arrives. The callbacks
		// use tab, not showingNumber, to pick the list, adapter and indicators.
		final int tab = showingNumber; // 请求所属的页签
		if (WebUtil.isConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			String url = "";
			if (showingNumber == 0) {
				url = Constant.My_Fresh_Url;
			} else {
				url = Constant.My_Join_Fresh_Url;
			}
			map.put("community_id",
					preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("page", number + "");
			// Five items per page, so page 3 asks for items 11 to 15.
			map.put("size", "5");
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onStart() {
							networkLayout.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(String response) {
							// An empty body is handled as a failure by calling onFailure with a
							// null error.
							if (response != null && response.length() > 0) {
								List<NewsBean> beanList = JsonUtil
										.getFreshList(response);
								if (isRefresh) {
									lodingLayout.setVisibility(View.GONE);
									// A refresh that returns no rows keeps the old list and shows
									// the no-record view instead.
									if (beanList != null && beanList.size() > 0) {
										//刷新后行号已变，关闭评论框
										commentingPosition = -1;
										commentLayout.setVisibility(View.GONE);
										if (tab == 0) {
											// The list is made visible only if the user is still
											// on tab 0.
											listView.setVisibility(showingNumber == 0 ? View.VISIBLE : View.GONE);
											if (showingMyFreshList != null) {
												showingMyFreshList.clear();
											}
											for (int i = 0; i < beanList.size(); i++) {
												showingMyFreshList
														.add(beanList.get(i));
											}
											// A new adapter is built on every refresh. Load-more
											// only notifies the existing adapter, so it expects a
											// refresh to have run first for that tab.
											adapter = new NewsListAdapter(
													RelatedMeetActivity.this,
													showingMyFreshList,
													new NewsListAdapter.ClickCommentListener() {
														
														@Override
														public void clickItem(
																String name,
																int position) {
															// Tapping the same row's comment control again
															// closes the bar. Tapping another row moves the bar
															// to that row and puts its name in the hint.
															if (commentingPosition != position) {
																commentingPosition = position;
																commentLayout
																		.setVisibility(View.VISIBLE);
																commentEdit
																		.setHint("评论  " + name);
															} else {
																commentingPosition = -1;
																commentLayout
																		.setVisibility(View.GONE);
															}
														}
													}, phoneDpi);
											listView.setAdapter(adapter);
										} else {
											if (showingJoinFreshList != null) {
												showingJoinFreshList.clear();
											}
											for (int i = 0; i < beanList.size(); i++) {
												showingJoinFreshList
														.add(beanList.get(i));
											}
											adapter2 = new NewsListAdapter(
													RelatedMeetActivity.this,
													showingJoinFreshList,
													new NewsListAdapter.ClickCommentListener() {
														
														@Override
														public void clickItem(
																String name,
																int position) {
															if (commentingPosition != position) {
																commentingPosition = position;
																commentLayout
																		.setVisibility(View.VISIBLE);
																commentEdit
																		.setHint("评论  " + name);
															} else {
																commentingPosition = -1;
																commentLayout
																		.setVisibility(View.GONE);
															}
														}
													}, phoneDpi);
											listView2.setAdapter(adapter2);
										}
									} else {
										networkLayout
												.setVisibility(View.VISIBLE);
										noRecordImage
												.setBackgroundResource(R.drawable.wujilu);
										noRecordText.setText("暂无信息");
									}
									// Stops this tab's pull and load indicators whether or not
									// rows arrived.
									afterRefreshOrLoad(tab);
									if (tab == 0) {
										listView.setRefreshTime(new java.util.Date()
												.toLocaleString());
									} else {
										listView2.setRefreshTime(new java.util.Date()
												.toLocaleString());
									}
									// The refresh time is also stored in preferences under the
									// refreshtime key.
									PreferenceUtil preferenceUtil = new PreferenceUtil(
											RelatedMeetActivity.this);
									preferenceUtil
											.savePreferenceStr(
													getString(R.string.refreshtime),
													new Date().toLocaleString());

								} else {
									// Load-more appends, so existing row positions stay the same
									// and the comment bar is left open.
									if (beanList != null && beanList.size() > 0) {
										if (tab == 0) {
											for (int i = 0; i < beanList.size(); i++) {
												showingMyFreshList.add(beanList.get(i));
											}
										} else {
											for (int i = 0; i < beanList.size(); i++) {
												showingJoinFreshList.add(beanList.get(i));
											}
										}
										(tab == 0 ? adapter : adapter2).notifyDataSetChanged();
										afterRefreshOrLoad(tab);
									} else {
										// An empty page ends loading with a message. stopLoadMore
										// gets true here, unlike the false passed in
										// afterRefreshOrLoad.
										PublicFunction.showMsg(
												RelatedMeetActivity.this,"抱歉，只有这么多了");
										if (tab == 0) {
											listView.stopLoadMore(true);
										} else {
											listView2.stopLoadMore(true);
										}
									}
								}
							} else {
								onFailure(null, response);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							PublicFunction.showMsg(RelatedMeetActivity.this, "网络出错！");
							lodingLayout.setVisibility(View.GONE);
							if (isRefresh) {
								networkLayout.setVisibility(View.VISIBLE);
							} else {
								// Undoes the increment from onLoadMore. If the request for page 3
								// fails, pages[tab] goes back to 2, and the next pull asks for 3
								// again.
								pages[tab]--; // 这一页没取到，下次再取
							}
							afterRefreshOrLoad(tab);
						}
					});
		} else {
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			afterRefreshOrLoad(tab);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the shown tab's counter so later load-mores continue from page 2.
		pages[showingNumber] = 1;
		refreshOrLoadmore(1,true);
	}

	@Override
	public void onLoadMore() {
		// The counter goes up before the request is sent. onFailure rolls it back if the page is
		// not received.
		pages[showingNumber]++;
		refreshOrLoadmore(pages[showingNumber],false);
	}

	/**
	 * Index 0 tracks published posts and index 1 joined posts. Both start at 1 because the first
	 * refresh fetches page 1.
	 */
	private int[] pages = {1, 1}; // 每个页签各自的页数

	/**
	 * Ends the pull-to-refresh and load-more animations of the given tab's list.
	 */
	private void afterRefreshOrLoad(int tab) {
		if (tab == 0) {
			listView.stopRefresh();
			listView.stopLoadMore(false);
		} else {
			listView2.stopRefresh();
			listView2.stopLoadMore(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentLayout:
			if (commentLayout.getVisibility() == View.VISIBLE) {
				commentLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.topLeftImage:
			// Returns to the caller with RESULT_OK and the intent this activity was started with.
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case R.id.sendText:
			if (!WebUtil.isConnected(this)) {
				PublicFunction.showMsg(this, "网络不给力！");
				break;
			}
			// Uses commentingPosition as a list index, so the bar must first have been opened on a
			// row.
			if(!"".equals(commentEdit.getText().toString())){
				if (showingNumber == 0) {
					// Creates the reply list on first use so the new reply can be appended.
					if (showingMyFreshList.get(commentingPosition).getReplyList() == null)
						showingMyFreshList.get(commentingPosition).setReplyList(new ArrayList<ReplyBean>());
					// The reply appears at once under the user's name, before the server answers.
					// A later server error is only shown as a message, and the local reply stays.
					showingMyFreshList
							.get(commentingPosition)
							.getReplyList()
							.add(new ReplyBean(commentEdit.getText().toString(),
									MyApplication.getUserBean().getUserName()));
					adapter.notifyDataSetChanged();
					// Must run before the input is cleared, because replyToService reads the
					// comment text from commentEdit.
					replyToService(showingMyFreshList.get(commentingPosition).getNewsId());
				} else {
					if (showingJoinFreshList.get(commentingPosition).getReplyList() == null)
						showingJoinFreshList.get(commentingPosition).setReplyList(new ArrayList<ReplyBean>());
					showingJoinFreshList
							.get(commentingPosition)
							.getReplyList()
							.add(new ReplyBean(commentEdit.getText().toString(),
									MyApplication.getUserBean().getUserName()));
					adapter2.notifyDataSetChanged();
					replyToService(showingJoinFreshList.get(commentingPosition).getNewsId());
				}
				commentEdit.setText("");
			}
			break;
		}
	}
	
	/**
	 * Posts the text in commentEdit as a reply to the given post, and sends nothing without a
	 * connection. When result is not succeed it shows the errors field if present, and parse
	 * errors are only logged.
	 */
	private void replyToService(String newsId) {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Fresh_Reply_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("fresh_id", newsId);
			map.put("content", commentEdit.getText().toString());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {

				}
				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultStr = jsonObject.getString("result");
							if (!"succeed".equals(resultStr)) {
								if (jsonObject.has("errors")) {
									String errorStr = jsonObject.getString("errors");
									PublicFunction.showMsg(RelatedMeetActivity.this,
											errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						PublicFunction.showMsg(RelatedMeetActivity.this, "网络出错！");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					PublicFunction.showMsg(RelatedMeetActivity.this, "网络出错！");
				}

				@Override
				public void onFinish() {

				}
			});
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final int position = info.position; // 记录list长按位置
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除");
		// position - 1 maps the long-pressed row to its list element, so row 1 is element 0.
		// deleteMyTheme uses the same offset.
		menu.setHeaderTitle("我的新鲜事："
				+ showingMyFreshList.get(position - 1).getNewsContent());
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Item id of the only context-menu entry.
	 */
	protected static final int MENU_DELETE = 3;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final int position = info.position;
		switch (item.getItemId()) {
		case MENU_DELETE:
			// Deletion waits for the user to confirm in a dialog.
			deleteConfirm(position);
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void deleteConfirm(final int position) {
		new AlertDialog.Builder(this)
				.setMessage("确定删除该新鲜事吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteMyTheme(position);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Deletes a published post on the server, then removes it from the list. position is the raw
	 * row from the context menu, so position - 1 is the element index.
	 */
	private void deleteMyTheme(final int position) {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Delete_Fresh_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("fresh_id",
					showingMyFreshList.get(position - 1).getNewsId());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							// The progress dialog covers the request from start to finish, and
							// onFinish cancels it.
							if (dialog != null) {
								dialog.show();
							}
						}

						@Override
						public void onSuccess(String response) {
							if (response != null && response.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String resultStr = jsonObject
											.getString("result");
									if ("succeed".equals(resultStr)) {
										PublicFunction.showMsg(
												RelatedMeetActivity.this, "删除成功！");
										// The post is removed locally only after the server
										// replies succeed. The comment bar is closed because the
										// rows after this one move up by one.
										showingMyFreshList.remove(position - 1);
										adapter.notifyDataSetChanged();
										commentingPosition = -1;
										commentLayout.setVisibility(View.GONE);
									} else {
										// On any other result, the result text itself is shown as
										// the message.
										PublicFunction.showMsg(
												RelatedMeetActivity.this,
												resultStr);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								PublicFunction.showMsg(RelatedMeetActivity.this,
										"网络出错！");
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
