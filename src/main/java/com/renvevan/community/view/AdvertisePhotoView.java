/*
 * ImageView that downloads an image from a url through CommunityHttpClient and shows the decoded
 * bitmap. An empty url, or data that won't decode, leaves the current image in place.
 */
package com.renvevan.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.renvevan.community.util.CommunityHttpClient;

/**
 * 广告图片：下载地址中的图片并显示
 */
public class AdvertisePhotoView extends ImageView {

	public AdvertisePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		// The handler accepts only JPEG and PNG content types; each call starts a new request.
		CommunityHttpClient.get(url, null, new BinaryHttpResponseHandler(new String[] { "image/jpeg", "image/png" }) {
			@Override
			public void onSuccess(byte[] data) {
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
			}
		});
	}
}
