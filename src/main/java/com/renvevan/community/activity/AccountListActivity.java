/*
 * Shows the signed-in user's subordinate accounts in a paged pull-to-refresh list and lets the
 * user open, create or delete them. Every resume resets to page 1 and calls refreshOrLoadmore,
 * which posts the user's id and password with a page number to the account URL. A refresh replaces
 * the contents of accountList and binds a new adapter, while a load-more appends to accountList
 * and notifies the existing adapter. Item taps and context-menu choices turn list-view positions
 * into accountList indexes by subtracting one for the header row. Deletion posts to a separate URL
 * and, on a success result, removes the row locally without reloading.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.AccountListAdapter;
import com.renvevan.community.object.AccountBean;
import com.renvevan.community.object.UserBean;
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

public class AccountListActivity extends Activity implements View.OnClickListener, LoadListView.IXListViewListener{

	private TextView topTextView;
	private ImageView topLeftImage;
	private ImageView topRightImage;
	private LoadListView listView;
	private AccountListAdapter adapter;
	private LinearLayout lodingLayout;
	private LinearLayout networkLayout;
	private ImageView noRecordImage;
	private TextView noRecordText;
	
	private UserBean user;
	/**
	 * The list handed to every adapter this screen builds. A refresh clears and refills this same
	 * instance, so the adapter always reads its current contents.
	 */
	private List<AccountBean> accountList = new ArrayList<AccountBean>();
	private ProgressDialog dialog;
	/**
	 * Number of the last requested page. onRefresh sets it to 1, onLoadMore increments it before
	 * sending, and a failed load-more steps it back.
	 */
	private int page = 1;
	
	protected static final int MENU_DELETE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_view);
		init();
	}

	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("账号列表");
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage = (ImageView)findViewById(R.id.topRightImage);
		topRightImage.setBackgroundResource(R.drawable.tianjia_selected);
		topRightImage.setVisibility(View.VISIBLE);
		topRightImage.setOnClickListener(this);
		
		lodingLayout = (LinearLayout)findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout)findViewById(R.id.networkLayout);
		noRecordImage = (ImageView)findViewById(R.id.networkImage);
		noRecordText = (TextView)findViewById(R.id.networkText);
		
		listView = (LoadListView)findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The size check also skips the footer row. For example, with 8 accounts,
				// positions 1 to 8 map to indexes 0 to 7 and position 9 is ignored.
				if(position>0&&accountList.size()>=position){ //第0项是下拉刷新的头部
					Intent intent = new Intent(AccountListActivity.this, CreateAccountActivity.class);
					// Passes type "2" with the tapped bean, unlike the type "1" with no bean that
					// onClick sends when creating an account.
					intent.putExtra("type", "2");
					intent.putExtra("accountBean", accountList.get(position-1));
					startActivity(intent);
				}
			}
		});
		// A null user stops onResume from ever loading, and the request methods read its id and
		// password.
		user = MyApplication.getUserBean();
		// Enables the long-press menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}
	

	
	/**
	 * 加载数据
	 */
	private void refreshOrLoadmore(int number, final boolean isRefresh){
		// isRefresh chooses between replacing the list and appending to it. Both the offline and
		// failure paths still call afterRefreshOrLoad so the header or footer animation stops.
		if(WebUtil.isConnected(this)){
			String url = Constant.Account_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", user.getUserId());
			map.put("password", user.getUserPassword());
			map.put("currPage", number+"");
			// Page size is fixed at 8 rows per request.
			map.put("pageSize", "8");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(Throwable error, String content) {
					// A retried load-more therefore asks for the same page again. For example, if
					// page 3 fails, page returns to 2 and the next onLoadMore requests 3.
					if(!isRefresh) page--; //加载失败，页码退回
					lodingLayout.setVisibility(View.GONE);
					afterRefreshOrLoad();
				}

				@Override
				public void onSuccess(String content) {
					// An empty body is handled as a failure, and the next check keeps the success
					// branch from also running.
					if(content==null||content.length()==0) onFailure(null, content);
					if(content!=null&&content.length()>0){
						lodingLayout.setVisibility(View.GONE);
						List<AccountBean> beanList = JsonUtil.getAccountList(content);
						if(isRefresh){ //判断如果是刷新，清空列表
							if(beanList!=null&&beanList.size()>0){
								networkLayout.setVisibility(View.GONE);
								if(accountList!=null)accountList.clear();
								for(int i=0; i<beanList.size(); i++){
									accountList.add(beanList.get(i));
								}
								// A new adapter is bound on every non-empty refresh, wrapping the
								// same accountList.
								adapter = new AccountListAdapter(AccountListActivity.this, accountList);
								listView.setAdapter(adapter);
							}else{
								// An empty refresh shows the no-record image and text in place of
								// the list.
								networkLayout.setVisibility(View.VISIBLE);
								noRecordImage.setBackgroundResource(R.drawable.wujilu);
								noRecordText.setText("抱歉，暂无附属账号列表！");
							}
							afterRefreshOrLoad();
							// The refresh time is shown in the list header and also saved under
							// the preference key from the refreshtime string resource.
							listView.setRefreshTime(new Date().toLocaleString());
							new PreferenceUtil(AccountListActivity.this).savePreferenceStr(getString(R.string.refreshtime), new Date().toLocaleString()); //记录刷新时间
						}else{
							if(beanList!=null&&beanList.size()>0){
								for(int i=0; i<beanList.size(); i++){
									accountList.add(beanList.get(i));
								}
								// Appended rows appear by notifying the adapter bound during the
								// last refresh.
								adapter.notifyDataSetChanged();
								afterRefreshOrLoad();
							}else{
								PublicFunction.showMsg(AccountListActivity.this,"抱歉，只有这么多了");
								listView.stopLoadMore(true); //告诉用户已经全部加载了
							}
						}
					}
				}
			});
			
		}else{
			// The offline path applies the same page rollback as a failed request and also shows
			// the network-error layout.
			if(!isRefresh) page--;
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
			afterRefreshOrLoad();
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		refreshOrLoadmore(page, true);
	}

	@Override
	public void onLoadMore() {
		page++;
		refreshOrLoadmore(page, false);
	}
	
	/**
	 * Stops both the header and the footer because the caller may be either a refresh or a
	 * load-more.
	 */
	private void afterRefreshOrLoad(){
		listView.stopRefresh();
		listView.stopLoadMore(false);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes accounts created or edited in CreateAccountActivity
		// appear on return.
		if(user!=null){
			page = 1;
			refreshOrLoadmore(1, true);
		}
	}
	
	/**
	 * 添加长按删除
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		final int position = info.position;
		// Returning before any item is added leaves the menu empty for the header and footer rows.
		if(position<1||position>accountList.size()) return; //头部、尾部不是账号
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除");
		// The header title uses the same position minus one offset as item clicks.
		menu.setHeaderTitle("附属账号：" + accountList.get(position-1).getAccountName());
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Converts the list-view position to an accountList index, the same offset used by item
		// clicks.
		final int position = info.position-1;
		switch(item.getItemId()){
			case MENU_DELETE:
				deleteConfirm(position);
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * 确定删除
	 */
	private void deleteConfirm(final int position){
		new AlertDialog.Builder(this).setMessage("确定删除该账号吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete request is sent only from the confirm button; cancel does
						// nothing.
						deleteAccount(position);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
	
	/**
	 * 删除该账号
	 */
	private void deleteAccount(final int position){
		if(WebUtil.isConnected(this)){
			String url = Constant.Delete_Account_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", user.getUserId());
			// position is used both to read the ids sent here and to remove the row after success.
			map.put("accountId", accountList.get(position).getAccountId());
			map.put("password", user.getUserPassword());
			map.put("houseId", accountList.get(position).getRoomId());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					// The progress dialog stays up from the start of the request until onFinish
					// cancels it.
					if(dialog!=null) dialog.show();
				}

				@Override
				public void onFinish() {
					dialog.cancel();
				}

				@Override
				public void onSuccess(String content) {
					if(content!=null&&content.length()>0){
						try {
							JSONObject json = new JSONObject(content);
							String result = json.getString("result");
							// Either of two result values counts as success. Any other result text
							// from the server is shown to the user as it is.
							if("删除成功".equals(result)||"succeed".equals(result)){
								PublicFunction.showMsg(AccountListActivity.this, "删除账号成功！");
								// The row is removed locally instead of reloading the page.
								accountList.remove(position);
								adapter.notifyDataSetChanged();
							}else{
								PublicFunction.showMsg(AccountListActivity.this, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						PublicFunction.showMsg(AccountListActivity.this, "糟糕，暂时取不到数据，请稍候重试！");
					}
				}
				
			});
		}else{
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topLeftImage:
				// Returns RESULT_OK to the caller with the intent that started this screen.
				this.setResult(Activity.RESULT_OK, getIntent());
				finish();
				break;
			case R.id.topRightImage:
				if("1".equals(user.getUserIsAuth())){ //是户主，才能创建附属账号
					Intent intent = new Intent(AccountListActivity.this, CreateAccountActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent); //创建一个新的附属账号
				}else{
					// Pressing OK on this notice also closes the account list.
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您的账号不能创建新的附属账号哦，请联系小区管理员！").
							setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									AccountListActivity.this.finish();
								}
							}).show();
				}
				break;
		}
	}

}
