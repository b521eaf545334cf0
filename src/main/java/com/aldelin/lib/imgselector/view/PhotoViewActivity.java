/*
 * Full-screen pager that previews local file paths or network URLs passed in the intent, starting
 * at a given position. TouchImageAdapter builds a PhotoView for each page and loads it with Glide;
 * network loads go through getGlideUrl, which adds a cookie header when one is supplied. Each
 * view's id is set to its page position so the long-press listener can find its path. When
 * deletion is enabled for local images, onClick moves the current path from mPathList into
 * mDeleteList and makes the pager rebuild its pages. finish then returns the deleted paths, while
 * the page listener keeps mCurPosition and the counter text in step.
 */
package com.aldelin.lib.imgselector.view;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldelin.lib.imgselector.R;
import com.aldelin.lib.imgselector.photoview.OnViewTapListener;
import com.aldelin.lib.imgselector.photoview.PhotoView;
import com.aldelin.lib.imgselector.widget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewActivity extends Activity {

    public static final String PATH_LIST = "PathList";
    public static final String CUR_POSITION = "CurPosition";
    public static final String ENABLE_DELETE = "enableDelete";
    public static final String IS_NET_URL = "isNetUrl";
    public static final String DELETE_LIST = "deleteList";
    public static final String IS_DELETE = "isDel";
    public static final String COOKIE = "cookie";

    /**
     * onPageScrolled also writes mCurPosition, so while the user drags it tracks the leftmost
     * visible page. Only onPageSelected refreshes the counter text.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int currentItem) {
            mCurPosition = currentItem;
            if (mCountText != null) {
                mCountText.setText((mCurPosition + 1) + "/" + mTotalCount);
            }
        }
    };
    private TouchImageAdapter mAdapter;
    private PreviewViewPager mViewPager;
    private int mFromId;
    private int mCurPosition;
    /**
     * The list size before any deletion; it decides whether the screen shows a counter or the
     * single-image label.
     */
    private int mInitCount;
    /**
     * Goes down by one with each deletion, keeping the counter in line with the shrinking list.
     */
    private int mTotalCount;
    private TextView mCountText;
    /**
     * Decode size for Glide targets, limited to 1080 by 1920 in onCreate.
     */
    private int mTargetWidth;
    private int mTargetHeight;
    private String mCookieStr;

    private OnViewTapListener mOnViewTapListener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            PhotoView photoView = (PhotoView) view;
            // A tap closes the viewer only when the image is not zoomed; a tap on a zoomed image
            // does nothing here.
            if (photoView.getScale() == 1.0F) {
                finish();
            }
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            vibrate(100);

            PhotoView photoView = (PhotoView) v;
            // The view id is the page position set in instantiateItem; pages are rebuilt after a
            // deletion, so their ids match the updated list.
            int position = photoView.getId();
            if (mPathList != null && position < mPathList.size()) {
                String path = mPathList.get(position);
                onLongPressed(photoView, path, mIsNetImageUrl);
            }

            // Returning true consumes the long press even when onLongPressed does nothing.
            return true;
        }
    };

    private boolean enableDelete;
    private boolean isDel;
    private ImageView mDeleteImg;
    private ArrayList<String> mDeleteList;
    private boolean mIsNetImageUrl;
    private ArrayList<String> mPathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer_lib);

        int reqWidth = getResources().getDisplayMetrics().widthPixels;
        int reqHeight = getResources().getDisplayMetrics().heightPixels;

        // A 1440x2560 screen, for example, gives a target of 1080x1920; smaller screens use their
        // own size.
        this.mTargetWidth = (reqWidth > 1080 ? 1080 : reqWidth);
        this.mTargetHeight = (reqHeight > 1920 ? 1920 : reqHeight);

        mIsNetImageUrl = getIntent().getBooleanExtra(IS_NET_URL, false);
        mPathList = getIntent().getStringArrayListExtra(PATH_LIST);
        mCurPosition = getIntent().getIntExtra(CUR_POSITION, 0);
        enableDelete = getIntent().getBooleanExtra(ENABLE_DELETE, false);
        mCookieStr = getIntent().getStringExtra(COOKIE);

        // A missing or empty list skips init, so no adapter or counter is set up.
        if (mPathList != null && mPathList.size() > 0) {
            mInitCount = mPathList.size();
            init();
        }
    }

    private void init() {
        mDeleteImg = (ImageView) findViewById(R.id.btn_del);
        mViewPager = (PreviewViewPager) findViewById(R.id.view_pager);
        this.mAdapter = new TouchImageAdapter();
        mViewPager.setAdapter(this.mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mCountText = (TextView) findViewById(R.id.tv_count);
        mTotalCount = mPathList.size();

        // Called after setAdapter so the pager has pages to move to.
        mViewPager.setCurrentItem(mCurPosition);
        if (mInitCount > 1) {
            mCountText.setText((mCurPosition + 1) + "/" + mTotalCount);
        } else {
            mCountText.setText("预览图片");
        }
        // Network images can never be deleted, and mDeleteList is created only when the delete
        // button is shown.
        if (mIsNetImageUrl) {
            mDeleteImg.setVisibility(View.GONE);
        } else {
            if (enableDelete) {
                mDeleteImg.setVisibility(View.VISIBLE);
                mDeleteList = new ArrayList<String>();
            } else {
                mDeleteImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles clicks on the back and delete views by comparing their ids.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_del) {
            // Example: with three paths at position 2, deleting leaves two, mCurPosition is
            // clamped to 1 and the counter shows 2/2. Deleting the last remaining path calls
            // finish, which returns the deletion result.
            if (mCurPosition >= 0 && mCurPosition < mPathList.size()) {
                mDeleteList.add(mPathList.get(mCurPosition));
                mPathList.remove(mCurPosition);
                if (mCurPosition > (mPathList.size() - 1)) {
                    mCurPosition = (mPathList.size() - 1);
                }
                mTotalCount--;
                isDel = true;
                if (mPathList.size() > 0) {
                    // The adapter's override makes the pager destroy and rebuild its pages so
                    // their content and ids match the new list.
                    mAdapter.notifyDataSetChanged();
                    mCountText.setText((mCurPosition + 1) + "/" + mTotalCount);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Loads a network image through getGlideUrl so the cookie header can be added. The
     * SimpleTarget size makes Glide decode no larger than the target width and height, and the
     * RESOURCE strategy caches the decoded result.
     */
    protected void loadNetImage(String path, final ImageView imageView) {
        Glide.with(this)
                .asBitmap()
                .load(getGlideUrl(path, mCookieStr))
                .apply(
                        new RequestOptions()
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .dontAnimate()
                )
                .into(new SimpleTarget<Bitmap>(mTargetWidth, mTargetHeight) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Vibrates only when the VIBRATE permission is granted; any exception is printed, not thrown.
     */
    protected void vibrate(long milliseconds) {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; the long-press listener has already vibrated and consumed the event
     * before calling it.
     */
    protected void onLongPressed(PhotoView photoView, String path, boolean isNetImagePath) {
        // override this if you wish to support a long-press event on the photo
    }

    private class TouchImageAdapter extends PagerAdapter {

        /**
         * The number of pages that must still answer POSITION_NONE after a data change.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPathList == null ? 0 : mPathList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(mOnViewTapListener);
            photoView.setOnLongClickListener(mOnLongClickListener);
            photoView.setId(position);
            String path = mPathList.get(position);
            if (path != null) {
                if (mIsNetImageUrl) {
                    loadNetImage(path, photoView);
                } else {
                    File file = new File(path);
                    // A local path whose file is missing leaves that page blank.
                    if (file.exists()) {
                        Glide.with(container.getContext())
                                .asBitmap()
                                .load(file)
                                .apply(
                                        new RequestOptions()
                                                .fitCenter()
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                                .dontAnimate()
                                )
                                .into(new SimpleTarget<Bitmap>(mTargetWidth, mTargetHeight) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        photoView.setImageBitmap(resource);
                                    }
                                });
                    }
                }
            }

            // -1 for width and height means MATCH_PARENT, so each PhotoView fills the pager.
            container.addView(photoView, -1, -1);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * viewPapger设置一样的Adapter,让getItemPosition()方法返回POSITION_NONE，
         * 这样当viewpaper调用notifyDataChanged方法时，getItemPosition()返回POSITION_NONE，会销毁并重建当前View。
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, the next mChildCount calls each return POSITION_NONE so
            // the pager rebuilds those pages. For example, after deleting down to two paths, the
            // first two calls return POSITION_NONE and later calls fall back to the default.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    private GlideUrl getGlideUrl(String path, String cookieStr) {
        GlideUrl url;
        // An empty cookie gives a plain URL; otherwise every request for this URL carries a Cookie
        // header.
        if (TextUtils.isEmpty(mCookieStr)) {
            url = new GlideUrl(path);
        } else {
            // 使用设置了Cookie的Headers
            LazyHeaders.Builder cacheHeadersBuilder = new LazyHeaders.Builder();
            // 设置请求头
            cacheHeadersBuilder.addHeader("Cookie", cookieStr);
            LazyHeaders cacheHeaders = cacheHeadersBuilder.build();
            // 加载自定义的GlideUrl
            url = new GlideUrl(path, cacheHeaders);
        }
        return url;
    }

    /**
     * The result carries the deletion flag and the list of removed paths.
     */
    private void setDeleteResult() {
        Intent intent = new Intent();
        intent.putExtra(IS_DELETE, isDel);
        intent.putStringArrayListExtra(DELETE_LIST, mDeleteList);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // The result is set only after a deletion; otherwise the caller gets the activity's
        // default result.
        if (isDel) {
            setDeleteResult();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the deletion flag as the activity is destroyed.
        isDel = false;
        super.onDestroy();
    }
}
