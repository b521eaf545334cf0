/*
 * Stand-in for the SwipeBackHelper library: the settings of one activity's page.
 */
package com.jude.swipbackhelper;

/**
 * Setters only store values; the library's page applies each to its swipe layout.
 */
public class SwipeBackPage {

    boolean enable = true;
    float sensitivity;
    boolean relate;
    boolean disallowIntercept;
    float closePercent;

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean relate) {
        this.relate = relate;
        return this;
    }

    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallow) {
        this.disallowIntercept = disallow;
        return this;
    }

    public SwipeBackPage setClosePercent(float closePercent) {
        this.closePercent = closePercent;
        return this;
    }
}
