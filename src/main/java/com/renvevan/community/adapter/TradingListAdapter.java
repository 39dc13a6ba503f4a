/*
 * Shows room trading listings in roomtrading_item rows with title, intro, price, update time and a
 * photo loaded through ImageLoader. getView reuses recycled rows through the ViewHolder kept in
 * their tag. It fills every shown field from the bean at that position and clears the photo when
 * the bean has none.
 */
package com.renvevan.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.object.TradingBean;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class TradingListAdapter extends BaseAdapter{
	// list items
	private List<TradingBean> tradingList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoad;
	public Context context;
	public TradingListAdapter(Context context, List<TradingBean> tradingList) {
		mInflater = LayoutInflater.from(context);
		this.tradingList = tradingList;
		this.context = context;
		imageLoad=new ImageLoader(context);
	}

	public int getCount() {
		// A null list counts as empty, so there are no rows.
		return (tradingList != null ? tradingList.size() : 0);
	}

	public Object getItem(int position) {
		return (tradingList != null ? tradingList.get(position) : null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.roomtrading_item, parent, false);
			holder = new ViewHolder();
			holder.tradingTitle = (TextView) convertView.findViewById(R.id.tradingTitle);
			holder.tradingIntro = (TextView) convertView.findViewById(R.id.tradingIntro);
			holder.tradingMoney = (TextView) convertView.findViewById(R.id.tradingMoney);
			holder.tradingTime = (TextView) convertView.findViewById(R.id.tradingTime);
			holder.tradingImage=(ImageView) convertView.findViewById(R.id.tradingImage);
			holder.tradingType = (ImageView) convertView.findViewById(R.id.tradingType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The list is read here with no null check; because getCount returns 0 for a null list,
		// the ListView does not ask for any row in that case.
		TradingBean bean=tradingList.get(position);
		holder.tradingIntro.setText(bean.getTradingIntro());
		holder.tradingTitle.setText(bean.getTradingTitle());
		holder.tradingMoney.setText(bean.getTradingMoney());
		holder.tradingTime.setText(bean.getTradingUpdateTime());
		// Type "1" is shown as a monthly price, so a money value of "1500" renders as an amber
		// "1500元" followed by a grey "/月"; any other type, null included, shows just "1500元".
		if("1".equals(bean.getTradingType())){
			holder.tradingMoney.setText(Html.fromHtml("<font color=#ffbf00>"+bean.getTradingMoney()+"元</font>"
					+ "<font color=#969696>/月</font>"));
		}else{
			holder.tradingMoney.setText(bean.getTradingMoney()+"元");
		}
		// A null photo and the literal text "null" both count as no photo.
		if(bean.getTradingPhoto()!=null&&!"null".equals(bean.getTradingPhoto()))
			imageLoad.DisplayImage(bean.getTradingPhoto(), holder.tradingImage);
		else
			imageLoad.DisplayImage(null, holder.tradingImage);// 复用的行不留上一条的图
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tradingTitle;
		TextView tradingIntro;
		TextView tradingMoney;
		TextView tradingTime;
		ImageView tradingImage;
		ImageView tradingType;
	}
}
