/*
 * Takes one page of at most 21 drawable resource ids from a larger array and shows each id as the
 * background of an ImageView cell in a grid. The constructor copies the page once. After that,
 * getCount, getItem and getView read only that copy, and getView reuses inflated cells through a
 * tag-held Holder.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvevan.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyGridViewAdapter
 * @Description: 表情gridview适配器
 * 
 * 
 */
public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mLists;
	public static final int PAGE_SIZE = 21;

	public MyGridViewAdapter(Context mContext, int[] res, int page) {
		this.mContext = mContext;
		this.mLists = new ArrayList<Integer>();
		// The page covers indices [fromIndex, toIndex). For example, page 2 covers indices 42 to
		// 62. If res has only 50 ids, just 42 to 49 are copied, so the last page can be short, and
		// a page past the end of res stays empty.
		int fromIndex = page * PAGE_SIZE;
		int toIndex = (page + 1) * PAGE_SIZE;
		for (int i = fromIndex; i < res.length && i < toIndex; i++) {
			this.mLists.add(res[i]);
		}
	}

	@Override
	public int getCount() {

		return mLists.size();
	}

	@Override
	public Object getItem(int position) {

		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_item, null);
			holder.emotionItem = (ImageView) convertView
					.findViewById(R.id.emotionItem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The background is set on every call because a recycled cell still shows the id from its
		// previous position.
		holder.emotionItem.setBackgroundResource(mLists.get(position));
		return convertView;
	}

	private static class Holder {
		ImageView emotionItem;

	}

}
