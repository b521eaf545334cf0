/*
 * Binds ThemeLabel search results into the item_search_theme row: the name in a tag label that is
 * hidden when empty, and the description as content. The whole row and the label share one
 * listener; clicking either checks login and opens the theme's topic list. Both views are tagged
 * with the ThemeLabel, which the listener reads back.
 */
package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.ui.activity.TopicSearchActivity;
import com.aldelin.linkage.ui.activity.TopicThemeListActivity;

import java.util.List;

public class TopicThemeSearchAdapter extends SimpleBaseQuickAdapter<ThemeLabel> {

    public TopicThemeSearchAdapter(List<ThemeLabel> data) {
        super(R.layout.item_search_theme, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeLabel item) {
        final View divider = helper.getView(R.id.divider);
        final TextView tag = (TextView) helper.getView(R.id.tag);
        final View rootView = helper.getView(R.id.root_view);
        final TextView content = (TextView) helper.getView(R.id.content);

        if (helper.getAdapterPosition() == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        rootView.setTag(item);
        rootView.setOnClickListener(onItemClickListener);

        if (TextUtils.isEmpty(item.name)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(item.name);
            tag.setTag(item);
            tag.setOnClickListener(onItemClickListener);
        }
        content.setText(item.description);
    }

    /**
     * Requires mContext to be a TopicSearchActivity, as both the login check and the start call
     * cast to it. When checkLogin returns false nothing opens; otherwise the ThemeLabel read from
     * the clicked view supplies the id and name passed to TopicThemeListActivity.start.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (App.getApplication().getUser_2().checkLogin((TopicSearchActivity) mContext)) {
                ThemeLabel vo = (ThemeLabel) v.getTag();
                TopicThemeListActivity.start((TopicSearchActivity) mContext, vo.id, vo.name);
            }
        }
    };



}
