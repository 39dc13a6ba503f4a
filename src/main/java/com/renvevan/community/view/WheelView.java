/*
 * String wheel on top of dateview.WheelView. It re-raises change events with this subclass as
 * their source and reads the selected text through the adapter.
 */
package com.renvevan.community.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvevan.community.dateview.OnWheelChangedListener2;
import com.renvevan.community.dateview.WheelAdapter;

/**
 * 字符串滚轮，滚轮本身见dateview.WheelView
 */
public class WheelView extends com.renvevan.community.dateview.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// Each call registers a new wrapper object that forwards old and new values, so the
		// listener receives this WheelView rather than the base type.
		addChangingListener(new OnWheelChangedListener2() {
			@Override
			public void onChanged(com.renvevan.community.dateview.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	/**
	 * 当前选中的文字
	 */
	public String getCurrentItemValue() {
		WheelAdapter adapter = getAdapter();
		// Null when no adapter is set; with StrericWheelAdapter, a current index outside the array
		// also gives null.
		return adapter == null ? null : adapter.getItem(getCurrentItem());
	}
}
