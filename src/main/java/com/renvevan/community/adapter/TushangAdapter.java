/*
 * Lays out a photo list two to a row. getCount halves the number of photos, rounding up, and
 * getView maps row r to photos 2r and 2r+1, hiding the second cell when its index runs past the
 * end. Each cell shows the image, title, type label, like count and comment count, and a tap opens
 * the Photo screen with the big image URL. Rows recycle a pair of holders kept in the view tag.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.activity.Photo;
import com.renvevan.community.object.PhotoBean;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

/**
 * 小区首页的图赏列表，每行显示两张图片
 */
public class TushangAdapter extends BaseAdapter {
	// 界面加载更多时追加到同一个list
	private List<PhotoBean> photoList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	public Context context;

	public TushangAdapter(Context context, List<PhotoBean> photoList) {
		mInflater = LayoutInflater.from(context);
		this.photoList = photoList;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		// (size + 1) / 2 rounds up: 5 photos give 3 rows, 4 give 2, and 0 give 0.
		return photoList != null ? (photoList.size() + 1) / 2 : 0;
	}

	public Object getItem(int position) {
		// Returns only the left photo of a row; the right one cannot be reached through getItem.
		return photoList.get(position * 2);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder[] holders;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.area_photo_item, parent, false);
			holders = new ViewHolder[2];
			holders[0] = new ViewHolder(convertView.findViewById(R.id.photoLayout1),
					R.id.photoImage1, R.id.photoTitle1, R.id.photoLabelBtn1,
					R.id.lookNumText1, R.id.commentNumText1);
			holders[1] = new ViewHolder(convertView.findViewById(R.id.photoLayout2),
					R.id.photoImage2, R.id.photoTitle2, R.id.photoLabelBtn2,
					R.id.lookNumText2, R.id.commentNumText2);
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder[]) convertView.getTag();
		}
		for (int i = 0; i < 2; i++) {
			int index = position * 2 + i;
			// For 5 photos, row 2 shows index 4 and hides index 5. INVISIBLE keeps the empty
			// cell's space in the row.
			if (index < photoList.size()) {
				holders[i].layout.setVisibility(View.VISIBLE);
				bindPhoto(holders[i], photoList.get(index));
			} else {
				// 单数时第二张空着
				holders[i].layout.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private void bindPhoto(ViewHolder holder, final PhotoBean bean) {
		imageLoader.DisplayImage(bean.getPhotoUrl(), holder.photoImage);
		holder.photoTitle.setText(bean.getPhotoTitle());
		holder.photoLabel.setText(bean.getPhotoTypeName());
		holder.lookNumText.setText(bean.getPhotoGoodNum() + "赞");
		holder.commentNumText.setText(bean.getPhotoCommentNum() + "评论");
		//查看大图
		holder.photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is bound again on each bind, so a recycled cell opens the photo it
				// now shows. It passes the big URL, not the thumbnail URL.
				Intent intent = new Intent(context, Photo.class);
				intent.putExtra("photoUrl", bean.getPhotoBigUrl());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		View layout;
		ImageView photoImage;
		TextView photoTitle;
		TextView photoLabel;
		TextView lookNumText;
		TextView commentNumText;

		/**
		 * Looks up the five child views inside one cell layout, so the same holder class serves
		 * both halves of a row with different sets of ids.
		 */
		ViewHolder(View layout, int imageId, int titleId, int labelId, int lookId, int commentId) {
			this.layout = layout;
			photoImage = (ImageView) layout.findViewById(imageId);
			photoTitle = (TextView) layout.findViewById(titleId);
			photoLabel = (TextView) layout.findViewById(labelId);
			lookNumText = (TextView) layout.findViewById(lookId);
			commentNumText = (TextView) layout.findViewById(commentId);
		}
	}
}
