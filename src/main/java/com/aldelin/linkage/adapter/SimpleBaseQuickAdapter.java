/*
 * Fixes BaseQuickAdapter's holder type, so subclasses only pass a layout and data and implement
 * convert. Each of the three constructors forwards its arguments unchanged to the matching super
 * constructor.
 */
package com.aldelin.linkage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

// Base adapter bound to the default BaseViewHolder.
public abstract class SimpleBaseQuickAdapter<T> extends BaseQuickAdapter<T,BaseViewHolder> {
    public SimpleBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public SimpleBaseQuickAdapter(List<T> data) {
        super(data);
    }

    public SimpleBaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

}
