/*
 * Backs a grid of local photo paths with one toggle per cell. The checked state is worked out
 * again from selectedDataList on every bind, and taps are only reported through
 * OnItemClickListener. The adapter never changes selectedDataList, so the screen must update that
 * list itself before refreshing.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.renvevan.community.R;
import com.renvevan.community.util.ImageManager;

import java.util.ArrayList;

/**
 * 选择本地图片的gridview适配器
 */
public class PickPhotosAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	// 所有图片路径，界面稍后填充
	private ArrayList<String> dataList;
	// 已选中的图片路径
	private ArrayList<String> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public PickPhotosAdapter(Context context, ArrayList<String> dataList,
			ArrayList<String> selectedDataList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public int getCount() {
		// A null path list gives an empty grid instead of an error.
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_image_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = dataList.get(position);
		// Each thumbnail is requested at 100 x 100 and shows a placeholder until it loads.
		ImageManager.from(context).displayImage(holder.imageView, path, R.drawable.tianjiashi, 100, 100);
		// contains scans the list for every cell, and duplicate paths share one checked state.
		holder.toggleButton.setChecked(selectedDataList.contains(path));
		// 点击时按钮已切换，把新的状态交给界面
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is bound on each bind, so a recycled toggle reports its current
				// position. With no listener set, the toggle still flips on screen but nothing is
				// recorded.
				if (mOnItemClickListener != null) {
					ToggleButton toggleButton = (ToggleButton) v;
					mOnItemClickListener.onItemClick(toggleButton, position,
							dataList.get(position), toggleButton.isChecked());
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
		 * isChecked is the state after the tap, so true means the user has just selected this
		 * path.
		 */
		public void onItemClick(ToggleButton toggleButton, int position, String path, boolean isChecked);
	}

	class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
	}
}
