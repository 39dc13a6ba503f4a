/*
 * Fills a grid with signed-up users, each cell showing the user's name and, when a photo URL is
 * present, the photo loaded through ImageLoader2. Cells are recycled by keeping a HoldView as the
 * view tag.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.SignUserBean;
import com.renvevan.community.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The empty list is replaced by the constructor argument, and getCount calls size on it
	 * directly, so a non-null list must be passed in.
	 */
	private List<SignUserBean> signUserList = new ArrayList<SignUserBean>();
	private ImageLoader2 imageLoader2;

	public ActivityDetailGridAdapter(Context c, List<SignUserBean> signUserList) {
		mContext = c;
		this.signUserList = signUserList;
		inflater = LayoutInflater.from(mContext);
		imageLoader2 = new ImageLoader2(mContext);
	}

	public int getCount() {
		return signUserList.size();
	}

	public Object getItem(int position) {
		return signUserList.get(position);
	}

	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if ((convertView == null)) {
			holdView = new HoldView();
			// Inflated with a null parent, so the root layout parameters of grid_view2 are not
			// applied from a parent.
			convertView = inflater.inflate(R.layout.grid_view2, null);
			holdView.headName = (TextView) convertView.findViewById(R.id.headName);
			holdView.headImage = (ImageView) convertView.findViewById(R.id.headImage);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		SignUserBean signUser = signUserList.get(position);
		holdView.headName.setText(signUser.getSignUserName());
		// The photo is skipped when the URL is null or the literal string "null"; the image view
		// then keeps whatever it showed before.
		if (signUser.getSignUserPhoto()!=null && !"null".equals(signUser.getSignUserPhoto())){
			imageLoader2.DisplayImage(signUser.getSignUserPhoto(), holdView.headImage);
		}
		
		return convertView;
	}

	class HoldView {
		ImageView headImage;
		TextView headName;
	}

}
