/*
 * Binds BillProjectBean items to paycost_tab1_item rows. getView inflates a row only when no
 * recycled view is given, keeps its four TextViews in a ViewHolder stored as the view tag, then
 * fills the amount, the name and at most one of two number fields, chosen from the number text.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.BillProjectBean;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CostpayDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BillProjectBean> projectList;
	public Context context;
	
	public CostpayDetailAdapter(Context context,List<BillProjectBean> projectList) {
		mInflater = LayoutInflater.from(context);
		this.projectList = projectList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return projectList != null ? projectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return projectList != null ? projectList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Made once per inflated row and reused through setTag and getTag, so findViewById runs only
	 * on inflation.
	 */
	class ViewHolder {
		TextView projectMoney;
		TextView projectName;
		TextView warterNum;
		TextView powerNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.paycost_tab1_item, parent, false);
			holder = new ViewHolder();
			holder.projectMoney = (TextView) convertView.findViewById(R.id.projectMoney);
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
			holder.warterNum = (TextView) convertView.findViewById(R.id.warterNum);
			holder.powerNum = (TextView) convertView.findViewById(R.id.powerNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillProjectBean billProject = projectList.get(position);
		// The amount gets a ￥ prefix, e.g. money 12.5 shows as "￥12.5".
		holder.projectMoney.setText("￥"+billProject.getProjectMoney());
		holder.projectName.setText(billProject.getProjectName());
		
		// Every branch sets both number views' visibility, so a recycled row never keeps a field
		// from its earlier item. Text containing "吨" goes to warterNum and text containing "度"
		// goes to powerNum. Because "吨" is tested first, text with both lands in warterNum, and
		// the literal "null" hides both.
		if(!"null".equals(billProject.getProjectNum())&&billProject.getProjectNum().contains("吨")){
			holder.warterNum.setVisibility(View.VISIBLE);
			holder.powerNum.setVisibility(View.GONE);
			holder.warterNum.setText(billProject.getProjectNum());
		}else if(!"null".equals(billProject.getProjectNum())&&billProject.getProjectNum().contains("度")){
			holder.powerNum.setVisibility(View.VISIBLE);
			holder.warterNum.setVisibility(View.GONE);
			holder.powerNum.setText(billProject.getProjectNum());
		}else{
			holder.warterNum.setVisibility(View.GONE);
			holder.powerNum.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Only delegates to BaseAdapter, which tells registered observers to redraw.
	 */
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
