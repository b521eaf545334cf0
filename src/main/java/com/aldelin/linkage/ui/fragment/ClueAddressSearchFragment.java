/*
 * Drives the address search screen inside ClueSearchActivity. It loads the saved keyword history
 * from preferences into a chip list, runs paged address searches against the API, and switches the
 * layout between history, result list and blank states. onQuickSearch, reached through loadData,
 * fetches a page. A successful response that is not an empty first page stores the term through
 * cacheKeywork. mhisAddressList is the same list the PictureAdapter draws the chips from, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PictureAdapter;
import com.aldelin.linkage.adapter.ThemeSearchAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueSearchActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.FlowLayout;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.mobilelibrary.widget.EmptyView;

import java.util.ArrayList;

/**
 * Searches clues by address keyword and keeps a search history of at most MAX_CACHE (6) keywords.
 * The history is stored in the "address_theme" preferences under "keyworld_list" as one
 * comma-joined string.
 */
public class ClueAddressSearchFragment extends
        SearchFragment<InformationVo> implements View.OnClickListener,
        ThemeSearchAdapter.onItemChildViewClickListener, PictureAdapter.OnItemViewClickListener {
    private LinearLayout mBlank, mCleanHis, mCleanAllHis;
    private TextView mError;
    private DrawableCenterTextView mReload;
    private SharedPreferences sp = null;
    private static final int MAX_CACHE = 6;
    /**
     * Raw comma-joined history string as last read from preferences; initData and noneSearchData
     * treat an empty value as having no history.
     */
    private String key;
    /**
     * Backing list of the history chips; PictureAdapter holds this same instance, and it is only
     * ever cleared and refilled in place, never reassigned.
     */
    private ArrayList<String> mhisAddressList = new ArrayList<String>();
    private ThemeSearchAdapter themeSearchAdapter;
    private String[] split = null;
    private FlowLayout flowLayout;
    private PictureAdapter adapter;
    private View mInlist;
    /**
     * Current search term, seeded from the activity's input box and replaced by each new search.
     */
    private String userName;
    private ClueSearchActivity mSeekActivity;
    private View v_diver;
    protected User user;

    private boolean isFromAr;

    protected String departmentNo = null;
    /**
     * Modes for notData: normalType shows the blank area with no message, abnormalityType adds the
     * no-data text and icon.
     */
    private int normalType = 1;
    private int abnormalityType = 2;

    @Override
    public void initParams() {
        // The department sent with each search defaults to the area entity's value; formAppType 1
        // and 2 override it, and any other value keeps the default.
        departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (getArguments() != null) {
            isFromAr = getArguments().getBoolean("isFromAr");
        }
        if (Constants.formAppType == 1) {
            departmentNo = "1504";
        } else if (Constants.formAppType == 2) {
            departmentNo = Constants.DEPARTMENTNO;
        }
        user = App.getApplication().getUser_2();
        sp = getActivity().getSharedPreferences("address_theme", Context.MODE_PRIVATE);
        mSeekActivity = (ClueSearchActivity) getActivity();
        // Requires the host to be a ClueSearchActivity; the starting term is its trimmed input
        // text.
        userName = mSeekActivity.mUserName.getText().toString().trim();
        // initView must run before initData because initData touches the views it looks up;
        // mLazySetAdapter is set before the base initialisation runs.
        initView(rootView);
        initData();
        mLazySetAdapter = true;
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
        mEmptyView = new EmptyView(mContext, 1);
        mSwipeRefreshEnable = false;
        // The adapter is handed the current term as well as the shared data list.
        themeSearchAdapter = new ThemeSearchAdapter(mDataList, userName);
        themeSearchAdapter.setOnItemChildViewClickListener(this);
        return themeSearchAdapter;
    }

    @Override
    protected void loadData() {
        // Base-class loads are routed through onQuickSearch, so each fetch also rewrites the
        // activity's input box and the adapter's term.
        onQuickSearch(userName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_theme_search;
    }

    private void initView(View view) {
        v_diver = view.findViewById(R.id.v_diver);
        mBlank = (LinearLayout) view.findViewById(R.id.ll_reload);
        mError = (TextView) view.findViewById(R.id.tv_error);
        mReload = (DrawableCenterTextView) view.findViewById(R.id.btn_reload);
        mCleanHis = (LinearLayout) view.findViewById(R.id.ll_cleanHis);
        mCleanAllHis = (LinearLayout) view.findViewById(R.id.ll_cleanAllHis);
        flowLayout = (FlowLayout) view.findViewById(R.id.tcy_my_label);
        mInlist = view.findViewById(R.id.in_list);
        mCleanHis.setOnClickListener(this);
        // The chip adapter wraps mhisAddressList directly, so edits to that list show up after
        // notifyDataSetChanged.
        adapter = new PictureAdapter(getActivity(),
                mhisAddressList, R.layout.activity_serch_item);
        adapter.setOnItemViewClickListener(ClueAddressSearchFragment.this);
        flowLayout.setAdapter(adapter);

        // Dragging the results hides the soft keyboard.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        IMEUtils.hideSoftinput(mContext);
                        break;
                }
            }
        });
    }

    public void initData() {
        showDatavoid();
        // With no current term and no saved history, only the blank area is shown.
        if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(key)) {
            notData(normalType);
        }
    }

    public void haveSearchData(String userName) {
        // Empty terms are ignored, so a cleared input leaves the current view as it is.
        if (!StringUtils.isEmpty(userName)) {
            onSearch(userName);
        }
    }

    public void noneSearchData() {
        showDatavoid();
        // Picks the idle state: blank when there is neither a term nor history, history chips when
        // history exists, and a bare blank area when only a term remains.
        if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(key)) {
            notData(normalType);
        } else if (!StringUtils.isEmpty(key)) {
            mInlist.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else if (!StringUtils.isEmpty(userName) && StringUtils.isEmpty(key)) {
            mBlank.setVisibility(View.VISIBLE);
            mError.setVisibility(View.GONE);
            mReload.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cleanHis:
                // clear() wipes every key in the address_theme file, not only keyworld_list; the
                // in-memory list and chip view are then emptied to match.
                sp.edit().clear().commit();
                mhisAddressList.clear();
                adapter.notifyDataSetChanged();
                mCleanAllHis.setVisibility(View.GONE);
                v_diver.setVisibility(View.GONE);
                notData(normalType);
                break;
        }
    }

    /**
     * Puts a new keyword at the front. A duplicate is not added and keeps its old position. An
     * empty keyword, or one containing the stored separator ",", is ignored.
     */
    private void cacheKeywork(String keyworld) {
        if (!StringUtils.isEmpty(keyworld) && !keyworld.contains(",")) {
            // The loop scans the whole list without stopping at a match; a match only blocks the
            // insert.
            boolean unAdd = true;
            if (!CollectionUtils.isEmpty(mhisAddressList)) {
                for (String str : mhisAddressList) {
                    if (str.equals(keyworld)) {
                        unAdd = false;
                    }
                }
            }
            if (unAdd) {
                mhisAddressList.add(0, keyworld);
            }
            // The list is capped at MAX_CACHE entries, dropping the oldest. For example,
            // [a,b,c,d,e,f] plus g gives [g,a,b,c,d,e,f] (7 entries), and index 6 is removed,
            // leaving [g,a,b,c,d,e].
            while (mhisAddressList.size() > MAX_CACHE) {
                mhisAddressList.remove(MAX_CACHE);
            }
            // Saving and then reading back rebuilds the list from the stored string, so the chips
            // show exactly what was persisted. Keywords with commas are rejected, so the split
            // gives back the same entries, e.g. "b,a" becomes [b, a].
            sp.edit().putString("keyworld_list", TextUtils.join(",", mhisAddressList)).commit();
            this.split = sp.getString("keyworld_list", "").split(",");
            mhisAddressList.clear();
            for (String str : split) {
                mhisAddressList.add(str);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearch(String mUserName) {
        // With no network only a toast is shown, and userName is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            mInlist.setVisibility(View.VISIBLE);
            // userName is set before setLazyLoadAdapter because loadData reads it.
            userName = mUserName;
            mCleanAllHis.setVisibility(View.GONE);
            setLazyLoadAdapter();
        }
    }

    private void onQuickSearch(String key) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            userName = key;
            mInlist.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.GONE);
            ((ClueSearchActivity) getActivity()).changeEditView(key);
            getData(key);
            // Keeps the adapter's term in step with the search just issued.
            themeSearchAdapter.setUserName(userName);
        }

    }

    private void getData(String userName) {
        // page and pageSize come from the base class paging state.
        loadPublicPageData(page, pageSize, userName);
    }

    private void loadPublicPageData(final int page, int pageSize, final String userName) {
        // The userName parameter shadows the field; it is the searched term, and the same value is
        // later cached.
        API.getAddressClueSerachList(getActivity(), departmentNo, userName, page, pageSize, new SimpleResponseListener<InformationVoListResponse>() {
            @Override
            public void onSuccess(InformationVoListResponse response) {
                // Responses that arrive while the screen is finishing are dropped.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        // An empty first page shows the no-data message and skips caching, so a
                        // term with no results never enters history; an empty later page takes the
                        // else branch.
                        if(page == 1 && CollectionUtils.isEmpty(response.response.getModule().rows)){
                            notData(abnormalityType);
                            mCleanAllHis.setVisibility(View.GONE);
                            v_diver.setVisibility(View.GONE);
                            ((ClueSearchActivity) getActivity()).changeControls();
                            handleData(response.response.getModule().rows, null);
                        }else{
                            mBlank.setVisibility(View.GONE);
                            mCleanAllHis.setVisibility(View.GONE);
                            v_diver.setVisibility(View.GONE);
                            ((ClueSearchActivity) getActivity()).changeControls();
                            mInlist.setVisibility(View.VISIBLE);
                            // The only place a searched term is added to history.
                            cacheKeywork(userName);
                            handleData(response.response.getModule().rows, null);
                        }
                    } else {
                        handleData(null, response.errorInfo);
                        ToastUtil.toast(getActivity(), response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                // Transport errors reach the base class as an error with no rows.
                handleData(null, error);
            }
        });
    }

    private void showDatavoid() {
        // key is refreshed here; when it is empty, the list and the history header are left
        // unchanged.
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
            this.split = key.split(",");
            if (split != null && split.length > 0) {
                mhisAddressList.clear();
                for (String str : split) {
                    mhisAddressList.add(str);
                }
            }
        }
    }

    @Override
    public void changeControls() {
        mBlank.setVisibility(View.GONE);
        mInlist.setVisibility(View.GONE);
        // Shows the history header only when history is stored; mhisAddressList is redrawn here
        // but not reloaded.
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
        } else {
            v_diver.setVisibility(View.GONE);
            mCleanAllHis.setVisibility(View.GONE);
            notData(normalType);
        }
        adapter.notifyDataSetChanged();
    }

    public void notData(int type) {
        mBlank.setVisibility(View.VISIBLE);
        if (type == normalType) {
            mError.setVisibility(View.GONE);
        } else {
            mError.setVisibility(View.VISIBLE);
            mError.setText(R.string.lazy_refresh_no_data_area);
            Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
            if (topDraw != null) {
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // intrinsic size first.
                topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
                mError.setCompoundDrawables(null, topDraw, null, null);
            }
        }
        // The reload button stays hidden in both modes.
        mReload.setVisibility(View.GONE);
    }

    @Override
    public View.OnClickListener onItemClickListener() {
        return onItemClickListener;
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only logged-in users open details; rows carry their InformationVo as the view tag,
            // and deleted clues (delState 1) show a notice instead.
            if (user.checkLogin(getActivity())) {
                InformationVo vo = (InformationVo) v.getTag();
                if (vo.information.delState == 1) {
                    ToastUtil.toast(getActivity(), getString(R.string.info_deleted_remind));
                } else if (vo != null) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(vo.information.id), false, false, 0,0,false);
                }
            }

        }
    };

    @Override
    public View.OnClickListener onThemeClickListener() {
        return themeClick;
    }

    private View.OnClickListener themeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The position comes from the R.id.position tag and indexes the result adapter.
            InformationVo informationVo = mAdapter.getItem((int) v.getTag(R.id.position));
            ClueThemeListActivity.start(getActivity(), informationVo.information.themeContentId, informationVo.themeContentName, false);
        }
    };

    @Override
    public View.OnClickListener onPricureItemClickListener() {
        return pictureClick;
    }

    private View.OnClickListener pictureClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A history chip becomes the new term; its position tag indexes mhisAddressList, the
            // list the chips are drawn from.
            userName = mhisAddressList.get((int) v.getTag(R.id.position));
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };

}
