package norvevia.myview.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A list under a refresh header: while a refresh runs the header shows, finishRefresh hides it.
 */
public class PullDownView extends LinearLayout {
	private final TextView header;
	private final ListView listView;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		listView = new ListView(context);
		addView(header);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void showTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	public void finishRefresh() {
		header.setVisibility(View.GONE);
	}
}
