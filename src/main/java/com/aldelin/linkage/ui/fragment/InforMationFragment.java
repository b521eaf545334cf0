/*
 * Shows one paged list of news items, picked by the list type the host activity supplies: the main
 * feed, items related to one item the host names, or the items the user follows. initParams reads
 * that type from the host, the adapter is built with it, and each page load dispatches on it to
 * one of three API calls. Every reply goes through onDataSuccess or onDataError into the base
 * class's handleData. Tapping an item whose delete state is 1 removes its follow on the server and
 * from the adapter, while other items open in a browser screen; follow-change events reload the
 * list.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.NewsAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.NewsInformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventNewsAddChanged;
import com.aldelin.linkage.eventbus.EventNewsDelChanged;
import com.aldelin.linkage.ui.activity.MyConcernActivity;
import com.aldelin.linkage.ui.activity.NewInformationActivity;
import com.aldelin.linkage.ui.activity.NewsBrowserActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;

// 主资讯
public class InforMationFragment extends BaseListFragment<NewsInforMationVo> {

    /**
     * The three values listType can hold; loadPageData dispatches on them, and any other value
     * sends no request.
     */
    public static final int LIST_TYPE_MAIN = 1; // 主信息
    public static final int LIST_TYPE_RELATED = 2;// 相关资讯
    public static final int LIST_TYPE_MY_CONCERT = 3;// 我的关注

    /**
     * Only one of these two host references is set by initParams, depending on the host's class;
     * loadRelatedPublicPageData reads id and sourceKinds from informationActivity.
     */
    private NewInformationActivity informationActivity;
    private MyConcernActivity myConcernActivity;

    //将要初始化的表格类型，默认表格为主资讯列表
    protected int listType = LIST_TYPE_MAIN;

    /**
     * 初始化参数
     */
    @Override
    public void initParams() {
        // The host must be one of the two activities: any host that is not a
        // NewInformationActivity is cast to MyConcernActivity.
        if (getActivity() instanceof NewInformationActivity) {
            informationActivity = (NewInformationActivity) getActivity();
            listType = informationActivity.listType;
        } else {
            myConcernActivity = (MyConcernActivity) getActivity();
            listType = myConcernActivity.listType;
        }
        // listType is set before the base setup runs, so code it triggers sees the host's value
        // and not the default LIST_TYPE_MAIN.
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<NewsInforMationVo, BaseViewHolder> initAdapter() {
        // The adapter shares mDataList with the base list and also receives listType.
        NewsAdapter adapter = new NewsAdapter(mDataList, listType);
        return adapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are base-class fields, passed on so the dispatch below requests the
        // current page.
        loadPageData(page, pageSize);
    }

    /**
     * 加载页面
     *
     * @param page
     * @param pageSize
     */
    private void loadPageData(int page, int pageSize) {
        switch (listType) {
            case LIST_TYPE_MAIN:
                loadPublicPageData(page, pageSize);
                break;

            case LIST_TYPE_RELATED:
                // 获取相关资讯
                loadRelatedPublicPageData(page, pageSize);
                break;

            case LIST_TYPE_MY_CONCERT:
                // 获取我的关注
                loadAttentionPublicPageData(page, pageSize);
                break;
            default:
                break;
        }
    }

    /**
     * 加载公共的，主信息数据
     */
    private void loadPublicPageData(int page, int pageSize) {
        // The main feed sends the constant 1L and the current user's id; user is a base-class
        // field.
        API.getNewsInforMation(getActivity(), page, pageSize, 1L, user.getId(),
                new SimpleResponseListener<NewsInformationVoListResponse>() {
                    @Override
                    public void onSuccess(NewsInformationVoListResponse response) {
                        // Replies that arrive after the host starts finishing are dropped. A
                        // server-side failure goes to onDataError, which shows its message while
                        // the fragment is resumed and ends the list's load.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response);
                            } else {
                                onDataError(response.errorInfo);
                            }
                        }
                    }
                    // Transport failures go straight to onDataError, without the isFinishing check
                    // that replies get.
                    @Override
                    public void onError(HError error) {
                        onDataError(error);
                    }
                });
    }

    /**
     * 获取相关 资讯
     */
    private void loadRelatedPublicPageData(int page, int pageSize) {
        // This case reads id and sourceKinds from informationActivity, so it needs the host to be
        // NewInformationActivity; with the other host that field is null.
        API.getRelatedNewsInforMation(getActivity(), page, pageSize, informationActivity.id, informationActivity.sourceKinds, user.getId(),
                new SimpleResponseListener<NewsInformationVoListResponse>() {
                    @Override
                    public void onSuccess(NewsInformationVoListResponse response) {
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response);
                            } else {
                                onDataError(response.errorInfo);
                            }
                        }
                    }
                    @Override
                    public void onError(HError error) {
                        onDataError(error);
                    }
                });
    }

    /**
     * 获取 我的关注列表
     */
    private void loadAttentionPublicPageData(int page, int pageSize) {
        // Unlike the main feed, this request sends no user id, only the page, page size and 1L.
        API.getAttentionNewsInforMation(getActivity(), page, pageSize, 1L,
                new SimpleResponseListener<NewsInformationVoListResponse>() {
                    @Override
                    public void onSuccess(NewsInformationVoListResponse response) {
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response);
                            } else {
                                onDataError(response.errorInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        onDataError(error);
                    }
                });
    }

    /**
     * @param response 加载数据成功
     */
    private void onDataSuccess(NewsInformationVoListResponse response) {
        if (response.isSuccess()) {
            // The module's rows become the page given to handleData; the null second argument
            // marks the load as successful.
            handleData(response.response.getModule().rows, null);
        } else {
            onDataError(response.errorInfo);
        }
    }

    /**
     * 加载数据异常
     *
     * @param error
     */
    private void onDataError(Exception error) {
        // Both base-class calls are needed: the first reports the failure, the second hands over
        // no rows together with the error.
        handleError(error);
        handleData(null, error);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items with delState 1 no longer exist on the server, so the user is told and their
        // follow is deleted, which drops them from the list.
        if (mAdapter.getItem(position).newsInformation.delState == 1) {
            ToastUtil.toast(getActivity(), getString(R.string.info_deleted_remind));
            deleteConcern(mAdapter.getItem(position));
        } else {
            NewsInforMationVo newsInforMationVo = mAdapter.getItem(position);
            if (newsInforMationVo != null) {
                NewsBrowserActivity.start(getActivity(), getString(R.string.news_information), newsInforMationVo, null, newsInforMationVo.describeUrl);
            }
        }
    }

    /**
     * 资讯关注 列表发生变化
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventNewsAddChanged event) {
        // Events can arrive while the fragment is detached or before its adapter exists, so the
        // reload runs only when both hold.
        if (isAdded() && mAdapter != null) {
            refreshData();
        }
    }

    /**
     * 删除关注 列表发生变化
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(EventNewsDelChanged event) {
        // Same guard as for the add event.
        if (isAdded() && mAdapter != null) {
            refreshData();
        }
    }

    /**
     * Deletes the follow record on the server; when the reply's boolean module is true, the same
     * object is removed from the adapter's data and the list is redrawn without a reload.
     */
    private void deleteConcern(final NewsInforMationVo newsInfoVo) {
        API.deleteNewsConcern(getActivity(), newsInfoVo.newsInformation.id, newsInfoVo.newsInformation.sourceKinds, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                // A successful reply whose module is false is handled like a failure and shows the
                // reply's error message.
                if (response.isSuccess() && response.response.getModule().booleanValue()) {
                    mAdapter.getData().remove(newsInfoVo);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(getActivity(), response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                // When the device is offline, the fixed network-unavailable text is shown instead
                // of the error's own message.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.toast(getActivity(), error.getErrorMsg());
                }
            }
        });
    }
}
