/*
 * Builds an animation set for views entering or leaving. The constructor asks the subclass for IN
 * or OUT animations, then gives the whole set one duration.
 */
package tccj.quoteclient.Components.animation;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * Entrance and Exit Animations
 */
public abstract class InOutAnimation extends AnimationSet {

	public static final class Direction {
		public final static int IN = 0;
		public final static int OUT = 1;
	}
	
	public final int direction;
	
	public InOutAnimation(int direction, long duration, View [] views) {
		super(true);
		this.direction = direction;
		
		// The subclass hooks run inside this constructor, before subclass fields are initialized.
		// A direction other than IN or OUT adds nothing.
		if (Direction.IN == this.direction) {
			addInAnimation(views);
		}else if (Direction.OUT == this.direction) {
			addOutAnimation(views);
		}
		
		setDuration(duration);
	}
	
	protected abstract void addInAnimation(View [] views);
	protected abstract void addOutAnimation(View [] views);
}
