/*
 * A PopupWindow built from any layout resource: full width, content height, focusable, with a
 * bottom animation and a transparent background. The constructor inflates and measures the layout,
 * wires an optional cancel button and sets up dismissal on touches above the panel. The chainable
 * setters then change the background and bind click listeners by view id before the caller shows
 * the window.
 */
package com.aldelin.linkage.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldelin.linkage.R;

/**
 * 弹出框
 *         从底部中开始出现的层
 */
public class SelectorPopupWindow extends PopupWindow {

    private View mMenuView;
    private Activity context;

    /**
     * The layout may contain btn_cancel and pop_layout; each is optional, and its behaviour is
     * simply absent when the id is missing.
     */
    public SelectorPopupWindow(Activity context,int layoutRsId) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(layoutRsId, null);
        // measure(0, 0) measures with no size limit, so getMeasuredWidth is known before showing;
        // popAroundHelpSelector uses it to place the popup left of its anchor.
        mMenuView.measure(0, 0);
        // 取消按钮
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        if(btn_cancel!=null){
            // 取消按钮监听事件
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                // 取消弹出框时
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // 设置SelectPicPopupWindow弹出窗体的背景为透明
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Compares the release y, relative to the root layout, with pop_layout's top; a
            // release above it counts as outside the panel and dismisses. Returning true consumes
            // every touch reaching the root, including those that do not dismiss.
            public boolean onTouch(View v, MotionEvent event) {
                View container = mMenuView.findViewById(R.id.pop_layout);
                if (container != null) {
                    int height = container.getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Takes a colour resource id; 0 leaves the current background unchanged.
     */
    public SelectorPopupWindow setBgColor(int colorRsId){
        if(colorRsId!=0){
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(colorRsId));
            // 设置SelectPicPopupWindow弹出窗体的背景为自定义颜色值
            this.setBackgroundDrawable(dw);
        }
        return this;
    }

    /**
     * Takes a raw ARGB colour, not a resource id.
     */
    public SelectorPopupWindow setBgColor2(int color){
        ColorDrawable dw = new ColorDrawable(color);
        // 设置SelectPicPopupWindow弹出窗体的背景为传入颜色
        this.setBackgroundDrawable(dw);
        return this;
    }

    /**
     * Does nothing when the listener is null or the id is not in the layout, and returns this so
     * calls can be chained.
     */
    public SelectorPopupWindow bindClickEvent(int btnRsId,View.OnClickListener itemsOnClick){
        if(mMenuView!=null&&itemsOnClick!=null){
            View v = mMenuView.findViewById(btnRsId);
            if(v!=null){
                v.setOnClickListener(itemsOnClick);
            }
        }
        return this;
    }

    /**
     * Gives callers the inflated layout so they can reach views that are not bound here.
     */
    public View getRootView(){
        return mMenuView;
    }
}
