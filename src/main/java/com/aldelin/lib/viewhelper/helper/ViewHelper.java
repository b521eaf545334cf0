/*
 * The constructor resolves each id from the array resource in the content view once and keeps the
 * views it finds. showOptionContent later renders the stored options into them: an AbsInputView
 * receives the list itself, and a TextView receives the joined display names. Ids that are not
 * found are skipped, so updates for them are stored by the base class but never shown.
 */
package com.aldelin.lib.viewhelper.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.aldelin.lib.util.struct.StringHashMap;
import com.aldelin.lib.viewhelper.view.AbsInputView;

import java.util.List;

/**
 * 按id数组资源(R.array，每项为@id/xxx)在内容View中找到输入控件并管理它们
 */
public class ViewHelper extends AbsViewHelper {

    private final SparseArray<View> mViews = new SparseArray<View>();

    public ViewHelper(Context context, View contentView, int idArrayResId) {
        // On invalid arguments the helper has no views, so every display call does nothing.
        if (context == null || contentView == null || idArrayResId <= 0) {
            return;
        }
        TypedArray ids = context.getResources().obtainTypedArray(idArrayResId);
        try {
            for (int i = 0; i < ids.length(); i++) {
                int id = ids.getResourceId(i, 0);
                // getResourceId returns the default 0 when an item is not a resource reference.
                if (id == 0) {
                    continue;
                }
                View v = contentView.findViewById(id);
                if (v != null) {
                    mViews.put(id, v);
                }
            }
        } finally {
            // The TypedArray must be recycled, and finally does this even if a lookup throws.
            ids.recycle();
        }
    }

    @Override
    protected void showOptionContent(int viewId, List<StringHashMap> options) {
        View v = mViews.get(viewId);
        if (v instanceof AbsInputView) {
            ((AbsInputView) v).setOptionContent(options);
        } else if (v instanceof TextView) {
            // 多个选项的显示名称用顿号连接
            StringBuilder text = new StringBuilder();
            for (StringHashMap o : options) {
                // The values of each map are display names; for example, [{1:Red},{2:Blue}]
                // becomes "Red、Blue".
                for (String name : o.getValueList()) {
                    if (name == null) {
                        continue;
                    }
                    // The separator goes only between names, never before the first one.
                    if (text.length() > 0) {
                        text.append("、");
                    }
                    text.append(name);
                }
            }
            ((TextView) v).setText(text);
        }
    }
}
