/*
 * Binds theme labels to item_search_theme rows; tapping the row or its name tag opens
 * ClueThemeListActivity for that theme once the user passes the login check.
 */
package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.ui.activity.ClueSearchActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;

import java.util.List;

public class ClueThemeSearchAdapter extends SimpleBaseQuickAdapter<ThemeLabel> {


    public ClueThemeSearchAdapter(List<ThemeLabel> data) {
        super(R.layout.item_search_theme, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeLabel themeLabel) {
        View divider = helper.getView(R.id.divider);
        TextView tag = helper.getView(R.id.tag);
        View root_view = helper.getView(R.id.root_view);
        TextView content = helper.getView(R.id.content);
        if (helper.getAdapterPosition() == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // Both clickable views carry the ThemeLabel as their tag for the shared listener; the name
        // tag is hidden when the name is empty.
        root_view.setTag(themeLabel);
        root_view.setOnClickListener(onItemClickListener);
        if (TextUtils.isEmpty(themeLabel.name)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(themeLabel.name);
            tag.setTag(themeLabel);
            tag.setOnClickListener(onItemClickListener);
        }
        content.setText(themeLabel.description);

    }


    /**
     * Casts mContext to ClueSearchActivity, so the adapter must be created with that activity as
     * its context. Nothing opens when checkLogin returns false.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (App.getApplication().getUser_2().checkLogin((ClueSearchActivity) mContext)) {
                ThemeLabel themeLabel = (ThemeLabel) view.getTag();
                ClueThemeListActivity.start((ClueSearchActivity) mContext, themeLabel.id, themeLabel.name, false);
            }
        }
    };
}
