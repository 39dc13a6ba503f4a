/*
 * Shows a community's notices in four tabbed categories, fetched page by page from the server into
 * a pull-to-refresh list. The tab strip built in init sets showingNumber, and getDataFromServer
 * sends that tab's title as the category along with the page. A refresh replaces the contents of
 * showingNoticeList and a load-more appends to it. The adapter holds that same list, so appends
 * only need notifyDataSetChanged. Tapping a row opens the detail screen with the chosen notice and
 * tab title, then separately posts a view count for that notice.
 */
package com.renvevan.community.activity;

import android.app.Activity;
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
import com.renvevan.community.adapter.NoticeListAdapter;
import com.renvevan.community.object.NoticeBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.LoadListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 小区公告
 */
public class MoreNoticeActivity extends Activity implements View.OnClickListener,LoadListView.IXListViewListener {

	private DisplayMetrics displayMe;
	private ImageView subHeadIndicator;// 水平滚动条
	/**
	 * Index order matters: each tab's RadioButton id is its index here, and that index picks both
	 * the tab title and the typeName sent to the server.
	 */
	private String[] subHeadTitle = { "公告", "头条", "资讯", "小贴士" };
	/**
	 * Left edge the indicator was last animated to, so the next slide starts where the previous
	 * one ended.
	 */
	private int currentIndicatorLeft = 0;
	private RadioGroup subHeadContent;
	private int indicatorWidth;// 水平滚动条宽度
	private LayoutInflater mInflater;
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private PreferenceUtil preUtil;
	private LoadListView listView;
	private NoticeListAdapter adapter;

	/**
	 * Page of the last load; load-more increments it before requesting, and a failed load-more
	 * steps it back.
	 */
	private int page=1;
	/**
	 * The same instance is handed to every NoticeListAdapter, so changes to this list are what the
	 * adapter displays.
	 */
	private List<NoticeBean> showingNoticeList = new ArrayList<NoticeBean>();
	/**
	 * Index of the selected tab; it must be set before a request because the request reads it for
	 * typeName.
	 */
	private int showingNumber=0;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	/**
	 * True only after a tab tap, so the full-screen loading layout appears for tab switches but
	 * not for pull gestures.
	 */
	private boolean isClickTop=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_morenotice_view);
		init();
	}

	private void init(){
		preUtil=new PreferenceUtil(this);
		subHeadIndicator=(ImageView) findViewById(R.id.subHead_indicator);
        //获取屏幕信息
		displayMe = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMe);
		mInflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subHeadContent=(RadioGroup) findViewById(R.id.subHead_content);
		initSubHeadData();
        initRadioGroupListener();
        topTextView=(TextView) findViewById(R.id.topTextView);
        topTextView.setText("小区公告");
        topLeftImage=(ImageView) findViewById(R.id.topLeftImage);
        topLeftImage.setVisibility(View.VISIBLE);
        topLeftImage.setOnClickListener(this);
        lodingLayout=(LinearLayout) findViewById(R.id.lodingLayout);
        networkLayout=(LinearLayout) findViewById(R.id.networkLayout);
        noRecordImage=(ImageView) findViewById(R.id.networkImage);
        noRecordText=(TextView) findViewById(R.id.networkText);
        
        listView=(LoadListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position 0 is the list header
				if(position>=1&&showingNoticeList.size()>=position){
					Intent i=new Intent(MoreNoticeActivity.this,MoreNoticeDetailActivity.class);
					i.putExtra("noticeBean", (Serializable)showingNoticeList.get(position-1));
					i.putExtra("topName", subHeadTitle[showingNumber]);
					startActivity(i);
					// Runs after startActivity and does not wait for its server call, which fires
					// only when connected.
					addLookNum(showingNoticeList.get(position-1).getNoticeId());
				}
			}
		});
        // First load of the default tab, tab 0, which initSubHeadData checked.
        getDataFromServer(1,true);
	}
	
	/**
	 * The page argument, not the field, goes into the request. isRefresh true replaces the list
	 * and false appends to it. When offline, the network layout is shown and the list's indicators stop.
	 */
	private void getDataFromServer(int page,final boolean isRefresh){
		if(WebUtil.isConnected(this)){
			String url = Constant.Notice_List_Url;		
	        HashMap<String, String> map = new HashMap<String, String>();
	        // The community id comes from stored preferences under the areaId key, so the list is
	        // scoped to the saved community.
	        map.put("communityId" ,preUtil.getPreferenceStr(getString(R.string.areaId)));
	        map.put("typeName" ,subHeadTitle[showingNumber]);
	        map.put("currPage", page+"");
	        // Ten notices per page; currPage picks which slice of ten is returned.
	        map.put("pageSize", "10");
	        final RequestParams params = new RequestParams(map);
	        CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){
		       public void onStart() {
		           if(isClickTop){
		        	   lodingLayout.setVisibility(View.VISIBLE);
		        	   networkLayout.setVisibility(View.GONE);
		           }
		        }

				public void onSuccess(String response) {
					 if ((response!=null)&&(response.length()>0)) {
						 // Both layouts are hidden before the branches below, so only the
						 // empty-refresh branch brings the network layout back, reused as the
						 // no-record message.
						 List<NoticeBean> beanList=JsonUtil.getNoticeList(response);
						 lodingLayout.setVisibility(View.GONE);
						 networkLayout.setVisibility(View.GONE);
						 if(isRefresh){
							 // A non-empty refresh replaces the list contents and builds a fresh
							 // adapter. An empty refresh empties the list and shows the no-record layout.
							 if((beanList!=null)&&(beanList.size()>0)){
								 if(showingNoticeList!=null) showingNoticeList.clear();
								 for(int i=0;i<beanList.size();i++){
									showingNoticeList.add(beanList.get(i)); 
								 }
								 // The adapter is rebuilt on every non-empty refresh; it still
								 // wraps the same list object.
								 adapter=new NoticeListAdapter(MoreNoticeActivity.this,showingNoticeList);
								 listView.setAdapter(adapter);
							 }else{
								showingNoticeList.clear(); //该类没有消息，不再显示上一类的
								if(adapter!=null) adapter.notifyDataSetChanged();
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("抱歉，该列表暂无消息！");
							 }
							 afterRefreshOrLoad();
							 // The time is shown on the list and also saved under the refreshtime
							 // preference key.
							 listView.setRefreshTime(new Date().toLocaleString());
							 new PreferenceUtil(MoreNoticeActivity.this).savePreferenceStr(MoreNoticeActivity.this.getString(R.string.refreshtime), new Date().toLocaleString());
						 }else{
							 if((beanList!=null)&&(beanList.size()>0)){
								 for(int i=0;i<beanList.size();i++){
								     showingNoticeList.add(beanList.get(i)); 
								 }
								 // Appending to the shared list and notifying is enough here; no
								 // new adapter is made.
								 adapter.notifyDataSetChanged();
								 afterRefreshOrLoad();
							 }else{
								 PublicFunction.showMsg(MoreNoticeActivity.this, "抱歉，只有这么多了");
								 // Passes true, unlike afterRefreshOrLoad, which passes false; the
								 // list's handling of that flag is its own. An empty load-more
								 // leaves the page counter advanced.
								 listView.stopLoadMore(true);
							 }
						 }
					 }else{
						 PublicFunction.showMsg(MoreNoticeActivity.this, "糟糕，暂时取不到数据，请稍候重试！");
						 // An empty body is handled as a failure, so it also rolls back the page
						 // of a failed load-more.
						 onFailure(null);
					 }
				}
				public void onFinish() {}
				public void onFailure(Throwable arg0) {
					networkLayout.setVisibility(View.VISIBLE);
					lodingLayout.setVisibility(View.GONE);
					// Example: a load-more of page 3 fails, page drops back to 2, and the next
					// onLoadMore requests page 3 again.
					if(!isRefresh) MoreNoticeActivity.this.page--; //加载失败，页码退回
					afterRefreshOrLoad();
				}
			});
		}else{
			 // Offline gets the same handling as onFailure, minus the request; the failing page is
			 // undone on the field directly.
			 networkLayout.setVisibility(View.VISIBLE);
			 lodingLayout.setVisibility(View.GONE);
			 if(!isRefresh) this.page--;
			 afterRefreshOrLoad();
		}
	}
	
	private void initSubHeadData(){
		// Each tab gets an equal share of the screen; at 1080 px wide with four titles, each tab
		// and the indicator are 270 px.
		indicatorWidth=displayMe.widthPixels/subHeadTitle.length;
		ViewGroup.LayoutParams cursor_Params=subHeadIndicator.getLayoutParams();
		cursor_Params.width=indicatorWidth;
		subHeadIndicator.setLayoutParams(cursor_Params);
		subHeadIndicator.setBackgroundResource(R.color.yellow_text_color);
		
		subHeadContent.removeAllViews();
        for (int i = 0; i < subHeadTitle.length; i++) {
            RadioButton  rb = (RadioButton) mInflater.inflate(R.layout.radiogroup_item, null);
            if(i==0){
            	rb.setChecked(true);
            	rb.setTextColor(getResources().getColor(R.color.yellow_text_color));
            }
            // Ids equal to child indexes let the checked-change listener use checkedId with
            // getChildAt.
            rb.setId(i);
            rb.setText(subHeadTitle[i]);
            rb.setSingleLine(true);
            rb.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            subHeadContent.addView(rb);
        }
	}
	
	private void initRadioGroupListener(){
		subHeadContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Skips any checkedId that is not a child index, so only the tabs built above
				// trigger a switch.
				if(subHeadContent.getChildAt(checkedId)!=null){
					isClickTop=true;
					showingNumber=checkedId;
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, 
							 ((RadioButton)subHeadContent.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					// fillAfter keeps the indicator at the end position; without it, it would jump
					// back to its layout position.
					animation.setFillAfter(true);
					// 执行位移动画
					subHeadIndicator.startAnimation(animation);
					// Stored after the animation starts, so the next tab change slides from this
					// tab's left edge.
					currentIndicatorLeft = ((RadioButton)subHeadContent.getChildAt(checkedId)).getLeft();
					// Each branch colors the selected tab yellow and the other three gray; only
					// tab 0 prefixes its title in the top bar.
					if(showingNumber==0){
						topTextView.setText("小区"+subHeadTitle[0]);
						RadioButton rb0=(RadioButton) subHeadContent.getChildAt(0);
						rb0.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.yellow_text_color));
						RadioButton rb1=(RadioButton) subHeadContent.getChildAt(1);
						rb1.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb2=(RadioButton) subHeadContent.getChildAt(2);
						rb2.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb3=(RadioButton) subHeadContent.getChildAt(3);
						rb3.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
					}else if(showingNumber==1){
						topTextView.setText(subHeadTitle[1]);
						RadioButton rb0=(RadioButton) subHeadContent.getChildAt(0);
						rb0.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb1=(RadioButton) subHeadContent.getChildAt(1);
						rb1.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.yellow_text_color));
						RadioButton rb2=(RadioButton) subHeadContent.getChildAt(2);
						rb2.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb3=(RadioButton) subHeadContent.getChildAt(3);
						rb3.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
					}else if(showingNumber==2){
						topTextView.setText(subHeadTitle[2]);
						RadioButton rb0=(RadioButton) subHeadContent.getChildAt(0);
						rb0.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb1=(RadioButton) subHeadContent.getChildAt(1);
						rb1.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb2=(RadioButton) subHeadContent.getChildAt(2);
						rb2.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.yellow_text_color));
						RadioButton rb3=(RadioButton) subHeadContent.getChildAt(3);
						rb3.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
					}else if(showingNumber==3){
						topTextView.setText(subHeadTitle[3]);
						RadioButton rb0=(RadioButton) subHeadContent.getChildAt(0);
						rb0.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb1=(RadioButton) subHeadContent.getChildAt(1);
						rb1.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb2=(RadioButton) subHeadContent.getChildAt(2);
						rb2.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.gray_text_color));
						RadioButton rb3=(RadioButton) subHeadContent.getChildAt(3);
						rb3.setTextColor(MoreNoticeActivity.this.getResources().getColor(R.color.yellow_text_color));
					}
					// Switching tabs restarts at page 1 with a refresh, so the new category
					// replaces the old list.
					page=1;
					getDataFromServer(page,true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topLeftImage:
			// Returns RESULT_OK with the intent this screen was started with.
			setResult(RESULT_OK,getIntent());
			finish();
			break;
		}
		
	}
	
	@Override
	public void onRefresh() {
		// Pull gestures use the list's own indicator, so the loading layout is not shown.
		isClickTop=false;
		page=1;
		getDataFromServer(page,true);
	}

	@Override
	public void onLoadMore() {
		isClickTop=false;
		// Incremented before the request; getDataFromServer undoes it if the load fails or the
		// device is offline.
		page++;
		getDataFromServer(page,false);
	}

	private void afterRefreshOrLoad(){
		// Called after every refresh or load outcome so the list's indicators stop.
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	
	private void addLookNum(String noticeId){
		if(WebUtil.isConnected(MoreNoticeActivity.this)){
			String url = Constant.Notice_LookNum_Url;		  
	        HashMap<String, String> map = new HashMap<String, String>();
	        // Sends an empty userId when no user is stored in the application.
	        map.put("userId",MyApplication.getUserBean()!=null?MyApplication.getUserBean().getUserId():"");
	        map.put("noticeId", noticeId);
	        final RequestParams params = new RequestParams(map);
	        CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){
		       public void onStart() {}

				// The response is ignored; the count is posted without updating the screen.
				public void onSuccess(String response) {}
			});
		}
	}
	
	
}
