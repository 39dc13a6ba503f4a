/*
 * Shows one image, whose URL comes in the "photoUrl" extra, in a zoomable GestureImageView.
 * download first looks for a file named after the URL's hash under Constant.UPLOAD_PATH and shows
 * it at once. Otherwise it fetches the bytes over HTTP, writes them to that path so the next
 * opening skips the network, and shows them. showLoading and setLoadFailed swap between the
 * loading panel and the photo panel. After a failure the loading panel becomes a retry button
 * handled in onClick.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.renvevan.community.util.Constant;
import com.renvevan.community.util.FileIOUtil;
import com.renvevan.community.util.PublicFunction;
import com.polites.android.GestureImageView;

import org.twentyfirstsq.sdk.io.IOUtil;

/**
 * 图片查看
 */
public class Photo extends Activity implements View.OnClickListener {

	private ImageView topLeftImage;
	private TextView topTextView;

	private GestureImageView photoImageView;
	/**
	 * Stays null when the activity was started without extras or without this key, and then no
	 * download is attempted.
	 */
	private String photoUrl=null;
	
	private RelativeLayout loadingLayout,photoLayout;
	private ProgressBar progressBar;
	private TextView reloadTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_article);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, hence the check before reading
		// the key.
		if (bundle != null) {
			photoUrl = bundle
					.getString("photoUrl");
		}
		
		topLeftImage = (ImageView) findViewById(R.id.topLeftImage);
		topLeftImage.setVisibility(View.VISIBLE);
		topLeftImage.setOnClickListener(this);

		topTextView = (TextView) findViewById(R.id.topTextView);
		topTextView.setText("图片");

		photoImageView=(GestureImageView)findViewById(R.id.photoImageView);

		loadingLayout=(RelativeLayout)findViewById(R.id.loadingContainer);
		photoLayout=(RelativeLayout)findViewById(R.id.photoContainer);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		reloadTextView=(TextView)findViewById(R.id.reloadTextView);
		
		if(photoUrl != null)
			download(photoUrl);
		
		// A tap on the photo itself closes the viewer, like the top-left image does.
		photoImageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	
		private void download(String imgUrl) {
			// The file name is String.hashCode written in decimal, so it can be negative, e.g. a
			// hash of -1523 gives "-1523". The same URL always maps to the same file.
			final String fileName =imgUrl.hashCode()+"";		
			if(FileIOUtil.fileISExists(Constant.UPLOAD_PATH+fileName)){
				this.loadingLayout.setVisibility(View.GONE);
				this.photoLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = IOUtil.loadLocalImage(Constant.UPLOAD_PATH+fileName);
				photoImageView.setImageBitmap(bitmap);	
			}else{
				// Responses whose content type is not in this list are rejected by the handler and
				// end in onFailure.
				String[] allowedTypes = new String[] { "image/png", "image/jpeg","image/jpg" };
				CommunityHttpClient.get(imgUrl, null, new BinaryHttpResponseHandler(allowedTypes) { 
							@Override
							public void onStart() { 
								// Switches to the spinner and disables the loading panel's clicks
								// before the request runs.
								showLoading(); 
								super.onStart();
							} 
							@Override
							public void onSuccess(byte[] fileData) {
								if(FileIOUtil.createImgCachePath()){
									FileIOUtil.saveByteData2jpg(fileData, Constant.UPLOAD_PATH+fileName);
									loadingLayout.setVisibility(View.GONE);
									photoLayout.setVisibility(View.VISIBLE);
									// Decodes from the bytes already in memory instead of reading
									// back the file just written.
									photoImageView.setImageBitmap(BitmapFactory.decodeByteArray(fileData, 0, fileData.length));
								}
							}
							@Override
							public void onFailure(Throwable e, String arg1) {
								// Turns the loading panel into a tappable retry area and tells the
								// user the load failed.
								setLoadFailed();
								PublicFunction.showMsg(Photo.this, "图片加载失败");
							}   
							
							@Override
							public void onFinish() {
								super.onFinish();
								System.out.println("----onFinish");
							}
				});
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftImage:
			finish();
			break;
		// This listener is only attached to loadingContainer by setLoadFailed, so this branch is
		// reached only after a failure.
		case R.id.loadingContainer:
			download(photoUrl);
			break;
		}
	}
	
	
	private void showLoading(){
		photoLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// Clicks stay off while loading, so tapping the panel cannot start a second request.
		loadingLayout.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
		reloadTextView.setVisibility(View.GONE);
	}
	
	private void setLoadFailed(){
		photoLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// Registers this activity as the click handler, so a tap goes to onClick and retries
		// download.
		loadingLayout.setOnClickListener(this);
		loadingLayout.setClickable(true);
		progressBar.setVisibility(View.GONE);
		reloadTextView.setVisibility(View.VISIBLE);
	}

}
