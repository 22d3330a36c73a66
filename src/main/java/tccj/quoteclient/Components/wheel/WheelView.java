package tccj.quoteclient.Components.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import tccj.quoteclient.Components.wheel.adapters.WheelViewAdapter;

/**
 * A wheel picker: the adapter's rows in a column, the current one in the middle band, with
 * visibleItems rows shown. The user drags or flings it; it comes to rest with a row in the band.
 * Changing listeners hear of every change of the current item, setCurrentItem's included.
 * Scrolling listeners hear only of the user's scrolling: its start, and its end once the wheel is
 * at rest, so they may call setCurrentItem.
 */
public class WheelView extends View {

	private static final int STEP_DELAY = 15;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter = null;
	private int visibleItems = 5;
	private int currentItem = 0;

	/** How far the rows are moved down from their rest, within half a row. */
	private int scrollOffset = 0;
	private boolean scrollingPerformed = false;

	/** The rows around the current one, firstItem at the top; drawn, never attached. */
	private LinearLayout itemsLayout;
	private int firstItem = 0;
	private int itemHeight = 0;
	private List<View> spareItems = new ArrayList<View>();

	private Scroller scroller;
	private int lastScrollY;
	private VelocityTracker velocityTracker = null;
	private float lastTouchY;
	private float downY;
	private int touchSlop;
	private int minFlingVelocity;

	private Paint bandPaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		bandPaint.setColor(0x303399FF);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// rows of the former adapter are not handed to this one
		itemsLayout.removeAllViews();
		spareItems.clear();
		if (currentItem >= getItemsCount() && currentItem > 0) {
			scrollOffset = 0;
			changeCurrentItem(Math.max(0, getItemsCount() - 1));
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * The adapter's user name of the current row, null without an adapter.
	 */
	public String getCurrentItemValue() {
		return viewAdapter == null ? null : viewAdapter.getItemUserName(currentItem);
	}

	/**
	 * Moves to index at once; an index outside the adapter's rows is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		scrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Fills itemsLayout with the rows that can show, one more on each side for scrolling, and
	 * measures them to the given width (0: their own).
	 */
	private void buildItems(int width) {
		int count = getItemsCount();
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			spareItems.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int half = visibleItems / 2 + 1;
		firstItem = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		for (int i = firstItem; i <= last; i++) {
			View spare = spareItems.isEmpty() ? null : spareItems.remove(spareItems.size() - 1);
			View item = viewAdapter.getItem(i, spare, itemsLayout);
			if (item != null) {
				itemsLayout.addView(item);
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		}
		buildItems(width);
		int widest = itemsLayout.getMeasuredWidth();
		View item = null;
		for (int i = 0; width == 0 && i < getItemsCount(); i++) { // its own width: that of its widest label, in sight or not
			item = viewAdapter.getItem(i, item, itemsLayout);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			widest = Math.max(widest, item.getMeasuredWidth());
		}
		int wanted = Math.max(widest + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		buildItems(width);
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		int bandTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.translate(getPaddingLeft(), bandTop + scrollOffset - (currentItem - firstItem) * itemHeight);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawRect(0, bandTop, getWidth(), bandTop + itemHeight, bandPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastTouchY = event.getY();
			scroller.forceFinished(true);
			removeCallbacks(scrollStep);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrollingPerformed && Math.abs(event.getY() - downY) < touchSlop) {
				break;
			}
			startScrolling();
			int delta = (int) (event.getY() - lastTouchY);
			lastTouchY += delta;
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (scrollingPerformed) {
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollY = 0;
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					post(scrollStep);
				} else {
					justify();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the rows delta pixels down; the row nearest the band becomes current. Returns false
	 * when the first or last row stops it.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return false;
		}
		boolean free = true;
		scrollOffset += delta;
		int index = currentItem - Math.round((float) scrollOffset / itemHeight);
		if (index < 0 || index >= count) {
			index = index < 0 ? 0 : count - 1;
			free = false;
		}
		scrollOffset -= (currentItem - index) * itemHeight;
		int limit = itemHeight / 2;
		if (Math.abs(scrollOffset) > limit) {
			scrollOffset = scrollOffset > 0 ? limit : -limit;
			free = false;
		}
		if (index != currentItem) {
			changeCurrentItem(index);
		}
		invalidate();
		return free;
	}

	/** Brings the current row into the band, then ends the scrolling. */
	private void justify() {
		removeCallbacks(scrollStep);
		if (scrollOffset == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
		post(scrollStep);
	}

	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0 && !doScroll(delta)) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				postDelayed(this, STEP_DELAY);
			} else {
				justify();
			}
		}
	};

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
