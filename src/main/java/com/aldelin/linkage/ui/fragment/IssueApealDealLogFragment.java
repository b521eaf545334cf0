/*
 * Shows the handling steps of one reported issue as a timeline in a ListView. newInstance stores
 * the issue id in the arguments, onCreate reads it back, and onCreateView builds the list and
 * adapter once, then on later calls reuses them by detaching the list from its old parent. Steps
 * are fetched only while mAppealStepList is still null and the network is available; a non-empty
 * reply is stored in that field and handed to the adapter, whose rows read from the same field.
 * The list is also returned as the scrollable view for ScrollableHelper.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AppealStep;
import com.aldelin.linkage.api.response.AppealStepVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;

/**
 * 上报事件详情-事件处理流程
 */
public class IssueApealDealLogFragment extends Fragment
        implements ScrollableHelper.ScrollableContainer, ExpandableListView.OnGroupClickListener {

    /**
     * Kept across view recreation, so the list and its adapter survive when the fragment's view is
     * torn down and rebuilt.
     */
    private ListView mListView;
    private ListAdapter<AppealStep> mAdapter;
    /**
     * Stays null until a non-empty reply arrives; while it is null, every onCreateView tries the
     * load again.
     */
    private ArrayList<AppealStep> mAppealStepList;
    private long issueId;

    /**
     * The id goes under the key issue_id, which onCreate reads; a fragment created without these
     * arguments fails in onCreate on getArguments.
     */
    public static IssueApealDealLogFragment newInstance(long id) {
        IssueApealDealLogFragment fragment = new IssueApealDealLogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("issue_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        issueId = getArguments().getLong("issue_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ListView is created only once; later calls return the same instance.
        if (mListView == null) {
            mListView = new ListView(getActivity());
            mListView.setDivider(null);
            mListView.setSelector(R.drawable.transparent);

            mAdapter = new DealLogListAdapter(getActivity());
            // On first creation this is usually still null, since the load starts further down.
            mAdapter.setList(mAppealStepList);
            mListView.setAdapter(mAdapter);
        } else {
            // A view can have only one parent, so the kept list is detached from its old container
            // before it is returned for reattachment.
            if (mListView.getParent() != null) {
                ((ViewGroup) mListView.getParent()).removeView(mListView);
            }
        }

        refreshView();

        // Loads only when no steps are held and the device is online; when offline, nothing is
        // requested until the view is created again.
        if (mAppealStepList == null) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                loadStepData();
            }
        }
        return mListView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks a group click as handled.
        return true;
    }

    /**
     * 加载办理流程步骤
     */
    private void loadStepData() {
        API.getAppealDealLogList(getActivity(), String.valueOf(issueId), new SimpleResponseListener<AppealStepVoResponse>() {

            @Override
            public void onSuccess(AppealStepVoResponse response) {
                // The reply can arrive after the host is gone; it is dropped then, since toasts
                // and views need a live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    ArrayList<AppealStep> appealStepList = response.response.getModule();
                    // A null or empty list leaves the field null, so the next onCreateView retries
                    // the load.
                    if (appealStepList != null && !CollectionUtils.isEmpty(appealStepList)) {
                        mAppealStepList = appealStepList;
                        refreshView();
                        // The field is set first because getView reads rows from mAppealStepList,
                        // not from the list given to the adapter.
                        mAdapter.setList(mAppealStepList);
                    }
                } else {
                    ToastUtil.toast(getActivity(), response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                // The base listener's own handling runs before the host check, so it happens even
                // when the host is gone.
                super.onError(error);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.toast(getActivity(), error.getErrorMsg());
            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
    }

    @Override
    public View getScrollableView() {
        // The same ListView onCreateView returns, or null before the first view has been built.
        return this.mListView;
    }

    /**
     * Draws one step per row; rows are recycled through the ViewHolder stored in each row's tag.
     */
    public class DealLogListAdapter extends ListAdapter<AppealStep> {

        public DealLogListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflatView(R.layout.item_issue_step);
                holder = new ViewHolder();
                holder.pointHeader = convertView.findViewById(R.id.time_point_header);
                holder.point = (ImageView) convertView.findViewById(R.id.time_point);
                holder.progress = (TextView) convertView.findViewById(R.id.progress);
                holder.bubble = (TextView) convertView.findViewById(R.id.bubble);
                holder.nineGridView = (NineGridView) convertView.findViewById(R.id.nineGrid);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.orgName = (TextView) convertView.findViewById(R.id.org);
                holder.bottomLine = convertView.findViewById(R.id.divider);
                holder.evaluate_layout = (LinearLayout) convertView.findViewById(R.id.evaluate_layoutId);
                holder.grade_rtbr = (RatingBar) convertView.findViewById(R.id.grade_rtbr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are read from the fragment's field, so position has to be within
            // mAppealStepList, which loadStepData gives the adapter as well.
            AppealStep data = mAppealStepList.get(position);

            // 办理进度
            String progress = data.operateDescription;
            // A null or empty description sets an empty text, which also clears what a recycled
            // row showed before.
            if (progress != null && !progress.equals("")) {
                holder.progress.setText(data.operateDescription);
            } else {
                holder.progress.setText("");
            }
            holder.progress.setTextColor(ActivityCompat.getColor(getActivity(), R.color.btn_normal));

            // 时间
            long operateDate = data.operateDate;
            // Only positive timestamps are formatted; 0 or a negative value leaves the time empty.
            if (operateDate > 0) {
                holder.time.setText(ServerTimeUtils.TimeToDisplaySecond(operateDate));
            } else {
                holder.time.setText("");
            }
            // 星级
            Integer score = data.evaluateType;
            // null hides the rating block; any other value sets the rating directly, so 3 gives a
            // rating of 3.0.
            if (score != null) {
                holder.evaluate_layout.setVisibility(View.VISIBLE);
                holder.grade_rtbr.setRating(score);
            } else {
                holder.evaluate_layout.setVisibility(View.GONE);
            }
            holder.point.setImageResource(R.drawable.point_focus);

            holder.bubble.setVisibility(View.VISIBLE);

            holder.bottomLine.setVisibility(View.GONE);

            String reason = data.replyContent;
            // The bubble shows the reply inside a formatted header string only when replyContent
            // is non-empty; otherwise it is hidden, overriding the VISIBLE set just above.
            if (reason != null && !reason.equals("")) {
                holder.bubble.setVisibility(View.VISIBLE);
                holder.bubble.setText(getString(R.string.offical_reply_header, data.replyContent));
            } else {
                holder.bubble.setVisibility(View.GONE);
            }

            // This view is not kept in the ViewHolder, so it is looked up on every bind.
            convertView.findViewById(R.id.inner_progresss_bottom).setVisibility(View.GONE);

            holder.orgName.setText(data.orgName);

            return convertView;
        }
    }

    /**
     * Holds each row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView point;        // 状态点
        View pointHeader;
        TextView progress;      // 办理进度
        TextView bubble;
        NineGridView nineGridView;
        TextView time;          // 时间
        View bottomLine;
        TextView orgName;
        LinearLayout evaluate_layout;
        RatingBar grade_rtbr;   // 满意度
    }
}
