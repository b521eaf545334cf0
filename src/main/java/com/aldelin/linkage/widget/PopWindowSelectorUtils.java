/*
 * Static helpers that open the app's choice popups. Each helper closes the soft keyboard for the
 * given view and builds a SelectorPopupWindow from one layout. It then binds every option id in
 * that layout to the single listener passed in, shows the window and returns it so the caller can
 * dismiss it later. Because one listener serves every option in a popup, it has to tell them apart
 * by the clicked view's id. The helpers differ only in layout, bound ids, background, animation
 * and where the window is placed.
 */
package com.aldelin.linkage.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.aldelin.linkage.R;

public class PopWindowSelectorUtils {

    /**
     * 照片选择器
     */
    public static SelectorPopupWindow popPicSelector(Activity context,
                                                     View viewrootView, View.OnClickListener itemsOnClick) {

        // The keyboard is closed before the popup appears; nothing happens when the view is not
        // attached to a window.
        hideSoftKeyPad(context, viewrootView);

        // The background is an ARGB colour with alpha 0x80, so content behind the popup shows
        // through dimmed; it replaces the transparent drawable the constructor sets.
        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.selector_pic_dialog).setBgColor2(0x80000000);

        popWindow.bindClickEvent(R.id.btn_take_photo, itemsOnClick);
        popWindow.bindClickEvent(R.id.btn_pick_photo, itemsOnClick);

        // BOTTOM with CENTER_HORIZONTAL and zero offsets puts the popup at the bottom of the
        // window that holds viewrootView; the view only supplies that window.
        popWindow.showAtLocation(viewrootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return popWindow;
    }

    /**
     * 评论对话框
     */
    public static SelectorPopupWindow popCommentSelector(Activity context,
                                                         View viewrootView, View.OnClickListener itemsOnClick) {

        hideSoftKeyPad(context, viewrootView);
        // Same flow as the photo picker, with the bindings chained because bindClickEvent returns
        // the window itself.
        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.selector_comment_dialog).setBgColor2(0x80000000)
                .bindClickEvent(R.id.btn_reply_comment, itemsOnClick)
                .bindClickEvent(R.id.btn_delete_comment, itemsOnClick);

        popWindow.showAtLocation(viewrootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return popWindow;
    }

    /**
     * 拨打电话对话框
     */
    public static SelectorPopupWindow popCallPhoneSelector(Activity context,
                                                           View viewrootView, View.OnClickListener itemsOnClick) {

        hideSoftKeyPad(context, viewrootView);

        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.selector_callphone_dialog).setBgColor2(0x80000000)
                .bindClickEvent(R.id.btn_callphone, itemsOnClick);

        popWindow.showAtLocation(viewrootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return popWindow;
    }

    /**
     * 微信分享对话框
     */
    public static SelectorPopupWindow popWeixinShareSelector(Activity context,
                                                             View viewrootView, View.OnClickListener itemsOnClick) {

        hideSoftKeyPad(context, viewrootView);

        // All four share targets go to one listener; any id missing from the layout is skipped
        // silently by bindClickEvent.
        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.selector_weixinshare_dialog).setBgColor2(0x80000000)
                .bindClickEvent(R.id.share_scene, itemsOnClick)
                .bindClickEvent(R.id.share_friends, itemsOnClick)
                .bindClickEvent(R.id.qq_scene, itemsOnClick)
                .bindClickEvent(R.id.qq_zone, itemsOnClick);

        popWindow.showAtLocation(viewrootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return popWindow;
    }

    /**
     * 图片保存对话框
     */
    public static SelectorPopupWindow popSaveDrawableSelector(Activity context,
                                                              View viewrootView, View.OnClickListener itemsOnClick) {

        hideSoftKeyPad(context, viewrootView);

        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.selector_savephoto_dialog).setBgColor2(0x80000000)
                .bindClickEvent(R.id.btn_save, itemsOnClick);

        popWindow.showAtLocation(viewrootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return popWindow;
    }

    public static SelectorPopupWindow popAroundProgressSelector(Activity context,
                                                                View viewrootView, View.OnClickListener itemsOnClick) {

        hideSoftKeyPad(context, viewrootView);
        // No background colour is set here, so the transparent drawable from the
        // SelectorPopupWindow constructor stays in place.
        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.dialog_around_progress).bindClickEvent(R.id.tv_all, itemsOnClick)
                .bindClickEvent(R.id.tv_increased, itemsOnClick)
                .bindClickEvent(R.id.tv_accept, itemsOnClick)
                .bindClickEvent(R.id.tv_manage, itemsOnClick)
                .bindClickEvent(R.id.tv_lawsuit, itemsOnClick);

        // AnimTop replaces the AnimBottom style set in the constructor, matching a popup that
        // opens below an anchor rather than from the bottom edge.
        popWindow.setAnimationStyle(R.style.AnimTop);

        // Here viewrootView is an anchor: showAsDropDown places the popup just below it.
        popWindow.showAsDropDown(viewrootView);

        return popWindow;
    }

    public static SelectorPopupWindow popAroundHelpSelector(Activity context,
                                                            View viewrootView, View.OnClickListener itemsOnClick) {

        hideSoftKeyPad(context, viewrootView);
        SelectorPopupWindow popWindow = new SelectorPopupWindow(context,
                R.layout.dialog_around_help).bindClickEvent(R.id.tv_help, itemsOnClick);

        // Width goes from MATCH_PARENT to WRAP_CONTENT so the popup can sit beside the anchor
        // instead of spanning the screen.
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setAnimationStyle(R.style.AnimLeft);

        //获取控件在屏幕上的位置信息
        int[] position = new int[2];
        viewrootView.getLocationOnScreen(position);
        // The measured width comes from the measure(0, 0) call in the SelectorPopupWindow
        // constructor, so it is known before showing. x minus that width puts the popup's right
        // edge at the anchor's left edge: an anchor at x 600 with content 200 px wide gives a
        // popup at x 400, top-aligned at the anchor's y.
        int x = position[0];
        int y = position[1];

        //在控件左侧显示
        popWindow.
                showAtLocation(viewrootView, Gravity.NO_GRAVITY, (x-popWindow.getContentView().getMeasuredWidth()), y);

        return popWindow;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyPad(Context context, View view) {
        // Every Throwable is swallowed, so a failure here never stops the popup from opening.
        try {
            // A null view, or one without a window token because it is not attached, is skipped,
            // since hideSoftInputFromWindow needs that token.
            if ((view != null) && (view.getWindowToken() != null)) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {

        }
    }

}
