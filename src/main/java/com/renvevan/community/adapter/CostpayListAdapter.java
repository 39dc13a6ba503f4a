/*
 * Binds BillBean items to rows whose layout depends on the whichTab string fixed at construction.
 * The value "3" uses paycost_tab3_item to show area, address, amount, bill date and paid date, and
 * any other value uses paycost_tab2_item to show monthly amount and bill date. Rows are recycled
 * through a ViewHolder in the view tag, and because whichTab never changes, a recycled view always
 * has the layout the bind step expects.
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
import com.renvevan.community.object.BillBean;
import com.renvevan.community.util.PublicFunction;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CostpayListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BillBean> billList;
	public Context context;
	/**
	 * Only compared with "3"; null or any other text selects the tab2 layout.
	 */
	private String whichTab;
	
	public CostpayListAdapter(Context context,List<BillBean> billList,String which) {
		mInflater = LayoutInflater.from(context);
		this.billList = billList;
		this.context = context;
		this.whichTab = which;
	}

	@Override
	public int getCount() {
		return billList != null ? billList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return billList != null ? billList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Holds fields for both layouts; only those of the inflated layout are set and the rest stay
	 * null.
	 */
	class ViewHolder {
		
		TextView paycostArea;
		TextView completePayDate;
		TextView paycostAddress;
		TextView completePayMoney;
		TextView billDate;//供tab3使用
		TextView paycostMoney;

		TextView paycostDate;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The same "3" test chooses the fields to bind below, so the fields set here are
			// exactly the ones used there.
			if("3".equals(whichTab)){
				convertView = mInflater.inflate(R.layout.paycost_tab3_item, parent, false);
				holder.paycostArea = (TextView) convertView.findViewById(R.id.paycostArea);
				holder.completePayDate = (TextView) convertView.findViewById(R.id.completePayDate);
				holder.paycostAddress = (TextView) convertView.findViewById(R.id.paycostAddress);
				holder.completePayMoney = (TextView) convertView.findViewById(R.id.completePayMoney);
				holder.billDate = (TextView) convertView.findViewById(R.id.billDate);
			}else{
				convertView = mInflater.inflate(R.layout.paycost_tab2_item, parent, false);
				
				holder.paycostMoney = (TextView) convertView.findViewById(R.id.paycostMoney);
				holder.paycostDate = (TextView) convertView.findViewById(R.id.paycostDate);
				
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillBean bill = billList.get(position);
		if("3".equals(whichTab)){
			holder.paycostArea.setText(bill.getAreaName());
			holder.completePayDate.setText(bill.getBillPaycostDate());
			// The address joins building, cell and house names with single spaces, e.g. "B2", "U1"
			// and "301" give "B2 U1 301".
			holder.paycostAddress.setText(bill.getBuildName()+" "+bill.getCellName()+" "
					+bill.getHouseName());
			holder.completePayMoney.setText("￥"+bill.getBillMoney());
			holder.billDate.setText(PublicFunction.changeDate(bill.getBillDate()));//自定义date格式
			holder.completePayDate.setText(bill.getBillPaycostDate());
		}else{
			// Tab2 shows getBillMonthMoney, while tab3 shows getBillMoney.
			holder.paycostMoney.setText("￥"+bill.getBillMonthMoney());
			holder.paycostDate.setText(PublicFunction.changeDate(bill.getBillDate()));//自定义date格式
		}
		
		return convertView;
	}
	
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
