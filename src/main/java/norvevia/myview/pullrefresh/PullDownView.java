package norvevia.myview.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A list under a refresh header: a pull down from the list's top shows the header and asks the
 * listener to refresh; finishRefresh hides it.
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener {
	/** Told when the list is pulled down from its top. */
	public interface OnPullDownListener {
		void onRefresh();
	}

	private final TextView header;
	private final ListView listView;
	private OnPullDownListener listener;
	private float downY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		listView = new ListView(context);
		listView.setOnTouchListener(this);
		addView(header);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public void showTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	public void finishRefresh() {
		header.setVisibility(View.GONE);
	}

	/** A pull of a third of the list's height, begun at its top, refreshes. */
	public boolean onTouch(View v, MotionEvent event) {
		boolean atTop = listView.getChildCount() == 0 || listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= 0;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = atTop ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY > listView.getHeight() / 3
				&& listener != null && header.getVisibility() != View.VISIBLE) {
			header.setVisibility(View.VISIBLE);
			listener.onRefresh();
		}
		return false;
	}
}
