/*
 * Shows a full-width translucent dialog that lists theme labels, lets the user tap one, and
 * reports the choice through OnThemeSelected. initData must run before showDialog, because it
 * builds the dialog on first use and fills mThemeList; showDialog does nothing while no dialog
 * exists. mChooseThemeId is shared by initData, the row click handler and getView, which marks the
 * row whose id matches it. Tapping a row sets that id, notifies the listener and dismisses the
 * dialog; tapping the outer area only dismisses it.
 */
package com.aldelin.linkage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.util.CollectionUtils;

import java.util.ArrayList;

public class ChooseThemeDialog implements View.OnClickListener {

    private Activity        mContext;
    private Dialog          mDialog;
    private ListView        mListView;

    /**
     * Id of the current choice, where 0 means nothing is chosen. initData and row clicks write it,
     * and getView reads it to show the tick.
     */
    private long            mChooseThemeId;

    /**
     * 主题列表
     */
    private ArrayList<ThemeLabel> mThemeList;

    /**
     * “不指定主题”的占位主题
     */
    private ThemeLabel      mEmptyTheme;

    private ThemeAdapter    mAdapter;

    private OnThemeSelected mListener;

    public ChooseThemeDialog(Activity context) {
        mContext = context;
    }

    public ChooseThemeDialog(Activity context, OnThemeSelected listener) {
        mContext = context;
        mListener = listener;
    }

    private void createDialog() {
        // The translucent, title-less style leaves the backdrop to the inflated layout, and the
        // screen-width minimum makes the content span the display.
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_theme, null);
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(view);

        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new ThemeAdapter();
        mListView.setAdapter(mAdapter);

        // Both views get this listener, but onClick acts only on content_out.
        view.findViewById(R.id.content_out).setOnClickListener(this);
        view.findViewById(R.id.theme_select_header).setOnClickListener(this);
    }

    private void createEmptyTheme() {
        mEmptyTheme = new ThemeLabel();
        // Integer.MIN_VALUE differs from 0, which is the no-selection value of mChooseThemeId.
        mEmptyTheme.id = Integer.MIN_VALUE;
        mEmptyTheme.name = mContext.getString(R.string.theme_empty);
    }

    public void setOnThemeSelected(OnThemeSelected onThemeSelected) {
        mListener = onThemeSelected;
    }

    public void showDialog() {
        if (mDialog != null) {
            // Rebinds the rows so the tick follows any change to mChooseThemeId since the dialog
            // was last shown.
            mAdapter.notifyDataSetChanged();
            mDialog.show();
        }
    }

    /**
     * 初始化主题数据
     *
     * @param selectedId 已选择的主题id
     * @param themeList 主题列表
     */
    public void initData(long selectedId, ArrayList<ThemeLabel> themeList) {
        if (mDialog == null) {
            createDialog();
        }
        if (mThemeList == null) {
            mThemeList = new ArrayList<ThemeLabel>();
        }
        // Entries are copied into the dialog's own list, so later changes to the caller's list do
        // not alter it; a null themeList leaves it empty.
        mThemeList.clear();
        if (themeList != null) {
            mThemeList.addAll(themeList);
        }

        // 在列表中查找已选择的主题
        ThemeLabel selectedTheme = null;
        int size = mThemeList.size();
        // No lookup happens for an empty list or a selectedId of 0. With ids 5 and 8 and
        // selectedId 8, the loop stops at the second entry; selectedId 9 matches nothing and
        // leaves selectedTheme null. The placeholder's id is returned directly without scanning.
        if (size > 0 && selectedId != 0) {
            if (!isEmptyTheme(selectedId)) {
                for (int i = 0; i < size; i++) {
                    if (mThemeList.get(i).id == selectedId) {
                        selectedTheme = mThemeList.get(i);
                        break;
                    }
                }
            } else {
                selectedTheme = mEmptyTheme;
            }
        }
        // An id that is not found resets the choice to 0, and the listener is still called, with
        // null.
        mChooseThemeId = (selectedTheme == null ? 0 : selectedTheme.id);
        // 通知选择结果
        if (mListener != null) {
            mListener.onThemeSelected(selectedTheme);
        }
    }

    public long getChooseThemeId() {
        return mChooseThemeId;
    }

    /**
     * Returns the dialog's own list, not a copy, and null before the first initData; changes to it
     * show up at the next refresh.
     */
    public ArrayList<ThemeLabel> getThemeList() {
        return mThemeList;
    }

    public boolean isEmptyTheme(long id) {
        // False while mEmptyTheme is null.
        return mEmptyTheme != null && mEmptyTheme.id == id;
    }

    private void dismisssDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.content_out:
                dismisssDialog();
                break;
        }
    }

    public interface OnThemeSelected {
        void onThemeSelected(ThemeLabel selected);
    }

    private static class ThemeHolder {
        TextView label;
        View     hot;
        View     selected;
        View     divider;

        /**
         * Looks up the row's child views once and stores the holder as the view tag, so recycled
         * rows reuse it in getView.
         */
        public static ThemeHolder findAndCacheViews(View v) {
            ThemeHolder holder = new ThemeHolder();
            holder.label = (TextView) v.findViewById(R.id.theme_label);
            holder.hot = v.findViewById(R.id.hot);
            holder.selected = v.findViewById(R.id.icon_selected);
            holder.divider = v.findViewById(R.id.divider);
            v.setTag(holder);
            return holder;
        }
    }

	class ThemeAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter never dereferences it here.
			return CollectionUtils.isEmpty(mThemeList) ? 0 : mThemeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_theme_label, parent, false);
				holder = ThemeHolder.findAndCacheViews(convertView);
			} else {
				holder = (ThemeHolder) convertView.getTag();
			}
			ThemeLabel theme = mThemeList.get(position);
			// Every bound property is set on each call, because convertView may still show another
			// position's values.
			holder.hot.setVisibility(theme.isHot() ? View.VISIBLE : View.GONE);
			holder.label.setText(theme.name);
			holder.selected.setVisibility((theme.id == mChooseThemeId) ? View.VISIBLE : View.GONE);
			// The position goes under a separate tag key because the default tag holds the
			// ThemeHolder; onClick reads it back.
			convertView.setTag(R.id.position, position);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.position);
			// The new id is stored before the listener runs, so getChooseThemeId already returns
			// it inside the callback.
			mChooseThemeId = mThemeList.get(position).id;
			if (mListener != null) {
				mListener.onThemeSelected(mThemeList.get(position));
			}
			dismisssDialog();
		}

	}
}
