/*
 * Shows the chosen bitmaps, each with a delete icon. The adapter never removes anything itself: it
 * only reports the tapped position through deletePosition, so the screen can remove that entry
 * from the shared list and call notifyDataSetChanged.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvevan.community.R;

import java.util.List;

/**
 * 发布时已选图片的横向列表，每张图片可删除
 */
public class PublishPhotoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	// 界面删除图片后通知刷新，所以保留同一个list
	private List<Bitmap> bitmapList;
	private OnItemClickListener mOnItemClickListener;

	public PublishPhotoListAdapter(Context context, List<Bitmap> bitmapList) {
		mInflater = LayoutInflater.from(context);
		this.bitmapList = bitmapList;
	}

	public int getCount() {
		// A null list shows no rows.
		return bitmapList != null ? bitmapList.size() : 0;
	}

	public Object getItem(int position) {
		return bitmapList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, parent, false);
			holder = new ViewHolder();
			holder.photoImage = (ImageView) convertView.findViewById(R.id.image_view);
			holder.deletePhoto = (ImageView) convertView.findViewById(R.id.deletePhoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.photoImage.setImageBitmap(bitmapList.get(position));
		//删除图片
		holder.deletePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound, so after a removal the list has to
				// be refreshed before the next tap for the indexes to match the shifted items.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.deletePosition(position);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		/**
		 * The index is a position in bitmapList as it was when the row was last bound.
		 */
		public void deletePosition(int position);
	}

	class ViewHolder {
		ImageView photoImage;
		ImageView deletePhoto;
	}
}
