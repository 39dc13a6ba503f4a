/*
 * Shows the logged-in user's message conversations in a paged pull-to-refresh list and lets the
 * user delete one from a long-press menu. onResume starts the first load only when messageList is
 * empty. onRefresh and onLoadMore both go through refreshOrLoadmore, which posts the user's
 * credentials with a page number and then replaces or appends to messageList. The page field is
 * shared by these paths and is rolled back when a load-more fails. A receiver registered in
 * onCreate and unregistered in onDestroy switches the view to the not-logged-in state and empties
 * messageList.
 */
package com.renvevan.community.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.activity.MessageDetailActivity;
import com.renvevan.community.activity.MyApplication;
import com.renvevan.community.adapter.MessageListAdapter;
import com.renvevan.community.object.MessageBean;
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

public class MessageFragment extends Fragment implements View.OnClickListener,LoadListView.IXListViewListener{
	/**
	 * Item id of the only context-menu entry; onContextItemSelected matches on it to open the
	 * delete confirmation.
	 */
	protected static final int MENU_DELETE = 3;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	private LoadListView listView;
	private ProgressDialog dialog;
	private PreferenceUtil preUtil;
	private MessageListAdapter adapter;
	/**
	 * Page last requested, starting at 1; onLoadMore increments it before the request and a failed
	 * load-more decrements it, so a failed request for page 3 leaves it at 2 and the next pull
	 * asks for 3 again.
	 */
	private int page=1;
	/**
	 * Backing list shared with MessageListAdapter; row positions are one higher than its indices
	 * because position 0 carries no message, so row 1 maps to messageList.get(0).
	 */
	private List<MessageBean> messageList=new ArrayList<MessageBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage("飞快加载中，请稍候···");
		preUtil=new PreferenceUtil(getActivity());
		
		//注册上下文用户登录广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.not_login));
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// it on the same activity.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.message_fragment, null);
		init(v);
		return v;
	}
	private void init(View v) {
		lodingLayout=(LinearLayout)v.findViewById(R.id.lodingLayout);
		networkLayout=(LinearLayout)v.findViewById(R.id.networkLayout);
		noRecordImage=(ImageView)v.findViewById(R.id.networkImage);
		noRecordText=(TextView)v.findViewById(R.id.networkText);
		listView=(LoadListView)v.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Ignores rows without a message; with 5 messages, positions 1 to 5 open a
				// conversation and any other position does nothing.
				if(position>=1&&messageList.size()>=position){
					Intent intent=new Intent(getActivity(),MessageDetailActivity.class);
					intent.putExtra("personId", messageList.get(position-1).getMessageUserId());
					intent.putExtra("personName", messageList.get(position-1).getMessageUserName());
					intent.putExtra("personHead", messageList.get(position-1).getMessageUserHead());
				    startActivity(intent);
				    // Stores the tapped index in the adapter and invalidates the list so every row
				    // is rebound with the new selection.
				    adapter.setSelectItem(position-1);
				    adapter.notifyDataSetInvalidated();
				}
			}
		});
		
		// Long-press on a row goes through onCreateContextMenu and onContextItemSelected below.
		registerForContextMenu(listView);
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Logged out shows the placeholder instead of the list; logged in with entries already
		// loaded keeps the list, so returning to the fragment does not fetch again.
		if(MyApplication.getUserBean()!=null){//已经登录
			//判断list是否为空
			if(messageList!=null&&messageList.size()==0){
				if(MyApplication.getUserBean()!=null){
					page=1;
					refreshOrLoadmore(page, true);
				}else{
					lodingLayout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					networkLayout.setVisibility(View.VISIBLE);
					noRecordImage.setBackgroundResource(R.drawable.wujilu);
					noRecordText.setText("亲，您还未登录哦！");
				}
			}
		}else{
			lodingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			noRecordImage.setBackgroundResource(R.drawable.wujilu);
			noRecordText.setText("亲，您还未登录哦！");
		}
	}
	
	//下拉属性方法
	@Override
	public void onRefresh() {
		page = 1;
		refreshOrLoadmore(page, true);
	}
	//加载属性方法
	@Override
	public void onLoadMore() {
		page++;
		refreshOrLoadmore(page, false);
	}
	//刷新加载后调用方法
	private void afterRefreshOrLoad() {
		// Stops both the pull header and the load-more footer, because either kind of request may
		// have ended here.
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	/**
	 * number is the page to fetch, and isRefresh chooses between replacing messageList and
	 * appending to it; callers set page to match before calling.
	 */
	private void refreshOrLoadmore(final int number,final boolean isRefresh) {
		if(WebUtil.isConnected(getActivity())){
			String url = Constant.MyMessage_List_Url;
			
			Map<String, String> map=new HashMap<String, String>();
			// getUserBean() must be non-null here; onResume only starts a load in that state.
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("page", number+"");
			// Each page asks for 8 rows; a load-more page that returns none is treated as the end
			// of the list.
			map.put("page_size", "8");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(String responseMsg) {
					// Responses arriving after the fragment is detached are dropped, since
					// getActivity() and the views can no longer be used.
					if(!isAdded())//已离开界面
						return;
				if (responseMsg != null && responseMsg.length() > 0
						&& !MyApplication.isShowingAreaList) {
					List<MessageBean> beanList = JsonUtil.getMessageList(responseMsg);// 得到JSON数据。
					if(isRefresh){
						lodingLayout.setVisibility(View.GONE);
						networkLayout.setVisibility(View.GONE);	
						// messageList is cleared only when the refresh brought rows; an empty
						// result keeps the old entries and shows the no-messages placeholder.
						if(beanList != null && beanList.size() > 0){
							listView.setVisibility(View.VISIBLE);
							listView.setPullLoadEnable(true);
							if(messageList != null){
								messageList.clear();
							}
							for(int i=0;i<beanList.size();i++){
								messageList.add(beanList.get(i));
							}
						}else{
							listView.setPullLoadEnable(false);
							networkLayout.setVisibility(View.VISIBLE);
							noRecordImage.setBackgroundResource(R.drawable.wujilu);
							noRecordText.setText("暂无消息列表");
						}
						// The load-more branch reuses this adapter, so a successful refresh has to
						// come before any load-more.
						adapter=new MessageListAdapter(getActivity(), messageList);
						listView.setAdapter(adapter);
						afterRefreshOrLoad();
						listView.setRefreshTime(new Date().toLocaleString());
				        preUtil.savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString());
					}else{
						if(beanList != null && beanList.size() > 0){
							for(int i=0;i<beanList.size();i++){
								messageList.add(beanList.get(i));
							}
							adapter.notifyDataSetChanged();
							afterRefreshOrLoad();
						}else{
							// An empty page ends paging: the footer is stopped with true, and page
							// keeps its incremented value.
							PublicFunction.showMsg(getActivity(), "抱歉，只有这么多了");
							listView.stopLoadMore(true);
						}
					}
				}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Shows the network placeholder and, for load-more only, undoes the increment
					// made in onLoadMore; a refresh keeps page at 1.
					networkLayout.setVisibility(View.VISIBLE);
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
					if(!isRefresh)
						page--;
				}
			});
		}else{
			networkLayout.setVisibility(View.VISIBLE);
			lodingLayout.setVisibility(View.GONE);
			afterRefreshOrLoad();
			if(!isRefresh)
				page--;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
		default:
			break;
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = contextMenuInfo.position;
		// header and footer rows have no message behind them
		if(index<1||index>messageList.size()){
			return;
		}
		menu.add(0, MENU_DELETE, 0, "删除");
		// With 3 messages, long-pressing row 2 titles the menu with the user name from
		// messageList.get(1).
		menu.setHeaderTitle("与 "+messageList.get(index-1).getMessageUserName()+" 的对话信息");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Converts the row position to a messageList index the same way as the click handler, so
		// row 1 becomes index 0.
		int index = contextMenuInfo.position-1;
		switch (item.getItemId()) {
		case MENU_DELETE:
			deleteConfirm(index);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	private void deleteConfirm(final int position) {
		
		// Deletion runs only after the positive button; the negative button just closes the
		// dialog.
		new AlertDialog.Builder(getActivity()).setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deleteMessage(position);		
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		}).show();
	}
	private void deleteMessage(final int position) {
		if(WebUtil.isConnected(getActivity())){
			String url = Constant.Message_Delete_Url;
			
			Map<String, String> map=new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			// position is a messageList index taken when the menu was opened, so the list must be
			// unchanged until now for this id to match the row.
			map.put("msg_id", messageList.get(position).getMessageId());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					if (dialog != null) {
					    dialog.show();
					}
				}

				@Override
				public void onFinish() {
					dialog.cancel();
				}

				@Override
				public void onSuccess(String responseMsg) {
					if(!isAdded())//已离开界面
						return;
					if(responseMsg!=null && responseMsg.length()>0){
						try {
							JSONObject obj=new JSONObject(responseMsg);
							String resultStr=obj.getString("result");
							// Only a result of succeed removes the row locally; any other result
							// string is shown to the user unchanged and the list stays as it is.
							if("succeed".equals(resultStr)){
								PublicFunction.showMsg(getActivity(), "删除成功！");
								messageList.remove(position);
								adapter.notifyDataSetChanged();
							}else{
								PublicFunction.showMsg(getActivity(), resultStr);
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, so the user gets no message and the
							// row remains.
							e.printStackTrace();
						}
					}
				}
			});
		}else{
			PublicFunction.showMsg(getActivity(), "网络不给力！");
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Clearing messageList here makes the next onResume with a logged-in user load again
			// from page 1.
			if(getString(R.string.not_login).equals(action)){
				lodingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				networkLayout.setVisibility(View.VISIBLE);
				noRecordImage.setBackgroundResource(R.drawable.wujilu);
				noRecordText.setText("亲，您还未登录哦！");
				messageList.clear();
			}
		}
	};

}
