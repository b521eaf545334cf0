/*
 * Lists the information entries behind a data-center statistic, either newly added (type 0) or
 * closed (type 2), for one department and theme. asAdd or asClosed must be called before the
 * fragment is created, because onCreate reads the arguments without a null check. loadData
 * requests one page at a time from the statistics API and passes the rows or the error to the base
 * list handling. ClueAdapter calls back for theme, user, item and transparent-area clicks; the
 * transparent-area click sends a delete request and removes the entry from the list when that
 * request succeeds.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ClueAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

/**
 * 数据中心 新增信息和结案信息列表
 */
public class DataCenterClueFragment extends BaseListFragment<InformationVo> implements ClueAdapter.onItemChildViewClickListener  {
    private int titleType;//列表类型标识（0代表新增信息列表，2代表结案信息列表）
    private String titleOrgName;//列表标题
    /**
     * Theme filter sent with the request; the argument "noThemeContent" is replaced by "0" in
     * onCreate.
     */
    private String themeContentId;
    private String departmentNo;

    /**
     * Builds the arguments for the new-entries list (type 0), replacing any earlier ones; it must
     * be called before the fragment is added.
     */
    public void asAdd(String orgName, String departmentNo, String themeId) {
        Bundle args = new Bundle();
        args.putInt("type", 0);
        args.putString("org_name", orgName);
        args.putString("department_no", departmentNo);
        args.putString("theme_id", themeId);
        setArguments(args);
    }

    /**
     * Same keys as asAdd, but with type 2, the closed list.
     */
    public void asClosed(String orgName, String departmentNo, String themeId) {
        Bundle args = new Bundle();
        args.putInt("type", 2);
        args.putString("org_name", orgName);
        args.putString("department_no", departmentNo);
        args.putString("theme_id", themeId);
        setArguments(args);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ClueAdapter) mAdapter).releasePlayer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" defaults to 0, the new-entries list.
        titleType = getArguments().getInt("type", 0);
        titleOrgName = getArguments().getString("org_name");
        themeContentId = getArguments().getString("theme_id");
        // The value "noThemeContent" is sent to the API as "0".
        if (themeContentId != null && themeContentId.equals("noThemeContent")) {
            themeContentId = "0";
        }
        departmentNo = getArguments().getString("department_no");
    }

    @Override
    public void initParams() {
        mActionBarHost.setTitleBarVisibility(true);
        initTitle();
        initAdapter();
        super.initParams();
    }

    private void initTitle() {
        // Types other than 0 and 2 leave the title unset.
        if (titleType == 0) {
            setTitle(getString(R.string.title_add_clue_list, titleOrgName));
        } else if (titleType == 2) {
            setTitle(getString(R.string.title_closed_clue_list, titleOrgName));
        }
    }

    @Override
    protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
        ClueAdapter adapter = new ClueAdapter(mDataList, 1, getClass());
        adapter.setOnItemChildViewClickListener(this);
        mEmptyView.setEmptyStatus(R.string.no_data_center);
        return adapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are the base list's paging state.
        loadPageData(page, pageSize);
    }

    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // titleType is sent as the statistics type, so 0 and 2 select added and closed entries.
        API.getInformationStatisticsList(getActivity(), departmentNo, themeContentId, titleType, page, pageSize, new SimpleResponseListener<InformationVoListResponse>() {
            @Override
            public void onSuccess(InformationVoListResponse response) {
                onDataSuccess(response);
            }

            @Override
            public void onError(HError error) {
                handleError(error);
            }
        });
    }

    private void onDataSuccess(InformationVoListResponse response) {
        // On success the module's rows go to handleData; a failed response goes to handleError.
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleError(response.errorInfo);
        }
    }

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
        // Operation, praise and comment clicks have no handler in this list.
        return null;
    }

    @Override
    public View.OnClickListener onPraiseClickListener() {
        return null;
    }

    @Override
    public View.OnClickListener onCommentClickListener() {
        return null;
    }

    @Override
    public View.OnClickListener onThemeClickListener() {
        return themeClick;
    }
    private View.OnClickListener themeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row view's tag holds its adapter position, which is used to look up the entry.
            InformationVo informationVo = mAdapter.getItem((int) v.getTag());
            ClueThemeListActivity.start(getActivity(), informationVo.information.themeContentId, informationVo.themeContentName, false);
        }
    };
    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InformationVo informationVo = mAdapter.getItem((int) v.getTag());
            if (informationVo != null) {
                UserHomePageActivity.start(getActivity(), informationVo.information.publishUserId);
            }
        }
    };
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(getActivity())) {//如果未登录跳转到登录界面
                InformationVo vo = mAdapter.getItem((int) v.getTag());
                if (vo != null) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(vo.information.id), false, false, 0, 0, true);
                }
            }
        }
    };
    private View.OnClickListener onTransparentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs a login, like the item click; the deleted toast is shown before the request is
            // sent, whatever its outcome.
            if (user.checkLogin(getActivity())) {
                InformationVo vo = mAdapter.getItem((int) v.getTag());
                ToastUtil.toast(getActivity(), R.string.info_deleted_remind);
                deleteConcern(vo);
            }
        }
    };

    private void deleteConcern(InformationVo vo) {
        final InformationVo mInformationVo = vo;
        API.deleteClueConcern(getActivity(), mInformationVo.information.id, user.getId(), new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (!isFinishing()) {
                    // The row is removed only when the request succeeds and the module is true;
                    // the adapter's data list is changed in place and then redrawn.
                    if (response.isSuccess() && response.response.getModule()) {
                        mAdapter.getData().remove(mInformationVo);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.toast(getActivity(), response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                // On error the row stays; offline gives the network message, otherwise the error's
                // own message.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                } else {
                    ToastUtil.toast(getActivity(), error.getErrorMsg());
                }
            }
        });
    }
}
