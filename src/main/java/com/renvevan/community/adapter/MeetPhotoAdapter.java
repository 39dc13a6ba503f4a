/*
 * Fills grid_item2 cells with images from a list of URL strings, loaded through one ImageLoader
 * made in the constructor. Views are recycled through a ViewHolder kept in the view tag.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvevan.community.R;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MeetPhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> urlList;
	public Context context;
	public ImageLoader imageLoader; 
	
	public MeetPhotoAdapter(Context context,List<String> urls) {
		mInflater = LayoutInflater.from(context);
		this.urlList = urls;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null URL list counts as empty.
		return urlList != null ? urlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urlList != null ? urlList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Holds the single ImageView of a cell.
	 */
	class ViewHolder {
		ImageView item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item2, parent, false);
			holder = new ViewHolder();
			holder.item = (ImageView) convertView.findViewById(R.id.itemImage);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each call hands the URL at this position and the cell's ImageView to ImageLoader. FIT_XY
		// then stretches the image to fill the cell without keeping its aspect ratio.
		imageLoader.DisplayImage(urlList.get(position),holder.item);
		holder.item.setScaleType(ImageView.ScaleType.FIT_XY);
		return convertView;
	}
	
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
