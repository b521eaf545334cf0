/*
 * Stand-in for FlycoAnimation's SlideBottomExit (com.flyco.animation, not served by any
 * registry): the view slides 250dp down while fading out.
 */
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, 250 * dm.density),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
