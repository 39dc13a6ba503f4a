/*
 * Shows the detail of one service item whose id arrives as the "serviceId" intent extra. When
 * online, it fetches the item's JSON from the server and fills the title, price, description and
 * phone fields. It also builds one indicator dot per photo URL and a gallery adapter that shares
 * bitmapList with this activity. Photos download lazily as the gallery selects each position, go
 * into bitmapList at that index, and then trigger an adapter refresh. Tapping a photo opens it
 * full size, tapping the phone number starts a call, and the back image closes the screen with
 * RESULT_OK.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 
 * @ClassName: BeenhiveServiceDetailActivity
 * @Description: 蜂巢服务的详情界面
 */
public class BeenhiveServiceDetailActivity extends Activity implements
		OnClickListener {
	/** 蜂巢服务的id **/
	private String serviceId = null;
	/** 顶部的textview 显示当前界面的标题 **/
	private TextView topTextView;
	/** 返回按钮 **/
	private ImageView topLeftImage;
	/** 点用于指引 **/
	private LinearLayout pointLayout;
	/* 图片浏览控件 */
	private PhotoGallery photoGallery;
	/* 图片浏览适配器 */
	private PhotoGalleryAdapter adapter;
	/* 图片本地缓存 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/* 在轮播时，点的指示 */
	private int pointPosition = 0;
	/**
	 * 游客可见项
	 **/
	/* 商品标题 */
	private TextView goodsTitle;
	/* 商品的价格 */
	private TextView goodsMoney;
	/* 商品描述 */
	private TextView shopDescriptionText;
	/* 商品联系电话 */
	private TextView telPhoneText;
	/* 图片加载中的提示布局 */
	private RelativeLayout photoLoadLayout;
	/* 包含显示商品图片控价的layout */
	private FrameLayout photoLayout;
	/** 查询商品数据的进度框 **/
	private ProgressDialog dialog;
	/* 图片路径 */
	private List<String> photoUrlList = null;
	/**
	 * Holds the last parsed detail and stays null until a response parses successfully.
	 */
	private GoodsBean goodBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beenhiveservice_detail);

		// Without extras or the key, serviceId stays null, so init sends no request and the fields
		// stay as the layout defines them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			serviceId = bundle.getString("serviceId");
		}
		// 初始化
		init();
	}

	private void init() {
		// 初始化进度条
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");

		topTextView = (TextView) this.findViewById(R.id.topTextView);
		topTextView.setText("蜂巢服务");

		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);

		topLeftImage.setOnClickListener(this);

		photoGallery = (PhotoGallery) findViewById(R.id.photoGallery);
		photoLoadLayout = (RelativeLayout) findViewById(R.id.photoLoadLayout);
		photoLayout = (FrameLayout) findViewById(R.id.photo_layout);

		// *********\游客可见界面控件*************//
		telPhoneText = (TextView) findViewById(R.id.telPhoneText);
		goodsTitle = (TextView) findViewById(R.id.goodsTitle);
		goodsMoney = (TextView) findViewById(R.id.goodsMoney);
		shopDescriptionText = (TextView) findViewById(R.id.shopDescriptionText);

		telPhoneText.setOnClickListener(this);

		// The gallery listeners below are registered whether or not the request is sent.
		if (serviceId != null) {
			getDataFromServer();
		}

		photoGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				changePointView(position);
				// Bitmaps are stored at their position as downloads finish, so a position at or past
				// the list size, or still null, counts as not yet downloaded and is fetched now, only
				// while online.
				if (bitmapList != null && (bitmapList.size() <= position || bitmapList.get(position) == null)) {
					// 图片缓存
					if (WebUtil.isConnected(BeenhiveServiceDetailActivity.this)) {
						// The gallery only has items once the adapter is set, which happens only
						// for a non-empty photoUrlList, so the list is non-null here.
						getPhotoByUrl(photoUrlList.get(position), position);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		photoGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(BeenhiveServiceDetailActivity.this,
						ShowBigPhotoActivity.class);
				// The full-size screen gets the URL rather than the cached bitmap, so it works
				// even before this position's download has finished.
				intent.putExtra("photoUrl", photoUrlList.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Downloads one gallery image and shows the loading layout while it runs. The handler accepts
	 * only the listed content types, and only a successful download hides the layout again.
	 */
	private void getPhotoByUrl(String photoUrl, final int position) {
		/* 只允许返回的数据是图片 */
		String[] allowedTypes = new String[] { "image/png", "image/jpeg",
				"image/jpg", "image/JPG" };
		CommunityHttpClient.get(photoUrl, null,
				new BinaryHttpResponseHandler(allowedTypes) {
					@Override
					public void onStart() {
						super.onStart();
						photoLoadLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(byte[] fileData) {
						Bitmap bitmap = Bytes2Bitmap(fileData);
						// An undecodable or empty download is not stored, so that position stays
						// empty and is requested again on its next selection.
						if (bitmap != null) {
							// Pads the list so the index exists. For example, with size 1 and
							// position 3, nulls are added at 1, 2 and 3, then index 3 is set,
							// which leaves 1 and 2 empty for later downloads.
							while (bitmapList.size() <= position)
								bitmapList.add(null);// 前面还没下载的位置先空着
							bitmapList.set(position, bitmap);
						}
						photoLoadLayout.setVisibility(View.GONE);
						/* 通知适配器更新数据 */
						Handler handler = new Handler();
						// The adapter holds the same bitmapList, so a refresh is enough to show
						// the new bitmap. It is non-null because downloads start only from gallery
						// selections, which exist only after the adapter is set.
						handler.post(new Runnable() {

							@Override
							public void run() {

								adapter.notifyDataSetChanged();
							}
						});
					}
				});
	}

	/****
	 * 画点，方便轮播时的指示
	 *****/
	public void changePointView(int cur) {
		// The dot layout is looked up again on every call, so this works even if no photos were
		// loaded.
		pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
		// pointPosition still holds the previously highlighted dot; it only moves when both dot views
		// exist.
		View view = pointLayout.getChildAt(pointPosition);
		View cuView = pointLayout.getChildAt(cur);
		// For example, with pointPosition 0 and cur 2, dot 0 becomes dian, dot 2 becomes
		// dian_hover, and pointPosition becomes 2.
		if (view != null && cuView != null) {
			ImageView imageView = (ImageView) view;
			ImageView imageViewCu = (ImageView) cuView;
			imageView.setImageResource(R.drawable.dian);
			imageViewCu.setImageResource(R.drawable.dian_hover);
			pointPosition = cur;
		}
	}

	/**
	 * @Title getDataFromServer
	 * @Description 从服务器获取网络资源
	 * @return void
	 */
	private void getDataFromServer() {
		if (WebUtil.isConnected(this)) {
			// 访问服务器的URL
			String url = Constant.BeenService_Detail_Url;

			Map<String, String> map = new HashMap<String, String>();
			map.put("service_id", serviceId);
			// A user who is not logged in is sent with an empty user_id instead of leaving the
			// parameter out.
			map.put("user_id",
					MyApplication.getUserBean() != null ? MyApplication
							.getUserBean().getUserId() : "");
			RequestParams params = new RequestParams(map);

			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					if (dialog != null)
						dialog.show();
				}

				@Override
				public void onSuccess(String response) {
					/** 解析json数据, 并填充 **/
					if (response != null && response.length() > 0) {
						goodBean = JsonUtil.getBeenServiceDetail(response);
						if (goodBean != null) {
							goodsTitle.setText(goodBean.getGoodsTitle());
							// The price is shown with a yuan sign in front of whatever string the
							// bean holds.
							goodsMoney.setText("￥" + goodBean.getGoodsMoney());
							shopDescriptionText.setText(goodBean
									.getGoodsDescription());
							telPhoneText.setText(goodBean.getGoodsPhone());

							/** 获取商品图片的路径 **/
							photoUrlList = goodBean.getGoodsPhotourl();

							if (photoUrlList != null && photoUrlList.size() > 0) {
								pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
								// 自动几个点，用于指示那个位置
								for (int i = 0; i < photoUrlList.size(); i++) {
									ImageView image = new ImageView(
											BeenhiveServiceDetailActivity.this);
									if (i == 0) {
										image.setImageResource(R.drawable.dian_hover);
									} else {
										image.setImageResource(R.drawable.dian);
									}
									image.setPadding(2, 0, 2, 0);
									pointLayout.addView(image);
								}

								// 适配器
								adapter = new PhotoGalleryAdapter(
										BeenhiveServiceDetailActivity.this,
										photoUrlList.size(), bitmapList);
								photoGallery.setAdapter(adapter);

							} else {
								/** 如果图片路径为空，则将显示图片的布局隐藏 **/
								photoLayout.setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the progress dialog is
					// closed either way.
					dialog.cancel();
				}
			});
		} else {
			// When offline, only a message is shown and no request is made.
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	/**
	 * 返回按钮和联系电话的点击事件
	 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// The original intent is returned as the result data to the caller.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.telPhoneText:
			// An empty phone number does nothing. Otherwise ACTION_CALL places the call directly
			// instead of opening the dialer, which on Android needs the CALL_PHONE permission.
			if (telPhoneText.getText().toString().length() > 0) {
				Intent intentCall = new Intent();
				intentCall.setAction(Intent.ACTION_CALL);
				intentCall.setData(Uri.parse("tel:"
						+ telPhoneText.getText().toString()));
				startActivity(intentCall);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();// 请求还没回来时离开，关掉进度框
		super.onDestroy();
	}

	/**
	 * Returns null for an empty array. BitmapFactory also returns null for bytes it cannot decode,
	 * and onSuccess checks for both cases.
	 */
	public Bitmap Bytes2Bitmap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
}
