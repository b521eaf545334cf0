/*
 * Shows the processing steps of one appeal in a ListView built in code. The issue id travels
 * through the fragment arguments from newInstance to onCreate. onCreateView fetches the steps once
 * through ApiClient, but only while none are held and the network is up. The fetched list is
 * stored in mAppealStepList; it is handed to the adapter and also read directly by
 * AppealStepAdapter.getView to bind each row. The same ListView is exposed to ScrollableContainer
 * through getScrollableView.
 */
package com.lanletia.linkage.ui.fragment;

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

import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.BaseListAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.AppealStep;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.AppealStepListResponse;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.widget.ScrollableContainer;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;

/**
 * 诉求处理记录界面
 */
public class IssueApealDealLogFragment extends Fragment implements ExpandableListView.OnGroupClickListener, ScrollableContainer.ScrollableProvider {

    private ListView mListView;

    /**
     * Read in onCreate from the "issue_id" argument, which newInstance supplies. If the fragment
     * has no arguments, onCreate fails on null.
     */
    private long issueId;
    private BaseListAdapter<AppealStep> mAdapter;
    /**
     * Stays null until the first non-empty response arrives. onCreateView uses that null to decide
     * that a load is still needed.
     */
    private ArrayList<AppealStep> mAppealStepList;

    public static IssueApealDealLogFragment newInstance(long id) {
        IssueApealDealLogFragment fragment = new IssueApealDealLogFragment();
        Bundle bundle = new Bundle();
        // The key must match the string that onCreate reads back.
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
        // The ListView and adapter are built once and kept in fields, so when the view is
        // recreated the loaded rows survive without a new request.
        if (mListView == null) {
            mListView = new ListView(getActivity());
            mListView.setDivider(null);
            mListView.setSelector(R.drawable.transparent);
            mAdapter = new AppealStepAdapter(getActivity());
            mAdapter.setData(mAppealStepList);
            mListView.setAdapter(mAdapter);
        } else {
            // A View can have only one parent. Detaching the list from its old container avoids an
            // IllegalStateException when the framework attaches the returned view again.
            if (mListView.getParent() != null) {
                ((ViewGroup) mListView.getParent()).removeView(mListView);
            }
        }
        refreshView();
        // Loads only when no steps are held and the device is online. If the device is offline at
        // this moment, no request is sent until the view is created again.
        if (mAppealStepList == null && NetworkUtils.isNetworkAvailable(getContext())) {
            loadStepData();
        }
        return mListView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes a group click, so no expand or collapse takes place.
        return true;
    }

    private void loadStepData() {

        // The id is sent as its decimal string; for example, 42 becomes "42".
        ApiClient.getAppealSteps(getActivity(), String.valueOf(issueId), new ResponseCallback<AppealStepListResponse>() {
            @Override
            public void onSuccess(AppealStepListResponse response) {
                // Results are dropped if the host activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response.isSuccess()) {
                        ArrayList<AppealStep> data = response.response.getModule();

                        // A null or empty list is ignored, so any rows already shown remain. Only
                        // a non-empty list replaces mAppealStepList and the adapter data, and it
                        // replaces both together.
                        if (data != null && !ListUtils.isEmpty(data)) {
                            mAppealStepList = data;
                            refreshView();
                            mAdapter.setData(mAppealStepList);
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // The inherited error handling runs first; the toast follows only if the host is
                // still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils.show(getActivity(), e.getErrorMessage());
                }
            }
        });

    }

    private void refreshView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
        }
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    /**
     * Binds rows from the enclosing fragment's mAppealStepList rather than from its own data, so
     * the two must refer to the same list; loadStepData sets both at once.
     */
    public class AppealStepAdapter extends BaseListAdapter<AppealStep> {

        public AppealStepAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: findViewById runs only when a row is first inflated, and
            // recycled rows get their views back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflate(R.layout.item_issue_step);
                holder = new ViewHolder();
                holder.timePointHeader = convertView.findViewById(R.id.time_point_header);
                holder.timePoint = (ImageView) convertView.findViewById(R.id.time_point);
                holder.progress = (TextView) convertView.findViewById(R.id.progress);
                holder.bubble = (TextView) convertView.findViewById(R.id.bubble);
                holder.nineGrid = (NineGridView) convertView.findViewById(R.id.nineGrid);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.org = (TextView) convertView.findViewById(R.id.org);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.evaluateLayout = (LinearLayout) convertView.findViewById(R.id.evaluate_layoutId);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.grade_rtbr);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppealStep step = mAppealStepList.get(position);


            // A null or empty description clears the text, so a recycled row does not keep the
            // previous step's text.
            if (step.operateDescription != null && !step.operateDescription.equals("")) {
                holder.progress.setText(step.operateDescription);
            } else {
                holder.progress.setText("");
            }

            holder.progress.setTextColor(ActivityCompat.getColor(getActivity(), R.color.btn_normal));

            // A time at or below zero counts as absent; for example, operateDate 0 shows an empty
            // time.
            if (step.operateDate > 0) {
                holder.time.setText(TimeFormatter.formatDateTime(step.operateDate));
            } else {
                holder.time.setText("");
            }

            // When evaluateType is present it is used directly as the star rating, so 3 sets a
            // rating of 3. A null value hides the whole evaluation block.
            if (step.evaluateType != null) {
                holder.evaluateLayout.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(step.evaluateType);
            } else {
                holder.evaluateLayout.setVisibility(View.GONE);
            }
            holder.timePoint.setImageResource(R.drawable.point_focus);
            // The bubble is made visible here, but the reply check below always decides its final
            // visibility.
            holder.bubble.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);

            // When there is a reply, the offical_reply_header string resource wraps the reply
            // text; without one the bubble is hidden.
            if (step.replyContent != null && !step.replyContent.equals("")) {
                holder.bubble.setVisibility(View.VISIBLE);
                holder.bubble.setText(getString(R.string.offical_reply_header, step.replyContent));
            } else {
                holder.bubble.setVisibility(View.GONE);
            }
            // This view is not cached in the holder, so it is looked up again on every bind.
            convertView.findViewById(R.id.inner_progresss_bottom).setVisibility(View.GONE);
            holder.org.setText(step.orgName);
            return convertView;
        }

    }

    private class ViewHolder {

        View timePointHeader;
        ImageView timePoint;
        TextView bubble;
        TextView progress;
        TextView time;
        TextView org;
        View divider;
        NineGridView nineGrid;
        LinearLayout evaluateLayout;
        RatingBar ratingBar;
    }

}
