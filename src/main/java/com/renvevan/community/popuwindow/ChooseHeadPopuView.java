/*
 * Offers a bottom sheet with two choices, taking a photo or picking one, plus a cancel button, and
 * reports the choice through PopuwindowListener. showWindow inflates and wires the sheet on the
 * first call and caches it in headWindow; later calls reshow the same window. Cancel and key
 * presses dismiss it and null headWindow, so the next call rebuilds it. The two choice rows only
 * dismiss it, which leaves the cached window for reuse.
 */
package com.renvevan.community.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvevan.community.R;

public class ChooseHeadPopuView {

	private Context context;
	/**
	 * Must be non-null, because both choice listeners call it without a check.
	 */
	private PopuwindowListener popuListener;
	private PopupWindow headWindow;
	
	public interface PopuwindowListener{
		void popuTakePhoto();
		void popuChoosePhoto();
	}
	
	public ChooseHeadPopuView(Context context,PopuwindowListener listener) {
		this.context = context;
		this.popuListener=listener;
	}

	public void showWindow(View parent) {
		if (headWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.takingphone_dialog,null);
			//初始化控件
			LinearLayout chooseLayout1=(LinearLayout) view.findViewById(R.id.chooseLayout1);
			LinearLayout chooseLayout2=(LinearLayout) view.findViewById(R.id.chooseLayout2);
			Button heandCancelBtn=(Button) view.findViewById(R.id.heandCancelBtn);
			// 创建一个PopuWidow对象
			headWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			headWindow.setTouchable(true);
			headWindow.setFocusable(true);
			headWindow.setOutsideTouchable(true);
			headWindow.setAnimationStyle(R.style.choose_show_and_hide2);
			// Slides up from the bottom using the animation style set just before.
			headWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			headWindow.setBackgroundDrawable(new BitmapDrawable());
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag=false;
					if (headWindow.isShowing()) {
						headWindow.dismiss();
						headWindow=null;
						flag=true;
					} else {
						flag=false;
					}
					return flag;
				}
			});
			//点击取消
			heandCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(headWindow.isShowing()){
						headWindow.dismiss();
						headWindow=null;
					}
				}
			});
			// These listeners are field initializers, created before the constructor body runs;
			// they read popuListener and headWindow only when clicked, and by then both are set.
			chooseLayout1.setOnClickListener(takePhotoListener);
			chooseLayout2.setOnClickListener(choosePhotoListener);
		} else {
			headWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	private View.OnClickListener takePhotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The callback fires first and the sheet hides afterwards; headWindow stays set, so
			// the next showWindow shows this same window again.
			popuListener.popuTakePhoto();
			headWindow.dismiss();
		}
	};
	private View.OnClickListener choosePhotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popuListener.popuChoosePhoto();
			headWindow.dismiss();
		}
	};
}
