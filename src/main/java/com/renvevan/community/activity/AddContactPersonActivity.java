/*
 * Lets the user look up other users by keyword and open their personal page. The search button
 * calls searchContact only when the field is non-empty. searchContact posts the current user's id
 * and password with the keyword. With several matches it lists them, with exactly one it opens
 * PersonalPageActivity directly, and with none it shows the no-account text. The request's start,
 * finish and failure callbacks switch the loading, network-error and no-result views.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.ContactPersonAdapter;
import com.renvevan.community.object.ContactBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

public class AddContactPersonActivity extends Activity  implements View.OnClickListener{
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private EditText searchEdit;
	private ImageView clearTextImage;
	private Button searchBtn;
	private ListView  listView;
	private TextView hasAccontText;
	
	private LinearLayout  lodingLayout;
	private LinearLayout  networkLayout;
	
	/**
	 * Replaced by a new list on each successful search, and may become null if parsing yields
	 * none.
	 */
	private List<ContactBean> contactList = new ArrayList<ContactBean>();
	private ContactPersonAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontact_view);
		init();
	}

	private void init(){
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("查找账号");
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		lodingLayout = (LinearLayout)findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout)findViewById(R.id.networkLayout);
		hasAccontText = (TextView)findViewById(R.id.hasAccontText);
		listView = (ListView)findViewById(R.id.listView);
		searchEdit = (EditText)findViewById(R.id.search_edit);
		searchBtn = (Button)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		clearTextImage = (ImageView)findViewById(R.id.clearTextImage);
		clearTextImage.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddContactPersonActivity.this, PersonalPageActivity.class);
				// 读列表正显示的那一项，contactList可能已是后来搜索的结果
				intent.putExtra("otherPersonId", ((ContactBean) parent.getItemAtPosition(position)).getContactId());
				startActivity(intent);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon only ever appears here. Deleting the text by typing does not hide
				// it; only the clear button hides it.
				if(s!=null&&s.toString().length()>0){
					clearTextImage.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 根据关键字搜索查找联系人
	 */
	private void searchContact(){
		if(WebUtil.isConnected(this)){
			String url = Constant.Person_Search_Url; 
			Map<String, String> map = new HashMap<String, String>();
			// The request uses user_id where the account list uses userId, and the keyword is sent
			// as typed.
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password",  MyApplication.getUserBean().getUserPassword());
			map.put("key", searchEdit.getText().toString());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					// Each search first hides the no-result text and the error layout left over
					// from a previous search.
					lodingLayout.setVisibility(View.VISIBLE);
					hasAccontText.setVisibility(View.GONE);
					networkLayout.setVisibility(View.GONE);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					lodingLayout.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Only the network layout is shown on failure, and onFinish still hides the
					// loading view.
					networkLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String content) {
					if(content!=null&&content.length()>0){
						lodingLayout.setVisibility(View.GONE);
						contactList = JsonUtil.getSearchContactList(content);
						// More than one match is shown as a list, built with the adapter's "2"
						// argument.
						if(contactList!=null&&contactList.size()>1){
							listView.setVisibility(View.VISIBLE);
							adapter = new ContactPersonAdapter(AddContactPersonActivity.this, contactList, "2");
							listView.setAdapter(adapter);
						}else if(contactList!=null&&contactList.size()==1){
							// A single match skips the list and opens that person's page directly,
							// leaving the list view as it was.
							Intent intent = new Intent(AddContactPersonActivity.this, PersonalPageActivity.class);
							intent.putExtra("otherPersonId", contactList.get(0).getContactId());
							startActivity(intent);
						}else{
							// A null or empty result shows the no-account text and hides the list.
							hasAccontText.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				}
				
			});
		}else{
			// Offline, no request is made and the error layout is shown at once.
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.searchBtn:
				// Searches on any non-empty text, including text made only of spaces.
				if(searchEdit.getText().toString().length()>0){
					searchContact();
				}
				break;
			case R.id.clearTextImage:
				searchEdit.setText("");
				// Clearing the text also hides the clear icon until typing shows it again.
				clearTextImage.setVisibility(View.GONE);
				break;
			case R.id.topLeftImage:
				// Returns RESULT_OK to the caller with the intent that started this screen.
				this.setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;
			default:
		}
	}

}
