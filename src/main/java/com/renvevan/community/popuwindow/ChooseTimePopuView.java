/*
 * Presents a bottom sheet with a WheelMain date picker and returns the chosen time as a string
 * through PopuwindowListener.chooseOk. The constructor takes a snapshot of the current date and
 * time, a date-and-week label and the screen height. showWindow builds the picker from those
 * values on its first call. Cancel, OK and key presses only hide the sheet, so each instance
 * builds it once.
 */
package com.renvevan.community.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvevan.community.R;
import com.renvevan.community.dateview.WheelMain;
import com.renvevan.community.util.PublicFunction;

import java.util.Calendar;

public class ChooseTimePopuView {

	private Context context;
	private WheelMain wheelMain;
	private TextView dateAndWeek;
	private PopuwindowListener popuListener;
	private PopupWindow timeWindow;
	private ImageView cancelImage;
	private ImageView okImage;
	
	private Calendar calendar;
	/**
	 * Captured once in the constructor, so the picker opens at the instance's creation time, not
	 * the time it is shown. month comes from Calendar.MONTH and is therefore zero-based, e.g. 0
	 * for January.
	 */
	private int year, month, day, hour, min;
	private String dateAndWeekStr;
	private int displayHeight;
	
	public interface PopuwindowListener{
		void chooseOk(String time);
	}
	
	public ChooseTimePopuView(Context context,PopuwindowListener listener) {
		this.context = context;
		this.popuListener=listener;
		//初始化 
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR); 
		month = calendar.get(Calendar.MONTH); 
		day = calendar.get(Calendar.DATE);
		hour=calendar.get(Calendar.HOUR_OF_DAY); 
		min=calendar.get(Calendar.MINUTE); 
		dateAndWeekStr=PublicFunction.getDateAndWeek(); 
		displayHeight=PublicFunction.getDisplayHeight(context); 
	}

	/**
	 * type must be "1", "2" or "3"; any other value leaves wheelMain unset, and a later OK tap
	 * then calls getTime on null.
	 */
	public void showWindow(View parent,String type) {
		if (timeWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.choose_dialog,null);
			//初始化控件
			cancelImage=(ImageView) view.findViewById(R.id.cancelImage);
			okImage=(ImageView) view.findViewById(R.id.okImage);
			dateAndWeek=(TextView) view.findViewById(R.id.dateAndWeek);
			//初始化时间控件
			if("1".equals(type)){
				// Type "1" spans the current year to five years ahead, so a current year Y gives Y
				// to Y+5, and the wheels start at now, including hour and minute.
				wheelMain=new WheelMain(view,0,calendar.get(Calendar.YEAR),calendar.get(Calendar.YEAR)+5);
			    wheelMain.screenheight=displayHeight;//屏幕高度 
			    wheelMain.initDateTimePicker(year,month,day,hour,min);
			}else if("2".equals(type)){
				// Type "2" spans 1970 through the current year and starts at 1980 with today's
				// month and day; no hour or minute is passed.
				wheelMain=new WheelMain(view,1,1970,calendar.get(Calendar.YEAR));
			    wheelMain.screenheight=displayHeight;//屏幕高度 
			    wheelMain.initDateTimePicker(1980,month,day);
			}else if("3".equals(type)){
				// Type "3" spans 2010 through the current year and starts at today's date.
				wheelMain=new WheelMain(view,3,2010,calendar.get(Calendar.YEAR));
			    wheelMain.screenheight=displayHeight;//屏幕高度 
			    wheelMain.initDateTimePicker(year,month,day);
			}
			dateAndWeek.setText(dateAndWeekStr);
			// 创建一个PopuWidow对象
			timeWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			timeWindow.setTouchable(true);
			timeWindow.setFocusable(true);
			timeWindow.setOutsideTouchable(true);
			timeWindow.setAnimationStyle(R.style.choose_show_and_hide2);
			timeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			timeWindow.setBackgroundDrawable(new BitmapDrawable());
			view.setFocusableInTouchMode(true);
			// Unlike the other popups, this closes without clearing timeWindow. Later calls
			// therefore reuse the window with its last wheel position and ignore a new type.
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag=false;
					if (timeWindow.isShowing()) {
						timeWindow.dismiss();
						flag=true;
					} else {
						flag=false;
					}
					return flag;
				}
			});
			//点击取消
			cancelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(timeWindow.isShowing()){
						timeWindow.dismiss();
					}
				}
			});
			//点击确定
			okImage.setOnClickListener(okListener);
		} else {
			timeWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The time is read from the wheels before the sheet hides; the window stays cached, so
			// reopening it shows the wheels where they were left.
			popuListener.chooseOk(wheelMain.getTime());
			if(timeWindow.isShowing()){
				timeWindow.dismiss();
			}
		}
	};
}
