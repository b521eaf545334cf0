/*
 * Holds the starting values that picker dialogs read when they open, and leaves showing the chosen
 * options to subclasses through setOptionContent, which ViewHelper calls.
 */
package com.aldelin.lib.viewhelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldelin.lib.util.struct.StringHashMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ViewHelper管理的输入控件基类。各种选择器(地区、日期、多选)打开时从这里取初始值，
 * 选中的内容由子类显示
 */
public abstract class AbsInputView extends LinearLayout {

    /** 地区选择器初始的省、市、区县名称 */
    protected String[] mAreaInitNames;
    /** 日期选择器初始日期 */
    protected Date mDatePickerInit;
    /** 多选选择器初始选中的下标 */
    protected List<Integer> mMultiOptionInitIndexes = new ArrayList<Integer>();

    public AbsInputView(Context context) {
        super(context);
    }

    public AbsInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreaInitNames(String[] names) {
        // The array is kept by reference, so later changes made by the caller show up here; null
        // is allowed.
        mAreaInitNames = names;
    }

    public void setDatePickerInit(Date initDate) {
        mDatePickerInit = initDate;
    }

    public void setMultiOptionPickerInitIndexes(List<Integer> indexes) {
        // The indexes are copied into a list the view owns, so null clears them and later changes
        // to the caller's list are not seen.
        mMultiOptionInitIndexes.clear();
        if (indexes != null) {
            mMultiOptionInitIndexes.addAll(indexes);
        }
    }

    /**
     * 显示选中的选项，每个map为 提交值 -> 显示名称；null或空表示清空
     */
    public abstract void setOptionContent(List<StringHashMap> options);
}
