/*
 * Shows a paged list of goods for the community whose id is stored in preferences, requesting
 * eight items per page. A pull-to-refresh resets the shared page counter to 1 and replaces the
 * list. A load-more increments the counter and appends to the list. When a load-more fails or the
 * device is offline, the counter is stepped back so the next attempt asks for the same page again.
 * Tapping a row opens the detail screen with the chosen GoodsBean.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 社区商品列表
 * 
 */
public class AreaGoodsActivity extends Activity implements View.OnClickListener,
		LoadListView.IXListViewListener {

	private TextView topTextView;
	private ImageView topLeftImage;
	private LoadListView listView;
	private AreaShopListAdapter adapter;
	/**
	 * Backing list shared with the adapter. Refresh clears and refills it in place, load-more
	 * appends to it, and item clicks index into it.
	 */
	private List<GoodsBean> showingGoodsList = new ArrayList<GoodsBean>();
	// 网路错误提示界面
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	// 页数
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areagoods_view);
		init();
	}

	private void init() {
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("社区商店");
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
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// List positions are offset by one, so position 0 is ignored and position n maps
				// to index n-1. For example, with 8 items, positions 1 to 8 open a detail screen.
				if (position > 0 && showingGoodsList.size() >= position) {

					Intent intent = new Intent(AreaGoodsActivity.this,
							AreaGoodsDetailActivity.class);
					intent.putExtra("goods", (Serializable) showingGoodsList.get(position - 1));
					startActivity(intent);
				}
			}
		});
		// The first load is a refresh of page 1, which matches the initial value of page.
		refreshOrLoadmore(1, true);
	}

	/**
	 * 第一 参数,传入页数
	 */
	private void refreshOrLoadmore(int number, final boolean isRefresh) {
		if (WebUtil.isConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// 请求的完整url
			String url = Constant.Goods_List_Url;
			map.put("communityId", new PreferenceUtil(this)
					.getPreferenceStr(getString(R.string.areaId)));
			map.put("currPage", String.valueOf(number));
			// The page size is fixed at 8, so currPage 3 covers items 17 to 24.
			map.put("pageSize", String.valueOf(8));
			// 请求参数
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable arg0) {
					lodingLayout.setVisibility(View.GONE);
					networkLayout.setVisibility(View.VISIBLE);
					// onLoadMore has already incremented page before this request. Decrementing
					// here undoes that, so if page 2 fails, the counter returns to 1 and the next
					// load-more asks for page 2 again.
					if (!isRefresh) page--;
					afterRefreshOrLoad();
				}

				@Override
				public void onSuccess(String responseBody) {
					// 响应，获取json数据并解析
					if (responseBody != null && responseBody.length() > 0) {
						// 关闭进度条
						lodingLayout.setVisibility(View.GONE);
						List<GoodsBean> goodsList = JsonUtil
								.getGoodsList(responseBody);
						if (isRefresh) {// 刷新
							if (goodsList != null && goodsList.size() > 0) {
								if (showingGoodsList != null) {
									showingGoodsList.clear();
								}
								for (int i = 0; i < goodsList.size(); i++) {
									showingGoodsList.add(goodsList.get(i));
								}
								// A new adapter is built on each non-empty refresh. The load-more
								// branch depends on this adapter existing before it calls
								// notifyDataSetChanged.
								adapter = new AreaShopListAdapter(
										AreaGoodsActivity.this,
										showingGoodsList, "1");
								listView.setAdapter(adapter);
							} else {
								// An empty first page leaves any rows already shown in place and
								// shows the no-record image and message over them.
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage
										.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("抱歉，该小区暂无商品出售！");
							}
							afterRefreshOrLoad();
							listView.setRefreshTime(new Date().toLocaleString());
							// 保存刷新时间
							new PreferenceUtil(AreaGoodsActivity.this)
									.savePreferenceStr(
											getString(R.string.refreshtime),
											new Date().toLocaleString());
						} else {// 加载更多
							if (goodsList != null && goodsList.size() > 0) {
								for (int i = 0; i < goodsList.size(); i++) {
									showingGoodsList.add(goodsList.get(i));
								}
								// Appends in place. The adapter holds the same list instance, so a
								// notify is enough to show the new rows.
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else {
								PublicFunction.showMsg(AreaGoodsActivity.this,
										"抱歉，只有这么多了");
								// On an empty page, only load-more is stopped, with true. The
								// refresh indicator is left alone, and page keeps its incremented
								// value.
								listView.stopLoadMore(true);
							}
						}
					}
				}
			});
		} else {
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			if (!isRefresh) page--;
			afterRefreshOrLoad();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topLeftImage:// 返回
			// Hands the launching intent back as the result before closing.
			this.setResult(RESULT_OK, getIntent());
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
	 * Stops both indicators, because each caller can be reached from either the refresh or the
	 * load-more gesture.
	 */
	private void afterRefreshOrLoad() {
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}

}
