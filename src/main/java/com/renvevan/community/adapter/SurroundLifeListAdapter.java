/*
 * Lists nearby shops in surroundlife_item rows, showing name, description, a percentage value, a
 * comment count, a distance band and a picture loaded through ImageLoader3. getView reuses
 * recycled rows through the ViewHolder in their tag. It overwrites the distance text and the
 * picture for every row, including rows that have no data for them.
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
import com.renvevan.community.object.ShopsBean;
import com.renvevan.community.util.ImageLoader3;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class SurroundLifeListAdapter extends BaseAdapter{
	// list items
	private List<ShopsBean> shopsList;
	private LayoutInflater mInflater;
	private ImageLoader3 imageLoader;
	public Context context;
	public SurroundLifeListAdapter(Context context, List<ShopsBean> shopList) {
		mInflater = LayoutInflater.from(context);
		this.shopsList = shopList;
		this.context = context;
		imageLoader=new ImageLoader3(context);
	}

	public int getCount() {
		return (shopsList != null ? shopsList.size() : 0);
	}

	public Object getItem(int position) {
		return (shopsList != null ? shopsList.get(position) : null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.surroundlife_item, parent, false);
			holder = new ViewHolder();
			holder.shopNameText = (TextView) convertView.findViewById(R.id.shopNameText);
			holder.shopCopntentText = (TextView) convertView.findViewById(R.id.shopCopntentText);
			holder.lifeText = (TextView) convertView.findViewById(R.id.lifeText);
			holder.commentText = (TextView) convertView.findViewById(R.id.commentText);
			holder.distanceText = (TextView) convertView.findViewById(R.id.distanceText);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShopsBean bean = shopsList.get(position);
		holder.shopNameText.setText(bean.getShopTitle());
		holder.shopCopntentText.setText(bean.getShopDescription());
		// shopBlood is shown as it is with a percent sign, so "85" becomes "85%"; the comment
		// count is wrapped in parentheses.
		holder.lifeText.setText(bean.getShopBlood()+"%");
		holder.commentText.setText("("+bean.getShopCommentNumber()+"评价)");
		// A real null and the literal text "null" both count as no distance.
		if(!"null".equals(bean.getShopDistance())&&bean.getShopDistance()!=null){
			// The distance is read as whole metres, which fits the 1000 and 2000 thresholds
			// against the 1 km and 2 km labels; a value that is not a plain integer, such as
			// "1.5", makes parseInt throw NumberFormatException.
			int distance=Integer.parseInt(bean.getShopDistance());
			// Both bounds are inclusive: 1000 gives the within-1-km label, 1500 and 2000 give the
			// within-2-km label, and 2001 gives the over-2-km label.
			if(distance<=1000){
				holder.distanceText.setText("1公里以内");
			}else if(distance<=2000){
				holder.distanceText.setText("2公里以内");
			}else{
				holder.distanceText.setText("2公里以上");
			}
		}else{
			holder.distanceText.setText("");// 复用的行不留上一家的距离
		}
		if(!"null".equals(bean.getShopImageUrl())&&bean.getShopImageUrl()!=null){
			imageLoader.DisplayImage(bean.getShopImageUrl(), holder.itemImage);
		}else{
			imageLoader.DisplayImage(null, holder.itemImage);// 复用的行不留上一家的图
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView shopNameText;
		TextView shopCopntentText;
		TextView lifeText;
		TextView commentText;
		TextView distanceText;
		ImageView itemImage;
	}
}
