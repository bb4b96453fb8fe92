// Stand-in for the smart-animation library's StartSmartAnimation (a JitPack library that no
// registry serves): runs the bounce-in from the right that the app asks for.
package com.podcopic.animationlib.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class StartSmartAnimation {

    /**
     * The view fades in while it slides from the screen's right edge, overshoots and settles.
     * The app's one call passes true as the last argument; this stand-in has no use for it.
     */
    public static void startAnimation(View view, AnimationType type, long duration, long delay, boolean flag) {
        float width = view.getResources().getDisplayMetrics().widthPixels;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, width, -30f, 10f, 0f));
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.start();
    }
}
