/*
 * Lets a TextView with clickable spans sit inside a clickable list item. onTouchEvent clears
 * linkHit, lets TextView run its movement method, and, when that method is
 * LocalLinkMovementMethod, returns linkHit, which that method sets only when the touch lands on a
 * span. Touches off a span are therefore reported as unconsumed and reach the parent item.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含可点击文字的 TextView：点在链接上时由链接处理，点在别处时不消费触摸，
 * 让所在的列表条目照常响应点击。配合 LocalLinkMovementMethod 使用。
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Written by LocalLinkMovementMethod during the same super.onTouchEvent call, so it only
     * describes the current event.
     */
    boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared first so that a hit from an earlier event is not reported again.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        if (getMovementMethod() instanceof LocalLinkMovementMethod) {
            // With any other movement method, TextView's own result is returned unchanged.
            return linkHit;
        }
        return res;
    }

    @Override
    public boolean hasFocusable() {
        // 让外层列表条目仍能获得点击
        return false;
    }

    /**
     * 只在触摸落在 ClickableSpan 上时才处理的 LinkMovementMethod
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod sInstance;

        /**
         * Created on the first call and reused after that.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch point to layout coordinates by removing padding and adding
                // the scroll offset; for example, x 50 with 16 px total left padding and no scroll
                // gives 34.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    return false;
                }
                // Finds the line under y, then the character offset nearest x on that line; only
                // spans covering that offset count as hit.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Only the first span found acts: on down it is selected, which highlights
                        // it, and on up it is clicked.
                        links[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0]));
                    }
                    // Flags the hit so the widget's onTouchEvent returns true for this event.
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    return true;
                }
                // On a miss, the selection is cleared and Touch still handles text scrolling, but
                // false is returned so the event counts as unconsumed.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            // Moves and all other actions go straight to Touch, which handles dragging to scroll
            // the text.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
