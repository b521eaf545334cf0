/*
 * Pairs each dictionary entry's submit value with its display label.
 */
package com.aldelin.lib.viewhelper.iview;

/**
 * 可被ViewHelper显示和提交的字典项：提交用id，显示用名称
 */
public interface IPropertyDict {

    String getIdForViewHelper();

    String getNameForViewHelper();
}
