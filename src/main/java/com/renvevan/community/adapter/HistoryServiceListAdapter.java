/*
 * Shows ServiceBean records as areahistory_item rows with a title, a date, a state icon and an
 * address. Views are recycled through a ViewHolder in the view tag, so each bind sets the text
 * fields afresh over whatever the earlier item left.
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
import com.renvevan.community.object.ServiceBean;
import com.renvevan.community.util.PublicFunction;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class HistoryServiceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ServiceBean> historyList;
	public Context context;
	
	public HistoryServiceListAdapter(Context context,List<ServiceBean> historyList) {
		mInflater = LayoutInflater.from(context);
		this.historyList = historyList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return historyList != null ? historyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return historyList != null ? historyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Cached child views of one row, found once when it is inflated.
	 */
	class ViewHolder {
		TextView serviceTitle;
		TextView serviceDate;
		ImageView stateImage;
		TextView serviceAddressText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.areahistory_item, parent, false);
			holder = new ViewHolder();
			holder.serviceTitle = (TextView) convertView.findViewById(R.id.serviceTitle);
			holder.serviceDate = (TextView) convertView.findViewById(R.id.serviceDate);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.stateImage);
			holder.serviceAddressText = (TextView) convertView.findViewById(R.id.serviceAddressText);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceBean serviceBean = historyList.get(position);
		
		holder.serviceTitle.setText(serviceBean.getServiceTitle());
		holder.serviceDate.setText(""); //复用的行不留上一条的日期
		// The "".equals test is null-safe, so a null date passes it and is then stopped by the
		// null test before parsing. A non-empty date must be a whole number such as
		// "1500000000000" for Long.parseLong, and the result goes to
		// PublicFunction.transferLongToDate for display.
		if(!"".equals(serviceBean.getServiceDate())&&serviceBean.getServiceDate()!=null){
			holder.serviceDate.setText(PublicFunction.transferLongToDate(Long.parseLong(serviceBean.getServiceDate())));;
		}
		// States "4" through "8" each pick the drawable with the same number, e.g. "6" gives
		// service6; other values, including null, set no background.
		if("4".equals(serviceBean.getServiceState())){
			holder.stateImage.setBackgroundResource(R.drawable.service4);
		}else if("5".equals(serviceBean.getServiceState())){
			holder.stateImage.setBackgroundResource(R.drawable.service5);
		}else if("6".equals(serviceBean.getServiceState())){
			holder.stateImage.setBackgroundResource(R.drawable.service6);
		}else if("7".equals(serviceBean.getServiceState())){
			holder.stateImage.setBackgroundResource(R.drawable.service7);
		}else if("8".equals(serviceBean.getServiceState())){
			holder.stateImage.setBackgroundResource(R.drawable.service8);
		}
		holder.serviceAddressText.setText(serviceBean.getServiceAdress());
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
