/*
 * Holds the pie chart's default width and height, both 600.
 */
package com.aldelin.linkage.widget.pieviewlibrary;

public class Constant {
    /** 饼状图默认宽度. */
    public static final int DEFAULT_WIDTH = 600;

    /** 饼状图默认高度. */
    public static final int DEFAULT_HEIGHT = 600;
}
