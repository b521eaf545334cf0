/*
 * Shows the paged comment list for one news item, identified by the id and source-kind strings
 * that onCreate reads from the host activity and parses to longs. The base list class drives
 * paging through loadData, which calls the comment-list API; the callback passes either rows or an
 * error into handleData. Tapping a comment stores it in mCurrComment and opens one reusable action
 * sheet for reply, delete, report or cancel. Delete sends the request, posts two EventBus events
 * and refreshes the list. The write-comment header opens the comment editor, and the list header
 * closes the host activity.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.NewsCommentListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.NewsInforCommentListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteComment;
import com.aldelin.linkage.eventbus.EventNewsDelChanged;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.ui.activity.AddNewsCommentActivity;
import com.aldelin.linkage.ui.activity.NewsCommentsListActivity;
import com.aldelin.linkage.ui.activity.ReportActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 新闻评论列表
 */
public class NewsCommentsListFragment extends BaseListFragment<NewsMyComments> implements View.OnClickListener {
    private LinearLayout news_write_comments;//写留言
    private LinearLayout news_comments_list;//评论列表
    private NewsCommentsListActivity newsCommentsListActivity;
    private long newsInformationId;//新闻ID
    private long sourceKinds;//来源类型

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a NewsCommentsListActivity, or this cast throws ClassCastException. Its
        // id and source-kind strings must be numeric, or parseLong throws NumberFormatException
        // before the fragment is usable.
        newsCommentsListActivity = (NewsCommentsListActivity) getActivity();
        newsInformationId = Long.parseLong(newsCommentsListActivity.newsInformationId);
        sourceKinds = Long.parseLong(newsCommentsListActivity.sourceKinds);
    }

    @Override
    public void initParams() {
        news_write_comments = (LinearLayout) rootView.findViewById(R.id.news_write_comments);
        news_comments_list = (LinearLayout) rootView.findViewById(R.id.news_comments_list);
        // Both header views send their clicks to onClick below, which tells them apart by view id.
        news_write_comments.setOnClickListener(this);
        news_comments_list.setOnClickListener(this);
        super.initParams();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Returns early when no adapter was passed or the list has no data yet, so getItem is
        // never called on missing data.
        if (adapter == null || mAdapter.getData() == null) {
            return;
        }
        Object item = mAdapter.getItem(position);
        if (item == null || !(item instanceof NewsMyComments)) {
            return;
        }
        // The sheet's listeners are built once, so they read this field when clicked rather than
        // capturing the item. Reply, delete and report therefore always act on the comment tapped
        // most recently.
        mCurrComment = (NewsMyComments) item;
        // The sheet is inflated only on the first tap and kept for later taps. That is why button
        // visibility is set again further down each time it is shown.
        if (operationDialog == null) {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_my_comment_operation, null);
            contentView.findViewById(R.id.reply_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationDialog.dismiss();
                    // Replying is allowed only when the user's gag state is 0; any other value
                    // shows the banned prompt instead.
                    if (user.getGagState() == 0) {
                        // Mode 1 opens the editor as a reply and passes the tapped comment's
                        // author id and nickname. The plain write-comment button uses mode 0 with
                        // nulls.
                        AddNewsCommentActivity.launch(getActivity(), String.valueOf(newsInformationId), 1, String.valueOf(mCurrComment.commentUserId), mCurrComment.commentNickName, String.valueOf(sourceKinds));
                    } else {
                        ToastUtil.toast(getActivity(), getString(R.string.prompt_banned));
                    }
                }
            });
            contentView.findViewById(R.id.delete_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationDialog.dismiss();
                    deleteComment();
                }
            });
            contentView.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationDialog.dismiss();
                    // Same gag rule as reply, but it is read from the application's current user
                    // instead of the base-class user field.
                    if (App.getApplication().getUser_2().getGagState()==0) {
                        ReportActivity.launch(getActivity(), 1, true, null, null, null, mCurrComment);
                    } else {
                        ToastUtil.toast(getActivity(), R.string.prompt_banned);
                    }
                }
            });
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationDialog.dismiss();
                }
            });
            operationDialog = ActionSheetHelper.createActionDialog(getActivity(), contentView);
        }
        // The long author id is turned into a string for comparison, so commentUserId 42 becomes
        // "42" and matches a user id of "42". The user's own comments show delete and hide report;
        // other users' comments show report and hide delete.
        if (("" + mCurrComment.commentUserId).equals(App.getApplication().getUser_2().getId())) {
            operationDialog.findViewById(R.id.delete_comment).setVisibility(View.VISIBLE);
            operationDialog.findViewById(R.id.report).setVisibility(View.GONE);
        } else {
            operationDialog.findViewById(R.id.delete_comment).setVisibility(View.GONE);
            operationDialog.findViewById(R.id.report).setVisibility(View.VISIBLE);
        }
        operationDialog.show();

    }

    @Override
    protected BaseQuickAdapter<NewsMyComments, BaseViewHolder> initAdapter() {
        return new NewsCommentListAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        // page and pageSize belong to the base list class, which advances them for paging.
        loadPublicPageData(page, pageSize);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_list_news_information;
    }

    /**
     * 加载新闻评论列表
     * @param page
     * @param pageSize
     */
    private void loadPublicPageData(int page, int pageSize) {
        API.getNewsInforCommentList(getActivity(), newsInformationId,sourceKinds, page, pageSize,
                new SimpleResponseListener<NewsInforCommentListResponse>() {
                    @Override
                    public void onSuccess(NewsInforCommentListResponse response) {
                        // Both branches end in onDataSuccess; a failed response also shows its
                        // error message first.
                        if (response.isSuccess())
                            onDataSuccess(response);
                        else {
                            ToastUtil.toast(getActivity(), response.getErrorMessage());
                            onDataSuccess(response);
                        }
                    }

                    @Override
                    public void onError(HError e) {
                        // A transport error reaches the list as null rows plus the error, matching
                        // the failure path in onDataSuccess.
                        handleData(null, e);
                    }
                });
    }

    private void onDataSuccess(NewsInforCommentListResponse response) {
        // Only one of rows or error is passed to handleData, never both.
        if (response.isSuccess())
            handleData(response.response.getModule().rows, null);
        else
            handleData(null, response.errorInfo);
    }

    public void reloadData() {
        // Skips the refresh when the fragment is detached or initAdapter has not created the
        // adapter yet.
        if (!isAdded() || mAdapter == null) {
            return;
        }
        refreshData();
    }


    /**
     * 参数变量
     */
    private NewsMyComments mCurrComment;
    private ActionSheetDialog operationDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_write_comments://写留言
                // Posting a new comment uses the same gag-state-0 rule as replying.
                if (user.getGagState() == 0){
                    AddNewsCommentActivity.launch(getActivity(), String.valueOf(newsInformationId),0,null,null,String.valueOf(sourceKinds));
                }else{
                    ToastUtil.toast(getActivity(), getString(R.string.prompt_banned));
                }
                break;
            case R.id.news_comments_list://评论列表
                // This header acts as a back action and ends the host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    //删除评论
    private void deleteComment() {
        if (mCurrComment != null) {
            // The id is copied before the field is cleared, so the callback keeps the right id.
            // Calling deleteComment again without a new tap does nothing because of the null check
            // above.
            final long commentId = mCurrComment.id;
            mCurrComment = null;
            API.deleteNewsInformationComment(getActivity(), commentId,sourceKinds, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    // Counts as deleted only when the call succeeds and the module's boolean is
                    // true; otherwise the response's error message is shown.
                    if (response.isSuccess()
                            && response.response.getModule().booleanValue()) {
                        // Results that arrive after the fragment is detached are dropped, because
                        // the toast and refresh need a context.
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.toast(getContext(), R.string.del_comment_success);
                        // Two events go out: EventDeleteComment with the news id as a string plus
                        // the comment id, then EventNewsDelChanged with the news id as a long.
                        EventDeleteComment event = new EventDeleteComment();
                        event.informId = String.valueOf(newsInformationId);
                        event.commentId = commentId;
                        EventBus.getDefault().post(event);
                        EventNewsDelChanged commentListRefreshEvent = new EventNewsDelChanged();
                        commentListRefreshEvent.id = newsInformationId;
                        EventBus.getDefault().post(commentListRefreshEvent);

                        if (mAdapter != null) {
                            refreshData();
                        }
                    } else {
                        ToastUtil.toast(getActivity(), response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError e) {
                    super.onError(e);
                    // The error toast is shown only while the fragment is still attached.
                    if (isAdded()) {
                        ToastUtil.toast(getActivity(), e.getErrorMsg());
                    }
                }
            });
        }
    }
}
