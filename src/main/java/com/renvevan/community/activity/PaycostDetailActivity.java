/*
 * Shows the details of one bill. onCreate reads a "billId" extra. init binds the header and
 * summary views and calls getBillDetail only when an id was supplied. getBillDetail sends a GET
 * request, parses the reply with JsonUtil.getCurrentCost into billBean, and fills the summary text
 * views and a CostpayDetailAdapter from it. A progress dialog stays open from the request's start
 * to its finish.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvevan.community.R;
import com.renvevan.community.adapter.CostpayDetailAdapter;
import com.renvevan.community.object.BillBean;
import com.renvevan.community.object.BillProjectBean;
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.JsonUtil;
import com.renvevan.community.util.PublicFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.twentyfirstsq.sdk.network.WebUtil;

public class PaycostDetailActivity extends Activity implements View.OnClickListener{
	
	private TextView topTextView;
	private ImageView topLeftImage;
	
	private ProgressDialog dialog;
	private CostpayDetailAdapter adapter;
	
	private TextView billAreaText,billAddressText,billPersonName,billAddressInfo,
	billDate,billMoney,monthMoney,oweMoney,delayMoney;
	
	private ListView projectListView;
	private List<BillProjectBean> projectList = new ArrayList<BillProjectBean>();
	/**
	 * Stays null when the intent has no extras or no "billId" entry; in that case no request is
	 * sent and the views keep their layout contents.
	 */
	private String billId = null;
	
	private BillBean billBean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycost_detail);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			billId = bundle.getString("billId");
		}
		init();
	}
	
	private void init(){
		// The dialog must exist before getBillDetail runs, because the request's onStart and
		// onFinish callbacks both use it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		
		topTextView = (TextView)findViewById(R.id.topTextView);
		topTextView.setText("账单详情");
		topLeftImage = (ImageView)findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
		
		billAreaText = (TextView)findViewById(R.id.billAreaText);
		billAddressText = (TextView)findViewById(R.id.billAddressText);
		billPersonName = (TextView)findViewById(R.id.billPersonName);
		billAddressInfo = (TextView)findViewById(R.id.billAddressInfo);
		billDate = (TextView)findViewById(R.id.billDate);
		billMoney = (TextView)findViewById(R.id.billMoney);
		monthMoney = (TextView)findViewById(R.id.monthMoney);
		oweMoney = (TextView)findViewById(R.id.oweMoney);
		delayMoney = (TextView)findViewById(R.id.delayMoney);
		
		projectListView = (ListView)findViewById(R.id.projectListView);
		
		if(billId != null){
			getBillDetail();
		}
	}
	
	private void getBillDetail(){
		// Offline, no request is made and only a toast is shown, so the screen keeps its layout
		// placeholders.
		if(WebUtil.isConnected(this)){
			String url = Constant.Bill_Detail_Url;
			Map<String,String> param = new HashMap<String,String>();
			param.put("billId", billId);
			RequestParams params = new RequestParams(param);
			
			CommunityHttpClient.get(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					if(dialog != null)
						dialog.show();
				}

				@Override
				public void onSuccess(String content) {
					// A null or empty body, or a bean that fails to parse, leaves every view
					// unchanged; onFinish still cancels the dialog.
					if(content != null && content.length()>0){
						billBean = JsonUtil.getCurrentCost(content);
						if(billBean != null){
							billAreaText.setText(billBean.getAreaName());
							// The address line is the build, cell and house names joined by single
							// spaces, so "A", "2", "301" shows as "A 2 301".
							billAddressText.setText(billBean.getBuildName()+" "+billBean.getCellName()+" "+
									billBean.getHouseName());
							billAddressInfo.setText(billBean.getBillArea()+"㎡");
							// The raw bill date goes through PublicFunction.changeDate before
							// display; the money fields below only get a "￥" prefix.
							billDate.setText(PublicFunction.changeDate(billBean.getBillDate()));
							billMoney.setText("￥"+billBean.getBillMoney());
							monthMoney.setText("￥"+billBean.getBillMonthMoney());
							oweMoney.setText("￥"+billBean.getBillOweMoney());
							delayMoney.setText("￥"+billBean.getBillDelayMoney());
							
							// The field is replaced by the bean's list. The adapter is attached
							// only when that list has at least one entry; a null or empty list
							// leaves the ListView without an adapter.
							projectList = billBean.getProjectList();
							if(projectList != null && projectList.size() > 0){
								adapter = new CostpayDetailAdapter(PaycostDetailActivity.this,projectList);
								projectListView.setAdapter(adapter);
							}
						}
					}
				}

				@Override
				public void onFinish() {
					dialog.cancel();
				}
				
			});
		}else{
			PublicFunction.showMsg(PaycostDetailActivity.this, "网络不给力！");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topLeftImage:
			// The back image returns RESULT_OK with the launching intent, so the caller receives
			// its own extras back.
			setResult(RESULT_OK,getIntent());
			finish();
			break;
		}
	}
}
