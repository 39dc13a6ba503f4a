/*
 * Draws adapter items as a vertical wheel of five visible rows, with the current item centred and
 * highlighted. Touches go to a GestureDetector: drags move scrollingOffset by pixels, and flings
 * start a Scroller that a Handler advances about once per frame. Both paths call doScroll, which
 * turns whole rows of offset into a change of currentItem and notifies the listeners. When motion
 * ends, justify animates the leftover offset to zero or to the nearest neighbouring row. Cyclic
 * mode wraps indexes; otherwise scrolling stops at the ends.
 */
package com.renvevan.community.dateview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚轮控件：拖动或快速滑动选择一项，中间一项为当前项
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 动画每帧的间隔 */
	private static final int FRAME_DELAY = 16;
	/** 回到整行位置的时长 */
	private static final int JUSTIFY_DURATION = 400;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter; setAdapter, setCurrentItem and doScroll keep it within 0 to count-1
	 * while the adapter has items.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private int textSize;
	/**
	 * Row height in pixels, twice the text line height and at least 1, so dividing by it is always
	 * defined.
	 */
	private int itemHeight;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint centerPaint;

	/** 当前的滚动偏移，正数表示内容向下移动 */
	private int scrollingOffset;
	/**
	 * Set by a drag or fling so onDown knows to stop a running animation, and cleared once
	 * settling ends.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True while the settle animation runs. It tells the Handler whether a finished Scroller means
	 * settling is done or that justify still has to start, and it stops doScroll from halting the
	 * Scroller at an end.
	 */
	private boolean justifying;
	/**
	 * The Scroller position at the last frame. Each frame scrolls by the difference, so it is
	 * reset to 0 whenever a new Scroller run starts at 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	/**
	 * Listeners are called in order on every item change, including changes made through
	 * setCurrentItem.
	 */
	private List<OnWheelChangedListener2> changingListeners = new ArrayList<OnWheelChangedListener2>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		centerPaint = new Paint();
		centerPaint.setColor(0x30000000);
		applyTextSize();
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	private void applyTextSize() {
		itemPaint.setTextSize(textSize);
		valuePaint.setTextSize(textSize);
		Paint.FontMetricsInt fm = valuePaint.getFontMetricsInt();
		// For example, an ascent of -17 and a descent of 5 give a 22 px line and a 44 px row.
		itemHeight = Math.max((fm.descent - fm.ascent) * 2, 1);
	}

	/**
	 * 文字大小（像素）
	 */
	public void setTextSize(int size) {
		// Non-positive sizes are ignored, which is how WheelMain's 0 for small screens keeps the
		// default size.
		if (size > 0) {
			textSize = size;
			applyTextSize();
			requestLayout();
			invalidate();
		}
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Keeps the index valid for the new number of items: index 30 with 28 items becomes 27,
		// without telling listeners. The offset is reset so the new content starts aligned.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 滚动动画用的插值器
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The wrap also handles negatives: with 12 items, -1 becomes 11 and 13 becomes 1.
			// Without cycling, the index is clamped to the ends.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Setting the same index does nothing and fires no listener. A changed index also drops
		// any partial scroll offset.
		if (index != currentItem) {
			scrollingOffset = 0;
			changeItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener2 listener) {
		changingListeners.add(listener);
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Listeners run after the field is updated, so getCurrentItem already returns the new
		// index inside them; WheelMain's day rebuild depends on this.
		for (OnWheelChangedListener2 listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * 第index项的文字，超出范围（非循环时）返回null
	 */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			// Returning null leaves blank rows above the first item and below the last one in
			// onDraw.
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		// Width is the widest of at most the first 100 labels, plus one text size of margin on
		// each side. Height is exactly five rows plus padding.
		int count = Math.min(getItemsCount(), 100);
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				width = Math.max(width, (int) valuePaint.measureText(text));
			}
		}
		width += textSize * 2 + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int center = getHeight() / 2;
		int x = getWidth() / 2;
		// 中间选中行的背景
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
		Paint.FontMetricsInt fm = valuePaint.getFontMetricsInt();
		// Draws one extra row past each edge (i from -3 to 3), so rows sliding in during a scroll
		// are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			int y = center + i * itemHeight + scrollingOffset;
			// A row within half a row of the centre gets the bold black paint: with 44 px rows, an
			// offset of 21 px still highlights it, and 22 px does not.
			Paint paint = Math.abs(y - center) < itemHeight / 2 ? valuePaint : itemPaint;
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when the wheel is disabled or empty, so they are not passed on.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking over the gesture once a touch starts in the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An ACTION_UP that the detector doesn't handle, such as a drag ending without a fling,
		// settles to the nearest row. A fling's animation justifies when it ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during a fling or settle stops it where it is; the leftover offset is
			// settled on the next ACTION_UP.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				animationHandler.removeMessages(0);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			isScrollingPerformed = true;
			justifying = false;
			// distanceY is the last position minus the current one, so negating it makes a
			// downward drag a positive offset, matching the sign of scrollingOffset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			isScrollingPerformed = true;
			justifying = false;
			lastScrollY = 0;
			// Only per-frame deltas are used, so these wide bounds just let the fling run until
			// its speed dies out.
			int max = Integer.MAX_VALUE / 2;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
			animationHandler.removeMessages(0);
			animationHandler.sendEmptyMessage(0);
			return true;
		}
	};

	/**
	 * 按像素滚动，越过整行时改变当前项
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Counts whole rows passed: with 44 px rows and an offset of 100, shift is 2, so the index
		// moves back by two and 12 px remain. Division truncates toward zero, so -100 gives -2.
		int shift = scrollingOffset / itemHeight;
		int pos = currentItem - shift;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the ends the shift is cut to what can be reached: currentItem 1 with shift 3
			// stops at 0 after a shift of 1.
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= shift * itemHeight;
		// 非循环时不能越过两端
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			// Pulling past an end drops the extra offset. Outside justify the Scroller is also
			// stopped, so a fling halts there and the next frame settles.
			scrollingOffset = 0;
			if (!justifying) {
				scroller.forceFinished(true);
			}
		}
		if (pos != currentItem) {
			changeItem(pos);
		} else {
			invalidate();
		}
	}

	/**
	 * 滚动结束后回到最近的整行
	 */
	private void justify() {
		int offset = scrollingOffset;
		int target = -offset;
		// Rounds the leftover to the nearest row. With 44 px rows, an offset of 30 animates +14 to
		// 44, which doScroll turns into one row back; 10 animates -10 to 0; -30 animates -14 to
		// -44.
		if (offset > itemHeight / 2) {
			target = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			target = -itemHeight - offset;
		}
		// Already aligned, so the state is cleared at once without an animation.
		if (target == 0) {
			isScrollingPerformed = false;
			justifying = false;
			invalidate();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
		animationHandler.removeMessages(0);
		animationHandler.sendEmptyMessage(0);
	}

	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message advances the Scroller and applies only the change since the last frame,
			// so doScroll gets pixel steps from either a fling or a settle.
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessageDelayed(0, FRAME_DELAY);
			} else if (!justifying) {
				justify();
			} else {
				scrollingOffset = 0;
				justifying = false;
				isScrollingPerformed = false;
				invalidate();
			}
		}
	};
}
