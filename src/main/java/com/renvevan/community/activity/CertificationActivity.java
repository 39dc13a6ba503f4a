/*
 * Walks the user through applying for residence certification: they pick a community, building,
 * cell and room in turn, choose their relation from a wheel popup, enter a name and ID number,
 * then submit. Each location level is loaded from the server only after the level above it has
 * been chosen, and is shown in a single-choice dialog. All four dialogs share one listener, which
 * uses `which` to decide which field to fill and which index to record. Each recorded index later
 * selects the id that the next request or the submission sends. Re-picking a level clears the
 * fields below it, so the levels are always chosen top-down.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.BuildBean;
import com.renvevan.community.object.ElementBean;
import com.renvevan.community.object.RoomBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.OnWheelChangedListener;
import com.renvevan.community.view.StrericWheelAdapter;
import com.renvevan.community.view.WheelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.network.WebUtil;

public class CertificationActivity extends Activity implements View.OnClickListener{
	//认证的人的类型
	private String[] typeString = {"业主","家人","朋友","租客"};
	//小区列表
	private String[] areaString = new String[0];
	//楼宇列表
	private String[] buildingString = new String[0];
	//单元列表
	private String[] cellString = new String[0];
	//房间列表
	private String[] roomString = new String[0];
	private ImageView topLeftImage;
	private TextView topTextView,typeText,buildText,elementText,roomText,areaText;
	private Button submitBtn;
	/**
	 * `dialog` is created once and reused by all four list loads, while `submitDialog` is
	 * recreated in each submission's onStart.
	 */
	private ProgressDialog dialog,submitDialog;
	private EditText personNameEdit,personCodeEdit;
	/**
	 * Parsed server lists; each name array is built from the matching list, so an index chosen in
	 * a dialog addresses both the array and the list.
	 */
	private List<AreaBean> areaList;
	private List<BuildBean> buildList;
	private List<ElementBean> elementList;
	private List<RoomBean> roomList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_view);
		init();
	}
	/**
	 * Inflates choose_dialog2 once into `view`, and the popup and wheel lookups later reuse it, so
	 * this must run before any popup is opened.
	 */
	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		// The inflater must be set here because the inflation at the end of this method depends on
		// it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("申请认证");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		areaText = (TextView) findViewById(R.id.areaText);
		typeText = (TextView) findViewById(R.id.typeText);
		buildText = (TextView) findViewById(R.id.buildText);
		elementText = (TextView) findViewById(R.id.elementText);
		roomText = (TextView) findViewById(R.id.roomText);
		personNameEdit = (EditText) findViewById(R.id.personNameEdit);
		personCodeEdit = (EditText) findViewById(R.id.personCodeEdit);
		submitBtn.setOnClickListener(this);
		areaText.setOnClickListener(this);
		typeText.setOnClickListener(this);
		buildText.setOnClickListener(this);
		elementText.setOnClickListener(this);
		roomText.setOnClickListener(this);
		view = mInflater.inflate(R.layout.choose_dialog2, null);
	}
	//得到小区列表
	private void getAreaList() {
		if (WebUtil.isConnected(this)) {
			// No parameters are sent. onFinish runs after both success and failure, so the chooser
			// opens either way, listing whatever areaString holds at that moment (an empty array
			// at first).
			CommunityHttpClient.get(Constant.Area_List_Url, null, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						// `which` changes only on a non-empty response, so the shared listener
						// then writes to the community field and index.
						which = 0;
						areaList = JsonUtil.getAreaList2(content);
						if (areaList != null) {
							areaString = PublicFunction.getNamesList(areaList);
						}
					}
					
				}

				@Override
				public void onFinish() {
					dialog.cancel();
					AlertDialog ad = new AlertDialog.Builder(CertificationActivity.this)
							.setTitle("请选择小区")
							.setSingleChoiceItems(areaString, 0, choiceListener)
							.create();
							ad.show();
				}
			});
		} else {
			PublicFunction.showMsg(CertificationActivity.this, "网络不给力！");
		}
	}
	//得到楼宇列表
	private void getBuildList() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Building_List_Url;
			Map<String,String> map = new HashMap<String,String>();
			// areaChoose comes from the last community dialog and indexes areaList. The click
			// handler only calls this once the community field is non-empty.
			map.put("communityId",areaList.get(areaChoose).getAreaId().toString());
			map.put("currPage","1");
			// Only the first page of up to 30 buildings is requested, so that is the most the
			// chooser can list.
			map.put("pageSize","30");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						which = 1;
						buildList = JsonUtil.getBuildList(content);
						if (buildList != null) {
							buildingString = PublicFunction.getNamesList2(buildList);
						}
					}
				}

				@Override
				public void onFinish() {
					dialog.cancel();
					AlertDialog ad = new AlertDialog.Builder(CertificationActivity.this)
					.setTitle("请选择楼宇")
					.setSingleChoiceItems(buildingString, 0, choiceListener)
					.create();
					ad.show();
				}
			});
		} else {
			PublicFunction.showMsg(CertificationActivity.this, "网络不给力！");
		}
	}
	//得到单元列表
	private void getElementsList() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.Cell_List_Url;
			Map<String,String> map = new HashMap<String,String>();
			// buildingChoose indexes buildList from the last building dialog. Only the first 30
			// cells are requested.
			map.put("buildingId",buildList.get(buildingChoose).getBuildId().toString());
			map.put("currPage","1");
			map.put("pageSize","30");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						which = 2;
						elementList = JsonUtil.getCellList(content);
						if (elementList != null) {
							cellString = PublicFunction.getNamesList3(elementList);
						}
					}
				}

				@Override
				public void onFinish() {
					dialog.cancel();
					AlertDialog ad = new AlertDialog.Builder(CertificationActivity.this)
					.setTitle("请选择单元")
					.setSingleChoiceItems(cellString, 0, choiceListener)
					.create();
					ad.show();
				}
			});
		} else {
			PublicFunction.showMsg(CertificationActivity.this, "网络不给力！");
		}
	}
	//得到房间列表
	private void getRoomsList() {
		if (WebUtil.isConnected(this)) {
			String url = Constant.House_List_Url;
			Map<String,String> map = new HashMap<String,String>();
			// The cell id comes from elementList at cellChoose. Rooms use a larger page of 200
			// entries.
			map.put("cellId",elementList.get(cellChoose).getElementId().toString());
			map.put("currPage","1");
			map.put("pageSize","200");
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					dialog.show();
				}

				@Override
				public void onSuccess(String content) {
					if (content != null && content.length() > 0) {
						which = 3;
						roomList = JsonUtil.getRoomsList(content);
						if (roomList != null) {
							roomString = PublicFunction.getNamesList4(roomList);
						}
					}
				}

				@Override
				public void onFinish() {
					dialog.cancel();
					AlertDialog ad = new AlertDialog.Builder(CertificationActivity.this)
					.setTitle("请选择房号")
					.setSingleChoiceItems(roomString, 0, choiceListener)
					.create();
					ad.show();
				}
			});
		} else {
			PublicFunction.showMsg(CertificationActivity.this, "网络不给力！");
		}
	}
	//提交认证申请
	private void submitAuth() {
		String url = Constant.Certification_Url;
		Map<String,String> map = new HashMap<String,String>();
		// Credentials come from the logged-in user held by MyApplication and are sent with every
		// submission.
		map.put("userId", MyApplication.getUserBean().getUserId());
		map.put("password", MyApplication.getUserBean().getUserPassword());
		map.put("idcard", personCodeEdit.getText().toString());
		map.put("name", personNameEdit.getText().toString());
		// The relation text is mapped to a numeric code: 业主→1, 家人→2, 朋友→3, and anything else,
		// including 租客, →4. The submit handler has already rejected empty text.
		if ("业主".equals(typeText.getText().toString())) {
			map.put("type", "1");
		} else if ("家人".equals(typeText.getText().toString())) {
			map.put("type", "2");
		} else if ("朋友".equals(typeText.getText().toString())) {
			map.put("type", "3");
		} else {
			map.put("type", "4");
		}
		// roomChoose indexes roomList from the most recent room dialog.
		map.put("houseId", roomList.get(roomChoose).getRoomId().toString());
		RequestParams params = new RequestParams(map);
		CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				// The progress dialog is built in onStart, so onFinish always has an instance to
				// cancel.
				submitDialog = new ProgressDialog(CertificationActivity.this);
				submitDialog.setMessage("正在提交认证，请稍候···");
				submitDialog.show();
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				PublicFunction.showMsg(CertificationActivity.this, "糟糕，提交认证失败，请稍候重试！");
			}

			@Override
			public void onSuccess(String content) {
				if (content != null && content.length() > 0) {
					try {
						// The response must be JSON with a "result" key. "succeed" opens a
						// confirmation whose button closes the activity. Any other value is shown
						// to the user as the message. Parse errors are only printed.
						JSONObject jsonObject = new JSONObject(content);
						String resultStr = jsonObject.getString("result");
						if ("succeed".equals(resultStr)) {
							new AlertDialog.Builder(CertificationActivity.this)
							.setTitle("提示")
							.setMessage("已提交认证，物业公司将在两个工作日内为您处理！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
						} else {
							PublicFunction.showMsg(CertificationActivity.this, resultStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				submitDialog.cancel();
			}
		});
	}
	/**
	 * Dispatches clicks for the selection fields, the submit button and the back image.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.areaText:
			// The lower fields are cleared immediately, while the community request is still in
			// flight.
			getAreaList();
			buildText.setText("");
			elementText.setText("");
			roomText.setText("");
			break;
		case R.id.buildText:
			// The check uses only the text of the level above, so a building can be chosen once
			// any community name is shown.
			if (areaText.getText().toString().length() != 0) {
				getBuildList();
				elementText.setText("");
				roomText.setText("");
			} else {
				PublicFunction.showMsg(CertificationActivity.this, "请先选择小区");
			}
			break;
		case R.id.elementText:
			if (buildText.getText().toString().length() != 0) {
				getElementsList();
				roomText.setText("");
			} else {
				PublicFunction.showMsg(CertificationActivity.this, "请先选择楼宇");
			}
			break;
		case R.id.roomText:
			// Rooms need all three upper levels; each missing one produces its own prompt, checked
			// top-down.
			if (areaText.getText().toString().length() == 0) {
				PublicFunction.showMsg(CertificationActivity.this, "请先选择小区");
				break;
			}
			if (buildText.getText().toString().length() == 0) {
				PublicFunction.showMsg(CertificationActivity.this, "请先选择楼宇");
				break;
			}
			if (elementText.getText().toString().length() == 0) {
				PublicFunction.showMsg(CertificationActivity.this, "请先选择单元");
				break;
			}
			getRoomsList();
			break;
		case R.id.submitBtn:
			// All seven inputs must be non-empty before the ID format is checked. Only then is the
			// request sent.
			if (typeText.getText().toString().length() == 0 
			|| areaText.getText().toString().length() == 0
			|| buildText.getText().toString().length() == 0
			|| elementText.getText().toString().length() == 0
			|| roomText.getText().toString().length() == 0
			|| personCodeEdit.getText().toString().length() == 0
			|| personNameEdit.getText().toString().length() == 0) {
				PublicFunction.showMsg(CertificationActivity.this, "请填写完认证信息，方便认证！");
				break;
			}
			if (personIdValidation(personCodeEdit.getText().toString())) {
				submitAuth();
			} else {
				PublicFunction.showMsg(CertificationActivity.this, 
						"给张真实的身份证号吧，方便我们尽快认证！");
			}
			break;
		case R.id.typeText:
			// The wheel starts at the index of the previously chosen type. A new popup is then
			// built and shown anchored to the bottom centre.
			initWheel(R.id.typeNameText, typeString);
			setPopupWindowDialog();
	        if (mPopupWindowDialog != null) {
				mPopupWindowDialog.showAtLocation(typeText,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.topLeftImage:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}
		// 得到PopupWindow 对象
		private PopupWindow mPopupWindowDialog;
		private RelativeLayout allLayout;
		private ImageView cancelImage, okImage;
		private LayoutInflater mInflater;
		private View view;
		private String showingType;
		/**
		 * Builds a new PopupWindow around the same inflated view each time it is called, then
		 * rebinds the button handlers. The empty-bitmap background drawable lets outside touches
		 * close the window.
		 */
		protected void setPopupWindowDialog() {
			cancelImage = (ImageView) view.findViewById(R.id.cancelImage);
			okImage = (ImageView) view.findViewById(R.id.okImage);
			allLayout = (RelativeLayout) view.findViewById(R.id.allLayout);
			// 实例化一个PopupWindow
			mPopupWindowDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow可获得焦点
			mPopupWindowDialog.setFocusable(true);
			// 更新PopupWindow界面
			mPopupWindowDialog.update();
			// 设置动画效果
			mPopupWindowDialog.setAnimationStyle(R.style.choose_show_and_hide2);
			// 设置PopupWindow背景透明
			mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
			// 设置PopupWindow的View以外区域可触摸
			mPopupWindowDialog.setOutsideTouchable(true);
			clickBtn();
		}

		/**
		 * The wheel listener already writes typeText as the user scrolls. So OK only needs to
		 * supply the first type when nothing has been scrolled yet. Cancel and outside taps just
		 * dismiss, leaving any text the wheel wrote.
		 */
		protected void clickBtn() {
			okImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (typeText.getText().toString().length() == 0) {
						typeText.setText(typeString[0]);
					}
					if (mPopupWindowDialog != null
							&& mPopupWindowDialog.isShowing()) {
						mPopupWindowDialog.dismiss();
					}
				}
			});
			cancelImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mPopupWindowDialog != null
							&& mPopupWindowDialog.isShowing()) {
						mPopupWindowDialog.dismiss();
					}
				}
			});
			// 点击空白处窗口关闭
			allLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mPopupWindowDialog != null
							&& mPopupWindowDialog.isShowing()) {
						mPopupWindowDialog.dismiss();
					}
				}
			});
		}

	    /**
	     * Reads the wheel's current value from the inflated popup view rather than the activity
	     * layout.
	     */
	    private String getWheelValue(int id) {
	        return getWheel(id).getCurrentItemValue();
	    }

	    /**
	     * Wheels live in `view`, so activity-level findViewById would not find them.
	     */
	    private WheelView getWheel(int id) {
	        return (WheelView) view.findViewById(id);
	    }

		/**
		 * Installs the options, restores the stored selection and disables wrap-around. It adds a
		 * listener that updates showingType and typeText on every change. The listener is added
		 * again on each call.
		 */
		private void initWheel(int id, String[] strContents) {
			WheelView wheel = getWheel(id);
			wheel.setAdapter(new StrericWheelAdapter(strContents));
			wheel.setCurrentItem(getShowingTypeIndex());
			wheel.setCyclic(false);
			wheel.setInterpolator(new AnticipateOvershootInterpolator());
			wheel.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String chooseType = getWheelValue(R.id.typeNameText);
					showingType = chooseType;
					typeText.setText(chooseType);
				}
			});
	    }
		/**
		 * `which` is 0 for community, 1 for building, 2 for cell and 3 otherwise. The four indices
		 * hold the last row tapped in each level's dialog and default to 0.
		 */
		private int which = 0,areaChoose = 0,buildingChoose = 0,cellChoose = 0,roomChoose = 0;
		/**
		 * One listener instance serves all four dialogs; its target is decided at click time by
		 * `which`.
		 */
		private RadioOnClick choiceListener = new RadioOnClick(0);
		class RadioOnClick implements
				android.content.DialogInterface.OnClickListener {
			private int index;

			public RadioOnClick(int index) {
				this.index = index;
			}

			public void setIndex(int index) {
				this.index = index;
			}

			public int getIndex() {
				return index;
			}

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				setIndex(whichButton);
				if (which == 0) {
					areaChoose = whichButton;
					areaText.setText(areaString[index].toString());
				} else if (which == 1) {
					buildingChoose = whichButton;
					buildText.setText(buildingString[index].toString());
				} else if (which == 2) {
					cellChoose = whichButton;
					elementText.setText(cellString[index]
							.toString());
				} else {
					roomChoose = whichButton;
					roomText.setText(roomString[index].toString());
				}
				dialog.dismiss();
			}
		}
		/**
		 * Linear search through typeString. It returns -1 when showingType is null, as before the
		 * first wheel change, or when it matches no option.
		 */
		private int getShowingTypeIndex() {
			int index = -1;
			for (int i = 0; i < typeString.length; i++) {
				if (typeString[i].equals(showingType)) {
					index = i;
					break;
				}
			}
			return index;
		}
		/**
		 * Checks only the format, not a checksum. Accepted forms are 15 digits, 18 digits, or 17
		 * digits followed by x or X. For example, "12345678901234567X" passes, while 16 digits or
		 * a letter elsewhere fails.
		 */
		public boolean personIdValidation(String text) {
			String endsWithX = "[0-9]{17}[xX]";
			String fifteenDigits = "[0-9]{15}";
			String eighteenDigits = "[0-9]{18}";
			return text.matches(endsWithX) || text.matches(fifteenDigits) || text.matches(eighteenDigits);
		}
}
