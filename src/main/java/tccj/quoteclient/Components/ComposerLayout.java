package tccj.quoteclient.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container of the K-line period menu: the show/hide button and the wrapper of the period
 * InOutImageButtons that ComposerButtonAnimation fans out from it.
 */
public class ComposerLayout extends RelativeLayout {

	public ComposerLayout(Context context) {
		super(context);
	}

	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
