/*
 * Lists the user's own comments of one kind, chosen by an int type held in the arguments: 0 for
 * clue comments and 5 for topic comments. asClueComment or asTopicComment stores the type, and
 * onCreate reads it into mInfoType. That value then selects the adapter rendering, the list
 * request, the detail screen opened on tap and the delete endpoint. Comments whose information was
 * deleted are removed from the server and the list, either when tapped or when a ClueDeletedEvent
 * names them. A CommentDeletedEvent only removes the local row.
 */
package com.lanletia.linkage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.CommentAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Comment;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.CommentPageResponse;
import com.lanletia.linkage.event.CommentDeletedEvent;
import com.lanletia.linkage.event.ClueDeletedEvent;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.ui.activity.ClueDetailActivity;
import com.lanletia.linkage.ui.activity.TopicCommentActivity;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyCommentFragment extends BaseListFragment<Comment> {

    /**
     * Only 0 and 5 lead to a detail screen or a delete request. With any other value the list
     * still loads, but taps and deletions do nothing.
     */
    private int mInfoType;  //类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless some setArguments call, such as those in the as... methods,
        // ran first, so one must precede onCreate. A missing key falls back to 0.
        Bundle b = getArguments();
        mInfoType = b.getInt("type", 0);
    }

    /**
     * Replaces any existing arguments. Because onCreate reads the type, this must be called before
     * the fragment is created.
     */
    public void asTopicComment() {
        Bundle b = new Bundle();
        b.putInt("type", 5);
        setArguments(b);
    }

    public void asClueComment() {
        Bundle b = new Bundle();
        b.putInt("type", 0);
        setArguments(b);
    }

    @Override
    protected BaseQuickAdapter<Comment, BaseViewHolder> initAdapter() {
        return new CommentAdapter(mDataList, mInfoType);
    }

    @Override
    protected void loadData() {
        loadgetData(page, pageSize);
    }

    private void loadgetData(int page, int pageSize) {
        // The int type is widened to long for the request; for example, 5 becomes 5L.
        ApiClient.getMyComments(
                (Activity) getActivity(), (long) mInfoType,
                page, pageSize,
                new ResponseCallback<CommentPageResponse>() {
                    @Override
                    public void onSuccess(CommentPageResponse pageResponse) {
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
        // The inherited click handling runs before this fragment's own branching.
        super.onItemClick(adapter, view, position);

        // inforDelState 1 sends a delete request instead of opening the detail screen.
        if (mAdapter.getItem(position).inforDelState == 1) {
            //inforDelState = 1 信息已被删除，提示并删除评论
            ToastUtils.show(getActivity(), getString(R.string.info_deleted_remind));
            deleteComment(mAdapter.getItem(position));
        } else {
            if (mInfoType == 0) {
                // Clue comments open ClueDetailActivity with the information id as a string plus
                // the comment id. Topic comments pass the information id as a number to
                // TopicCommentActivity.
                ClueDetailActivity.launch(getActivity(), null, String.valueOf(mAdapter.getItem(position).informationId), false, true, 0L, mAdapter.getItem(position).id, false);
            } else if (mInfoType == 5) {
                TopicCommentActivity.start(getActivity(), null, mAdapter.getItem(position).informationId, false, 0L, mAdapter.getItem(position).id);
            }
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(final Comment comment) {

        // The type picks the endpoint. Both callbacks remove the same Comment object only when the
        // server returns a true module, and show the network message when the device is offline.
        if (mInfoType == 0) {
            ApiClient.deleteClueComment(getActivity(), comment.id, mInfoType, new ResponseCallback<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse booleanResponse) {
                    if (!isFinishing()) {
                        if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                            mAdapter.getData().remove(comment);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), booleanResponse.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
                    } else {
                        ToastUtils.show(getActivity(), e.getErrorMessage());
                    }
                }
            });
        } else if (mInfoType == 5) {
            ApiClient.deleteTopicComment(getActivity(), comment.id, mInfoType, new ResponseCallback<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse booleanResponse) {
                    if (!isFinishing()) {
                        if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                            mAdapter.getData().remove(comment);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), booleanResponse.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
                    } else {
                        ToastUtils.show(getActivity(), e.getErrorMessage());
                    }
                }
            });
        }
    }

    /**
     * 删除评论
     */
    @Subscribe
    public void onEventMainThread(ClueDeletedEvent event) {
        // toString() serves as this instance's sender tag, so events this fragment posted itself
        // are ignored. The event's type must also match, and commentId must be positive.
        if (!toString().equals(event.senderTag) &&
                mInfoType == event.infoType &&
                event.commentId > 0 &&
                mAdapter != null) {

            List<Comment> mComments = mAdapter.getData();
            Comment deleteComment = null;

            if (!ListUtils.isEmpty(mComments)) {
                // The loop never breaks, so every matching comment gets inforDelState 1, but only
                // the last match is kept for deletion.
                for (Comment comment : mComments) {
                    if (comment.informationId == event.informationId && comment.id == event.commentId) {
                        comment.inforDelState = 1;
                        deleteComment = comment;
                    }

                }
            }

            if (deleteComment != null) {
                // The row is removed locally at once, without waiting for the server. When the
                // delete callback later succeeds, its own remove finds nothing and returns false.
                deleteComment(deleteComment);
                mAdapter.getData().remove(deleteComment);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(CommentDeletedEvent event) {
        if (mAdapter != null) {
            List<Comment> mComments = mAdapter.getData();
            if (!ListUtils.isEmpty(mComments)) {
                Comment toDeleteComment = null;
                for (Comment comment : mComments) {
                    // event.informationId is a string and is parsed on every comparison, so a
                    // non-numeric value throws NumberFormatException. Only the first match is
                    // removed, and no server request is made here.
                    if (comment.informationId == Long.parseLong(event.informationId) && comment.id == event.commentId) {
                        toDeleteComment = comment;
                        break;
                    }
                }
                if (toDeleteComment != null) {
                    mAdapter.getData().remove(toDeleteComment);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


}
