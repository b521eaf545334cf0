/*
 * Runs the information search screen for the host ClueSearchActivity. Before a search it shows the
 * stored keyword history and hot keywords fetched from the server; after a search it shows a paged
 * result list. initParams resolves the department number, opens the "clue_content" preferences,
 * binds the views, loads history and hot words, then hands over to the superclass. A search can
 * start from the activity, a history tag or a hot tag. Each one stores the keyword in userName,
 * and results reach the list through loadPublicPageData and handleData. mhisClueList, key and
 * split hold the history state that is shared by the history methods.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Dialog;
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
import com.aldelin.linkage.adapter.ClueSearchAdapter;
import com.aldelin.linkage.adapter.HotSearchAdapter;
import com.aldelin.linkage.adapter.PictureAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Hotsearch;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.HotWordsResponse;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueSearchActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.FlowLayout;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.mobilelibrary.widget.EmptyView;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述: 信息搜索
 */
public class ClueContentSearchFragment extends SearchFragment<InformationVo> implements View.OnClickListener,
        PictureAdapter.OnItemViewClickListener, HotSearchAdapter.OnHotItemViewClickListener, ClueSearchAdapter.onItemClueChildViewClickListener {
    // 搜索最大缓存记录数
    private static final int MAX_CACHE = 6;
    /**
     * Tapping it wipes the whole history; see onClick.
     */
    private LinearLayout mCleanHis;//清除历史记录

    private LinearLayout mAllHot;//热门搜索整体
    private FlowLayout tcy_hot_label;//热门搜索标签

    /**
     * Header of the history section, shown only while the stored history string is non-empty.
     */
    private LinearLayout mCleanAllHis;//清空

    private FlowLayout flowLayout;//流式布局
    private PictureAdapter adapter;//搜索历史适配器
    private View mInlist;//列表
    private LinearLayout mBlank;//空白页
    private TextView mError;
    private DrawableCenterTextView mReload;
    private View v_Height;
    private View v_diver;

    /**
     * Preferences file holding the history under "keyworld_list"; it is null until initParams
     * runs, so the history methods need initParams first.
     */
    private SharedPreferences sp = null;//sharepreferce的历史缓存

    /**
     * Newest keyword first, rebuilt from the stored comma-joined string after every change; the
     * history tag adapter is built over this list.
     */
    private ArrayList<String> mhisClueList = new ArrayList<String>();//搜索历史
    private ArrayList<Hotsearch> mhotList = new ArrayList<Hotsearch>();//热门搜索

    /**
     * Last result of splitting the stored history string, written by both cacheKeywork and
     * showDatavoid.
     */
    private String[] split = null;//keyword关键字

    private ClueSearchActivity mSeekActivity;

    protected String departmentNo = null;

    /**
     * Current search keyword despite the name; loadData, the tag listeners and onSearch all search
     * with this value.
     */
    private String userName;
    /**
     * When true, tapping a publisher in the results does not open their home page.
     */
    private boolean isFromAr;
    protected User user;
    private HotSearchAdapter hotAdapter;
    private ClueSearchAdapter clueSearchAdapter;

    @Override
    public void initParams() {
        // The area entity's department is the default; formAppType 1 or 2 replaces it with a fixed
        // value, and any other type keeps the default.
        departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (getArguments() != null) {
            isFromAr = getArguments().getBoolean("isFromAr");
        }
        if (Constants.formAppType == 1) {
            departmentNo = "1504";
        } else if (Constants.formAppType == 2) {
            departmentNo = Constants.DEPARTMENTNO;
        }
        // Used by the result click listener to require login before opening details.
        user = App.getApplication().getUser_2();

        sp = getActivity().getSharedPreferences("clue_content", Context.MODE_PRIVATE);

        mSeekActivity = (ClueSearchActivity) getActivity();
        // The starting keyword is whatever the activity's input already holds, and loadData
        // searches with it.
        userName = mSeekActivity.mUserName.getText().toString().trim();

        // Views must be bound before noneSearchData, which changes their visibility and fills the
        // tag adapters.
        initView(rootView);

        noneSearchData();
        // Set before super.initParams() runs so the flag is already in place for the superclass.
        mLazySetAdapter = true;
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<InformationVo, BaseViewHolder> initAdapter() {
        // Pull-to-refresh is turned off, so results come only from explicit searches and the
        // superclass paging.
        mEmptyView = new EmptyView(mContext, 1);
        mSwipeRefreshEnable = false;
        // The adapter gets the keyword and reports clicks back through the listener getters at the
        // end of this class.
        clueSearchAdapter = new ClueSearchAdapter(mDataList, userName);
        clueSearchAdapter.setmOnItemClueChildViewClickListener(this);
        return clueSearchAdapter;
    }

    @Override
    protected void loadData() {
        // Reuses the stored keyword, so a reload re-runs the last search and the activity's input
        // box is updated to match.
        onQuickSearch(userName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_searchs;
    }

    private void initView(View view) {
        v_diver = view.findViewById(R.id.v_diver);
        mBlank = (LinearLayout) view.findViewById(R.id.ll_reload);
        mError = (TextView) view.findViewById(R.id.tv_error);
        mReload = (DrawableCenterTextView) view.findViewById(R.id.btn_reload);
        v_Height = view.findViewById(R.id.v_Height);

        mAllHot = (LinearLayout) view.findViewById(R.id.ll_allHot);
        mCleanHis = (LinearLayout) view.findViewById(R.id.ll_cleanHis);
        mCleanAllHis = (LinearLayout) view.findViewById(R.id.ll_cleanAllHis);

        tcy_hot_label = (FlowLayout) view.findViewById(R.id.tcy_hot_label);

        flowLayout = (FlowLayout) view.findViewById(R.id.tcy_my_label);
        mInlist = view.findViewById(R.id.in_list);
        mCleanHis.setOnClickListener(this);
        // History tags and hot tags use the same item layout; each adapter reports taps through a
        // listener getter of this class.
        adapter = new PictureAdapter(getActivity(), mhisClueList, R.layout.activity_serch_item);
        adapter.setOnItemViewClickListener(this);
        flowLayout.setAdapter(adapter);
        hotAdapter = new HotSearchAdapter(getActivity(), mhotList, R.layout.activity_serch_item);
        hotAdapter.setHotOnItemViewClickListener(this);
        tcy_hot_label.setAdapter(hotAdapter);

        // Hides the keyboard as soon as the user starts dragging the result list; other scroll
        // states are ignored.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 用户正在滚动
                        IMEUtils.hideSoftinput(mContext);
                        break;
                }
            }
        });
    }

    /**
     * 用于搜索的方法
     *
     * @param userName
     */
    public void haveSearchData(String userName) {
        // Empty or null keywords are ignored, so no empty search is started from here.
        if (!StringUtils.isEmpty(userName)) {
            onSearch(userName);
        }
    }

    //如果没有搜索发生
    public void noneSearchData() {
        mBlank.setVisibility(View.GONE);
        // Loads the stored history into mhisClueList and sets key, which the check at the end of
        // this method relies on.
        showDatavoid();
        //热门搜索
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            // The dialog is dismissed in both callbacks. Without a network no request is sent, and
            // only a toast is shown.
            final Dialog loadingDialog = LoadingDialog.createLoadingDialog(mContext);
            loadingDialog.show();
            API.getHotList(getActivity(), departmentNo, "0", new SimpleResponseListener<HotWordsResponse>() {
                @Override
                public void onSuccess(HotWordsResponse response) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (response.isSuccess()) {
                        // A successful reply with no hot words hides the hot section and its
                        // spacer; a failed reply changes nothing.
                        if (CollectionUtils.isEmpty(response.response.getModule())) {
                            mAllHot.setVisibility(View.GONE);
                            v_Height.setVisibility(View.GONE);
                        } else {
                            mAllHot.setVisibility(View.VISIBLE);
                            v_Height.setVisibility(View.VISIBLE);
                            mhotList.clear();
                            mhotList.addAll(response.response.getModule());
                            hotAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(HError error) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The network is checked again so that a connection lost during the request
                    // shows the network message instead of the server error.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                    } else {
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                    }
                }
            });
        }
        // key was set by showDatavoid above; with stored history the result list is hidden and the
        // history tags are redrawn.
        if (!StringUtils.isEmpty(key)) {
            mInlist.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Events posted by this same fragment, marked by its toString(), and events for other
        // information types are skipped.
        if (!this.toString().equals(event.obj)
                && event.inforType == 0) {
            if (mAdapter != null) {
                List<InformationVo> clueVoList = mAdapter.getData();
                InformationVo deleClue = null;
                if (!CollectionUtils.isEmpty(clueVoList)) {
                    // Only the first item whose id matches is removed; an empty list returns at
                    // once.
                    for (InformationVo vo : clueVoList) {
                        if (vo.information.id == event.informId) {
                            deleClue = vo;
                            break;
                        }
                    }
                } else {
                    return;
                }

                if (deleClue != null) {
                    mAdapter.getData().remove(deleClue);
                    mAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * 描述: 搜索keywork缓存
     *
     * @param keyworld 关键字
     */
    private void cacheKeywork(String keyworld) {
        // Empty keywords and keywords containing a comma are skipped, because a comma would split
        // the keyword into separate entries when the list is read back.
        if (!StringUtils.isEmpty(keyworld) && !keyworld.contains(",")) {
            boolean unAdd = true;
            if (!CollectionUtils.isEmpty(mhisClueList)) {
                for (String str : mhisClueList) {
                    // A keyword that is already present is not moved up: with history
                    // ["c","a","b"], searching "a" again leaves the order unchanged, while a new
                    // "d" gives ["d","c","a","b"].
                    if (str.equals(keyworld)) {
                        unAdd = false;
                    }
                }
            }

            if (unAdd) {
                mhisClueList.add(0, keyworld);

            }

            // Keeps only the newest MAX_CACHE entries: with 7 items, index 6 (the oldest) is
            // dropped, leaving 6.
            while (mhisClueList.size() > MAX_CACHE) {
                mhisClueList.remove(MAX_CACHE);
            }
            // History is stored as one comma-joined string and read back by splitting on commas,
            // so ["b","a"] is saved as "b,a". A keyword that itself contains a comma is not kept.
            String join = TextUtils.join(",", mhisClueList);
            // commit() writes synchronously, so reading the value back on the next line sees the
            // new string.
            sp.edit().putString("keyworld_list", join).commit();
            String keyworld_list = sp.getString("keyworld_list", "");
            split = keyworld_list.split(",");

            // The in-memory list is rebuilt from the stored string so that it matches what
            // showDatavoid will load later.
            mhisClueList.clear();
            for (String uid : split) {
                mhisClueList.add(uid);
            }
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_cleanHis) {
            // Clears every key in the "clue_content" preferences file, not only the history entry.
            sp.edit().clear().commit();
            mhisClueList.clear();
            adapter.notifyDataSetChanged();
            mCleanAllHis.setVisibility(View.GONE);
            v_diver.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索方法
     *
     * @param mUserName
     */
    @Override
    public void onSearch(String mUserName) {
        // The search starts only when the network is available; otherwise only a toast is shown
        // and userName keeps its old value.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            mInlist.setVisibility(View.VISIBLE);
            userName = mUserName;
            mCleanAllHis.setVisibility(View.GONE);
            mAllHot.setVisibility(View.GONE);
            v_Height.setVisibility(View.GONE);
            // Loading is handed to the superclass, which reads the keyword from userName, so
            // userName must be set first.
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
            mAllHot.setVisibility(View.GONE);
            v_Height.setVisibility(View.GONE);
            ((ClueSearchActivity) getActivity()).changeEditView(key);
            // Fetches with the inherited page and pageSize values, then passes the keyword to the
            // adapter.
            getData(key);
            clueSearchAdapter.setUserName(userName);
        }

    }


    private void getData(String userName) {
        loadPublicPageData(page, pageSize, userName);
    }

    private final String INFOTYPE = "0";

    /**
     * Results go to handleData in every case. On a failed reply it also shows the server message
     * as a toast, while a network error goes to handleData without a toast.
     */
    private void loadPublicPageData(final int page, int pageSize, final String userName) {
        API.getClueSerachList(getActivity(), departmentNo, userName, page,
                pageSize, new SimpleResponseListener<InformationVoListResponse>() {

                    @Override
                    public void onSuccess(InformationVoListResponse response) {
                        // The reply is dropped once the screen is finishing, so no views of a
                        // closed screen are touched.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                // Only an empty first page counts as "no results". It shows the
                                // blank page and does not record the keyword, so searches with no
                                // hits stay out of the history.
                                if (page == 1 && CollectionUtils.isEmpty(response.response.getModule().rows)) {
                                    notData();

                                    mCleanAllHis.setVisibility(View.GONE);
                                    mAllHot.setVisibility(View.GONE);
                                    v_Height.setVisibility(View.GONE);
                                    v_diver.setVisibility(View.GONE);
                                    ((ClueSearchActivity) getActivity()).changeControls();
                                    handleData(response.response.getModule().rows, null);


                                } else {
                                    mBlank.setVisibility(View.GONE);
                                    mCleanAllHis.setVisibility(View.GONE);
                                    mAllHot.setVisibility(View.GONE);
                                    v_Height.setVisibility(View.GONE);
                                    v_diver.setVisibility(View.GONE);
                                    ((ClueSearchActivity) getActivity()).changeControls();
                                    mInlist.setVisibility(View.VISIBLE);
                                    // Any other successful page, including an empty later page,
                                    // records the keyword in the history.
                                    cacheKeywork(userName);
                                    handleData(response.response.getModule().rows, null);

                                }

                            } else {
                                handleData(null, response.errorInfo);
                                ToastUtil.toast(getActivity(),
                                        response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        handleData(null, error);
                    }
                });
    }


    /**
     * 显示是否有搜索过的数据
     */
    private void showDatavoid() {

        // A stored value of "b,a" gives the history ["b","a"]; an empty value leaves mhisClueList
        // as it was.
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);

            split = key.split(",");
            if (split != null && split.length > 0) {
                mhisClueList.clear();
                for (String uid : split) {
                    mhisClueList.add(uid);
                }

            }

        }

    }

    /**
     * Last history string read from preferences, shared by showDatavoid, changeControls and
     * noneSearchData.
     */
    private String key;

    @Override
    public void changeControls() {
        // Goes back to the idle view: the results and the blank page are hidden, history shows
        // only when something is stored, and hot words show only if some were loaded.
        mBlank.setVisibility(View.GONE);
        mInlist.setVisibility(View.GONE);

        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
        } else {
            v_diver.setVisibility(View.GONE);
            mCleanAllHis.setVisibility(View.GONE);
        }
        if (CollectionUtils.isEmpty(mhotList)) {
            mAllHot.setVisibility(View.GONE);
            v_Height.setVisibility(View.GONE);
        } else {
            mAllHot.setVisibility(View.VISIBLE);
            v_Height.setVisibility(View.VISIBLE);
        }

    }

    //显示无数据页面
    public void notData() {
        mBlank.setVisibility(View.VISIBLE);
        mError.setText(R.string.lazy_refresh_no_data_area);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first or the icon would not show.
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
        if (topDraw != null) {
            topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
            mError.setCompoundDrawables(null, topDraw, null, null);
        }

        // The reload button is hidden, because an empty result is not an error that a retry would
        // fix.
        mReload.setVisibility(View.GONE);

    }

    private View.OnClickListener picureOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped tag's position is stored on the view under R.id.position and indexes
            // mhisClueList.
            userName = mhisClueList.get((int) v.getTag(R.id.position));
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };

    private View.OnClickListener hotOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Searches with the tapped hot entry's keyword field, found by the position tag in
            // mhotList.
            userName = mhotList.get((int) v.getTag(R.id.position)).keyword;
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };
    private View.OnClickListener themeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position tag indexes the current result list to find the item whose theme list
            // is opened.
            InformationVo informationVo = mAdapter.getItem((Integer) v.getTag(R.id.position));
            ClueThemeListActivity.start(getActivity(), informationVo.information.themeContentId, informationVo.themeContentName, false);

        }
    };
    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's plain tag holds the whole InformationVo here; a missing tag or isFromAr
            // means nothing happens.
            InformationVo informationVo = (InformationVo) v.getTag();
            if (informationVo != null && !isFromAr) {
                UserHomePageActivity.start(getActivity(), informationVo.information.publishUserId);
            }
        }
    };
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Details open only for a logged-in user; an item with delState 1 shows the deleted
            // notice instead.
            if (user.checkLogin(getActivity())) {
                InformationVo vo = (InformationVo) v.getTag();
                if (vo.information.delState == 1) {
                    ToastUtil.toast(getActivity(), getString(R.string.info_deleted_remind));
                } else if (vo != null) {
                    ClueDetailActivity.launch(getActivity(), null,
                            String.valueOf(vo.information.id), false, false, 0, 0, false);
                }
            }
        }
    };
    private View.OnClickListener onTransparentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtil.toast(getActivity(), R.string.info_deleted_remind);
        }
    };

    @Override
    public View.OnClickListener onPricureItemClickListener() {
        // Each getter returns the same listener instance, so all items of an adapter share one
        // listener and find their data through view tags.
        return picureOnItemClick;
    }

    @Override
    public View.OnClickListener onHotItemClickListener() {
        return hotOnItemClick;
    }

    @Override
    public View.OnClickListener onClueItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public View.OnClickListener onCluethemeClickListener() {
        return themeClick;
    }

    @Override
    public View.OnClickListener onClueTransparentClickListener() {
        return onTransparentClick;
    }

    @Override
    public View.OnClickListener onClueuserClickListener() {
        return userClick;
    }
}
