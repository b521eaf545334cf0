/*
 * Builds one attachment tile: a square bordered image with a small delete icon in its top-right
 * corner, plus an optional centred play icon or a file-name label at the bottom. Showing the
 * delete icon shrinks the image and its overlays to a pressed size, and hiding it restores them.
 * Clicks on the tile, the play icon or the label all end in the image view's click listener. Long
 * presses go to one OnImageLongClickListener, and a tap on the delete icon reports the image and
 * the tile to a DeleteIconClickListener; setEnableDelete attaches or detaches these handlers on
 * every child that has them.
 */
package com.aldelin.lib.attachment.helper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.lib.attachment.helper.R;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ScreenUtils;

/**
 * 可删除效果的view
 */

public class DelImageWrapLayout extends FrameLayout {
    private ImageView mImageView;//放图片效果的view
    private ImageView mPlayIconImg;//视频
    private TextView mFileNameTextView;//附件显示名称view
    /**
     * Also exposed by getDeleteIconImage; its visibility is what isDeleteIconShown reports.
     */
    public ImageView mDeleteImageView;//删除icon的view
    private int mImageSize;//图片大小
    /**
     * Image side while the delete icon shows; 15 dp less than mImageSize, e.g. 70 dp shrinks to 55
     * dp.
     */
    private int mImagePressSize;//按压的时候图片大小
    private int mDelIconSize;//删除icon的大小
    /**
     * Defaults to 30 dp; setImageSize resets it to 43% of the image size.
     */
    private int mPlayIconSize;//播放icon
    private Drawable mBorderDrawable;//图片边框
    private DeleteIconClickListener mDeleteIconClickListener;//删除图标点击
    private boolean mEnableDelete = true;//是否支持删除
    private OnImageLongClickListener mImageLongClickListener;

    public DelImageWrapLayout(Context context) {
        super(context);
        init();
    }

    public DelImageWrapLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DelImageWrapLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // All sizes are converted from dp to pixels here, so they depend on screen density; at
        // density 2, 70 dp gives 140 px and the pressed size is 110 px.
        mImageSize = ScreenUtils.dp2px(getContext(), 70);
        mImagePressSize = ScreenUtils.dp2px(getContext(), 70 - 15);
        mDelIconSize = ScreenUtils.dp2px(getContext(), 20);
        mPlayIconSize = ScreenUtils.dp2px(getContext(), 30);
        // Must be loaded before buildImageView, which sets it as the image view's background.
        mBorderDrawable = ResourceUtils.getDrawable(getContext(), R.drawable.bg_img_border);
        //图片的imageview
        mImageView = buildImageView();
        // The image is child 0 and the delete icon child 1; overlays added later go in at index 1,
        // so the delete icon stays the last child and draws on top.
        addView(mImageView);

        //删除按钮的shape
        mDeleteImageView = buildDeleteImageView();
        addView(mDeleteImageView);
        LayoutParams lp = new LayoutParams(mImageSize, mImageSize);
        setLayoutParams(lp);
        //如果可以删除则添加删除事件
        if (mEnableDelete) {
            //删除的监听器
            mImageView.setOnLongClickListener(mOnLongClickListener);
            mDeleteImageView.setOnClickListener(mDelIconClickListener);
        }

        //隐藏的
        mDeleteImageView.setVisibility(GONE);
    }

    /**
     * 创建图片负责的imageview
     *
     * @return
     */
    private ImageView buildImageView() {
        ImageView imageView = new ImageView(getContext());
        int padding = ScreenUtils.dp2px(getContext(), 1);
        imageView.setPadding(padding, padding, padding, padding);
        ResourceUtils.setBackground(imageView, mBorderDrawable);
        LayoutParams params = new LayoutParams(mImageSize, mImageSize);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 创建删除icon的imageview
     *
     * @return
     */
    private ImageView buildDeleteImageView() {
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(mDelIconSize, mDelIconSize);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.ic_delete_attachment);
        return imageView;
    }

    /**
     * 是否可以删除，可以删除时，添加删除、长按事件
     *
     * @param enableDelete
     */
    public void setEnableDelete(boolean enableDelete) {
        // A call with the current value returns at once and leaves the listeners untouched.
        if (mEnableDelete == enableDelete) {
            return;
        }
        mEnableDelete = enableDelete;
        if (enableDelete) {
            //删除的监听器
            mImageView.setOnLongClickListener(mOnLongClickListener);
            mDeleteImageView.setOnClickListener(mDelIconClickListener);
            if (mPlayIconImg != null) {
                mPlayIconImg.setOnLongClickListener(mOnLongClickListener);
            }
            if (mFileNameTextView != null) {
                mFileNameTextView.setOnLongClickListener(mOnLongClickListener);
            }
        } else {
            mImageView.setOnLongClickListener(null);
            // Setting a null listener does not by itself clear long-clickability, so it is turned
            // off explicitly; setting a listener again makes the view long-clickable.
            mImageView.setLongClickable(false);
            mDeleteImageView.setOnClickListener(null);
            if (mPlayIconImg != null) {
                mPlayIconImg.setOnLongClickListener(null);
            }
            if (mFileNameTextView != null) {
                mFileNameTextView.setOnLongClickListener(null);
            }
        }
    }


    /**
     * 显示删除icon
     */
    public void showDeleteIcon() {
        //显示删除的imageview
        mDeleteImageView.setVisibility(VISIBLE);
        //修改imageview的大小
        setWidthAndHeightParam(mImageView, mImagePressSize, mImagePressSize);
        if (mPlayIconImg != null) {
            // The play icon gets 78% of its normal size as width and 80% of the pressed image size
            // as height; at density 1 that is 23 by 44 px.
            setWidthAndHeightParam(mPlayIconImg, (int) (mPlayIconSize * 0.78f), (int) (mImagePressSize * 0.8f));
        }
        if (mFileNameTextView != null) {
            // A bottom padding of half the shrink, e.g. (140 - 110) / 2 = 15 px at density 2,
            // lifts the label to the lower edge of the shrunken, centred image.
            int pressType = (mImageSize - mImagePressSize) / 2;
            mFileNameTextView.setPadding(5, 0, 0, pressType);
        }
    }

    /**
     * 隐藏删除的Icon
     */
    public void hideDeleteIcon() {
        //隐藏删除的imageview
        mDeleteImageView.setVisibility(GONE);
        //修改imageview的大小
        setWidthAndHeightParam(mImageView, mImageSize, mImageSize);
        if (mPlayIconImg != null) {
            setWidthAndHeightParam(mPlayIconImg, mPlayIconSize, mPlayIconSize);
        }
        if (mFileNameTextView != null) {
            // Restores the padding set in buildFileNameTextView.
            mFileNameTextView.setPadding(5, 0, 0, 0);
        }
    }

    /**
     * 是否展示删除图标
     *
     * @return
     */
    public boolean isDeleteIconShown() {
        return mDeleteImageView.getVisibility() == VISIBLE;
    }

    /**
     * 删除图标的点击
     */
    private OnClickListener mDelIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteIconClickListener != null) {
                mDeleteIconClickListener.onDeleteIconClicked(mImageView, DelImageWrapLayout.this);
            }
        }
    };
    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            //图片长按事件
            if (mImageLongClickListener != null) {
                mImageLongClickListener.onImageLongClicked();
            }
            // Returns true even with no listener, so the long press is consumed and no click
            // follows it.
            return true;
        }
    };


    public ImageView getImageView() {
        return mImageView;
    }

    public ImageView getDeleteIconImage() {
        return mDeleteImageView;
    }

    private ImageView buildPlayImageView() {
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(mPlayIconSize, mPlayIconSize);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.ic_item_video);
        return imageView;
    }

    private TextView buildFileNameTextView(String fileName) {
        TextView nameTextView = new TextView(getContext());
        nameTextView.setTextColor(ResourceUtils.getColor(getContext(), R.color.gray));
        nameTextView.setTextSize(12);
        nameTextView.setText(fileName);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        nameTextView.setLayoutParams(params);
        nameTextView.setPadding(5, 0, 0, 0);
        nameTextView.setGravity(Gravity.CENTER);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        return nameTextView;
    }


    /**
     * 在imgview上添加一个小的播放icon
     */
    public void addSmallPlayIconOnImg() {
        mPlayIconImg = buildPlayImageView();
        // Index 1 places the icon above the image and below the delete icon.
        addView(mPlayIconImg, 1);
        mPlayIconImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the play icon are redirected to the image view, so the listener given to
                // setOnClickListener handles them.
                getImageView().performClick();
            }
        });
        // The long press is wired only if deletion is enabled now; setEnableDelete updates it
        // later.
        if (mEnableDelete) {
            mPlayIconImg.setOnLongClickListener(mOnLongClickListener);
        }
    }

    public void addFileNameTextOnImg(String fileName) {
        // The label spans the tile width at the bottom and stays on a single line, with an
        // ellipsis at the end.
        mFileNameTextView = buildFileNameTextView(fileName);
        addView(mFileNameTextView, 1);
        mFileNameTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageView().performClick();
            }
        });
        if (mEnableDelete) {
            mFileNameTextView.setOnLongClickListener(mOnLongClickListener);
        }
    }

    /**
     * 设置删除图标的监听
     *
     * @param deleteIconClickListener
     */
    public void setDeleteIconClickListener(DeleteIconClickListener deleteIconClickListener) {
        mDeleteIconClickListener = deleteIconClickListener;
    }

    public void setOnImageLongClickListener(OnImageLongClickListener listener) {
        this.mImageLongClickListener = listener;
    }

    /**
     * 设置图片大小
     *
     * @param imageSize
     */
    public void setImageSize(int imageSize) {
        // Non-positive sizes are ignored. Example at density 2 with 200 px: the pressed size
        // becomes 200 - 30 = 170 px and the play icon (int)(200 * 0.43) = 86 px, while the delete
        // icon size and the label padding stay unchanged.
        if (imageSize > 0) {
            this.mImageSize = imageSize;
            //重新设置按压大小
            int pressReduceSize = ScreenUtils.dp2px(getContext(), 15);
            mImagePressSize = mImageSize - pressReduceSize;
            mPlayIconSize = (int) (mImageSize * 0.43f);
            //修改imageview大小
            setWidthAndHeightParam(mImageView, mImageSize, mImageSize);
            if (mPlayIconImg != null) {
                setWidthAndHeightParam(mPlayIconImg, mPlayIconSize, mPlayIconSize);
            }
            setWidthAndHeightParam(this, mImageSize, mImageSize);
        }
    }

    private void setWidthAndHeightParam(View view, int width, int height) {
        // Edits the view's current params in place and sets them back so that a new layout pass is
        // requested; the view must already carry FrameLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public int getImageSize() {
        return mImageSize;
    }

    /**
     * The tile's own click listener is never set; the listener goes to the image view, which the
     * play icon and the label also forward to.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        getImageView().setOnClickListener(l);
    }


    /**
     * 删除图标点击的监听器
     */
    public interface DeleteIconClickListener {
        /**
         * Receives the inner image view and the whole tile.
         */
        void onDeleteIconClicked(ImageView imageView, DelImageWrapLayout delImageWrapLayout);
    }

    /**
     * 图片长按事件
     */
    public interface OnImageLongClickListener {
        void onImageLongClicked();
    }
}
