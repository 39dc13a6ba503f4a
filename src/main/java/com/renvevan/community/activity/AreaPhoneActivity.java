/*
 * Shows a paged, pull-to-refresh list of phone entries from the server, which can be filtered by a
 * type picked in a popup. init builds the views, then starts the first-page request and the
 * type-list request independently. getDataFromServer is the single fetch path, and its isRefresh
 * flag decides whether a page replaces phoneList or is appended to it. The fields page, typeId and
 * whichShowing are shared state: onRefresh and a type choice reset page to 1, onLoadMore
 * increments it, and the failure paths roll it back. afterRefreshOrLoad ends the list's refresh
 * and load-more indicators after each outcome.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.PhoneListAdapter2;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.popuwindow.ChoosePopuView;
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

/**
 * 便民电话
 */
public class AreaPhoneActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener {
	private ImageView topLeftImage, upAndDownImage, noRecordImage;
	private RelativeLayout topLayout;
	private TextView topTextView, noRecordText;
	private LoadListView listView;
	private LinearLayout lodingLayout, networkLayout;
	private ChoosePopuView popuView;
	/**
	 * Half of the display height, handed to the type popup in onClick.
	 */
	private int height;
	/**
	 * Stays empty until getPhoneType succeeds; onClick checks its size to choose between opening
	 * the popup and retrying the fetch.
	 */
	private List<EasyPhoneBean> phoneTypeList = new ArrayList<EasyPhoneBean>();
	private List<EasyPhoneBean> phoneList = new ArrayList<EasyPhoneBean>();
	private PhoneListAdapter2 adapter;
	/**
	 * Popup index of the current type, passed back to the popup so it opens on the current
	 * selection.
	 */
	private int whichShowing = 0;
	/**
	 * While null, requests carry no typeId parameter.
	 */
	private String typeId = null;
	private int page = 1;
	private PreferenceUtil preUtil;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areaphone_view);
		init();
	}

	private void init() {
		preUtil = new PreferenceUtil(this);
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		height = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("类别");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		upAndDownImage = (ImageView) findViewById(R.id.upAndDownImage);
		upAndDownImage.setBackgroundResource(R.drawable.leibie_selected);
		upAndDownImage.setOnClickListener(this);
		upAndDownImage.setVisibility(View.VISIBLE);
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		listView = (LoadListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		// Both requests run in parallel, so the list can appear before the types have loaded.
		getDataFromServer(1, true);
		getPhoneType();
	}

	// 获取便民电话类别
	public void getPhoneType() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Phone_Type_Url;
			CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != null && response.length() > 0) {
						phoneTypeList = JsonUtil.getPhoneTypeList(response);
						// The "全部" entry goes in at index 0, so popup positions map straight onto
						// phoneTypeList indexes.
						phoneTypeList.add(0, new EasyPhoneBean("全部"));
					}
				}
			});
		}
	}

	/**
	 * 根据电话类型获取电话列表
	 */
	private void getDataFromServer(int number, final boolean isRefresh) {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Person_Phone_Url;
			Map<String, String> params = new HashMap<String, String>();
			if (typeId != null) {
				params.put("typeId", typeId);
			}
			params.put("currPage", number + "");
			// Pages hold 10 rows; currPage counts from 1.
			params.put("pageSize", "10");
			RequestParams par = new RequestParams(params);
			CommunityHttpClient.get(url, par, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					networkLayout.setVisibility(View.GONE);
					if (dialog != null)
						dialog.show();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Only load-more raises page before calling, so only it is rolled back. For
					// example, page 3 fails, page returns to 2, and the next onLoadMore asks for 3
					// again.
					if (!isRefresh)
						page--; // 加载失败，页码退回
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
				}

				@Override
				public void onSuccess(String response) {
					if (response == null || response.length() == 0)
						onFailure(null, response);
					if (response != null && response.length() > 0) {
						List<EasyPhoneBean> list = JsonUtil.getPhoneList(response);
						if (isRefresh) {
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.GONE);
							if (list != null && list.size() > 0) {
								if (phoneList != null)
									phoneList.clear();
								for (int i = 0; i < list.size(); i++) {
									phoneList.add(list.get(i));
								}
								// A refresh always builds a new adapter over the same phoneList
								// instance that later appends rely on.
								adapter = new PhoneListAdapter2(AreaPhoneActivity.this, phoneList);
								listView.setAdapter(adapter);
							} else {
								// Cleared so that an empty category does not keep showing the
								// previous category's rows.
								phoneList.clear(); // 该类别没有电话，不再显示上一类别的
								if (adapter != null)
									adapter.notifyDataSetChanged();
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("暂无数据");
							}
							afterRefreshOrLoad();
							listView.setRefreshTime(new Date().toLocaleString());
							// The same timestamp is shown on the list and stored under the
							// refreshtime preference key.
							preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						} else {
							if (list != null && list.size() > 0) {
								// Appends go into the list the adapter already holds, so
								// notifyDataSetChanged is enough to show them.
								for (int i = 0; i < list.size(); i++) {
									phoneList.add(list.get(i));
								}
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else {
								PublicFunction.showMsg(AreaPhoneActivity.this, "抱歉，只有这么多了");
								// An empty later page stops load-more with true, unlike the false
								// used by afterRefreshOrLoad, and page is not decremented here.
								listView.stopLoadMore(true);
							}
						}
					}
				}

				@Override
				public void onFinish() {
					dialog.cancel();
				};
			});
		} else {
			// The offline branch mirrors onFailure and also shows the network notice layout.
			if (!isRefresh)
				page--;
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			afterRefreshOrLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage: {
			setResult(RESULT_OK, getIntent());
			finish();
		}
			break;
		case R.id.upAndDownImage: {
			// If the types have not arrived yet, a tap only retries getPhoneType, so the user has
			// to tap again to open the popup.
			if (phoneTypeList.size() > 0) {
				popuView = new ChoosePopuView(AreaPhoneActivity.this, PublicFunction.getNameList10(phoneTypeList),
						new ChoosePopuView.PopuwindowListener() {
							@Override
							public void clickItem(int itemPosition) {
								// A choice stores its index, title and typeId, then restarts at
								// page 1 as a refresh.
								whichShowing = itemPosition;
								topTextView.setText(phoneTypeList.get(itemPosition).getPhoneTypeName());
								typeId = phoneTypeList.get(itemPosition).getPhoneTypeId();
								page = 1;
								getDataFromServer(page, true);
							}
						});
				// The popup is anchored to the top bar and limited to half the screen height.
				popuView.showChooseCardWindow(topLayout, height, whichShowing, "1");
			} else {
				getPhoneType();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDataFromServer(page, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		getDataFromServer(page, false);
	}

	private void afterRefreshOrLoad() {
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
}
