/*
 * Shows one shop's detail and comments, and lets the user follow the shop, add or cut its blood
 * value, post a comment, or call it. onCreate reads shopId and shopDistance from the intent
 * extras, and onResume reloads the detail from the server on every show, filling shopBean through
 * showShop. Every tap goes through onClick, which ignores everything but back until shopBean is
 * loaded, checks login with isLogin, and sends the action through postToServer. A "succeed" reply
 * updates the UI for that button and triggers a fresh reload.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.CommentListAdapter;
import com.renvevan.community.object.ShopsBean;
import com.renvevan.community.popuwindow.AttentionPopuView;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.ImageLoader3;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 
 * @ClassName: SurroundLifeDetailActivity
 * @Description: 周边生活的商家详情界面
 */
public class SurroundLifeDetailActivity extends Activity implements
		OnClickListener {
	/** 商家的id **/
	private String shopId = null;
	/** 商家的距离，单位米 **/
	private String shopDistance = null;
	/** 顶部的textview 显示当前界面的标题 **/
	private TextView topTextView;
	/** 返回按钮 **/
	private ImageView topLeftImage;
	/* 商家logo */
	private ImageView logoImage;
	private TextView shopNameText;
	private TextView distanceText;
	/* 生命值 */
	private ProgressBar bloodProgressbar;
	/**
	 * Shows the blood value as text with a percent sign beside bloodProgressbar.
	 */
	private TextView bloodProgress;
	private ImageView addBloodImage;
	private ImageView cutBloodImage;
	/* 关注按钮 */
	private ImageView attentionImage;
	private TextView addressText;
	private TextView phoneText;
	private ImageView callImage;
	private TextView serviceTimeText;
	/* 商家标签 */
	private LinearLayout tagLayout;
	/* 商家描述 */
	private TextView shopDetailText;
	/**
	 * Shows the total comment count from the server as 全部评论(n).
	 */
	private TextView commentAllText;
	/* 评论列表 */
	private MyListView listView;
	/**
	 * Input is trimmed before sending and cleared only after the server answers "succeed".
	 */
	private EditText commentEdit;
	private Button sendBtn;
	/**
	 * One dialog serves every request: it is shown in onStart and cancelled in onFinish. init
	 * creates it before any request can start, so onFinish can cancel it without a null check.
	 */
	private ProgressDialog dialog;
	private ImageLoader3 imageLoader;
	/**
	 * Null until the first load whose parse gives a bean. onClick uses this to ignore actions
	 * before the details arrive, and later loads replace it only with a non-null bean.
	 */
	private ShopsBean shopBean = null;
	/* 是否已关注 */
	private boolean isFavorite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surroundlife_detail);

		Bundle bundle = getIntent().getExtras();
		// Without extras, shopId stays null, so onResume never requests anything and the screen
		// keeps its layout defaults.
		if (bundle != null) {
			shopId = bundle.getString("shopId");
			shopDistance = bundle.getString("shopDistance");
		}
		// 初始化
		init();
	}

	/**
	 * Looks up every view and registers this activity as the click listener for the six
	 * interactive views, so all taps arrive in onClick and are told apart by view id.
	 */
	private void init() {
		// 初始化进度条
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		imageLoader = new ImageLoader3(this);

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("商家详情");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);

		logoImage = (ImageView) findViewById(R.id.logoImage);
		shopNameText = (TextView) findViewById(R.id.shopNameText);
		distanceText = (TextView) findViewById(R.id.distanceText);
		bloodProgressbar = (ProgressBar) findViewById(R.id.bloodProgressbar);
		bloodProgress = (TextView) findViewById(R.id.bloodProgress);
		addBloodImage = (ImageView) findViewById(R.id.addBloodImage);
		cutBloodImage = (ImageView) findViewById(R.id.cutBloodImage);
		attentionImage = (ImageView) findViewById(R.id.attentionImage);
		addressText = (TextView) findViewById(R.id.addressText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		callImage = (ImageView) findViewById(R.id.callImage);
		serviceTimeText = (TextView) findViewById(R.id.serviceTimeText);
		tagLayout = (LinearLayout) findViewById(R.id.tagLayout);
		shopDetailText = (TextView) findViewById(R.id.shopDetailText);
		commentAllText = (TextView) findViewById(R.id.commentAllText);
		listView = (MyListView) findViewById(R.id.listView);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		sendBtn = (Button) findViewById(R.id.sendBtn);

		topLeftImage.setOnClickListener(this);
		addBloodImage.setOnClickListener(this);
		cutBloodImage.setOnClickListener(this);
		attentionImage.setOnClickListener(this);
		callImage.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		// 距离，和列表一样显示
		if (!"null".equals(shopDistance) && shopDistance != null) {
			// Both a real null and the literal text "null" leave the distance text as the layout
			// set it.
			int distance = Integer.parseInt(shopDistance);
			// Buckets by metres with inclusive bounds: 800 and exactly 1000 show within 1 km, 1500
			// shows within 2 km, and 2001 shows over 2 km.
			if (distance <= 1000) {
				distanceText.setText("1公里以内");
			} else if (distance <= 2000) {
				distanceText.setText("2公里以内");
			} else {
				distanceText.setText("2公里以上");
			}
		}
	}

	/**
	 * Runs after onCreate and again on every return to this screen, so both detail and comments
	 * are fetched in full each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 登录回来后也刷新，关注状态跟着用户变
		if (shopId != null) {
			getDataFromServer();
		}
	}

	/**
	 * @Title getDataFromServer
	 * @Description 从服务器获取商家详情和评论
	 * @return void
	 */
	private void getDataFromServer() {
		// When offline, no request is made and only a toast appears; any detail already shown
		// stays on screen.
		if (WebUtil.isConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("shopId", shopId);
			// A logged-out user is sent with an empty userId, so the detail can still load without
			// a login.
			map.put("userId", MyApplication.getUserBean() != null ? MyApplication
					.getUserBean().getUserId() : "");
			CommunityHttpClient.get(Constant.Shop_Detail_Url, new RequestParams(map),
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if (dialog != null)
								dialog.show();
						}

						@Override
						public void onSuccess(String response) {
							// A null parse result leaves shopBean and the whole screen unchanged.
							ShopsBean bean = JsonUtil.getShopDetail(response);
							if (bean != null) {
								shopBean = bean;
								showShop();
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

	/** 填充商家详情 **/
	private void showShop() {
		// Called only after shopBean holds a non-null bean. Every field is rendered again, so a
		// reload replaces the earlier values.
		shopNameText.setText(shopBean.getShopTitle());
		// The logo is loaded only for a real URL; otherwise logoImage keeps its previous image.
		if (!"null".equals(shopBean.getShopImageUrl()) && shopBean.getShopImageUrl() != null) {
			imageLoader.DisplayImage(shopBean.getShopImageUrl(), logoImage);
		}
		// 生命值，百分比
		String blood = shopBean.getShopBlood();
		if (!"null".equals(blood) && blood != null) {
			bloodProgress.setText(blood + "%");
			try {
				// "75" shows as 75% with progress 75. A non-numeric value still shows as text with
				// a percent sign, but the bar stays at its last progress.
				bloodProgressbar.setProgress(Integer.parseInt(blood));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		addressText.setText("地址：" + shopBean.getShopAddress());
		phoneText.setText("电话：" + shopBean.getShopTelphone());
		serviceTimeText.setText("营业时间：" + shopBean.getShopServiceTime());
		shopDetailText.setText(shopBean.getShopDescription());
		// 标签
		tagLayout.removeAllViews();
		// The old tag views were removed just before this, so repeated reloads don't stack
		// duplicates. Each tag becomes a yellow TextView with 15 px of right padding.
		List<String> tags = shopBean.getShopLabelList();
		if (tags != null) {
			for (String tag : tags) {
				TextView tagText = new TextView(this);
				tagText.setText(tag);
				tagText.setPadding(0, 0, 15, 0);
				tagText.setTextColor(getResources().getColor(R.color.yellow_text_color));
				tagLayout.addView(tagText);
			}
		}
		// Either "1" or "true" means followed; any other value, including null, means not
		// followed.
		isFavorite = "1".equals(shopBean.getShopIsFavorite())
				|| "true".equals(shopBean.getShopIsFavorite());
		attentionImage.setImageResource(isFavorite ? android.R.drawable.star_big_on
				: android.R.drawable.star_big_off);
		commentAllText.setText("全部评论(" + shopBean.getShopCommentNumber() + ")");
		// A new adapter is set on every load, so the list always mirrors the latest reply.
		listView.setAdapter(new CommentListAdapter(this, shopBean.getCommentList()));
	}

	/**
	 * 关注、加血减血、评论，都要登录，成功后刷新详情
	 **/
	private void postToServer(String url, Map<String, String> map, final int viewId) {
		// Precondition: a user is logged in, because getUserBean is used here without a check;
		// onClick ensures this through isLogin. The caller's map gets shopId, userId and password
		// added, and viewId chooses the follow-up step after success.
		if (WebUtil.isConnected(this)) {
			map.put("shopId", shopId);
			map.put("userId", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			CommunityHttpClient.post(url, new RequestParams(map), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dialog != null)
						dialog.show();
				}

				@Override
				public void onSuccess(String content) {
					try {
						// Any result other than "succeed" is shown to the user as it is, and both
						// the UI update and the reload are skipped.
						String result = new JSONObject(content).getString("result");
						if (!"succeed".equals(result)) {
							PublicFunction.showMsg(SurroundLifeDetailActivity.this, result);
							return;
						}
						switch (viewId) {
						case R.id.attentionImage:
							// The local flag is flipped so the popup shows the new state at once.
							// The reload that follows sets the flag again from the server's reply.
							isFavorite = !isFavorite;
							new AttentionPopuView(SurroundLifeDetailActivity.this)
									.showWindow(attentionImage, isFavorite);
							break;
						case R.id.addBloodImage:
							PublicFunction.showMsg(SurroundLifeDetailActivity.this, "加血成功");
							break;
						case R.id.cutBloodImage:
							PublicFunction.showMsg(SurroundLifeDetailActivity.this, "减血成功");
							break;
						case R.id.sendBtn:
							commentEdit.setText("");
							PublicFunction.showMsg(SurroundLifeDetailActivity.this, "评论成功");
							break;
						default:
							break;
						}
						// Every successful action reloads the detail, so blood, comment count and
						// list reflect the change.
						getDataFromServer();
					} catch (JSONException e) {
						e.printStackTrace();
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

	/** 未登录时跳到登录界面 **/
	private boolean isLogin() {
		// Returns true with no side effect when logged in. Otherwise it shows a toast and opens
		// LoginActivity, and the tapped action is dropped, not resumed later.
		if (MyApplication.getUserBean() != null) {
			return true;
		}
		PublicFunction.showMsg(this, "亲，您还没登录哦！");
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		return false;
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the shopBean guard, so it works even while the detail is still
		// loading.
		if (v.getId() == R.id.topLeftImage) {
			finish();
			return;
		}
		// 详情还没加载
		if (shopBean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.attentionImage:
			if (isLogin()) {
				postToServer(Constant.Shop_Attention_Url, new HashMap<String, String>(), v.getId());
			}
			break;
		case R.id.addBloodImage:
			if (isLogin()) {
				postToServer(Constant.Shop_AddBlood_Url, new HashMap<String, String>(), v.getId());
			}
			break;
		case R.id.cutBloodImage:
			if (isLogin()) {
				postToServer(Constant.Shop_ReduceBlood_Url, new HashMap<String, String>(), v.getId());
			}
			break;
		case R.id.sendBtn:
			if (isLogin()) {
				// Input made only of whitespace becomes empty after trim, so it is rejected and no
				// request is sent.
				String content = commentEdit.getText().toString().trim();
				if (content.length() == 0) {
					PublicFunction.showMsg(this, "评论内容不能为空！");
					break;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("content", content);
				postToServer(Constant.Shop_comment_Url, map, v.getId());
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			}
			break;
		case R.id.callImage:
			String telphone = shopBean.getShopTelphone();
			// A call goes ahead only for a non-empty number that is not the text "null". When
			// online, the call count is posted first with a bare handler whose reply is ignored;
			// when offline, the call still starts but is not counted.
			if (!"null".equals(telphone) && telphone != null && telphone.length() > 0) {
				// 记录拨打次数
				if (WebUtil.isConnected(this)) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("shopId", shopId);
					CommunityHttpClient.post(Constant.Shop_Phone_Url, new RequestParams(map),
							new AsyncHttpResponseHandler());
				}
				// ACTION_CALL dials at once instead of opening the dialer, and Android requires
				// the CALL_PHONE permission for it.
				Intent intentCall = new Intent(Intent.ACTION_CALL);
				intentCall.setData(Uri.parse("tel:" + telphone));
				startActivity(intentCall);
			}
			break;
		default:
			break;
		}
	}
}
