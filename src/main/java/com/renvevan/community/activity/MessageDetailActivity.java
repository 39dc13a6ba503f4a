/*
 * Shows a paged message thread between the signed-in user and one other person, lets the user type
 * replies with inline emoticon images, and posts them. onCreate reads the peer's id, avatar and
 * name from the launching intent, then init wires the views and fetches page 1. getDataFromServer
 * pulls older pages and prepends them to itemList, which MessageItemAdapter renders; sending
 * appends a local bean to the same list before posting. initGridView builds one emoticon GridView
 * per page plus a dot per page, and MyOnPageChanger keeps the shared index and dot highlight in
 * step with the pager.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.MessageItemAdapter;
import com.renvevan.community.adapter.MyGridViewAdapter;
import com.renvevan.community.adapter.MyViewPagerAdapter;
import com.renvevan.community.object.MessageBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ExpressionUtil;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.LoadMoreListView;
import com.renvevan.community.view.LoadMoreListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

public class MessageDetailActivity extends Activity implements OnClickListener {

	private TextView topTextView;

	private ImageView topLeftImage;

	private LoadMoreListView listView;

	private Button turnBtn;

	private Button sendBtn;

	private EditText replyEdit;

	/**
	 * Parallel arrays from ExpressionUtil: the image resource at a position matches the name at
	 * the same position, and both are indexed by page * PAGE_SIZE + cell.
	 */
	private int[] expressionImages;

	private String[] expressionImageNames;

	private ViewPager myViewPager;

	private MyViewPagerAdapter pagerAdapter;

	/**
	 * One grid per emoticon page, filled by initGridView and handed to MyViewPagerAdapter, so it
	 * must exist before the pager adapter is created.
	 */
	private List<GridView> mLists;

	private LinearLayout pointLinear; // 存放游标的

	/**
	 * Last page requested from the server; it starts at 1 and only grows as the list asks for
	 * more.
	 */
	private int page = 1;

	/**
	 * Shared with MessageItemAdapter, oldest message first: fetched pages are prepended and sent
	 * messages appended.
	 */
	private List<MessageBean> itemList = new ArrayList<MessageBean>();

	private MessageItemAdapter adapter;

	/**
	 * Position of the currently highlighted dot, so the next page change can unhighlight it.
	 */
	private int pointPosition = 0;

	Calendar calendar;

	private int month, day, hour, min;

	/**
	 * Current emoticon page, read by every grid's click listener to turn a cell position into an
	 * image index.
	 */
	private int index = 0;

	/**
	 * Stays null when the intent has no extras, in which case init never fetches the thread.
	 */
	private String messagePersonId = null;

	private String messagePersonHead = null;

	private String messageMyHead;

	private String messagePersonName;

	// 下面为小蜜特有展示
	private ImageView callImage;

	private TextView phoneNumber;

	private RelativeLayout phoneLayout;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_item_detail);

		// Without extras, messageMyHead, messagePersonHead and messagePersonName all stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			messagePersonId = bundle.getString("personId");
			messagePersonHead = bundle.getString("personHead");
			messageMyHead = MyApplication.getUserBean().getUserAvatar();
			messagePersonName = bundle.getString("personName");
		}
		init();
	}

	private void init() {

		expressionImages = ExpressionUtil.getInstance().expressionImgs;
		expressionImageNames = ExpressionUtil.getInstance().expressionImgNames;
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		/** 小蜜专有 */
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		callImage = (ImageView) findViewById(R.id.callImage);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		turnBtn = (Button) findViewById(R.id.turnBtn);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		turnBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		callImage.setOnClickListener(this);

		// pointLinear must be found before initGridView, which adds one dot to it per page.
		pointLinear = (LinearLayout) findViewById(R.id.pointLayout);
		initGridView();
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		myViewPager.setOnPageChangeListener(new MyOnPageChanger());
		pagerAdapter = new MyViewPagerAdapter(this, mLists);
		myViewPager.setAdapter(pagerAdapter);

		listView = (LoadMoreListView) findViewById(R.id.listView);
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onLoadMore() {

				// page is advanced before the fetch, so getDataFromServer and its scroll
				// arithmetic see the new page number.
				page = page + 1;
				getDataFromServer(page);
			}
		});

		replyEdit = (EditText) findViewById(R.id.replyEdit);
		replyEdit.setOnClickListener(this);
		replyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is visible only while the field holds text.
				if (s != null) {
					if (s.toString().length() == 0) {
						sendBtn.setVisibility(View.GONE);
					} else {
						sendBtn.setVisibility(View.VISIBLE);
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
		topTextView.setText(messagePersonName);
		// The phone bar is shown only for one of these two peer names; its visibility later
		// decides whether the phone number is parsed from the response.
		if ("小蜜".equals(messagePersonName) || "蜂巢小蜜".equals(messagePersonName)) {
			phoneLayout.setVisibility(View.VISIBLE);
		}
		/** 获取数据 */
		if (messagePersonId != null) {

			getDataFromServer(page);
		}

	}

	/**
	 * 获取数据的方法
	 * 
	 * @param number
	 */
	private void getDataFromServer(int number) {

		// Posts user credentials, peer id, page number and a fixed size of 10 to the detail
		// endpoint; results are merged into itemList on the UI thread by the response handler.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Message_Detail_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("to_user_id", messagePersonId);
			map.put("page", number + "");
			map.put("size", "10");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {
							// Runs on success or failure, releasing the list's load-more state so
							// the next request can start.
							listView.onRefreshComplete();
						}

						@Override
						public void onSuccess(String content) {

							if (content != null && content.length() > 0) {

								List<MessageBean> list = JsonUtil
										.getMessageDetail(content);
								if (list != null && list.size() > 0) {

									// Walking the batch backwards while inserting at 0 keeps the
									// batch's own order: batch [a,b,c] onto [x,y] gives
									// [a,b,c,x,y].
									for (int i = list.size() - 1; i >= 0; i--) {

										itemList.add(0, list.get(i));
									}

									if (adapter == null) {
										adapter = new MessageItemAdapter(
												MessageDetailActivity.this,
												itemList, messagePersonHead,
												messageMyHead);
										listView.setAdapter(adapter);
										// On the first load, jump to the end so the newest message
										// shows.
										listView.setSelection(itemList.size());
									} else {
										adapter.notifyDataSetChanged();
										// Keeps the view on what was at the top before the older
										// batch arrived. With page 2 and 20 items loaded, 20 - 10
										// = 10 is the first item of the earlier batch.
										listView.setSelectionFromTop(itemList
												.size()
												- (page - 1) * 10, 0);
									}

									if (phoneLayout.getVisibility() == View.VISIBLE) {

										try {
											// receive_user holds a JSON string that is parsed a
											// second time; phone is read only if that object has
											// it.
											JSONObject jsonObject = new JSONObject(
													content);
											JSONObject json = new JSONObject(jsonObject
													.getString("receive_user"));
											if (json.has("phone")) {

												phoneNumber.setText(json
														.getString("phone"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}

							} else {

								// Shown only for an empty or null body; a non-empty body with no
								// messages shows nothing.
								PublicFunction.showMsg(
										MessageDetailActivity.this,
										"糟糕，暂时取不到数据，请稍候重试！");
							}
						}
					});
		} else {

			PublicFunction.showMsg(MessageDetailActivity.this, "网络不给力！");

		}
	}

	/**
	 * 发送消息的方法
	 * 
	 * @param messageContent
	 */
	private void sendMessageToServer(String messageContent) {

		if (WebUtil.isConnected(MessageDetailActivity.this)) {

			String url = Constant.Message_Send_Url;

			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("to_user_id", messagePersonId);
			map.put("content", messageContent);
			RequestParams params = new RequestParams(map);

			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(String content) {
							replyEdit.setText("");
							if (content != null && content.length() > 0) {

								try {
									JSONObject json = new JSONObject(content);
									String resultStr = json.getString(
											"result");
									if (!"succeed".equals(resultStr)) {

										PublicFunction.showMsg(
												MessageDetailActivity.this,
												json.getString("errors"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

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
			// Returns RESULT_OK with the launching intent to the caller.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.turnBtn:

			// Toggles between the emoticon panel and the soft keyboard. Opening the panel hides
			// the keyboard, and closing it forces the keyboard back up.
			if (myViewPager.getVisibility() == View.GONE) {
				turnBtn.setBackgroundResource(R.drawable.jianpan_selected);
				myViewPager.setVisibility(View.VISIBLE);
				pointLinear.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			} else {

				turnBtn.setBackgroundResource(R.drawable.biaoqing_selected);
				myViewPager.setVisibility(View.GONE);
				pointLinear.setVisibility(View.GONE);
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
			}
			break;
		case R.id.sendBtn:
			calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so 1 is added. March 5 at 9:07 becomes "03-05 09:07".
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			min = calendar.get(Calendar.MINUTE);

			StringBuilder builder = new StringBuilder()
					.append(month + 1 < 10 ? "0" + (month + 1) : month + 1)
					.append("-").append(day < 10 ? "0" + day : day)
					.append(" ").append(hour < 10 ? "0" + hour : hour)
					.append(":").append(min < 10 ? "0" + min : min);

			if (itemList == null) {

				itemList = new ArrayList<MessageBean>();
			}
			// The message is shown at once as a "send" item before the server confirms it.
			itemList.add(new MessageBean(replyEdit.getText().toString(),
					builder.toString(), "send"));

			if (adapter != null) {
				adapter.notifyDataSetChanged();

			} else  {
				// The adapter is created here when no page has loaded yet; the item just added
				// means the list is never empty at this point.
				if (itemList != null&&itemList.size()>0) {
					adapter = new MessageItemAdapter(
						MessageDetailActivity.this, itemList,
						messagePersonHead, messageMyHead);
					listView.setAdapter(adapter);
				}

			}

			listView.setSelection(adapter.getCount());

			// The field is read again here and still holds the text, because it is cleared only in
			// the send response handler.
			sendMessageToServer(replyEdit.getText().toString());
			break;
		case R.id.replyEdit:
			// Tapping the field always closes the emoticon panel and raises the keyboard.
			turnBtn.setBackgroundResource(R.drawable.biaoqing_selected);
			myViewPager.setVisibility(View.GONE);
			pointLinear.setVisibility(View.GONE);
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.callImage:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// Dials whatever number the phone bar shows, which is empty unless a detail response
			// supplied one.
			intent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	public void initGridView() {

		// Float division rounds a partial last page up, so 45 images with a PAGE_SIZE of 20 give
		// ceil(2.25) = 3 pages.
		int PageCount = (int) Math.ceil(expressionImages.length / (float) MyGridViewAdapter.PAGE_SIZE);

		mLists = new ArrayList<GridView>();
		for (int i = 0; i < PageCount; i++) {
			GridView gv = new GridView(this);
			// Page number i tells the grid adapter which slice of images to show.
			gv.setAdapter(new MyGridViewAdapter(this,
					ExpressionUtil.getInstance().expressionImgs, i));
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setNumColumns(7);
			gv.setVerticalSpacing(10);

			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Uses the pager's current index, not the loop's i. Cell 3 on page 1 maps to
					// image PAGE_SIZE + 3.
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), expressionImages[index * MyGridViewAdapter.PAGE_SIZE
									+ position]);

					ImageSpan imageSpan = new ImageSpan(bitmap);

					SpannableString spannableString = new SpannableString(
							expressionImageNames[index * MyGridViewAdapter.PAGE_SIZE + position]);

					// The span covers the whole name, so the text holds the name while an image is
					// drawn in its place.
					spannableString.setSpan(
							imageSpan,
							0,
							expressionImageNames[index * MyGridViewAdapter.PAGE_SIZE + position].length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Appends at the end of the field rather than at the cursor.
					replyEdit.append(spannableString);

				}
			});

			mLists.add(gv);

			// 游标
			ImageView pointView = new ImageView(this);

			// 默认显示将第一个位置的游标高亮显示
			if (i == 0) {
				pointView.setImageResource(R.drawable.dian_hover);
			} else {
				pointView.setImageResource(R.drawable.dian);
			}

			pointLinear.addView(pointView);
		}

	}

	/**
	 * ViewPager被选择的监听器.
	 */
	class MyOnPageChanger implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {

			// index is updated even when the dot lookups below fail, so grid clicks always follow
			// the visible page.
			index = pos;
			View view = pointLinear.getChildAt(pointPosition);
			View curView = pointLinear.getChildAt(pos);
			if (view != null && curView != null) {

				ImageView pointView = (ImageView) view;
				ImageView curPointView = (ImageView) curView;

				pointView.setImageResource(R.drawable.dian);

				curPointView.setImageResource(R.drawable.dian_hover);

				// pointPosition advances only after both dots were found and swapped.
				pointPosition = pos;
			}

		}

	}
}
