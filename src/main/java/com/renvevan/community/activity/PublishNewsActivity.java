/*
 * Builds the screen for composing a post: text, an optional label picked on a wheel popup, and
 * photos from the camera or from PickPhotosActivity. Photos are kept in two parallel lists:
 * bitMaps feeds the horizontal thumbnail grid, and uploadFileList holds the JPEG files on disk.
 * The grid's delete callback removes the same index from both lists. Labels are fetched once over
 * HTTP, passed to the main thread through mHandler, and cached in beanList and typeString.
 * Submitting posts the text first, and only after the server returns an id does onFinish send one
 * upload per file, each tagged with that id.
 */
package com.renvevan.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.PublishPhotoListAdapter;
import com.renvevan.community.object.LabelBean;
import com.renvevan.community.popuwindow.ChooseHeadPopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.FileIOUtil;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PhotoUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;
import com.renvevan.community.view.OnWheelChangedListener;
import com.renvevan.community.view.StrericWheelAdapter;
import com.renvevan.community.view.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.device.Device;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass that holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class PublishNewsActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult for the camera and matched in
	 * onActivityResult.
	 */
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果
	private ProgressDialog dialog;
	private ImageView topLeftImage;//回退按钮
	private TextView topTextView;//标题栏文字
	private int screenheight;
	private int screenWidth;
	private EditText contentEdit;//发表内容输入框
	private HttpUtils http;
	private GridView grid;
	private PopupWindow mPopupWindowDialog;
	private LayoutInflater mInflater;
	private View view;
	private HorizontalScrollView choosePhotoLayout;//选取图片水平滚动拉条
	private ImageView addPhotoImage;//添加图片按钮
	/**
	 * Set when the camera is launched and read again in onActivityResult, so both places build the
	 * same takePhotoTime + ".jpg" name.
	 */
	private Long takePhotoTime;//拍照时间
	private File photoFile;//拍照保存的文件
	private Button submitBtn;//提交按钮
	private PreferenceUtil preUtil;
	private RelativeLayout chooseLabelLayout;//选择标签按钮
	private Bitmap bitmap;
	private TextView labelName;//标签名称
	private ImageView cancelImage, okImage;
	private RelativeLayout allLayout;
	/**
	 * Read once in init from Device.getDpi; setGridWidth uses it to choose a width per thumbnail.
	 */
	private int phoneDpi = 0;
	/**
	 * Holds the last label picked on the wheel, so getShowingTypeIndex can reopen the wheel at
	 * that entry. It stays null until the wheel first changes.
	 */
	private String showingType;//显示的类型
	
	private PublishPhotoListAdapter adapter;
	/**
	 * Label beans from the server. It is null until the first fetch, and PublishToService treats
	 * null as no label chosen.
	 */
	private List<LabelBean> beanList = null;
	/**
	 * Paths taken from PickPhotosActivity.selectedDataList in onResume, which the task turns into
	 * File objects.
	 */
	private ArrayList<String> choosePhotosList;
	/**
	 * Rebuilt from choosePhotosList for each batch, so it holds only the latest picks and not
	 * everything selected so far.
	 */
	private List<File> filesList = new ArrayList<File>();
	/**
	 * Files to send after the post succeeds. It is kept index-aligned with bitMaps, so one delete
	 * position removes the matching entry in each list.
	 */
	private List<File> uploadFileList = new ArrayList<File>();
	/**
	 * The adapter is built on this same list, so changing it and then notifying the adapter is how
	 * the grid updates.
	 */
	private List<Bitmap> bitMaps = new ArrayList<Bitmap>();
	/**
	 * Id returned by a successful post. onFinish uses a non-null value both to keep the submit
	 * button disabled and to start the photo uploads.
	 */
	private String publishId = null;
	/**
	 * Label names in wheel order. Null means the labels have not been fetched yet, which makes the
	 * label button call getDataFromServer.
	 */
	private String [] typeString = null;//标签名集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.published_new_view);
		init();
	}
	
	/**
	 * Looks up views and wires click listeners. The popup content view is inflated once here and
	 * reused every time the label popup is rebuilt, so the wheel lives on that single view.
	 */
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("\u98de\u5feb\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019\u00b7\u00b7\u00b7");
		preUtil = new PreferenceUtil(this);
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("\u53d1\u8868");
		phoneDpi = Device.getDpi(this);
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.choose_dialog2, null);

		contentEdit = (EditText)findViewById(R.id.contentEdit);
		grid = (GridView)findViewById(R.id.grid);
		choosePhotoLayout = (HorizontalScrollView)findViewById(R.id.choosePhotoLayout);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		labelName = (TextView)findViewById(R.id.labelName);
		
		chooseLabelLayout = (RelativeLayout)findViewById(R.id.chooseLabelLayout);
		chooseLabelLayout.setOnClickListener(this);
		addPhotoImage = (ImageView)findViewById(R.id.addPhotoImage);
		addPhotoImage.setOnClickListener(this);
		// The screen size bounds the decode size passed to PhotoUtil.getBitmapFromFile for both
		// camera and picked images.
		screenheight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * Fetches the label list, showing the progress dialog for the length of the request. Results
	 * reach the UI only through mHandler with what=1.
	 */
	private void getDataFromServer(){
		if(WebUtil.isConnected(this)){
			String url = Constant.GetLabel_List_Url;
			CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler(){
				public void onStart() {
					dialog.show();
				};
				public void onSuccess(String str) {
					if(str != null && str.length()>0){
						// beanList is replaced even when the parsed list is empty, but the message
						// is sent only for a non-empty list, so typeString stays null and the next
						// tap fetches again.
						beanList = JsonUtil.getLabelList(str);
						if(beanList != null && beanList.size()>0){
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}else{
						PublicFunction.showMsg(PublishNewsActivity.this, "\u7cdf\u7cd5\uff0c\u6682\u65f6\u53d6\u4e0d\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
					}
				};
				public void onFinish() {
					dialog.cancel();
				};
			});
		}else{
			PublicFunction.showMsg(this, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01");
		}
	}
	
	//获取本地照片
	private void getPhotos(){
		// Decodes each file in filesList and appends it to bitMaps, skipping any file that decodes
		// to null. Because filesList holds only the current batch, earlier thumbnails are not
		// decoded again.
		if(filesList.size()>0 && filesList != null){
			for(int i=0;i<filesList.size();i++) {
				bitmap = null;
				bitmap = PhotoUtil.getBitmapFromFile(filesList.get(i), screenWidth, screenheight);
				if(bitmap != null){
					bitMaps.add(bitmap);
				}
			}
		}else{
			return;
		}
	}
	
	/**
	 * Clears filesList and refills it from choosePhotosList, one File per path, in the picker's
	 * order.
	 */
	private List<File> getPhotoFromChoose(){
		if(filesList.size()>0){
			filesList.clear();
		}
		for (int i = 0; i < choosePhotosList.size(); i++) {
			File file = new File(choosePhotosList.get(i));
			filesList.add(file);
		}
		return filesList;
	}
	
	/**
	 * Decodes the pictures off the main thread. Then, on the main thread, it refreshes the grid
	 * and writes each new bitmap out as a JPEG under the upload path.
	 */
	class getPhotoFromLocalTask extends AsyncTask<Void, Void, Void>{
		private int first;//本次之前已选的图片数，已转存过
		@Override
		protected Void doInBackground(Void... params) {
			getPhotoFromChoose();
			getPhotos();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Recorded on the main thread before doInBackground appends anything. For example,
			// with 2 thumbnails already shown and 3 picked, first is 2 and the save loop below
			// handles indexes 2 to 4.
			first = bitMaps.size();
			dialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// filesList reflects only this batch, so this checks that something was picked.
			// bitMaps is assigned once at its declaration and never reassigned.
			if(filesList.size()>0 && bitMaps != null){
				// The adapter is created on the first photo from either the camera or the picker,
				// and is reused after that.
				if(adapter != null) {
					adapter.notifyDataSetChanged();
					setGridWidth();
				}else{
					grid.setVisibility(View.VISIBLE);
					adapter = new PublishPhotoListAdapter(PublishNewsActivity.this,bitMaps);
					adapter.setOnItemClickListener(new PublishPhotoListAdapter.OnItemClickListener() {
						@Override
						public void deletePosition(int i) {
							bitMaps.remove(i);
							adapter.notifyDataSetChanged();
							setGridWidth();
							uploadFileList.remove(i);
						}
					});
					// The width is set before setAdapter, so the grid is laid out with one column
					// per thumbnail from the start.
					setGridWidth();
					grid.setAdapter(adapter);
				}
				for(int i = first;i<bitMaps.size();i++){
					// The name joins the current time with the index, so files written in the same
					// millisecond by this loop still differ.
					File newfile = new File(FileIOUtil.createUploadPath(), System.currentTimeMillis() + "_" + i +".jpg");
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(newfile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Encodes the decoded, screen-bounded bitmap at quality 100, so the file to
					// upload is this bitmap rather than the picked original.
					bitMaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100,fOut);
					try {
						fOut.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Appended in the same order as the bitMaps indexes, counting up from first.
					uploadFileList.add(newfile);
				}
			}else{
				Toast.makeText(PublishNewsActivity.this,"\u65e0\u7167\u7247\u663e\u793a...", Toast.LENGTH_SHORT).show();
			}
			dialog.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(PickPhotosActivity.selectedDataList != null && PickPhotosActivity.selectedDataList.size()>0){
			// The reference is taken before the static field is set to null, so the task still has
			// the list to read.
			choosePhotosList = PickPhotosActivity.selectedDataList;
			new getPhotoFromLocalTask().execute();
			PickPhotosActivity.selectedDataList = null;
		}
	}
	
	//处理标签名
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The order of these names must match beanList, because PublishToService maps the
				// chosen name back to a bean by its index in typeString.
				typeString = PublicFunction.getNamesList6(beanList);
				initWheel(R.id.typeNameText, typeString);
				setPopupWindowDialog();
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation(chooseLabelLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Returns RESULT_OK with the original intent whether or not anything was posted.
			setResult(RESULT_OK, getIntent());
			PublishNewsActivity.this.finish();
			break;
		case R.id.addPhotoImage:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ChooseHeadPopuView popu = new ChooseHeadPopuView(this, new ChooseHeadPopuView.PopuwindowListener(){
				@Override
				public void popuTakePhoto() {
					//照相获取文件
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// The timestamp is kept in a field so onActivityResult can rebuild the path.
					// EXTRA_OUTPUT makes the camera write its full-size image straight to that
					// file.
					takePhotoTime = System.currentTimeMillis();
					Uri imageUri = Uri.fromFile(new File(FileIOUtil.createUploadPath(),takePhotoTime + ".jpg"));
					//启动相机
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, PHOTOGRAPH);//采用ForResult打开
				}

				@Override
				public void popuChoosePhoto() {
					// Started without asking for a result. The selection comes back through
					// PickPhotosActivity.selectedDataList, which is read in onResume.
					Intent intent = new Intent(PublishNewsActivity.this,PickPhotosActivity.class);
					startActivity(intent);
				}
			});
			popu.showWindow(choosePhotoLayout);
			break;
		case R.id.submitBtn:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Only a completely empty string is rejected, so text made only of spaces is still
			// posted.
			if("".equals(contentEdit.getText().toString())){
				PublicFunction.showMsg(this, "\u8bf4\u70b9\u4ec0\u4e48\u5427...");
			}else{
				PublishToService();
			}
			break;
		case R.id.chooseLabelLayout:
			// The first tap fetches labels and the popup then appears from mHandler. Later taps
			// reuse the cached names without a request.
			if(typeString == null){
				getDataFromServer();
			}else{
				initWheel(R.id.typeNameText, typeString);
				setPopupWindowDialog();
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation(chooseLabelLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the text with the user's credentials, community and label. onFinish then starts the
	 * photo uploads if the post produced an id.
	 */
	private void PublishToService(){
		if(WebUtil.isConnected(this)){
			String url = Constant.Publish_Fresh_Url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", MyApplication.getUserBean().getUserId());
			map.put("password", MyApplication.getUserBean().getUserPassword());
			map.put("content", contentEdit.getText().toString());
			// The community id is read from preferences under the key named by R.string.areaId.
			map.put("community_id",preUtil.getPreferenceStr(getString(R.string.areaId)));
			//如果没有选择标签就把标签的ID设置为1,有就为选择的标签ID
			map.put("type_id", beanList==null?"1":beanList.get(PublicFunction.searchStringInArray(typeString, labelName.getText().toString())).getLabelId());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler(){
			@Override
				public void onStart() {
				// Clicks are blocked while the request runs, so a double tap cannot post twice.
				// onFinish re-enables them unless an id came back.
				submitBtn.setClickable(false);
				if(dialog != null){
					dialog.show();
				}
			}
			@Override
				public void onSuccess(String arg0) {
			if(arg0 != null && arg0.length()>0){
			try {
				JSONObject jObject = new JSONObject(arg0);
				String resultStr = jObject.getString("result");
				// Only a result of succeed counts as posted. The activity finishes here, but the
				// library still calls onFinish afterwards, and that is where the uploads start.
				if("succeed".equals(resultStr)){
					publishId = jObject.getString("id");
					PublicFunction.showMsg(PublishNewsActivity.this, "\u63d0\u4ea4\u6210\u529f\uff01");
					PublishNewsActivity.this.finish();
				}else if(jObject.has("errors")){
					String errorStr = jObject.getString("errors");
					PublicFunction.showMsg(PublishNewsActivity.this, errorStr);
					submitBtn.setClickable(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				}
			else{
			PublicFunction.showMsg(PublishNewsActivity.this, "\u7f51\u7edc\u51fa\u9519\uff01");
				}
	}
			@Override
				public void onFailure(Throwable error, String content) {
				PublicFunction.showMsg(PublishNewsActivity.this, "\u7f51\u7edc\u51fa\u9519\uff01");
			}
			
			@Override
				public void onFinish() {
				dialog.cancel();
				if(publishId == null){
					submitBtn.setClickable(true);//没有发表成功，可以再提交
				}
				// Each file is sent as its own request carrying the new id as fresh_id. The
				// requests are started one after another without waiting for each other.
				if(publishId != null && uploadFileList != null && uploadFileList.size()>0){
					// uploadMethod reads this field, so it has to be set before the loop calls it.
					http = new HttpUtils();
					for(int i=0;i<uploadFileList.size();i++){
					com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
					String uploadHost = Constant.Upload_Url;
					params.addBodyParameter("user_id", MyApplication.getUserBean().getUserId());
					params.addBodyParameter("password", MyApplication.getUserBean().getUserPassword());
					params.addBodyParameter("fresh_id", publishId);
					params.addBodyParameter("ext", "jpg");
					params.addBodyParameter("photo", uploadFileList.get(i));//上传文件
					uploadMethod(params,uploadHost);
				}
			}
		}
	});
		}else{
			PublicFunction.showMsg(this, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01");
		}
	}
	
	/**
	 * Sends one multipart POST through xUtils and shows a toast for each image's success or
	 * failure. It relies on the http field already being set.
	 */
	public void uploadMethod(com.lidroid.xutils.http.RequestParams params,String uploadHost) {
		http.send(HttpRequest.HttpMethod.POST,uploadHost,
			params,
	new RequestCallBack<String>(){
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				PublicFunction.showMsg(PublishNewsActivity.this,  "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u8bd5");
				}
				@Override
				public void onSuccess(
				ResponseInfo<String> arg0) {
					PublicFunction.showMsg(PublishNewsActivity.this,  "\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01");
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOGRAPH:
				choosePhotoLayout.setVisibility(View.VISIBLE);
				// Rebuilt from takePhotoTime, giving the same name the camera was told to write
				// to.
				photoFile = new File(FileIOUtil.createUploadPath(),takePhotoTime + ".jpg");
				//获取优化后的bitmap数据
				Bitmap bitmap = PhotoUtil.getBitmapFromFile(photoFile, screenWidth, screenheight);
				int degrees = 0;
				// The camera can store rotation as an EXIF orientation tag instead of in the
				// pixels, so the tag is mapped to degrees. An unreadable or unknown tag leaves
				// degrees at 0.
				try {
					ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
					int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
					if(tag == ExifInterface.ORIENTATION_ROTATE_90){
						degrees = 90;
					}else if(tag == ExifInterface.ORIENTATION_ROTATE_180){
						degrees = 180;
					}else if(tag == ExifInterface.ORIENTATION_ROTATE_270){
						degrees = 270;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(degrees != 0 && bitmap != null){
					Matrix m = new Matrix();
					m.reset();
					m.postRotate(degrees);
					//将bitmap旋转
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);
				}
				if(bitmap == null){
					PublicFunction.showMsg(this, "\u65e0\u7167\u7247\u663e\u793a...");
					break;
				}
				bitMaps.add(bitmap);
				if(adapter != null){
					adapter.notifyDataSetChanged();
					setGridWidth();
					}else{
				grid.setVisibility(View.VISIBLE);
				adapter = new PublishPhotoListAdapter(this,bitMaps);
				adapter.setOnItemClickListener(new PublishPhotoListAdapter.OnItemClickListener() {
					@Override
					public void deletePosition(int i) {
					bitMaps.remove(i);
					adapter.notifyDataSetChanged();
					setGridWidth();

					uploadFileList.remove(i);
					}
				});
				setGridWidth();
				grid.setAdapter(adapter);
			}
				// The camera file is overwritten with the scaled, rotated bitmap, so the uploaded
				// image is upright and screen-sized.
				FileOutputStream fout = null;
					try {
						fout = new FileOutputStream(photoFile);
					} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fout);
				try {
					fout.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Added right after bitMaps.add above, which keeps both lists at the same index.
				uploadFileList.add(photoFile);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 选择标签的popWindow
	 */
	protected void setPopupWindowDialog() {
		cancelImage = (ImageView) view.findViewById(R.id.cancelImage);
		okImage = (ImageView) view.findViewById(R.id.okImage);
		allLayout = (RelativeLayout) view.findViewById(R.id.allLayout);
		// 创建一个PopuWindow对象
		mPopupWindowDialog = new PopupWindow(view,
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		mPopupWindowDialog.setFocusable(true);
		// 刷新状态
		mPopupWindowDialog.update();
		mPopupWindowDialog.setAnimationStyle(R.style.choose_show_and_hide2);
		// 点击外面消失
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
		getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
		clickBtn();
	}
	
	private String getWheelValue(int id) {
		return getWheel(id).getCurrentItemValue();
	}
	/**
	 * Looks inside the popup's view, not the activity layout, so the wheel ids must belong to
	 * choose_dialog2.
	 */
	private WheelView getWheel(int id) {
		return (WheelView) view.findViewById(id);
	}
	
	/**
	 * Sets the names, restores the last choice, and on every change writes the chosen name to
	 * showingType and labelName. Opening and closing without scrolling leaves labelName as it was.
	 */
	private void initWheel(int id, String[] strArrays) {
		WheelView wheel = getWheel(id);
		wheel.setAdapter(new StrericWheelAdapter(strArrays));
		wheel.setCurrentItem(getShowingTypeIndex());
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheel.addChangingListener(new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue,int newValue) {
		String chooseType = getWheelValue(R.id.typeNameText);
		showingType = chooseType;//选中的类型
		labelName.setText(chooseType);//选中的文本框显示
		}
	});
	}
	
	/**
	 * 获取index
	 */
	private int getShowingTypeIndex() {
		for(int i=0;i<typeString.length;i++){
			if(typeString[i].equals(showingType)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 按钮点击事件
	 */
	protected void clickBtn() {
		okImage.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
		if (mPopupWindowDialog != null&& mPopupWindowDialog.isShowing()) {
		mPopupWindowDialog.dismiss();
	}
}
});
		cancelImage.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
		if (mPopupWindowDialog != null&& mPopupWindowDialog.isShowing()) {
		mPopupWindowDialog.dismiss();
	}
}
});
		allLayout.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
		if (mPopupWindowDialog != null&& mPopupWindowDialog.isShowing()) {
		mPopupWindowDialog.dismiss();
	}
}
});
}
	
	/**
	 * Lays the grid out as a single row, with one column per thumbnail, and widens it to fit in
	 * the horizontal scroll view. For three photos the width is 3 * 260 = 780 at a dpi of 480, 540
	 * at 300, and 390 at 240 or below.
	 */
	private void setGridWidth() {
		grid.setNumColumns(adapter.getCount()); // 调整每列显示编号
		ViewGroup.LayoutParams params = grid.getLayoutParams();
		if(phoneDpi > 320 ){
			params.width = adapter.getCount() * 260;
		}else if(phoneDpi > 240 && phoneDpi <=320){
			params.width = adapter.getCount() * (180);
		}else{
			params.width = adapter.getCount() * 130;
		}
		grid.setLayoutParams(params);
}
}
