/*
 * Shows a static about screen. onCreate inflates the layout, and init titles the top bar, makes
 * the back arrow finish the activity, and fills the version line from the versionName that the
 * PackageManager reports for this app's own package.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {
	private TextView topTextView;
	private ImageView topLeftImage;
	// 显示版本号
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		init();
	}

	private void init() {
		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("关于我们");
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		versionText = (TextView) findViewById(R.id.versionText);
		// The app looks up its own package here. If that lookup throws, the exception is only
		// printed and the version text keeps whatever the layout gave it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionText.setText("版本号：" + versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
