/*
 * Shows a paged list of shops for the community id stored in preferences, optionally filtered by a
 * shop type picked from a popup. Pull-to-refresh and load-more callbacks from the list view set
 * the shared page counter and call refreshOrLoadmore, which fetches ten shops per page and either
 * replaces or extends showingShopList, the list the adapter wraps. The type button fetches the
 * type list while it is empty, prepends an all-types entry and posts message 1 so the handler
 * builds the popup. Choosing an entry stores its code in typeStr and reloads from page 1.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.SurroundLifeListAdapter;
import com.renvevan.community.object.ShopTypeBean;
import com.renvevan.community.object.ShopsBean;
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
 * 周边生活商家列表
 */
@SuppressLint("HandlerLeak")
public class SurroundLifeActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener{
	private RelativeLayout topLayout;
	private TextView topTextView;
	private ImageView topLeftImage;
	private ImageView topRightImage;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	/**
	 * 1-based page last requested: onRefresh resets it to 1, onLoadMore increments it before
	 * requesting, and a failed or offline load-more decrements it so the next attempt asks for the
	 * same page again.
	 */
	private int page = 1;
	private LoadListView listView;
	/**
	 * Shared with the adapter and changed in place on load-more, so notifyDataSetChanged picks up
	 * the appended rows.
	 */
	private List<ShopsBean> showingShopList = new ArrayList<ShopsBean>();
	private SurroundLifeListAdapter adapter;
	
	private ImageView upAndDownImage;
	/**
	 * Half the display height, handed to the popup; for example a 1920-pixel-high display gives
	 * 960.
	 */
	private int height;
	/**
	 * Shop type code sent as shopType; while empty, no shopType parameter is sent.
	 */
	private String typeStr = "";
	/**
	 * Index in typeList of the chosen type, passed to the popup as its selected entry; 0 is the
	 * prepended all-types entry.
	 */
	private int whichShowing = 0;
	private List<ShopTypeBean> typeList = new ArrayList<ShopTypeBean>();
	private ChoosePopuView popuView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surroundlife_view);
		init();
	}
	
	private void init() {
		height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight()/2;
		
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("周边生活");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);
		topRightImage.setBackgroundResource(R.drawable.myactivity_selected);
		upAndDownImage =(ImageView)findViewById(R.id.upAndDownImage);
		upAndDownImage.setBackgroundResource(R.drawable.leibie_selected);
		upAndDownImage.setOnClickListener(this);
		upAndDownImage.setVisibility(View.VISIBLE);
		
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);

		listView = (LoadListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Row positions run one ahead of list indexes, so position 1 opens showingShopList
				// index 0; position 0 is the pull-to-refresh header and opens nothing.
				if(position>0&&showingShopList.size()>=position){
					Intent intent=new Intent(SurroundLifeActivity.this,SurroundLifeDetailActivity.class);
					intent.putExtra("shopId", showingShopList.get(position-1).getShopId());
					intent.putExtra("shopDistance", showingShopList.get(position-1).getShopDistance());
					startActivity(intent);
				}			
			}
		});
		
		// The first load is a page-1 refresh, which creates the adapter that later load-more calls
		// notify.
		refreshOrLoadmore(1, true);
	}

	
	
	private void getTypeListServer() {
		// Offline, nothing is fetched and this tap of the type button shows no popup.
		if (!WebUtil.isConnected(this)) {
			return;
		}
		String urlString = Constant.Shop_LabelId_List_Url;
		CommunityHttpClient.get(urlString, null, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {
				if (null == response || response.length() <= 0) {
					return;
				}
				typeList = JsonUtil.getShopTypeList(response);
				// Inserting the all-types entry at index 0 keeps popup positions equal to typeList
				// indexes; when it is picked, its type code becomes typeStr.
				typeList.add(0,new ShopTypeBean("全部"));
				// The popup is built in mHandler, and onClick posts the same message when typeList
				// is already filled.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	// 刷新或加载数据
	private void refreshOrLoadmore(final int number,final boolean isRefresh) {
		if (WebUtil.isConnected(this)) {
			Map<String, String> params = new HashMap<String, String>();
			String urlString = Constant.Shop_List_Url;
			// communityId is read from the preference stored under the areaId string key.
			params.put("communityId",new PreferenceUtil(SurroundLifeActivity.this).getPreferenceStr(getString(R.string.areaId)));
			if(!"".equals(typeStr)&&typeStr!=null)
				params.put("shopType", typeStr);
			// Example: the third page sends currPage "3" with pageSize "10".
			params.put("currPage", number+"");
			params.put("pageSize", "10");
			RequestParams request = new RequestParams(params);
			CommunityHttpClient.get(urlString, request,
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
						public void onSuccess(String response) {
							// A null or empty response leaves the loading layout and the list
							// indicators unchanged.
							if (null != response&& response.length() > 0) {
								lodingLayout.setVisibility(View.GONE);
								List<ShopsBean> shopList = JsonUtil.getShopsList(response);
								
								// On refresh, a non-empty result replaces the list contents and
								// installs a new adapter; an empty result shows a dialog whose
								// button closes this screen.
								if(isRefresh){
									if (shopList != null && shopList.size() > 0) {
										if(showingShopList != null)
											showingShopList.clear();
										for (int i = 0; i < shopList.size(); i++) {
											showingShopList.add(shopList.get(i));											
										}
										adapter = new SurroundLifeListAdapter(SurroundLifeActivity.this, showingShopList);
										listView.setAdapter(adapter);
									} else {
										new AlertDialog.Builder(SurroundLifeActivity.this)
										.setTitle("提示")
										.setMessage("抱歉，我们正在为您录入商家的信息，请稍候...")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												SurroundLifeActivity.this.finish();
											}
										}).show();
									}
									// Ends both indicators, then stamps the current time on the
									// list header and saves it under the refreshtime preference
									// key.
									afterRefreshOrLoad();
									listView.setRefreshTime(new Date().toLocaleString());
									new PreferenceUtil(SurroundLifeActivity.this).savePreferenceStr(SurroundLifeActivity.this.getString(R.string.refreshtime), new Date().toLocaleString());
								}else{
									// On load-more, rows are appended to the shared list; an empty
									// page shows a message and calls stopLoadMore(true), unlike
									// the false passed in afterRefreshOrLoad.
									if (shopList != null&& shopList.size() > 0) {
										for (int i = 0; i < shopList.size(); i++) {
											showingShopList.add(shopList.get(i));
										}
										   adapter.notifyDataSetChanged();
										   afterRefreshOrLoad();
									} else {
										PublicFunction.showMsg(SurroundLifeActivity.this, "抱歉，只有这么多了");
										listView.stopLoadMore(true);
									}
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Undo onLoadMore's increment so the failed page is the one requested
							// next time.
							if(!isRefresh) page--;
							lodingLayout.setVisibility(View.GONE);
							afterRefreshOrLoad();
						}
					});
		} else {
			// Without a connection, the loading layout is swapped for the network layout and the
			// indicators are stopped.
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			if(!isRefresh) page--;
			afterRefreshOrLoad();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Hands the starting intent back with RESULT_OK before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
			
		case R.id.topRightImage:
			// The user's own shop screen opens only with a logged-in user; otherwise a message is
			// shown and the login screen opens.
			if(MyApplication.getUserBean() != null){
				Intent intent = new Intent(this, SurroundLifeMyActivity.class);
				startActivity(intent);
			}
			else{
				PublicFunction.showMsg(SurroundLifeActivity.this, "亲，您还没登录哦！");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.upAndDownImage:
			// The type list is requested only while it is null or empty; its success callback
			// posts message 1 itself.
			if(typeList==null || typeList.size()<=0){
				getTypeListServer();
			}else{
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		
			break;

		default:
			break;
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				// The popup lists names taken from typeList; clickItem sets title, filter code and
				// selection from the same index, then reloads page 1 as a refresh.
				popuView = new ChoosePopuView(SurroundLifeActivity.this, PublicFunction.getNameList9(typeList), new ChoosePopuView.PopuwindowListener() {
					@Override
					public void clickItem(int itemPosition) {
						whichShowing = itemPosition;
						page = 1;
						topTextView.setText(typeList.get(itemPosition).getTypeName());
						typeStr = typeList.get(itemPosition).getTypeCode();
						refreshOrLoadmore(1, true);
					}
				});
				popuView.showChooseCardWindow(topLayout,height, whichShowing, "1");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and replaces the list.
		page=1;
		refreshOrLoadmore(page, true);		
	}

	@Override
	public void onLoadMore() {
		// The next page number is stored before the request so a later failure can step it back.
		page ++;
		refreshOrLoadmore(page, false);		
	}
	
	/**
	 * Stops both the refresh and load-more indicators after any finished, failed or offline
	 * request.
	 */
	private void afterRefreshOrLoad() {
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
}
