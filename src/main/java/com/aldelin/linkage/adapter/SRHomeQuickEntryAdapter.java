/*
 * Draws the home screen's quick-entry buttons and launches a feature screen when one is tapped.
 * Each row stores its QuickEntry under the R.id.position tag key, and the adapter itself is the
 * shared click listener that reads it back. The target is chosen by comparing the entry's display
 * name with string resources, so the name text decides where an entry leads, not its position or
 * image.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.QuickEntry;
import com.aldelin.linkage.ui.activity.ConvenienceListActivity;
import com.aldelin.linkage.ui.activity.IssueInfoListActivity;
import com.aldelin.linkage.ui.activity.MyIntegralActivity;
import com.aldelin.linkage.ui.activity.NoticeMainActivity;
import com.aldelin.linkage.ui.activity.OpenGovernmentListActivity;
import com.aldelin.linkage.ui.activity.PeaceCreationActivity;
import com.aldelin.linkage.ui.activity.QuestionMainActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivity;
import com.aldelin.linkage.ui.activity.countiesPlatform.CountiesPlatformActivity;
import com.aldelin.linkage.ui.activity.onlineWorking.OnlineWorkingActivity;

import java.util.List;

public class SRHomeQuickEntryAdapter extends SimpleBaseQuickAdapter<QuickEntry> implements View.OnClickListener {

    /**
     * The same list object that is passed to the super constructor. addItem and removeItem change
     * it in place and then send the matching change notification.
     */
    private List<QuickEntry> mList;

    public SRHomeQuickEntryAdapter(List<QuickEntry> data) {
        super(R.layout.item_main_quick_entry, data);
        this.mList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickEntry item) {
        int position = helper.getAdapterPosition();

        LinearLayout mLayout = helper.getView(R.id.ll_quick);
        ImageView mImage = helper.getView(R.id.iv_iamge);
        TextView mName = helper.getView(R.id.tv_name);

        View mSpace = helper.getView(R.id.view_space);
        // Every row except the last shows a trailing spacer, so spacers sit only between entries.
        // With three entries, positions 0 and 1 show it and position 2 hides it.
        if (position == mData.size() - 1) {
            mSpace.setVisibility(View.GONE);
        } else {
            mSpace.setVisibility(View.VISIBLE);
        }


        mName.setText(item.name);
        // imageId is used directly as a drawable resource id, so each entry must carry a valid
        // local resource.
        mImage.setImageResource(item.imageId);
        mLayout.setTag(R.id.position, item);
        mLayout.setOnClickListener(this);

    }


    /**
     * position must be from 0 to the list size inclusive; otherwise List.add throws before any
     * notification is sent.
     */
    public void addItem(int position, QuickEntry quick) {
        mList.add(position, quick);
        notifyItemInserted(position);
    }


    /**
     * position must name an existing entry. The list is changed before notifyItemRemoved, so the
     * RecyclerView sees the new size when it asks for it.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onClick(View v) {
        // name must be non-null because equals is called on it. The first matching string wins,
        // and a name that matches none of the ten strings does nothing. The appeals branch casts
        // the context to Activity for IssueInfoListActivity.start.
        QuickEntry quick = (QuickEntry) v.getTag(R.id.position);
        if (quick.name.equals(mContext.getString(R.string.module_lifeServices))) {
            mContext.startActivity(new Intent(mContext, ConvenienceListActivity.class));

        } else if (quick.name.equals(mContext.getString(R.string.module_appeals))) {
            IssueInfoListActivity.start((Activity) mContext, -1L, mContext.getString(R.string.module_issue), "0", "0");
        } else if (quick.name.equals(mContext.getString(R.string.online_working))) {
            Intent intent = new Intent();
            intent.setClass(mContext, OnlineWorkingActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.module_sr_notice))) {
            Intent intent = new Intent();
            intent.setClass(mContext, NoticeMainActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.module_affairs))) {
            Intent intent = new Intent();
            intent.setClass(mContext, OpenGovernmentListActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.module_questions))) {
            Intent intent = new Intent();
            intent.setClass(mContext, QuestionMainActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.moudle_volunteer))) {
            Intent intent = new Intent();
            intent.setClass(mContext, VolunteerActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.peaceCreation))) {
            Intent intent = new Intent();
            intent.setClass(mContext, PeaceCreationActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.module_counties_platform))) {
            Intent intent = new Intent();
            intent.setClass(mContext, CountiesPlatformActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.my_integral))) {
            MyIntegralActivity.start(mContext);
        }
    }

}
