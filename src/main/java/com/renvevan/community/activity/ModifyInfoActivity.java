/*
 * Lets the logged-in user edit name, sex, birthday, signature and avatar, then sends the changes
 * to the server. init fills the widgets from the UserBean cached in MyApplication. The avatar goes
 * from camera or gallery to the system crop screen, and onActivityResult writes the cropped bitmap
 * to head.jpg in the upload directory and records that path in needUploadFile. On submit, a
 * pending avatar is posted as a multipart upload through xUtils, and the text fields are posted
 * through CommunityHttpClient. Each success handler writes to the local database through
 * DBManager, and onStop reloads the UserBean from the database into MyApplication.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.db.DBManager;
import com.renvevan.community.object.UserBean;
import com.renvevan.community.popuwindow.ChooseHeadPopuView;
import com.renvevan.community.popuwindow.ChooseTimePopuView;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.FileIOUtil;
import com.renvevan.community.util.ImageLoader2;
import com.renvevan.community.util.PublicFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.twentyfirstsq.sdk.io.IOUtil;
import org.twentyfirstsq.sdk.network.WebUtil;

/**
 * 个人信息的类
 */
public class ModifyInfoActivity extends Activity implements View.OnClickListener {
	private TextView topTextView, chooseSex, chooseDate;
	private RelativeLayout chooseSexLayout, chooseDateLayout, modifyHeadLayout;
	private Button submitBtn;
	private ImageView topLeftImage, personHeadImage;
	private EditText nameEdit, signatureEdit;
	private DBManager dbManager;
	private UserBean user;
	private ChooseTimePopuView timePopuView;
	/**
	 * The order matters: RadioOnClick's index points into this array, and submitModify compares
	 * the chosen label against its first two entries.
	 */
	private String[] sexType = { "男", "女", "保密" };
	// 最后提交上来需要的头像文件
	private String needUploadFile = null;
	/**
	 * Created anew on every avatar submit; uploadMethod uses it and expects it to be assigned
	 * first.
	 */
	private HttpUtils http;
	/**
	 * Shared by the text request: shown in onStart and cancelled in onFinish.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfomation_view);
		init();
	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快修改中，请稍候···");
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("修改个人信息");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		dbManager = new DBManager(this);
		chooseSexLayout = (RelativeLayout) findViewById(R.id.chooseSexLayout);
		chooseDateLayout = (RelativeLayout) findViewById(R.id.chooseDateLayout);
		modifyHeadLayout = (RelativeLayout) findViewById(R.id.modifyHeadLayout);
		chooseSexLayout.setOnClickListener(this);
		chooseDateLayout.setOnClickListener(this);
		modifyHeadLayout.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		chooseSex = (TextView) findViewById(R.id.chooseSex);
		chooseDate = (TextView) findViewById(R.id.chooseDate);
		personHeadImage = (ImageView) findViewById(R.id.personHeadImage);
		signatureEdit = (EditText) findViewById(R.id.signatureEdit);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		// When no user is cached, every widget keeps its layout default.
		user = MyApplication.getUserBean();
		if (user != null) {
			ImageLoader2 imageLoader2 = new ImageLoader2(this);
			imageLoader2.DisplayImage(MyApplication.getUserBean()
					.getUserAvatar(), personHeadImage);
			// The literal text "null" is treated as no name and is not put into the edit box.
			if (user.getUserRealName() != null
					&& !"null".equals(user.getUserRealName())) {
				nameEdit.setText(user.getUserRealName());
			}
			if (user.getUserSex() != null) {
				chooseSex.setText(user.getUserSex());
			}
			if (user.getUserBirthday() != null) {
				chooseDate.setText(user.getUserBirthday());
			}
			if (user.getUserSignature() != null) {
				signatureEdit.setText(user.getUserSignature());
			}
		}
		// The chosen date string goes straight into chooseDate, which submitModify later sends as
		// the birthday.
		timePopuView = new ChooseTimePopuView(this,
				new ChooseTimePopuView.PopuwindowListener() {

					@Override
					public void chooseOk(String timeStr) {
						chooseDate.setText(timeStr);
					}
				});
	}

	// 提交修改的东西到服务器上
	private void submitModify() {
		// When offline, only a toast is shown and no request is sent.
		if (WebUtil.isConnected(this)) {
			String url = Constant.Modify_User_Url;
			// 设置请求参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", nameEdit.getText().toString());
			// Sex is mapped to a code: 男 gives "1", 女 gives "2", and 保密 or an empty label keeps
			// "3".
			String sexStr = "3";
			if ("男".equals(chooseSex.getText().toString())) {
				sexStr = "1";
			} else if ("女".equals(chooseSex.getText().toString())) {
				sexStr = "2";
			}
			map.put("password", user.getUserPassword());
			map.put("sex", sexStr);
			map.put("birthday", chooseDate.getText().toString());
			map.put("userId", user.getUserId());
			map.put("signature", signatureEdit.getText().toString());
			RequestParams params = new RequestParams(map);
			CommunityHttpClient.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							if (dialog != null) {
								dialog.show();
							}
						}

						@Override
						public void onSuccess(String response) {
							// 请求服务器成功
							if (response != null && response.length() > 0) {
								try {
									JSONObject json = new JSONObject(response);
									// A missing "result" key throws JSONException; the catch below
									// only prints it, so the user sees no message.
									String resultStr = json.getString("result");
									if ("succeed".equals(resultStr)) {
										// "data" is read as a string and parsed again, so either a
										// nested object or a JSON-encoded string is accepted.
										JSONObject data = new JSONObject(
												json.getString("data"));
										String name = data.getString("name");
										// 更新数据库
										if (name != null) {
											// The database is updated from the values on screen,
											// not from the response; the response only supplies
											// the name that gates the update.
											dbManager.updateHeadName(
													name,
													chooseSex.getText()
															.toString(),
													chooseDate.getText()
															.toString(),
													signatureEdit.getText()
															.toString());
										}
										PublicFunction.showMsg(
												ModifyInfoActivity.this,
												"修改成功！");
										finish();
									} else {
										// Any result other than "succeed" is shown to the user as
										// it arrives.
										PublicFunction.showMsg(
												ModifyInfoActivity.this,
												resultStr);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								PublicFunction.showMsg(
										ModifyInfoActivity.this,
										"糟糕，提交数据失败，请稍候重试！");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							PublicFunction.showMsg(ModifyInfoActivity.this,
									"糟糕，提交数据失败，请稍候重试！");
						}

						@Override
						public void onFinish() {
							if (dialog != null) {
								dialog.cancel();
							}
						}
					});
		} else {
			PublicFunction.showMsg(this, "网络不给力！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			// needUploadFile is set only after a crop result was saved, so without a new avatar
			// only the text request is sent.
			if (needUploadFile != null) {
				// 做文件上传
				http = new HttpUtils();
				com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
				String uploadHost = Constant.Upload_Head_Url;
				// userId goes in the query string, while the password and the file go in the
				// multipart body.
				params.addQueryStringParameter("userId", user.getUserId());
				params.addBodyParameter("password",
						user.getUserPassword());
				params.addBodyParameter("avatar", new File(needUploadFile));
				uploadMethod(params, uploadHost);
			}
			// The request goes ahead when any one of name, sex or date is non-empty; the signature
			// alone does not count.
			if (!"".equals(nameEdit.getText().toString())
					|| !"".equals(chooseSex.getText().toString())
					|| !"".equals(chooseDate.getText().toString())) {
				submitModify();
			} else {
				PublicFunction.showMsg(ModifyInfoActivity.this,
						"请填写修改的信息，再提交！");
				break;
			}
			break;
		case R.id.chooseDateLayout:
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the soft keyboard opened by the edit fields before the date popup is shown.
			imm.hideSoftInputFromWindow(ModifyInfoActivity.this
					.getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			timePopuView.showWindow(chooseDateLayout, "2");
			break;
		case R.id.topLeftImage:
			// Back returns RESULT_OK together with the intent that started this screen.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.modifyHeadLayout:
			ChooseHeadPopuView popu = new ChooseHeadPopuView(this,
					new ChooseHeadPopuView.PopuwindowListener() {

						@Override
						public void popuTakePhoto() {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full image to head.jpg in the upload
							// directory, and onActivityResult reads it back from that file.
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											FileIOUtil.createUploadPath(),
											"head.jpg")));
							startActivityForResult(intent, PHOTOGRAPH);
						}

						@Override
						public void popuChoosePhoto() {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(intent, PHOTOZOOM);
						}
					});
			popu.showWindow(personHeadImage);
			break;
		case R.id.chooseSexLayout:
			dialog.cancel();
			// The dialog preselects the index last picked in this activity, starting at 0, not the
			// sex loaded from the user.
			AlertDialog sexDialog = new AlertDialog.Builder(ModifyInfoActivity.this)
					.setTitle("请选择性别")
					.setSingleChoiceItems(sexType,
							sexChoiceListener.getIndex(), sexChoiceListener)
					.create();
			sexDialog.show();
		}
	}

	/**
	 * 单选对话框
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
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
			chooseSex.setText(sexType[index].toString());
			dialog.dismiss();
		}
	}

	/**
	 * Starts at index 0, so the first dialog highlights 男.
	 */
	private RadioOnClick sexChoiceListener = new RadioOnClick(0);

	/**
	 * Posts the avatar through http. On "succeed" it saves the returned avatar value in the
	 * database and refreshes MyApplication's user from there. A failure shows a toast, and JSON
	 * errors are only printed.
	 */
	public void uploadMethod(com.lidroid.xutils.http.RequestParams params, String uploadHost) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PublicFunction.showMsg(ModifyInfoActivity.this,
								"糟糕，头像上传失败，请稍候重试！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response != null) {
							String headResponse = response.result;
							try {
								JSONObject json = new JSONObject(headResponse);
								String resultStr = json.getString("result");
								if ("succeed".equals(resultStr)) {
									JSONObject data = new JSONObject(
											json.getString("data"));
									String avatar = data.getString("avatar");
									// 更新数据库
									if (avatar != null) {
										dbManager.updateHeadImage(avatar);
										MyApplication.setUserBean(dbManager.getUserBean());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Request codes form a chain: PHOTOGRAPH and PHOTOZOOM both lead into startPhotoZoom, whose
	 * result comes back as PHOTORESULT.
	 */
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果

	public static final String IMAGE_UNSPECIFIED = "image/*";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling at any step ends the chain and leaves needUploadFile unchanged.
		if (resultCode == RESULT_CANCELED)
			return;
		// The camera case is handled before the null-data check because the photo is read from the
		// file, not from the result intent.
		if (requestCode == PHOTOGRAPH) {
			File picture = new File(FileIOUtil.createUploadPath() + "head.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		if (requestCode == PHOTORESULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// With return-data set, the crop screen sends the bitmap back in the extras under
				// "data".
				Bitmap photo = extras.getParcelable("data");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(FileIOUtil.createUploadPath()
							+ "head.jpg");
					// Overwrites head.jpg with a JPEG at quality 100; this same path becomes
					// needUploadFile.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					personHeadImage.setImageBitmap(IOUtil
							.getRoundedCornerBitmap(photo));
					// Reached only if the stream opened; a FileNotFoundException skips it, so no
					// upload is queued.
					needUploadFile = FileIOUtil.createUploadPath() + "head.jpg";
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Android调用系统裁剪图片的功能
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop (aspect 1:1) scaled to 150x150 pixels, with the bitmap returned
		// inline instead of written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESULT);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reloads from the database so that changes saved by either success handler reach
		// MyApplication, even after finish.
		UserBean user = dbManager.getUserBean();
		MyApplication.setUserBean(user);
	}
}
