/*
 * Lists the logged-in user's fans in a pull-to-refresh, load-more list, eight entries per page.
 * refreshOrLoadmore posts the user's id, password, page and page size, then parses the reply with
 * JsonUtil.getFansList. A refresh replaces contactList and a load-more appends to it. The page
 * field is the shared cursor: onRefresh resets it to 1, onLoadMore raises it before the request,
 * and a failed or offline load-more lowers it again. Tapping a row opens MessageDetailActivity for
 * that contact.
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

public class PersonalFansActivity extends Activity implements View.OnClickListener,LoadListView.IXListViewListener{
	
	private LoadListView listView;
	private ContactPersonAdapter adapter;
	private PreferenceUtil preUtil;
	
	private TextView topTextView;
	private ImageView topLeftImage;
	
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;

	/**
	 * Number of the last page requested. It starts at 1 to match the refreshOrLoadmore(1, true)
	 * call that init makes.
	 */
	private int page = 1;
	/**
	 * The same list instance is handed to the adapter. A refresh clears and refills it, and a
	 * load-more appends to it, so the adapter and the click handler always read the same data.
	 */
	private List<ContactBean> contactList = new ArrayList<ContactBean>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactperson_view);
		init();
	}

	private void init(){
		preUtil = new PreferenceUtil(PersonalFansActivity.this);
		
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("我的粉丝");
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		lodingLayout = (LinearLayout)findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout)findViewById(R.id.networkLayout);
		noRecordImage = (ImageView)findViewById(R.id.networkImage);
		noRecordText = (TextView)findViewById(R.id.networkText);
		
		listView = (LoadListView)findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		lodingLayout.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position is shifted by one because of the list header
				if (position >= 1 && contactList.size() >= position) {
					// The check above keeps position - 1 inside contactList. For example, with 5
					// contacts, position 3 opens contactList.get(2), while position 0 and
					// positions past the list's size are ignored.
					Intent intent = new Intent(PersonalFansActivity.this,MessageDetailActivity.class);
					intent.putExtra("personId",contactList.get(position - 1).getContactId());
					intent.putExtra("personName",contactList.get(position - 1).getContactName());
					intent.putExtra("personHead",contactList.get(position - 1).getContactHeadImage());
					startActivity(intent);
				}
			}
		});
		refreshOrLoadmore(1,true);
	}

	@Override
	public void onRefresh() {
		page = 1;
		refreshOrLoadmore(page,true);
	}

	@Override
	public void onLoadMore() {
		page++;
		refreshOrLoadmore(page,false);
	}
	
	/**
	 * Ends both the refresh and the load-more indicators after a normal result. The empty
	 * load-more branch calls stopLoadMore(true) instead.
	 */
	private void afterRefreshOrLoad(){
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}

	private void refreshOrLoadmore(int number,final boolean isRefresh){
		if(WebUtil.isConnected(PersonalFansActivity.this)){
			String url = Constant.Get_Fans_Url;
			Map<String,String> param = new HashMap<String,String>();
			// Needs a logged-in user from MyApplication.getUserBean(); the same user id is sent
			// both as user_id and as following_user_id.
			param.put("user_id", MyApplication.getUserBean().getUserId());
			param.put("password", MyApplication.getUserBean().getUserPassword());
			param.put("following_user_id", MyApplication.getUserBean().getUserId());
			param.put("page", number+"");
			// The page size is fixed at 8 and must match whatever page numbering the server uses
			// with onLoadMore's increments.
			param.put("page_size", "8");
			RequestParams params = new RequestParams(param);
			
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						List<ContactBean> beanList = JsonUtil.getFansList(content);
						if(isRefresh){
							lodingLayout.setVisibility(View.GONE);
							networkLayout.setVisibility(View.GONE);
							// An empty refresh result shows the no-record layout with the "no
							// fans" message and leaves the previous contactList and adapter
							// untouched.
							if (beanList != null && beanList.size() > 0) {
								if(contactList !=  null)
									contactList.clear();
								
								for (int i = 0; i < beanList.size(); i++)
									contactList.add(beanList.get(i));
									
								// A new adapter is built on every non-empty refresh, passing "1"
								// as its third argument.
								adapter = new ContactPersonAdapter(PersonalFansActivity.this,contactList,"1");
								listView.setAdapter(adapter);
							} else {
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("您暂无粉丝");
							}
							afterRefreshOrLoad();
							// The refresh time is shown in the list header and saved in
							// preferences under the key from R.string.refreshtime.
							listView.setRefreshTime(new Date().toLocaleString());
							preUtil.savePreferenceStr(getString(R.string.refreshtime),new Date().toLocaleString());
						}else{
							// A load-more appends the new contacts to the shared list and notifies
							// the current adapter, so the new rows appear below the existing ones.
							if (beanList != null && beanList.size() > 0) {
								for (int i = 0; i < beanList.size(); i++) 
									contactList.add(beanList.get(i));
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else {
								// When a page comes back empty, a toast is shown,
								// stopLoadMore(true) is called, and page keeps its raised value.
								PublicFunction.showMsg(PersonalFansActivity.this,"抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// A request failure shows the network layout for both refresh and load-more.
					networkLayout.setVisibility(View.VISIBLE);
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
					// This undoes onLoadMore's increment. If page 3 fails, page returns to 2, and
					// the next load-more requests page 3 again.
					if (!isRefresh)
						page--;
				}
				
			});
		}else{
			// Offline, the screen takes the same steps as a request failure, but no request is
			// sent.
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad();
			if (!isRefresh)
				page--;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topLeftImage:
			setResult(RESULT_OK,getIntent());
			finish();
			break;
		}
	}
}
