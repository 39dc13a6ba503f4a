/*
 * Shows the signed-in user's followed shops as a paged list that reloads on pull-down and appends
 * on load-more. init wires the views and list callbacks, then fetches page 1. onRefresh resets
 * page to 1 and onLoadMore increments it, and both go through refreshOrLoadmore, which asks for 10
 * shops per page and either replaces or extends showingShopList. The adapter is built on that same
 * list object, so appended shops show up after notifyDataSetChanged. Tapping a row opens the shop
 * detail screen with that shop's id and distance.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.SurroundLifeListAdapter;
import com.renvevan.community.object.ShopsBean;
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

import org.twentyfirstsq.sdk.network.WebUtil;

public class SurroundLifeMyActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener{
	
	private TextView topTextView;//标题
	private ImageView topLeftImage;
	private LinearLayout lodingLayout, networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	private LoadListView listView;//列表
	
	/**
	 * One list instance is shared with the adapter; a refresh clears and refills it instead of
	 * replacing it, so the adapter always reads the current contents.
	 */
	private List<ShopsBean> showingShopList = new ArrayList<ShopsBean>();//显示的列表
	private SurroundLifeListAdapter adapter;
	
	/**
	 * A 1-based page number: onRefresh sets it back to 1 and onLoadMore increments it before each
	 * request.
	 */
	private int page = 1;//页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surroundlife_view);
		init();
	}

	private void init() {
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("我关注的商家");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		listView = (LoadListView) findViewById(R.id.listView);
		// Turns on the load-more footer so that onLoadMore is called.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position 0 is the list header
				if(position > 0 && showingShopList.size() >= position){
					// List position n shows showingShopList element n-1, so position 1 opens the
					// first shop; the guard skips the header and any position past the end of the
					// list.
					Intent intent = new Intent(SurroundLifeMyActivity.this, SurroundLifeDetailActivity.class);
					intent.putExtra("shopId", showingShopList.get(position-1).getShopId());
					intent.putExtra("shopDistance", showingShopList.get(position-1).getShopDistance());
					startActivity(intent);
				}
				
			}
		});
		
		// The first load is a refresh of page 1, which matches the initial value of page.
		refreshOrLoadmore(1, true);
	}
	
	/**
	 * number is sent as currPage and isRefresh chooses replace or append; with no connection no
	 * request is made and the network layout is shown instead.
	 */
	private void refreshOrLoadmore(int number, final boolean isRefresh){
		if(WebUtil.isConnected(this)){
			Map<String, String> map = new HashMap<String, String>();
			String url = Constant.User_Attention_Url;
			// MyApplication.getUserBean() must be non-null here because its user id is read
			// directly.
			map.put("userId", MyApplication.getUserBean().getUserId());
			map.put("currPage", number+"");
			map.put("pageSize", "10");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(String datas) {
					// A null or empty body changes nothing, not even the loading layout.
					if (datas!=null && datas.length()>0) {
						lodingLayout.setVisibility(View.GONE);
						List<ShopsBean> shopList = JsonUtil.getShopsList(datas);
				    	// On refresh, a non-empty result replaces the list and installs a new
				    	// adapter; an empty result shows the no-record image and message instead.
				    	if(isRefresh){
							if(shopList!=null && shopList.size()>0){
								if(showingShopList != null){
									showingShopList.clear();
								}
								for(int i=0; i<shopList.size(); i++){
									showingShopList.add(shopList.get(i));
								}
								adapter = new SurroundLifeListAdapter(SurroundLifeMyActivity.this,showingShopList);
								listView.setAdapter(adapter);
							}else {
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("您还没有收藏商家哦！");
							}
							// Refresh always stops both indicators and records the current time on
							// the list header and in preferences under the refreshtime key.
							afterRefreshOrLoad();
							listView.setRefreshTime(new Date().toLocaleString());
							//保存时间
							new PreferenceUtil(SurroundLifeMyActivity.this).savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						}else {
							// On load-more, a non-empty page is appended and the adapter notified;
							// an empty page shows a message and passes true to stopLoadMore, where
							// afterRefreshOrLoad passes false.
							if(shopList!=null && shopList.size()>0){
								for(int i=0; i<shopList.size(); i++){
									showingShopList.add(shopList.get(i));
								}
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							}else {
								PublicFunction.showMsg(SurroundLifeMyActivity.this, "抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}
						}
					}
				}
			});
		}else {
			// Offline: hide the spinner and show the network layout.
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.topLeftImage:
				// Back returns RESULT_OK with the launching intent before closing.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		refreshOrLoadmore(page, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		refreshOrLoadmore(page, false);
	}
	
	/**
	 * Ends both the pull-refresh and the load-more indicators.
	 */
	private void afterRefreshOrLoad() {
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	
}
