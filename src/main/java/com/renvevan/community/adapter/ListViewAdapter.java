/*
 * Shows AreaBean items as an indexed list. A one-character area name is a section header drawn
 * with the index layout, and a longer name is an entry drawn with the item layout. isEnabled and
 * getView use the same length test, so headers are drawn apart from entries and cannot be
 * selected.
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
import com.renvevan.community.object.AreaBean;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private List<AreaBean> list;
	private ViewHolder viewHolder;

	public ListViewAdapter(Context context, List<AreaBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// A name of length 1, such as "A", marks a header, which is disabled; other rows use
		// BaseAdapter's default.
		if (list.get(position).getAreaName().length() == 1) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = list.get(position).getAreaName();
		// convertView is ignored: a new holder and view are made on each call, so recycling never
		// mixes header and entry layouts.
		viewHolder = new ViewHolder();
		View view = null;
		if (item.length() == 1) {
			view = LayoutInflater.from(context).inflate(R.layout.index, null);
			viewHolder.indexTv = (TextView) view.findViewById(R.id.indexTv);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item, null);
			viewHolder.itemTv = (TextView) view.findViewById(R.id.itemTv);
			viewHolder.isVipImage = (ImageView) view.findViewById(R.id.isVipImage);
		}
		if (item.length() == 1) {
			viewHolder.indexTv.setText(list.get(position).getAreaName());
		} else {
			// The VIP image is hidden when companyId is the text "null" or empty, and left visible
			// otherwise; the name is shown either way.
			if(!"null".equals(list.get(position).getCompanyId())&&!"".equals(list.get(position).getCompanyId())){
				viewHolder.itemTv.setText(list.get(position).getAreaName());
			}else{
				viewHolder.itemTv.setText(list.get(position).getAreaName());
				viewHolder.isVipImage.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private class ViewHolder {
		private TextView indexTv;
		private TextView itemTv;
		private ImageView isVipImage;
	}
}
