/*
 * Pages through a fixed list of prebuilt GridViews. Each page's view is also its key object, so
 * isViewFromObject is plain identity.
 */
package com.renvevan.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情分页的viewpager适配器，每页是一个准备好的gridview
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private List<GridView> list;

	public MyViewPagerAdapter(Context context, List<GridView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view that still has a parent cannot be added again, so destroyItem must remove it
		// before the same page is created again.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
