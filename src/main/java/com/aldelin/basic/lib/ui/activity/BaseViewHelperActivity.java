/*
 * Builds an AbsViewHelper over a set of views in the content view and keeps input controls'
 * visibility in step with their containers. init creates the helper before the parent's
 * initialization runs, and getViewHelper creates it on demand if it is still missing. showView and
 * hideView set a view VISIBLE or GONE and, for a ViewGroup, walk its descendants so that every
 * AbsInputView or CheckBox gets the same visibility. The attachment proxy factories and the result
 * listener all return null.
 */
package com.aldelin.basic.lib.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;
import com.aldelin.lib.viewhelper.helper.AbsViewHelper;
import com.aldelin.lib.viewhelper.helper.ViewHelper;
import com.aldelin.lib.viewhelper.view.AbsInputView;

public abstract class BaseViewHelperActivity extends BaseAttachmentActivity {

    /**
     * ViewHelper
     ***/
    protected AbsViewHelper mAbsViewHelper;

    /**
     * None of the four attachment proxies or the result listener are supplied here unless a
     * subclass overrides them.
     */
    @Override
    protected IPictureAttachmentProxy createPictureAttachmentProxy() {
        return null;
    }

    @Override
    protected IAudioAttachmentProxy createAudioAttachmentProxy() {
        return null;
    }

    @Override
    protected IVideoAttachmentProxy createVideoAttachmentProxy() {
        return null;
    }

    @Override
    protected IFileAttachmentProxy createFileAttachmentProxy() {
        return null;
    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(int requestCode) {
        return null;
    }

    /**
     * 获取ViewHelper Id列表
     *
     * @return ViewHelper ID资源列表
     */
    public abstract int getIdArrayForViewHelper();

    @Override
    public void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // instanceof is false for null, so a null view is ignored. Walking the group also resets
        // its inputs, so an AbsInputView hidden earlier inside a shown group becomes visible
        // again.
        if (view instanceof ViewGroup) {
            handleChildVisible((ViewGroup) view, true);
        }
    }

    @Override
    public void showView(int id) {
        // An unknown ID gives null from findViewById, and both checks then do nothing.
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (view instanceof ViewGroup) {
            handleChildVisible((ViewGroup) view, true);
        }
    }

    @Override
    public void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (view instanceof ViewGroup) {
            handleChildVisible((ViewGroup) view, false);
        }
    }

    @Override
    public void hideView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (view instanceof ViewGroup) {
            handleChildVisible((ViewGroup) view, false);
        }
    }

    /**
     * 根据ViewGroup的显示或隐藏处理ViewHelper的输入控件的显示或隐藏
     *
     * @param viewGroup 需要处理的ViewGroup;
     * @param visible true:显示，false:隐藏
     */
    protected void handleChildVisible(ViewGroup viewGroup, boolean visible) {
        // Sets input views and CheckBoxes directly without descending into them, recurses into any
        // other ViewGroup and leaves plain views unchanged. For a group with a TextView, a
        // CheckBox and a nested layout holding an AbsInputView, hiding makes the CheckBox and the
        // AbsInputView GONE but leaves the TextView as it is.
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            if (childCount > 0) {
                View v;
                for (int i = 0; i < childCount; i++) {
                    v = viewGroup.getChildAt(i);
                    if (v != null) {
                        if (v instanceof AbsInputView || v instanceof CheckBox) {
                            if (visible) {
                                v.setVisibility(View.VISIBLE);
                            } else {
                                v.setVisibility(View.GONE);
                            }
                        } else {
                            if (v instanceof ViewGroup) {
                                handleChildVisible((ViewGroup) v, visible);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取ViewHelper
     *
     * @return ViewHelper实例
     */
    public AbsViewHelper getViewHelper() {
        // Creates the helper on demand for callers that run before init; it still returns null
        // when getIdArrayForViewHelper is not positive.
        if (mAbsViewHelper == null) {
            initViewHelper();
        }
        return mAbsViewHelper;
    }

    @Override
    protected void init() {
        // 初始化控件
        initViewHelper();
        // The helper is set before the parent's init runs, so code reached from there already
        // finds it.
        super.init();
    }

    protected void initViewHelper() {
        // A non-positive array ID builds no helper; getIdArrayForViewHelper is called twice and
        // should return the same value.
        if (getIdArrayForViewHelper() > 0) {
            mAbsViewHelper = new ViewHelper(getActivityContext(), getContentView(),
                    getIdArrayForViewHelper());
        }
        // The prefix is also applied to a helper left from an earlier call when no new one was
        // built.
        if (mAbsViewHelper != null) {
            mAbsViewHelper.setRequestKeyPrefix(getPrefix());
        }
    }

    /**
     * 获取控件存储KEY前缀
     *
     * @return KEY前缀
     */
    public String getPrefix() {
        // Returns null by default; subclasses return a string to prefix the keys the helper
        // stores.
        return null;
    }

}
