/*
 * getView reuses a recycled ImageView when one is given and chooses the bitmap or the placeholder
 * for each position. getItem follows the same bounds, so positions beyond the list return null
 * instead of throwing.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renvevan.community.R;

import java.util.List;

/**
 * 详情界面的图片浏览适配器。count是图片路径的数量，bitmaps由界面在下载后放入（没下载的位置可为null），
 * 所以保留同一个list，未下载的位置显示默认图片
 */
public class PhotoGalleryAdapter extends BaseAdapter {
	private Context context;
	private int count;
	private List<Bitmap> bitmaps;

	public PhotoGalleryAdapter(Context context, int count, List<Bitmap> bitmaps) {
		this.context = context;
		this.count = count;
		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		// With count 5 and a list of 3 bitmaps, positions 3 and 4 return null.
		return position < bitmaps.size() ? bitmaps.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}
		// Both a short list and a null slot fall back to the placeholder, so a recycled view never
		// keeps the previous position's image.
		if (position < bitmaps.size() && bitmaps.get(position) != null) {
			imageView.setImageBitmap(bitmaps.get(position));
		} else {
			//图片还没下载完
			imageView.setImageResource(R.drawable.default_photo);
		}
		return imageView;
	}
}
