/*
 * Shows an order management list in a pull-to-refresh, load-more `LoadListView`, backed by
 * `orderList` through `OrderManageListAdapter`. `init` fills the list with five `OrderBean`
 * entries built in code and attaches the adapter once. Pull gestures reach `onRefresh` or
 * `onLoadMore`, which set the shared `page` counter and call `refreshOrLoadmore`. That method
 * checks connectivity, sends a paged GET for the stored community id and, on failure or no
 * network, swaps the loading layout for the network layout. The back image returns the launching
 * intent with `RESULT_OK`.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.OrderManageListAdapter;
import com.renvevan.community.object.OrderBean;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.view.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

public class BeenOrderManageActivity extends Activity implements View.OnClickListener,LoadListView.IXListViewListener{
	
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private LoadListView listView;
	private OrderManageListAdapter adapter;
	/**
	 * Rows handed to the adapter, kept in the order they were added.
	 */
	private List<OrderBean> orderList = new ArrayList<OrderBean>();
	
	/**
	 * Page to request next: `onRefresh` resets it to 1, and `onLoadMore` raises it before the
	 * call, so the first load-more asks for page 2.
	 */
	private int page = 1;
	
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beenordermanage_view);
		init();
	}

	private void init() {

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("订单管理");

		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);

		listView = (LoadListView) findViewById(R.id.listView);
		// Turns on pull-up loading so that the listener set on the next line receives `onLoadMore`
		// as well as `onRefresh`.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The body is empty, so tapping a row has no effect.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
			}
		});
		
		//测试
		
		OrderBean orderBean1 = new OrderBean("土豪金Iphone8的价格", "6666" , "2");
		orderList.add(orderBean1);
		OrderBean orderBean2 = new OrderBean("土豪金Iphone8的价格但萨嘎稳定", "333" , "1");
		orderList.add(orderBean2);
		OrderBean orderBean4 = new OrderBean("啊是的个暗示额外让我去额外他惹我认为任务为穷人啊而为特如果的方式", "33" , "4");
		orderList.add(orderBean4);
		OrderBean orderBean5 = new OrderBean("额哇哥特哇", "43" , "3");
		orderList.add(orderBean5);
		OrderBean orderBean3 = new OrderBean("土豪金Iphone6", "7777" , "5");
		orderList.add(orderBean3);
		// The adapter is created once, after all five entries are in the list.
		adapter = new OrderManageListAdapter(this, orderList);
		listView.setAdapter(adapter);

	}

	/**
	 * @describe 区域下的所有商品
	 * @param page
	 * @param isRefresh
	 */
	private void refreshOrLoadmore(int page, final boolean isRefresh) {
		
		// 连网搜索
		if (WebUtil.isConnected(this)) {

			Map<String, String> paramsMap = new HashMap<String, String>();
			String url = "http://manager.community.example/remoteCompanyController.do?" +
			        "getCommunityShopGoodsList";
			
			PreferenceUtil preferenceUtil= new PreferenceUtil(this);
			// The preference key is the text of the `areaId` string resource, not the resource id
			// itself.
			String communityId = preferenceUtil.getPreferenceStr(this
					.getString(R.string.areaId));
			
			paramsMap.put("communityId", communityId);
			// Concatenating with an empty string turns the int into query text, e.g. 2 becomes
			// "2".
			paramsMap.put("currPage", page+"");
			paramsMap.put("pageSize", "8");
			
			
			// Each map entry becomes one query parameter of the GET.
			RequestParams params = new RequestParams(paramsMap);
			CommunityHttpClient.get(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable arg0) {
							// A failed request hides the loading layout and shows the network
							// layout in its place.
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.VISIBLE);

						}

						@Override
						public void onSuccess(String arg0) {

						}
					});
		} else {
			
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			setResult(RESULT_OK,getIntent());

			finish();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 with `isRefresh` true.
		page = 1;
		refreshOrLoadmore(page, true);
	}

	@Override
	public void onLoadMore() {
		// Increments before requesting, so after the initial data a pull-up asks for page 2.
		page = page + 1;
		refreshOrLoadmore(page,false);
	}
	
	/**
	 * Resets both the header refresh state and the footer load-more state of the list.
	 */
	private void afterRefreshOrLoad(){
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	

}
