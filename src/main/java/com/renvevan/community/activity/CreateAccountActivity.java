/*
 * Lets the user create a sub-account for a house, or edit an existing one, and then posts the form
 * to the server. The intent extra "type" picks the mode: "1" creates, and any other value,
 * including no extras at all, edits, with the AccountBean extra filling in the fields. The room
 * list is fetched once by getRoomsList, cached in myAreaList and shown through mHandler's message
 * 1, whose popup callback fills roomText and houseId. The account type is picked on a wheel in a
 * bottom PopupWindow built on the view inflated in init, and getType turns the chosen label into
 * the code that is sent.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.object.AccountBean;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.popuwindow.DownToUpPopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.OnWheelChangedListener;
import com.renvevan.community.view.StrericWheelAdapter;
import com.renvevan.community.view.WheelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * mHandler is an anonymous inner Handler, and this annotation stops lint from flagging it.
 */
@SuppressLint("HandlerLeak")
public class CreateAccountActivity extends Activity implements OnClickListener {
	
	private TextView roomText;
	private TextView typeText;
	RelativeLayout chooseRoomLayout;
	private EditText nameEdit;
	private EditText phoneEdit;
	private Button submitBtn;
	
	private TextView topTextView;
	private ImageView topLeftImage;
	
	/**
	 * Shared by all three requests: each request's onStart shows it and its onFinish cancels it.
	 */
	private ProgressDialog dialog;
	private PreferenceUtil preUtil;
	
	/**
	 * Filled by getRoomsList, then reused by later room taps and by message 1 in mHandler.
	 */
	private List<AreaBean> myAreaList;
	
	/**
	 * Labels on the type wheel, in order; getType and the prefill in init map them to codes "2" to
	 * "5", so index 0 is code "2" and index 3 is code "5".
	 */
	private String[] typeString = {"家人","朋友","租客","经纪人"};
	
	private UserBean user;
	
	/**
	 * Mode from the intent: "1" creates, and any other value or null edits.
	 */
	private String type;
	/**
	 * Set only by the room popup callback; submitAdd sends it, while changeAccount sends
	 * accountBean's room id instead.
	 */
	private String houseId;
	/**
	 * Account being edited, read from the intent's serializable extra; null in create mode or when
	 * the extra is absent.
	 */
	private AccountBean accountBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createaccount_view);
		Bundle bundle = getIntent().getExtras();
		// Without extras, type stays null, so the screen opens in edit mode with empty fields.
		if(bundle!=null){
			type = bundle.getString("type");
			accountBean = (AccountBean)bundle.getSerializable("accountBean");
		}
		init();
	}
	
	private void init(){
		user = MyApplication.getUserBean();
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		
		preUtil = new PreferenceUtil(this);
		
		topTextView = (TextView)findViewById(R.id.topTextView);
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		
		roomText = (TextView)findViewById(R.id.roomText);
		typeText = (TextView)findViewById(R.id.typeText);
		typeText.setOnClickListener(this);
		chooseRoomLayout = (RelativeLayout)findViewById(R.id.chooseRoomLayout);
		chooseRoomLayout.setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.nameEdit);
		phoneEdit = (EditText)findViewById(R.id.phoneEdit);
		
		if("1".equals(type)){//新增
			topTextView.setText("创建账号");
		}else{
			topTextView.setText("修改账号");
			if(accountBean != null){
				roomText.setText(accountBean.getBuildName() + " "
						+ accountBean.getCellName() + " " + accountBean.getRoomName());
				nameEdit.setText(accountBean.getAccountName());
				phoneEdit.setText(accountBean.getAccountMobile());
				// Reverse of getType: codes "2" to "5" become labels, and any other code leaves
				// typeText as the layout set it.
				if("2".equals(accountBean.getAccountType())){
					typeText.setText("家人");
				}else if("3".equals(accountBean.getAccountType())){
					typeText.setText("朋友");
				}else if("4".equals(accountBean.getAccountType())){
					typeText.setText("租客");
				}else if("5".equals(accountBean.getAccountType())){
					typeText.setText("经纪人");
				}
			}
		}
		
		// The popup's content view is inflated once here and reused by setPopupWindowDialog,
		// getWheel and initWheel, so init must run before any type click.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.choose_dialog2, null);
	}
	
	/**
	 * Shows the room popup when message 1 arrives; both a successful fetch and a tap with the
	 * cached list already loaded send that message.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				DownToUpPopuView popu = new DownToUpPopuView(CreateAccountActivity.this,null,
						myAreaList, null, new DownToUpPopuView.PopuwindowListener() {
					@Override
					public void clickItem(String itemName, String itemName2, String itemName3) {
						// itemName2 is shown in roomText and itemName3 becomes houseId; itemName
						// is ignored.
						roomText.setText(itemName2);
						houseId = itemName3;
					}
				});
				// Popup height is half the display height, e.g. 640 on a screen 1280 pixels high.
				popu.showWindow(chooseRoomLayout, Device.getDisplayHeight(CreateAccountActivity.this) / 2,"4");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 获取房号列表
	 */
	private void getRoomsList() {
		
		// Requests this user's houses in the community saved under the areaId preference, with
		// status "1". A non-empty parsed list is cached and triggers message 1, and an empty list
		// shows a notice. An empty response body does nothing beyond closing the dialog.
		if(WebUtil.isConnected(this))
		{
			String url = Constant.My_House_List_Url;
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("communityId", preUtil.getPreferenceStr(getString(R.string.areaId)));
			map.put("userId", MyApplication.getUserBean().getUserId());
			map.put("status", "1");
			
			RequestParams params = new RequestParams(map);
			
			CommunityHttpClient.get(url,params,new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					if(content!=null && content.length()>0){
						myAreaList = JsonUtil.getMyAreaList(content);
						if(myAreaList!=null && myAreaList.size()>0){
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}else{
							PublicFunction.showMsg(CreateAccountActivity.this, "该小区您没有认证的房号哦！");
						}
					}
				}

				@Override
				public void onFinish() {
					// onFinish runs after success or failure, so the dialog closes either way;
					// unlike onStart it does not check dialog for null, and init always creates it
					// first.
					dialog.cancel();
				}
			});
		}
		else
		{
			PublicFunction.showMsg(CreateAccountActivity.this, "网络不给力！");
		}
		
	}
	
	/**
	 * 提交添加
	 */
	private void submitAdd(){
		// Posts the new account: the mobile and name as typed, the type code from getType, the
		// logged-in user's id and password, and houseId from the room popup.
		if(WebUtil.isConnected(this))
		{
			String url = Constant.Add_Account_Url;
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile",phoneEdit.getText().toString());
			map.put("name",nameEdit.getText().toString());
			map.put("type",getType(typeText.getText().toString()));
			map.put("userId",user.getUserId());
			map.put("password",user.getUserPassword());
			map.put("houseId",houseId);
			
			RequestParams params = new RequestParams(map);
			
			CommunityHttpClient.post(url,params,new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					if(content!=null && content.length()>0){
						try {
							// A reply whose "result" is "succeed" closes the screen. Any other
							// value is shown as the error text, and a body without "result" throws
							// JSONException, which is only logged.
							JSONObject json = new JSONObject(content);
							String result = json.getString("result");
							if("succeed".equals(result)){
								PublicFunction.showMsg(CreateAccountActivity.this, "创建账号成功！");
								finish();
							}else{
								PublicFunction.showMsg(CreateAccountActivity.this, result);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						PublicFunction.showMsg(CreateAccountActivity.this, "糟糕，提交数据失败，请稍候重试！");
					}
				}

				@Override
				public void onFinish() {
					if(dialog != null){
						dialog.cancel();
					}
				}

			});
		}
		else
		{
			PublicFunction.showMsg(CreateAccountActivity.this, "网络不给力！");
		}
	
	}
	
	private void changeAccount(){
		// Same request and reply handling as submitAdd, but sent to the change URL with the edited
		// account's room id and account id; with no accountBean, both go as empty strings.
		if(WebUtil.isConnected(this))
		{
			String url = Constant.Account_Change_Url;
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile",phoneEdit.getText().toString());
			map.put("name",nameEdit.getText().toString());
			map.put("type",getType(typeText.getText().toString()));
			map.put("userId",user.getUserId());
			map.put("password",user.getUserPassword());
			map.put("houseId",accountBean!=null?accountBean.getRoomId():"");
			map.put("accountId",accountBean!=null?accountBean.getAccountId():"");
			
			RequestParams params = new RequestParams(map);
			
			CommunityHttpClient.post(url,params,new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					if(dialog != null){
						dialog.show();
					}
				}

				@Override
				public void onSuccess(String content) {
					if(content!=null && content.length()>0){
						try {
							JSONObject json = new JSONObject(content);
							String result = json.getString("result");
							if("succeed".equals(result)){
								PublicFunction.showMsg(CreateAccountActivity.this, "修改账号成功！");
								finish();
							}else{
								PublicFunction.showMsg(CreateAccountActivity.this, result);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						PublicFunction.showMsg(CreateAccountActivity.this, "糟糕，提交数据失败，请稍候重试！");
					}
				}

				@Override
				public void onFinish() {
					if(dialog != null){
						dialog.cancel();
					}
				}

			});
		}
		else
		{
			PublicFunction.showMsg(CreateAccountActivity.this, "网络不给力！");
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.typeText:
			// The wheel is filled before setPopupWindowDialog builds the popup around the same
			// inflated view; each click creates a new PopupWindow.
			initWheel(R.id.typeNameText,typeString);
			setPopupWindowDialog();

			if(mPopupWindowDialog!=null)
			{
				mPopupWindowDialog.showAtLocation(typeText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
			}
			break;
		// All four fields must be non-empty. Room and type are checked through their TextViews, so
		// in edit mode the prefilled text passes without a room being picked again.
		case R.id.submitBtn:
			//提交数据
			if("".equals(roomText.getText().toString()) || "".equals(typeText.getText().toString())
				|| "".equals(nameEdit.getText().toString()) || "".equals(phoneEdit.getText().toString())){
				PublicFunction.showMsg(CreateAccountActivity.this, "请填写完信息，再提交！");
			}else{
				if("1".equals(type)){//添加
					submitAdd();
				}else{//修改
					changeAccount();
				}
			}
			break;
		case R.id.chooseRoomLayout:
			// Rooms are fetched only on the first tap; later taps reuse myAreaList, so the list is
			// not refreshed while the activity lives.
			if(myAreaList!=null && myAreaList.size()>0){
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}else{
				getRoomsList();
			}
			break;
		case R.id.topLeftImage://返回
			// The back arrow reports RESULT_OK with the launching intent.
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps a type label to its server code, e.g. the third typeString entry gives "4". An unknown
	 * or empty label gives "", which is then sent as the type.
	 */
	private String getType(String writeType){
		String str = "";
		if("经纪人".equals(writeType)){
			str = "5";
		}else if("家人".equals(writeType)){
			str = "2";
		}else if("朋友".equals(writeType)){
			str = "3";
		}else if("租客".equals(writeType)){
			str = "4";
		}
		return str;
	}
	
	//***********************************************************************************************//
	//********************************************弹出框设置**************************************//
	//***********************************************************************************************//
	private PopupWindow mPopupWindowDialog;
	
	private LayoutInflater mInflater;
	private View view;
	
	private ImageView cancelImage;
	private ImageView okImage;
	private RelativeLayout allLayout;
	/**
	 * Last label picked on the wheel; getShowingTypeIndex uses it to reopen the wheel at that
	 * label, and it is null until the wheel first changes.
	 */
	private String showingType;
	
	/**
	 * Builds a popup that is full-width and as tall as its content around the shared view. It is
	 * focusable and touchable outside, with a background drawable set, so taps outside can close
	 * it. clickBtn then binds its buttons.
	 */
	protected void setPopupWindowDialog()
	{
		//自定义布局
		cancelImage = (ImageView)view.findViewById(R.id.cancelImage);
		okImage = (ImageView)view.findViewById(R.id.okImage);
		allLayout = (RelativeLayout)view.findViewById(R.id.allLayout);

		mPopupWindowDialog = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setFocusable(true);    
		
		mPopupWindowDialog.update();
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		mPopupWindowDialog.setOutsideTouchable(true);
		clickBtn();
	}
	
	//获取滚轮当前选中的值
	private String getWheelValue(int id)
	{
		return getWheel(id).getCurrentItemValue();
	}

	private WheelView getWheel(int id)
	{
		// Looks the wheel up in the popup view, not in the activity layout, so view must be
		// inflated first.
		return (WheelView) view.findViewById(id);
	}
	
	private void initWheel(int id,String[] strContents)
	{
		WheelView wheel = getWheel(id);
		wheel.setAdapter(new StrericWheelAdapter(strContents));
		// Starts at the last picked label; before any pick, getShowingTypeIndex returns -1, which
		// is passed unchanged.
		wheel.setCurrentItem(getShowingTypeIndex());
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		// typeText updates on every wheel move, so cancelling the popup keeps the last scrolled
		// label rather than restoring the old one.
		wheel.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String chooseType = getWheelValue(R.id.typeNameText);
				showingType = chooseType;
				typeText.setText(chooseType);
			}
		});
	}
	
	
	protected void clickBtn()
	{
		//保存
		okImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If the wheel was never moved, typeText may still be empty, and OK then falls
				// back to the first label.
				if(typeText.getText().toString().length()==0)
				{
					typeText.setText(typeString[0]);
				}
					
				if(mPopupWindowDialog!=null && mPopupWindowDialog.isShowing())
	            {
					mPopupWindowDialog.dismiss();
	            }
			}
		});
		
		//取消
		cancelImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				if(mPopupWindowDialog!=null && mPopupWindowDialog.isShowing())
	            {
					mPopupWindowDialog.dismiss();
	            }
			}
		});
		
		// Tapping the popup's outer layout closes it, just as cancel does.
		allLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mPopupWindowDialog!=null && mPopupWindowDialog.isShowing())
	            {
					mPopupWindowDialog.dismiss();
	            }
			}
		});
	}
	
	/**
	 * Linear search of typeString: showingType equal to the fourth label gives 3, and null or an
	 * unknown label gives -1.
	 */
	private int getShowingTypeIndex()
	{
		for(int i=0;i<typeString.length;i++)
		{
			if(typeString[i].equals(showingType))
			{
				return i;
			}
		}
		return -1;
	}


}
