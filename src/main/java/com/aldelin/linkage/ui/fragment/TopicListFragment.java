/*
 * Shows a paged list of topics in one of four modes chosen by listType: public, mine, followed, or
 * a given user's. Each page load goes through loadPageData to one of four API calls, and every
 * result is passed to the base class's handleData or handleError. The adapter takes this fragment
 * as its child-click provider and reads the shared click listeners through the getters at the end.
 * Praise, follow and delete changes are written onto the row's TopicVo, pushed into the adapter
 * and posted on EventBus with this.toString() as the sender tag, so other instances update while
 * the sender ignores its own event.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.TopicAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.TopicVoListResponse;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventTopicAdded;
import com.aldelin.linkage.eventbus.EventTopicChanged;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.activity.TopicThemeListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题列表 公共话题、个人话题、关注话题、用户话题
 */
public class TopicListFragment extends SquareBaseListFragment<TopicVo> implements TopicAdapter.onItemChildViewClickListener {
    /**
     * Used as a guard in onOperationClick: a new dialog is built only when none exists yet or
     * unDismiss() returns false on the current one.
     */
    private ClueOperationDialog dialog; // 操作弹窗

    @Override
    protected BaseQuickAdapter<TopicVo, BaseViewHolder> initAdapter() {
        // Picks the empty-state text by mode; for any other listType, mEmptyView keeps whatever
        // status it already had.
        if (listType == LIST_TYPE_MINE || listType == LIST_TYPE_MY_CONCERT || listType == LIST_TYPE_USER) {
            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data);
        } else if (listType == LIST_TYPE_PUBLIC) {
            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        }

        // The adapter shares mDataList with the base class. Registering this fragment is how the
        // adapter gets the six listeners returned by the getters below.
        TopicAdapter topicAdapter = new TopicAdapter(mDataList, listType);
        topicAdapter.setOnItemChildViewClickListener(this);

        return topicAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are base-class fields, handed on so each loader builds its request
        // from them.
        loadPageData(page, pageSize);
    }

    // 1 公共话题, 2 我的话题, 3 关注话题, 4 用户话题
    private void loadPageData(int page, int pageSize) {
        // There is no default branch, so an unknown listType sends no request, and neither
        // handleData nor handleError is called for that load.
        switch (listType) {
            case LIST_TYPE_PUBLIC:
                loadPublicTopicList(page, pageSize);
                break;

            case LIST_TYPE_MINE:
                loadMyTopicList(page, pageSize);
                break;

            case LIST_TYPE_MY_CONCERT:
                loadMyConcernTopicList(page, pageSize);
                break;

            case LIST_TYPE_USER:
                loadUserTopicList(page, pageSize);
                break;
        }
    }

    private void loadPublicTopicList(int page, int pageSize) {
        // Only the public list is filtered by the current user id, departmentNo and themeId. The
        // user list below uses mUserId, and the mine and followed lists pass only paging.
        API.getTopicList(getActivity(), user.getId(), departmentNo, themeId, page, pageSize, new SimpleResponseListener<TopicVoListResponse>() {

            @Override
            public void onSuccess(TopicVoListResponse topicVoListResponse) {
                onDataSuccess(topicVoListResponse);
            }

            @Override
            public void onError(HError error) {
                onDataError(error);
            }
        });
    }

    private void loadMyTopicList(int page, int pageSize) {
        API.getMyTopicList(getActivity(), page, pageSize, new SimpleResponseListener<TopicVoListResponse>() {
            @Override
            public void onSuccess(TopicVoListResponse topicVoListResponse) {
                onDataSuccess(topicVoListResponse);
            }

            @Override
            public void onError(HError error) {
                onDataError(error);
            }
        });
    }

    private void loadUserTopicList(int page, int pageSize) {
        // mUserId selects whose topics are listed in LIST_TYPE_USER mode.
        API.getUserTopicList(getActivity(), mUserId, page, pageSize, new SimpleResponseListener<TopicVoListResponse>() {
            @Override
            public void onSuccess(TopicVoListResponse topicVoListResponse) {
                onDataSuccess(topicVoListResponse);
            }

            @Override
            public void onError(HError error) {
                onDataError(error);
            }
        });
    }

    private void loadMyConcernTopicList(int page, int pageSize) {
        API.getMyConcernTopicList(getActivity(), page, pageSize, new SimpleResponseListener<TopicVoListResponse>() {
            @Override
            public void onSuccess(TopicVoListResponse topicVoListResponse) {
                onDataSuccess(topicVoListResponse);
            }

            @Override
            public void onError(HError error) {
                onDataError(error);
            }
        });
    }

    private void onDataSuccess(TopicVoListResponse topicVoListResponse) {
        // A response that arrives but reports isSuccess() false takes the same path as a transport
        // failure, with its errorInfo going to handleError.
        if (topicVoListResponse.isSuccess()) {
            handleData(topicVoListResponse.response.getModule().rows, null);
        } else {
            onDataError(topicVoListResponse.errorInfo);
        }
    }

    private void onDataError(Exception error) {
        handleError(error);
    }

    /**
     * Every row shares this one listener, so the view tag must hold the row's adapter position as
     * an Integer. The toast is shown in every mode, but deleteConcern only sends a request in the
     * followed list.
     */
    private View.OnClickListener onTransparentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (user.checkLogin(getActivity())) {
                TopicVo topicVo = mAdapter.getItem((Integer) view.getTag());
                ToastUtil.toast(getActivity(), R.string.info_deleted_remind);
                deleteConcern(topicVo);
            }
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(getActivity())) {
                TopicVo topicVo = mAdapter.getItem((Integer) v.getTag());
                if (topicVo != null) {
                    // Opens the comment screen for the topic's casualTalk.id; the boolean argument
                    // is true only when this is the mine list.
                    TopicCommentActivity.start(getActivity(), null, topicVo.casualTalk.id, listType == LIST_TYPE_MINE, 0l, 0l);
                }
            }
        }
    };

    /**
     * Unlike the praise, item and transparent taps, this one needs no login; whether it navigates
     * is decided by isThemeCanClick().
     */
    private View.OnClickListener themeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TopicVo topicVo = mAdapter.getItem((Integer) v.getTag());
            if (isThemeCanClick()) {
                TopicThemeListActivity.start(getActivity(), topicVo.casualTalk.themeContentId, topicVo.casualTalk.themeContentName);
            }

        }
    };


    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TopicVo topicVo = mAdapter.getItem((Integer) v.getTag());
            if (topicVo != null) {
                UserHomePageActivity.start(getActivity(), topicVo.casualTalk.publishUserId);
            }
        }
    };

    // 点赞
    private View.OnClickListener onPraiseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(getActivity())) {
                TopicVo topicVo = mAdapter.getItem((Integer) v.getTag());
                // A praiseState of 0 sends an add-praise request; any other value sends a
                // remove-praise request.
                if (topicVo.praiseState == 0) {
                    doPraise(topicVo);
                } else {
                    deletePraise(topicVo);
                }
            }
        }
    };

    private View.OnClickListener onOperationClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // pos and topicVo are captured when the dialog opens, and the callbacks below reuse
            // them when the dialog reports back.
            final Integer pos = (Integer) v.getTag();
            final TopicVo topicVo = mAdapter.getItem(pos);
            if (topicVo == null) return;
            if (dialog == null || !dialog.unDismiss()) {
                dialog = new ClueOperationDialog(getActivity(), "list", topicVo, new ClueOperationDialog.OperationListener() {
                    @Override
                    public void onDeleteSuccess() {
                        // Removal is skipped if the fragment is detached, but the delete event is
                        // still posted, so other lists drop the topic either way.
                        if (isAdded()) {
                            mAdapter.remove(pos);
                        }
                        postEventDeleteTopic(topicVo.casualTalk.id);
                        ToastUtil.toast(getActivity(), R.string.delete_success);
                    }

                    @Override
                    public void onConcernSuccess(boolean isConcern) {
                        // Counts are changed locally with no reload. For example, concernNum 5
                        // becomes 6 with concernState 1 on follow, and 4 with concernState 0 on
                        // unfollow.
                        if (isConcern) {
                            topicVo.concernState = 1;
                            topicVo.casualTalk.concernNum += 1;
                            mAdapter.setData(pos, topicVo);
                        } else {
                            topicVo.concernState = 0;
                            topicVo.casualTalk.concernNum -= 1;
                            // In the followed list an unfollowed topic no longer belongs there, so
                            // its row is found again by indexOf and removed instead of being
                            // redrawn.
                            if (listType == LIST_TYPE_MY_CONCERT) {
                                mAdapter.remove(mAdapter.getData().indexOf(topicVo));
                            } else {
                                mAdapter.setData(pos, topicVo);
                            }
                        }
                        // Posted for both follow and unfollow so other lists copy the new state.
                        // This fragment's own EventTopicChanged handler skips it because obj
                        // matches this.toString().
                        postEventTopicChanged(topicVo);
                        if (isAdded()) {
                            if (isConcern) {
                                ToastUtil.toast(getActivity(), R.string.concern_success);
                            } else {
                                ToastUtil.toast(getActivity(), R.string.cancel_concern_success);
                            }
                        }
                    }

                    @Override
                    public void onReturnHome() {

                    }

                });
                dialog.setUmEventId("EVENT_TOPIC_LIST_ATTENTION");
                dialog.showDialog();
            }
        }
    };

    private void doPraise(final TopicVo topicVo) {
        API.addTopicPraise(getActivity(), topicVo.casualTalk.id, user.getId(), new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                // The response is dropped if the host is finishing, so no state change and no
                // toast happen after that.
                if (!isFinishing()) {
                    // A change needs both a successful response and a true module value; otherwise
                    // the server's error message is shown and praiseState and praiseNum stay as
                    // they are.
                    if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                        topicVo.praiseState = 1;
                        // For example, praiseNum 10 becomes 11 here and praiseState becomes 1.
                        // deletePraise reverses both, taking 11 back to 10 with praiseState 0.
                        topicVo.casualTalk.praiseNum++;
                        postEventTopicChanged(topicVo);
                        if (isAdded()) {
                            // Looks up the row again with indexOf, not a captured position,
                            // because the list can change while the request is in flight; after
                            // a refresh the row is gone (-1) and nothing is set.
                            int index = mAdapter.getData().indexOf(topicVo);
                            if (index >= 0) {
                                mAdapter.setData(index, topicVo);
                            }
                        }
                    } else {
                        ToastUtil.toast(getActivity(), booleanResponse.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                // When the device is offline, a fixed network message is shown instead of the
                // error's own text.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.toast(getActivity(), error.getErrorMsg());
                }
            }
        });
    }

    /**
     * Mirrors doPraise with the opposite updates, and it also finds the row again by indexOf
     * before redrawing it.
     */
    private void deletePraise(final TopicVo topicVo) {
        API.deleteTopicPraise(getActivity(), topicVo.casualTalk.id, user.getId(), new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                if (!isFinishing()) {
                    if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                        topicVo.praiseState = 0;
                        topicVo.casualTalk.praiseNum--;
                        postEventTopicChanged(topicVo);
                        if (isAdded()) {
                            int index = mAdapter.getData().indexOf(topicVo);
                            if (index >= 0) {
                                mAdapter.setData(index, topicVo);
                            }
                        }
                    } else {
                        ToastUtil.toast(getActivity(), booleanResponse.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.toast(getActivity(), error.getErrorMsg());
                }
            }
        });
    }

    /**
     * Sends a request only in the followed list; in every other mode a call does nothing. On
     * success the topic's row is found again by indexOf and removed.
     */
    private void deleteConcern(final TopicVo mTopicVo) {
        if (listType == LIST_TYPE_MY_CONCERT) {
            API.deleteTopicConcern(getActivity(), mTopicVo.casualTalk.id, user.getId(), new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse booleanResponse) {
                    if (!isFinishing()) {
                        if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                            mAdapter.remove(mAdapter.getData().indexOf(mTopicVo));
                        } else {
                            ToastUtil.toast(getActivity(), booleanResponse.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(HError error) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                    } else {
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(EventTopicAdded event) {
        if (mAdapter != null) {
            // A new topic refreshes this list only when themeName equals the literal shown, when
            // this is the mine list, or when the event's themeId, turned into a string, equals
            // themeId. showWaiting runs before refreshData.
            if ("最新".equals(themeName) || listType == LIST_TYPE_MINE || String.valueOf(event.themeId).equals(themeId)) { // 属于该话题才刷新
                showWaiting();
                refreshData();
            }
        }
    }

    private void postEventDeleteTopic(long topicId) {
        EventDeleteInformation event = new EventDeleteInformation();
        // Receivers act only on this same inforType value, and informId carries the topic's
        // casualTalk.id.
        event.inforType = 5;
        event.informId = topicId;
        // The sender's toString() is its identity tag, which the handler below compares against to
        // skip events it posted itself.
        event.obj = this.toString();
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Only events from other instances with the topic inforType are handled, and the scan
        // stops at the first row whose casualTalk.id matches.
        if (!this.toString().equals(event.obj)) {
            if (event.inforType == 5) {
                if (mAdapter != null) {
                    List<TopicVo> topicVoList = mAdapter.getData();
                    if (!CollectionUtils.isEmpty(topicVoList)) {
                        TopicVo deleTopic = null;
                        for (TopicVo topicVo : topicVoList) {
                            if (topicVo.casualTalk.id == event.informId) {
                                deleTopic = topicVo;
                                break;
                            }
                        }
                        if (deleTopic != null) {
                            // In the followed list a deleted topic is unfollowed through a
                            // request, and the row is removed only in that request's success
                            // callback; other lists remove it at once.
                            if (listType == LIST_TYPE_MY_CONCERT) {
                                deleteConcern(deleTopic);
                            } else {
                                mAdapter.remove(mAdapter.getData().indexOf(deleTopic));
                            }
                        }
                    }
                }
            }
        }
    }

    //话题状态改变，发送event 让其他列表同步刷新
    private void postEventTopicChanged(TopicVo topicVo) {
        EventTopicChanged event = new EventTopicChanged(topicVo, this.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * 根据状态变化  更新
     * 仅限一个页面刷新用
     */
    @Subscribe
    public void onEventMainThread(EventTopicChanged event) {
        // Copies six fields onto each matching row rather than replacing the object, so rows keep
        // their identity for later indexOf lookups. There is no break, so every row with that id
        // is updated, and deleTopic ends up as the last match.
        if (!this.toString().equals(event.obj) && mAdapter != null) {
            List<TopicVo> topicVoList = mAdapter.getData();
            if (topicVoList != null) {
                TopicVo deleTopic = null;
                for (TopicVo topicVo : topicVoList) {
                    if (topicVo.casualTalk.id == event.topicVo.casualTalk.id) {
                        topicVo.casualTalk.praiseNum = event.topicVo.casualTalk.praiseNum;
                        topicVo.casualTalk.commentNum = event.topicVo.casualTalk.commentNum;
                        topicVo.casualTalk.concernNum = event.topicVo.casualTalk.concernNum;
                        topicVo.concernState = event.topicVo.concernState;
                        topicVo.praiseState = event.topicVo.praiseState;
                        topicVo.casualTalk.views = event.topicVo.casualTalk.views;
                        deleTopic = topicVo;
                    }
                }

                // Removes the row only in the followed list when the change is an unfollow of a
                // topic found here; every other case redraws the whole list with
                // notifyDataSetChanged.
                if (listType == LIST_TYPE_MY_CONCERT && event.topicVo.concernState == 0 && deleTopic != null) {
                    //取消关注 从列表中移除
                    mAdapter.remove(mAdapter.getData().indexOf(deleTopic));
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Each getter returns the same listener instance on every call, so all rows share it and tell
     * rows apart only by the view tag position.
     */
    @Override
    public View.OnClickListener onTransparentClickListener() {
        return onTransparentClick;
    }

    @Override
    public View.OnClickListener onItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public View.OnClickListener userClickListener() {
        return userClick;
    }

    @Override
    public View.OnClickListener onOperationClickListener() {
        return onOperationClick;
    }

    @Override
    public View.OnClickListener onPraiseClickListener() {
        return onPraiseClick;
    }

    @Override
    public View.OnClickListener onThemeClickListener() {
        return themeClick;
    }
}
