/*
 * A search screen for topics, hosted by TopicSearchActivity. Before a search it shows two keyword
 * sections: a history read from SharedPreferences and hot keywords fetched with API.getHotList. A
 * search hides those sections and lists matching TopicVo rows through the inherited SearchFragment
 * paging. loadData always goes through onQuickSearch with the current userName, so a tap on a
 * history or hot chip only sets userName and calls setLazyLoadAdapter. EventBus handlers keep the
 * loaded rows in step with deletions and count changes made on other pages, and they ignore events
 * whose obj equals this fragment's toString().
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
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ClueSearchAdapter;
import com.aldelin.linkage.adapter.HotSearchAdapter;
import com.aldelin.linkage.adapter.PictureAdapter;
import com.aldelin.linkage.adapter.TopicSearchAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Hotsearch;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.HotWordsResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.TopicVoListResponse;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventTopicChanged;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.activity.TopicSearchActivity;
import com.aldelin.linkage.ui.activity.TopicThemeListActivity;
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
 * 话题_查询_话题内页
 */
public class TopicContentSearchFragment  extends SearchFragment<TopicVo> implements View.OnClickListener, PictureAdapter.OnItemViewClickListener, HotSearchAdapter.OnHotItemViewClickListener, ClueSearchAdapter.onItemClueChildViewClickListener {
    /**
     * Upper bound on stored history keywords; cacheKeywork trims the list to this size before
     * saving it.
     */
    private static final int MAX_CACHE = 6;
    private LinearLayout mBlank;
    private TextView mError;
    private DrawableCenterTextView mReload;
    private FlowLayout flowLayout;
    private FlowLayout tcy_hot_label;
    private PictureAdapter adapter;
    private HotSearchAdapter hotAdapter;
    private View mInlist;
    /**
     * The "topic_content" preferences, which hold the history as one comma-joined string under
     * "keyworld_list". It is assigned in initParams, so every method that reads it needs
     * initParams to have run first.
     */
    private SharedPreferences sp = null;
    private LinearLayout mCleanHis;
    private LinearLayout mCleanAllHis;
    /**
     * In-memory history shown by PictureAdapter in flowLayout; index 0 is the newest keyword, and
     * chip taps index into this list by position.
     */
    private ArrayList<String> mhisTopicList = new ArrayList<String>();
    /**
     * Hot keywords from the last successful getHotList call, shown by hotAdapter in tcy_hot_label.
     */
    private ArrayList<Hotsearch> mhotList = new ArrayList<Hotsearch>();
    /**
     * Last raw history string read from preferences; noneSearchData checks it to decide whether to
     * hide the result list.
     */
    private String key;
    private LinearLayout mAllHot;
    private String[] split = null;
    private View v_Height;
    private View v_diver;
    private TopicSearchAdapter topicSearchAdapter;

    protected String departmentNo = null;
    protected User user;
    private TopicSearchActivity mSeekActivity;
    /**
     * Current search keyword; it is passed to the topic search API and to TopicSearchAdapter, and
     * each chip listener replaces it before a reload.
     */
    private String userName; //关键字

    /**
     * Passed as the info type to getHotList; the delete handler filters on the matching inforType
     * value 5.
     */
    private final String INFOTYPE = "5";

    @Override
    public void initParams() {
        // Reads departmentNo, user and preferences before initView and noneSearchData, because
        // noneSearchData reads sp and fires the hot-word request with departmentNo.
        departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        user = App.getApplication().getUser_2();
        sp = getActivity().getSharedPreferences("topic_content", Context.MODE_PRIVATE);
        // The cast fails with ClassCastException if the host is any other activity; the initial
        // keyword comes from that activity's mUserName field.
        mSeekActivity = (TopicSearchActivity) getActivity();
        userName = mSeekActivity.mUserName.getText().toString().trim();
        initView(rootView);
        noneSearchData();
        // Set before super.initParams() is called.
        mLazySetAdapter = true;
        super.initParams();
    }


    @Override
    protected BaseQuickAdapter<TopicVo, BaseViewHolder> initAdapter() {
        // Swipe refresh is turned off here, so new data only arrives through searches and chip
        // taps.
        mEmptyView = new EmptyView(mContext, 1);
        mSwipeRefreshEnable = false;
        // The adapter is built on the shared mDataList with the keyword as it stands now, and it
        // reports clicks to this fragment through the four onClue* getters below.
        topicSearchAdapter = new TopicSearchAdapter(mDataList, userName);
        topicSearchAdapter.setmOnItemClueChildViewClickListener(this);
        return topicSearchAdapter;
    }

    @Override
    protected void loadData() {
        // Every load, including reloads after a chip tap, searches with whatever userName
        // currently holds.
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

        //热门标签
        mAllHot = (LinearLayout) view.findViewById(R.id.ll_allHot);
        //清除缓存记录
        mCleanHis = (LinearLayout) view.findViewById(R.id.ll_cleanHis);
        //清除全部缓存记录
        mCleanAllHis = (LinearLayout) view.findViewById(R.id.ll_cleanAllHis);

        tcy_hot_label = (FlowLayout) view.findViewById(R.id.tcy_hot_label);
        flowLayout = (FlowLayout) view.findViewById(R.id.tcy_my_label);
        mInlist = view.findViewById(R.id.in_list);
        // Only the clear-history row gets a click listener; onClick handles just that id.
        mCleanHis.setOnClickListener(this);
        adapter = new PictureAdapter(getActivity(), mhisTopicList, R.layout.activity_serch_item);
        adapter.setOnItemViewClickListener(this);
        flowLayout.setAdapter(adapter);

        hotAdapter = new HotSearchAdapter(getActivity(), mhotList, R.layout.activity_serch_item);
        hotAdapter.setHotOnItemViewClickListener(this);
        tcy_hot_label.setAdapter(hotAdapter);

        // Hides the soft keyboard as soon as the user starts dragging the result list; other
        // scroll states are ignored.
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

    public void haveSearchData(String userName) {
        // An empty keyword is ignored, so the current screen stays as it is.
        if (!StringUtils.isEmpty(userName)) {
            onSearch(userName);
        }

    }


    /**
     * Builds the pre-search state: history chips from preferences, the reload panel hidden, and
     * hot keywords requested with a loading dialog. Without a network only a toast is shown and
     * the hot section keeps its visibility.
     */
    public void noneSearchData() {
        showDatavoid();//显示缓存记录
        mBlank.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            final Dialog loadingDialog = LoadingDialog.createLoadingDialog(mContext);
            loadingDialog.show();
            API.getHotList(getActivity(), departmentNo, INFOTYPE, new SimpleResponseListener<HotWordsResponse>() {
                @Override
                public void onSuccess(HotWordsResponse response) {
                    // The dialog is dismissed in both callbacks, so the request always closes it,
                    // whether it succeeds or fails.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A response that is not marked successful leaves the hot section unchanged.
                    if (response.isSuccess()) {
                        // An empty module hides the hot header and its spacer; otherwise the list
                        // is replaced in place so hotAdapter keeps the same backing list.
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
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
                    } else {
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
        // key was just filled by showDatavoid; when history exists, the result list is hidden and
        // the chips are redrawn with the loaded entries.
        if (!StringUtils.isEmpty(key)) {
            mInlist.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Acts only on events of inforType 5 that were not posted by this instance, and only after
        // the adapter exists.
        if (!this.toString().equals(event.obj) && event.inforType == 5 && mAdapter != null) {
            List<TopicVo> topicVoList = mAdapter.getData();
            if (CollectionUtils.isEmpty(topicVoList)) {
                return;
            }
            TopicVo deleTopic = null;
            // Stops at the first row whose casualTalk.id matches, so at most one row is removed
            // per event.
            for (TopicVo topicVo : topicVoList) {
                if (topicVo.casualTalk.id == event.informId) {
                    deleTopic = topicVo;
                    break;
                }
            }
            if (deleTopic != null) {
                mAdapter.getData().remove(deleTopic);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 同步其他页面修改后的话题数据
     */
    @Subscribe
    public void onEventMainThread(EventTopicChanged event) {
        if (!this.toString().equals(event.obj) && mAdapter != null) {
            List<TopicVo> topicVoList = mAdapter.getData();
            if (topicVoList == null) {
                return;
            }

            // Copies counters and praise or concern states onto every row with the same
            // casualTalk.id, since the loop has no break, and refreshes the list after each match.
            for (TopicVo viewItem : topicVoList) {
                if (viewItem.casualTalk.id == event.topicVo.casualTalk.id) {
                    viewItem.casualTalk.praiseNum = event.topicVo.casualTalk.praiseNum;
                    viewItem.casualTalk.commentNum = event.topicVo.casualTalk.commentNum;
                    viewItem.casualTalk.concernNum = event.topicVo.casualTalk.concernNum;

                    viewItem.concernState = event.topicVo.concernState;
                    viewItem.praiseState = event.topicVo.praiseState;

                    viewItem.casualTalk.views = event.topicVo.casualTalk.views;

                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 缓存关键字
     */
    private void cacheKeywork(String keyworld) {
        // Empty keywords, and keywords containing the stored separator ",", are never recorded. A
        // keyword already in the history is left where it is and is not moved to the front.
        if (!StringUtils.isEmpty(keyworld) && !keyworld.contains(",")) {
            // Stays true only if no stored entry equals the keyword.
            boolean unAdd = true;
            if (!CollectionUtils.isEmpty(mhisTopicList)) {
                for (String city : mhisTopicList) {
                    if (city.equals(keyworld)) {
                        unAdd = false;
                    }
                }
            }
            if (unAdd) {
                mhisTopicList.add(0, keyworld);
            }
            // Keeps only the newest MAX_CACHE entries by dropping index MAX_CACHE until the size
            // fits. With six stored keywords and a new one at the front (seven items), the oldest
            // at index 6 is removed.
            while (mhisTopicList.size() > MAX_CACHE) {
                mhisTopicList.remove(MAX_CACHE);
            }
            // Saves the trimmed list as one comma-joined string, then rebuilds the in-memory list
            // from the stored value so both always hold the same entries.
            sp.edit().putString("keyworld_list", TextUtils.join(",", mhisTopicList)).commit();
            split = sp.getString("keyworld_list", "").split(",");
            mhisTopicList.clear();
            for (String uid : split) {
                mhisTopicList.add(uid);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cleanHis:
                // Clears the whole "topic_content" preferences file, not only the history key,
                // then hides the history header and its divider.
                sp.edit().clear().commit();
                mhisTopicList.clear();
                adapter.notifyDataSetChanged();
                mCleanAllHis.setVisibility(View.GONE);
                v_diver.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onSearch(String userName) {
        // Without a network only a toast is shown; the keyword and the visible sections stay
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            mInlist.setVisibility(View.VISIBLE);
            this.userName = userName;
            mCleanAllHis.setVisibility(View.GONE);
            mAllHot.setVisibility(View.GONE);
            v_Height.setVisibility(View.GONE);
            // The search request itself is not sent here; it starts from the reload through
            // setLazyLoadAdapter.
            setLazyLoadAdapter();
        }
    }

    /**
     * Runs a search directly: it stores the keyword, hides the pre-search sections, writes the
     * keyword back into the activity's edit box, requests the current page and gives the adapter
     * the new keyword.
     */
    private void onQuickSearch(String key) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            userName= key;
            mInlist.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.GONE);
            mAllHot.setVisibility(View.GONE);
            v_Height.setVisibility(View.GONE);
            ((TopicSearchActivity) getActivity()).changeEditView(key);
            getData(key);
            topicSearchAdapter.setUserName(userName);

        }

    }


    /**
     * 加载数据
     */

    private void getData(String userName) {
        // Uses the inherited page and pageSize fields, so the page requested depends on the base
        // class's paging state.
        this.loadPublicPageData(page, pageSize, userName);
    }

    private void loadPublicPageData(final int page, int pageSize, final String userName) {

        API.getTopicSearchList(getActivity(), departmentNo, userName, page, pageSize, new SimpleResponseListener<TopicVoListResponse>() {
            @Override
            public void onSuccess(TopicVoListResponse response) {
                // Responses that arrive while the fragment is finishing are dropped; onError has
                // no such check.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        // An empty first page shows the no-data panel and does not save the
                        // keyword. Any other success saves it, even an empty later page; for
                        // example, page 2 with no rows still calls cacheKeywork, which does not
                        // add a duplicate.
                        if (page == 1 && CollectionUtils.isEmpty(response.response.getModule().rows)) {
                            notData();
                            mCleanAllHis.setVisibility(View.GONE);
                            mAllHot.setVisibility(View.GONE);
                            v_Height.setVisibility(View.GONE);
                            v_diver.setVisibility(View.GONE);
                            ((TopicSearchActivity) getActivity()).changeControls();
                            handleData(response.response.getModule().rows, null);
                        } else {
                            mBlank.setVisibility(View.GONE);
                            mCleanAllHis.setVisibility(View.GONE);
                            mAllHot.setVisibility(View.GONE);
                            v_Height.setVisibility(View.GONE);
                            v_diver.setVisibility(View.GONE);
                            ((TopicSearchActivity) getActivity()).changeControls();
                            mInlist.setVisibility(View.VISIBLE);
                            cacheKeywork(userName);
                            handleData(response.response.getModule().rows, null);
                        }
                    } else {
                        // A response that is not marked successful is passed to handleData as an
                        // error and also shown as a toast.
                        handleData(null, response.errorInfo);
                        ToastUtil.toast(getActivity(), response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                handleData(null, error);
            }
        });
    }


    private void showDatavoid() {
        // An empty stored string leaves the list and the header visibility unchanged; the check
        // also keeps "".split(",") from adding one blank chip.
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
            split = key.split(",");
            if (split != null && split.length > 0) {
                mhisTopicList.clear();
                for (String uid : split) {
                    mhisTopicList.add(uid);
                }
            }
        }
    }

    @Override
    public void changeControls() {
        // Returns to the pre-search layout. The history header depends on whether anything is
        // stored, and the hot section depends on whether mhotList already holds items; nothing is
        // fetched again.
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

    public void notData() {
        mBlank.setVisibility(View.VISIBLE);
        mError.setText(R.string.lazy_refresh_no_data_area);
        // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
        // set first.
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
        if (topDraw != null) {
            topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
            mError.setCompoundDrawables(null, topDraw, null, null);
        }
        // The reload button is hidden because this panel means no results, not a failed load.
        mReload.setVisibility(View.GONE);
    }


    @Override
    public View.OnClickListener onPricureItemClickListener() {
        return picureOnItemClick;
    }

    private View.OnClickListener picureOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chip's position comes from its R.id.position tag and indexes mhisTopicList.
            userName = mhisTopicList.get((int) view.getTag(R.id.position));
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };

    @Override
    public View.OnClickListener onHotItemClickListener() {
        return hotOnItemClick;
    }

    private View.OnClickListener hotOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A hot chip searches for its keyword field, found by the same position tag in
            // mhotList.
            userName = mhotList.get((int) view.getTag(R.id.position)).keyword;
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };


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

    private View.OnClickListener themeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Looks up the row by the position tag and opens the theme list for that topic's theme
            // id and name.
            TopicVo vo = mAdapter.getItem((int) view.getTag(R.id.position));
            TopicThemeListActivity.start(getActivity(), vo.casualTalk.themeContentId, vo.casualTalk.themeContentName);
        }
    };

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This listener expects the TopicVo itself as the view's plain tag; a missing tag does
            // nothing.
            TopicVo topicVo = (TopicVo) view.getTag();

            if (topicVo != null) {
                UserHomePageActivity.start(getActivity(), topicVo.casualTalk.publishUserId);
            }
        }
    };

    private View.OnClickListener onTransparentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Used for rows covered by the transparent overlay; it only shows the deleted-content
            // reminder.
            ToastUtil.toast(getActivity(), R.string.info_deleted_remind);
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opening a topic needs a logged-in user. Rows with delState 1 only show the deleted
            // reminder; other rows open TopicCommentActivity with the topic id.
            if (user.checkLogin(getActivity())) {
                TopicVo vo = (TopicVo) view.getTag();
                if (vo.casualTalk.delState == 1) {
                    ToastUtil.toast(getActivity(), getString(R.string.info_deleted_remind));
                } else {
                    if (vo != null) {
                        TopicCommentActivity.start(getActivity(), null, vo.casualTalk.id, false, 0, 0);
                    }
                }
            }
        }
    };




}
