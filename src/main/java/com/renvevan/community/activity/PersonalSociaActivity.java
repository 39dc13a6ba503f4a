/*
 * Lists one person's activities eight at a time in a pull-to-refresh LoadListView and lets the
 * user sign up for or cancel an activity from a row. onCreate reads "personId" and "personName",
 * and init loads page 1 only when both are present. onRefresh resets page to 1 and onLoadMore
 * increments it. Both then call refreshOrLoadmore, which refills showingList on refresh and
 * appends to it on load-more. A failed or offline load-more rolls page back so the next try asks
 * for the same page. A signup goes through signupActivity, which reloads from page 1 on success.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.renvevan.community.adapter.SocialListAdapter;
import com.renvevan.community.object.ActivityBean;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

public class PersonalSociaActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener,
		SocialListAdapter.SignupListener
{
	private LoadListView listView;
	private ImageView topLeftImage;
	private TextView topTextView;
	private ProgressDialog dialog;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	private PreferenceUtil preUtil;

	private SocialListAdapter adapter;
	private int showingNumber = 0;
	/**
	 * 1-based number of the last page requested. It is raised before a load-more request and
	 * lowered again if that request fails.
	 */
	private int page = 1;
	/**
	 * The adapter is built over this same list, so in-place clears and appends show up after
	 * notifyDataSetChanged.
	 */
	private List<ActivityBean> showingList = new ArrayList<ActivityBean>();

	private String messagePersonId = null;
	private String messagePersonName = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			messagePersonId = bundle.getString("personId");
			messagePersonName = bundle.getString("personName");
		}
		init();
	}

	private void init()
	{
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		preUtil = new PreferenceUtil(this);
		topTextView = (TextView) findViewById(R.id.topTextView);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position is offset by one for the list header
				if (position >= 1 && showingList.size() >= position)
				{
					// The size check also drops taps on rows past the last loaded item.
					Intent intent = new Intent(PersonalSociaActivity.this, SocialDetailActivity.class);
					intent.putExtra("activityId", showingList.get(position - 1).getActivityId());
					startActivity(intent);
				}
			}
		});

		if (messagePersonId != null && messagePersonName != null)
		{
			topTextView.setText(messagePersonName + "的活动");
			refreshOrLoadmore(1, true);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.topLeftImage:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
	}

	@Override
	public void onRefresh()
	{
		page = 1;
		refreshOrLoadmore(page, true);
	}

	@Override
	public void onLoadMore()
	{
		++page;
		refreshOrLoadmore(page, false);
	}

	/**
	 * Called after each result or failure so that neither the pull-to-refresh indicator nor the
	 * load-more indicator keeps spinning.
	 */
	private void afterRefreshOrLoad()
	{
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}

	@Override
	public void signItem(String activityId)
	{
		signupActivity(activityId);
	}

	/**
	 * One endpoint handles both signing up and cancelling. On success the server's "datas" text is
	 * shown and the list reloads from page 1 so the row's new state appears. Any other result
	 * shows a generic error toast, and a parse failure is only printed.
	 */
	private void signupActivity(String id)
	{
		if (WebUtil.isConnected(this))
		{
			String url = Constant.Activity_SignupOrCancel_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("activity_id", id);

			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler()
			{
				public void onStart()
				{
					if (dialog != null)
					{
						dialog.show();
					}
				}

				public void onSuccess(String response)
				{
					if (response != null && response.length() > 0)
					{
						try
						{
							JSONObject resultObject = new JSONObject(response);
							String resultStr = resultObject.getString("result");
							if ("succeed".equals(resultStr))
							{
								PublicFunction.showMsg(PersonalSociaActivity.this, resultObject.getString("datas"));
								page = 1;
								refreshOrLoadmore(page, true);
							} else
							{
								PublicFunction.showMsg(PersonalSociaActivity.this, "网络出错！");
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFinish()
				{
					dialog.cancel();
				}
			});
		} else
		{
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	/**
	 * Requests page no with a fixed size of 8. Example: a refresh followed by three load-mores
	 * sends pages 1, 2, 3 and 4, the fourth being the fourth block of eight.
	 */
	private void refreshOrLoadmore(int no, final boolean isRefresh)
	{
		if (WebUtil.isConnected(this))
		{
			String url = Constant.PersonActivity_List_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("to_user_id", messagePersonId);
			map.put("page", no + "");
			map.put("size", "8");

			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler()
			{

				@Override
				public void onFinish()
				{
					super.onFinish();
				}

				public void onSuccess(String response)
				{
					if (response != null && response.length() > 0)
					{
						List<ActivityBean> beanList = JsonUtil.getActivityList(response);
						// On refresh, the loading and error layouts are hidden and a new adapter
						// is set over the refilled list. An empty result reuses the network layout
						// with a no-record image and text instead of leaving a blank list.
						if (isRefresh)
						{
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.GONE);
							if (beanList != null && beanList.size() > 0)
							{
								if (showingNumber == 0)
								{
									if (showingList != null)
									{
										showingList.clear();
									}
									for (int i = 0; i < beanList.size(); i++)
									{
										showingList.add(beanList.get(i));
									}
									adapter = new SocialListAdapter(PersonalSociaActivity.this, showingList, "2");
									listView.setAdapter(adapter);
								}
							} else
							{
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("暂无活动列表");
							}
							afterRefreshOrLoad();
							// The refresh time is shown on the list and also saved in preferences
							// under the refreshtime string key.
							listView.setRefreshTime(new Date().toLocaleString());
							preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						} else
						{
							// On load-more, a non-empty page is appended in place. An empty page
							// shows a toast and calls stopLoadMore(true) rather than the false
							// used elsewhere.
							if (beanList != null && beanList.size() > 0)
							{
								if (showingNumber == 0)
								{
									for (int i = 0; i < beanList.size(); i++)
									{
										showingList.add(beanList.get(i));
									}
								}
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else
							{
								PublicFunction.showMsg(PersonalSociaActivity.this, "抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}

						}
					}
				}

				// page is rolled back only for load-more, since a refresh always asks for page 1.
				@Override
				public void onFailure(Throwable error, String content)
				{
					networkLayout.setVisibility(View.VISIBLE);
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
					if (!isRefresh)
						page--;
				}
			});

		} else
		{
			// Offline handling matches onFailure, but no request is sent.
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad();
			if (!isRefresh)
				page--;
		}
	}

}
