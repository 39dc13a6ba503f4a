/*
 * Lists the cities returned by the server and, when one is tapped, opens ShowingAreaActivity with
 * that city and the whole list, saving its id as the user's city. init sets up the title, the
 * optional return image and the item listener, then starts the download. The response handler
 * fills cityList and the adapter in the same order, so row positions index cityList directly. A
 * second back press within two seconds of the first exits the app through MyApplication.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvevan.community.R;
import com.renvevan.community.object.CityBean;
import com.renvevan.community.object.CityList;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.twentyfirstsq.sdk.network.WebUtil;

@SuppressLint("HandlerLeak")
public class ChooseCityActivity extends Activity
{
	private TextView topTextView;

	private ListView listView;

	private ProgressDialog dialog;

	/**
	 * Filled by the server response; row i of the list shows cityList.get(i), which is why the
	 * item listener uses the row position unchanged.
	 */
	private List<CityBean> cityList;

	private ImageView topRightImage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecity_view);

		// Registers this screen with MyApplication, whose exit(this) is called on a confirmed
		// second back press.
		MyApplication.getInstance().addActivity(ChooseCityActivity.this);
		init();

	}

	private void init()
	{

		dialog = new ProgressDialog(ChooseCityActivity.this);
		dialog.setMessage("飞快加载中，请稍候···");

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("选择城市");
		listView = (ListView) findViewById(R.id.listView);

		// The return-to-area image is made visible and clickable only while
		// MyApplication.isShowingAreaList is set; otherwise it is left untouched.
		if (MyApplication.isShowingAreaList)
		{
			topRightImage = (ImageView) findViewById(R.id.topRightImage);
			topRightImage.setVisibility(View.VISIBLE);

			topRightImage.setBackgroundResource(R.drawable.fanhuiarea);
			topRightImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(ChooseCityActivity.this, IntoActivity.class);
					startActivity(intent);

					finish();
				}
			});
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				String cityId = cityList.get(position).getCityId();
				String cityName = cityList.get(position).getCityName();
				// The full list is wrapped in CityList so it can travel as one intent extra
				// alongside the chosen id and name.
				CityList cities = new CityList(cityList);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(ChooseCityActivity.this, ShowingAreaActivity.class);
				intent.putExtra("id", cityId);
				intent.putExtra("name", cityName);
				intent.putExtra("cityList", cities);
				startActivity(intent);

				// This screen is not finished after starting the next one, so back returns here.
				PreferenceUtil preUtil = new PreferenceUtil(ChooseCityActivity.this);
				// 用户本地保存的城市id
				preUtil.savePreferenceStr(getString(R.string.cityId), cityId);

			}
		});

		getDataFromServer();

	}

	private void getDataFromServer()
	{

		// With no connection nothing is requested and the dialog never shows; the list stays empty
		// and only a message appears.
		if (WebUtil.isConnected(ChooseCityActivity.this))
		{

			String url = Constant.OpenCity_Url;

			CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler()
			{

				@Override
				public void onStart()
				{
					if (dialog != null)
					{
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String response)
				{
					// A null or empty response, or a null parse result, leaves cityList and the
					// adapter unchanged.
					if (response != null && response.length() > 0)
					{

						ArrayList<HashMap<String, Object>> mArrayList = new ArrayList<HashMap<String, Object>>();
						cityList = JsonUtil.getCityList(response);
						if (cityList != null)
						{
							// Each city becomes a one-entry map whose "ItemText" value is bound to
							// cityNameText in choosecity_item.
							for (int i = 0; i < cityList.size(); i++)
							{
								HashMap<String, Object> mHashMap = new HashMap<String, Object>();
								mHashMap.put("ItemText", cityList.get(i).getCityName());
								mArrayList.add(mHashMap);
							}
							// 放置几个简单的数据
							SimpleAdapter mSimpleAdapter = new SimpleAdapter(ChooseCityActivity.this, mArrayList, R.layout.choosecity_item, new String[]
								{ "ItemText" }, new int[]
								{ R.id.cityNameText });
							// 设置城市列表使用的Adapter
							listView.setAdapter(mSimpleAdapter);
						}
					}

				}

				@Override
				public void onFinish()
				{
					// onFinish runs after both success and failure, so the dialog shown in onStart
					// is dismissed either way.
					dialog.cancel();
				}

			});
		}
		else
		{
			PublicFunction.showMsg(ChooseCityActivity.this, "网络不给力！");
		}

	}

	/**
	 * 2秒内连续按两次返回键关闭
	 */
	private boolean isExit = false;

	/**
	 * Clears isExit when the delayed message from the first back press arrives, so a second press
	 * must come within 2000 ms.
	 */
	Handler exitHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!isExit)
			{
				isExit = true; // 准备退出
				PublicFunction.showMsg(ChooseCityActivity.this, "再按一次退出程序");
				// Example: back at t=0 sets isExit and queues the reset for t=2000 ms; back at
				// t=1500 finds isExit true and exits, while back at t=2500 starts over.
				exitHandler.sendEmptyMessageDelayed(0, 2000);
			}
			else
			{
				MyApplication.getInstance().exit(this);
				return super.onKeyDown(keyCode, event);
			}
			// The first press is consumed so the activity is not closed.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
