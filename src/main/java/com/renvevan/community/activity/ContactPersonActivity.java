/*
 * Shows the signed-in user's contacts in a LoadListView with pull-to-refresh and paged load-more,
 * and opens a message thread when a contact is tapped. refreshOrLoadmore posts the user's id,
 * password and a page number. A refresh replaces contactList and builds a new adapter, while a
 * load-more appends to the same list and notifies the existing adapter, so load-more depends on an
 * earlier refresh having set the adapter. The page field tracks the last page requested and is
 * rolled back when a load-more fails. The top-left image closes the screen and the top-right one
 * opens AddContactPersonActivity.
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
import com.renvevan.community.adapter.ContactPersonAdapter;
import com.renvevan.community.object.ContactBean;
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

public class ContactPersonActivity extends Activity implements View.OnClickListener,LoadListView.IXListViewListener
{


	/**
	 * 标题
	 */
	private TextView topTextView;
	
	/**
	 * 顶部左边图片控件
	 */
	private ImageView topLeftImage;
	
	/**
	 * 顶部右边图片控件
	 */
	private ImageView topRightImage;
	
	
	/**
	 * load layout
	 */
	private LinearLayout lodingLayout;
	
	/**
	 * network layout
	 */
	private LinearLayout networkLayout;
	
	/**
	 * network image
	 */
	private ImageView noRecordImage;

	/**
	 * 无记录时的提示文字
	 */
	private TextView noRecordText;
	
	/**
	 * Last page requested: reset to 1 by onRefresh, incremented by onLoadMore and decremented when
	 * that load fails, so a retry asks for the same page.
	 */
	private int page = 1;
	
	private LoadListView listView;
	
	private ContactPersonAdapter adapter;
	
	private PreferenceUtil preUtil;
	
	/**
	 * 联系人
	 */
	private List<ContactBean> contactList = new ArrayList<ContactBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactperson_view);
		
		init();
		
		
	}

	private void init()
	{
		preUtil = new PreferenceUtil(ContactPersonActivity.this);
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("联系人");

		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(ContactPersonActivity.this);

		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setBackgroundResource(R.drawable.tianjia_selected);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(ContactPersonActivity.this);

		
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText =(TextView) findViewById(R.id.networkText);
		
		listView = (LoadListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(ContactPersonActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// position 0 为列表头部
				if(position >= 1 && contactList.size() >= position)
				{
					// Rows are offset by one from contactList; the check above admits positions 1
					// to size, e.g. with 3 contacts position 3 maps to index 2 and any higher
					// position is ignored.
					Intent intent = new Intent(ContactPersonActivity.this, MessageDetailActivity.class);
					intent.putExtra("personId", contactList.get(position - 1).getContactId());
					intent.putExtra("personName", contactList.get(position - 1).getContactName());
					intent.putExtra("personHead", contactList.get(position - 1).getContactHeadImage());
					startActivity(intent);
				}
				
			}
		});
		// 获取联系人数据
		refreshOrLoadmore(1,true);
	}

	@Override
	public void onRefresh()
	{
		// A refresh always restarts from page 1 so the list is rebuilt from the beginning.
		page = 1;
		refreshOrLoadmore(page,true);
		
	}

	@Override
	public void onLoadMore()
	{
		// Advanced before requesting; onFailure and the offline branch undo this so no page number
		// is skipped.
		page ++;
		
		refreshOrLoadmore(page,false);
		
	}
	
	/**
	 * Ends both the refresh and the load-more indicators, passing false, unlike the empty
	 * load-more case, which passes true.
	 */
	private void afterRefreshOrLoad()
	{
		// 停止刷新
		listView.stopRefresh();

		// 停止加载更多
		listView.stopLoadMore(false);

	}
	
	/**
	 * number is the page to fetch and isRefresh selects replace versus append; page_size is fixed
	 * at 8 per request.
	 */
	private void refreshOrLoadmore(int number , final boolean isRefresh)
	{
		if (WebUtil.isConnected(ContactPersonActivity.this))
		{
			String url = Constant.Contact_My_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("page",number + "");
			map.put("page_size","8");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,new AsyncHttpResponseHandler()
			{
				@Override
				public void onFinish()
				{
					super.onFinish();
				}
	
				@Override
				public void onSuccess(String response)
				{
					if (response != null && response.length() > 0)
					{
						List<ContactBean> beanList = JsonUtil.getContactList(response);
						// A refresh hides both layouts first; the network layout is reused to show
						// the no-record image and text when the server returns no contacts.
						if(isRefresh)
						{
							
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.GONE);
							
							
							if(beanList != null && beanList.size() > 0)
							{
								if(contactList != null)
								{
									contactList.clear();
								}
								
								for(int i = 0 ; i < beanList.size() ; i++)
								{
									contactList.add(beanList.get(i));
								}
								
								// A new adapter is set on every non-empty refresh; later
								// load-mores notify this instance.
								adapter = new ContactPersonAdapter(ContactPersonActivity.this, contactList,"1");
								listView.setAdapter(adapter);
							}
							else
							{
								networkLayout.setVisibility(View.VISIBLE);
								
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("暂无联系人列表");
							}
							
							
							afterRefreshOrLoad();
							// The same timestamp is passed to the list and stored in preferences
							// under the refreshtime key.
							listView.setRefreshTime(new Date().toLocaleString());
							preUtil.savePreferenceStr(ContactPersonActivity.this.getString(R.string.refreshtime), new Date().toLocaleString());
						}
						else
						{
							// An empty page ends paging: the user is told there is no more, and
							// stopLoadMore(true) is called instead of afterRefreshOrLoad.
							if(beanList != null && beanList.size() > 0)
							{
								
								for(int i = 0 ; i < beanList.size() ; i++)
								{
									contactList.add(beanList.get(i));
								}
								// Relies on the adapter built by an earlier refresh that returned
								// contacts.
								adapter.notifyDataSetChanged();
								
								afterRefreshOrLoad();
							}
							else
							{
								PublicFunction.showMsg(ContactPersonActivity.this, "抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}
						}
							
					}
				}

				@Override
				public void onFailure(Throwable error, String content)
				{
					// A failed request shows the network layout and stops both indicators, and for
					// a load-more rolls page back so the next attempt repeats it.
					networkLayout.setVisibility(View.VISIBLE);
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
					if (!isRefresh)
					{
						page--;
					}
				}
			});
	
			
		}
		else
		{
			// Offline handling matches onFailure without sending a request.
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad();
			if (!isRefresh)
			{
				page--;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.topLeftImage:
				// The intent that started this screen is handed back with RESULT_OK to the caller.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case R.id.topRightImage:
				Intent intent = new Intent(ContactPersonActivity.this,AddContactPersonActivity.class);
				startActivity(intent);
				break;
	
			default:
				break;
		}

	}


}
