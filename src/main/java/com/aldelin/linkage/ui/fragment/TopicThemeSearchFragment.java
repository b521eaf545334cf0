/*
 * Searches theme labels by keyword and keeps a history of past keywords, stored in
 * SharedPreferences as one comma-joined string and shown as tags in a flow layout. initParams
 * reads the preferences, binds the views and calls initData, which loads the stored history into
 * mhisThemeList through showDatavoid. A search starts from onSearch, from a tapped history tag or
 * from loadData. loadData runs onQuickSearch, which calls getData. getData sends the request and
 * adds the keyword to history through cacheKeywork only when results come back. The history panel,
 * the result list and the blank panel are shown or hidden in turn by notData, changeControls and
 * noneSearchData.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Activity;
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
import com.aldelin.linkage.adapter.PictureAdapter;
import com.aldelin.linkage.adapter.TopicThemeSearchAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.ThemeLabelResponse;
import com.aldelin.linkage.ui.activity.TopicSearchActivity;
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
import java.util.List;

/**
 *@Description
 *	topic_theme 的搜索界面
 */
public class TopicThemeSearchFragment extends SearchFragment<ThemeLabel> implements View.OnClickListener,PictureAdapter.OnItemViewClickListener{
    /**
     * Upper bound on stored history entries; cacheKeywork cuts the list back to this many, newest
     * first.
     */
    private static final int MAX_CACHE = 6;
    private PictureAdapter adapter;//搜索内容索引的adapter
    protected User user;
    private SharedPreferences sp = null;
    /**
     * Keyword history shown by the tag adapter; it is cleared and refilled in place and never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<String> mhisThemeList = new ArrayList<>();
    private View mInlist;//搜索结果列表
    private LinearLayout mBlank;//空白，无数据
    private TextView mError;
    private DrawableCenterTextView mReload;//点击重试
    private List<ThemeLabel> mTheme = new ArrayList<>();
    private String[] split = null;
    private LinearLayout mCleanHis;//清空文字
    private LinearLayout mCleanAllHis;//清空历史和划线
    private FlowLayout flowLayout;//历史标签流式布局
    /**
     * Raw history string last read from preferences ("" when none); initData and noneSearchData
     * use it to choose which panel to show.
     */
    private String key;
    /**
     * Current search keyword: first taken from the activity's input box, then replaced by
     * onSearch, a tapped history tag or onQuickSearch.
     */
    private String userName;
    private View v_diver;
    private TopicSearchActivity mSeekActivity;

    protected String departmentNo = null;
    private final String INFOTYPE = "5";//(搜索类型)
    /**
     * Arguments to notData: normalType shows the blank panel without the error text,
     * abnormalityType shows the no-data message.
     */
    private int normalType = 1;//表示未搜索状态
    private int abnormalityType = 2;//表示搜索异常之后的状态


    /**
     * 界面的初始化需要用到的参数
     */
    @Override
    public void initParams() {
        // initView must run before initData, because showDatavoid and notData change views that
        // initView binds.
        departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        user = App.getApplication().getUser_2();
        sp = getActivity().getSharedPreferences("topic_theme", Activity.MODE_PRIVATE);
        mSeekActivity = (TopicSearchActivity) getActivity();
        // The keyword already typed in the host activity's box is trimmed and becomes the first
        // search term.
        userName = mSeekActivity.mUserName.getText().toString().trim();
        initView(rootView);
        mLazySetAdapter = true;
        initData();
    }

    @Override
    protected BaseQuickAdapter<ThemeLabel, BaseViewHolder> initAdapter() {
        // Results come as a single list: swipe-to-refresh is off and the base class is told there
        // are no further pages.
        mEmptyView = new EmptyView(mContext, 1);
        mSwipeRefreshEnable = false;
        mHasMore = false;
        TopicThemeSearchAdapter infoQueryAdapter = new TopicThemeSearchAdapter(mDataList);
        return infoQueryAdapter;
    }

    @Override
    protected void loadData() {
        // The base class's load hook always searches with the current userName.
        onQuickSearch(userName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_theme_content_search;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        v_diver = view.findViewById(R.id.v_diver);
        mBlank = (LinearLayout) view.findViewById(R.id.ll_reload);
        mError = (TextView) view.findViewById(R.id.tv_error);
        mReload = (DrawableCenterTextView) view.findViewById(R.id.btn_reload);
        mCleanHis = (LinearLayout) view.findViewById(R.id.ll_cleanHis);
        mCleanAllHis = (LinearLayout) view.findViewById(R.id.ll_cleanAllHis);
        flowLayout = (FlowLayout) view.findViewById(R.id.tcy_my_label);
        mInlist = view.findViewById(R.id.in_list);
        // mCleanHis is the only view given a click listener here; onClick handles it by its id.
        mCleanHis.setOnClickListener(this);

        adapter = new PictureAdapter(getActivity(), mhisThemeList, R.layout.activity_serch_item);
        adapter.setOnItemViewClickListener(this);
        flowLayout.setAdapter(adapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a finger drag on the results hides the soft keyboard; other scroll
                // states do nothing.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        IMEUtils.hideSoftinput(mContext);
                        break;
                }
            }
        });
    }

    /**
     * 初始化搜索历史的显示
     */
    public void initData() {
        // History is loaded first; if there is neither a keyword nor any history, the blank panel
        // is shown without error text.
        showDatavoid();
        if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(key)) {//初始化搜索历史内容
           notData(normalType);
        }
    }

    /**
     * 当有搜索内容的情况下
     */
    public void haveSearchData(String userName) {
        // An empty keyword is ignored and starts no request.
        if (!StringUtils.isEmpty(userName)) {
            onSearch(userName);
        }
    }

    /**
     * 当没有搜索内容的情况下
     */
    public void noneSearchData() {
        // This method picks one of three layouts. With no keyword and no history it shows the
        // blank panel. With history it hides both the results and the blank panel so that the
        // history tags stay visible. With only a keyword it shows the blank panel without the
        // error text or the reload button.
        showDatavoid();
        if (StringUtils.isEmpty(userName) && StringUtils.isEmpty(key)) {//初始化搜索历史内容
            notData(normalType);
        } else if (!StringUtils.isEmpty(key)) {
            mInlist.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mBlank.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(userName) && StringUtils.isEmpty(key)) {
            mBlank.setVisibility(View.VISIBLE);
            mError.setVisibility(View.GONE);
            mReload.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_cleanHis:
                // Clears every entry in the "topic_theme" preferences file, not only the keyword
                // list, and writes synchronously.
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
     * 对搜索关键词添加缓存的标签
     */
    private void cacheKeywork(String keyworld) {
        // Empty keywords, and keywords containing the stored separator ",", are never stored.
        if (!StringUtils.isEmpty(keyworld) && !keyworld.contains(",")) {
            // A keyword that is already in history is not added again and keeps its place. For
            // example, history [a, b] with "b" stays [a, b], and with "c" it becomes [c, a, b].
            boolean unAdd = true;
            if (!CollectionUtils.isEmpty(mhisThemeList)) {
                for (String str : mhisThemeList) {
                    if (str.equals(keyworld))
                        unAdd = false;
                }
            }
            if (unAdd) {
                mhisThemeList.add(0, keyworld);
            }
            // Removing index MAX_CACHE again and again keeps the first six entries; with seven
            // entries the oldest, at index 6, is dropped.
            while (mhisThemeList.size() > MAX_CACHE) {
                mhisThemeList.remove(MAX_CACHE);
            }
            // The history is saved, then read back and split again, so the list in memory matches
            // exactly what was stored.
            sp.edit().putString("keyworld_list", TextUtils.join(",", mhisThemeList)).commit();
            split = sp.getString("keyworld_list", "").split(",");
            mhisThemeList.clear();
            for (String uid : split) {
                mhisThemeList.add(uid);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearch(String mUserName) {
        // Without a network only a toast is shown; userName and the views stay as they were.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            mInlist.setVisibility(View.VISIBLE);
            // The keyword is stored before the base class reloads, because loadData searches with
            // userName.
            userName = mUserName;
            mCleanAllHis.setVisibility(View.GONE);
            setLazyLoadAdapter();
        }
    }

    /**
     * image 标签的单击事件
     */
    private View.OnClickListener picureOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's position tag is read as an index into the history list, and that
            // entry becomes the search keyword.
            userName = mhisThemeList.get((Integer) v.getTag(R.id.position));
            setLazyLoadAdapter();
            IMEUtils.hideSoftinput(mContext);
        }
    };

    private void onQuickSearch(String key) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.errcode_network_unavailable);
        } else {
            userName = key;
            mInlist.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.GONE);
            ((TopicSearchActivity)getActivity()).changeEditView(key);
            getData(key);
        }
    }



    /**
     * @param userName 搜索关键词
     */
    private void getData(final String userName) {
        // The request carries the area's department number, the keyword and the fixed search type
        // INFOTYPE.
        API.getThemeSearh(getActivity(), departmentNo, userName, INFOTYPE, new SimpleResponseListener<ThemeLabelResponse>() {
            @Override
            public void onSuccess(ThemeLabelResponse response) {
                // No views are touched once the host activity is finishing.
                if (!isFinishing()) { //判断activity 是否已经被finish掉了
                    if (response.isSuccess()) {
                        // With an empty result the no-data message is shown and history is hidden.
                        // The empty list still goes to handleData, but the keyword is not added to
                        // history.
                        if (CollectionUtils.isEmpty(response.response.getModule())) {
                            notData(abnormalityType);
                            mCleanAllHis.setVisibility(View.GONE);
                            v_diver.setVisibility(View.GONE);
                            ((TopicSearchActivity)getActivity()).changeControls();
                            handleData(response.response.getModule(), null);
                        } else {
                            mBlank.setVisibility(View.GONE);
                            mCleanAllHis.setVisibility(View.GONE);
                            v_diver.setVisibility(View.GONE);
                            ((TopicSearchActivity)getActivity()).changeControls();
                            mInlist.setVisibility(View.VISIBLE);
                            // Only a keyword that returned at least one label is saved into
                            // history.
                            TopicThemeSearchFragment.this.cacheKeywork(userName);
                            handleData(response.response.getModule(), null);
                        }
                    } else {
                        // A server-side failure passes its error info to handleData and shows the
                        // server's message as a toast.
                        handleData(null, response.errorInfo);
                        ToastUtil.toast(getActivity(), response.getErrorMessage());
                    }
                }
            }
            @Override
            public void onError(HError error) {
                // A transport error reaches handleData with no data.
                handleData(null, error);
            }
        });
    }




    /**
     * 显示控件，并且把sp种的数据取出并显示
     */
    private void showDatavoid() {
        // When nothing is stored, neither the views nor mhisThemeList are changed.
        key = sp.getString("keyworld_list", "");
        if (!StringUtils.isEmpty(key)) {
            v_diver.setVisibility(View.VISIBLE);
            mCleanAllHis.setVisibility(View.VISIBLE);
            split = key.split(",");
            if (split != null && split.length > 0) {
                mhisThemeList.clear();
                for (String uid : split) {
                    mhisThemeList.add(uid);
                }
            }
        }
    }

    /**
     * 隐藏mInlist，根据缓存的历史记录显示或隐藏mCleanAllHis 相关view 并且更新数据适配器
     *
     */
    @Override
    public void changeControls() {
        // Hides both the results and the blank panel. It then shows the history when some is
        // stored, and otherwise shows the plain blank panel.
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

    /**
     * 显示无数据情况下的控件显示
     *
     * @param type 1 无搜索内容下控件的显示；2 异常之后控件的显示
     */
    public void notData(int type) {
        // The blank panel is always shown and the reload button always hidden; only the error text
        // depends on type.
        mBlank.setVisibility(View.VISIBLE);
        if (type == normalType) {
            mError.setVisibility(View.GONE);
        } else {
            mError.setVisibility(View.VISIBLE);
            mError.setText(R.string.lazy_refresh_no_data_area);
            Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
            if (topDraw != null) {
                // Bounds must be set before setCompoundDrawables, or the icon would not be drawn;
                // they use the drawable's intrinsic size.
                topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
                mError.setCompoundDrawables(null, topDraw, null, null);
            }
        }
        mReload.setVisibility(View.GONE);
    }



    @Override
    public View.OnClickListener onPricureItemClickListener() {
        // PictureAdapter gets its tag click handler here, so tapping a history tag runs
        // picureOnItemClick.
        return picureOnItemClick;
    }
}
