/*
 * ListView with a pull-to-refresh header and a load-more footer. onTouchEvent follows vertical
 * drags while the first row is visible and grows the header container by 1/1.8 of the finger
 * movement. Releasing past 60 dp enters the refreshing state and calls onRefresh; the header stays
 * open at 60 dp until stopRefresh. Loading more starts from a footer click or when a scroll comes
 * to rest on the last data row. Both go through startLoadMore, which checks the enable, loading,
 * no-more and refreshing flags. Callers must call stopRefresh and stopLoadMore after each load, or
 * those flags block every later trigger.
 */
package com.renvevan.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvevan.community.R;

/**
 * 下拉刷新、滚动到底部加载更多的ListView
 * 头部固定在第0项，加载更多的尾部在数据和调用者的尾部之后
 */
public class LoadListView extends ListView {

	/** 下拉的阻尼 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * Header states: pull hint, ready to release with the arrow flipped, and refreshing with the
	 * progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * -1 means no position recorded; it is cleared on release so the next gesture starts fresh.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * 60 dp, both the release threshold and the height held while refreshing; on a density 2.0
	 * screen, that is 120 px.
	 */
	private int mHeaderHeight;
	/**
	 * True from a release past the threshold until stopRefresh. While set, it blocks startLoadMore
	 * and freezes the header state.
	 */
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Ensures the footer is added only once, however many times setAdapter is called.
	 */
	private boolean mFooterAdded = false;
	/**
	 * Off by default: the footer content stays hidden and startLoadMore does nothing until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set by stopLoadMore(true) and kept until stopLoadMore(false); setPullLoadEnable does not
	 * clear it.
	 */
	private boolean mNoMore = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：改变内层的高度来显示下拉的部分
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, header, false);
		// The inner container starts at height 0, so the header takes no space until it is pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Not selectable, and always at position 0.
		addHeaderView(header, null, false);

		// 尾部：在setAdapter时加入
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer row exists once setAdapter runs, but its content stays hidden until load-more
		// is enabled.
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// Any listener later passed to setOnScrollListener replaces this one and stops
		// scroll-triggered loading.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 用户滑动停在最后一条数据时加载更多
				int dataEnd = getCount() - getFooterViewsCount();
				// dataEnd counts the header plus the data rows. With 1 header, 10 rows and the
				// footer, getCount is 12 and dataEnd is 11, so loading starts when the last
				// visible position reaches 10. Requiring dataEnd above the header count keeps an
				// empty list from loading.
				if (scrollState == SCROLL_STATE_IDLE && dataEnd > getHeaderViewsCount() && getLastVisiblePosition() >= dataEnd - 1)
					startLoadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added before super.setAdapter so the footer is in place when the list takes the
			// adapter.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 打开或关闭加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears a leftover loading flag, so the footer shows its idle or finished
			// text.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			updateFooter();
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载，noMore为true表示没有更多了
	 */
	public void stopLoadMore(boolean noMore) {
		// With noMore true, startLoadMore stays blocked and the footer shows load_over.
		mPullLoading = false;
		mNoMore = noMore;
		updateFooter();
	}

	private void startLoadMore() {
		// All conditions must hold, so a running refresh or a load in progress keeps a second
		// onLoadMore from firing.
		if (mEnablePullLoad && !mPullLoading && !mNoMore && !mPullRefreshing && mListViewListener != null) {
			mPullLoading = true;
			updateFooter();
			mListViewListener.onLoadMore();
		}
	}

	private void updateFooter() {
		// Hint priority: loading first, then no more data, then the idle load_more text.
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		if (mPullLoading) {
			mFooterHint.setText(R.string.laoding_more);
		} else if (mNoMore) {
			mFooterHint.setText(R.string.load_over);
		} else {
			mFooterHint.setText(R.string.load_more);
		}
	}

	private int getHeaderVisibleHeight() {
		// The visible height is the container's layout height, 0 when collapsed.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so an upward drag can't produce a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_REFRESHING) {
			mHeaderHint.setText(R.string.refreshings);
		} else if (state == STATE_READY) {
			mHeaderHint.setText(R.string.loosen_refresh);
		} else {
			mHeaderHint.setText(R.string.pull_refresh);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The delta can be negative: dragging up shrinks an open header.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the header keeps its refreshing look during further drags.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at the top while the header height changes.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		// Collapses to 0, or stays at the 60 dp height while a refresh runs.
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN this view did not receive, so the first MOVE has a starting
		// point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 第一项显示时下拉头部
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Damped: a 90 px finger movement adds 50 px. Upward movement only applies while
				// the header is already open.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 拉过头部高度时刷新
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					// Set before onRefresh, so a stopRefresh called from inside the listener finds
					// the flag and takes effect.
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs on every release at the top, whether or not a refresh started.
				resetHeaderHeight();
			}
			break;
		}
		// The list always gets the event too, so normal scrolling continues alongside the header
		// drag.
		return super.onTouchEvent(ev);
	}
}
