/*
 * Lets callers react only to the end of an animation: the start and repeat callbacks do nothing,
 * so subclasses supply just onAnimationEnd.
 */
package net.talvavan.openface.droid;

import android.view.animation.Animation;

public abstract class AnimationListenerOnAnimEnd implements Animation.AnimationListener {
	@Override
	public void onAnimationRepeat(Animation animation) {
		// nothing to do
	}


	@Override
	public void onAnimationStart(Animation animation) {
		// nothing to do
	}

}
