/*
 * Drops a full-screen chooser below an anchor view and reports the tapped position through
 * PopuwindowListener.clickItem. Type "1" fills a ListView from itemList through PopuwindowAdapter.
 * Any other type fills a grid whose cells pair each of twelve drawables with the itemList entry at
 * the same index. The window is built once and cached in the public chooseWindow field. A row tap,
 * the close layout or a key press dismisses it and nulls the field so the next call rebuilds it;
 * until then, later calls only reshow it.
 */
package com.renvevan.community.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.renvevan.community.R;
import com.renvevan.community.adapter.PopuwindowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoosePopuView {

	private Context context;
	/**
	 * Read only when the window is built, through the adapter or the grid loop.
	 */
	private String[] itemList;
	public PopupWindow chooseWindow;
	private PopuwindowListener popuListener;
	private View contentView;
	private LinearLayout closeLayout;
	private ListView listView;
	private GridView activityGrid;
	private PopuwindowAdapter adapter;
	
	//key==value 的本地图片id与text
	private static final int[] imageResId=new int[]{
		R.drawable.activity1,R.drawable.activity2,R.drawable.activity3,						
		R.drawable.activity4,R.drawable.activity5,R.drawable.activity6,
		R.drawable.activity7,R.drawable.activity8,R.drawable.activity9,
		R.drawable.activity10,R.drawable.activity11,R.drawable.activity12};
	
	
	public interface PopuwindowListener{
		void clickItem(int position);
	}
	
	public ChoosePopuView(Context context,String[] itemList,PopuwindowListener listener) {
		this.context=context;
		this.itemList=itemList;
		this.popuListener=listener;
	}

	/**
	 * showHeight, which and type take effect only while chooseWindow is null; with a cached
	 * window, the earlier list or grid, height and selection are shown again.
	 */
	public void showChooseCardWindow(View parent,int showHeight,int which,String type) {
		if (chooseWindow == null) {
			if("1".equals(type)){
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 引入窗口配置文件
				contentView = layoutInflater.inflate(R.layout.choosepopu_view,null);
				// 初始化控件
				listView=(ListView) contentView.findViewById(R.id.listView);
				// which is passed to the adapter unchanged; how it affects the rows is decided
				// inside PopuwindowAdapter.
				adapter=new PopuwindowAdapter(context,itemList,which);
				listView.setAdapter(adapter);
				// The cast assumes the ListView's parent in choosepopu_view is a LinearLayout, or
				// it throws ClassCastException. Setting the height to showHeight lets the caller
				// cap the list, e.g. showHeight 600 gives a list 600 pixels tall.
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) listView.getLayoutParams(); //取控件的布局参数
				linearParams.height = showHeight;// 控件的高强制设置成可见高度
				listView.setLayoutParams(linearParams);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						// The window is dismissed and the field cleared before the callback, so a
						// callback that calls showChooseCardWindow again gets a freshly built
						// window.
						if (chooseWindow.isShowing()){
							chooseWindow.dismiss();
							chooseWindow=null;
							popuListener.clickItem(position);
						}
					}
				});
			}else{
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 引入窗口配置文件
				contentView = layoutInflater.inflate(R.layout.choosepopu_view2,null);
				activityGrid=(GridView) contentView.findViewById(R.id.activityGrid);
				// 生成动态数组，并且转载数据
				ArrayList<HashMap<String,Object>> mArrayList=new ArrayList<HashMap<String,Object>>();
				// Runs exactly twelve times to match imageResId: an itemList shorter than twelve
				// throws ArrayIndexOutOfBoundsException here, and entries past the twelfth are
				// never shown.
				for(int i=0;i<12;i++){
					HashMap<String, Object> mHashMap=new HashMap<String, Object>();
					mHashMap.put("ItemImage", imageResId[i]);// 图像资源的ID
					mHashMap.put("ItemText", itemList[i]);
					mArrayList.add(mHashMap);
				}	
				
				// 生成适配器，数组===》ImageItem  
				SimpleAdapter mSimpleAdapter=new SimpleAdapter(
						context,
					    mArrayList,//数据来源 
					    R.layout.grid_item,//grid_item的XML实现  
					    new String[]{"ItemImage","ItemText"},//动态数组与ImageItem对应的子项          
					    new int[]{R.id.itemimage,R.id.itemtext}//grid_item里的一个ImageView,一个TextView ID
				);
				//配置适配器  
				activityGrid.setAdapter(mSimpleAdapter);
				activityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						// The switch has only a default branch, so every cell is handled the same
						// way as a list row.
						switch (position) {
						default:
							if (chooseWindow.isShowing()){
								chooseWindow.dismiss();
								chooseWindow=null;
								popuListener.clickItem(position);
							}
							break;
						}
						
					}
				});
			}
			// Both layouts must contain a view with id closeLayout, since its click listener is
			// attached below without a null check.
			closeLayout=(LinearLayout) contentView.findViewById(R.id.closeLayout);
			chooseWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			chooseWindow.setFocusable(true);
			chooseWindow.setOutsideTouchable(true);
			chooseWindow.setAnimationStyle(R.style.choose_show_and_hide3);
			chooseWindow.setBackgroundDrawable(new BitmapDrawable());
			// Shown anchored under parent with no offset; the cached branch below reshows it the
			// same way.
			chooseWindow.showAsDropDown(parent, 0, 0);
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag=false;
					if (chooseWindow.isShowing()) {
						chooseWindow.dismiss();
						chooseWindow=null;
						flag=true;
					} else {
						flag=false;
					}
					return flag;
				}
			});
			
			closeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(chooseWindow.isShowing()){
						chooseWindow.dismiss();
						chooseWindow=null;
					}
				}
			});
				
		} else {
			chooseWindow.showAsDropDown(parent, 0, 0);
		}
	}

}
