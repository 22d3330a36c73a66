/*
 * A RelativeLayout that shows or hides itself around an InOutAnimation. It is visible from the
 * start, then GONE at the end when the direction field is 1 and VISIBLE for any other value.
 * Animations of other types leave its visibility untouched.
 */
package tccj.quoteclient.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import tccj.quoteclient.Components.animation.InOutAnimation;

public class InOutRelativeLayout extends RelativeLayout {

	private Animation animation;

	public InOutRelativeLayout(Context context) {
		super(context);
	}

	public InOutRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (animation instanceof InOutAnimation) {
			if (((InOutAnimation) animation).direction == 1) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		// Making the layout visible first lets an incoming animation be seen even if the layout
		// was GONE before.
		if (animation instanceof InOutAnimation) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startAnimation(Animation a) {
		super.startAnimation(a);
		animation = a;
		getRootView().postInvalidate();
	}
}
