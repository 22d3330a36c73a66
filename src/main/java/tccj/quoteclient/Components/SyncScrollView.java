package tccj.quoteclient.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that moves its partner to the same vertical position, so a frozen left column and
 * the data columns beside it stay on the same rows. Callers pair two views both ways.
 */
public class SyncScrollView extends ScrollView {

	private SyncScrollView partner = null;

	public SyncScrollView(Context context) {
		super(context);
	}

	public SyncScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(SyncScrollView scrollView) {
		partner = scrollView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The partner calls back here after its move, and then the positions are equal.
		if (partner != null && partner.getScrollY() != t) {
			partner.scrollTo(partner.getScrollX(), t);
		}
	}
}
