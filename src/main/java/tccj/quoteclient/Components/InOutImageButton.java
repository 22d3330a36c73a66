/*
 * An ImageButton that, when given an InOutAnimation, becomes visible as the animation starts. At
 * the end it goes GONE if the animation's direction is 1 and stays VISIBLE otherwise; other
 * animations leave its visibility alone.
 */
package tccj.quoteclient.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import tccj.quoteclient.Components.animation.InOutAnimation;

public class InOutImageButton extends ImageButton {

	private Animation animation;

	public InOutImageButton(Context context) {
		super(context);
	}

	public InOutImageButton(Context context, AttributeSet attrs) {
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
		if (animation instanceof InOutAnimation) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startAnimation(Animation a) {
		super.startAnimation(a);
		// Stored after super.startAnimation so the start and end callbacks can tell which kind of
		// animation was started; a redraw of the whole view tree is then posted.
		animation = a;
		getRootView().postInvalidate();
	}
}
