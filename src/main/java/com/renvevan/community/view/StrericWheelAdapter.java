/*
 * Wheel adapter over a String array that answers the count, the item at an index and the longest
 * text length, treating a null array as empty.
 */
package com.renvevan.community.view;

import com.renvevan.community.dateview.WheelAdapter;

/**
 * 字符串数组的滚轮适配器
 */
public class StrericWheelAdapter implements WheelAdapter {

	private String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return items[index];
		}
		// An index outside the array gives null instead of throwing, e.g. index 3 or -1 of a
		// three-item array.
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			// Null entries are skipped, so they count as length 0 and a null-only array answers 0.
			if (items[i] != null) {
				max = Math.max(max, items[i].length());
			}
		}
		return max;
	}
}
