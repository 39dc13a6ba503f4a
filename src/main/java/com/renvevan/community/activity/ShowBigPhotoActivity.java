/*
 * Shows one photo full screen: it downloads the URL from the "photoUrl" extra, decodes it and puts
 * it in a gesture-enabled image view. The screen switches between three states: loading with a
 * progress bar, failed with a reload hint and a clickable container that retries, and showing the
 * photo. Tapping the photo or the back image closes the screen.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.renvevan.community.R;
import com.renvevan.community.util.CommunityHttpClient;
import com.renvevan.community.util.PublicFunction;
import com.polites.android.GestureImageView;

public class ShowBigPhotoActivity extends Activity implements View.OnClickListener{

	private ImageView topLeftImage ;
	private TextView topTextView ;
	private GestureImageView photoImageView ;	//手势效果ImageView
	
	/**
	 * Stays null when the extra is missing, and then no download is started.
	 */
	private String photoUrl = null ;	//传入路径
	private RelativeLayout loadingLayout ;
	
	private RelativeLayout photoLayout ;		//图片布局，加载完图片后显示
	private ProgressBar progressBar ;			//下载时的圆形进度条
	private TextView reloadTextView ;			//重新加载提示信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_article) ;
		
		Bundle bundle = getIntent().getExtras() ;
		if(bundle!=null){
			photoUrl = bundle.getString("photoUrl") ;
		}
		
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage) ;
		topLeftImage.setVisibility(View.VISIBLE) ;
		topLeftImage.setOnClickListener(this) ;
		
		topTextView = (TextView) findViewById(R.id.topTextView) ;
		topTextView.setText("图片") ;
		
		photoImageView = (GestureImageView) findViewById(R.id.photoImageView) ;
		photoImageView.setOnClickListener(this); 
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingContainer) ;
		photoLayout = (RelativeLayout) findViewById(R.id.photoContainer) ;
		progressBar = (ProgressBar) findViewById(R.id.progressBar) ;
		reloadTextView = (TextView) findViewById(R.id.reloadTextView) ;
		
		/**
		 * 开始下载图片
		 */
		if(photoUrl!=null){
			downloadPhoto(photoUrl) ;
		}
	}
	
	/**
	 * 下载图片
	 * @param imgUrl 图片地址
	 */
	private void downloadPhoto(String imgUrl){
		// Compared with the detail screen's download, this list also accepts the upper-case
		// "image/JPG" type.
		String[] allowedTypes = new String[] { "image/png", "image/jpeg",
				"image/jpg", "image/JPG" };

		CommunityHttpClient.get(imgUrl, null,
				new BinaryHttpResponseHandler(allowedTypes) {

					@Override
					public void onStart() {
						// Resetting to the loading state first matters on a retry, because it
						// hides the reload hint left by a failure.
						showLoading() ;
						super.onStart();
					}

					@Override
					public void onSuccess(byte[] fileData) {

						if(fileData!=null){
							loadingLayout.setVisibility(View.GONE) ;
							photoLayout.setVisibility(View.VISIBLE) ;
							// The decoded bitmap is set without a null check, so bytes that cannot
							// be decoded leave the image view empty.
							photoImageView.setImageBitmap(BitmapFactory.decodeByteArray(fileData, 0, fileData.length)) ;
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						// After a failure the container becomes a retry button that calls
						// downloadPhoto with the same URL.
						setLoadFailed();
						PublicFunction.showMsg(ShowBigPhotoActivity.this, "图片加载失败") ;
					}

					@Override
					public void onFinish() {
						super.onFinish();	
						System.out.println("----onFinish") ;
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topLeftImage:
				finish() ;
				break ;
			// The listener on this container is registered only in setLoadFailed, so this case can
			// fire only after a failed load.
			case R.id.loadingContainer:	//点击容器重新加载图片
				downloadPhoto(photoUrl) ;
				break ;
			case R.id.photoImageView:
				finish() ;
				break ;
		}
	}
	
	/**
	 * 显示加载中的进度条，隐藏图片和重新加载提示
	 */
	private void showLoading() {
		photoLayout.setVisibility(View.GONE) ;
		loadingLayout.setVisibility(View.VISIBLE) ;
		// Taps on the container do nothing while a request is running, so a retry cannot start a
		// second download.
		loadingLayout.setClickable(false) ;
		progressBar.setVisibility(View.VISIBLE) ;
		reloadTextView.setVisibility(View.GONE) ;
	}
	
	/**
	 * 加载失败时显示重新加载提示，隐藏进度条，点击容器可重新加载
	 */
	private void setLoadFailed(){
		photoLayout.setVisibility(View.GONE) ;
		loadingLayout.setVisibility(View.VISIBLE) ;
		// Registering the listener again on each failure is harmless, because it replaces the
		// previous one.
		loadingLayout.setOnClickListener(this) ;
		loadingLayout.setClickable(true) ;
		progressBar.setVisibility(View.GONE) ;
		reloadTextView.setVisibility(View.VISIBLE) ;
	}
}
