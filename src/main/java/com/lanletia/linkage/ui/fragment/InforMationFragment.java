/*
 * Shows a paged list of news items, and where the items come from depends on listType, which is
 * copied from the host activity before the inherited setup runs. loadData dispatches on listType
 * to one of three ApiClient requests. All three requests feed the same onDataSuccess/onDataError
 * pair into the inherited handleData and handleError. Tapping an item either opens it in
 * NewsBrowserActivity or, when the item is flagged deleted, asks the server to drop the concern
 * and removes the item from the adapter. Two EventBus events trigger a full reload.
 */
package com.lanletia.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.NewsAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.NewsInforMationVo;
import com.lanletia.linkage.api.response.NewsInformationPageResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.event.InformationRefreshEvent;
import com.lanletia.linkage.event.CommentListRefreshEvent;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.activity.MyConcernActivity;
import com.lanletia.linkage.ui.activity.NewInformationActivity;
import com.lanletia.linkage.ui.activity.NewsBrowserActivity;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;

public class InforMationFragment extends BaseListFragment<NewsInforMationVo> {

    /**
     * List modes selected through listType; initAdapter also passes the chosen mode to
     * NewsAdapter.
     */
    public static final int LIST_TYPE_MAIN = 1;
    public static final int LIST_TYPE_RELATED = 2;
    public static final int LIST_TYPE_MY_CONCERT = 3;
    /**
     * initParams sets only one of these two host references, and the other stays null.
     */
    private NewInformationActivity informationActivity;
    private MyConcernActivity myConcernActivity;
    /**
     * Defaults to the main list, but initParams always overwrites it with the listType of the
     * attached host activity.
     */
    protected int listType = LIST_TYPE_MAIN;

    @Override
    public void initParams() {
        // Any host that is not a NewInformationActivity is cast to MyConcernActivity without a
        // check, so the fragment may only be hosted by one of these two activities.
        if (getActivity() instanceof NewInformationActivity) {
            informationActivity = (NewInformationActivity) getActivity();
            listType = informationActivity.listType;
        } else {
            myConcernActivity = (MyConcernActivity) getActivity();
            listType = myConcernActivity.listType;
        }
        // The mode is settled before the inherited setup runs, so anything that setup triggers
        // already sees the host's value.
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<NewsInforMationVo, BaseViewHolder> initAdapter() {
        return new NewsAdapter(mDataList, listType);
    }

    @Override
    protected void loadData() {
        loadPageData(page, pageSize);
    }

    /**
     * 根据listType区分，加载数据
     */
    private void loadPageData(int page, int pageSize) {
        // A listType outside the three constants matches no case, so no request is sent and the
        // list stays as it is.
        switch (listType) {
            case LIST_TYPE_MAIN:
                loadPublicPageData(page, pageSize);
                break;
            case LIST_TYPE_RELATED:
                loadRelatedPublicPageData(page, pageSize);
                break;
            case LIST_TYPE_MY_CONCERT:
                loadAttentionPublicPageData(page, pageSize);
                break;
        }

    }

    /**
     * 加载公共列表数据
     *
     * @param pageNo   页
     * @param pageSize 每页条数
     */
    private void loadPublicPageData(int pageNo, int pageSize) {
        ApiClient.getNewsInformationList(getActivity(), pageNo, pageSize, 1L, user.getId(), new ResponseCallback<NewsInformationPageResponse>() {
            @Override
            public void onSuccess(NewsInformationPageResponse pageResponse) {
                // Responses that arrive after the host starts finishing are dropped. A failed
                // response only shows a toast and never reaches handleError, unlike a transport
                // error.
                if (!isFinishing()) {
                    if (pageResponse.isSuccess()) {
                        onDataSuccess(pageResponse);
                    } else {
                        toastIfResumed(pageResponse.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                onDataError(e);
            }
        });
    }

    /**
     * 加载相关列表数据
     *
     * @param pageNo   页
     * @param pageSize 每页条数
     */
    private void loadRelatedPublicPageData(int pageNo, int pageSize) {
        // This mode reads id and sourceKinds from informationActivity, which is set only when the
        // host is a NewInformationActivity, so the related list depends on that host.
        ApiClient.getRelatedNewsInformationList(getActivity(), pageNo, pageSize, informationActivity.id, informationActivity.sourceKinds, user.getId(), new ResponseCallback<NewsInformationPageResponse>() {
            @Override
            public void onSuccess(NewsInformationPageResponse pageResponse) {
                if (!isFinishing()) {
                    if (pageResponse.isSuccess()) {
                        onDataSuccess(pageResponse);
                    } else {
                        toastIfResumed(pageResponse.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                onDataError(e);
            }
        });
    }

    /**
     * 加载关注列表数据
     *
     * @param pageNo   页
     * @param pageSize 每页条数
     */
    private void loadAttentionPublicPageData(int pageNo, int pageSize) {
        // Unlike the other two requests, this one passes no user id.
        ApiClient.getAttentionNewsInformationList(getActivity(), pageNo, pageSize, 1L, new ResponseCallback<NewsInformationPageResponse>() {
            @Override
            public void onSuccess(NewsInformationPageResponse pageResponse) {
                if (!isFinishing()) {
                    if (pageResponse.isSuccess()) {
                        onDataSuccess(pageResponse);
                    } else {
                        toastIfResumed(pageResponse.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                onDataError(e);
            }
        });
    }

    /**
     * Every caller has already checked isSuccess, so only the first branch runs today: the rows of
     * the page module go to handleData with a null error.
     */
    private void onDataSuccess(NewsInformationPageResponse pageResponse) {
        if (pageResponse.isSuccess()) {
            handleData(pageResponse.response.getModule().rows, null);
        } else {
            onDataError(pageResponse.errorInfo);
        }
    }

    /**
     * Every load path reports its errors through this method to the inherited handleError.
     */
    private void onDataError(Exception e) {
        handleError(e);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // delState 1 marks an item whose news has been removed. The user gets a notice and the
        // concern is deleted instead of the browser being opened.
        if (mAdapter.getItem(position).newsInformation.delState == 1) {
            ToastUtils.show(getActivity(), getString(R.string.info_deleted_remind));
            deleteConcern(mAdapter.getItem(position));
        } else {
            NewsInforMationVo informationVo = mAdapter.getItem(position);
            if (informationVo != null) {
                NewsBrowserActivity.start(getActivity(), getString(R.string.news_information), informationVo, null, informationVo.describeUrl);
            }
        }
    }


    /**
     * Both events reload the list only while the fragment is attached and the adapter exists, so
     * an event that arrives before setup or after detach is ignored.
     */
    @Subscribe
    public void onEventMainThread(InformationRefreshEvent event) {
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

    /**
     * 删除关注
     */
    private void deleteConcern(final NewsInforMationVo vo) {
        // The concern is identified by the news item's id and sourceKinds. Only a true module in a
        // successful response removes the item, via List.remove, which matches by equals, followed
        // by a full notify.
        ApiClient.deleteNewsConcern(getActivity(), vo.newsInformation.id, vo.newsInformation.sourceKinds,
                new ResponseCallback<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse booleanResponse) {
                        if (booleanResponse.isSuccess() && booleanResponse.response.getModule()) {
                            mAdapter.getData().remove(vo);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), booleanResponse.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // When the device is offline, a transport failure shows the generic
                        // network message; otherwise it shows the exception's own message.
                        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.show(getActivity(), R.string.errcode_network_unavailable);
                        } else {
                            ToastUtils.show(getActivity(), e.getErrorMessage());
                        }
                    }
                });
    }
}
