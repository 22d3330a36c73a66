package tccj.quoteclient.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import tccj.quoteclient.R;

/**
 * Holds one content view (a list or a scroll view) between a header above it and a footer below
 * it, both out of sight. Pulled down while the content is at its top, the header comes in; let go
 * once it is all in, the header listener is called. Pulled up at the content's end, the footer
 * does the same, while canFooter is true. The host hides them again with
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/** False while there is no more to load: pulling up then does nothing. */
	public boolean canFooter = true;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView m_header;
	private TextView m_footer;
	private View m_content;
	private int m_barHeight;
	private int m_touchSlop;
	private float m_downY;
	private int m_pull = PULL_NONE;
	private boolean m_refreshing = false;

	private OnHeaderRefreshListener m_headerListener = null;
	private OnFooterRefreshListener m_footerListener = null;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		m_barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_header = newBar(R.string.pull_down_label);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, m_barHeight);
		lp.topMargin = -m_barHeight;
		addView(m_header, lp);
	}

	private TextView newBar(int text) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		bar.setTextColor(0xFF444444);
		bar.setBackgroundColor(0xFFE4E4E4);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header came first, the layout's own child after it.
		m_content = getChildAt(1);
		m_footer = newBar(R.string.pull_up_label);
		addView(m_footer, new LayoutParams(LayoutParams.MATCH_PARENT, m_barHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		m_headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		m_footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	private void reset() {
		m_refreshing = false;
		m_pull = PULL_NONE;
		setHeaderMargin(-m_barHeight);
		m_header.setText(R.string.pull_down_label);
		m_footer.setText(R.string.pull_up_label);
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) m_header.getLayoutParams();
		lp.topMargin = margin;
		m_header.setLayoutParams(lp);
	}

	private int getHeaderMargin() {
		return ((LayoutParams) m_header.getLayoutParams()).topMargin;
	}

	/**
	 * Decides from a move to y whether a pull begins: down at the content's top, up at its end.
	 */
	private boolean startPull(float y) {
		float dy = y - m_downY;
		if (dy > m_touchSlop && !m_content.canScrollVertically(-1)) {
			m_pull = PULL_DOWN;
		} else if (dy < -m_touchSlop && canFooter && !m_content.canScrollVertically(1)) {
			m_pull = PULL_UP;
		}
		if (m_pull != PULL_NONE) {
			m_downY = y;
		}
		return m_pull != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (m_refreshing || m_content == null) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			m_downY = e.getRawY();
			m_pull = PULL_NONE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return startPull(e.getRawY());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (m_refreshing || m_content == null) {
			return false;
		}
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_downY = y;
			m_pull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_pull == PULL_NONE && !startPull(y)) {
				break;
			}
			// half the finger's way, and never past the rest
			int margin = -m_barHeight + (int) ((y - m_downY) / 2);
			if (m_pull == PULL_DOWN) {
				setHeaderMargin(Math.max(margin, -m_barHeight));
				m_header.setText(getHeaderMargin() >= 0 ? R.string.release_label : R.string.pull_down_label);
			} else {
				setHeaderMargin(Math.min(margin, -m_barHeight));
				m_footer.setText(getHeaderMargin() <= -2 * m_barHeight ? R.string.release_label : R.string.pull_up_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (m_pull == PULL_DOWN && getHeaderMargin() >= 0) {
				m_refreshing = true;
				setHeaderMargin(0);
				m_header.setText(R.string.refreshing_label);
				if (m_headerListener != null) {
					m_headerListener.onHeaderRefresh(this);
				}
			} else if (m_pull == PULL_UP && getHeaderMargin() <= -2 * m_barHeight) {
				m_refreshing = true;
				setHeaderMargin(-2 * m_barHeight);
				m_footer.setText(R.string.refreshing_label);
				if (m_footerListener != null) {
					m_footerListener.onFooterRefresh(this);
				}
			} else {
				reset();
			}
			break;
		}
		return true;
	}
}
