/*
 * Shows one goods item received as the serialized "goods" extra, then requests its photo URL list.
 * Once the URLs arrive, it builds one indicator dot per photo and a gallery adapter. Each photo
 * bitmap is downloaded only when the gallery first selects it. bitmapList is the same list the
 * adapter reads, so each download fills slot pos and then notifies the adapter. The gallery
 * handlers index photoUrlList, which stays null until the photo request succeeds. The top-right
 * button shares the item through ShareSDK, and tapping the phone text places a call.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.PhotoGalleryAdapter;
import com.renvevan.community.object.GoodsBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.PhotoGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 社区商品详情
 * 
 */
public class AreaGoodsDetailActivity extends Activity implements View.OnClickListener {

	private TextView topTextView;
	private ImageView topLeftImage;
	private ImageView topRightImage;

	private ProgressDialog dialog;
	private PhotoGallery photoGallery;
	private PhotoGalleryAdapter adapter;
	private RelativeLayout photoLoadLayout;
	private FrameLayout photoLayout;
	private LinearLayout pointLayout;
	// 商品信息
	private TextView goodsTitle;
	private TextView goodsMoney;
	private TextView shopDescriptionText;
	private TextView telPhoneText;
	private GoodsBean goodsBean = null;
	/**
	 * Indexed by gallery position. It may hold null in slots that have not been downloaded yet.
	 * The adapter receives this same instance, so it sees every set made here.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	// 记录左右滑动图片的位置
	private int pointPosition = 0;
	/**
	 * Stays null until the photo-list request succeeds, and is replaced by the parsed list at that
	 * point.
	 */
	private List<String> photoUrlList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areagoods_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			goodsBean = (GoodsBean) bundle.getSerializable("goods");
		}
		init();
	}

	private void init() {
		dialog = new ProgressDialog(AreaGoodsDetailActivity.this);
		dialog.setMessage("飞快加载中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("商品详情");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setBackgroundResource(R.drawable.share_selected);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);

		photoGallery = (PhotoGallery) findViewById(R.id.photoGallery);
		photoLoadLayout = (RelativeLayout) findViewById(R.id.photoLoadLayout);
		photoLayout = (FrameLayout) findViewById(R.id.photo_layout);
		telPhoneText = (TextView) findViewById(R.id.telPhoneText);
		goodsTitle = (TextView) findViewById(R.id.goodsTitle);
		goodsMoney = (TextView) findViewById(R.id.goodsMoney);
		shopDescriptionText = (TextView) findViewById(R.id.shopDescriptionText);
		telPhoneText.setOnClickListener(this);
		if (goodsBean != null) {
			goodsTitle.setText(goodsBean.getGoodsTitle());
			goodsMoney.setText("￥" + goodsBean.getGoodsMoney());
			shopDescriptionText.setText(goodsBean.getGoodsDescription());
			telPhoneText.setText(goodsBean.getGoodsPhone());
			// Photos are requested only when a goods bean was passed in. Without one, the text
			// fields keep their layout defaults.
			getDataFromServer();
		}
		photoGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View view, int pos, long arg3) {
						changePointView(pos);
						// A download starts only when slot pos is missing, either because the list
						// is too short or because the slot holds null. For example, with size 2
						// and pos 3, a download starts.
						if (bitmapList != null
								&& (bitmapList.size() <= pos || bitmapList.get(pos) == null)) {
							if (WebUtil
									.isConnected(AreaGoodsDetailActivity.this)) {
								getPhotoByUrl(photoUrlList.get(pos), pos);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				Intent intent = new Intent(AreaGoodsDetailActivity.this,
						ShowBigPhotoActivity.class);
				intent.putExtra("photoUrl", photoUrlList.get(pos));
				startActivity(intent);
			}
		});
	}

	/*
	 * 根据图片地址请求服务器获取图片
	 */
	private void getPhotoByUrl(final String url, final int pos) {
		// The binary handler accepts a response only if its content type is one of these.
		String[] allowedTypes = new String[] { "image/png", "image/jpeg",
				"image/jpg", "image/JPG" };
		CommunityHttpClient.get(url, null,
				new BinaryHttpResponseHandler(allowedTypes) {

					@Override
					public void onStart() {
						super.onStart();
						photoLoadLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(byte[] imageData) {
						// 生成图片
						Bitmap bitmap = Bytes2Bitmap(imageData);
						if (bitmap != null) {
							// Pads the list with nulls so that set(pos) stays in range. For
							// example, with size 1 and pos 3, three nulls are added to reach size
							// 4, then index 3 is replaced.
							while (bitmapList.size() <= pos)
								bitmapList.add(null);// 前面还没下载的位置先空着
							bitmapList.set(pos, bitmap);
						}
						photoLoadLayout.setVisibility(View.GONE);
						// The refresh is posted to the current thread's looper, so it runs after
						// this callback returns.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	/**
	 * 更改分点位置
	 * 
	 * @param cur
	 *            传入当前位置
	 */
	public void changePointView(int cur) {
		// The dot layout is looked up on every call. The highlight moves only when both the old
		// and new dots exist, so pointPosition stays 0 until the dots have been built.
		pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
		View view = pointLayout.getChildAt(pointPosition);
		View curView = pointLayout.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setImageResource(R.drawable.dian);
			curPointView.setImageResource(R.drawable.dian_hover);
			pointPosition = cur;
		}

	}

	private void getDataFromServer() {
		if (WebUtil.isConnected(AreaGoodsDetailActivity.this)) {
			// 请求的完整url
			String url = Constant.Goods_Photo_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("goodsId", goodsBean.getGoodsId());

			// 请求参数
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					if (dialog != null) {
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String responseBody) {
					if (responseBody != null && responseBody.length() > 0) {
						photoUrlList = JsonUtil
								.getDetailPhotoList(responseBody);
						if (photoUrlList != null && photoUrlList.size() > 0) {
							pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
							for (int i = 0; i < photoUrlList.size(); i++) {
								ImageView pointView = new ImageView(
										AreaGoodsDetailActivity.this);
								// The first dot starts highlighted, which matches pointPosition's
								// initial value of 0.
								if (i == 0) {
									pointView
											.setImageResource(R.drawable.dian_hover);
								} else {
									pointView
											.setImageResource(R.drawable.dian);
								}
								pointView.setPadding(2, 0, 2, 0);
								pointLayout.addView(pointView);
							}
							adapter = new PhotoGalleryAdapter(
									AreaGoodsDetailActivity.this,
									photoUrlList.size(), bitmapList);
							photoGallery.setAdapter(adapter);
						} else {
							// With no photos, the whole gallery area is hidden, so no selection
							// handler runs.
							photoLayout.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFinish() {
					// Runs after success or failure, so the dialog shown in onStart is always
					// closed.
					dialog.cancel();
				}
			});
		} else {
			PublicFunction.showMsg(AreaGoodsDetailActivity.this, "网络不给力！");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.telPhoneText:
			// Dials only when a number is shown. ACTION_CALL places the call directly rather than
			// opening the dialer.
			if (telPhoneText.getText().toString().length() > 0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"
						+ telPhoneText.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.topLeftImage:// 返回
			this.setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.topRightImage:// 分享
			showShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog if the screen is left while the request is still pending.
		dialog.dismiss();// 请求还没回来时离开，关掉进度框
		super.onDestroy();
	}

	public Bitmap Bytes2Bitmap(byte[] b) {
		// An empty array returns null without decoding. BitmapFactory also returns null for data
		// it cannot decode, and getPhotoByUrl then skips storing anything.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}

	/**
	 * 分享商品
	 */
	private void showShare() {
		String shareUrl = Constant.Share_Shop_Url
				+ goodsBean.getGoodsId();
		// Line breaks and spaces are removed before measuring length, so the cut below counts only
		// visible characters.
		String contentStr = goodsBean.getGoodsDescription()
				.replaceAll("\r\n", "").replaceAll(" ", "");
		String shareText = null;
		// Over 40 characters, the first 30 are kept. Otherwise at most 5 are kept. For example, a
		// 50-character description keeps 30, a 25-character one keeps 5, and a 3-character one
		// keeps all 3, each followed by "...".
		if (contentStr.length() > 40) {
			shareText = "【" + goodsBean.getGoodsTitle() + "】"
					+ contentStr.substring(0, 30) + "..." + shareUrl
					+ " (分享自乐邻之家Android版)";
		} else {
			shareText = "【" + goodsBean.getGoodsTitle() + "】"
					+ contentStr.substring(0, Math.min(5, contentStr.length())) + "..." + shareUrl
					+ " (分享自乐邻之家Android版)";
		}

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_logo, getString(R.string.app_name));
		// 标题
		oks.setTitle(goodsBean.getGoodsTitle());
		// 标题跳转链接
		oks.setTitleUrl(shareUrl);
		// 分享图片的网络地址
		oks.setImageUrl(Constant.Share_Logo_Url);
		// 分享文本
		oks.setText(shareText);
		// 分享图片的本地路径
		oks.setImagePath("file:///android_asset/share_logo.png");
		// 分享链接
		oks.setUrl(shareUrl);
		// 对这条分享的评论
		oks.setComment("乐邻之家，您的贴身管家！");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		// 微信分享时使用商品描述作为分享文本
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams shareParamsToShare) {
				// For WeChat only, the shortened text is replaced by the full description followed
				// by "...".
				if (platform.getName().equals(Wechat.NAME)) {
					shareParamsToShare.text = goodsBean
							.getGoodsDescription() + "...";
				}
			}
		});
		oks.show(this);
	}

}
