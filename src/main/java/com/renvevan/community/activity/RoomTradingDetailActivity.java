/*
 * Shows the details of one listing from a serialized TradingBean passed in the launch intent, then
 * asks the server for that listing's photo URLs by its id. When URLs arrive it adds one indicator
 * dot per photo and gives the gallery an adapter built over bitmapList, which starts empty and
 * fills lazily. Each time the gallery selects a position with no bitmap, that photo is downloaded,
 * decoded, stored at its index, and the adapter is refreshed. Tapping a photo opens
 * ShowBigPhotoActivity with its URL, and tapping the phone text starts a call.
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
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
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
import com.renvevan.community.object.TradingBean;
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
 * 显示房源详情，可以拨打联系电话
 */
public class RoomTradingDetailActivity extends Activity implements View.OnClickListener{
	
	private TextView topTextView ;
	private ImageView topLeftImage ;
	private PhotoGallery photoGallery ;
	private RelativeLayout photoLoadLayout ;
	private FrameLayout photoLayout ;
	private TextView telPhoneText ;
	private TextView roomTitle ;
	private TextView roomShowingTime ;
	private TextView roomMoney ;
	private TextView areaName ;
	private TextView areaNumber ;
	private TextView typeText ;
	private TextView roomAddress ;
	private TextView roomDescriptionText ;
	private LinearLayout pointLayout ;
	
	private ProgressDialog dialog ;	//加载提示框
	private TradingBean tradingBean = null ;	//上一个页面传过来的参数对象
	
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>() ;	//图片集合
	/**
	 * Created only after photo URLs arrive; downloads start only from gallery selection, which
	 * needs this adapter set on the gallery first.
	 */
	private PhotoGalleryAdapter adapter ;
	
	/**
	 * Index of the highlighted dot; it starts at 0 to match the first dot, which getDataFromServer
	 * draws as dian_hover.
	 */
	private int pointPosition=0;
	private List<String> photoUrlList = null;	//从服务端获取的图片地址集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roomtrading_detail);
		
		// Without extras tradingBean stays null, so the text views keep their layout defaults and
		// no photo request is made.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			tradingBean = (TradingBean)bundle.getSerializable("tradingBean");
		}
		
		init();
	}
	
	/**
	 * 初始化组件 数据
	 */
	private void init(){
		dialog = new ProgressDialog(this) ;
		dialog.setMessage("飞快加载中，请稍候···");
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("详情");
		
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		photoGallery = (PhotoGallery)findViewById(R.id.photoGallery);
		photoLoadLayout = (RelativeLayout)this.findViewById(R.id.photoLoadLayout);
		photoLayout = (FrameLayout)this.findViewById(R.id.photo_layout);
		
		telPhoneText = (TextView) findViewById(R.id.telPhoneText);
		roomTitle = (TextView) findViewById(R.id.roomTitle);
		roomShowingTime = (TextView) findViewById(R.id.roomShowingTime);
		roomMoney =  (TextView) findViewById(R.id.roomMoney);
		areaName = (TextView) findViewById(R.id.areaName);
		areaNumber = (TextView) findViewById(R.id.areaNumber);
		typeText = (TextView) findViewById(R.id.typeText);
		roomAddress = (TextView) findViewById(R.id.roomAddress);
		roomDescriptionText = (TextView) findViewById(R.id.roomDescriptionText);
		
		telPhoneText.setOnClickListener(this);
		if(tradingBean!=null){
			roomTitle.setText(tradingBean.getTradingTitle());
			// The publish time text goes through Long.parseLong before formatting, so a
			// non-numeric value throws NumberFormatException here.
			roomShowingTime.setText(PublicFunction.transferLongToDate(Long.parseLong(tradingBean.getTradingPublishTime())));
			areaName.setText(tradingBean.getTradingCommunityName());
			areaNumber.setText(tradingBean.getTradingArea()+"㎡");
			typeText.setText(tradingBean.getTradingHouseType());
			roomAddress.setText(tradingBean.getTradingAddress());
			roomDescriptionText.setText(tradingBean.getTradingIntro());
			telPhoneText.setText(tradingBean.getTradingPhone());
			if("1".equals(tradingBean.getTradingType())){	//类型为1时按月显示价格，并设置文字颜色
				roomMoney.setText(Html.fromHtml("<font color=#ffbf00>"+tradingBean.getTradingMoney()+"元</font><font color=#969696>/月</font>"));
			}else{
				roomMoney.setText(tradingBean.getTradingMoney()+"元");
			}

			getDataFromServer() ;	//从服务端获取图片地址
		}
		
		photoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				changePointView(position) ;	//切换图片点的选中状态和非选中状态
				
				/**
				 * 判断图片是否已经加载了，如果没有，则从服务端下载
				 */
				if(bitmapList!=null&&(bitmapList.size()<=position||bitmapList.get(position)==null)){
					if(WebUtil.isConnected(RoomTradingDetailActivity.this)){
						getPhotoByUrl(photoUrlList.get(position), position) ;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(RoomTradingDetailActivity.this, ShowBigPhotoActivity.class) ;
				// Position indexes photoUrlList directly because the adapter's item count is that
				// list's size.
				intent.putExtra("photoUrl", photoUrlList.get(position)) ;
				startActivity(intent) ;
			}
		});
	}
	
	/**
	 * 根据地址从服务器获取图片byte[]
	 * @param photoUrl 图片地址
	 */
	private void getPhotoByUrl(String photoUrl, final int position){
		// The binary handler accepts only responses with these content types.
		String[] allowedTypes = new String[] { "image/png", "image/jpeg",
				"image/jpg" };

		CommunityHttpClient.get(photoUrl, null,
				new BinaryHttpResponseHandler(allowedTypes) {

					@Override
					public void onStart() {
						super.onStart();
						// The loading overlay shows at the start of each photo request and is
						// hidden after a successful response.
						photoLoadLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(byte[] fileData) {
						Bitmap bitmap = Bytes2Bitmap(fileData) ;
						// An empty or undecodable response is not stored, so that position stays
						// empty and selecting that item again retries the download.
						if(bitmap != null){
							while (bitmapList.size() <= position)
								bitmapList.add(null);// 前面还没下载的位置先空着
							bitmapList.set(position, bitmap);
						}
						photoLoadLayout.setVisibility(View.GONE) ;
						
						/**
						 * 更新图片适配Adapter
						 */
						Handler h=new Handler() ;
						h.post(new Runnable() {
							
							@Override
							public void run() {
								adapter.notifyDataSetChanged() ;
							}
						}) ;
					}
				});
	}
	
	/**
	 * 切换选择点
	 */
	public void changePointView(int cur) {
		// The dot layout is looked up again on every call instead of relying on the field set in
		// getDataFromServer.
		pointLayout = (LinearLayout) this.findViewById(R.id.pointLayout);
		// pointPosition holds the currently highlighted dot. It only moves when both dots exist, so an
		// out-of-range index changes nothing.
		View old = pointLayout.getChildAt(pointPosition);
		View current = pointLayout.getChildAt(cur);
		if (old != null && current != null) {
			ImageView old_item = (ImageView) old;
			ImageView cur_item = (ImageView) current;
			old_item.setImageResource(R.drawable.dian);
			cur_item.setImageResource(R.drawable.dian_hover);
			pointPosition = cur;
		}
	}
	
	
	/**
	 * 从服务器获取图片链接
	 */
	private void getDataFromServer(){
		// When offline only a message is shown, so the gallery never gets an adapter and stays
		// empty.
		if(WebUtil.isConnected(RoomTradingDetailActivity.this)){
			String url =  Constant.Trading_Photo_Url ;
			Map<String,String> map = new HashMap<String, String>() ;	//参数map
			// The server looks up photos by the listing id sent as the tradeId parameter.
			map.put("tradeId", tradingBean.getTradingId()) ;
			RequestParams params = new RequestParams(map) ;
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(dialog!=null)
					dialog.show() ;
				}
				
				@Override
				public void onSuccess(String content) {
					if(content!=null&&content.length()>0){
						photoUrlList = JsonUtil.getDetailPhotoList(content) ;	//解析图片地址

						if(photoUrlList!=null&&photoUrlList.size()>0){
							// Example: 3 URLs give 3 dots, with dot 0 drawn as selected to match
							// pointPosition 0 and the other two drawn as normal dots.
							pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
							/**
							 * 为图片对应的点布局，布局的对应数量为图片的数量
							 */
							for (int i = 0; i < photoUrlList.size(); i++) {
								ImageView view = new ImageView(RoomTradingDetailActivity.this);
								if (i == 0) {
									view.setImageResource(R.drawable.dian_hover);
								} else {
									view.setImageResource(R.drawable.dian);
								}
								view.setPadding(2, 0, 2, 0);
								pointLayout.addView(view);
							}
							// The adapter gets the URL count and bitmapList, the list that the
							// download callback fills by index.
							adapter = new PhotoGalleryAdapter(RoomTradingDetailActivity.this, photoUrlList.size(), bitmapList) ;
							photoGallery.setAdapter(adapter);
						}else{
							// Without any URLs the whole photo area is hidden; an empty response
							// body skips this branch and leaves the area visible.
							photoLayout.setVisibility(View.GONE) ;
						}
					}
				}
				
				@Override
				public void onFinish() {
					// This runs after any outcome of the request, so the progress dialog shown in
					// onStart always closes.
					dialog.cancel() ;
				}
			}) ;
		}else{
			PublicFunction.showMsg(RoomTradingDetailActivity.this, "网络不给力！");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.telPhoneText:		//拨打电话
				// An empty phone text starts nothing; otherwise ACTION_CALL places the call
				// directly instead of opening the dialer.
				if(telPhoneText.getText().toString().length()>0){
					Intent in = new Intent() ;
					in.setAction(Intent.ACTION_CALL) ;
					in.setData(Uri.parse("tel:"+telPhoneText.getText().toString())) ;
					startActivity(in);
				}
				break ;
			case R.id.topLeftImage:	//头部左边返回键
				// The launching intent is handed back as the result data along with RESULT_OK.
				setResult(Activity.RESULT_OK, getIntent()) ;
				finish() ;
				break ;
		}
	}
	
	@Override
	protected void onDestroy() {
		dialog.dismiss();// 请求还没回来时离开，关掉进度框
		super.onDestroy();
	}
	
	/**
	 * byte[] 转化为 Bitmap
	 * @param b
	 * @return
	 */
	public Bitmap Bytes2Bitmap(byte[] b) {
		// An empty array returns null without decoding, and decodeByteArray also returns null for
		// undecodable bytes, so onSuccess stores nothing in either case.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
}
