/*
 * Feeds a FragmentPagerAdapter from a list the caller supplies, so page order and count are
 * exactly those of the list, which is held by reference.
 */
package com.renvevan.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面四个tab的fragment适配器
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
