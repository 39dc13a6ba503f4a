/*
 * Shows one person's "meet" feed in a paged list of five items per request and lets the viewer
 * comment on an item. onCreate reads the personId and personName extras; only when both are
 * present does init set the title to the name and load page 1. refreshOrLoadmore parses replies
 * with JsonUtil.getFreshList and either replaces or appends to showingList. The adapter's click
 * callback opens or closes the comment bar and records commentingPosition. Sending a comment adds
 * it to the item locally, then posts it through replyToService.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.NewsListAdapter;
import com.renvevan.community.object.NewsBean;
import com.renvevan.community.object.ReplyBean;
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
import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

public class PersonalMeetActivity extends Activity implements View.OnClickListener,LoadListView.IXListViewListener{
	
	private LoadListView listView;
	private NewsListAdapter adapter;
	
	private int page = 1;
	private List<NewsBean> showingList = new ArrayList<NewsBean>();
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private ProgressDialog dialog;
	
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	
	private EditText commentEdit;
	private TextView sendText;
	private LinearLayout commentLayout;
	/**
	 * Index into showingList of the item whose comment bar is open; -1 means no bar is open. The
	 * adapter callback sets it and a refresh resets it.
	 */
	private int commentingPosition = -1;
	
	/**
	 * Screen dpi from Device.getDpi, passed to every NewsListAdapter this screen builds.
	 */
	private int phoneDpi = 0;
	private String messagePersonId = null;
	private String messagePersonName = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalmeet_view);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			messagePersonId = bundle.getString("personId");
			messagePersonName = bundle.getString("personName");
		}
		init();
	}
	
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("遇见");
		
		phoneDpi = Device.getDpi(PersonalMeetActivity.this);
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
		
		commentLayout = (LinearLayout)findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(this);
		
		commentEdit = (EditText)findViewById(R.id.commentEdit);
		sendText = (TextView)findViewById(R.id.sendText);
		sendText.setOnClickListener(this);
		
		// Keeps the send text grey and unclickable while the edit box is empty, and black and
		// clickable once it has text. The colours are color resources read with getString and
		// parsed by Color.parseColor, so each must hold a value parseColor accepts.
		commentEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null){
					if(s.toString().length() == 0){
						sendText.setTextColor(Color.parseColor(getString(R.color.gray_text_color)));
						sendText.setClickable(false);
					}else {
						sendText.setTextColor(Color.parseColor(getString(R.color.black_text_color)));
						sendText.setClickable(true);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Without both extras, nothing is loaded and the title keeps its default text.
		if(messagePersonId != null && messagePersonName != null){
			topTextView.setText(messagePersonName);
			refreshOrLoadmore(1,true);
		}
	}
	
	private void refreshOrLoadmore(int number,final boolean isRefresh){
		if(WebUtil.isConnected(PersonalMeetActivity.this)){
			Map<String,String> param = new HashMap<String,String>();
			String url = Constant.PersonMeeting_List_Url;
			param.put("user_id", messagePersonId);
			param.put("page", number+"");
			// Five items per page. Only the viewed person's id is sent here; unlike the comment
			// request, no credentials are included.
			param.put("size", 5+"");
			RequestParams params = new RequestParams(param);
			
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String content) {
					// A null or empty body is handled as a failure by calling onFailure directly
					// with a null error.
					if(content!=null && content.length()>0){
						List<NewsBean> beanList = JsonUtil.getFreshList(content);
						if(isRefresh){
							lodingLayout.setVisibility(View.GONE);
							if(beanList!= null && beanList.size()>0){
								listView.setVisibility(View.VISIBLE);
								if(showingList !=  null)
									showingList.clear();
								for (int i = 0; i < beanList.size(); i++) 
									showingList.add(beanList.get(i));
									
								adapter = new NewsListAdapter(PersonalMeetActivity.this,showingList,new NewsListAdapter.ClickCommentListener() {
									@Override
									public void clickItem(String name, int position) {
										// Clicking the item whose bar is already open closes it
										// and resets the index to -1. Clicking any other item
										// moves the bar to that item and sets the hint to the name
										// from the adapter.
										if(commentingPosition != position){
											commentingPosition = position;
											commentLayout.setVisibility(View.VISIBLE);
											commentEdit.setHint("评论  "+name);
										}else{
											commentingPosition = -1;
											commentLayout.setVisibility(View.GONE);
										}
									}
								},phoneDpi);
								//刷新后行号已变，关闭评论框
								commentingPosition = -1;
								commentLayout.setVisibility(View.GONE);
								listView.setAdapter(adapter);
							}else{
								// An empty refresh result shows the no-record layout and leaves
								// the previous showingList and adapter untouched.
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("暂无新鲜事列表");
							}
							afterRefreshOrLoad();
							listView.setRefreshTime(new Date().toLocaleString());
							// The refresh time is stored under the R.string.refreshtime key
							// through a PreferenceUtil created for this call.
							PreferenceUtil preUtil = new PreferenceUtil(PersonalMeetActivity.this);
							preUtil.savePreferenceStr(getString(R.string.refreshtime),new Date().toLocaleString());
						}else{
							// A load-more appends the new items to showingList and notifies the
							// existing adapter.
							if (beanList != null && beanList.size() > 0) {
								for(int i=0;i<beanList.size();i++)
									showingList.add(beanList.get(i));
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else {
								PublicFunction.showMsg(PersonalMeetActivity.this,"抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}
						}
					}else
						onFailure(null, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Every failure shows an error toast and hides the loading layout before the
					// branch for refresh or load-more.
					PublicFunction.showMsg(PersonalMeetActivity.this, "网络出错！");
					lodingLayout.setVisibility(View.GONE);
					// A failed refresh shows the network layout; a failed load-more instead lowers
					// page again.
					if(isRefresh)
						networkLayout.setVisibility(View.VISIBLE);
					else
						page--; // 这一页没取到，下次再取
					afterRefreshOrLoad();
				}
			});
		}else{
			// Offline, the loading layout is hidden and the network layout shown; no toast
			// appears.
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			afterRefreshOrLoad();
		}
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
	
	private void afterRefreshOrLoad(){
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.commentLayout:
			// Tapping the comment bar itself hides it; commentingPosition is not changed here.
			if(commentLayout.getVisibility() == View.VISIBLE)
				commentLayout.setVisibility(View.GONE);
			break;
		case R.id.topLeftImage:
			setResult(RESULT_OK,getIntent());
			finish();
			break;
		case R.id.sendText:
			// Without a logged-in user, a toast is shown, the login screen opens, and nothing is
			// added or sent.
			if(MyApplication.getUserBean() == null){
				PublicFunction.showMsg(this,"亲，您还没登录哦！");
				startActivity(new Intent(this,LoginActivity.class));
				break;
			}
			if(!WebUtil.isConnected(this)){
				PublicFunction.showMsg(this, "网络不给力！");
				break;
			}
			// Empty text is ignored. The text watcher above also makes the send text unclickable
			// while the box is empty.
			if(!"".equals(commentEdit.getText().toString())){
				// The reply list is created on first use, so an item with no replies yet can still
				// take a comment.
				if(showingList.get(commentingPosition).getReplyList() == null)
					showingList.get(commentingPosition).setReplyList(new ArrayList<ReplyBean>());
				// The reply is added and shown before the server answers. A later server failure
				// only shows a toast; the local reply stays in the list.
				showingList.get(commentingPosition).getReplyList().add(
						new ReplyBean(commentEdit.getText().toString(),MyApplication.getUserBean().getUserName()));
				adapter.notifyDataSetChanged();
				replyToService(showingList.get(commentingPosition).getNewsId());
				// The box is cleared only after replyToService returns, because that method builds
				// its request from the box's current text.
				commentEdit.setText("");
			}
			break;
		}		
	}
	
	/**
	 * Posts the user id, password, the item's id as fresh_id, and the comment text. When offline,
	 * nothing is sent and nothing is shown.
	 */
	private void replyToService(String newsId){
		if(WebUtil.isConnected(PersonalMeetActivity.this)){
			String url = Constant.Fresh_Reply_Url;
			Map<String,String> param = new HashMap<String,String>();
			param.put("user_id", MyApplication.getUserBean().getUserId());
			param.put("password", MyApplication.getUserBean().getUserPassword());
			param.put("fresh_id", newsId);
			param.put("content", commentEdit.getText().toString());
			RequestParams params = new RequestParams(param);
			
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						try {
							JSONObject json = new JSONObject(content);
							String resultStr = json.getString("result");
							// Only a reply whose result is not "succeed" and that has an "errors"
							// field shows a message, and it shows the server's text. A success
							// reply shows nothing, and a parse error is only printed.
							if(!"succeed".equals(resultStr)){
								if(json.has("errors")){
									String errorStr = json.getString("errors");
									PublicFunction.showMsg(PersonalMeetActivity.this, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else{
						// An empty body gets the same error toast as a request failure.
						PublicFunction.showMsg(PersonalMeetActivity.this, "网络出错！");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					PublicFunction.showMsg(PersonalMeetActivity.this, "网络出错！");
				}

				@Override
				public void onFinish() {
				}
			});
		}
	}
}
