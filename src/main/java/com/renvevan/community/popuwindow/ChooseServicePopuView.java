/*
 * Shows a bottom sheet listing service titles and passes the tapped title to
 * PopuwindowListener.chooseText. The sheet, its rows and its listeners are built on the first
 * showWindow call and kept in serviceWindow. Tapping a row or the cancel image only hides the
 * window, so it is reused. A key press hides it and clears the field, forcing a rebuild from
 * serviceList on the next call.
 */
package com.renvevan.community.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.renvevan.community.R;
import com.renvevan.community.object.ServiceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseServicePopuView {
	
	public interface PopuwindowListener{
		void chooseText(String text);
	}

	private Context context;
	private PopuwindowListener popuListener;
	private PopupWindow serviceWindow;
	/**
	 * Read twice: once to build the row titles and again at tap time to look up the tapped title
	 * by position. The list therefore needs to keep its order and size while the sheet can be
	 * shown.
	 */
	private List<ServiceBean> serviceList;
	
	public ChooseServicePopuView(Context context,List<ServiceBean> serviceList,PopuwindowListener listener) {
		this.context = context;
		this.popuListener=listener;
		this.serviceList=serviceList;
	}

	/**
	 * Lists the title of each service in a bottom sheet. The rows are built once, and later calls
	 * reuse the window until a key press clears serviceWindow.
	 */
	public void showWindow(View parent) {
		if (serviceWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.chooseservice_dialog,null);
			//初始化控件
			ListView serviceListView=(ListView) view.findViewById(R.id.serviceListView);
			ImageView cancelImage=(ImageView) view.findViewById(R.id.cancelImage);
			// 创建一个PopuWidow对象
			serviceWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			serviceWindow.setTouchable(true);
			serviceWindow.setFocusable(true);
			serviceWindow.setOutsideTouchable(true);
			serviceWindow.setAnimationStyle(R.style.choose_show_and_hide2);
			serviceWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			serviceWindow.setBackgroundDrawable(new BitmapDrawable());
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag=false;
					if (serviceWindow.isShowing()) {
						serviceWindow.dismiss();
						serviceWindow=null;
						flag=true;
					} else {
						flag=false;
					}
					return flag;
				}
			});
			// Dismisses without clearing serviceWindow, so the next showWindow shows this same window
			// and its rows again.
			cancelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(serviceWindow.isShowing()){
						serviceWindow.dismiss();
					}
				}
			});
			//服务listview
			// 生成动态数组，并且转载数据
			ArrayList<HashMap<String,Object>> mArrayList=new ArrayList<HashMap<String,Object>>();
			// An empty list yields a sheet with no rows; a null list throws NullPointerException
			// here.
			for(int i=0;i<serviceList.size();i++){
				HashMap<String, Object> mHashMap=new HashMap<String, Object>();
				// The key "ItemText" must match the from-array handed to SimpleAdapter below,
				// which binds it to R.id.itemText.
				mHashMap.put("ItemText", serviceList.get(i).getServiceTitle());
				mArrayList.add(mHashMap);
			}
			// 生成适配器
			SimpleAdapter mSimpleAdapter=new SimpleAdapter(
					context,
				    mArrayList,//数据来源 
				    R.layout.choose_item,//choose_item的XML实现  
				    new String[]{"ItemText"},//动态数组对应的子项          
				    new int[]{R.id.itemText}//choose_item里的TextView ID
			);
			//配置适配器  
			serviceListView.setAdapter(mSimpleAdapter);
			serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int position, long arg3) {
					// Hides first, then reports. The title comes from serviceList rather than from
					// the row view, e.g. tapping the third row passes
					// serviceList.get(2).getServiceTitle().
					if(serviceWindow.isShowing()){
						serviceWindow.dismiss();
					}
					String titleStr=serviceList.get(position).getServiceTitle();
					popuListener.chooseText(titleStr);
				}
			});
		} else {
			serviceWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

}
