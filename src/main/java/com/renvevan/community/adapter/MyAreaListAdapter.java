/*
 * Lists the user's areas as myarea_item rows with area name, room text, a state icon and a photo
 * loaded through one ImageLoader made in the constructor. Views are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.AreaBean;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class MyAreaListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AreaBean> areaList;
	public Context context;
	private ImageLoader imageLoader; 
	
	public MyAreaListAdapter(Context context,List<AreaBean> areaList) {
		mInflater = LayoutInflater.from(context);
		this.areaList = areaList;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return areaList != null ? areaList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return areaList != null ? areaList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Cached child views of one row, found once on inflation.
	 */
	class ViewHolder {
		TextView areaNameText;
		TextView areaRoomText;
		ImageView stateImage;
		ImageView areaImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myarea_item, parent, false);
			holder = new ViewHolder();
			holder.areaNameText = (TextView) convertView.findViewById(R.id.areaNameText);
			holder.areaRoomText = (TextView) convertView.findViewById(R.id.areaRoomText);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.stateImage);
			holder.areaImage = (ImageView) convertView.findViewById(R.id.areaImage);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AreaBean myAreaBean = areaList.get(position);
		
		// The room text on the following lines joins building, cell and house names with single
		// spaces, e.g. "B2 U1 301".
		holder.areaNameText.setText(myAreaBean.getAreaName());
		//房间
		holder.areaRoomText.setText(myAreaBean.getBuildingName()+" "+myAreaBean.getCellName()+" "
				+myAreaBean.getHouseName());
		// States "0" and "1" pick auth0 and auth1; any other value, including null, falls to
		// auth2, so every row gets a state icon.
		if("0".equals(myAreaBean.getAreaState())){
			holder.stateImage.setBackgroundResource(R.drawable.auth0);
		}else if("1".equals(myAreaBean.getAreaState())){
			holder.stateImage.setBackgroundResource(R.drawable.auth1);
		}else{
			holder.stateImage.setBackgroundResource(R.drawable.auth2);
		}
		// The photo loader is called only for a non-null URL; an empty string still goes through.
		if(myAreaBean.getAreaPhotoUrl()!=null)imageLoader.DisplayImage(myAreaBean.getAreaPhotoUrl(), holder.areaImage);

		return convertView;
	}
	
	/**
	 * Only delegates to BaseAdapter to notify observers.
	 */
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
