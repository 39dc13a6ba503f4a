/*
 * ListView that loads older entries when scrolled to the top. A fixed header at position 0 holds a
 * loading view. The scroll listener calls checkTop on every scroll and state change; while the
 * user is scrolling and position 0 is visible, it shows the loading view and calls onLoadMore
 * once. onRefreshComplete clears the flag and hides the view, which allows the next trigger.
 */
package com.renvevan.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvevan.community.R;

/**
 * 滚动到顶部时加载更早的数据（聊天记录），头部显示加载中
 */
public class LoadMoreListView extends ListView {

	private View mHeadView;
	private OnRefreshListener mRefreshListener;
	/**
	 * The last reported scroll state; loading needs a non-idle state, so a list that is merely
	 * laid out at the top doesn't load.
	 */
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Blocks repeated calls while onScroll keeps firing at the top, until onRefreshComplete.
	 */
	private boolean mLoading = false;

	public interface OnRefreshListener {
		void onLoadMore();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.load_more_header, this, false);
		mHeadView = header.findViewById(R.id.headview);
		// Not selectable, and always at position 0.
		addHeaderView(header, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				checkTop();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkTop();
			}
		});
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 用户滑动到顶部时加载
	 */
	private void checkTop() {
		// Needs a listener; without one, nothing is shown or marked as loading.
		if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE && !mLoading && mRefreshListener != null
				&& getFirstVisiblePosition() == 0) {
			mLoading = true;
			mHeadView.setVisibility(View.VISIBLE);
			mRefreshListener.onLoadMore();
		}
	}

	/**
	 * 加载完成，隐藏头部
	 */
	public void onRefreshComplete() {
		mLoading = false;
		mHeadView.setVisibility(View.GONE);
	}
}
