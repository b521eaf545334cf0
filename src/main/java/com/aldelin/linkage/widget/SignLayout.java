/*
 * A row that shows a sign-in state as a circle image, a progress line and a text label. The
 * constructor inflates item_sign_record into this layout and binds the three views. startAnimation
 * plays the steps in order: the circle crossfades, the line fills in steps on a Handler if it is
 * visible, and the text colour fades to the signed colour last. showSigned sets the final state at
 * once with no animation.
 */
package com.aldelin.linkage.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldelin.linkage.R;

public class SignLayout extends LinearLayout {
    @Bind(R.id.tv_circle)
    ImageView tvCircle;
    @Bind(R.id.tv_rect)
    ProgressBar tvRect;
    @Bind(R.id.tv_plus)
    TextView tvPlus;
    /**
     * Uses the looper of the thread that constructs the view, so posted steps run there;
     * onDetachedFromWindow clears it.
     */
    Handler mHandler = new Handler();
    private final int animTime = 100;
    /**
     * The colour the text ends on, both after the fade and in showSigned.
     */
    private int signedColor = 0xff7d0000;

    public SignLayout(Context context) {
        this(context, null);
    }

    public SignLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_sign_record, this);
        ButterKnife.bind(this);

    }

    public void showRectLine(boolean showLIne) {
        tvRect.setVisibility(showLIne ? VISIBLE : GONE);
    }

    /**
     * Each run adds 20 to the progress and reposts itself animTime (100 ms) later until progress
     * reaches the max; then the colour fade starts with no delay. Starting from 0 with a max of
     * 100, that is five steps of 20, and the sixth run starts the fade.
     */
    private final Runnable mProgressChecker =
            new Runnable() {
                @Override
                public void run() {
                    if (tvRect.getProgress() >= tvRect.getMax()) {
                        textColorAnim(tvPlus, 0L);
                        // Clears every pending post on this handler, not only this runnable.
                        mHandler.removeCallbacksAndMessages(null);
                    } else {
                        tvRect.setProgress(tvRect.getProgress() + 20);
                        mHandler.postDelayed(mProgressChecker, animTime);
                    }
                }
            };

    public void startAnimation() {
        TransitionDrawable image_trans = new TransitionDrawable(new Drawable[]{getResources().getDrawable(R.drawable.gray_sign_circle_bg), getResources().getDrawable(R.drawable.qiandaohou)});
        tvCircle.setImageDrawable(image_trans);
        // The crossfade from the grey circle to the signed image runs over 1000 ms.
        image_trans.startTransition(1000);
        if (tvRect.getVisibility() == VISIBLE) {
            // The 1000 ms delay matches the crossfade, so the line starts filling, from whatever
            // progress it holds, once the circle has changed.
            mHandler.postDelayed(mProgressChecker, 1000);
        } else {
            // Without the line, the colour fade waits out the same 1000 ms crossfade.
            textColorAnim(tvPlus, 1000);
        }
    }

    public void showSigned() {
        tvCircle.setImageResource(R.drawable.qiandaohou);
        tvRect.setProgress(100);
        tvPlus.setTextColor(signedColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending progress steps so none run after the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setPlusNumber(String num) {
        tvPlus.setText(num);
    }

    /**
     * Animates the textColor property from a fixed grey to signedColor over 300 ms. ArgbEvaluator
     * blends each channel separately, whereas plain int interpolation would pass through unrelated
     * colours.
     */
    private void textColorAnim(TextView view, long startDelay) {
        //颜色渐变使用ObjectAnimator和ArgbEvaluator
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(view, "textColor", new int[]{0xffc9c9c9, signedColor});
        objectAnimator.setDuration(300);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.start();
    }
}
