/*
 * Vertical-only translate animation: moves a view by yOffset pixels, negated for UP, and keeps
 * that signed offset in yOffset.
 */
package tccj.quoteclient.Components.animation;

import android.view.animation.TranslateAnimation;

public class ComposerSlideAnimation extends TranslateAnimation {

	public final class Direction {
		public static final int DOWN = 2;
		public static final int UP = 3;
	}
	
	public final int yOffset;
	
	public ComposerSlideAnimation(int yOffset, int direction) {
		super(0, 0, 0, 3==direction?-yOffset:yOffset);
		this.yOffset = 3==direction?-yOffset:yOffset;
	}
}
