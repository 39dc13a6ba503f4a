/*
 * Shows one community activity, loaded by the id passed in the starting intent, and lets the
 * viewer sign up or cancel, message the publisher, delete their own activity, or share an
 * invitation. onCreate reads the id and init wires every view, then calls getActivityDetail, whose
 * success callback fills the text, picks which bottom bar is visible, builds the sign-up avatar
 * strip and sets up the photo gallery. Gallery photos are downloaded one at a time as items are
 * selected and stored in bitmapList, which the gallery adapter reads directly. The reply box
 * offers an expression pager built by initGridView; MyOnPageChanger tracks the page so a tapped
 * cell maps to the right expression. A successful sign-up or cancel reloads the detail.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.ActivityDetailGridAdapter;
import com.renvevan.community.adapter.MyGridViewAdapter;
import com.renvevan.community.adapter.MyViewPagerAdapter;
import com.renvevan.community.adapter.PhotoGalleryAdapter;
import com.renvevan.community.object.ActivityBean;
import com.renvevan.community.object.SignUserBean;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.popuwindow.DownToUpPopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ExpressionUtil;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.PhotoGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 活动详情
 */
@SuppressLint("CutPasteId")
public class SocialDetailActivity extends Activity implements View.OnClickListener {
	private ImageView topLeftImage, topRightImage;
	private TextView topTextView, activityTitle;
	private TextView activityOverTime;
	private TextView activityTime;
	private TextView activityAddress;
	private TextView activityType;
	private TextView activityCost;
	private TextView activityPersonNum;
	private TextView publisherName;
	private TextView activityContent;
	private ImageView publisherHeadImage;
	private LinearLayout buttomLayout1, buttomLayout2, buttomLayout3;
	private RelativeLayout publishPersonLayout;
	private TextView signupPersonNum;
	private ImageView signupImage, cancelSignupImage;
	private LinearLayout messageLayout;
	private LinearLayout invitationLayout;
	private ProgressDialog dialog;
	/**
	 * Set only by the detail request's success callback, so it stays null until the first response
	 * is parsed; the message, publisher and share handlers read it.
	 */
	private ActivityBean bean;
	private ImageLoader2 imageLoader;
	private ActivityDetailGridAdapter adapter;
	/**
	 * Replaced by the list from the parsed bean; the avatar grid click uses the clicked position
	 * to index into it.
	 */
	private List<SignUserBean> userList = new ArrayList<SignUserBean>();
	private GridView headPhotoGrid;
	private PhotoGallery photoGallery;
	private PhotoGalleryAdapter galleryAdapter;
	private ScrollView scrollView;
	private TextView overTypeText;
	private LinearLayout replyLayout;
	private Button turnBtn, sendBtn;
	private FrameLayout photoLayout;
	private EditText replyEdit;
	private UserBean user;
	private String[] expressionImageNames;
	/**
	 * Expression resource ids, matched by index with expressionImageNames; both come from the same
	 * ExpressionUtil instance.
	 */
	private int expressionImages[] = null;
	private ViewPager myViewPager;
	private LinearLayout pointLinear;
	private MyViewPagerAdapter pagerAdapter;
	private List<GridView> mLists;
	private LinearLayout signPersonLayout;
	private LinearLayout pointLayout;
	/**
	 * Index of the highlighted dot under the expression pager, moved by MyOnPageChanger.
	 */
	private int pointPosition = 0;
	/**
	 * Current expression page, used as the offset when a grid cell is tapped: global index = index
	 * * PAGE_SIZE + cell position.
	 */
	private int index = 0;
	private RelativeLayout photoLoadLayout;
	/**
	 * Downloaded gallery photos by gallery position. The same list is handed to
	 * PhotoGalleryAdapter, so filling a slot and notifying the adapter is enough to show it; slots
	 * not yet downloaded hold null or are past the end.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Index of the highlighted dot under the photo gallery, updated by changePointView.
	 */
	private int galleryPosition = 0;
	/**
	 * Photo URLs from the parsed bean; null until the detail loads, and the gallery listeners
	 * index into it.
	 */
	private List<String> photoList = null;
	/**
	 * Screen density read in init, used to choose the per-avatar width of the sign-up grid.
	 */
	private int phoneDpi = 0;
	/**
	 * Stays null when the intent carries no "activityId", in which case init never requests the
	 * detail.
	 */
	private String activityId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// Extras can be null when the activity is started without any, so the id is read only when
		// a bundle exists.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			activityId = bundle.getString("activityId");
		}
		init();
	}

	private void init() {
		// The logged-in user is read once here; the click handlers test this field, while the
		// avatar grid click asks MyApplication again.
		user = MyApplication.getUserBean();
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		phoneDpi = Device.getDpi(SocialDetailActivity.this);
		imageLoader = new ImageLoader2(this);
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("活动");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setBackgroundResource(R.drawable.share_selected);
		topRightImage.setOnClickListener(this);
		replyLayout = (LinearLayout) findViewById(R.id.replyLayout);
		replyLayout.setOnClickListener(this);
		// 初始化表情gridview，每页21个，拆分成多个gridview,存放在mLists中
		expressionImages = ExpressionUtil.getInstance().expressionImgs;
		expressionImageNames = ExpressionUtil.getInstance().expressionImgNames;
		// Must be found before initGridView, which adds one dot per expression page to it;
		// expressionImages must also be set first because the page count depends on its length.
		pointLinear = (LinearLayout) findViewById(R.id.pointLayout);
		initGridView();
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		myViewPager.setOnPageChangeListener(new MyOnPageChanger());
		// The pager shows the GridView pages that initGridView just put in mLists.
		pagerAdapter = new MyViewPagerAdapter(SocialDetailActivity.this, mLists);
		myViewPager.setAdapter(pagerAdapter);
		turnBtn = (Button) findViewById(R.id.turnBtn);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		turnBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		photoLayout = (FrameLayout) findViewById(R.id.photo_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		signPersonLayout = (LinearLayout) findViewById(R.id.signPersonLayout);
		buttomLayout1 = (LinearLayout) findViewById(R.id.buttomLayout1);
		buttomLayout2 = (LinearLayout) findViewById(R.id.buttomLayout2);
		buttomLayout3 = (LinearLayout) findViewById(R.id.buttomLayout3);
		publishPersonLayout = (RelativeLayout) findViewById(R.id.publishPersonLayout);
		publishPersonLayout.setOnClickListener(this);
		buttomLayout2.setOnClickListener(this);
		signupPersonNum = (TextView) findViewById(R.id.signupPersonNum);
		signupImage = (ImageView) findViewById(R.id.signupImage);
		cancelSignupImage = (ImageView) findViewById(R.id.cancelSignupImage);
		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		invitationLayout = (LinearLayout) findViewById(R.id.invitationLayout);
		messageLayout.setOnClickListener(this);
		invitationLayout.setOnClickListener(this);
		signupImage.setOnClickListener(this);
		cancelSignupImage.setOnClickListener(this);
		overTypeText = (TextView) findViewById(R.id.overTypeText);
		replyEdit = (EditText) findViewById(R.id.replyEdit);
		replyEdit.setOnClickListener(this);
		// Keeps the send button visible only while the box has text: typing one character shows
		// it, deleting the last one hides it, so an empty message can't be sent from the button.
		replyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					if (s.toString().length() == 0) {
						sendBtn.setVisibility(View.GONE);
					} else {
						sendBtn.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		activityTitle = (TextView) findViewById(R.id.activityTitle);
		activityOverTime = (TextView) findViewById(R.id.activityOverTime);
		activityTime = (TextView) findViewById(R.id.activityTime);
		activityAddress = (TextView) findViewById(R.id.activityAddress);
		activityType = (TextView) findViewById(R.id.activityType);
		activityCost = (TextView) findViewById(R.id.activityCost);
		activityPersonNum = (TextView) findViewById(R.id.activityPersonNum);
		publisherName = (TextView) findViewById(R.id.publisherName);
		activityContent = (TextView) findViewById(R.id.activityContent);
		publisherHeadImage = (ImageView) findViewById(R.id.publisherHeadImage);
		headPhotoGrid = (GridView) findViewById(R.id.headPhotoGrid);
		photoGallery = (PhotoGallery) findViewById(R.id.photoGallery);
		photoLoadLayout = (RelativeLayout) findViewById(R.id.photoLoadLayout);
		pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
		pointLayout.removeAllViews();
		// Selecting a photo moves the gallery dot, then downloads that photo if its slot is past
		// the end of bitmapList or still null, e.g. size 2 and position 3 triggers a download;
		// nothing is fetched while offline.
		photoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changePointView(position);
				if (bitmapList != null) {
					if (bitmapList.size() <= position || bitmapList.get(position) == null) {
						if (WebUtil.isConnected(SocialDetailActivity.this)) {
							getPhotoByUrl(photoList.get(position), position);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Opens the full-size view with the URL at the tapped position.
		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SocialDetailActivity.this, ShowBigPhotoActivity.class);
				intent.putExtra("photoUrl", photoList.get(position));
				startActivity(intent);
			}
		});
		// A logged-in viewer goes to the tapped sign-up user's personal page; otherwise a login
		// prompt is shown, the login screen opened and this screen closed.
		headPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (MyApplication.getUserBean() != null) {
					Intent intent = new Intent(SocialDetailActivity.this, PersonalPageActivity.class);
					intent.putExtra("otherPersonId", userList.get(position).getSignUserId());
					startActivity(intent);
				} else {
					PublicFunction.showMsg(SocialDetailActivity.this, "亲，您还没登录哦！");
					Intent intent = new Intent(SocialDetailActivity.this, LoginActivity.class);
					startActivity(intent);
					SocialDetailActivity.this.finish();
				}
			}
		});
		if (activityId != null) {
			getActivityDetail();
		}
	}

	/**
	 * Fetches one gallery photo as raw bytes; the handler accepts only the listed image content
	 * types.
	 */
	private void getPhotoByUrl(String url, final int position) {
		String[] allowedTypes = new String[] { "image/png", "image/jpeg", "image/jpg", "image/JPG" };
		CommunityHttpClient.get(url, null, new BinaryHttpResponseHandler(allowedTypes) {
			@Override
			public void onStart() {
				super.onStart();
				// Shows the loading overlay while the photo downloads; onSuccess hides it again.
				photoLoadLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(byte[] binaryData) {
				// Bytes2Bitmap yields null for an empty body or undecodable data, and then the
				// slot is left untouched.
				Bitmap bitmap = Bytes2Bitmap(binaryData);
				if (bitmap != null) {
					// Pads with null so set(position) is in range: with size 1 and position 3,
					// nulls are added at 1, 2 and 3 and then slot 3 is replaced by the bitmap.
					while (bitmapList.size() <= position)
						bitmapList.add(null);// 前面还没下载的位置先空着
					bitmapList.set(position, bitmap);
				}
				photoLoadLayout.setVisibility(View.GONE);
				// The refresh is posted to the message queue, so the adapter redraws after this
				// callback has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						galleryAdapter.notifyDataSetChanged();
					}
				});
			}
		});

	}

	/**
	 * Swaps the highlight from the dot at galleryPosition to the dot at curPosition; if either dot
	 * doesn't exist, nothing changes and galleryPosition keeps its old value.
	 */
	public void changePointView(int curPosition) {
		pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
		View view = pointLayout.getChildAt(galleryPosition);
		View curView = pointLayout.getChildAt(curPosition);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setImageResource(R.drawable.dian);
			curPointView.setImageResource(R.drawable.dian_hover);
			galleryPosition = curPosition;
		}
	}

	/**
	 * 获取活动详情
	 */
	private void getActivityDetail() {
		// Offline, no request is made and only a toast is shown.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Activity_Detail_Url;
			Map<String, String> params = new HashMap<String, String>();
			// An empty user_id is sent when no one is logged in, so the detail can still be
			// requested.
			params.put("user_id", (user != null) ? user.getUserId() : "");
			params.put("activity_id", activityId);

			RequestParams requestParams = new RequestParams(params);
			CommunityHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dialog != null) {
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					// An empty body or a response JsonUtil can't turn into a bean leaves the
					// screen as it was.
					if (content != null && content.length() > 0) {
						bean = JsonUtil.getActivityDetail(content);
						if (bean != null) {
							activityTitle.setText(bean.getActivityTitle());
							activityOverTime.setText(bean.getActivitySignEndTime());// 报名截止时间
							activityTime.setText(bean.getActivityCreateTime());
							activityAddress.setText(bean.getActivityAddress());
							activityType.setText(bean.getActivityType());
							activityCost.setText(bean.getActivityCost());
							// A person limit of "0" is shown as unlimited (不限); any other value is
							// shown as given.
							if ("0".equals(bean.getActivityPersonNum())) {
								activityPersonNum.setText("不限");
							} else {
								activityPersonNum.setText(bean.getActivityPersonNum());
							}

							publisherName.setText(bean.getActivityUserName());
							activityContent.setText(bean.getActivityIntro());
							// A sign-up count of "0" hides the sign-up section; otherwise it shows
							// with the count, e.g. "5" becomes "报名人数(5)".
							if (!"0".equals(bean.getActivitySignupNumber())) {
								signPersonLayout.setVisibility(View.VISIBLE);
								signupPersonNum.setText("报名人数(" + bean.getActivitySignupNumber() + ")");// 报名人数
							} else {
								signPersonLayout.setVisibility(View.GONE);
							}
							if (bean.getActivityUserHead() != null) {
								imageLoader.DisplayImage(bean.getActivityUserHead(), publisherHeadImage);
							}
							// 判断当前用户报名，或者是活动发布者
							if (user != null && user.getUserId().equals(bean.getActivityUserId())) {
								buttomLayout2.setVisibility(View.VISIBLE);
								topRightImage.setVisibility(View.VISIBLE);
							} else {
								if ("已结束".equals(bean.getActivityState())) {
									// 状态为已结束
									buttomLayout3.setVisibility(View.VISIBLE);
								} else if ("报名结束".equals(bean.getActivityJoinState())) {
									// 报名结束
									buttomLayout3.setVisibility(View.VISIBLE);
									overTypeText.setText("报名结束");
								} else {
									buttomLayout1.setVisibility(View.VISIBLE);
									if ("已报名".equals(bean.getActivitySignupStatus())) {
										cancelSignupImage.setVisibility(View.VISIBLE);
										signupImage.setVisibility(View.GONE);
									} else {
										cancelSignupImage.setVisibility(View.GONE);
										signupImage.setVisibility(View.VISIBLE);
									}
								}
							}

							// Columns equal the avatar count so all avatars sit in one row, and
							// the grid width is count times a density step: 4 avatars at dpi 480
							// give 720, at dpi 320 give 480, at dpi 160 give 360.
							userList = bean.getUserList();
							if (userList != null && userList.size() > 0) {
								adapter = new ActivityDetailGridAdapter(SocialDetailActivity.this, userList);
								headPhotoGrid.setNumColumns(adapter.getCount());
								ViewGroup.LayoutParams params = headPhotoGrid.getLayoutParams();
								if (phoneDpi > 320) {
									params.width = adapter.getCount() * 180;
								} else {
									if (phoneDpi > 240 && phoneDpi <= 320) {
										params.width = adapter.getCount() * 120;
									} else {
										params.width = adapter.getCount() * 90;
									}
								}

								headPhotoGrid.setLayoutParams(params);
								headPhotoGrid.setAdapter(adapter);
							}

							// One dot per photo, the first highlighted; the adapter gets the photo
							// count and the shared bitmapList, which starts empty, so images
							// arrive through the selection listener.
							photoList = bean.getDetailPhotoList();
							if (photoList != null && photoList.size() > 0) {
								for (int i = 0; i < photoList.size(); i++) {
									ImageView pointView = new ImageView(SocialDetailActivity.this);
									if (i == 0) {
										pointView.setImageResource(R.drawable.dian_hover);
									} else {
										pointView.setImageResource(R.drawable.dian);
									}
									pointView.setPadding(2, 0, 2, 0);
									pointLayout.addView(pointView);
								}
								galleryAdapter = new PhotoGalleryAdapter(SocialDetailActivity.this, photoList.size(), bitmapList);
								photoGallery.setAdapter(galleryAdapter);
							} else {// 没有图片集,隐藏图片集布局
								// Without photos the whole gallery area is hidden.
								photoLayout.setVisibility(View.GONE);
							}
						}
					}

				}

				@Override
				public void onFinish() {
					// Runs after success or failure: the scroll view takes focus so the reply box
					// doesn't, the page scrolls to the top and the progress dialog closes.
					scrollView.setFocusable(true);// 防止EditText获取焦点
					scrollView.setFocusableInTouchMode(true);
					scrollView.requestFocus();
					scrollView.smoothScrollTo(0, 0);
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(SocialDetailActivity.this, "网络不给力！");
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view's id; every listener in init points here.
		switch (v.getId()) {
		case R.id.signupImage:// 报名
			if (user == null) {
				PublicFunction.showMsg(SocialDetailActivity.this, "亲，您还没登录哦！");
				Intent intent = new Intent(SocialDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				SocialDetailActivity.this.finish();
			} else {
				// Sign-up needs a logged-in user; without one the viewer is sent to login and this
				// screen closes.
				signupActivity(activityId);
			}
			break;
		case R.id.cancelSignupImage:// 取消报名
			// Cancelling calls the same method and endpoint as signing up, and the request carries
			// no value that tells the two apart.
			signupActivity(activityId);
			break;
		case R.id.messageLayout:// 私信
			if (user == null) {
				PublicFunction.showMsg(SocialDetailActivity.this, "亲，您还没登录哦！");
				Intent intent = new Intent(SocialDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				SocialDetailActivity.this.finish();
			} else {
				// Opens the reply panel, with a hint naming the activity's publisher as the
				// recipient.
				replyLayout.setVisibility(View.VISIBLE);
				replyEdit.setHint("给活动发起人：'" + bean.getActivityUserName() + "' 发私信");
			}
			break;
		case R.id.invitationLayout:// 邀请
			invitationPerson();
			break;
		case R.id.buttomLayout2:// 删除
			// Deletion runs only after the user confirms; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(SocialDetailActivity.this).setMessage("确定删除该条活动信息吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteActivity(activityId);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case R.id.publishPersonLayout:// 发布人
			if (user == null) {
				PublicFunction.showMsg(SocialDetailActivity.this, "亲，您还没登录哦！");
				Intent intent = new Intent(SocialDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				SocialDetailActivity.this.finish();
			} else {
				if (bean != null) {
					Intent intent = new Intent(SocialDetailActivity.this, PersonalPageActivity.class);
					intent.putExtra("otherPersonId", bean.getActivityUserId());
					startActivity(intent);
				} else {
					PublicFunction.showMsg(SocialDetailActivity.this, "数据异常！");
				}
			}

			break;
		case R.id.replyLayout:// 取消对话
			// Tapping the reply panel's own layout hides it.
			replyLayout.setVisibility(View.GONE);
			break;

		case R.id.topLeftImage:
			// Leaving returns RESULT_OK with the intent this screen was started with.
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		case R.id.topRightImage:
			invitationPerson();
			break;
		case R.id.turnBtn:
			// Toggles between the expression pager and the soft keyboard: when the pager is hidden
			// it is shown and the keyboard hidden, otherwise the reverse, with the button icon
			// changed to match.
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
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
			}
			break;

		case R.id.sendBtn:
			// Sends whatever is in the box; the text watcher keeps this button hidden while it is
			// empty.
			sendMessageToServer(replyEdit.getText().toString());
			break;
		case R.id.replyEdit:
			// Tapping the text box always switches back to keyboard input and hides the expression
			// pager.
			turnBtn.setBackgroundResource(R.drawable.biaoqing_selected);
			myViewPager.setVisibility(View.GONE);
			pointLinear.setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
			break;
		default:
			break;
		}
	}

	/**
	 * 取消自己发布的活动
	 */
	private void deleteActivity(String activityId) {
		// Posts the user's id and password with the activity id; a "succeed" result shows a toast
		// and closes the screen, any other result shows a generic error, and unparseable JSON is
		// only printed.
		if (WebUtil.isConnected(this)) {
			String deleteUrl = Constant.Activity_Delete_Url;
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("user_id", user.getUserId());
			paraMap.put("password", user.getUserPassword());
			paraMap.put("activity_id", activityId);
			RequestParams params = new RequestParams(paraMap);
			CommunityHttpClient.post(deleteUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dialog != null) {
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						try {
							JSONObject resultObject = new JSONObject(content);
							String resultStr = resultObject.getString("result");
							if ("succeed".equals(resultStr)) {
								PublicFunction.showMsg(SocialDetailActivity.this, "您发布的该条活动已删除！");
								SocialDetailActivity.this.finish();
							} else {
								PublicFunction.showMsg(SocialDetailActivity.this, "网络出错！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {
					// Closes the progress dialog once the request ends, whether it succeeded or
					// failed.
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(SocialDetailActivity.this, "网络不给力！");
		}
	}

	/**
	 * 发送私信
	 */
	private void sendMessageToServer(String text) {
		// Sends the text to the activity's publisher using the logged-in user's id and password;
		// no progress dialog is shown.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Message_Send_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", user.getUserId());
			map.put("password", user.getUserPassword());
			map.put("to_user_id", bean.getActivityUserId());
			map.put("content", text);
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					// The box is cleared on any response before it is parsed, so the text is gone
					// even when the server reports an error.
					replyEdit.setText("");
					if (content != null && content.length() > 0) {
						try {
							JSONObject object = new JSONObject(content);
							String resultStr = object.getString("result");
							// Only a failure is reported, using the server's "errors" field;
							// success is silent.
							if (!"succeed".equals(resultStr)) {
								PublicFunction.showMsg(SocialDetailActivity.this, object.getString("errors"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {
				}
			});
		} else {
			PublicFunction.showMsg(SocialDetailActivity.this, "网络不给力！");
		}

	}

	/**
	 * 报名活动
	 */
	private void signupActivity(String activityId) {
		// Posts the sign-up-or-cancel request with the user's id, password and the activity id.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Activity_SignupOrCancel_Url;
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("user_id", user.getUserId());
			paraMap.put("password", user.getUserPassword());
			paraMap.put("activity_id", activityId);
			RequestParams params = new RequestParams(paraMap);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dialog != null) {
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						try {
							JSONObject resultObject = new JSONObject(content);
							String resultStr = resultObject.getString("result");
							if ("succeed".equals(resultStr)) {
								// On success the server's "datas" message is shown and the detail
								// is requested again, so the bottom bar and sign-up count reflect
								// the new state.
								PublicFunction.showMsg(SocialDetailActivity.this, resultObject.getString("datas"));
								getActivityDetail();
							} else {
								PublicFunction.showMsg(SocialDetailActivity.this, resultObject.getString("errors"));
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
			PublicFunction.showMsg(SocialDetailActivity.this, "网络不给力！");
		}

	}

	public Bitmap Bytes2Bitmap(byte[] b) {
		// An empty array returns null without decoding; otherwise BitmapFactory decodes it and
		// returns null itself if the bytes aren't an image.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}

	public void initGridView() {
		// 总的页数=总数/每页数量，并取整
		int PageCount = (int) Math.ceil(expressionImages.length / (float) MyGridViewAdapter.PAGE_SIZE);
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < PageCount; i++) {
			GridView gv = new GridView(this);
			// Each page adapter gets the full expression array and its page number i.
			gv.setAdapter(new MyGridViewAdapter(this, ExpressionUtil.getInstance().expressionImgs, i));
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);
			gv.setNumColumns(7);
			gv.setVerticalSpacing(10);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Bitmap bitmap = null;
					// The cell is mapped through the field index, the page currently showing,
					// rather than i: on page 1 with 21 per page, cell 3 is expression 24.
					bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[index * MyGridViewAdapter.PAGE_SIZE + position]);
					ImageSpan imageSpan = new ImageSpan(bitmap);
					// The appended text is the expression's name, and the image span covers the
					// whole name, so the box shows the picture while its text still holds the
					// name.
					SpannableString spannableString = new SpannableString(expressionImageNames[index * MyGridViewAdapter.PAGE_SIZE + position]);
					spannableString.setSpan(imageSpan, 0, expressionImageNames[index * MyGridViewAdapter.PAGE_SIZE + position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					replyEdit.append(spannableString);
				}
			});

			mLists.add(gv);
			// One indicator dot per page, with the first page's dot highlighted.
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				pointView.setImageResource(R.drawable.dian_hover);
			} else {
				pointView.setImageResource(R.drawable.dian);
			}
			pointLinear.addView(pointView);
		}
	}

	/**
	 * viewPager下的事件监听
	 */
	class MyOnPageChanger implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Records the page for the expression click mapping, then moves the dot highlight from
			// pointPosition to pos the same way changePointView does for the gallery.
			index = pos;
			View view = pointLinear.getChildAt(pointPosition);
			View curView = pointLinear.getChildAt(pos);
			if (view != null && curView != null) {
				ImageView pointView = (ImageView) view;
				ImageView curPointView = (ImageView) curView;
				pointView.setImageResource(R.drawable.dian);
				curPointView.setImageResource(R.drawable.dian_hover);
				pointPosition = pos;
			}
		}
	}

	/**
	 * 邀请好友
	 */
	private void invitationPerson() {
		// Initializes ShareSDK, then opens the share popup; the chosen share way in its callback
		// decides the platform and what is sent.
		ShareSDK.initSDK(this);
		DownToUpPopuView downPopuView = new DownToUpPopuView(SocialDetailActivity.this, null, null, null, new DownToUpPopuView.PopuwindowListener() {
			@Override
			public void clickItem(String shareWay, String content, String title) {
				PlatformActionListener platformListener = new PlatformActionListener() {
					@Override
					public void onCancel(Platform arg0, int arg1) {
					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						PublicFunction.showMsg(SocialDetailActivity.this, "您的活动邀请已发送到好友了！");
					}

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						PublicFunction.showMsg(SocialDetailActivity.this, "网络连接异常！");
					}
				};
				Platform plat = null;
				Platform.ShareParams sp = new Platform.ShareParams();
				// The invitation link is the share base URL followed by the activity id, and every
				// branch reads the loaded bean.
				String addressString = Constant.Share_Activity_Url + bean.getActivityId();
				// WeChat friends get a webpage share with title, link and text; QQ friends get
				// title, link, text and the logo image; any other choice goes by SMS with title
				// and link in the text.
				if ("微信好友".equals(shareWay)) {
					plat = ShareSDK.getPlatform(Wechat.NAME);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle("青禾邻里活动邀请");
					sp.setTitleUrl(addressString); // 标题的超链接
					sp.setUrl(addressString);
					sp.setText("【" + bean.getActivityTitle() + "】" + "\n" + bean.getActivityIntro());
				} else if ("QQ好友".equals(shareWay)) {
					plat = ShareSDK.getPlatform(QQ.NAME);
					sp.setTitle("青禾邻里活动邀请");
					sp.setTitleUrl(addressString); // 标题的超链接
					sp.setText("【" + bean.getActivityTitle() + "】" + "\n" + bean.getActivityIntro());
					sp.setImageUrl(Constant.Share_Logo_Url);
				} else {
					plat = ShareSDK.getPlatform(ShortMessage.NAME);
					sp.setText("青禾邻里活动邀请——【" + bean.getActivityTitle() + "】" + "\n" + addressString);
				}
				// The listener only shows a toast on completion or error and does nothing on
				// cancel.
				plat.setPlatformActionListener(platformListener);
				plat.share(sp);
			}
		});
		// The popup is anchored on the activity type view and passed half the display height.
		downPopuView.showWindow(activityType, (Device.getDisplayHeight(this)) / 2, "3");
	}

}
