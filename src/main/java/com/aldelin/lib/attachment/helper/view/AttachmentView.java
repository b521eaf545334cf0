/*
 * Hosts attachment tiles in a flex container together with an add button, whose position and
 * visibility follow one of three display modes. Callers add DelImageWrapLayout tiles through
 * checkIfReachMaxCount or addDelWrapImage, and setAddImageView re-appends the add button as the
 * last flex child. enableDelete pushes the delete flag and the delete listener held here to every
 * tile and registers this view as each tile's long-click listener. As a result, a long press on
 * any tile toggles the delete icon on all tiles.
 */
package com.aldelin.lib.attachment.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.aldelin.lib.attachment.helper.R;

/**
 * 公共添加附件的view
 * 可添加图片、附件、音频等
 *
 */

public class AttachmentView extends LinearLayout implements DelImageWrapLayout.OnImageLongClickListener {
    private FlexboxLayout mFlexLayout;
    private ImageView mAddImageView;
    /**
     * Only stored here; tiles receive it solely inside enableDelete, so tiles added later get it
     * only on a later enableDelete call.
     */
    private DelImageWrapLayout.DeleteIconClickListener mDeleteIconClickListener;
    public static final int SHOW_ADDICON_ALWAYS = 1;//一直展示+图
    public static final int SHOW_ADDICON_AFTER_ADD = 2;//在添加附件后展示+图
    public static final int HIDE_ADDICON_ALWAYS = 3;//一直隐藏+图，移动到最后一个
    /**
     * Gates hideDeleteIcon and onImageLongClicked; when false, neither touches the tiles.
     */
    private boolean mEnableDelete = true;
    /**
     * One of the three SHOW/HIDE constants above; setAddImageView and checkIfReachMaxCount read it
     * to decide where new tiles go and whether the add button shows.
     */
    private int mCurrentAddIconShowMode = SHOW_ADDICON_ALWAYS;


    public AttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AttachmentView(Context context) {
        this(context, null);
    }

    public AttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent and then added, so this vertical LinearLayout wraps a single
        // content view holding the flex container and the add button.
        View contentView = layoutInflater.inflate(R.layout.layout_add_attachment, null);
        addView(contentView);
        setOrientation(LinearLayout.VERTICAL);
        //图片容器
        mFlexLayout = contentView.findViewById(R.id.flex_lay);
        //添加图片按钮
        mAddImageView = contentView.findViewById(R.id.iv_add_picture);
    }

    public FlexboxLayout getFlexLayout() {
        return mFlexLayout;
    }

    public ImageView getAddImageView() {
        return mAddImageView;
    }

    public void setDeleteIconClickListener(DelImageWrapLayout.DeleteIconClickListener deleteIconClickListener) {
        this.mDeleteIconClickListener = deleteIconClickListener;
    }

    public void setOnAddImageClickListener(OnClickListener clickListener) {
        mAddImageView.setOnClickListener(clickListener);
    }

    /**
     * 是否支持删除
     *
     * @param enableDelete
     */
    public void enableDelete(boolean enableDelete) {
        this.mEnableDelete = enableDelete;
        if (mFlexLayout != null) {
            //遍历
            int size = mFlexLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                View view = mFlexLayout.getChildAt(i);
                if (view != null && view instanceof DelImageWrapLayout) {
                    ((DelImageWrapLayout) view).setEnableDelete(enableDelete);
                    // Listeners are wired only when deletion is allowed; clearing them on disable
                    // makes the delete icon tap and the long press do nothing on those tiles.
                    if (enableDelete) {
                        //可以删除才添加监听器
                        ((DelImageWrapLayout) view).setDeleteIconClickListener(mDeleteIconClickListener);
                        ((DelImageWrapLayout) view).setOnImageLongClickListener(this);
                    } else {
                        ((DelImageWrapLayout) view).setDeleteIconClickListener(null);
                        ((DelImageWrapLayout) view).setOnImageLongClickListener(null);
                    }
                }
            }
        }
    }

    /**
     * 隐藏删除icon，延迟
     */
    public void hideDeleteIconDelay() {
        if (mFlexLayout != null) {
            // Runs hideDeleteIcon 500 ms later on the flex layout's message queue; nothing is
            // posted if the flex layout is null.
            mFlexLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideDeleteIcon();
                }
            }, 500);
        }
    }

    /**
     * 隐藏删除icon，如果删除图标显示的话
     */
    public void hideDeleteIcon() {
        if (mFlexLayout != null && mEnableDelete) {
            //遍历
            int size = mFlexLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                View view = mFlexLayout.getChildAt(i);
                if (view != null && view instanceof DelImageWrapLayout) {
                    if (((DelImageWrapLayout) view).isDeleteIconShown()) {
                        ((DelImageWrapLayout) view).hideDeleteIcon();
                    }
                }
            }
        }
    }

    /**
     * 添加子view
     *
     * @param imageWrapLayout
     */
    public void addDelWrapImage(DelImageWrapLayout imageWrapLayout) {
        //添加图片
        mFlexLayout.addView(imageWrapLayout);
    }

    public void removeDelWrapImage(DelImageWrapLayout imageWrapLayout) {
        //移除删除
        mFlexLayout.removeView(imageWrapLayout);
    }


    /**
     * Returns true only when the add button is currently the last flex child and has just been
     * detached; an empty container or any other last child is left alone and gives false.
     */
    public boolean removeLastIfAddImageView() {
        int currentChildCount = mFlexLayout.getChildCount();
        if (currentChildCount > 0) {
            View view = mFlexLayout.getChildAt(currentChildCount - 1);
            if (view != null && view == mAddImageView) {
                mFlexLayout.removeView(view);
                return true;
            }
        }
        return false;
    }

    public void clearDelWrapImage() {
        int currentChildCount = mFlexLayout.getChildCount();
        if (currentChildCount > 0) {
            // Walks from the end so that removing a child does not shift the indices still to be
            // visited; the add button and any non-tile views stay.
            for (int i = currentChildCount - 1; i >= 0; i--) {
                View view = mFlexLayout.getChildAt(i);
                if (view != null && view instanceof DelImageWrapLayout) {
                    mFlexLayout.removeView(view);
                }
            }
        }
    }

    /**
     * 移除+图
     */
    public void removeAddImageView() {
        if (mAddImageView != null) {
            // Detaches the button and also sets it GONE, so a later setAddImageView has to re-add
            // it and lets the mode decide visibility again.
            mFlexLayout.removeView(mAddImageView);
            hideAddImageView();
        }
    }

    public void hideAddImageView() {
        if (mAddImageView != null) {
            mAddImageView.setVisibility(GONE);
        }
    }

    public void showAddImageView() {
        if (mAddImageView != null) {
            mAddImageView.setVisibility(VISIBLE);
        }
    }

    public void setAddImageView() {
        if (mAddImageView != null) {
            //先移除原有的
            ViewGroup parent = (ViewGroup) mAddImageView.getParent();
            if (parent != null) {
                parent.removeView(mAddImageView);
            }
            //是否需要显示
            mFlexLayout.addView(mAddImageView);
            if (mCurrentAddIconShowMode == SHOW_ADDICON_ALWAYS) {
                //一直展示
                showAddImageView();
            } else if (mCurrentAddIconShowMode == SHOW_ADDICON_AFTER_ADD) {
                //在添加附件的时候展示
                if (mFlexLayout.getChildCount() == 1) {
                    //隐藏
                    hideAddImageView();
                } else {
                    //显示
                    showAddImageView();
                }
            } else if (mCurrentAddIconShowMode == HIDE_ADDICON_ALWAYS) {
                //一直隐藏+图
                hideAddImageView();
            }
        }
    }

    public void setCurrentAddIconShowMode(int currentAddIconShowMode) {
        this.mCurrentAddIconShowMode = currentAddIconShowMode;
        // Only visibility changes here; the button is not moved. An unknown mode is stored but
        // leaves visibility as it is.
        switch (currentAddIconShowMode) {
            case SHOW_ADDICON_ALWAYS:
                //显示
                showAddImageView();
                break;
            case SHOW_ADDICON_AFTER_ADD:
                //隐藏
                hideAddImageView();
                break;
            case HIDE_ADDICON_ALWAYS:
                //隐藏+图
                hideAddImageView();
                break;
            default:
                break;
        }
    }

    public int getCurrentAddIconShowMode() {
        return mCurrentAddIconShowMode;
    }

    /**
     * 检测是否达到最大的量
     *
     * @param maxAttachmentCount
     * @param currentShownAttachmentCount
     * @param delWrapImageTobeAdd
     */
    public void checkIfReachMaxCount(int maxAttachmentCount, int currentShownAttachmentCount, DelImageWrapLayout delWrapImageTobeAdd) {
        // Example in SHOW_ADDICON_ALWAYS with a limit of 9 and 3 shown: the tile goes in at index
        // childCount - 1, just before the last child, which is the add button after
        // setAddImageView. With no children the index is -1, which ViewGroup treats as append.
        int currentChildCount = mFlexLayout.getChildCount();
        if (currentShownAttachmentCount < maxAttachmentCount) {
            if (mCurrentAddIconShowMode == SHOW_ADDICON_ALWAYS) {
                //一直显示
                mFlexLayout.addView(delWrapImageTobeAdd, currentChildCount - 1);
            } else if (mCurrentAddIconShowMode == SHOW_ADDICON_AFTER_ADD) {
                //在添加附件的时候展示
                mFlexLayout.addView(delWrapImageTobeAdd, currentChildCount - 1);
                // The count was taken before inserting, so 1 means the button was alone and this
                // is the first tile; the button now becomes visible.
                if (currentChildCount == 1) {
                    showAddImageView();
                }
            } else if (mCurrentAddIconShowMode == HIDE_ADDICON_ALWAYS) {
                //一直隐藏
                hideAddImageView();
                //add之后在+图的后面添加
                mFlexLayout.addView(delWrapImageTobeAdd);
            }
        } else {
            // At or above the limit the add button is removed and hidden. The tile is added only
            // when the count equals the limit, so with 10 shown and a limit of 9 the passed view
            // is not added.
            removeAddImageView();
            //==的情况下，需要显示
            if (currentShownAttachmentCount == maxAttachmentCount) {
                mFlexLayout.addView(delWrapImageTobeAdd);
            }
        }
    }

    @Override
    public void onImageLongClicked() {
        //图片长按，切换删除图标的显示
        if (mFlexLayout != null && mEnableDelete) {
            //遍历
            int size = mFlexLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                View view = mFlexLayout.getChildAt(i);
                if (view != null && view instanceof DelImageWrapLayout) {
                    // Each tile flips its own state, so tiles whose icon states differ stay out of
                    // step after the toggle.
                    if (((DelImageWrapLayout) view).isDeleteIconShown()) {
                        ((DelImageWrapLayout) view).hideDeleteIcon();
                    } else {
                        ((DelImageWrapLayout) view).showDeleteIcon();
                    }
                }
            }
        }
    }
}
