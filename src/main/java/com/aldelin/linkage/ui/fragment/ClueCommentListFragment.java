/*
 * Shows the comments of one clue inside ClueDetailActivity and lets the user reply to, delete or
 * report a comment through one action sheet. The clue id travels in the fragment arguments;
 * onCreate reads it and takes the clue from the host, and initAdapter later needs that clue for
 * the author's nickname. Tapping a row records mCurrComment, which the sheet's buttons then act
 * on. A successful delete posts an EventDeleteComment, lowers the host's comment count and reloads
 * the list.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.CommentListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.CommentListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteComment;
import com.aldelin.linkage.ui.activity.AddClueCommentActivity;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ReportActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;

import org.greenrobot.eventbus.EventBus;

public class ClueCommentListFragment extends BaseListFragment<Comment> implements View.OnClickListener, ScrollableHelper.ScrollableContainer {
    InformationVo clue;
    ClueDetailActivity hostActivity;
    private ActionSheetDialog operationDialog;
    private long clueId;
    private SpannableStringBuilder mBuilder;
    private Comment mCurrComment;

    /**
     * Create through here so that onCreate finds the id under "clue_id".
     */
    public static ClueCommentListFragment newInstance(long clueId) {

        ClueCommentListFragment fragment = new ClueCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("clue_id", clueId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity is assigned only for a ClueDetailActivity host, yet getClue is called on it
        // right after, so the fragment must be hosted there.
        if (getActivity() instanceof ClueDetailActivity) {
            hostActivity = (ClueDetailActivity) getActivity();
        }
        mBuilder = new SpannableStringBuilder();
        clueId = getArguments().getLong("clue_id");
        clue = hostActivity.getClue();
    }

    public void reloadData() {
        // Does nothing until the fragment is attached and the adapter is built, so earlier calls
        // are ignored.
        if (isAdded() && mAdapter != null) {
            refreshData();
        }
    }

    private void loadPageData(int page, int pageSize) {
        // Successful rows and any failure are both handed back to the base list handling.
        API.getCommentList(getActivity(), clueId, 0, page, pageSize, new SimpleResponseListener<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse response) {
                if (response.isSuccess()) {
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                handleError(error);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_clue_comment;
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    protected BaseQuickAdapter<Comment, BaseViewHolder> initAdapter() {
        // Uses the clue loaded in onCreate; the clue author's nickname goes to the adapter. Swipe
        // refresh and the empty view are turned off.
        CommentListAdapter commentListAdapter = new CommentListAdapter(mDataList, mBuilder, clue.information.nickName, 0);
        mSwipeRefreshEnable = false;
        mUseEmptyView = false;
        return commentListAdapter;
    }


    @Override
    protected void loadData() {
        loadPageData(page, pageSize);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows respond only when the host's unFromDataCenter is false.
        if (!hostActivity.unFromDataCenter) {
            mCurrComment = mAdapter.getItem(position);
            // The sheet is inflated once and then reused; this fragment handles all four of its
            // buttons.
            if (operationDialog == null) {
                View operationView = getActivity().getLayoutInflater().inflate(R.layout.dialog_my_comment_operation, null);
                operationView.findViewById(R.id.reply_comment).setOnClickListener(this);
                operationView.findViewById(R.id.delete_comment).setOnClickListener(this);
                operationView.findViewById(R.id.report).setOnClickListener(this);
                operationView.findViewById(R.id.cancel).setOnClickListener(this);
                operationDialog = ActionSheetHelper.createActionDialog(getActivity(), operationView);
            }
            // Ownership is a string match: commentUserId 42 becomes "42" and is compared to the
            // current user's id. Owners get Delete, others get Report.
            if (("" + mCurrComment.commentUserId).equals(App.getApplication().getUser_2().getId())) {
                operationDialog.findViewById(R.id.delete_comment).setVisibility(View.VISIBLE);
                operationDialog.findViewById(R.id.report).setVisibility(View.GONE);
            } else {
                operationDialog.findViewById(R.id.delete_comment).setVisibility(View.GONE);
                operationDialog.findViewById(R.id.report).setVisibility(View.VISIBLE);
            }
            operationDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each option dismisses the sheet first.
        switch (v.getId()) {
            case R.id.cancel:
                operationDialog.dismiss();
                break;
            case R.id.reply_comment:
                operationDialog.dismiss();
                // gagState 0 allows replying; any other value shows the banned prompt instead.
                if (App.getApplication().getUser_2().getGagState() == 0) {
                    AddClueCommentActivity.launch(hostActivity, String.valueOf(clueId), 1, String.valueOf(mCurrComment.commentUserId), mCurrComment.commentNickName);
                } else {
                    ToastUtil.toast(hostActivity, getString(R.string.prompt_banned));
                }
                break;
            case R.id.delete_comment:
                operationDialog.dismiss();
                deleteComment();
                break;
            case R.id.report:
                operationDialog.dismiss();
                // The same gagState rule applies to reporting.
                if (App.getApplication().getUser_2().getGagState() == 0) {
                    ReportActivity.launch(hostActivity, 0, true, null, null, mCurrComment, null);
                } else {
                    ToastUtil.toast(hostActivity, getString(R.string.prompt_banned));
                }
                break;
        }
    }


    private void deleteComment() {
        if (mCurrComment != null) {
            // The id is copied and mCurrComment cleared before the request, so a second call
            // before the reply finds null and sends nothing.
            final long id = mCurrComment.id;
            mCurrComment = null;
            API.deleteInformationComment(getActivity(), id, 0, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    // A delete counts only when the call succeeds and the module value is true;
                    // otherwise the server message is shown.
                    if (response.isSuccess() && response.response.getModule()) {
                        // Steps that need the context or the host run only while the fragment is
                        // attached.
                        if (isAdded()) {
                            ToastUtil.toast(getContext(), R.string.del_comment_success);
                            // The event carries the clue id as a string and the deleted comment's
                            // id for other listeners.
                            EventDeleteComment event = new EventDeleteComment();
                            event.informId = String.valueOf(clueId);
                            event.commentId = id;
                            EventBus.getDefault().post(event);
                            // The host's displayed count drops by one per deleted comment.
                            hostActivity.updateCommentCount(-1);
                            hostActivity.postClueChanged();
                            if (mAdapter != null) {
                                refreshData();
                            }
                        }
                    } else {
                        ToastUtil.toast(getActivity(), response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    // Errors are shown only while the fragment is attached.
                    if (isAdded()) {
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                    }
                }
            });
        }
    }


}
