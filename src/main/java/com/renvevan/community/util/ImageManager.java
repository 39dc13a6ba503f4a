/*
 * Loads local image files as downsampled thumbnails on an AsyncTask and caches them in a
 * singleton's memory cache. The key joins the path and the requested size, so one file shown at
 * two sizes is decoded twice. Each view remembers its latest key, and a finished load is drawn
 * only if the view still wants that key.
 */
package com.renvevan.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本地图片缩略图异步加载
 */
public class ImageManager {
	private static ImageManager instance;
	// 缩略图缓存，按KB计算大小
	private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counted in KB; the capacity is one sixteenth of the max heap in KB.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};
	// 每个ImageView当前要显示的图片，复用时旧结果不再显示
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageManager() {
	}

	/**
	 * The context is unused; every caller gets the same instance.
	 */
	public static synchronized ImageManager from(Context context) {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	public void displayImage(final ImageView imageView, final String localPath,
			int placeholderResId, final int width, final int height) {
		// For example, "/a.jpg_100x100". A null path gives "null_100x100", but that key is never
		// looked up or filled.
		final String key = localPath + "_" + width + "x" + height;
		// Recorded even for a null path, so an older pending load for this view no longer matches
		// and won't replace the placeholder.
		imageViews.put(imageView, key);
		Bitmap bitmap = localPath == null ? null : memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholderResId);
		if (localPath == null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return PhotoUtil.getBitmapFromFile(new File(localPath), width, height);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A failed decode leaves the placeholder and caches nothing, so the next call
				// tries again.
				if (result == null) {
					return;
				}
				memoryCache.put(key, result);
				if (key.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(result);
				}
			}
		}.execute();
	}
}
