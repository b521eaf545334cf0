/*
 * Shows the signed-in user's own comments as a paged list, in one of two modes chosen by the
 * "type" fragment argument: 0 for clue comments or 5 for topic comments. onCreate reads that
 * argument into mInfoType, and the value then decides which list is requested, how the adapter
 * renders rows, which screen a tap opens and which delete endpoint is called. One of the two as…
 * setters must therefore run before the fragment is created. Tapping a row whose source is flagged
 * deleted removes the comment on the server instead of opening it. Two EventBus subscribers keep
 * the list in step with deletions made elsewhere.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.CommentAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.CommentListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteComment;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyCommentFragment extends BaseListFragment<Comment> {
    private int mInfoType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" key falls back to 0, so the fragment behaves as the clue list.
        mInfoType = getArguments().getInt("type", 0);
    }

    /**
     * Replaces the whole arguments bundle, so it only takes effect if called before onCreate reads
     * it.
     */
    public void asTopicComment() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        setArguments(bundle);
    }

    public void asClueComment() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        setArguments(bundle);
    }


    @Override
    protected BaseQuickAdapter<Comment, BaseViewHolder> initAdapter() {
        // The adapter is built over mDataList, the list the base class fills, and gets the type so
        // rows can render per mode.
        CommentAdapter adapter = new CommentAdapter(mDataList, mInfoType);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadgetData(page, pageSize);
    }
    private void loadgetData(int page, int pageSize) {
        // Each reply that gets past the isFinishing check hands handleData either the rows or an
        // error, never both.
        API.getMyCommentList(getActivity(), mInfoType,page, pageSize, new SimpleResponseListener<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse response) {
                // The reply arrives asynchronously, so UI work is skipped once the host screen is
                // going away.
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
        // A state of 1 shows a reminder and asks the server to delete the comment rather than
        // navigating.
        if(mAdapter.getItem(position).inforDelState == 1){
            ToastUtil.toast(getActivity(), getString(R.string.info_deleted_remind));
            deleteComment(mAdapter.getItem(position));
        }else{
            // Types other than 0 and 5 make a tap on a live item do nothing.
            if (mInfoType == 0) {
                ClueDetailActivity.launch(getActivity(), null, String.valueOf(mAdapter.getItem(position).informationId),
                        false, true, 0, mAdapter.getItem(position).id, false);
            } else if(mInfoType == 5){
                TopicCommentActivity.start(getActivity(), null, mAdapter.getItem(position).informationId, false, 0,mAdapter.getItem(position).id);
            }
        }
    }
    /**
     * The item is removed locally only when the call succeeds and the module flag is true; any
     * other type sends no request.
     */
    private void deleteComment(final Comment mComment) {
        if (mInfoType == 0) {
            API.deleteInformationComment(getActivity(), mComment.id, mInfoType, new SimpleResponseListener<BooleanResponse>() {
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
                    // Picks the network-unavailable message when there is no connectivity,
                    // otherwise the server's error text.
                    if(!NetworkUtils.isNetworkAvailable(getActivity())){
                        ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                    }else{
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                    }
                }
            });
        } else if (mInfoType == 5) {
            API.deleteTopicComment(getActivity(), mComment.id, mInfoType, new SimpleResponseListener<BooleanResponse>() {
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
                    if(!NetworkUtils.isNetworkAvailable(getActivity())){
                        ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                    }else{
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        //过滤自己
        if (toString().equals(event.obj)) {
            return;
        }
        // Reacts only to events of this fragment's type that carry a positive comment id.
        if (mInfoType == event.inforType && event.commentId > 0 && mAdapter != null) {
            List<Comment> commentList = mAdapter.getData();
            Comment deleComment = null;
            if(!CollectionUtils.isEmpty(commentList)){
                // The loop does not break, so every matching row is flagged and the last match is
                // the one deleted.
                for(Comment comment:commentList){
                    if(comment.informationId == event.informId && comment.id == event.commentId){
                        comment.inforDelState = 1;
                        deleComment = comment;
                    }
                }
            }
            if(deleComment != null){
                // The row is removed at once without waiting for the server; the later removal in
                // deleteComment then finds nothing and changes nothing. Example: an event with
                // informId 12 and commentId 7 flags, deletes and removes the row whose
                // informationId is 12 and id is 7.
                deleteComment(deleComment);
                mAdapter.getData().remove(deleComment);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteComment event) {
        // Events can arrive before initAdapter has run, when there is no adapter yet.
        if (mAdapter == null) {
            return;
        }
        List<Comment> commentList = mAdapter.getData();
        if(!CollectionUtils.isEmpty(commentList)){
            Comment deleComment = null;
            for(Comment comment : commentList){
                // Unlike the other handler this ignores the type and only removes the row locally;
                // a non-numeric informId makes parseLong throw NumberFormatException.
                if(comment.informationId == Long.parseLong(event.informId) && comment.id == event.commentId){
                    deleComment = comment;
                    break;
                }
            }
            if(deleComment != null){
                mAdapter.getData().remove(deleComment);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
