/*
 * Shows the residential areas of one city as a list grouped under letter headings, with a
 * touchable letter bar on the right for jumping through it. The city id, name and list of cities
 * come from the launching intent. The area list is then fetched for that city. Each reply is run
 * through sortIndex and then sortList to build showingAreaList, the header-and-area rows. The
 * selector map then records which row each letter heading sits at. Search and the city popup
 * rebuild the list the same way, and the letter bar is added once after the timer-driven handler
 * sees that the index layout has been measured.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.ListViewAdapter;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.CityBean;
import com.renvevan.community.object.CityList;
import com.renvevan.community.popuwindow.ChoosePopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.twentyfirstsq.sdk.network.WebUtil;

@SuppressLint("HandlerLeak") public class ShowingAreaActivity extends Activity implements View.OnClickListener{
	/**
	 * Replaced by a new adapter over showingAreaList after each successful load, so list taps and
	 * the rows shown stay in the same order.
	 */
	private ListViewAdapter adapter;
	private LinearLayout layoutIndex;
	private String cityId,cityName;
	/**
	 * Taken from the intent; the city-choosing popup is only built when this holds at least one
	 * city.
	 */
	private List<CityBean> cityList;  //城市集合
	private ChoosePopuView popuView = null;
	private TextView tv_show;// 显示的当前字母.
	public TextView topTextView,cancelSearchText;
	private TextView noRecordText;
	private EditText search_edit;
	private ListView listView;
	private RelativeLayout topLayout;
	private ImageView upAndDownImage,topRightImage,noRecordImage;
	private LinearLayout lodingLayout,networkLayout;
	/**
	 * Rows actually displayed: single-letter heading rows mixed with area rows; cleared and
	 * refilled in place on every load.
	 */
	private List<AreaBean> showingAreaList = new ArrayList<AreaBean>();
	/**
	 * Twenty-seven entries; the bar gives each one an equal slot, and a touch is mapped back to a
	 * letter by dividing by the slot height.
	 */
	private String[] indexStr = new String[] { "#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z" };
	private Timer timer;
	private List<AreaBean> areaList = null;
	/**
	 * popupHeight is half the display height; letterHeight is set once, when the letter bar is
	 * built.
	 */
	private int popupHeight = 0,letterHeight;
	private boolean indexViewAdded = false;
	private ProgressDialog dialog;
	/**
	 * Index of the city last picked in the popup, or -1 before any pick; passed to the popup when
	 * it opens.
	 */
	private int whichShowing = -1;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.showingarea_view);
			layoutIndex = (LinearLayout) findViewById(R.id.indexLayout);
			MyApplication.getInstance().addActivity(this);
			Intent intent = getIntent();
			if(intent != null){
				this.cityId = intent.getStringExtra("id");
				this.cityName = intent.getStringExtra("name");
				CityList list = (CityList) intent.getSerializableExtra("cityList");
				this.cityList = list.getCityList();
			}
			init();
	}
	
	private void init(){
		// Half the screen height is the height handed to the city popup.
		popupHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight()/2;
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText(cityName);
		topTextView.setOnClickListener(this);
		upAndDownImage = (ImageView) findViewById(R.id.upAndDownImage);
		upAndDownImage.setVisibility(View.VISIBLE);
		upAndDownImage.setOnClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		search_edit = (EditText) findViewById(R.id.search_edit);
		listView = (ListView) findViewById(R.id.listView);
		cancelSearchText = (TextView) findViewById(R.id.cancelSearchText);
		cancelSearchText.setOnClickListener(this);
		lodingLayout = (LinearLayout) findViewById(R.id.lodingLayout);
		networkLayout = (LinearLayout) findViewById(R.id.networkLayout);
		noRecordImage = (ImageView) findViewById(R.id.networkImage);
		noRecordText = (TextView) findViewById(R.id.networkText);
		// When this application flag is set, an extra top-right button goes back to IntoActivity
		// without area extras.
		if(MyApplication.isShowingAreaList){
			topRightImage = (ImageView) findViewById(R.id.topRightImage);
			topRightImage.setVisibility(View.VISIBLE);
			topRightImage.setBackgroundResource(R.drawable.fanhuiarea);
			topRightImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ShowingAreaActivity.this,IntoActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes showingAreaList directly because the adapter was built from
				// that same list, so heading rows are read the same way as area rows.
				String areaId = showingAreaList.get(position).getAreaId();
				String areaName = showingAreaList.get(position).getAreaName();
				String companyId = showingAreaList.get(position).getCompanyId();
				Intent intent = new Intent(ShowingAreaActivity.this,IntoActivity.class);
				intent.putExtra("id", areaId);
				intent.putExtra("name", areaName);
				intent.putExtra("companyId", companyId);
				startActivity(intent);
				finish();
			}
		});
		// Without cities no popup exists.
		if(cityList != null && cityList.size() > 0){
			popuView = new ChoosePopuView(this, getNamesList(cityList),
					new ChoosePopuView.PopuwindowListener() {
						@Override
						public void clickItem(int itemPosition) {
							// Picking a city retitles the screen, reloads its areas and stores its
							// id in preferences under the key from the cityId string resource.
							whichShowing = itemPosition;
							topTextView.setText(cityList.get(itemPosition).getCityName());
							cityId = cityList.get(itemPosition).getCityId();
							getDataFromServer(cityId);
							PreferenceUtil preferenceUtil = new PreferenceUtil(ShowingAreaActivity.this);
							preferenceUtil.savePreferenceStr(getString(R.string.cityId), cityId);
						}
			});
		}
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//关闭输入法 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the search is sent.
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); 
				getSearchList();
				return true;
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Any edit turns the button into a search button; onFinish of the search request
				// turns it back to cancel.
				if(s != null){
					cancelSearchText.setText("搜索");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		listView = (ListView) findViewById(R.id.listView);
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		getDataFromServer(cityId);
	}
	
	private void getSearchList(){
		// When offline, nothing is sent and only a message is shown.
		if (WebUtil.isConnected(this) == true ) {
			String url = Constant.Search_Area_List_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", search_edit.getText().toString());
			map.put("city_id",cityId);
			// Only the first page of up to 20 matches is requested.
			map.put("currPage","1");
			map.put("pageSize","20");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				}
				
				@Override
				public void onSuccess(String response) {
						// An empty reply leaves the current rows untouched.
						if(response != null && response.length() > 0){
							areaList = JsonUtil.getAreaList(response);
							if(showingAreaList != null){
								showingAreaList.clear();
							}
							// Unlike the city load, an empty result still rebuilds the adapter, so
							// the list simply shows no rows.
							if(areaList != null){
									String[] names = sortIndex(areaList);
									sortList(names);
									//获取索引
									selector = new HashMap<String, Integer>();
									// Each heading row's area name is its letter, so scanning the
									// rows for each letter gives that heading's position; letters
									// with no areas get no entry.
									for (int j = 0; j < indexStr.length; j++) {
										for (int i = 0; i < showingAreaList.size(); i++) {
											if (showingAreaList.get(i).getAreaName()
													.equals(indexStr[j])) {
												selector.put(indexStr[j], i);
											}
										}
									}
									adapter = new ListViewAdapter(ShowingAreaActivity.this, showingAreaList);
									listView.setAdapter(adapter);
							}
						}
				}
				
				@Override
				public void onFinish() {
					cancelSearchText.setText("取消");
					// Runs after success or failure, so the label and the dialog are always reset.
					dialog.cancel();
				}
			});
		}else{
			PublicFunction.showMsg(this,"网络不给力！");
		}
	}
	
	private void getDataFromServer(String cityId){
		if(WebUtil.isConnected(this) == true){
			String url = Constant.AreaList_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("cityId", cityId);
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					// The error panel is hidden and the loading panel shown while the request
					// runs.
					networkLayout.setVisibility(View.GONE);
					lodingLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onSuccess(String response) {
					if(response != null && response.length() > 0){
						areaList = JsonUtil.getAreaList(response);
						if(showingAreaList != null){
							showingAreaList.clear();
						}
						// A null or empty parse shows the no-record panel instead. The adapter is
						// notified so that the just-cleared rows disappear.
						if(areaList != null && areaList.size() > 0){
								String[] names = sortIndex(areaList);
								sortList(names);
								//获取索引
								selector = new HashMap<String, Integer>();
								for (int j = 0; j < indexStr.length; j++) {
									for (int i = 0; i < showingAreaList.size(); i++) {
										if (showingAreaList.get(i).getAreaName()
												.equals(indexStr[j])) {
											selector.put(indexStr[j], i);
										}
									}
								}
								adapter = new ListViewAdapter(ShowingAreaActivity.this, showingAreaList);
								listView.setAdapter(adapter);
						}else{
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
							networkLayout.setVisibility(View.VISIBLE);
							noRecordImage.setBackgroundResource(R.drawable.wujilu);
							noRecordText.setText("抱歉，该城市的小区暂未开放！");
						}
					}
				}
				@Override
				public void onFinish() {
					lodingLayout.setVisibility(View.GONE);
				}
			});
		}else{
			// Offline: the loading panel is dropped and the network panel shown.
			lodingLayout.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topTextView:
			case R.id.upAndDownImage:
				popuView.showChooseCardWindow(topLayout,popupHeight,whichShowing,"1");
				break;
			case R.id.cancelSearchText:
				// The label picks the action. Cancel clears the query and reloads the whole city.
				// Otherwise a search runs only when the query is not empty, and the case then
				// falls into the default branch, which does nothing more.
				if ("取消".equals(cancelSearchText.getText().toString())) {// 表示按下取消的时候
					search_edit.setText("");
					getDataFromServer(cityId);
				}else if(!"".equals(search_edit.getText().toString())){
					getSearchList();
				}
			default:
				break;
		}
	}
	
	/**
	 * A null list gives a null array.
	 */
	private String[] getNamesList(List<CityBean> lists){
		if(lists != null){
			String[] names = new String[lists.size()];
			for (int i = 0,len = lists.size(); i < len; i++) {
				names[i] = lists.get(i).getCityName();
			}
			return names;
		}
		return null;
	}
	
	/**
	 * Entries longer than one character are pinyin names. Each is swapped for every area whose
	 * stored pinyin matches it. One-character entries become heading rows, so headings keep their
	 * sorted place ahead of their areas. It needs sortIndex to have run first, because that method
	 * stores the pinyin on each area.
	 */
	private void sortList(String[] names){
		for (int i = 0; i < names.length; i++) {
			if(names[i].length() != 1){
				for(int j = 0; j < areaList.size();j++){
					if(names[i].equals(areaList.get(j).getAreaPinyinName())){
						AreaBean p = new AreaBean(areaList.get(j).getAreaId(),areaList.get(j).getAreaName(),areaList.get(j).getAreaPinyinName(),areaList.get(j).getCompanyId());
						showingAreaList.add(p);
					}
				}
			}else{
				showingAreaList.add(new AreaBean(names[i]));
			}
		 }
     }
	 
	 @Override
		public void onWindowFocusChanged(boolean hasFocus) {// 获取位置
		    // Ticks start after 10 ms and repeat every second. Each tick asks the handler to check
		    // whether the letter bar has been laid out yet.
		    timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			};
			timer.schedule(task, 10, 1000);
	}
	 
	
	/**
	 * Created with the activity, so the messages from the timer thread are handled on the
	 * activity's own thread, where views may be touched.
	 */
	final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A height of zero means the layout has not been measured yet, so the timer keeps
				// going.
				if (layoutIndex.getHeight() != 0) {
					timer.cancel(); // MyHandler收到消息后就停止计时器的运行
					// The flag keeps later focus changes from adding the letters a second time.
					if (indexViewAdded == false) {
						// For example, a 540-pixel bar divided by 27 letters gives a 20-pixel slot
						// per letter.
						letterHeight = layoutIndex.getHeight()/ indexStr.length;
						addIndexView();
						indexViewAdded = true;
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
     * 根据首字母获取索引位置
     */
    private HashMap<String, Integer> selector;
    
    /**
     * Builds one sorted array holding each area's distinct initial once, plus the pinyin of every
     * area, and stores that pinyin on each area for sortList. For example, with initials A and B
     * and pinyin names anhua and beiyuan, the sort gives A, anhua, B, beiyuan. sortList then makes
     * rows with headings at 0 and 2, so the selector holds A at 0 and B at 2.
     */
    public String[] sortIndex(List<AreaBean> areas) {
    	TreeSet<String> initials = new TreeSet<String>();
    	for (AreaBean area : areas) {
    		initials.add(StringHelper.getPinYinHeadChar((area.getAreaName())).substring(0,1));
    	}
    	// Sized for the distinct initials plus one pinyin name per area.
    	String[] names = new String[areas.size() + initials.size()];
    	int i = 0;
    	for (String initial : initials) {
    		// 设置首字符
    		names[i] = initial;
    		i++;
    	}
    	String[] pinyinNames = new String[areas.size()];
    	for (int k = 0; k < areas.size(); k++) {
        	//设置拼音
        	areas.get(k).setAreaPinyinName(StringHelper.getPingYin(areas.get(k).getAreaName().toString()));
        	pinyinNames[k] = StringHelper.getPingYin(areas.get(k).getAreaName().toString());
		}
    	// The pinyin names fill the slots after the initials.
    	System.arraycopy(pinyinNames, 0, names, initials.size(),pinyinNames.length);
    	// 对数组进行排序
    	Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
    	return names;
    }
    
	 /**
		 * 给右边的索引栏添加字母
		 */
	public void addIndexView() {
		// One shared size: wrap width, one slot of height per letter.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, letterHeight);
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);

			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// With 20-pixel slots, a touch at y = 130 gives index 6, the letter F; the
					// check below ignores touches past either end.
					int index = (int) (y / letterHeight);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						// Letters without a heading leave the list where it is and show no bubble.
						if (selector != null && selector.containsKey(key)) {
							int pos = selector.get(key);
							// Header views shift every data row, so the header count is added to
							// the stored position.
							if (listView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
								listView.setSelectionFromTop(
										pos + listView.getHeaderViewsCount(),0);
							} else {
								// 这里是将相应的字母索引的位置放到ListView的起始位置
								listView.setSelectionFromTop(pos, 0);
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(indexStr[index]);
						}
					}
					switch (event.getAction()) {
					// Lifting the finger hides the letter bubble.
					case MotionEvent.ACTION_UP:
						tv_show.setVisibility(View.GONE);
						break;
					}
					// The touch is consumed so that move events keep arriving while dragging along
					// the bar.
					return true;
				}
			});
		}
	}
	 
}
