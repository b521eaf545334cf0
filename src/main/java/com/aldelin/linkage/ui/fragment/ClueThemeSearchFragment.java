/*
 * Searches themes by keyword through the API for the hosting search activity, and keeps a short
 * history of past keywords that is shown as tags in a flow layout. initParams reads the area
 * department number (which the app type can override) and the text already typed in the activity's
 * input, then binds the views and loads the stored history. onSearch and a tap on a history tag
 * set userName and call setLazyLoadAdapter; loadData searches with userName through onQuickSearch
 * and getData. A search that finds themes caches its keyword, and an empty result shows the
 * no-data panel. The in-memory history list, the preferences string and the key field are kept in
 * step by cacheKeywork, showDatavoid, changeControls and the clear button.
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
import com.aldelin.linkage.adapter.ClueThemeSearchAdapter;
import com.aldelin.linkage.adapter.PictureAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.ThemeLabelResponse;
import com.aldelin.linkage.ui.activity.ClueSearchActivity;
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
 * 搜索主题，并保存搜索历史
 */
public class ClueThemeSearchFragment extends SearchFragment<ThemeLabel> implements View.OnClickListener, PictureAdapter.OnItemViewClickListener {
    protected User user;
    /**
     * Preferences file "clue_theme"; the history is stored there as one comma-joined string under
     * "keyworld_list".
     */
    private SharedPreferences sp = null;
    //历史搜索主题
    private ArrayList<String> mhisThemeList = new ArrayList<String>();
    /**
     * Shows mhisThemeList in flowLayout; this class only changes that list in place (clear, add,
     * remove) and never replaces it.
     */
    private PictureAdapter adapter;
    /**
     * Last raw history string read from preferences; empty when there is no history, which the
     * empty-state checks rely on.
     */
    private String key;
    private String[] split = null;
    /**
     * Sent with every theme search; replaced by "1504" or Constants.DEPARTMENTNO when formAppType
     * is 1 or 2.
     */
    protected String departmentNo = null;
    private ClueSearchActivity mSeekActivity;
    private FlowLayout flowLayout;
    private LinearLayout mCleanHis;
    private LinearLayout mCleanAllHis;
    private LinearLayout mBlank;
    private TextView mError;
    private View mInlist;
    private DrawableCenterTextView mReload;
    private String userName;
    /**
     * Fixed info type "0" passed to every theme search.
     */
    private final String INFOTYPE = "0";
    private View v_diver;
    private boolean isFromAr;
    /**
     * notData treats 1 as the plain blank panel and any other value, such as 2, as the no-data
     * message with its icon.
     */
    private int normalType = 1;
    private int abnormalityType = 2;
    /**
     * Upper bound on stored history keywords.
     */
    private static final int MAX_CACHE = 6;

    @Override
    public void initParams() {
        departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (getArguments() != null) {
            isFromAr = getArguments().getBoolean("isFromAr");
        }
        // formAppType 1 or 2 overrides the area department; any other value keeps it.
        if (Constants.formAppType == 1) {
            departmentNo = "1504";
        } else if (Constants.formAppType == 2) {
            departmentNo = Constants.DEPARTMENTNO;
        }

        user = App.getApplication().getUser_2();
        sp = getActivity().getSharedPreferences("clue_theme", Context.MODE_PRIVATE);
        mSeekActivity = (ClueSearchActivity) this.getActivity();
        // The starting query comes from the hosting activity's input, so this fragment only works
        // inside ClueSearchActivity; the cast above throws otherwise.
        userName = mSeekActivity.mUserName.getText().toString().trim();
        // Views must be bound before initData, which toggles them and reads the history.
        initView(rootView);
        initData();
        mLazySetAdapter = true;
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<ThemeLabel, BaseViewHolder> initAdapter() {
        mEmptyView = new EmptyView(mContext, 1);
        // Refresh and more-pages flags are turned off for the theme list.
        mSwipeRefreshEnable = false;
        mHasMore = false;
        ClueThemeSearchAdapter themeAdapter = new ClueThemeSearchAdapter(mDataList);
        return themeAdapter;
    }

    @Override
    protected void loadData() {
        // Searches with whatever userName currently holds; onSearch and a history tap set it
        // before asking for a reload.
        onQuickSearch(userName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_theme_content_search;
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

        adapter = new PictureAdapter(getActivity(), mhisThemeList, R.layout.activity_serch_item);
        adapter.setOnItemViewClickListener(this);
        flowLayout.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    //拖动时关闭软键盘
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        IMEUtils.hideSoftinput(mContext);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void initData() {
        showDatavoid();
        // The history panel is filled first; the blank panel appears only when there is neither
        // search text nor stored history.
        if (StringUtils.isEmpty(userName) & StringUtils.isEmpty(key)) {
            notData(normalType);
        }
    }

    public void haveSearchData(String userName) {
        // Empty or null text does nothing, so no empty search is started.
        if (!StringUtils.isEmpty(userName)) {
            this.onSearch(userName);
        }
    }

    /**
     * Restores the idle state: with no text and no history it shows the blank panel; with history
     * it hides the result list and refreshes the tags; with text but no history it shows the blank
     * panel without error text or reload button.
     */
    public void noneSearchData() {
        mBlank.setVisibility(View.GONE);
        showDatavoid();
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
            case R.id.ll_cleanHis://清除
                // Clears every entry in the clue_theme preferences, not just the history key, then
                // empties the list and hides the history header.
                sp.edit().clear().commit();
                mhisThemeList.clear();
                adapter.notifyDataSetChanged();
                mCleanAllHis.setVisibility(View.GONE);
                v_diver.setVisibility(View.GONE);
                notData(normalType);
                break;
        }
    }

    /**
     * 历史记录缓存
     *
     * @param keyworld
     */
    private void cacheKeywork(String keyworld) {
        // Empty keywords, and keywords containing ",", are never cached. A repeated keyword is not
        // added again and keeps its old position rather than moving to the front.
        if (!StringUtils.isEmpty(keyworld) && !keyworld.contains(",")) {
            boolean unAdd = true;
            if (!CollectionUtils.isEmpty(mhisThemeList)) {
                for (String str : mhisThemeList) {
                    if (str.equals(keyworld)) {
                        unAdd = false;
                    }
                }
            }
            if (unAdd) {
                mhisThemeList.add(0, keyworld);
            }
            // New keywords go in at index 0, so removing index MAX_CACHE drops the oldest. For
            // example, six stored plus one new gives seven, and index 6 is removed.
            while (mhisThemeList.size() > MAX_CACHE) {
                mhisThemeList.remove(MAX_CACHE);
            }
            // The list is stored as one comma-joined string and then read back and split, so
            // memory matches what was stored; a keyword containing a comma would come back as two
            // entries, which the comma check prevents.
            sp.edit().putString("keyworld_list", TextUtils.join(",", mhisThemeList)).commit();
            split = sp.getString("keyworld_list", "").split(",");
            mhisThemeList.clear();
            for (String uid : split) {
                mhisThemeList.add(uid);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索主题
     */
    @Override
    public void onSearch(String mUserName) {
        // Offline, only a toast is shown and userName keeps its old value.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
            return;
        } else {
            mInlist.setVisibility(View.VISIBLE);
            userName = mUserName;
            // The history header is hidden while results are shown.
            mCleanAllHis.setVisibility(View.GONE);
            setLazyLoadAdapter();
        }
    }

    /**
     * 按关键字搜索主题
     *
     * @param key 输入关键字
     */
    private void onQuickSearch(String key) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
            return;
        } else {
            userName = key;
            mInlist.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.GONE);
            ((ClueSearchActivity) getActivity()).changeEditView(key);
            getData(key);
        }
    }

    private void getData(final String userName) {
        // The request carries the department number, the keyword and the fixed info type.
        API.getThemeSearh(getActivity(), departmentNo, userName, INFOTYPE, new SimpleResponseListener<ThemeLabelResponse>() {
            @Override
            public void onSuccess(ThemeLabelResponse response) {
                // Replies that arrive after the screen starts finishing are dropped before any
                // view is touched.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    // An empty or missing module shows the no-data message (type 2) and does not
                    // cache the keyword, so only searches that find themes enter the history.
                    if (CollectionUtils.isEmpty(response.response.getModule())) {
                        notData(abnormalityType);
                        mCleanAllHis.setVisibility(View.GONE);
                        v_diver.setVisibility(View.GONE);
                        ((ClueSearchActivity) getActivity()).changeControls();
                        handleData(response.response.getModule(), null);
                    } else {
                        mBlank.setVisibility(View.GONE);
                        mCleanAllHis.setVisibility(View.GONE);
                        v_diver.setVisibility(View.GONE);
                        ((ClueSearchActivity) getActivity()).changeControls();
                        mInlist.setVisibility(View.VISIBLE);
                        cacheKeywork(userName);
                        handleData(response.response.getModule(), null);
                    }
                } else {
                    // A failed response passes its error to handleData and also toasts the
                    // message.
                    handleData(null, response.errorInfo);
                    ToastUtil.toast(getActivity(), response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                // Transport errors only go to handleData, with no toast.
                handleData(null, error);
            }
        });
    }

    private void showDatavoid() {
        // An empty stored string leaves the list and the header as they are.
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
            split = key.split(",");
            if (split != null && split.length > 0) {
                mhisThemeList.clear();
                for (String h : split) {
                    mhisThemeList.add(h);
                }
            }
        }
    }

    @Override
    public void changeControls() {
        // Hides the blank panel and the results to return to the history view; with no stored
        // history the blank panel comes back instead.
        mBlank.setVisibility(View.GONE);
        mInlist.setVisibility(View.GONE);
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            v_diver.setVisibility(View.GONE);
            mCleanAllHis.setVisibility(View.GONE);
            notData(normalType);
        }
    }

    public void notData(int type) {
        mBlank.setVisibility(View.VISIBLE);
        // Type 1 shows the blank panel with no message; any other type shows the no-data text with
        // the icon above it.
        if (type == 1) {
            mError.setVisibility(View.GONE);
        } else {
            mError.setVisibility(View.VISIBLE);
            mError.setText(R.string.lazy_refresh_no_data_area);
            Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
            if (topDraw != null) {
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // first.
                topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
                mError.setCompoundDrawables(null, topDraw, null, null);
            }
        }
        // The reload button is hidden for every type.
        mReload.setVisibility(View.GONE);
    }

    @Override
    public View.OnClickListener onPricureItemClickListener() {
        return pictureClick;
    }

    private View.OnClickListener pictureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tag stores its position under R.id.position; the keyword at that index becomes
            // the new query and the list reloads.
            userName = mhisThemeList.get((int) v.getTag(R.id.position));
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };
}
