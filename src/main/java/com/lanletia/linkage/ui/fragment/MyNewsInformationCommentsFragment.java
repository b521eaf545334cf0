/*
 * Lists the user's comments on news items using a fixed type of 1, which is sent with the paged
 * list request and with each delete request. Results flow into the inherited handleData. Tapping a
 * comment opens its news page; if the news has been deleted, the tap instead deletes the comment
 * on the server and drops it from the adapter. Two EventBus events reload the list while the
 * fragment is attached.
 */
package com.lanletia.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.NewsCommentAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.NewsMyComments;
import com.lanletia.linkage.api.response.NewsCommentPageResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.event.InformationRefreshEvent;
import com.lanletia.linkage.event.CommentListRefreshEvent;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.activity.NewsBrowserActivity;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的评论列表
 */

public class MyNewsInformationCommentsFragment extends BaseListFragment<NewsMyComments> {

    /**
     * Never reassigned, so the list and delete calls always send type 1.
     */
    private int mInfoType = 1;

    @Override
    protected BaseQuickAdapter<NewsMyComments, BaseViewHolder> initAdapter() {
        return new NewsCommentAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        loadgetData(page, pageSize);
    }

    private void loadgetData(int page, int pageSize) {
        ApiClient.getMyNewsComments(
                getActivity(), mInfoType,
                page, pageSize,
                new ResponseCallback<NewsCommentPageResponse>() {
                    @Override
                    public void onSuccess(NewsCommentPageResponse pageResponse) {
                        if (!isFinishing()) {
                            if (pageResponse.isSuccess()) {
                                handleData(pageResponse.response.getModule().rows, null);
                            } else {
                                // A failed response shows a toast first, then handleData receives
                                // null rows plus the error, the same shape the transport-error
                                // path below uses.
                                ToastUtils.show(getActivity(), pageResponse.getErrorMessage());
                                handleData(null, pageResponse.errorInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.show(getActivity(), e.getErrorMessage());
                        handleData(null, e);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        // inforDelState 1 means the news is gone: the user sees a notice and the comment is
        // deleted instead of the page being opened.
        if (mAdapter.getItem(position).inforDelState == 1) {
            //inforDelState = 1 信息已被删除，提示并删除评论
            ToastUtils.show(getActivity(), getString(R.string.info_deleted_remind));
            deleteComment(mAdapter.getItem(position));
        } else {
            NewsMyComments comments = mAdapter.getItem(position);
            if (comments != null) {
                // The comment goes into the second payload slot with null in the news slot, the
                // reverse of the news list. Concatenating describeUrl with an empty string yields
                // a String, so a null URL becomes the text "null".
                NewsBrowserActivity.start(getActivity(), getString(R.string.news_information), null,comments,comments.describeUrl+"");
            }
        }
    }

    /**
     * 删除评论
     */

    private void deleteComment(final NewsMyComments delComment) {
        ApiClient.deleteNewsComment(getActivity(), delComment.id, mInfoType, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                if (!isFinishing()) {
                    // The row is removed only after the server returns a true module; otherwise
                    // the server's error message is shown.
                    if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                        mAdapter.getData().remove(delComment);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(getActivity(), booleanResponse.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                // An offline failure shows the generic network message; any other failure shows
                // the exception's message.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtils.show(getActivity(), e.getErrorMessage());
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(InformationRefreshEvent event) {
        // Both events reload the list only while the fragment is attached and the adapter exists.
        if (isAdded() && mAdapter != null) {
            refreshData();
        }
    }


    @Subscribe
    public void onEventMainThread(CommentListRefreshEvent event) {
        if (isAdded() && mAdapter != null) {
            refreshData();
        }
    }
}
