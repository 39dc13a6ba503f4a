/*
 * Shows one notice passed in through the intent extras "topName" and "noticeBean", loads its
 * comments from the server, lets a logged-in user post a comment, and shares the notice through
 * ShareSDK. onCreate reads the extras and then calls init, which binds the views. Only when a
 * notice was passed does init fill the header fields and start the comment fetch. Fetching and
 * posting each go through CommunityHttpClient with their own response handler, and a successful
 * post triggers a fresh fetch. Both handlers share one ProgressDialog, shown when a request starts
 * and cancelled when it finishes.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.NoticeItemAdapter;
import com.renvevan.community.object.CommentBean;
import com.renvevan.community.object.NoticeBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ImageLoader;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

//公告详情
public class MoreNoticeDetailActivity extends Activity implements View.OnClickListener{
	
	Calendar calendar;//时间
	private String topName;
	private ScrollView scrollLayout;
	private TextView notText;//暂无信息
	private ProgressDialog dialog;
	/**
	 * Deserialized from the extras. When it is null, init fills no notice fields and sends no
	 * request, yet the fetch, the post and the share paths all read its id.
	 */
	private NoticeBean noticeBean;
	private ImageLoader imageLoader;
	private EditText commentEdit;
	private ImageView sendImage;
	private NoticeItemAdapter adapter;
	/**
	 * Replaced wholesale by the list parsed from each successful fetch and never appended to, so
	 * the adapter always shows the server's full current list.
	 */
	private List<CommentBean> commentList = new ArrayList<CommentBean>();
	
	private TextView topTextView;
	private ImageView topLeftImage,topRightImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_notice_detail);
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	topName	= bundle.getString("topName");
        	noticeBean = (NoticeBean) bundle.getSerializable("noticeBean");
        }
		init();
	}
	
	private TextView noticeTitle,noticeCompany,noticeTime,noticePhotoDes,noticeContent;
	private ImageView noticePhoto;
	private MyListView listView;
	
	
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		imageLoader = new ImageLoader(this);
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage = (ImageView) findViewById(R.id.topRightImage);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setBackgroundResource(R.drawable.share_selected);
		topRightImage.setOnClickListener(this);
		
		notText = (TextView) findViewById(R.id.notText);
		scrollLayout = (ScrollView) findViewById(R.id.scrollLayout);
		noticeTitle = (TextView) findViewById(R.id.noticeTitle);
		noticeCompany = (TextView) findViewById(R.id.noticeCompany);
		noticeTime = (TextView) findViewById(R.id.noticeTime);
		noticePhotoDes = (TextView) findViewById(R.id.noticePhotoDes);
		noticeContent = (TextView) findViewById(R.id.noticeContent);
		noticePhoto = (ImageView) findViewById(R.id.noticePhoto);
		sendImage = (ImageView) findViewById(R.id.sendImage);
		sendImage.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.listView);
		
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		// Hides the send button whenever the box becomes empty and shows it again once it holds at
		// least one character.
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null){
					if(s.toString().length() == 0){
						sendImage.setVisibility(View.GONE);
					}else{
						sendImage.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(noticeBean != null){
			topTextView.setText(topName+"详情");
			noticeTitle.setText(noticeBean.getNoticeTitle());
			noticeTime.setText(noticeBean.getNoticeTime());			
			noticeContent.setText(noticeBean.getNoticeContent());
			// A source equal to the text "null" hides the company line instead of printing that
			// word.
			if(!"null".equals(noticeBean.getNoticeSource())){
				noticeCompany.setText(noticeBean.getNoticeSource());
			}else{
				noticeCompany.setVisibility(View.GONE);
			}
			// Both the text "null" and a real null hide the photo and its caption together, so the
			// caption never appears without an image.
			if(!"null".equals(noticeBean.getDetailPhotoUrl()) && noticeBean.getDetailPhotoUrl() != null){
				imageLoader.DisplayImage(noticeBean.getDetailPhotoUrl(), noticePhoto);
				noticePhotoDes.setText(noticeBean.getDetailPhotoDes());
			}else{
				noticePhoto.setVisibility(View.GONE);
				noticePhotoDes.setVisibility(View.GONE);
			}
			// Runs after the fields are filled, so the header is visible while the comment request
			// is in flight.
			getDataFromServer();	
		}
	}
	
	//公告评论列表
	private void getDataFromServer(){
		// When offline, only a toast is shown and the comment list keeps whatever it showed
		// before.
		if(WebUtil.isConnected(this)){
			String url = Constant.Notice_Comment_Url;
			Map<String, String> params = new HashMap<String, String>();
			params.put("noticeId", noticeBean.getNoticeId());
			RequestParams requestParams = new RequestParams(params);
			CommunityHttpClient.get(url, requestParams, handler);
		}else{
			PublicFunction.showMsg(this,"网络不给力！");
	 	}
	}
	
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
		@Override
		public void onStart() {
			// Shown only if not already up, because this fetch can also start from the post
			// handler's success path while that request's dialog is still open.
			if(dialog != null && !dialog.isShowing()){
				dialog.show();
			}
		}
		@Override
		public void onSuccess(String content) {
			if(content!=null && content.length() > 0){
				commentList = JsonUtil.getNoticeCommentList(content);
				// A null or empty parsed list leaves notText and listView untouched.
				if(commentList != null && commentList.size()>0){
					notText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter = new NoticeItemAdapter(MoreNoticeDetailActivity.this,commentList);
					listView.setAdapter(adapter);
					// Fixes the list's height to its full content after each new adapter, so every
					// comment row takes up space in the page.
					setListViewHeightBasedOnChildren(listView);
				}
			}
		}		
		@Override
		public void onFinish() {
			dialog.cancel();
		}
		
	};
	
	/**  
	 * 动态设置ListView的高度  
	 * @param listView  
	 */    
	public static void setListViewHeightBasedOnChildren(ListView listView) {      
	    // Sums each row's measured height plus the dividers between rows. For example, three rows
	    // of 50 px with 2 px dividers give 150 + 2*2 = 154 px. With no adapter the height is left
	    // unchanged.
	    ListAdapter listAdapter = listView.getAdapter();       
	    if (listAdapter == null) {      
	        // pre-condition      
	        return;      
	    }      
	            
	    int totalHeight = 0;      
	    int len = listAdapter.getCount();    
	    for (int i = 0; i < len; i++) {      
	        // Each row is built fresh with no recycled view and measured with unspecified size
	        // (measure(0, 0)), so the work grows with the item count.
	        View listItem = listAdapter.getView(i, null, listView);      
	        listItem.measure(0, 0);           
	        totalHeight += listItem.getMeasuredHeight();      
	    }      
	          
	    ViewGroup.LayoutParams params = listView.getLayoutParams();      
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));      
	    listView.setLayoutParams(params);      
	}
	
	
	//对公告发表评论
	private void addCommentByComment(){
		// The user id and password come from the user held by MyApplication. onClick calls this
		// method only when that user is non-null.
		if(WebUtil.isConnected(this)){
			String url = Constant.Notice_Add_Comment_Url;
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", MyApplication.getUserBean().getUserId());
			params.put("password", MyApplication.getUserBean().getUserPassword());
			// The text is read here while the params are built, before onClick clears the box.
			params.put("content",commentEdit.getText().toString());
			params.put("noticeId", noticeBean.getNoticeId());
			RequestParams requestParams = new RequestParams(params);
			CommunityHttpClient.post(url, requestParams, addHandler);
		}else{
			PublicFunction.showMsg(this,"网络不给力！");
	 	}
	}
	
	AsyncHttpResponseHandler addHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onStart() {
			if(dialog != null){
				dialog.show();
			}
		}
		@Override
		public void onSuccess(String content) {
			if(content!=null && content.length() > 0){
				try {
					JSONObject object = new JSONObject(content);
					// On "succeed" the comments are fetched again so the new one appears. Any
					// other result just closes the dialog, and malformed JSON only prints the
					// stack trace.
					if("succeed".equals(object.getString("result"))){
						getDataFromServer();
					}else{
						dialog.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}		
		@Override
		public void onFinish() {
			// Runs after success or failure alike, so the dialog never stays up after the post
			// completes.
			dialog.cancel(); //失败或没有回答时也关掉
		}
		
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendImage:
			if(MyApplication.getUserBean() != null){
				// Posts first and then clears the box. Clearing first would send an empty comment,
				// since the post reads the box's current text.
				addCommentByComment();
				commentEdit.setText("");
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				//滚动到底部
				Handler handler = new Handler();
				// Posted to the main thread's queue, so the scroll runs after this click handling
				// returns instead of in the middle of it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollLayout.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}else{
				PublicFunction.showMsg(this, "亲，您还没登录哦！");
				// Without a logged-in user, no request is made and the login screen opens instead.
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}			
			break;
		case R.id.topLeftImage:
			// Returns RESULT_OK together with the launching intent, unchanged.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.topRightImage:
			showShare();
			break;
		default:
			break;
		}		
	}

	
	/** 分享 */
	private void showShare() {
		String shareUrl = Constant.Share_Notice_Url+noticeBean.getNoticeId();
		String contentStr = noticeBean.getNoticeContent();
		// Only the "\r\n" pair and ASCII spaces are removed, so a lone "\n" or a full-width space
		// stays in the text.
		contentStr = contentStr.replaceAll("\r\n", "");//去掉换行符
		contentStr = contentStr.replaceAll(" ", "");//去掉空格
		String shareText;
		// When more than 40 characters remain after stripping, the first 30 are kept; otherwise at
		// most the first 5. For example, 50 characters keep 30, 12 keep 5, and 3 keep all 3.
		if(contentStr.length()>40){
			shareText = "【"+noticeBean.getNoticeTitle()+"】"+contentStr.substring(0, 30)+"..."+shareUrl+" (分享自蜂巢社区Android版)";
		}else{
			shareText = "【"+noticeBean.getNoticeTitle()+"】"+contentStr.substring(0, Math.min(5, contentStr.length()))+"..."+shareUrl+" (分享自蜂巢社区Android版)";
		}
		
		// ShareSDK is initialised before the OnekeyShare dialog is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 
        //分享时Notification的图标和文字
        oks.setNotification(R.drawable.app_logo, getString(R.string.app_name));

        // title标题
        oks.setTitle(noticeBean.getNoticeTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // imageUrl是图片的网络地址
        oks.setImageUrl(Constant.Share_Logo_Url);
        // text是分享文本
        oks.setText(shareText);
        oks.setImagePath("file:///android_asset/share_logo.png");// assets中的图片
        // url是分享的链接
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论
        oks.setComment("蜂巢社区，您的贴身管家！");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

        // 微信分享时使用公告全文
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {  
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For WeChat the shortened text is replaced by the full notice content plus "...",
				// so the length rules above do not apply there.
				if (platform.getName().equals(Wechat.NAME)) {
					paramsToShare.text = noticeBean.getNoticeContent()+"...";
				}
			}
        });
        // 启动分享GUI
        oks.show(this);
	 }
	
	
}
