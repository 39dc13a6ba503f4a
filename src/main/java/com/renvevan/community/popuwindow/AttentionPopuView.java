/*
 * Shows a small centred notice that a follow succeeded or was cancelled, which the OK image, a key
 * press or a touch outside can close. The PopupWindow is cached in attentionWindow: showWindow
 * builds it on the first call, and later calls just show the cached one again. Dismissing through
 * OK or a key press clears the field, so the next call builds a fresh window.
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

public class AttentionPopuView {

	private Context context;
	private PopupWindow attentionWindow;

	public AttentionPopuView(Context context) {
		this.context = context;
	}

	/**
	 * isFlag is read only when the window is built; if attentionWindow is still set, the window
	 * reappears with the text from its first build, whatever isFlag now is.
	 */
	public void showWindow(View parent,Boolean isFlag) {
		if (attentionWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View view = layoutInflater.inflate(R.layout.attentionpopu_view,null);
			//初始化控件
			ImageView attentionOkImage=(ImageView) view.findViewById(R.id.attentionOkImage);
			TextView attentionText=(TextView) view.findViewById(R.id.attentionText);
			if(isFlag){
				attentionText.setText("关注成功");
			}else{
				attentionText.setText("已取消关注");
			}
			// 创建一个PopuWidow对象
			attentionWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			attentionWindow.setTouchable(true);
			// 使其聚集
			attentionWindow.setFocusable(true);
			// 设置允许在外点击消失
			attentionWindow.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			// 显示的位置为:屏幕的宽度的一半-弹出窗口的宽度的一半
			attentionWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			attentionWindow.setBackgroundDrawable(new BitmapDrawable());
			attentionWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Any key event that reaches the view while the window shows closes it and
					// nulls the field; returning true consumes that event.
					boolean flag=false;
					if (attentionWindow.isShowing()) {
						attentionWindow.dismiss();
						attentionWindow=null;
						flag=true;
					} else {
						flag=false;
					}
					return flag;
				}
			});
			
			//点击确定
			attentionOkImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(attentionWindow.isShowing()){
						attentionWindow.dismiss();
						attentionWindow=null;
					}
				}
			});
		} else {
			attentionWindow.showAtLocation(parent, Gravity.CENTER, 0,0);
		}
	}
	
}
