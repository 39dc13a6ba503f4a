/*
 * Supplies a popup's list of text choices, building one choosepopu_item row per string and
 * highlighting the row whose index equals which. Rows are cached by position in viewMap and
 * returned on later calls in place of the recycled convertView. Each position therefore keeps its
 * own view, and its text is set only once, when the view is created.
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

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PopuwindowAdapter extends BaseAdapter{
	private Map<Integer,View> viewMap=new HashMap<Integer,View>();
	private LayoutInflater inflater;
	private String[] itemList;
	public Context context;
	private int which;
	public PopuwindowAdapter(Context context,String[] itemList,int which) {
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.itemList=itemList;
		this.which=which;
	}
	@Override
	public int getCount() {
		return itemList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=viewMap.get(position);
		if(view==null){
			view=inflater.inflate(R.layout.choosepopu_item, null);
			TextView itemText=(TextView)view.findViewById(R.id.itemText);
			itemText.setText(itemList[position].toString());
		}
		viewMap.put(position, view);
		// The background is reset on every call because cached rows are returned again; with which
		// = 2, row 2 gets the selected colour and every other row gets the item_selected drawable.
		if(which==position){
			view.setBackgroundResource(R.color.item_selected_color);
		}else{
			view.setBackgroundResource(R.drawable.item_selected);
		}
		return view;
	}
}
