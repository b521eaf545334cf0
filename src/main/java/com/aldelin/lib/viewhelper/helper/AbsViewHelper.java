/*
 * The helper stores, per view id, the options chosen for that view and hands each change to the
 * subclass to display. putSingleOptionContent wraps one option in a list and goes through
 * putMultiOptionContent, so both paths store a fresh list with nulls removed before
 * showOptionContent runs.
 */
package com.aldelin.lib.viewhelper.helper;

import android.util.SparseArray;

import com.aldelin.lib.util.struct.StringHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组输入控件：记录每个控件选中的选项(提交值 -> 显示名称)并显示出来，
 * 提交时的参数名加上统一前缀
 */
public abstract class AbsViewHelper {

    /** 控件id -> 选中的选项 */
    protected final SparseArray<List<StringHashMap>> mOptionContents = new SparseArray<List<StringHashMap>>();
    /**
     * Set by setRequestKeyPrefix and not read in this class.
     */
    protected String mRequestKeyPrefix;

    public void setRequestKeyPrefix(String prefix) {
        mRequestKeyPrefix = prefix;
    }

    /**
     * 单选内容，null清空
     */
    public void putSingleOptionContent(int viewId, StringHashMap option) {
        List<StringHashMap> options = new ArrayList<StringHashMap>();
        if (option != null) {
            options.add(option);
        }
        putMultiOptionContent(viewId, options);
    }

    /**
     * 多选内容，null或空清空
     */
    public void putMultiOptionContent(int viewId, List<StringHashMap> options) {
        // A new list is stored, so later edits to the caller's list do not reach the saved state;
        // for example, [a, null, b] is stored as [a, b].
        List<StringHashMap> copy = new ArrayList<StringHashMap>();
        if (options != null) {
            for (StringHashMap o : options) {
                if (o != null) {
                    copy.add(o);
                }
            }
        }
        // The list is saved before it is shown. An empty list replaces any earlier choice for that
        // id.
        mOptionContents.put(viewId, copy);
        showOptionContent(viewId, copy);
    }

    /**
     * 把选项显示到id对应的控件上
     */
    protected abstract void showOptionContent(int viewId, List<StringHashMap> options);
}
