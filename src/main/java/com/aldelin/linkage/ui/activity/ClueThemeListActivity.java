/*
 * Shows a paged list of clues for one theme, fetched from the server either by theme id or by
 * theme name, depending on a flag in the launching intent. Intent extras are read before
 * super.onCreate, so the fields are set before any inherited setup runs. Results and errors both
 * end in the inherited handleData. Row buttons lead to praise toggling, the detail screen, the
 * author's page or an operation dialog. Praise, concern and delete changes are applied to the
 * local item first, then posted on EventBus with this instance's toString as sender, so the two
 * subscriber methods can skip events this activity posted itself.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ClueAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.eventbus.EventClueChanged;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClueThemeListActivity extends BaseListActivity<InformationVo> implements ClueAdapter.onItemChildViewClickListener{

    /**
     * Stays -1 when the intent carries no theme id, because the start methods store only positive
     * ids.
     */
    private long mThemeId;
    private String mThemeName;
    /**
     * When true, the list is requested by theme name and the id is left out; when false, the
     * reverse.
     */
    private boolean mQuery;
    /**
     * When true, tapping a clue's author opens nothing.
     */
    private boolean mIsFromAr;
    /**
     * Kept across clicks so a second operation dialog is created only when this one is null or
     * unDismiss returns false.
     */
    private ClueOperationDialog dialog;

    private static final String THEME_ID = "theme_id";
    private static final String THEME_NAME = "theme_name";
    private static final String THEME_QUERY = "theme_query";

    /**
     * A themeId of zero or less is not stored, so processIntent falls back to -1. unQueryName is
     * stored under THEME_QUERY, and true selects the query by name.
     */
    public static void start(Activity activity, long themeId, String themeName, boolean unQueryName) {
        Intent intent = new Intent(activity, ClueThemeListActivity.class);
        if (themeId > 0) {
            intent.putExtra(THEME_ID, themeId);
        }
        intent.putExtra(THEME_NAME, themeName);
        intent.putExtra(THEME_QUERY,unQueryName);
        activity.startActivity(intent);
    }

    /**
     * Same as the other start method, plus the isFromAr flag; its literal key must match the one
     * read in processIntent.
     */
    public static void start(Activity activity, long themeId, String themeName, boolean unQueryName , boolean isFromAr) {
        Intent intent = new Intent(activity, ClueThemeListActivity.class);
        if (themeId > 0) {
            intent.putExtra(THEME_ID, themeId);
        }
        intent.putExtra(THEME_NAME, themeName);
        intent.putExtra(THEME_QUERY, unQueryName);
        intent.putExtra("isFromAr", isFromAr);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        processIntent(getIntent());
        super.onCreate(savedInstanceState);
        // The title comes from the intent's theme name, so it is null when no name was passed.
        setTitle(mThemeName);
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_theme_list;
    }

    @Override
    protected BaseQuickAdapter<InformationVo,BaseViewHolder> initAdapter() {
        // The adapter wraps the inherited mDataList, so what handleData puts there is what the
        // rows show. This activity registers itself to supply the row-button listeners.
        ClueAdapter baseQuickAdapter = new ClueAdapter(mDataList, 1,getClass());
        baseQuickAdapter.setOnItemChildViewClickListener(this);
        return baseQuickAdapter;
    }

    protected void loadData() {
        // Requests the page described by the inherited page and pageSize fields.
        loadPageData(page, pageSize);
    }

    private View.OnClickListener onAddClueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a gag state of 0 may add a clue; any other value shows the banned prompt.
            if (user.getGagState() == 0) {
                AddClueActivity.launch(ClueThemeListActivity.this, mThemeId, mThemeName);
            } else {
                ToastUtil.toast(ClueThemeListActivity.this, getString(R.string.prompt_banned));
            }
        }
    };

    private void processIntent(Intent intent) {
        mThemeId = intent.getLongExtra(THEME_ID, -1);
        mThemeName = intent.getStringExtra(THEME_NAME);
        mQuery = intent.getBooleanExtra(THEME_QUERY,false);
        mIsFromAr = intent.getBooleanExtra("isFromAr",false);
    }

    private void initView() {
        ImageView mImageView= (ImageView)findViewById(R.id.topic_create);
        mImageView.setOnClickListener(onAddClueClick);
    }

    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // Exactly one filter is sent. With mQuery true the id is null and the name is passed;
        // otherwise the id goes as a string and the name is null. For example, mThemeId -1 with
        // mQuery false sends "-1".
        API.getClueList(this, user.getId(), "1504", mQuery ? null : Long.toString(mThemeId), mQuery ? mThemeName : null, page, pageSize, new SimpleResponseListener<InformationVoListResponse>() {

            @Override
            public void onSuccess(InformationVoListResponse response) {
                onDataSuccess(response);
            }

            @Override
            public void onError(HError error) {
                onDataError(error);
            }
        });
    }

    private void onDataSuccess(InformationVoListResponse response) {
        if (response.isSuccess()) {
            // The empty-view state is set before handleData, so a successful but empty rows list
            // shows the no-data message rather than an error.
            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
            handleData(response.response.getModule().rows,null);
        } else {
            // A response that arrived but reports failure is handled like a network error, using
            // its errorInfo.
            onDataError(response.errorInfo);
        }
    }

    private void onDataError(Exception error) {
        // Only an HError shows the network-failure toast. Other exceptions reach handleData
        // silently, with a null list.
        if (error instanceof HError) {
            toastIfResumed(R.string.network_failure);
        }
        handleData(null,error);
    }

    /**
     * Runs only when the item is not praised yet. On a true module it marks the item praised, adds
     * one to its count, redraws and posts the change. Nothing happens once the activity is
     * finishing.
     */
    private void doPraise(final InformationVo infoVo) {
        API.addInformationPraise(this,infoVo.information.id,user.getId(),new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule()) {
                        infoVo.praiseState = 1;
                        infoVo.information.praiseNum++;
                        mAdapter.notifyDataSetChanged();
                        postEventClueChanged(infoVo);
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                // With no network, a fixed message is shown whatever the server error says.
                if (!NetworkUtils.isNetworkAvailable(ClueThemeListActivity.this)) {
                    ToastUtil.toast(ClueThemeListActivity.this,R.string.errcode_network_unavailable);
                } else {
                    toastIfResumed(error.getErrorMsg());
                }
            }
        });
    }

    /**
     * Mirror of doPraise: clears the praise state and takes one from the count. Its failure toasts
     * use ToastUtil directly rather than toastIfResumed.
     */
    private void deletePraise(final InformationVo infoVo) {
        API.deleteInformationPraise(this,infoVo.information.id,user.getId(),new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (!isFinishing()) {
                    if (response.isSuccess() && response.response.getModule()) {
                        infoVo.praiseState = 0;
                        infoVo.information.praiseNum--;
                        mAdapter.notifyDataSetChanged();
                        postEventClueChanged(infoVo);
                    } else {
                        ToastUtil.toast(ClueThemeListActivity.this,response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                if (!NetworkUtils.isNetworkAvailable(ClueThemeListActivity.this)) {
                    ToastUtil.toast(ClueThemeListActivity.this,R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.toast(ClueThemeListActivity.this,error.getErrorMsg());
                }
            }
        });
    }

    @Override
    public View.OnClickListener onTransparentClickListener() {
        // No listener is supplied for the transparent area.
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
    public View.OnClickListener onCommentClickListener() {
        return onCommentClick;
    }

    @Override
    public View.OnClickListener onThemeClickListener() {
        return null;
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row view's tag holds its adapter position as an Integer, and the cast unboxes
            // it to look up the item.
            InformationVo informationVo = mAdapter.getItem((int)v.getTag());
            if (informationVo != null && !mIsFromAr) {
                UserHomePageActivity.start(ClueThemeListActivity.this,informationVo.information.publishUserId);
            }
        }
    };

    private View.OnClickListener onPraiseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requests run only for a logged-in user. A praiseState of 0 adds a praise and any
            // other value removes it.
            if (user.checkLogin(ClueThemeListActivity.this)) {
                InformationVo infoVo = mAdapter.getItem((int)v.getTag());
                if (infoVo.praiseState == 0) {
                    doPraise(infoVo);
                } else {
                    deletePraise(infoVo);
                }
            }
        }
    };

    private View.OnClickListener onCommentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(ClueThemeListActivity.this)) {
                InformationVo informationVo = mAdapter.getItem((int)v.getTag());
                // Opens the same detail screen as a row tap, but passes true instead of false as
                // the fifth argument.
                ClueDetailActivity.launch(ClueThemeListActivity.this,null,String.valueOf(informationVo.information.id),false,true,0,0,false);
            }
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(ClueThemeListActivity.this)) {
                InformationVo vo = mAdapter.getItem((int) v.getTag());
                if (vo != null) {
                    ClueDetailActivity.launch(ClueThemeListActivity.this, null, String.valueOf(vo.information.id), false, false, 0, 0, false);
                }
            }
        }
    };

    private View.OnClickListener onOperationClick =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final InformationVo informationVo=mAdapter.getItem((int)view.getTag());
            if(informationVo!=null) {
                // While the existing dialog is not null and unDismiss returns true, the click does
                // nothing.
                if (dialog == null || !dialog.unDismiss()) {
                    dialog = new ClueOperationDialog(ClueThemeListActivity.this, "list", informationVo, new ClueOperationDialog.OperationListener() {
                        @Override
                        public void onDeleteSuccess() {
                            // Removes the captured item itself rather than a position, so the
                            // right row goes even if the list changed while the dialog was open.
                            mAdapter.getData().remove(informationVo);
                            mAdapter.notifyDataSetChanged();
                            // Other lists receive the clue id and drop their own copy.
                            postEventDeleteClue(informationVo.information.id);
                            ToastUtil.toast(ClueThemeListActivity.this,R.string.delete_success);
                        }

                        @Override
                        public void onConcernSuccess(boolean value) {
                            // True means the user now follows the clue: state 1 and one added to
                            // the count. False sets state 0 and takes one away.
                            if(value) {
                                informationVo.concernState = 1;
                                informationVo.information.concernNum++;
                                ToastUtil.toast(ClueThemeListActivity.this,R.string.concern_success);
                            }else{
                                informationVo.concernState = 0;
                                informationVo.information.concernNum--;
                                ToastUtil.toast(ClueThemeListActivity.this,R.string.cancel_concern_success);
                            }
                            mAdapter.notifyDataSetChanged();
                            postEventClueChanged(informationVo);
                        }

                        @Override
                        public void onReturnHome() {

                        }
                    });
                    dialog.showDialog();
                }
            }
        }
    };

    @Override
    public void onPause() {
        // After the base pause, the adapter's player is released. The cast holds because
        // initAdapter always returns a ClueAdapter.
        super.onPause();
        ((ClueAdapter)mAdapter).releasePlayer();
    }

    /**
     * 往EventBus发送消息，同步所有线索的数据
     * @param vo
     */
    private void postEventClueChanged(InformationVo vo) {
        // Object's toString identifies this instance, and that is what the receivers compare to
        // skip their own posts.
        EventBus.getDefault().post(new EventClueChanged(vo,this.toString()));
    }

    /**
     * 接受广播，对所有线索的数据进行同步
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventClueChanged event) {
        // Skips events this instance posted and events arriving before the adapter exists. Every
        // row whose id matches gets the sender's counts and states, and the list is redrawn for
        // each match.
        if (!this.toString().equals(event.obj) && mAdapter != null) {
            List<InformationVo> informationVoList = mAdapter.getData();
            if (informationVoList != null) {
                for (InformationVo vo : informationVoList) {
                    if (vo.information.id == event.infoVo.information.id) {
                        vo.information.praiseNum = event.infoVo.information.praiseNum;
                        vo.information.commentNum = event.infoVo.information.commentNum;
                        vo.concernState = event.infoVo.concernState;
                        vo.praiseState = event.infoVo.praiseState;
                        vo.information.views = event.infoVo.information.views;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 删除线索信息，同步所有的线索列表
     * @param clueId
     */
    private void postEventDeleteClue(long clueId) {
        // inforType 0 marks a clue; the receiver below acts only on that type.
        EventDeleteInformation event = new EventDeleteInformation();
        event.inforType = 0;
        event.informId = clueId;
        event.obj = this.toString();
        EventBus.getDefault().post(event);
    }
    /**
     * 接收删除信息广播
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Only clue deletions from other senders are applied here.
        if (!this.toString().equals(event.obj) && event.inforType == 0 && mAdapter != null) {
            List<InformationVo> informationVoList = mAdapter.getData();
            if (CollectionUtils.isEmpty(informationVoList))
                return;
            InformationVo deleInformation = null;
            // Only the first row with the deleted id is removed.
            for (InformationVo vo : informationVoList) {
                if (vo.information.id == event.informId) {
                    deleInformation = vo;
                    break;
                }
            }
            if (deleInformation != null) {
                mAdapter.getData().remove(deleInformation);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
