package com.aldelin.linkage.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.ninegrid.ImageInfo;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: swipes through a list of pictures starting at one of them, with
 * "n/total" shown when there is more than one. It opens by growing out of the view that was
 * tapped and closes (a tap on a picture, or back) by shrinking into it again.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    /** ArrayList of ImageInfo to show. */
    public static final String IMAGE_INFO = "IMAGE_INFO";
    /** Index of the picture shown first. */
    public static final String CURRENT_ITEM = "CURRENT_ITEM";
    /** true for a user's head picture: the default head is shown while it loads. */
    public static final String IS_HEAD = "IS_HEAD";
    /** Rect, on screen, of the view the preview grows out of; absent to fade in. */
    public static final String START_BOUNDS = "START_BOUNDS";

    private static final long ANIM_DURATION = 200;

    private ViewPager mViewPager;
    private TextView mIndexView;
    private ArrayList<ImageInfo> mImageInfo;
    private Rect mStartBounds;
    private boolean mFinishing;

    /**
     * Opens the preview of imageInfo at index. view is what was tapped (the animation starts and
     * ends on it) and may be null. Nothing happens for an empty list.
     */
    public static void launch(Context context, boolean isHead, View view, int index,
            ArrayList<ImageInfo> imageInfo) {
        if (context == null || imageInfo == null || imageInfo.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(IMAGE_INFO, imageInfo);
        intent.putExtra(CURRENT_ITEM, Math.max(0, Math.min(index, imageInfo.size() - 1)));
        intent.putExtra(IS_HEAD, isHead);
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra(START_BOUNDS, new Rect(location[0], location[1],
                    location[0] + view.getWidth(), location[1] + view.getHeight()));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mImageInfo = (ArrayList<ImageInfo>) intent.getSerializableExtra(IMAGE_INFO);
        if (mImageInfo == null || mImageInfo.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_image_preview);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndexView = (TextView) findViewById(R.id.tv_pager);
        mStartBounds = intent.getParcelableExtra(START_BOUNDS);

        final int current = intent.getIntExtra(CURRENT_ITEM, 0);
        boolean isHead = intent.getBooleanExtra(IS_HEAD, false);
        mViewPager.setAdapter(new ImagePreviewAdapter(this, mImageInfo, isHead));
        mViewPager.setCurrentItem(current);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        showIndex(current);

        if (savedInstanceState == null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    animateEnter();
                }
            });
        }
    }

    private void showIndex(int position) {
        if (mImageInfo.size() > 1) {
            mIndexView.setVisibility(View.VISIBLE);
            mIndexView.setText(getString(R.string.preview_index, position + 1, mImageInfo.size()));
        } else {
            mIndexView.setVisibility(View.GONE);
        }
    }

    private void animateEnter() {
        if (placeOnStartBounds()) {
            mViewPager.animate().translationX(0).translationY(0).scaleX(1).scaleY(1)
                    .setDuration(ANIM_DURATION).start();
        } else {
            mViewPager.setAlpha(0);
            mViewPager.animate().alpha(1).setDuration(ANIM_DURATION).start();
        }
        fadeBackground(0, 1, null);
    }

    /**
     * Closes the preview, shrinking back into the view it came from (or fading out). Calls made
     * while it is already closing are ignored.
     */
    public void finishActivityAnim() {
        if (mFinishing) {
            return;
        }
        mFinishing = true;
        if (mViewPager == null) {
            finishWithoutAnim();
            return;
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                finishWithoutAnim();
            }
        };
        Rect target = viewPagerTargetFor(mStartBounds);
        if (target != null && mViewPager.getCurrentItem() == getIntent().getIntExtra(CURRENT_ITEM, 0)) {
            mViewPager.setPivotX(0);
            mViewPager.setPivotY(0);
            mViewPager.animate().translationX(target.left).translationY(target.top)
                    .scaleX(target.width() / (float) mViewPager.getWidth())
                    .scaleY(target.height() / (float) mViewPager.getHeight())
                    .setDuration(ANIM_DURATION).start();
        } else {
            mViewPager.animate().alpha(0).setDuration(ANIM_DURATION).start();
        }
        fadeBackground(1, 0, end);
    }

    private void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        finishActivityAnim();
    }

    /**
     * Shrinks the pager onto the start bounds, ready to grow; false when there are none.
     */
    private boolean placeOnStartBounds() {
        Rect target = viewPagerTargetFor(mStartBounds);
        if (target == null) {
            return false;
        }
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);
        mViewPager.setTranslationX(target.left);
        mViewPager.setTranslationY(target.top);
        mViewPager.setScaleX(target.width() / (float) mViewPager.getWidth());
        mViewPager.setScaleY(target.height() / (float) mViewPager.getHeight());
        return true;
    }

    /**
     * The screen rect turned into an offset from the pager's own place; null when there is none
     * or the pager has no size yet.
     */
    private Rect viewPagerTargetFor(Rect screenBounds) {
        if (screenBounds == null || screenBounds.isEmpty()
                || mViewPager.getWidth() == 0 || mViewPager.getHeight() == 0) {
            return null;
        }
        int[] location = new int[2];
        mViewPager.getLocationOnScreen(location);
        Rect target = new Rect(screenBounds);
        target.offset(-location[0], -location[1]);
        return target;
    }

    private void fadeBackground(float from, float to, final Runnable end) {
        final View background = findViewById(R.id.background);
        background.setAlpha(from);
        background.animate().alpha(to).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (end != null) {
                    end.run();
                }
            }
        }).start();
    }
}
