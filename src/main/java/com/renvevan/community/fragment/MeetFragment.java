/*
 * Shows a pull-to-refresh, paged feed of posts for the saved community, with a header holding the
 * user's avatar and a button to related posts, and lets a logged-in user comment on a post.
 * refreshOrLoadmore fetches page N of five items: a refresh replaces showingFreshList and builds a
 * new adapter, while load-more appends and notifies. The adapter's comment callback stores the
 * tapped row in commentingPosition and toggles the comment bar; send appends a ReplyBean locally,
 * then posts it through replyToService. A receiver registered in onCreate and removed in onDestroy
 * clears the avatar when a not-logged-in broadcast arrives.
 */
package com.renvevan.community.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.activity.LoginActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.activity.RelatedMeetActivity;
import com.renvevan.community.adapter.NewsListAdapter;
import com.renvevan.community.db.DBManager;
import com.renvevan.community.object.NewsBean;
import com.renvevan.community.object.ReplyBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.ImageLoader2;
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

public class MeetFragment extends Fragment implements View.OnClickListener,LoadListView.IXListViewListener
{
	private LoadListView listView;
	
	private DBManager dbManager;
	
	private NewsListAdapter adapter;
	
	private View headListView;

	private ImageView headImage;
	private ImageView relatedImage;
	
	private ProgressDialog dialog;
	
	private EditText commentEdit;

	private PreferenceUtil preUtil;
	
	private LinearLayout commentLayout;
	private TextView sendText;
	
	/**
	 * Last page requested: onRefresh resets it to 1, onLoadMore raises it before the request, and
	 * a failed load-more lowers it again so the next attempt asks for the same page.
	 */
	private int page=1;
	
	//当前评论的行数
	private int commentingPosition=-1;
	
	//列表显示的fresh
	private List<NewsBean> showingFreshList=new ArrayList<NewsBean>();

	//屏幕密度
	private int phoneDpi=0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		IntentFilter filter=new IntentFilter();
		filter.addAction(getString(R.string.not_login));
		// Registered on the host activity; the matching unregister is in onDestroy, and the two
		// must stay paired or the receiver outlives the fragment.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.meetfragment_view, null);
		
		init(view);
		
		return view;
	}

	private void init(View view)
	{
		dbManager = new DBManager(getActivity());
		dialog = new ProgressDialog(getActivity());
		// Screen density, handed to every adapter built on refresh.
		phoneDpi=Device.getDpi(getActivity());
		
		dialog.setMessage("飞快加载中，请稍候···");
		preUtil=new PreferenceUtil(getActivity());
		
		listView = (LoadListView) view.findViewById(R.id.listView);
		listView.setXListViewListener(this);
		
		commentLayout=(LinearLayout) view.findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(this);
		commentEdit=(EditText) view.findViewById(R.id.commentEdit);
		sendText=(TextView) view.findViewById(R.id.sendText);
		sendText.setOnClickListener(this);
		
		LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		headListView=inflater.inflate(R.layout.meetfragment_head, null, false);
		listView.addHeaderView(headListView);
		
		initListHead(headListView);
		
		commentEdit.addTextChangedListener(new TextWatcher()
		{
			
			// Colours and enables send by text length: grey and unclickable when empty, black and
			// clickable otherwise; the send handler still checks for empty text on its own.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(s!=null)
				{
					if(s.toString().length()==0)
					{
						sendText.setTextColor(Color.parseColor(getString(R.color.gray_text_color)));
						sendText.setClickable(false);
					}else 
					{
						sendText.setTextColor(Color.parseColor(getString(R.color.black_text_color)));
						sendText.setClickable(true);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
		// The first load is a refresh of page 1, which creates the adapter that later load-more
		// calls rely on.
		refreshOrLoadmore(1,true);
	}
	
	private void initListHead(View headView)
	{
		headImage=(ImageView) headView.findViewById(R.id.headImage);
		relatedImage=(ImageView) headView.findViewById(R.id.relatedImage);
	
		headImage.setOnClickListener(this);
		relatedImage.setOnClickListener(this);
	}

	/**
	 * number is the page to fetch, and isRefresh picks between replacing and appending. Offline,
	 * it shows a message and stops both list indicators without a request.
	 */
	private void refreshOrLoadmore(int number,final boolean isRefresh)
	{
		if(WebUtil.isConnected(getActivity()))
		{
			Map<String, String> map = new HashMap<String, String>();

			String url = Constant.Fresh_List_Url;

			map.put("community_id", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("page", number + "");
			// Five items per page, so page 3 covers items 11 to 15.
			map.put("size", "5");
			
			RequestParams params = new RequestParams(map);

			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFinish()
				{
					super.onFinish();
				}
				
				@Override
				public void onSuccess(String result)
				{
					// The response may arrive after the fragment has left its activity;
					// getActivity and getString would then fail, so the callback stops here.
					if(!isAdded())//已离开界面
						return;
					if(result!=null&&result.length()>0)
					{
						List<NewsBean> freshList = JsonUtil.getFreshList(result);
						
						if (isRefresh) {
							// A non-empty refresh turns load-more on; an empty one clears the list
							// and turns it off, leaving nothing to page into.
							if (freshList != null && freshList.size() > 0) {
								listView.setPullLoadEnable(true);
								
								if(showingFreshList!=null)
								{
									showingFreshList.clear();
								}
								
								for (int i = 0; i < freshList.size(); i++) {
									showingFreshList.add(freshList.get(i));
								}
							} else {
								if(showingFreshList!=null)
								{
									showingFreshList.clear();
								}
								listView.setPullLoadEnable(false);
							}
							// A new adapter on every refresh. Its callback toggles the comment
							// bar: tapping row 2 sets commentingPosition to 2 and shows the bar
							// with hint "评论  name", and tapping row 2 again sets it to -1 and
							// hides the bar.
							adapter = new NewsListAdapter(getActivity(),
									showingFreshList,new NewsListAdapter.ClickCommentListener()
							{
								@Override
								public void clickItem(String name, int position)
								{
									if(commentingPosition!=position)
									{
										commentingPosition=position;
										commentLayout.setVisibility(View.VISIBLE);
										commentEdit.setHint("评论  "+name);
									}
									else
									{
										commentingPosition=-1;
										commentLayout.setVisibility(View.GONE);
									}
								}
							},phoneDpi);
							//刷新后行号已变，关闭评论框
							commentingPosition=-1;
							commentLayout.setVisibility(View.GONE);
							
							listView.setAdapter(adapter);
							afterRefreshOrLoad();
							listView.setRefreshTime(new Date().toLocaleString());
							// A local instance that shadows the field; it stores the refresh time
							// string under the refreshtime key.
							PreferenceUtil preUtil=new PreferenceUtil(getActivity());
							preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
						} else {
							if (freshList != null && freshList.size() > 0) 
							{
								for (int i = 0; i < freshList.size(); i++) {
									showingFreshList.add(freshList.get(i));
								}
								// Appends to the same list the current adapter holds, so notifying
								// is enough; this path assumes a refresh has already created the
								// adapter.
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							} else {
								PublicFunction.showMsg(getActivity(), "抱歉，只有这么多了");
								listView.stopLoadMore(true);
							}
						}
					}
					else
					{
						// An empty body is routed to onFailure with a null error, so it also gets
						// the page rollback and stops the indicators.
						onFailure(null, result);
					}
				}

				@Override
				public void onFailure(Throwable error, String content)
				{
					if(!isAdded())//已离开界面
						return;
					PublicFunction.showMsg(getActivity(), "网络出错...");
					// Example: load-more raised page to 3 and failed, so page drops back to 2 and
					// the next onLoadMore asks for 3 again.
					if(!isRefresh)
						page--; //这一页没取到，下次再取
					afterRefreshOrLoad();
				}
			});
		}
		else
		{
			PublicFunction.showMsg(getActivity(), "网络不给力！");
			afterRefreshOrLoad();
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads the avatar on every resume, so a login made on another screen shows here on
		// return.
		if(MyApplication.getUserBean()!=null)
		{
			new ImageLoader2(getActivity()).DisplayImage(MyApplication.getUserBean().getUserAvatar(),headImage);
		}
	}
	
	@Override
	public void onRefresh()
	{
		page=1;
		refreshOrLoadmore(page, true);
	}

	@Override
	public void onLoadMore()
	{
		page++;
		refreshOrLoadmore(page, false);
	}

	/**
	 * Ends both the refresh and load-more indicators; every completion path calls it except an
	 * empty load-more page, which calls stopLoadMore(true) itself.
	 */
	private void afterRefreshOrLoad()
	{
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.relatedImage:
			
			if(MyApplication.getUserBean()!=null)
			{
				Intent intent=new Intent(getActivity(),RelatedMeetActivity.class);
				startActivity(intent);
			}else {
				
				PublicFunction.showMsg(getActivity(),"亲，您还没登录哦！");
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.commentLayout:
			// Tapping the bar's own layout hides it; commentingPosition keeps its value.
			if(commentLayout.getVisibility()==View.VISIBLE)
			{
				commentLayout.setVisibility(View.GONE);
			}
			 break;
		case R.id.sendText:
			// Send checks, in order, for a logged-in user, a connection and non-empty text; each
			// failed check shows a message and stops.
			if(MyApplication.getUserBean()==null)
			{
				PublicFunction.showMsg(getActivity(),"亲，您还没登录哦！");
				startActivity(new Intent(getActivity(),LoginActivity.class));
				break;
			}
			if(!WebUtil.isConnected(getActivity()))
			{
				PublicFunction.showMsg(getActivity(), "网络不给力！");
				break;
			}
			if(!"".equals(commentEdit.getText().toString()))
			{
				// Needs commentingPosition to be a valid row. The reply list is created if absent,
				// the new ReplyBean is added and the list redrawn before the server replies, so
				// the comment shows at once and stays even if the post later fails.
				if(showingFreshList.get(commentingPosition).getReplyList()==null)
					showingFreshList.get(commentingPosition).setReplyList(new ArrayList<ReplyBean>());
				showingFreshList.get(commentingPosition).getReplyList().add(new ReplyBean(commentEdit.getText().toString(), MyApplication.getUserBean().getUserName()));
				adapter.notifyDataSetChanged();
				// replyToService reads the text from commentEdit itself, so it has to run before
				// the field is cleared on the next line.
				replyToService(showingFreshList.get(commentingPosition).getNewsId());
				commentEdit.setText("");
			}
			break;
		default:
			break;
		}
	}
	
	private void replyToService(String newsId)
	{
		if(WebUtil.isConnected(getActivity()))
		{
			// Posts user id, password, post id and content; when offline nothing is sent.
			String url=Constant.Fresh_Reply_Url;
			Map<String, String> map=new HashMap<String, String>();
			
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("fresh_id", newsId);
			map.put("content", commentEdit.getText().toString());
			
			RequestParams params=new RequestParams(map);
			
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFinish()
				{
				}

				@Override
				public void onStart()
				{
				}

				@Override
				public void onSuccess(String result)
				{
					if(!isAdded())//已离开界面
						return;
					if(result!=null&&result.length()>0)
					{
						try
						{
							JSONObject resultObject=new JSONObject(result);
							String resultStr=resultObject.getString("result");
							// An error is shown only when result is not "succeed" and an errors
							// key exists; a body without a result key throws JSONException, which
							// is printed and otherwise ignored.
							if(!"succeed".equals(resultStr) && resultObject.has("errors"))
							{
								String errorStr=resultObject.getString("errors");
								PublicFunction.showMsg(getActivity(), errorStr);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						PublicFunction.showMsg(getActivity(), "网络出错！");
					}
				}

				@Override
				public void onFailure(Throwable error, String content)
				{
					if(!isAdded())//已离开界面
						return;
					PublicFunction.showMsg(getActivity(), "网络出错！");
				}
			});
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(dbManager!=null)
		{
			dbManager.closeDB();
		}
		// getActivity is still set during onDestroy, so the receiver registered in onCreate can be
		// removed here.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Created with the fragment object itself, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			// Only the not_login action is acted on; clearing the bitmap removes the avatar loaded
			// in onResume.
			if(getString(R.string.not_login).equals(action))
			{
				//清除头像
				headImage.setImageBitmap(null);
			}
		}
	};

}
