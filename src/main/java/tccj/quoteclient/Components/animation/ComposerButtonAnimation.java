package tccj.quoteclient.Components.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import tccj.quoteclient.Components.InOutImageButton;

/**
 * Fans the composer's buttons out of the show/hide button and back. Each button sits in its
 * wrapper at the wrapper's bottom-left corner, where the show/hide button is, moved out by its
 * leftMargin and bottomMargin; the animation runs between that corner and the button's place.
 */
public class ComposerButtonAnimation extends InOutAnimation {

	private static final int DURATION = 400;
	private static final int STEP = 40;

	public ComposerButtonAnimation(int direction, long duration, View view) {
		super(direction, duration, new View[] { view });
	}

	/**
	 * Starts the animation on every InOutImageButton of wrapper: direction 0 (IN) expands, 1
	 * (OUT) collapses. The buttons start one after another, the nearest first when expanding.
	 */
	public static void startAnimations(ViewGroup wrapper, int direction) {
		int count = wrapper.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = wrapper.getChildAt(i);
			if (child instanceof InOutImageButton) {
				ComposerButtonAnimation anim = new ComposerButtonAnimation(direction, DURATION, child);
				anim.setStartOffset((Direction.IN == direction ? i : count - 1 - i) * STEP);
				if (Direction.IN == direction) {
					anim.setInterpolator(new OvershootInterpolator(2f));
					// A GONE button is not drawn, so its animation would never start.
					child.setVisibility(View.VISIBLE);
				} else {
					anim.setInterpolator(new AnticipateInterpolator(2f));
				}
				child.startAnimation(anim);
			}
		}
	}

	@Override
	protected void addInAnimation(View[] views) {
		for (View view : views) {
			MarginLayoutParams mlp = (MarginLayoutParams) view.getLayoutParams();
			addAnimation(new TranslateAnimation(-mlp.leftMargin, 0f, mlp.bottomMargin, 0f));
		}
	}

	@Override
	protected void addOutAnimation(View[] views) {
		for (View view : views) {
			MarginLayoutParams mlp = (MarginLayoutParams) view.getLayoutParams();
			addAnimation(new TranslateAnimation(0f, -mlp.leftMargin, 0f, mlp.bottomMargin));
		}
	}
}
