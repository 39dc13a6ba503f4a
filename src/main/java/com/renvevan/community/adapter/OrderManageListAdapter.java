/*
 * Lists the user's service orders, showing the title, a price with a currency sign and a status
 * area chosen by the order's type code. Rows are reused through ViewHolder, so every bind must set
 * which status views are visible. Type codes "1", "3" and "4" show a status text, "2" shows the
 * orderType2 image and "5" shows orderTypeLayout.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.OrderBean;

import java.util.List;

/**
 * 
 * @ClassName: OrderManageListAdapter
 * @Description:我的服务适配器
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class OrderManageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 动态布局映射
	private List<OrderBean> orderList;// 数据列表数组
	public Context context;


	public OrderManageListAdapter(Context context,
			List<OrderBean> orderList) {
		this.mInflater = LayoutInflater.from(context);
		this.orderList = orderList;
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, both here and in getItem.
		return (orderList != null) ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return (orderList != null) ? orderList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against parent without attaching keeps the row's layout params.
			convertView = mInflater.inflate(R.layout.beenordermanage_item,
					parent, false);
			holder = new ViewHolder();
			holder.orderTitle = (TextView) convertView.findViewById(R.id.orderTitle);
			holder.orderImage = (ImageView) convertView
					.findViewById(R.id.orderImage);
			holder.orderType1 = (TextView) convertView.findViewById(R.id.orderType1);
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.orderMoney);
			holder.orderType2 = (ImageView) convertView.findViewById(R.id.orderType2);
			holder.orderType3 = (ImageView) convertView.findViewById(R.id.orderType3);
			holder.orderType4 = (ImageView) convertView.findViewById(R.id.orderType4);
			holder.orderTypeLayout = (LinearLayout) convertView.findViewById(R.id.orderTypeLayout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
	

		final OrderBean orderManageBean = orderList.get(position);
		holder.orderTitle.setText(orderManageBean.getOrderTitle());
		// The amount is prefixed with the fullwidth yen/yuan sign U+FFE5, so a money value of "25"
		// shows as ￥25.
		holder.orderMoney.setText("\uffe5"+orderManageBean.getOrderMoney());
		// Each known code sets all three status views so that exactly one shows. Any other code,
		// or null, sets nothing, so the row keeps the visibility it had from its previous binding.
		if ("1".equals(orderManageBean.getOrderType())) {
			holder.orderType1.setVisibility(View.VISIBLE);
			holder.orderTypeLayout.setVisibility(View.GONE);
			holder.orderType2.setVisibility(View.GONE);
			// 已评价 means the order has been reviewed.
			holder.orderType1.setText("已评价");
		}else if ("2".equals(orderManageBean.getOrderType())) {
			holder.orderType1.setVisibility(View.GONE);
			holder.orderTypeLayout.setVisibility(View.GONE);
			holder.orderType2.setVisibility(View.VISIBLE);
		}else if ("3".equals(orderManageBean.getOrderType())) {
			holder.orderType1.setVisibility(View.VISIBLE);
			holder.orderTypeLayout.setVisibility(View.GONE);
			holder.orderType2.setVisibility(View.GONE);
			// 已退款 means the order has been refunded.
			holder.orderType1.setText("已退款");
		}else if ("4".equals(orderManageBean.getOrderType())) {
			holder.orderType1.setVisibility(View.VISIBLE);
			holder.orderTypeLayout.setVisibility(View.GONE);
			holder.orderType2.setVisibility(View.GONE);
			holder.orderType1.setText("退款中");
			// Only this branch, for a refund in progress (退款中), sets a text color, which is red.
			holder.orderType1.setTextColor(context.getResources().getColor(R.color.red_text_color));
		}else if ("5".equals(orderManageBean.getOrderType())) {
			holder.orderType1.setVisibility(View.GONE);
			holder.orderTypeLayout.setVisibility(View.VISIBLE);
			holder.orderType2.setVisibility(View.GONE);
		}
		
		return convertView;

	}

	@Override
	public void notifyDataSetChanged() {

		// Only delegates to BaseAdapter.
		super.notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		ImageView orderImage;// 服务图片
		TextView orderTitle;// 服务标题
		TextView orderType1;
		ImageView orderType2;
		ImageView orderType3;
		ImageView orderType4;
		LinearLayout orderTypeLayout;
		TextView orderMoney;
	}

}
