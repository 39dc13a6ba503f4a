/*
 * Lists the communities linked to the current user and lets them pick one as their active
 * community. init binds the views and immediately requests the list. The response handler either
 * fills the list or, when it is empty, offers a dialog that leads to CertificationActivity.
 * Tapping a row stores the choice through PreferenceUtil and closes the screen.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.MyAreaListAdapter;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PreferenceUtil;
import com.renvevan.community.util.PublicFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

//我的小区
public class MyAreaActivity extends Activity implements View.OnClickListener{
	
	private ProgressDialog dialog;
	private MyAreaListAdapter adapter;
	private PreferenceUtil preUtil;
	/**
	 * Replaced by the parsed list on each successful response. The row click indexes into it by
	 * position.
	 */
	private List<AreaBean> areaList = new ArrayList<AreaBean>();
	
	private TextView topTextView;
	private ImageView topLeftImage;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myarea_view);
		init();
		
	}
	
	/** 初始化 */
	private void init(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		preUtil = new PreferenceUtil(this);
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("我的小区");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// 保存所选小区的areaId、areaName、companyId
				preUtil.savePreferenceStr(getString(R.string.areaId), areaList.get(position).getAreaId());
				preUtil.savePreferenceStr(getString(R.string.areaName), areaList.get(position).getAreaName());
				preUtil.savePreferenceStr(getString(R.string.myCompanyName), areaList.get(position).getAreaName());
				preUtil.savePreferenceStr(getString(R.string.companyId), areaList.get(position).getCompanyId());				
				finish();
			}
		});	
		getDataFromServer();
    }
	
	
	//我的小区
	private void getDataFromServer(){
		if(WebUtil.isConnected(this)){
			String url = Constant.My_Area_Url;
			Map<String, String> params = new HashMap<String, String>();
			// getUserBean() must return a user here, because its id is read without a check.
			params.put("userId", MyApplication.getUserBean().getUserId());
			RequestParams requestParams = new RequestParams(params);
			CommunityHttpClient.get(url, requestParams, handler);
		}else{
			PublicFunction.showMsg(this,"网络不给力！");
	 	}
	}
	
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
		@Override
		public void onStart() {
			if(dialog != null){
				dialog.show();
			}
		}
		@Override
		public void onSuccess(String content) {
			// An empty body leaves the list blank and shows no dialog.
			if(content!=null && content.length() > 0){
				areaList = JsonUtil.getMyAreaList(content);
				// A null or empty result offers certification, and confirming opens
				// CertificationActivity and finishes this screen.
				if(areaList != null && areaList.size()>0){
					adapter = new MyAreaListAdapter(MyAreaActivity.this,areaList);
					listView.setAdapter(adapter);
				}else{
					new AlertDialog.Builder(MyAreaActivity.this)
					.setTitle("提示").setMessage("抱歉，您还没小区信息哦，赶快去申请认证吧!")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//去认证
							Intent intent = new Intent(MyAreaActivity.this,CertificationActivity.class);
							startActivity(intent);
							finish();
						}
					}).show();
				}
			}
		}		
		@Override
		public void onFinish() {
			// Cancels the dialog on every outcome, including network failures.
			dialog.cancel();
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			// Returns RESULT_OK with the launching intent unchanged, without saving any community.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}		
	}

	
}
