/*
 * Shows the signed-in user's news comments as a paged list, always requested with type 1. A tap
 * opens the news page for the comment, unless its source is flagged deleted, in which case a
 * reminder is shown and the comment is deleted on the server. News add and delete events from
 * elsewhere trigger a full refresh instead of in-place edits.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.NewsCommentAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.NewsCommentListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventNewsAddChanged;
import com.aldelin.linkage.eventbus.EventNewsDelChanged;
import com.aldelin.linkage.ui.activity.NewsBrowserActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;

public class MyNewsInformationCommentsFragment extends BaseListFragment<NewsMyComments> {

    /**
     * Never changed, so both the list request and the delete request always send 1.
     */
    private int mInfoType = 1; //0:线索 1:新闻

    @Override
    protected BaseQuickAdapter<NewsMyComments, BaseViewHolder> initAdapter() {
        NewsCommentAdapter adapter = new NewsCommentAdapter(mDataList);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadgetData(page, pageSize);
    }

    private void loadgetData(int page, int pageSize) {
        // Success passes the rows to handleData; a failed reply or a transport error passes a null
        // list with the error.
        API.getNewsMyCommentList(getActivity(), mInfoType,page, pageSize, new SimpleResponseListener<NewsCommentListResponse>() {
            @Override
            public void onSuccess(NewsCommentListResponse response) {
                if (isFinishing())
                    return;
                if (response.isSuccess()) {
                    handleData(response.response.getModule().rows, null);
                } else {
                    ToastUtil.toast(getActivity(), response.getErrorMessage());
                    handleData(null, response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                // Calls the listener's own error handling first, then skips the rest if the screen
                // is going away.
                super.onError(error);
                if (isFinishing())
                    return;
                ToastUtil.toast(getActivity(), error.getErrorMsg());
                handleData(null, error);
            }
        });
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // A state of 1 means the row cannot be opened, so the comment is deleted instead.
        if(mAdapter.getItem(position).inforDelState == 1){
            ToastUtil.toast(getActivity(), getString(R.string.info_deleted_remind));
            deleteComment(mAdapter.getItem(position));
        }else{
            NewsMyComments mComment=mAdapter.getItem(position);
            // Opens the news page with the comment object and its describeUrl turned into text by
            // String.valueOf.
            if(mComment!=null)
                NewsBrowserActivity.start(getActivity(), getString(R.string.news_information), null, mComment, String.valueOf(mComment.describeUrl));
        }
    }

    private void deleteComment(final NewsMyComments mComment) {
        // The row is removed only when the reply succeeds and its module flag is true; otherwise
        // the server message is shown.
        API.deleteNewsInformationComment(getActivity(), mComment.id, mInfoType, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (isFinishing())
                    return;
                if (response.isSuccess() && response.response.getModule()) {
                    mAdapter.getData().remove(mComment);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(getActivity(), response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                // With no connectivity the generic network message replaces the server's error
                // text.
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                }else{
                    ToastUtil.toast(getActivity(), error.getErrorMsg());
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventNewsAddChanged event) {
        // Refreshes only while attached and after the adapter exists, since the event may arrive
        // at any time.
        if(isAdded()&& mAdapter != null) {
            refreshData();
        }
    }

    @Subscribe
    public void onEventMainThread(EventNewsDelChanged event) {
        // A deletion elsewhere reloads the whole list rather than searching for the affected row.
        if(isAdded() && mAdapter != null) {
            refreshData();
        }
    }

}
