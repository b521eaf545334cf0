/*
 * Binds a list of QuickEntry shortcuts into a home-screen row and sends each tap to a screen.
 * convert fills the icon and label, hides the trailing spacer on the last item, and stores the
 * QuickEntry itself as a view tag. onClick reads that tag back and picks a destination by
 * comparing the entry's name with string resources, so a name that matches none of them does
 * nothing. addItem and removeItem edit the list given to the constructor and notify the adapter of
 * one changed row. Several destinations first pass a login check on the application's user object.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.QuickEntry;
import com.aldelin.linkage.ui.activity.AdministrationDprtMainActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.ComplaintReportingActivity;
import com.aldelin.linkage.ui.activity.ConvenienceListActivity;
import com.aldelin.linkage.ui.activity.DataCenterActivity;
import com.aldelin.linkage.ui.activity.IssueInfoListActivity;
import com.aldelin.linkage.ui.activity.MainActivity;
import com.aldelin.linkage.ui.activity.NoticeListActivity;
import com.aldelin.linkage.ui.activity.OpenGovernmentListActivity;
import com.aldelin.linkage.ui.activity.UserClueActivity;
import com.aldelin.linkage.ui.fragment.SquareFragment;

import java.util.List;

/**
 * 首页 - 快捷入口
 */
public class HomeQuickEntryAdapter extends SimpleBaseQuickAdapter<QuickEntry> implements View.OnClickListener {

    /**
     * Reference to the list handed to the constructor; addItem and removeItem change entries
     * through it.
     */
    private List<QuickEntry> mList;

    public HomeQuickEntryAdapter(List<QuickEntry> data) {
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

        // The spacer is hidden only at the last adapter position: with three entries, positions 0
        // and 1 show it and position 2 hides it.
        if (position == mData.size() - 1) {
            mSpace.setVisibility(View.GONE);
        } else {
            mSpace.setVisibility(View.VISIBLE);
        }

        mName.setText(item.name);
        mImage.setImageResource(item.imageId);
        // The tag under the key R.id.position holds the QuickEntry object, not an index, so
        // onClick gets the entry without a position lookup.
        mLayout.setTag(R.id.position, item);
        mLayout.setOnClickListener(this);
    }

    /**
     * position must lie between 0 and the list size; notifyItemInserted updates only that one row.
     */
    public void addItem(int position, QuickEntry quick) {
        mList.add(position, quick);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by display name: each branch compares the entry's name with a string
        // resource, so names must equal those resources exactly.
        QuickEntry quick = (QuickEntry) v.getTag(R.id.position);
        if (quick.name.equals(mContext.getString(R.string.data_center))) {
            // The data center opens only when checkLogin returns true and getDataCenterState is
            // above 0; otherwise the tap has no effect here.
            if (App.getApplication().getUser_2().checkLogin((Activity) mContext)) {
                if (App.getApplication().getUser_2().getDataCenterState() > 0) {
                    mContext.startActivity(new Intent(mContext, DataCenterActivity.class));
                }
            }
        } else if (quick.name.equals(mContext.getString(R.string.module_flood))) {
            //防汛防灾：事件信息分页页面
            ClueThemeListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_flood), true);
        } else if (quick.name.equals(mContext.getString(R.string.clue))) {
            // The clue and topic entries both reopen MainActivity with target tab_square. The
            // sub-page goes through the static App.squar_PageIndex rather than an intent extra, so
            // it is set before startActivity.
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("target", "tab_square");
            App.squar_PageIndex = SquareFragment.PAGE_CLUE;
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.module_propaganda))) {
            //宣传通知：通知公告列表
            mContext.startActivity(new Intent(mContext, NoticeListActivity.class));
        } else if (quick.name.equals(mContext.getString(R.string.module_service))) {
            //便民服务：便民服务主页
            mContext.startActivity(new Intent(mContext, ConvenienceListActivity.class));
        } else if (quick.name.equals(mContext.getString(R.string.module_topic))) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("target", "tab_square");
            App.squar_PageIndex = SquareFragment.PAGE_TOPIC;
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.my_clue))) {
            // My clue and complaint use the same login gate as the data center and open nothing
            // when checkLogin returns false.
            if (App.getApplication().getUser_2().checkLogin((Activity) mContext)) {
                UserClueActivity.launchClue(mContext);
            }
        } else if (quick.name.equals(mContext.getString(R.string.complaint))) {
            if (App.getApplication().getUser_2().checkLogin((Activity) mContext)) {
                mContext.startActivity(new Intent(mContext, ComplaintReportingActivity.class));
            }
        } else if (quick.name.equals(mContext.getString(R.string.module_appeals))) {
            //问政投诉
            IssueInfoListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_issue), "0", "0");
        } else if (quick.name.equals(mContext.getString(R.string.module_adminServices))) {
            //行政相关：行政服务机构
            Intent intent = new Intent();
            intent.setClass(mContext, AdministrationDprtMainActivity.class);
            mContext.startActivity(intent);
        } else if (quick.name.equals(mContext.getString(R.string.module_affairs))) {
            //政务公开
            Intent intent = new Intent();
            intent.setClass(mContext, OpenGovernmentListActivity.class);
            mContext.startActivity(intent);
        }
    }
}
