/*
 * Shows a paged list of volunteer entries, in one of two modes: recruitment listings filtered by a
 * state spinner and a service-type spinner, or the user's own tasks. Resume, pull-to-refresh and
 * every spinner change go through onRefresh, which resets to page 1, bumps mRequestSeq and
 * dispatches through getAdapterList; the adapter's load-more callback advances the page instead.
 * Each request captures the sequence number and page at send time. A first-page response builds
 * and binds a fresh adapter, a later page appends rows, and a failed later page rolls the page
 * counter back.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.VolunteerRecruitAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.entity.VolunteerBean;
import com.aldelin.linkage.api.entity.VolunteerListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class VolunteerRecruitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "VolunteerRecruitFragmen";
    private SwipeRefreshLayout mRefreshSwp;
    /**
     * One-based page to request next; reset to 1 on refresh, incremented on load-more, and stepped
     * back when a later page fails.
     */
    private int PAGE_CURRENT = 1;
    /**
     * Generation counter: each refresh increments it, and success callbacks whose captured value
     * no longer matches are dropped.
     */
    private int mRequestSeq;
    /**
     * Page size sent with both list requests.
     */
    private final int ROWS = 5;
    private RecyclerView recyclerList;
    private AppCompatSpinner stateSpinner;
    private AppCompatSpinner serviceTypeSpinner;
    /**
     * The title and id lists are parallel, so a spinner position indexes the matching id.
     */
    private ArrayList<String> mStateTitleList;
    private ArrayList<Integer> mStateIdList;
    private ArrayList<String> mTypeTitleList;
    private ArrayList<String> mTypeIdList;
    private Integer selectStateId;  //服务状态条件
    private String selectTypeId;    //服务类型id
    private VolunteerRecruitAdapter mAdapter;
    private LinearLayout stateLayout;
    private int mMoudleType;

    public static final String BUNDLE_TYPE = "bundle_type";
    public static final int TYPE_RECRUIT = 1;   //社会招募
    public static final int TYPE_TASK = 2;      //我参与的任务

    protected boolean mUseEmptyView = true;
    protected EmptyView mEmptyView;         // 数据为空的提示页面
    protected EmptyView mErrorView;         // 出错了的提示页面

    /**
     * Allocates the filter lists here so onCreate can fill them before any view exists.
     */
    public VolunteerRecruitFragment() {
        mStateTitleList = new ArrayList<>();
        mStateIdList = new ArrayList<>();
        mTypeTitleList = new ArrayList<>();
        mTypeIdList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Service types keep the register's order, so spinner position N maps to its Nth id; with
        // an empty register selectTypeId stays null.
        if (Constants.SERVICE_TYPES_REGISTER != null && Constants.SERVICE_TYPES_REGISTER.size() > 0) {
            for (ServiceType type : Constants.SERVICE_TYPES_REGISTER) {
                mTypeTitleList.add(type.name);
                mTypeIdList.add(type.id);
            }
            selectTypeId = mTypeIdList.get(0);
        }
        //状态
        String[] arr = getResources().getStringArray(R.array.state);
        // A state's id is its index in R.array.state, so the third entry sends 2; get(0) below
        // needs the array to have at least one entry.
        for (int i = 0; i < arr.length; i++) {
            mStateTitleList.add(arr[i]);
            mStateIdList.add(i);
        }
        selectStateId = mStateIdList.get(0);
        mEmptyView = new EmptyView(getContext(), 1);
        mErrorView = new EmptyView(getContext(), 2);
        mErrorView.hiddenRefreshButton();
    }

    /**
     * The mode stored here is read back in initParams; values other than TYPE_RECRUIT or TYPE_TASK
     * make getAdapterList send no request.
     */
    public static VolunteerRecruitFragment getInstance(int type) {
        VolunteerRecruitFragment fragment = new VolunteerRecruitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_volunteer_recruit;
    }

    @Override
    public void initParams() {
        mActionBarHost.setTitleBarVisibility(false);
        //社会招募 / 我参与的任务
        mMoudleType = getArguments().getInt(BUNDLE_TYPE);
        stateLayout = (LinearLayout) rootView.findViewById(R.id.state_title);
        stateSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spinner_state);
        serviceTypeSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spinner_service_type);
        mRefreshSwp = (SwipeRefreshLayout) rootView.findViewById(R.id.swp_refreshlist);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        mRefreshSwp.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        WrapContentLinearLayoutManager LayoutManager = new WrapContentLinearLayoutManager(mContext);
        recyclerList.setLayoutManager(LayoutManager);
        recyclerList.addItemDecoration(new SpacesItemDecoration(getContext(), 20));
        mRefreshSwp.setOnRefreshListener(this);
        // The task mode has no state filter, so its row is hidden.
        if (mMoudleType == TYPE_TASK) {
            stateLayout.setVisibility(View.GONE);
        }
        stateSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.simple_spinner_item, mStateTitleList));
        serviceTypeSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.simple_spinner_item, mTypeTitleList));
    }

    @Override
    public void initListener() {
        stateSpinner.setOnItemSelectedListener(this);
        serviceTypeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Reloads from page 1 on each resume, discarding any pending responses.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        PAGE_CURRENT = 1;
        // Invalidates callbacks from earlier requests before the new one is sent.
        mRequestSeq++;
        mRefreshSwp.setRefreshing(true);
        getAdapterList();
    }

    /**
     * Loads one page of the user's own tasks; no filters are sent.
     */
    private void getMyTaskList() {
        // Copied now because the fields may change before the callback runs.
        final int seq = mRequestSeq;
        final int page = PAGE_CURRENT;
        SRAPI.findMyVolunteerList(getActivity(), PAGE_CURRENT, ROWS, new SimpleResponseListener<VolunteerListResponse>() {
            @Override
            public void onSuccess(VolunteerListResponse response) {
                // Responses from before the latest refresh are ignored entirely.
                if (seq != mRequestSeq) {
                    return;
                }
                mRefreshSwp.setRefreshing(false);
                if (response.isSuccess()) {
                    PageEntity<VolunteerBean> moduleEntity = response.response.getModule();
                    List<VolunteerBean> list = moduleEntity.rows;
                    Log.e(TAG, "1");
                    // Page 1 replaces the adapter, so a refresh never appends to old rows; this
                    // mode enables the summary button and hides the join button.
                    if (page == 1) {
                        mAdapter = new VolunteerRecruitAdapter(list, getActivity());
                        mAdapter.setSummaryBtnEnable(true);
                        mAdapter.setOnLoadMoreListener(VolunteerRecruitFragment.this);
                        mAdapter.bindToRecyclerView(recyclerList);
                        mAdapter.setEnableLoadMore(true);
                        mAdapter.setJoinBtnVisibility(false);
                        Log.e(TAG, "2");
                        // Only the first page reports an empty result; empty later pages add
                        // nothing.
                        if (list == null || list.size() == 0) {
                            toastIfResumed("没有更多数据了!");
                        }
                        recyclerList.setAdapter(mAdapter);
                    } else {
                        Log.e(TAG, "3");
                        if (list != null && list.size() != 0) {
                            mAdapter.addData(list);
                            Log.e(TAG, "4");
                        }
                    }
                    // More pages are offered only while page differs from total and records exceed
                    // page times this batch size; e.g. records 12, total 3, page 2 with 5 rows: 12
                    // > 10, so loading continues, while page 3 equals total and ends it.
                    if (moduleEntity.page != moduleEntity.total && (null == mAdapter
                            || null == list || moduleEntity.records > (moduleEntity.page * list.size()))) {
                        mAdapter.loadMoreComplete();
                    } else {
                        Log.e(TAG, "5");
                        mAdapter.loadMoreEnd(false);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            // For a failed later page of the current generation, the counter goes back so the next
            // load-more asks for the same page again; e.g. page 3 fails, PAGE_CURRENT becomes 2,
            // and the retry requests 3.
            @Override
            public void onError(HError error) {
                super.onError(error);
                showToast("获取列表数据失败");
                mRefreshSwp.setRefreshing(false);
                if (page > 1 && seq == mRequestSeq && mAdapter != null) {
                    PAGE_CURRENT = page - 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Loads one page of recruitment listings using the currently selected state and service-type
     * filters.
     */
    private void getRecruitList() {
        Log.e("getRecruitList", "selectStateId:" + selectStateId + "      selectTypeId:" + selectTypeId);
        final int seq = mRequestSeq;
        final int page = PAGE_CURRENT;
        // Same capture-and-compare scheme as the task list, with the filters read at send time.
        SRAPI.getVolunteerRecruitList(getActivity(), selectStateId, selectTypeId, PAGE_CURRENT, ROWS, new SimpleResponseListener<VolunteerListResponse>() {
            @Override
            public void onSuccess(VolunteerListResponse response) {
                if (seq != mRequestSeq) {
                    return;
                }
                mRefreshSwp.setRefreshing(false);
                if (response.isSuccess()) {
                    PageEntity<VolunteerBean> moduleEntity = response.response.getModule();
                    List<VolunteerBean> list = moduleEntity.rows;
                    // A fresh adapter is bound with a reference to this fragment; unlike the task
                    // list, no toast is shown for an empty first page.
                    if (page == 1) {
                        mAdapter = new VolunteerRecruitAdapter(list, getActivity());
                        mAdapter.setFragment(VolunteerRecruitFragment.this);
                        mAdapter.setOnLoadMoreListener(VolunteerRecruitFragment.this);
                        mAdapter.bindToRecyclerView(recyclerList);
                        mAdapter.setEnableLoadMore(true);
                        recyclerList.setAdapter(mAdapter);
                    } else {
                        if (list != null && list.size() != 0) {
                            mAdapter.addData(list);
                        }
                    }
                    // Same continuation rule as the task list: page must differ from total and
                    // records must exceed page times the rows received.
                    if (moduleEntity.page != moduleEntity.total && (null == mAdapter
                            || null == list || moduleEntity.records > (moduleEntity.page * list.size()))) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd(false);
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            // Rolls back the page counter only for later pages of the current generation;
            // first-page failures just stop the spinner.
            @Override
            public void onError(HError error) {
                super.onError(error);
                showToast("获取列表数据失败");
                mRefreshSwp.setRefreshing(false);
                if (page > 1 && seq == mRequestSeq && mAdapter != null) {
                    PAGE_CURRENT = page - 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Advances the page without touching mRequestSeq, so this response is discarded only if a
     * refresh starts meanwhile.
     */
    @Override
    public void onLoadMoreRequested() {
        PAGE_CURRENT++;
        getAdapterList();
    }

    /**
     * Dispatches on the mode from the arguments; any other mode value sends nothing.
     */
    private void getAdapterList() {
        if (mMoudleType == TYPE_RECRUIT) {
            getRecruitList();
        } else if (mMoudleType == TYPE_TASK) {
            getMyTaskList();
        }
    }

    /**
     * Both spinners share this listener; the parent view id tells which filter changed, and each
     * change restarts from page 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_state:
                selectStateId = mStateIdList.get(position);
                onRefresh();
                break;
            case R.id.spinner_service_type:
                selectTypeId = mTypeIdList.get(position);
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the current filters unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
