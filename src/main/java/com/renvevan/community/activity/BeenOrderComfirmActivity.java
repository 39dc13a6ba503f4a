/*
 * Shows an order confirmation screen. `onCreate` inflates the layout, and `init` then creates a
 * progress dialog, sets the header title and looks up the order detail views. The back image and
 * the pay layout both use this activity as their click listener, and `onClick` picks the action by
 * view id.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevan.community.R;

public class BeenOrderComfirmActivity extends Activity implements View.OnClickListener {

	private TextView topTextView;
	private ImageView topLeftImage;
	private ProgressDialog dialog;
	private TextView billTitle; // 订单标题
	private TextView billMoney; // 订单金额
	private TextView billNeedHouse; // 订单使用房号
	private TextView billNeedTime; // 订单使用时间
	private ImageView billImage; // 订单图片
	private LinearLayout payLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beenorderconfirm_view);
		init();
	}

	/**
	 * Must run after `setContentView`, because `findViewById` searches the inflated layout;
	 * earlier, the lookups would return null and the following `setText` call would throw.
	 */
	private void init() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("飞快加载中，请稍候···");
		
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("订单确认");

		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);
				
		billTitle = (TextView) findViewById(R.id.billTitle);
		billMoney = (TextView) findViewById(R.id.billMoney);
		billNeedHouse = (TextView) findViewById(R.id.billNeedHouse);
		billNeedTime = (TextView) findViewById(R.id.billNeedTime);
		billImage = (ImageView) findViewById(R.id.billImage);
		payLayout = (LinearLayout) findViewById(R.id.payLayout);
		// Taps on the pay layout reach the same `onClick` as the back image and are told apart
		// there only by view id.
		payLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back image id has a case, so views with any other id pass through this switch
		// without effect.
		switch (v.getId()) {
		case R.id.topLeftImage:
			// The launching intent is handed back as the result data.
			setResult(RESULT_OK,getIntent());
			finish();
			break;
		}
	}

}
