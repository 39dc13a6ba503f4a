/*
 * Builds the form for publishing a community social activity, posts it to the server, and then
 * uploads any attached photos one request each. Type and cost lists are fetched lazily on the
 * first tap and cached, and a Handler on the main thread opens their pickers (message 1 for the
 * type list, 2 for the cost wheel, 3 to clear the cost field). Photos come from the camera through
 * onActivityResult or from PickPhotosActivity's static selection in onResume. Each photo is kept
 * twice, as a preview Bitmap in bitMaps and as a JPEG in uploadFileList, and the two lists stay
 * index-aligned. After the publish call succeeds and returns an activity id, onFinish uploads
 * every file under that id.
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
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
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
import com.renvevan.community.popuwindow.ChooseTimePopuView;
import com.renvevan.community.popuwindow.DownToUpPopuView;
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
 * 社交活动发表页面
 */
@SuppressLint("HandlerLeak")
public class SocialPublishActivity extends Activity implements
        View.OnClickListener {
    /**
     * Read-only display fields; the cost, deadline and time values are filled only by the pickers
     * and then read back as text when the form is submitted.
     */
    private TextView topTextView, activityType, costType, signuOverTime,
            activityStartTime, activityOverTime, writeNumber;
    private ImageView topLeftImage, addPhotoImage;
    private Button submitBtn;
    private RelativeLayout clickTypeLayout;
    private HorizontalScrollView choosePhotoLayout;
    private EditText activityTitle, activityAddress, costMoney,
            activityContent, activityPersonNum;
    private GridView grid;

    private LayoutInflater mInflater;
    private PopupWindow mPopupWindowDialog;
    private ImageView okImage, cancelImage;
    private RelativeLayout allLayout;
    private View view;

    private ChooseTimePopuView timePopuView;
    /**
     * Paths taken over from PickPhotosActivity.selectedDataList in onResume and turned into files
     * by getPhotoFromChoose.
     */
    private ArrayList<String> choosePhotosList;
    /**
     * Files from the most recent gallery selection only; getPhotoFromChoose rebuilds this list on
     * every selection.
     */
    private List<File> filesList = new ArrayList<File>();
    /**
     * JPEGs that will be uploaded, one per entry in bitMaps at the same index; delete callbacks
     * remove from both lists by position.
     */
    private List<File> uploadFileList = new ArrayList<File>();
    /**
     * Preview bitmaps backing the grid adapter; new photos are appended and never cleared, so
     * camera and gallery photos accumulate.
     */
    private List<Bitmap> bitMaps = new ArrayList<Bitmap>();
    private PublishPhotoListAdapter adapter;
    /**
     * Scratch slot that getPhotos reuses for each decode before appending it to bitMaps.
     */
    private Bitmap bitmap;
    /**
     * Set only for camera shots; holds the file the camera wrote and that is later overwritten
     * with the rotated image.
     */
    private File photoFile;
    /**
     * Millisecond timestamp that names the camera output file, so onActivityResult can rebuild the
     * same path after the camera returns.
     */
    private Long takePhotoTime;
    /**
     * phoneDpi picks the per-photo grid width in setGridWidth, and screen width and height are
     * passed as bounds when decoding photos.
     */
    private int phoneDpi = 0, screenWidth, screenheight;
    // 活动类型列表
    private List<LabelBean> beanList = null;
    // 消费情况列表
    private List<LabelBean> costTypeList;
    // 当前的活动类别id(在提交发布时需要用到)
    private String chooseTypeId = "";
    // 从网络上获取的消费方式列表
    private String[] costTypeString = null;
    // 滚动选择的消费方式
    private String showingType;
    // 滚动选择的位置,在最后提交时会用到
    private int showingPosition = 0;
    // 活动网络返回的id(用于图片的上传)
    private String publishId = null;
    // 1:报名截止 2:开始时间 3:结束时间
    private String timeMark = "1";
    // 上传图片的连接库
    private HttpUtils http;
    // 进度条
    private ProgressDialog dialog;
    // 本地偏好设置
    private PreferenceUtil preUtil;

    /**
     * Only inflates the layout and hands every view and listener setup to init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitypublish_view);
        init();
    }

    /**
     * Wires every view and listener, caches the screen metrics and builds the reusable time
     * picker; it must run before any click or resume callback touches these fields.
     */
    private void init() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("飞快加载中，请稍候···");

        preUtil = new PreferenceUtil(this);

        topTextView = (TextView) findViewById(R.id.topTextView);
        topTextView.setText("发起活动");
        topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
        topLeftImage.setVisibility(View.VISIBLE);
        topLeftImage.setOnClickListener(this);
        activityType = (TextView) findViewById(R.id.activityType);
        costType = (TextView) findViewById(R.id.costType);
        signuOverTime = (TextView) findViewById(R.id.signuOverTime);
        activityStartTime = (TextView) findViewById(R.id.activityStartTime);
        activityOverTime = (TextView) findViewById(R.id.activityOverTime);
        writeNumber = (TextView) findViewById(R.id.writeNumber);
        activityType.setOnClickListener(this);
        signuOverTime.setOnClickListener(this);
        activityStartTime.setOnClickListener(this);
        activityOverTime.setOnClickListener(this);

        clickTypeLayout = (RelativeLayout) findViewById(R.id.clickTypeLayout);
        clickTypeLayout.setOnClickListener(this);
        activityTitle = (EditText) findViewById(R.id.activityTitle);
        activityAddress = (EditText) findViewById(R.id.activityAddress);
        costMoney = (EditText) findViewById(R.id.costMoney);
        activityContent = (EditText) findViewById(R.id.activityContent);

        activityPersonNum = (EditText) findViewById(R.id.activityPersonNum);
        choosePhotoLayout = (HorizontalScrollView) findViewById(R.id.choosePhotoLayout);
        grid = (GridView) findViewById(R.id.grid);
        addPhotoImage = (ImageView) findViewById(R.id.addPhotoImage);
        addPhotoImage.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        // Read once here and used by setGridWidth to scale each photo cell.
        phoneDpi = Device.getDpi(this);
        screenheight = getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        screenWidth = getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The wheel popup layout is inflated once and reused, so the wheel keeps its adapter and
        // selection between openings of the cost picker.
        view = mInflater.inflate(R.layout.choose_dialog2, null);
        // One time picker serves all three time fields; the shared timeMark, set in onClick just
        // before showWindow, decides which field chooseOk writes to.
        timePopuView = new ChooseTimePopuView(SocialPublishActivity.this,
                new ChooseTimePopuView.PopuwindowListener() {

                    @Override
                    public void chooseOk(String timeStr) {
                        // "1" writes the signup deadline and "2" the start time; any other value
                        // falls through to the end time.
                        if ("1".equals(timeMark)) {
                            signuOverTime.setText(timeStr);
                        } else if ("2".equals(timeMark)) {
                            activityStartTime.setText(timeStr);
                        } else {
                            activityOverTime.setText(timeStr);
                        }
                    }
                });

        // Keeps the counter in sync with the description, for example 57 characters shows
        // "57/400"; an empty text leaves the last count showing.
        activityContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s != null && s.toString().length() != 0) {
                    String content = activityContent.getText().toString();
                    writeNumber.setText(new StringBuilder(String
                            .valueOf(content.length())).append("/400")
                            .toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Adds and removes the "元/人" unit suffix while the amount is typed; see CostTextWatcher.
        costMoney.addTextChangedListener(new CostTextWatcher());
    }

    @Override
    protected void onResume() {
        // 重写resume方法,以实现调用别的页面,回来后显示选择的照片
        super.onResume();
        // The gallery hands its choice over through a static list, so it is read whenever this
        // screen comes back to the front.
        if (PickPhotosActivity.selectedDataList != null
                && PickPhotosActivity.selectedDataList.size() > 0) {
            choosePhotosList = PickPhotosActivity.selectedDataList;
            // Decoding and JPEG writing happen in the AsyncTask so large images do not block the
            // UI thread.
            new getPhotoFromLocalTask().execute();
            // Clearing the shared list stops the same selection from being added again on the next
            // resume.
            PickPhotosActivity.selectedDataList = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 选择活动类别
        case R.id.activityType:
            // Uses the cached list if one is present; otherwise it fetches the list, and
            // getTypeList sends the same message 1 once the data arrives.
            if (beanList != null && beanList.size() > 0) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            } else {
                // 获取活动列表
                getTypeList();
            }
            break;
        // 选择花费类别
        case R.id.clickTypeLayout:
            // Uses the cached list if one is present; otherwise getCostTypeList loads it and then
            // sends message 2.
            if (costTypeList != null && costTypeList.size() > 0) {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            } else {
                // 获取花费列表
                getCostTypeList();
            }
            break;
        // 选择报名截止时间
        case R.id.signuOverTime:
            // timeMark must be set before the picker is shown, because chooseOk reads it when the
            // user confirms.
            timeMark = "1";
            timePopuView.showWindow(signuOverTime, "1");
            break;
        // 选择开始时间
        case R.id.activityStartTime:
            timeMark = "2";
            timePopuView.showWindow(activityStartTime, "1");
            break;
        // 选择结束时间
        case R.id.activityOverTime:
            timeMark = "3";
            timePopuView.showWindow(activityOverTime, "1");
            break;
        // 点击选择照片
        case R.id.addPhotoImage:
            // Hides the keyboard first so it does not cover the photo source popup anchored at the
            // bottom.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            ChooseHeadPopuView popu2 = new ChooseHeadPopuView(
                    SocialPublishActivity.this,
                    new ChooseHeadPopuView.PopuwindowListener() {

                        @Override
                        public void popuTakePhoto() {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The timestamp is stored in a field because onActivityResult needs
                            // the same file name to find the photo the camera saved.
                            takePhotoTime = System.currentTimeMillis();
                            Uri imageUri = Uri.fromFile(new File(
                                    FileIOUtil.createUploadPath(), String
                                            .valueOf(takePhotoTime) + ".jpg"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Request code 1 is the only case onActivityResult handles.
                            startActivityForResult(intent, 1);// 采用ForResult打开
                        }

                        @Override
                        public void popuChoosePhoto() {
                            // 跳转到选择图库
                            Intent intent = new Intent(
                                    SocialPublishActivity.this,
                                    com.renvevan.community.activity.PickPhotosActivity.class);
                            // Starts the gallery without a result; the selection is picked up in
                            // onResume through PickPhotosActivity.selectedDataList.
                            startActivity(intent);
                        }
                    });
            popu2.showWindow(choosePhotoLayout);
            break;
        // 发表活动
        case R.id.submitBtn:
            // Every field must be non-empty before publishing. The cost type text is set only by
            // the wheel and its OK button, so passing this check means costTypeList has been
            // loaded and showingPosition points into it.
            if ((activityType.getText().toString().length() == 0)
                    || (activityTitle.getText().toString().length() == 0)
                    || (activityAddress.getText().toString().length() == 0)
                    || (costType.getText().toString().length() == 0)
                    || (costMoney.getText().toString().length() == 0)
                    || (signuOverTime.getText().toString().length() == 0)
                    || (activityStartTime.getText().toString().length() == 0)
                    || (activityOverTime.getText().toString().length() == 0)
                    || (activityContent.getText().toString().length() == 0)
                    || (activityPersonNum.getText().toString().length() == 0)) {
                PublicFunction.showMsg(SocialPublishActivity.this, "请填写完活动的信息再发布哦！");
            } else {
                publishActivity();
            }
            break;
        case R.id.topLeftImage:
            // Returns RESULT_OK with the intent that started this screen.
            setResult(RESULT_OK, getIntent());
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 发表活动(发表成功后准备开始上传照片)
     */
    private void publishActivity() {
        // Builds the form from the current user, the stored community and city ids, the chosen
        // type and cost mode, and the field texts, then posts it and chains the photo uploads in
        // onFinish.
        if (WebUtil.isConnected(this)) {
            String url = Constant.Activity_Publish_Url;
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", MyApplication.getUserBean().getUserId());
            map.put("password", MyApplication.getUserBean().getUserPassword());
            map.put("community_id",
                    preUtil.getPreferenceStr(getString(R.string.areaId)));
            map.put("type_id", chooseTypeId);
            map.put("city_id", preUtil.getPreferenceStr(getString(R.string.cityId)));
            // showingPosition is the last wheel index, or 0 if the wheel was never scrolled, which
            // matches the first entry that the OK button puts in costType.
            map.put("mode_id", costTypeList.get(showingPosition).getLabelId());
            map.put("title", activityTitle.getText().toString());
            map.put("start_time", activityStartTime.getText().toString());
            map.put("end_time", activityOverTime.getText().toString());
            map.put("deadline", signuOverTime.getText().toString());
            map.put("address", activityAddress.getText().toString());
            String moneyStr = costMoney.getText().toString();
            // Removes the unit suffix added by CostTextWatcher, for example "12元/人" gives index 2
            // and cost "12".
            if (moneyStr.indexOf("元") > 0) {
                moneyStr = moneyStr.substring(0, moneyStr.indexOf("元"));
            } else {
                // With no "元" after the first character, only the first character is sent as the
                // cost.
                moneyStr = moneyStr.substring(0, 1);
            }
            map.put("cost", moneyStr);
            map.put("join_number", activityPersonNum.getText().toString());
            map.put("intro", activityContent.getText().toString());

            // The map becomes the form body of the publish request.
            RequestParams params = new RequestParams(map);
            CommunityHttpClient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The button stays disabled until a failure re-enables it; after a successful
                    // publish it is left disabled because the screen finishes.
                    submitBtn.setClickable(false);
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (response != null && response.length() > 0) {
                        JSONObject resultObject;
                        try {
                            resultObject = new JSONObject(response);
                            String resultStr = resultObject.getString("result");
                            // Any result other than "succeed" shows the server's "errors" text and
                            // lets the user submit again.
                            if ("succeed".equals(resultStr)) {
                                PublicFunction.showMsg(
                                        SocialPublishActivity.this, "发布成功！");
                                // publishId is the only signal that tells onFinish to start the
                                // photo uploads.
                                publishId = resultObject.getString("id");
                                // finish() runs before onFinish, so the photo uploads below are
                                // started while the activity is finishing, and their toasts use
                                // its context.
                                finish();
                            } else {
                                PublicFunction.showMsg(
                                        SocialPublishActivity.this,
                                        resultObject.getString("errors"));
                                // Re-enabled so the user can correct the form and submit again.
                                submitBtn.setClickable(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            submitBtn.setClickable(true);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    PublicFunction.showMsg(SocialPublishActivity.this,
                            "发布失败，请重试！");
                    submitBtn.setClickable(true);
                }

                // Runs after onSuccess or onFailure. It always closes the progress dialog and
                // uploads photos only when a publish returned an id and at least one file is
                // queued.
                @Override
                public void onFinish() {
                    dialog.cancel();
                    if (publishId == null || uploadFileList == null
                            || uploadFileList.size() <= 0) {
                        return;
                    }
                    // 开始上传图片
                    http = new HttpUtils();
                    // One multipart POST per file; each carries the user credentials and the new
                    // activity_id, so the server can attach it to the activity just created.
                    for (int i = 0; i < uploadFileList.size(); i++) {
                        // 初始化
                        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                        String uploadHost = Constant.Activity_UpLoad_Photo_Url;
                        params.addBodyParameter("user_id", MyApplication
                                .getUserBean().getUserId());
                        params.addBodyParameter("password", MyApplication
                                .getUserBean().getUserPassword());
                        // Links the photo to the activity that was just published.
                        params.addBodyParameter("activity_id", publishId);
                        params.addBodyParameter("ext", "jpg");
                        params.addBodyParameter("photo", uploadFileList.get(i));
                        uploadMethod(params, uploadHost);
                    }
                }
            });
        } else {
            PublicFunction.showMsg(this, "网络不给力！");
        }
    }

    /**
     * 正式上传
     */
    public void uploadMethod(
            com.lidroid.xutils.http.RequestParams params, String uploadHost) {
        // Needs the http field, which onFinish creates before calling this. Each upload reports
        // its own success or failure toast, so several photos give several toasts.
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
                    public void onFailure(HttpException arg0, String arg1) {
                        PublicFunction.showMsg(SocialPublishActivity.this,
                                "图片上传失败,请重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        PublicFunction.showMsg(SocialPublishActivity.this,
                                "图片上传成功！");
                    }

                });
    }

    /**
     * 设置滚选的window
     */
    protected void setPopupWindowDialog() {
        // 转换view视图
        cancelImage = (ImageView) view.findViewById(R.id.cancelImage);
        // The controls come from the popup view inflated once in init, so the listeners added by
        // clickBtn are reset on the same views each time the picker opens.
        okImage = (ImageView) view.findViewById(R.id.okImage);
        allLayout = (RelativeLayout) view.findViewById(R.id.allLayout);
        // 宽度填满,高度自适应
        mPopupWindowDialog = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a null-bitmap background and outside touch enabled, so tapping outside
        // the popup or pressing back dismisses it.
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        // 设置动画效果
        mPopupWindowDialog.setAnimationStyle(R.style.choose_show_and_hide2);
        mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        // 设置可以触摸界面以外消失此菜单
        mPopupWindowDialog.setOutsideTouchable(true);
        // Sets the OK, cancel and background tap handlers for the new popup window.
        clickBtn();
    }

    /**
     * Returns the wheel's currently shown item text.
     */
    private String getWheelValue(int id) {
        return getWheel(id).getCurrentItemValue();
    }

    /**
     * Finds the wheel inside the reusable popup view, not in the activity layout.
     */
    private WheelView getWheel(int id) {
        return (WheelView) view.findViewById(id);
    }

    /**
     * Loads the cost names into the wheel and scrolls it to the current choice. Call it only after
     * costTypeString is set, as the Handler does for message 2.
     */
    private void initWheel(int id, String[] strContents) {
        WheelView wheel = getWheel(id);
        wheel.setAdapter(new StrericWheelAdapter(strContents));
        // Restores the last chosen cost type so reopening the picker does not jump back to the
        // first entry.
        wheel.setCurrentItem(getShowingTypeIndex());
        wheel.setCyclic(false);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        // A changing listener is added on every call, and each one writes the same values.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The new index is stored for publishActivity, and the visible name is written
                // straight into costType.
                showingPosition = newValue;
                String chooseType = getWheelValue(R.id.typeNameText);
                showingType = chooseType;
                costType.setText(chooseType);
            }
        });
    }

    /**
     * 获取当前选择的消费方式在列表中的位置,找不到时返回0
     */
    private int getShowingTypeIndex() {
        // Matches by name, for example showingType "AA" in {"免费","AA"} gives 1; a null showingType
        // matches nothing and gives 0.
        for (int i = 0; i < costTypeString.length; i++) {
            if (costTypeString[i].equals(showingType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 按钮的点击
     */
    protected void clickBtn() {
        // If the wheel was never moved, OK takes the first entry so that costType and
        // showingPosition 0 agree.
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ((costType.getText().toString().length() == 0)) {
                    costType.setText(costTypeString[0]);
                }
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });

        // A tap on the popup's outer layout closes it the same way cancel does.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });
    }

    /**
     * Decodes every file of the latest selection, using the screen size as bounds, and appends the
     * results to bitMaps. Files that fail to decode are skipped, so bitMaps can grow by fewer
     * items than filesList holds.
     */
    private void getPhotos() {
        if (filesList.size() > 0 && filesList != null) {
            for (int i = 0; i < filesList.size(); i++) {
                bitmap = null;
                bitmap = PhotoUtil.getBitmapFromFile(filesList.get(i), screenWidth,
                        screenheight);
                if (bitmap != null) {
                    bitMaps.add(bitmap);
                }
            }
        } else {
            return;
        }
    }

    /**
     * Replaces filesList with File objects for the paths in choosePhotosList, so the earlier
     * selection is not decoded again.
     */
    private List<File> getPhotoFromChoose() {
        if (filesList.size() > 0) {
            filesList.clear();
        }
        for (int i = 0; i < choosePhotosList.size(); i++) {
            // 取出所选中的文件的路径
            File file = new File(choosePhotosList.get(i));
            filesList.add(file);
        }
        // 返回选择的照片
        return filesList;
    }

    /**
     * Handles only the camera result (request code 1) with RESULT_OK; cancelled captures and other
     * codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1: {// 这个是拍照返回的结果
                choosePhotoLayout.setVisibility(View.VISIBLE);
                // Rebuilds the same path given to the camera in popuTakePhoto from the stored
                // takePhotoTime.
                photoFile = new File(FileIOUtil.createUploadPath(),
                        takePhotoTime + ".jpg");
                Bitmap bitmap = PhotoUtil.getBitmapFromFile(photoFile,
                        screenWidth, screenheight);
                // If the image cannot be decoded, nothing is added, so bitMaps and uploadFileList
                // stay aligned.
                if (bitmap == null) {// 照片读不出来时不加
                    break;
                }
                int tag = -1;
                int degrees = 0;
                // Reads the EXIF orientation so the preview and upload are upright; a read error
                // or an unlisted tag leaves degrees at 0 and no rotation.
                try {
                    ExifInterface exif = new ExifInterface(
                            photoFile.getAbsolutePath());
                    tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            -1);
                    if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
                        // 顺时针旋转90度
                        degrees = 90;
                    } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
                        // 顺时针旋转180度
                        degrees = 180;
                    } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
                        // 顺时针旋转270度
                        degrees = 270;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // For example, tag ROTATE_90 gives a 90-degree post-rotation, and a 1000x750
                // decode becomes a 750x1000 bitmap.
                if (degrees != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(degrees);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                // The preview goes in before the file is rewritten; both lists get one entry each,
                // so their indexes still match.
                bitMaps.add(bitmap);
                // 更新data,显示图片
                if (adapter != null) {
                    // The adapter holds the bitMaps list itself, so a notify is enough, and the
                    // grid width is recomputed for the new count.
                    adapter.notifyDataSetChanged();
                    setGridWidth();
                } else {
                    grid.setVisibility(View.VISIBLE);
                    // 设置适配器
                    adapter = new PublishPhotoListAdapter(
                            SocialPublishActivity.this, bitMaps);
                    // Removing by the same position from bitMaps and uploadFileList keeps preview
                    // and upload file paired.
                    adapter.setOnItemClickListener(new PublishPhotoListAdapter.OnItemClickListener() {

                        @Override
                        public void deletePosition(int position) {
                            // listener的回调
                            bitMaps.remove(position);
                            adapter.notifyDataSetChanged();
                            setGridWidth();
                            uploadFileList.remove(position);
                        }
                    });
                    // The width is set before the adapter is attached, so the first layout already
                    // fits every photo in one row.
                    setGridWidth();
                    grid.setAdapter(adapter);
                }
                // The decoded, possibly rotated bitmap overwrites the camera file at JPEG quality
                // 100, so the upload matches the preview and not the raw capture.
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(photoFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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
                // Added last, at the same index as the bitmap appended above.
                uploadFileList.add(photoFile);
            }
                break;
            }
        }
    }

    /**
     * Runs on the main thread. Message 1 shows the type list, message 2 builds and shows the cost
     * wheel, and message 3 clears the cost field on behalf of CostTextWatcher.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The popup's item callback stores both the shown name and the id that publishActivity
            // sends as type_id.
            if (msg.what == 1) {
                DownToUpPopuView popu = new DownToUpPopuView(
                        SocialPublishActivity.this, null, null, beanList,
                        new DownToUpPopuView.PopuwindowListener() {

                            @Override
                            public void clickItem(String id, String name,
                                    String content) {
                                activityType.setText(name);
                                chooseTypeId = id;
                            }
                        });
                popu.showWindow(activityType, 0, "2");
            } else if (msg.what == 2) {
                // Recomputed from costTypeList on each opening; initWheel and the OK button both
                // read this array.
                costTypeString = PublicFunction.getNamesList6(costTypeList);
                initWheel(R.id.typeNameText, costTypeString);
                // A new PopupWindow is made around the same view each time, after the wheel is set
                // up.
                setPopupWindowDialog();
                if (mPopupWindowDialog != null && !mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.showAtLocation(costType,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (msg.what == 3) {
                // Deferred through the Handler so the clear happens after the current edit and its
                // watcher callbacks return.
                costMoney.setText("");
            }
        }
    };

    /**
     * Loads the activity types and caches them in beanList; later taps then open the picker
     * without another request.
     */
    private void getTypeList() {
        if (WebUtil.isConnected(this)) {
            String url = Constant.Activity_Type_List_Url;
            CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (response != null && response.length() > 0) {
                        // An empty or unparsable list leaves nothing usable, shows an error, and
                        // the next tap tries again.
                        beanList = JsonUtil.getLabelList(response);
                        if (beanList != null && beanList.size() > 0) {
                            Message message = new Message();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        } else {
                            PublicFunction.showMsg(SocialPublishActivity.this,
                                    "网络数据异常，请重试！");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dialog.cancel();
                }
            });
        } else {
            PublicFunction.showMsg(this, "网络不给力！");
        }
    }

    /**
     * Loads the cost modes and caches them in costTypeList; showingPosition is later used as an
     * index into it.
     */
    private void getCostTypeList() {
        if (WebUtil.isConnected(this)) {
            String url = Constant.Activity_CostType_List_Url;
            CommunityHttpClient.get(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (dialog != null) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (response != null && response.length() > 0) {
                        // Only a non-empty list opens the wheel, because the wheel and the OK
                        // button index into it from 0.
                        costTypeList = JsonUtil.getLabelList(response);
                        if (costTypeList != null && costTypeList.size() > 0) {
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        } else {
                            PublicFunction.showMsg(SocialPublishActivity.this,
                                    "网络数据异常，请重试！");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dialog.cancel();
                }
            });
        } else {
            PublicFunction.showMsg(this, "网络不给力！");
        }
    }

    /**
     * Lays the photos out in one row, one column per item, and sizes the grid so the
     * HorizontalScrollView can scroll it.
     */
    private void setGridWidth() {
        // Requires a non-null adapter; every caller creates or checks it first.
        grid.setNumColumns(adapter.getCount());
        ViewGroup.LayoutParams gridParams = grid.getLayoutParams();
        // Cell width in pixels per dpi band, for example 3 photos at 480 dpi give 780 and at 240
        // dpi give 390.
        if (phoneDpi > 320) {
            gridParams.width = adapter.getCount() * 260;
        } else if (phoneDpi > 240 && phoneDpi <= 320) {
            gridParams.width = adapter.getCount() * 180;
        } else {
            gridParams.width = adapter.getCount() * 130;
        }
        grid.setLayoutParams(gridParams);
    }

    /**
     * 处理活动花费的格式化操作
     */
    public class CostTextWatcher implements TextWatcher {
        /**
         * Text length before the current edit; only an edit starting from empty adds the suffix.
         */
        int lengthBefore = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // A length of 3 means only "元/人" is left, for example after deleting "5" from "5元/人",
            // so the field is queued for clearing.
            if (s.length() == 3) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Recorded before each change, so the nested change caused by setText in
            // afterTextChanged sees a non-zero length and does not add the suffix again.
            lengthBefore = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "5" into an empty field gives "5元/人". The nested watcher pass sees
            // lengthBefore 1 and stops there.
            if (lengthBefore == 0) {
                String value = costMoney.getText() + "元/人";
                costMoney.setText(value);
                // Puts the cursor before the three-character suffix (4 - 3 = 1 for "5元/人"), so
                // more digits go in front of "元/人".
                Selection.setSelection(costMoney.getText(),
                        costMoney.length() - 3);
            }
        }
    }

    /**
     * Decodes the gallery selection off the UI thread, then on the UI thread refreshes the grid
     * and writes a JPEG for each new preview.
     */
    class getPhotoFromLocalTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Must run first, because getPhotos decodes whatever filesList holds.
            getPhotoFromChoose();
            getPhotos();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty selection only shows a toast; photos added earlier stay in the grid.
            if (filesList.size() > 0 && bitMaps != null) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    setGridWidth();
                } else {
                    grid.setVisibility(View.VISIBLE);
                    // 设置适配器
                    adapter = new PublishPhotoListAdapter(
                            SocialPublishActivity.this, bitMaps);
                    // The delete callback removes the same position from both lists, keeping each
                    // preview paired with its upload file.
                    adapter.setOnItemClickListener(new PublishPhotoListAdapter.OnItemClickListener() {

                        @Override
                        public void deletePosition(int position) {
                            // listener的回调
                            bitMaps.remove(position);
                            adapter.notifyDataSetChanged();
                            setGridWidth();
                            uploadFileList.remove(position);
                            System.out.println("444====" + bitMaps.size());
                        }
                    });
                    setGridWidth();
                    grid.setAdapter(adapter);
                }
                // Starts at uploadFileList's size, so only bitmaps appended by this selection get
                // files. For example, with 2 existing photos and 3 new ones, indexes 2 to 4 are
                // written.
                for (int i = uploadFileList.size(); i < bitMaps.size(); i++) {
                    // 保存为待上传的文件
                    File newFile = new File(FileIOUtil.createUploadPath(),
                            System.currentTimeMillis() + "_" + i + ".jpg");
                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(newFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Each new file is a quality-100 JPEG re-encoding of the decoded preview, not
                    // a copy of the original gallery file.
                    bitMaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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
                    // Appended in bitMaps order so upload files and previews keep the same
                    // indexes.
                    uploadFileList.add(newFile);
                }
            } else {
                Toast.makeText(SocialPublishActivity.this, "无照片显示...",
                        Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute on both paths.
            dialog.cancel();
        }

    }
}
