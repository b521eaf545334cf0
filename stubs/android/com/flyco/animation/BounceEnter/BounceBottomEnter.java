/*
 * Stand-in for FlycoAnimation's BounceBottomEnter (com.flyco.animation, not served by any
 * registry): the view rises from 250dp below, overshoots a little and settles, fading in.
 */
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceBottomEnter extends BaseAnimatorSet {

    public BounceBottomEnter() {
        duration = 700;
    }

    @Override
    public void setAnimation(View view) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", 250 * dm.density, -30, 10, 0));
    }
}
