/*
 * Static helpers that start view animations. They cover a 3D flip around a view's center, alpha
 * fade-ins, fade-ins staggered across several views, an endless pulsing alpha, fade-outs that end
 * invisible, and slides loaded from animation resources. Most helpers set the view's visibility as
 * they start the animation. Several accept an optional AnimationListenerOnAnimEnd so the caller
 * can run work once the animation finishes.
 */
package net.talvavan.openface.droid;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.List;

import net.talvavan.openface.R;
import net.talvavan.openface.widget.Flip3dAnimation;

public class DroidAnimation {

	/**
	 * Preset flips. from and to are the start and end angles handed to Flip3dAnimation, duration
	 * is in milliseconds, and the boolean picks horizontal (true) or vertical (false) rotation.
	 */
	public enum FlipConfig{
		QUICK_90_HORIZONTAL(-90, 0, 200, true), QUICK_180_HORIZONTAL(0, 180, 200, true), QUICK_180_VERTICAL(0, 180, 200, false); 

		int from;
		int to;
		long duration;
		boolean horizontalTrueVerticalFalse;
		public int getFrom() {
			return from;
		}
		public int getTo() {
			return to;
		}
		public long getDuration() {
			return duration;
		}
		public boolean isHorizontalTrueVerticalFalse() {
			return horizontalTrueVerticalFalse;
		}
		private FlipConfig(int from, int to, long duration, boolean horizontalTrueVerticalFalse) {
			this.from = from;
			this.to = to;
			this.duration = duration;
			this.horizontalTrueVerticalFalse = horizontalTrueVerticalFalse;
		}
		
	}
	
	public static void doFlip(ImageView imageView, FlipConfig flipConfig, AnimationListenerOnAnimEnd onAnimEnd) {
		// Find the center of image
		final float centerX = imageView.getWidth() / 2.0f;
		final float centerY = imageView.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Flip3dAnimation rotation = new Flip3dAnimation(flipConfig.getFrom(), flipConfig.getTo(), centerX, centerY, flipConfig.isHorizontalTrueVerticalFalse());
		imageView.requestFocus();
		rotation.setDuration(flipConfig.getDuration());
		// Keeps the final rotation applied after the animation ends, instead of snapping the view
		// back to the start angle.
		rotation.setFillAfter(true);
		// The listener is optional; with null, nothing runs at the end.
		if(onAnimEnd != null) rotation.setAnimationListener(onAnimEnd);
		rotation.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(rotation);
	}
	
	/**
	 * Fades the view from fully transparent to opaque over duration ms, after a delay of offset
	 * ms. The animation is attached with setAnimation and then started, which schedules it from
	 * the view's next draw.
	 */
	public static void alphaAnimationFadeIn(View view, long offset, long duration, AnimationListenerOnAnimEnd onAnimEnd){
		// create an animation object and pass the values
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
       
        // specify the duration of your animation
        animation.setDuration(duration);
       
        // set the animation to the view
        view.setAnimation(animation);
       
        // Set the animation's parameters
        animation.setStartOffset(offset);
       
        // add the animation listener to our animation        
        if(onAnimEnd != null) animation.setAnimationListener(onAnimEnd);
        
        // The view must be visible for the fade to draw at all.
        view.setVisibility(View.VISIBLE);

        // start the animation
        animation.start();
	}

	/**
	 * Fade-in with no end listener.
	 */
	public static void animate(View view, long offset, long duration) {
		alphaAnimationFadeIn(view, offset,duration, null);		
	}

	/**
	 * Fades in only the views not currently shown, 110 ms apart. Example: with A shown and B and C
	 * hidden, B starts after 110 ms and C after 220 ms; A takes no slot.
	 */
	public static void fadeIn(View... views){
		long offset = 0L;
		for(View view : views)
			if(!view.isShown())	offset = standardAlphaFadeInAnimation(offset,view); 
	}
	
	/**
	 * Same staggering as the varargs overload, over a List.
	 */
	public static void fadeIn(List<View> views){
		long offset = 0L;
		for(View view : views)
			if(!view.isShown())	offset = standardAlphaFadeInAnimation(offset,view); 
	}
	
	/**
	 * Increments the running counter and starts a 100 ms fade-in delayed by 110 ms times the new
	 * counter. It returns the counter for the next view.
	 */
	private static long standardAlphaFadeInAnimation(long offset,
			View view) {
			view.setVisibility(View.VISIBLE);
			offset += 1;
			animate(view, (110L*offset), 100L);
		return offset;
	}

	/** stops appering/disappearing animation 
	 */
	public static void stopEndlessAlphaAnimation(View btn){
		// Removing the animation ends the infinite repeat and drops the animated alpha, so the
		// view draws at its own opacity again.
		btn.clearAnimation();
	}
	
	/** starts appering/disappearing animation 
	 */
	public static void startEndlessAlphaAnimation(View btn){
		// Pulses between full opacity and half opacity.
		startEndlessAlphaAnimation(btn, 0.5f);
	}
	
	/**
	 * Each leg goes from opaque to the given alpha in 500 ms. REVERSE with INFINITE repeat plays
	 * it back, so one full pulse takes 1000 ms and it runs until the animation is cleared.
	 */
	private static void startEndlessAlphaAnimation(View view, float to){
		// create an animation object and pass the values
        AlphaAnimation animation = new AlphaAnimation(1.0f, to);
       
        // specify the duration of your animation
        animation.setDuration(500);
       
       animation.setRepeatCount(Animation.INFINITE);
       animation.setRepeatMode(Animation.REVERSE);
       view.startAnimation(animation);
	}
	
	public static void startEndlessAlphaAnimationHasClickedBtn(View view){
		// A deeper dip, to 0.3 alpha, than the plain pulse.
		startEndlessAlphaAnimation(view, 0.3f);
	}
	
	/**
	 * For each view, stores Boolean.FALSE as the tag under R.id.isClickable. It then fades the
	 * view from opaque to transparent over 500 ms and finally sets it INVISIBLE.
	 */
	public static void fadeOutToInvis(View... views){
		for(final View view : views){
			view.setTag(R.id.isClickable,Boolean.FALSE);
			// Forced visible so the fade is seen even when the view was hidden.
			view.setVisibility(View.VISIBLE);
			// create an animation object and pass the values
	        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
	       
	        // specify the duration of your animation
	        animation.setDuration(500);
	       
	        // add the animation listener to our animation        
	       animation.setAnimationListener(new AnimationListenerOnAnimEnd(){
				@Override
				public void onAnimationEnd(Animation animation) {
					// Without fillAfter, the view would draw opaque again once the animation ends;
					// hiding it here prevents that. INVISIBLE also keeps its layout space.
					view.setVisibility(View.INVISIBLE);
				}
	        });
	       
	        // set the animation to the view
	       view.startAnimation(animation);
		}
	}

	/**
	 * Dims each view to 20% alpha over 400 ms.
	 */
	public static void fadeToLowAlpha(View... views){
		for(final View view : views){
			// create an animation object and pass the values
	        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
	       
	        // specify the duration of your animation
	        animation.setDuration(400);
	        // Only the animation carries the low alpha, not the view itself. fillAfter keeps the
	        // view dim, and clearing the animation would restore full opacity.
	        animation.setFillAfter(true);
	        view.setVisibility(View.VISIBLE);
	        // set the animation to the view
	       view.startAnimation(animation);
		}
	}
	
	public static void pushRightInAndVisible(View view, Context context){
		// Returns early so a view already on screen does not replay the slide. isShown is also
		// false when an ancestor is hidden.
		if(view.isShown()){
			DroidLogger.logDebug("IS SHOWN ALREADY pushRightInAndVisible");
			return;
		}
		DroidLogger.logDebug("pushRightInAndVisible");
		Animation slideRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slideRightIn);
	}

	/**
	 * Unlike the right-in slide, this one has no shown check, so every call restarts it.
	 */
	public static void pushTopInAndVisible(View view, Context context){
		Animation slideTopIn = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slideTopIn);
	}

	/**
	 * Slides the view out to the right and sets it GONE when the slide ends. Only then is the
	 * caller's listener called, so it sees the view already gone.
	 */
	public static void pushRightOutAndGone(final View view, Context context, final AnimationListenerOnAnimEnd listener) {
		Animation slideRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		slideRightOut.setAnimationListener(new AnimationListenerOnAnimEnd(){

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				if(listener != null){
					listener.onAnimationEnd(animation);
				}
			}
         });
		view.startAnimation(slideRightOut);
	}

	
	
	
}
