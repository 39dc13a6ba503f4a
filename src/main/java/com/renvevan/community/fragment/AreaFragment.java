/*
 * Builds the community home screen: a list whose header holds an optional ad banner, a rotating
 * notice strip, two shortcut images and a grid of seven service entries, and whose rows are photo
 * items loaded page by page. onCreateView inflates the layout and calls init, which wires the
 * header, fetches the notices, requests the first photo page and parses the ad banner from a
 * locally stored config. A Timer posts message 0 to mHandler to advance the notice strip, and
 * message 1 opens the property phone popup. Pull to refresh and load more arrive through the
 * LoadListView listener callbacks, which share page and showingPhotoList with refreshOrLoadmore.
 * Several entries check MyApplication's user bean: null means not logged in, and an auth value of
 * "0" means not certified.
 */
package com.renvevan.community.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.activity.AreaGoodsActivity;
import com.renvevan.community.activity.AreaPhoneActivity;
import com.renvevan.community.activity.AreaServiceActivity;
import com.renvevan.community.activity.BeenhiveServiceActivity;
import com.renvevan.community.activity.CertificationActivity;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MoreNoticeActivity;
import com.renvevan.community.activity.MoreNoticeDetailActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.PaycostActivity;
import com.renvevan.community.activity.RoomTradingActivity;
import com.renvevan.community.activity.SocialActivity;
import com.renvevan.community.activity.SurroundLifeActivity;
import com.renvevan.community.adapter.TushangAdapter;
import com.renvevan.community.object.AdBean;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.object.NoticeBean;
import com.renvevan.community.object.PhotoBean;
import com.renvevan.community.popuwindow.DownToUpPopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.FileIOUtil;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.AdvertisePhotoView;
import com.renvevan.community.view.LoadListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * Silences the lint warning for the anonymous inner Handler assigned to mHandler, which keeps a
 * reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class AreaFragment extends Fragment implements View.OnClickListener,
		LoadListView.IXListViewListener {
	private View view = null;
	/**
	 * imageResId and stringId are parallel arrays: index i gives the icon and label of grid cell
	 * i. initSet loops over stringId.length and indexes imageResId with the same i, so both arrays
	 * must stay the same length. The click switch in initSet relies on this order too.
	 */
	private static final int[] imageResId = new int[] { R.drawable.jiaofei,
			R.drawable.shangdian, R.drawable.dianhua, R.drawable.huodong,
			R.drawable.shangquan, R.drawable.fangchan, R.drawable.fuwu };
	private static final int[] stringId = new int[] { R.string.area_text1,
			R.string.area_text2, R.string.area_text3, R.string.area_text4,
			R.string.area_text5, R.string.area_text6, R.string.area_text7 };

	private FrameLayout adLayout;
	private ImageView delAdImage,wuyeImage, baoxiuImage;
	private AdvertisePhotoView adImage;
	private RelativeLayout buttomLayout;
	private TextView noticeDateText;
	private Animation mHiddenAction = null;
	private SpannableString msp = null;
	private ViewFlipper noticeFlipper;
	/**
	 * Indexes 0 and 1 hold the forward in/out pair and 2 and 3 the backward pair; showNextNotice
	 * and showPreviousNotice swap them into the flipper.
	 */
	private Animation[] animations = new Animation[4];
	/**
	 * Index of the dot currently highlighted; only changePointView updates it.
	 */
	private int pointPosition = 0;
	private Timer mTimer;
	private TimerTask noticeTask;
	LinearLayout pointLinear;
	private GridView areaGrid;
	private List<NoticeBean> noticeList = new ArrayList<NoticeBean>();

	private LoadListView listView;
	private View headListView;
	/**
	 * 1-based page number of the last photo request; onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * The adapter holds this same list: a refresh clears and refills it in place, and load more
	 * appends to it.
	 */
	private List<PhotoBean> showingPhotoList = new ArrayList<PhotoBean>();// 当前展示的图片信息
	private TushangAdapter adapter;
	public static boolean isClickFlipper=false;
	
	private PreferenceUtil preUtil;
	/**
	 * Ad JSON text read from a local file in initListHead; the banner is parsed only when this is
	 * non-null and non-empty.
	 */
	private String adConfig;
	private ProgressDialog dialog;//等待dialog
	
	/**
	 * Cached property phone numbers; a tap on wuyeImage reuses them when the list is non-empty
	 * instead of requesting them again.
	 */
	private List<EasyPhoneBean> phoneList=new ArrayList<EasyPhoneBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before onCreateView, so it is ready when initListHead's requests
		// read the stored area id.
		preUtil=new PreferenceUtil(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.area_fragment, null);
		init();
		return view;
	}

	private void init() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("飞快加载中，请稍候···");
		
		listView = (LoadListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headListView = inflater.inflate(R.layout.area_list_head, null, false);
		// The header is added before initListHead runs because initListHead calls setAdapter, and
		// on older Android releases headers must be added before an adapter is set.
		listView.addHeaderView(headListView);
		initListHead(headListView);
	}

	private void initListHead(View headView) {
		adImage=(AdvertisePhotoView)headView.findViewById(R.id.adImage);
		
		delAdImage=(ImageView)headView.findViewById(R.id.delAdImage);
		
		wuyeImage = (ImageView) headView.findViewById(R.id.wuyeImage);
		baoxiuImage = (ImageView) headView.findViewById(R.id.baoxiuImage);
		
		adLayout = (FrameLayout) headView.findViewById(R.id.adLayout);
		noticeDateText = (TextView) headView.findViewById(R.id.noticeDateText);
		noticeFlipper = (ViewFlipper) headView
				.findViewById(R.id.notice_flipper);
		areaGrid = (GridView) headView.findViewById(R.id.areaGrid);
		delAdImage.setOnClickListener(this);
		wuyeImage.setOnClickListener(this);
		baoxiuImage.setOnClickListener(this);

		buttomLayout = (RelativeLayout) headView
				.findViewById(R.id.buttomLayout);
		buttomLayout.setOnClickListener(this);

		animations[0] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ad_next_in);
		animations[1] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ad_next_out);
		animations[2] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ad_previous_in);
		animations[3] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ad_previous_out);
		// Starts with the forward pair so the first automatic advance slides forward.
		noticeFlipper.setInAnimation(animations[0]);
		noticeFlipper.setOutAnimation(animations[1]);

		initSet(areaGrid);
		
		// The list is still empty at this point; a successful refresh fills it and sets a new
		// adapter.
		adapter = new TushangAdapter(getActivity(), showingPhotoList);
		listView.setAdapter(adapter);
		
		//获取公告
		getNewNotice();
		// The first page is requested as a refresh, so it replaces the list contents and page
		// stays 1.
		refreshOrLoadmore(1,true);
		
		adConfig = new FileIOUtil().loadLocalFile(getActivity(),
				getString(R.string.ad_config));
		if(!"".equals(adConfig)&&adConfig!=null){
			new GetAdData().execute(adConfig);	
		}
	}

	/**
	 * Builds one map per grid cell with the keys ItemImage and ItemText, which SimpleAdapter binds
	 * to R.id.itemimage and R.id.itemtext in grid_item.
	 */
	private void initSet(GridView view) {

		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> mArrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < stringId.length; i++) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("ItemImage", imageResId[i]);// 添加图像资源的ID
			mHashMap.put("ItemText", getActivity().getResources().getString(
					stringId[i]));// // 按序号做ItemText
			mArrayList.add(mHashMap);// 添加到ArrayList里
		}
		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(getActivity(),
				mArrayList, R.layout.grid_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.itemimage, R.id.itemtext });
		// 添加并且显示
		view.setAdapter(mSimpleAdapter);
		// 添加消息处理
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions 1 to 6 open their screens without checks; only position 0 requires a
				// logged-in, certified user.
				switch (position) {
				case 0:
					if (MyApplication.getUserBean() != null) {
						// Any auth value other than "0" counts as certified, including null,
						// because the comparison is made on the literal.
						if (!"0".equals(MyApplication.getUserBean()
								.getUserIsAuth())) {
							Intent intent = new Intent(getActivity(),
									PaycostActivity.class);
							startActivity(intent);
						} else {
							PublicFunction.showMsg(
									getActivity(),
									"亲，您还没认证不能缴费哦！");
						}
					} else {
						PublicFunction.showMsg(getActivity(),
								"亲，您还没登录哦！");
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}

					break;
				case 1:
					Intent intent = new Intent(getActivity(),
							AreaGoodsActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(getActivity(),
							AreaPhoneActivity.class);
					startActivity(intent1);
					break;
				case 3:
					Intent intent2 = new Intent(getActivity(),
							SocialActivity.class);
					startActivity(intent2);
					break;
				case 4:
					Intent intent3 = new Intent(getActivity(),
							SurroundLifeActivity.class);
					startActivity(intent3);
					break;
				case 5:
					Intent intent4 = new Intent(getActivity(),
							RoomTradingActivity.class);
					startActivity(intent4);
					break;
				case 6:
					Intent intent5 = new Intent(getActivity(),
							BeenhiveServiceActivity.class);
					startActivity(intent5);
					break;
				}
			}
		});
	}

	/**
	 * Raw X positions at touch down and touch up, which the flipper's touch listener uses to tell
	 * a swipe from a tap.
	 */
	private float mStartX = 0, mEndX = 0;

	/**
	 * Needs a non-empty noticeList, since it reads index 0 first; getNewNotice calls it only in
	 * that case. It rebuilds one TextView per notice on every call.
	 */
	private void showNoticeList() {
		noticeDateText.setText(noticeList.get(0).getNoticeTime());
		noticeFlipper.removeAllViews();
		int i = 0;
		for (i = 0; i < noticeList.size(); i++) {
			TextView textView = new TextView(getActivity());
			// The leading space is a placeholder that the ImageSpan over range 0 to 1 replaces
			// with the icon, so the title text itself is not covered.
			String noticeTitleStr = " " + noticeList.get(i).getNoticeTitle();
			msp = new SpannableString(noticeTitleStr);
			Drawable drawable = getResources().getDrawable(R.drawable.tongzhi);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			msp.setSpan(new ImageSpan(drawable), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(msp);

			textView.setMaxLines(2);
			textView.setTextColor(getResources().getColor(R.color.black_text_color));
			textView.setEllipsize(TextUtils.TruncateAt.END);
			noticeFlipper.addView(textView);
		}
		pointLinear = (LinearLayout) view.findViewById(R.id.pointLayout);
		// With a single notice there are no dots and no auto-advance. The dot row is made
		// INVISIBLE, so it keeps its space.
		if (noticeList.size() > 1) {
			// Old dots are cleared before the rebuild because this method runs again after later
			// notice fetches.
			pointLinear.removeAllViews();
			for (i = 0; i < noticeList.size(); i++) {
				ImageView pointView = new ImageView(getActivity());
				if (i == 0) {
					pointView.setImageResource(R.drawable.dian_hover);
				} else {
					pointView.setImageResource(R.drawable.dian);
				}
				pointLinear.addView(pointView);
			}

			startNoticeShow();
		} else {
			pointLinear.setVisibility(View.INVISIBLE);
		}
		noticeFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Stops the list from taking over the gesture, so horizontal swipes reach the
				// flipper.
				arg0.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mStartX = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					mEndX = event.getRawX();
					// Moving right by more than 50 px shows the previous notice, moving left by
					// more than 50 px shows the next, and moving 1 px or less counts as a tap. For
					// example, from 100 to 180 the difference is 80, so the previous notice shows;
					// from 100 to 120 the difference is 20, so nothing happens; from 100 to 100.5
					// the tap opens the displayed notice.
					if (mEndX - mStartX > 50) {
						showPreviousNotice();
					} else if (mEndX - mStartX < -50) {
						showNextNotice();
					} else if (Math.abs(mEndX - mStartX) <= 1) {
						Intent intent = new Intent(getActivity(),
								MoreNoticeDetailActivity.class);
						intent.putExtra("noticeBean",
								(Serializable) noticeList.get(noticeFlipper
										.getDisplayedChild()));
						intent.putExtra("topName", "公告");
						startActivity(intent);
					}
					break;
				}
				// Every event is consumed, so the view keeps receiving the gesture and ACTION_UP
				// arrives after ACTION_DOWN.
				return true;
			}
		});
	}

	private void startNoticeShow() {
		// The task runs on the Timer's own thread, so it only posts message 0; mHandler then calls
		// showNextNotice, which updates the views.
		noticeTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);

			}
		};
		if (mTimer != null)
			mTimer.cancel();//停掉先前的轮播
		mTimer = new Timer();
		// The first tick fires after 2000 ms, then one every 5000 ms. Each call creates a new
		// Timer in place of the earlier one, which is cancelled.
		mTimer.scheduleAtFixedRate(noticeTask, 2000, 5000);
	}

	private void showNextNotice() {
		// The animations are reset each time because showPreviousNotice swaps in the reverse pair.
		// They must be set before showNext so that they apply to this step.
		noticeFlipper.setInAnimation(animations[0]);
		noticeFlipper.setOutAnimation(animations[1]);
		noticeFlipper.showNext();
		// ViewFlipper wraps from the last child to the first, so with three notices the index goes
		// from 2 to 0; the same index selects the dot and the notice time.
		changePointView(noticeFlipper.getDisplayedChild());
		// 设置公告标显示的时间
		noticeDateText.setText(noticeList.get(noticeFlipper.getDisplayedChild())
				.getNoticeTime());

	}

	private void showPreviousNotice() {
		noticeFlipper.setInAnimation(animations[2]);
		noticeFlipper.setOutAnimation(animations[3]);
		// showPrevious wraps from index 0 to the last child, so the dot and the time follow the
		// wrapped index.
		noticeFlipper.showPrevious();
		changePointView(noticeFlipper.getDisplayedChild());
		// 设置公告标显示的时间
		noticeDateText.setText(noticeList.get(noticeFlipper.getDisplayedChild())
				.getNoticeTime());
	}

	/**
	 * pointPosition holds the dot that is currently highlighted. When either dot is missing, as with a
	 * single notice, nothing changes and pointPosition is kept.
	 */
	public void changePointView(int cur) {
		// Both dots are looked up before either changes. When cur equals pointPosition, both refer
		// to the same dot, and it ends up highlighted because the hover image is set second.
		View view = pointLinear.getChildAt(pointPosition);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setImageResource(R.drawable.dian);
		curPointView.setImageResource(R.drawable.dian_hover);
		pointPosition = cur;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops the ticks once the views are gone; startNoticeShow creates a fresh
		// Timer when the notices are shown again.
		if (mTimer != null)
			mTimer.cancel();//界面已销毁，停止公告轮播
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttomLayout:
			Intent intent8 = new Intent(getActivity(), MoreNoticeActivity.class);
			startActivity(intent8);
			break;
		case R.id.delAdImage:
			// Slides the ad layout up by its own full height over 1000 ms; its visibility is set
			// to GONE immediately afterwards.
			mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1);
			mHiddenAction.setDuration(1000);
			adLayout.startAnimation(mHiddenAction);
			// GONE is the state onRefresh checks to decide whether to reload the banner.
			adLayout.setVisibility(View.GONE);
			break;
		case R.id.wuyeImage:
			//此处调用物业电话
			if(phoneList!=null&&phoneList.size()>0){
				Message message=new Message();
				message.what=1;
				mHandler.sendMessage(message);
			}else{
				getAreaPhoneList();
			}
			
			break;
		case R.id.baoxiuImage:
			// There are three outcomes: a certified user opens the service screen, a logged-in
			// user with auth "0" is sent to certification, and a missing user is sent to login.
			if (MyApplication.getUserBean() != null&&!"0".equals(MyApplication.getUserBean().getUserIsAuth())) {
				Intent intent9 = new Intent(getActivity(), AreaServiceActivity.class);
				startActivity(intent9);
			}else{
				if(MyApplication.getUserBean() != null){
					PublicFunction.showMsg(getActivity(), "亲，您还没通过认证哦！");
					Intent intent = new Intent(getActivity(),
							CertificationActivity.class);
					startActivity(intent);
				}else{
					PublicFunction.showMsg(getActivity(), "亲，您还没登录哦！");
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
			
			break;
		}
	}
	/**
	 * Requests page number, with a page size of 10, for the stored community id; isRefresh decides
	 * whether the rows replace the list or are appended to it.
	 */
	private void refreshOrLoadmore(int number,final boolean isRefresh){
		if(WebUtil.isConnected(getActivity())){
			Map<String, String> map = new HashMap<String, String>();
			String url=Constant.Homepage_Photo_List_Url;
			map.put("community_id", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("page", number + "");
			map.put("size", "10");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onFailure(Throwable arg0) {
					// A failed load more steps page back so that the next attempt asks for the
					// same page; for example, page 2 becomes 3 in onLoadMore and returns to 2
					// here.
					if(!isRefresh) page--; //加载失败，页码退回
					afterRefreshOrLoad();
				}
				@Override
				public void onSuccess(String response) {
					// After the fragment is detached, getActivity and the views can no longer be
					// used, so the response is ignored.
					if(!isAdded())//已离开界面
						return;
					// While MyApplication.isShowingAreaList is set, responses are dropped without
					// any message.
					if(response != null&&response.length()>0&&!MyApplication.isShowingAreaList){
						List<PhotoBean> photoList=JsonUtil.getPhotoList(response);
						if(isRefresh){
							//刷新
							if(photoList!=null&&photoList.size()>0){
								//网络有数据
							    listView.setPullLoadEnable(true);
							    if(showingPhotoList != null)
							    {
							    	showingPhotoList.clear();
							    }
							    for(int i = 0; i < photoList.size(); i++)
							    {
							    	showingPhotoList.add(photoList.get(i));
							    }
								// A new adapter is built over the same list and set on the view.
								adapter = new TushangAdapter(
										getActivity(), showingPhotoList);
								listView.setAdapter(adapter);
							}else{
								//网络没有数据了
								listView.setPullLoadEnable(false);
							}
							afterRefreshOrLoad();
							// The refresh time is shown on the list and also stored in preferences
							// under the refreshtime key.
							listView.setRefreshTime(new Date().toLocaleString());
							new PreferenceUtil(getActivity()).savePreferenceStr(
									getString(R.string.refreshtime), new Date().toLocaleString());
						}else{
							//加载更多
							if(photoList!=null&&photoList.size()>0){
								// Appended rows appear once the adapter is notified.
								showingPhotoList.addAll(photoList);
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							}else{
								//没有数据了
								PublicFunction.showMsg(getActivity(), "抱歉，只有这么多了");
								// An empty load-more page shows a message and stops only the
								// load-more indicator, with true rather than the false that
								// afterRefreshOrLoad passes.
								listView.stopLoadMore(true);
							}
							
						}
					}else{
						if(!MyApplication.isShowingAreaList){
							PublicFunction.showMsg(getActivity(), "网络出错...");
							// An empty response is handled as a failure: onFailure(null) steps
							// page back after a load more and stops both indicators.
							onFailure(null);
						}
					}
				}
			});
		}else{
			// Offline is handled like a failed request, but without a message.
			if(!isRefresh) page--;
			afterRefreshOrLoad();
		}
	}
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next load more request page 2.
		page = 1;
		refreshOrLoadmore(page,true);
		
		
		if(noticeList == null || noticeList.size() == 0)// 如果notice数量为0,则认为是该次刷新获取有问题，需要再次获取
		{
			getNewNotice();
		}
		// The banner is reloaded only when the delete button has hidden it and a config exists.
		if(adLayout.getVisibility()==View.GONE&&!"".equals(adConfig)&&adConfig!=null){
			new GetAdData().execute(adConfig);	
		}
		
		
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request is made; a failed request steps it back, an empty
		// page keeps it.
		page++;
		refreshOrLoadmore(page,false);
	}

	/**
	 * Stops both indicators, whichever one is active.
	 */
	private void afterRefreshOrLoad() {
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}

	private PopupWindow mPopupWindowDialog;// popop窗口
	private ImageView cancelImage;

	/**
	 * Attaches a listener to cancelImage that dismisses mPopupWindowDialog only when it exists and
	 * is showing.
	 */
	protected void clickBtn() {
		cancelImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}

			}
		});
	}

	

	/**
	 * doInBackground returns the config string unchanged; parsing and view updates happen in
	 * onPostExecute on the UI thread, and only the first AdBean's URL is displayed.
	 */
	class GetAdData extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The banner is left untouched while MyApplication.isShowingAreaList is set.
			if (response != null&&!MyApplication.isShowingAreaList) {
				List<AdBean> adUrlList = JsonUtil.getAdUrlList(response);
				if(adUrlList!=null&&adUrlList.size()>0){
					adLayout.setVisibility(View.VISIBLE);
					adImage.setImageUrl(adUrlList.get(0).getAdUrl());
				}
			}
		}
		
	}
	
	/**
	 * Posts for page 1 with up to 3 items of type name "公告" for the stored community. When offline
	 * nothing happens, and onRefresh retries while the list is null or empty.
	 */
	private void getNewNotice() {
		if (WebUtil.isConnected(getActivity())) {
			// 显示公告列表
			String url = Constant.Notice_List_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId",preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("typeName", "公告");
			map.put("currPage", "1");
			map.put("pageSize", "3");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String response) {
							if(!isAdded())//已离开界面
								return;
							if (response != null && response.length()>0) {

								// The parsed result replaces noticeList even when it is null or
								// empty; the strip is rebuilt only for a non-empty list.
								noticeList = JsonUtil.getNoticeList(response);
								if (noticeList != null && noticeList.size() > 0) {
									showNoticeList();
								}

							}
						}
					});

		}
	}
	
	/**
	 * Message 0 comes from the notice Timer and advances the strip; message 1 shows the phone
	 * popup anchored to wuyeImage at half the display height.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				showNextNotice();
				
			}else if(msg.what==1){
				DownToUpPopuView popu=new DownToUpPopuView(getActivity(), phoneList,
						null, null, new DownToUpPopuView.PopuwindowListener() {
							@Override
							public void clickItem(String phone, String title, String date) {
								
							}
						});
				popu.showWindow(wuyeImage, Device.getDisplayHeight(getActivity())/2,"1");
			}
			
			
		}
	};
	/**
	 * Fetches the community's property phones with a GET and caches them in phoneList. A non-empty
	 * result sends message 1, and an empty one shows an alert. The progress dialog opens in
	 * onStart.
	 */
	private void getAreaPhoneList() {
		if (WebUtil.isConnected(getActivity())) {
			String url = Constant.Area_Phone_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId",preUtil.getPreferenceStr(getString(R.string.areaId)));
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if(dialog!=null){
								dialog.show();
							}
						}

						@Override
						public void onSuccess(String response) {
							if(!isAdded())//已离开界面
								return;
							if (response != null && response.length()>0) {
								phoneList = JsonUtil.getPhoneList(response);
								if (phoneList != null && phoneList.size() > 0) {
									Message message=new Message();
									message.what=1;
									mHandler.sendMessage(message);
								}else{
									new AlertDialog.Builder(getActivity())
									.setTitle("提示")
									.setMessage("抱歉，该小区暂无物业服务电话信息！")
									.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									}).show();
								}
							}
						}
						
						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the progress dialog
							// closes in either case.
							dialog.cancel();
						}
					});

		}else{
			// Only this request shows a message when offline; the other requests show none.
			PublicFunction.showMsg(getActivity(), "网络不给力！");
		}
	}
}
