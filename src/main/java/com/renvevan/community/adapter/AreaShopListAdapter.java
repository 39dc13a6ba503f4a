/*
 * Binds GoodsBean items to areagoods_item rows showing title, price, an optional time, and a
 * picture. showType decides whether the time line is shown, and the picture comes from ImageLoader
 * or falls back to the tupian drawable. Rows are recycled through a ViewHolder kept as the view
 * tag.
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
import com.renvevan.community.object.GoodsBean;
import com.renvevan.community.util.ImageLoader;

import java.util.List;

@SuppressLint("UseSparseArrays") 
public class AreaShopListAdapter extends BaseAdapter {
	private List<GoodsBean> goodsList;
	private LayoutInflater mInflater;
	public Context context;
	/**
	 * Any value other than "1", null included, hides the time line.
	 */
	private String showType;//为1时显示时间
	private ImageLoader imageLoader;
	
	public AreaShopListAdapter(Context context,List<GoodsBean> goodsList,String showType){
		mInflater = LayoutInflater.from(context);
		this.goodsList = goodsList;
		this.context = context;
		this.showType = showType;
		imageLoader = new ImageLoader(context);
	}
	
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null.
		return goodsList!=null? goodsList.size() : 0;
	}
	
	public Object getItem(int position) {
		return goodsList!=null? goodsList.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder is made only on first inflation; recycled rows get it back from the tag.
			convertView = mInflater.inflate(R.layout.areagoods_item, parent, false);
			holder = new ViewHolder();
			holder.goodsTitle = (TextView) convertView.findViewById(R.id.goodsTitle);
			holder.goodsMoney = (TextView) convertView.findViewById(R.id.goodsMoney);
			holder.goodsTime = (TextView) convertView.findViewById(R.id.goodsTime);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodsImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GoodsBean goodsInfoData = goodsList.get(position);
		holder.goodsTitle.setText(goodsInfoData.getGoodsTitle());
		// The price gets a yuan sign in front, e.g. "12.5" becomes "￥12.5".
		holder.goodsMoney.setText("￥"+ goodsInfoData.getGoodsMoney());
		// The "1" branch only sets the time text; any other showType sets the time view to GONE.
		if("1".equals(showType)){
			holder.goodsTime.setText(goodsInfoData.getGoodsShowTime());
		}else {
			holder.goodsTime.setVisibility(View.GONE);
		}
		
		// A null URL or the literal string "null" shows the tupian placeholder; otherwise
		// ImageLoader fetches the picture into the row.
		if (goodsInfoData.getGoodsImage()!=null && !"null".equals(goodsInfoData.getGoodsImage())){
			imageLoader.DisplayImage(goodsInfoData.getGoodsImage(), holder.goodsImage);
		}else{
			holder.goodsImage.setBackgroundResource(R.drawable.tupian);
		}

		return convertView;
	}
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};
	
	
	/**
	 * Caches the four child views of one row.
	 */
	class ViewHolder {
    	TextView goodsTitle;
    	TextView goodsTime;
    	TextView goodsMoney;
    	ImageView goodsImage;
    }

}
