/*
 * Lists services page by page for the city id saved in preferences and opens a detail screen for
 * the tapped row. `init` wires the header, status layouts and list, then immediately fetches page
 * 1 as a refresh; later pulls go through `onRefresh` and `onLoadMore` into `refreshOrLoadmore`.
 * `showingGoodsList` is the shared state. A refresh with results replaces its contents and builds
 * a new adapter, a load-more with results appends to it and notifies that adapter, and the click
 * handler indexes into it. A failed or offline load-more rolls `page` back, so the next pull asks
 * for the same page again.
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
import com.renvevan.community.adapter.AreaShopListAdapter;
import com.renvevan.community.object.GoodsBean;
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

public class BeenhiveServiceActivity extends Activity implements View.OnClickListener,LoadListView.IXListViewListener{
	
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private LoadListView listView;
	private AreaShopListAdapter adapter;
	
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	
	
	/**
	 * Every row currently shown, in response order; list position p maps to index p-1.
	 */
	private List<GoodsBean> showingGoodsList = new ArrayList<GoodsBean>();
	/**
	 * Number of the last page requested: reset to 1 by refresh, raised by `onLoadMore`.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.areagoods_view);
		init();
	}

	private void init() {

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("蜂巢服务");

		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);

		listView = (LoadListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// list positions are offset by one against the data list
				if (position >= 1 && showingGoodsList.size() >= position) {
					Intent intent = new Intent(BeenhiveServiceActivity.this,BeenhiveServiceDetailActivity.class);
					// The detail screen receives the goods id under the "serviceId" extra key.
					intent.putExtra("serviceId", showingGoodsList.get(position - 1).getGoodsId());
					BeenhiveServiceActivity.this.startActivity(intent);
				}
			}
		});
		
		
		// The first load runs as a refresh of page 1, matching the field default, so the first
		// load-more requests page 2.
		refreshOrLoadmore(1, true);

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
			String url = Constant.BeenService_List_Url;
			PreferenceUtil preferenceUtil= new PreferenceUtil(this);
			String cityId = preferenceUtil.getPreferenceStr(this
					.getString(R.string.cityId));
			
			paramsMap.put("city_id", cityId);
			paramsMap.put("page", page+"");
			paramsMap.put("size", "10");
			
			
			
			RequestParams params = new RequestParams(paramsMap);
			CommunityHttpClient.get(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable arg0) {
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.VISIBLE);
							// A failed load-more undoes the increment, e.g. page 3 falls back to
							// 2, so the next pull requests 3 again; a refresh leaves `page` at 1.
							if (!isRefresh) BeenhiveServiceActivity.this.page--;
							afterRefreshOrLoad();

						}

						@Override
						public void onSuccess(String arg0) {

							// A null or empty body leaves every view as it is, including the
							// list's loading states.
							if (arg0 != null && arg0.length() > 0) {
								lodingLayout.setVisibility(View.GONE);
								List<GoodsBean> goodsList = JsonUtil.getBeenServiceList(arg0);

								if (isRefresh) {

									if (goodsList != null && goodsList.size() > 0) {
										
										if (showingGoodsList != null) {
											// Clearing before copying makes a refresh replace the
											// rows instead of adding to them.
											showingGoodsList.clear();
										}

										for (int i = 0; i < goodsList.size(); i++) {

											showingGoodsList.add(goodsList.get(i));
										}

										// Each non-empty refresh makes a fresh adapter over the
										// same list; load-more later calls `notifyDataSetChanged`
										// on this instance.
										adapter = new AreaShopListAdapter(
												BeenhiveServiceActivity.this, showingGoodsList , "2");
										listView.setAdapter(adapter);
									}else{
										// An empty refresh reuses the network layout as a
										// no-record notice, and the old rows remain because
										// clearing happens only in the non-empty branch.
										networkLayout.setVisibility(View.VISIBLE);
										noRecordImage.setBackgroundResource(R.drawable.wujilu);
										noRecordText.setText("抱歉，暂无蜂巢服务！");
									}
									afterRefreshOrLoad();
									// The refresh time is shown in the list header and also saved
									// in preferences under the `refreshtime` key, both taken from
									// `Date.toLocaleString`.
									listView.setRefreshTime(new Date().toLocaleString());
									new PreferenceUtil(BeenhiveServiceActivity.this).savePreferenceStr(BeenhiveServiceActivity.this.getString(R.string.refreshtime), new Date().toLocaleString());

								}else{
									if (goodsList != null && goodsList.size() > 0) {
										
										for (int i = 0; i < goodsList.size(); i++) {
											showingGoodsList.add(goodsList.get(i));
										}
										
										// Notifying the existing adapter shows the appended rows
										// without replacing it.
										adapter.notifyDataSetChanged();
										afterRefreshOrLoad();
									}else{
										// An empty load-more shows a message and calls
										// `stopLoadMore(true)`; `page` keeps its raised value
										// here, so the next pull asks for the page after it.
										PublicFunction.showMsg(BeenhiveServiceActivity.this, "抱歉，只有这么多了");
										listView.stopLoadMore(true);
									}
								}
							}

						}
					});
		} else {
			
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			// Offline, a load-more also rolls `page` back, and both list states are reset even
			// though no request was sent.
			if (!isRefresh) this.page--;
			afterRefreshOrLoad();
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
		// A refresh restarts from page 1 and replaces the shown rows.
		page = 1;
		refreshOrLoadmore(page, true);
	}

	@Override
	public void onLoadMore() {
		// Raises `page` before the call; failure paths lower it again.
		page = page + 1;
		refreshOrLoadmore(page,false);
	}
	
	private void afterRefreshOrLoad(){
		// Ends the header refresh and resets the footer, passing `false` to `stopLoadMore`, unlike
		// the `true` passed for an empty load-more.
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	

}
