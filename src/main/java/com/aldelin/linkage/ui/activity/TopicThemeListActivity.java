/*
 * Shows a paged list of topics belonging to one theme, chosen by the id and name passed in the
 * launching Intent. Pages are fetched with API.getTopicList and handed to the base list class
 * through handleData, and rows are drawn by TopicAdapter, which calls back through this activity's
 * listener getters. Each row listener reads its row index from the clicked view's tag and acts on
 * that TopicVo: opening the author's page or the comment screen, toggling praise, or opening the
 * operation dialog for delete and concern. Local changes are posted on the default EventBus tagged
 * with this instance's toString(), and the two subscribers apply delete and change events from
 * other senders to the list.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.TopicAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.TopicVoListResponse;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventTopicChanged;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicThemeListActivity extends BaseListActivity<TopicVo> implements TopicAdapter.onItemChildViewClickListener{

    /**
     * Extra keys shared by getIntent and processIntent.
     */
    private static final String THEME_ID = "theme_id";
    private static final String THEME_NAME = "theme_name";

    /**
     * 跳转到该主题的列表页
     * @param activity
     * @param themeId  主题ID
     * @param themeName  主题名称
     */
    public static void start(Activity activity, long themeId, String themeName) {
        activity.startActivity(getIntent(activity, themeId, themeName));
    }

    public static Intent getIntent(Context context, long themeId, String themeName) {
        Intent intent = new Intent(context, TopicThemeListActivity.class);
        // The id extra is written only for positive ids, and processIntent reads a missing id as
        // -1. For example, getIntent(ctx, 0, name) yields mThemeId == -1, so loadPublicPageData
        // sends no request.
        if (themeId > 0) {
            intent.putExtra(THEME_ID, themeId);
        }
        intent.putExtra(THEME_NAME, themeName);
        return intent;
    }

    private String mThemeName;
    private long mThemeId;

    private ClueOperationDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so mThemeId and mThemeName already hold their
        // values if the base class calls loadData or initAdapter during its own onCreate.
        processIntent(getIntent());
        super.onCreate(savedInstanceState);

        setTitle(mThemeName);
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_theme_list;
    }

    @Override
    protected BaseQuickAdapter<TopicVo, BaseViewHolder> initAdapter() {
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
        TopicAdapter topicAdapter = new TopicAdapter(mDataList, 1);
        // Registering this activity as the child-view listener is how TopicAdapter obtains the
        // click listeners returned by the getters below.
        topicAdapter.setOnItemChildViewClickListener(this);
        return topicAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base list class; the request itself is made in
        // loadPublicPageData.
        loadPageData(page, pageSize);
    }

    private void processIntent(Intent intent) {
        mThemeId = intent.getLongExtra(THEME_ID, -1);
        mThemeName = intent.getStringExtra(THEME_NAME);
    }

    private void initView() {
        ImageView mImageView = (ImageView) findViewById(R.id.topic_create);
        mImageView.setOnClickListener(onAddTopicClick);
    }

    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // With no theme id (-1) nothing is requested, so handleData is not called for that load.
        if (mThemeId != -1) {
            // The request is scoped by the user's id, the department number of the application's
            // area entity, and the theme id as a string.
            API.getTopicList(this, user.getId(), App.getApplication().getAreaSpecialEntity().departmentNo,
                    Long.toString(mThemeId), page, pageSize, new SimpleResponseListener<TopicVoListResponse>() {
                        @Override
                        public void onSuccess(TopicVoListResponse response) {
                            onDataSuccess(response);
                        }

                        @Override
                        public void onError(HError error) {
                            onDataError(error);
                        }
                    });
        }
    }

    private void onDataSuccess(TopicVoListResponse response) {
        // A reply that arrives but reports failure is treated like a network error, passing its
        // errorInfo on to handleData.
        if (response.isSuccess()) {
            // Rows go to the base class with a null error, while errors arrive as handleData(null,
            // e), so the base class tells the two cases apart by which argument is null.
            handleData(response.response.getModule().rows, null);
        } else {
            onDataError(response.errorInfo);
        }
    }

    private void onDataError(final Exception e) {
        handleData(null, e);
    }

    private View.OnClickListener onAddTopicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Topic creation under this theme's id is launched only when the user's gag state is
            // 0; any other state shows the prompt_banned message.
            if (user.getGagState() == 0) {
                AddTopicActivity.launch(TopicThemeListActivity.this, mThemeId);
            } else {
                ToastUtil.toast(TopicThemeListActivity.this, getString(R.string.prompt_banned));
            }
        }
    };

    @Override
    public View.OnClickListener onTransparentClickListener() {
        // No listeners are supplied for the transparent area or the theme label, so these getters
        // return null.
        return null;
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
        return null;
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as the row's index into the adapter data and unboxed
            // to an int.
            TopicVo topicVo = mAdapter.getData().get((int) v.getTag());
            if (topicVo != null) {
                UserHomePageActivity.start(TopicThemeListActivity.this, topicVo.casualTalk.publishUserId);
            }
        }
    };

    private View.OnClickListener onPraiseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Praise needs a logged-in user. A praiseState of 0 sends an add request, which sets
            // it to 1 on success; any other value sends a delete, which sets it back to 0.
            if (user.checkLogin(TopicThemeListActivity.this)) {
                TopicVo topicVo = mAdapter.getData().get((int) v.getTag());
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
            final TopicVo topicVo = mAdapter.getData().get((int) v.getTag());
            // A new dialog is built only when none exists yet or the current one's unDismiss()
            // returns false. The row's TopicVo is captured as final so the callbacks below edit
            // that same object.
            if (topicVo != null && (dialog == null || !dialog.unDismiss())) {
                dialog = new ClueOperationDialog(TopicThemeListActivity.this, "list", topicVo, new ClueOperationDialog.OperationListener() {
                    @Override
                    public void onReturnHome() {

                    }

                    @Override
                    public void onDeleteSuccess() {
                        // The deleted row is removed locally, then announced so other receivers of
                        // delete events can drop it too.
                        mAdapter.getData().remove(topicVo);
                        mAdapter.notifyDataSetChanged();
                        postEventDeleteTopic(topicVo.casualTalk.id);
                        ToastUtil.toast(TopicThemeListActivity.this, R.string.delete_success);
                    }

                    @Override
                    public void onConcernSuccess(boolean isAdd) {
                        // Concern toggles concernState between 1 and 0 and moves concernNum by
                        // one, e.g. 4 becomes 5 on add and back to 4 on cancel. The change is then
                        // posted so other screens copy the new values.
                        if (isAdd) {
                            topicVo.concernState = 1;
                            topicVo.casualTalk.concernNum += 1;
                            ToastUtil.toast(TopicThemeListActivity.this, R.string.concern_success);
                        } else {
                            topicVo.concernState = 0;
                            topicVo.casualTalk.concernNum -= 1;
                            ToastUtil.toast(TopicThemeListActivity.this, R.string.cancel_concern_success);
                        }

                        mAdapter.notifyDataSetChanged();
                        postEventTopicChanged(topicVo);
                    }
                });
                dialog.showDialog();
            }
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening comments needs a logged-in user; the row's casual talk id is what identifies
            // the topic to the comment screen.
            if (user.checkLogin(TopicThemeListActivity.this)) {
                TopicVo vo = mAdapter.getData().get((int) v.getTag());
                if (vo != null) {
                    TopicCommentActivity.start(TopicThemeListActivity.this, null, vo.casualTalk.id, false, 0L, 0L);
                }
            }
        }
    };

    /*
    点赞请求
     */
    private void doPraise(final TopicVo topicVo) {
        API.addTopicPraise(this, topicVo.casualTalk.id, user.getId(),
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        // A reply arriving after the activity started finishing is dropped, so the
                        // list is not updated for a closing screen.
                        if (isFinishing()) {
                            return;
                        } else {
                            // Counts change only when the call succeeded and its module flag is
                            // true. For example, praiseNum 7 becomes 8 and praiseState becomes 1,
                            // after which the row is redrawn and the new state posted.
                            if ((response.isSuccess()) && (response.response.getModule())) {
                                topicVo.praiseState = 1;
                                topicVo.casualTalk.praiseNum += 1;
                                mAdapter.notifyDataSetChanged();
                                postEventTopicChanged(topicVo);
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        // When no network is available, a fixed network-unavailable message is
                        // shown instead of the error's own text.
                        if (!NetworkUtils.isNetworkAvailable(TopicThemeListActivity.this)) {
                            ToastUtil.toast(TopicThemeListActivity.this,
                                    R.string.errcode_network_unavailable);
                        } else {
                            toastIfResumed(error.getErrorMsg());
                        }
                    }
                });
    }

    /*
   取消点赞请求
    */
    private void deletePraise(final TopicVo topicVo) {
        API.deleteTopicPraise(this, topicVo.casualTalk.id, user.getId(),
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        // Mirrors doPraise: on success praiseState returns to 0 and praiseNum
                        // drops by one, e.g. 8 to 7. Failures here are toasted directly rather
                        // than through toastIfResumed.
                        if ((response.isSuccess()) && (response.response.getModule())) {
                            topicVo.praiseState = 0;
                            topicVo.casualTalk.praiseNum -= 1;
                            mAdapter.notifyDataSetChanged();
                            postEventTopicChanged(topicVo);
                        } else {
                            ToastUtil.toast(TopicThemeListActivity.this, response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        if (!NetworkUtils.isNetworkAvailable(TopicThemeListActivity.this)) {
                            ToastUtil.toast(TopicThemeListActivity.this,
                                    R.string.errcode_network_unavailable);
                        } else {
                            ToastUtil.toast(TopicThemeListActivity.this, error.getErrorMsg());
                        }
                    }
                });
    }

    private void postEventDeleteTopic(long topicId) {
        EventDeleteInformation event = new EventDeleteInformation();
        // The type code 5 is the value the EventDeleteInformation subscriber checks. obj carries
        // this instance's toString(), so the poster can recognise and skip its own event.
        event.inforType = 5;
        event.informId = topicId;
        event.obj = toString();
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Events this instance posted are skipped, since its list was already changed before
        // posting.
        if (toString().equals(event.obj)) {
            return;
        }
        // Only type 5 events are handled. The first row whose casual talk id matches is removed,
        // and nothing changes if none match or the list is empty.
        if (event.inforType == 5 && mAdapter != null) {
            List<TopicVo> topicVoList = mAdapter.getData();
            if (!CollectionUtils.isEmpty(topicVoList)) {
                TopicVo deleTopic = null;
                for (TopicVo vo : topicVoList) {
                    if (vo.casualTalk.id == event.informId) {
                        deleTopic = vo;
                        break;
                    }
                }
                if (deleTopic != null) {
                    mAdapter.getData().remove(deleTopic);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void postEventTopicChanged(TopicVo vo) {
        // The changed TopicVo travels together with this instance's toString() as the sender tag.
        EventBus.getDefault().post(new EventTopicChanged(vo, toString()));
    }

    @Subscribe
    public void onEventMainThread(EventTopicChanged event) {
        // Own events are ignored because the row was already updated before the event was posted.
        if (toString().equals(event.obj)) {
            return;
        }
        if (mAdapter != null) {
            List<TopicVo> topicVoList = mAdapter.getData();
            if (topicVoList != null) {
                for (TopicVo vo : topicVoList) {
                    // Every row with the same casual talk id copies the praise, comment and
                    // concern counts, both states and the view count from the event's object, and
                    // the adapter is refreshed after each match.
                    if (vo.casualTalk.id == event.topicVo.casualTalk.id) {
                        vo.casualTalk.praiseNum = event.topicVo.casualTalk.praiseNum;
                        vo.casualTalk.commentNum = event.topicVo.casualTalk.commentNum;
                        vo.casualTalk.concernNum = event.topicVo.casualTalk.concernNum;
                        vo.concernState = event.topicVo.concernState;
                        vo.praiseState = event.topicVo.praiseState;
                        vo.casualTalk.views = event.topicVo.casualTalk.views;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
