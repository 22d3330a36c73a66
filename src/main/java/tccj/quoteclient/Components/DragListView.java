package tccj.quoteclient.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import tccj.quoteclient.Adapter.SelfStockManageAdapter;
import tccj.quoteclient.Model.QcStockInfo;

/**
 * The self-stock manage list. A long press on a row, away from the row's buttons, picks its stock
 * up; moving the finger moves it through the list, in place in the adapter's stock list (the
 * list the manage screen uploads and saves on leaving); letting go puts it down. Every other
 * touch, and each touch on a button, goes to the list and its rows as usual.
 */
public class DragListView extends ListView {

	private int m_dragPos = INVALID_POSITION;
	private int m_downPos = INVALID_POSITION;
	private int m_downX;
	private int m_downY;
	private int m_touchSlop;
	private Paint m_dragPaint = new Paint();

	private Runnable m_startDrag = new Runnable() {
		@Override
		public void run() {
			m_dragPos = m_downPos;
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			// the row lets go of its press
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			DragListView.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			invalidate();
		}
	};

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_dragPaint.setColor(0x553399FF);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_downX = x;
			m_downY = y;
			m_downPos = pointToPosition(x, y);
			if (m_downPos != INVALID_POSITION
					&& !onButton(getChildAt(m_downPos - getFirstVisiblePosition()), x, y)) {
				postDelayed(m_startDrag, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_dragPos != INVALID_POSITION) {
				dragTo(y);
				return true;
			}
			if (Math.abs(x - m_downX) > m_touchSlop || Math.abs(y - m_downY) > m_touchSlop) {
				removeCallbacks(m_startDrag);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(m_startDrag);
			if (m_dragPos != INVALID_POSITION) {
				m_dragPos = INVALID_POSITION;
				invalidate();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Whether x, y (in the coordinates of view's parent) is on a clickable view inside view.
	 */
	private boolean onButton(View view, int x, int y) {
		if (!(view instanceof ViewGroup)) {
			return false;
		}
		ViewGroup group = (ViewGroup) view;
		x -= view.getLeft();
		y -= view.getTop();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()
					&& (child.isClickable() || onButton(child, x, y))) {
				return true;
			}
		}
		return false;
	}

	private void dragTo(int y) {
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos != INVALID_POSITION && pos != m_dragPos) {
			SelfStockManageAdapter adapter = (SelfStockManageAdapter) getAdapter();
			ArrayList<QcStockInfo> stocks = adapter.getM_ayStock();
			stocks.add(pos, stocks.remove(m_dragPos));
			m_dragPos = pos;
			adapter.notifyDataSetChanged();
		}
		// near the top or the bottom the list goes on
		int edge = getHeight() / 6;
		if (y < edge) {
			smoothScrollBy(-edge / 2, 100);
		} else if (y > getHeight() - edge) {
			smoothScrollBy(edge / 2, 100);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View row = m_dragPos == INVALID_POSITION ? null : getChildAt(m_dragPos - getFirstVisiblePosition());
		if (row != null) {
			canvas.drawRect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom(), m_dragPaint);
		}
	}
}
