/*
 * Loads network images into ImageViews, backed by a static memory cache shared by every instance
 * and subclass. DisplayImage records which url each view now wants and shows a cached bitmap at
 * once if there is one. Otherwise it shows the placeholder and starts one download per cache key;
 * later views that ask for the same key wait on that download. On success the bitmap goes through
 * processBitmap, is cached, and is set only on waiting views still mapped to that url. Subclasses
 * override getPlaceholder and processBitmap.
 */
package com.renvevan.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.renvevan.community.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片异步加载（内存缓存），内容图片用
 */
public class ImageLoader {
	// 内存缓存，按KB计算大小
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are in KB to match the capacity, which is one eighth of the max heap in KB: a
			// 64 MB heap gives 65536 / 8 = 8192 KB.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};
	// 每个ImageView当前要显示的url，列表复用时旧结果不再显示
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	// 正在下载的图片及等待它的ImageView
	private static Map<String, List<ImageView>> loading = new HashMap<String, List<ImageView>>();

	/**
	 * The context is not kept.
	 */
	public ImageLoader(Context context) {
	}

	/** 加载中或无图时显示的图片 */
	protected int getPlaceholder() {
		return R.drawable.default_photo;
	}

	/** 下载后的处理，子类可改写 */
	protected Bitmap processBitmap(Bitmap bitmap) {
		return bitmap;
	}

	public void DisplayImage(final String url, ImageView imageView) {
		// The literal text "null" is treated the same as a missing url.
		if (url == null || url.length() == 0 || "null".equals(url)) {
			// Dropping the mapping stops a pending download from later drawing over this view's
			// placeholder.
			imageViews.remove(imageView);
			imageView.setImageResource(getPlaceholder());
			return;
		}
		imageViews.put(imageView, url);
		// The class name is part of the key, so the same url loaded by an avatar subclass and by
		// this class is processed and cached separately.
		final String key = getClass().getName() + url;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(getPlaceholder());
		// A download for this key is already running, so the view joins its waiting list instead
		// of starting a second request.
		List<ImageView> waiting = loading.get(key);
		if (waiting != null) {
			waiting.add(imageView);
			return;
		}
		waiting = new ArrayList<ImageView>();
		waiting.add(imageView);
		loading.put(key, waiting);
		CommunityHttpClient.get(url, null, new BinaryHttpResponseHandler(
				new String[] { "image/jpeg", "image/png", "image/jpg" }) {
			@Override
			public void onSuccess(byte[] data) {
				Bitmap bitmap = data == null ? null : BitmapFactory
						.decodeByteArray(data, 0, data.length);
				// Removed before the checks, so a failed decode also ends the wait and the next
				// DisplayImage call retries.
				List<ImageView> views = loading.remove(key);
				if (bitmap == null || views == null) {
					return;
				}
				bitmap = processBitmap(bitmap);
				memoryCache.put(key, bitmap);
				for (ImageView view : views) {
					// 只显示到仍在等这张图的ImageView上
					if (url.equals(imageViews.get(view))) {
						view.setImageBitmap(bitmap);
					}
				}
			}

			// Runs after success or failure, so the waiting list is cleared even when onSuccess
			// never ran.
			@Override
			public void onFinish() {
				// 失败时保留占位图
				loading.remove(key);
			}
		});
	}
}
