package pl.ralmevia.happen.listener;

import android.view.animation.Animation;

/**
 * Animation listener for callers that only need the end of an animation.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onAnimationEnded(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Called from onAnimationEnd. Start and repeat are ignored.
     */
    public abstract void onAnimationEnded(Animation animation);
}
