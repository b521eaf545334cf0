/*
 * Builds the app's home screen: a header with an ad carousel, a horizontal row of quick-entry
 * buttons and a flipping strip of short notices, above a list that merges news, recommendations
 * and clues into one feed sorted newest first. refresh starts the banner and notice-strip loads on
 * their own, plus a feed chain that fetches recommendations, then clues, then news; the last step
 * merges the three lists and passes them to the base list's handleData. mDepartmentNo holds the
 * area the data was loaded for, and refreshIfNeed reloads when the app's area differs from it or
 * the feed is empty. onResume checks for a reminder notice that is shown once per user, records it
 * in SharedPreferences, throttles unread-message requests and swaps the data-center quick entry in
 * or out with login state. EventBus handlers keep the badge count current and trigger reloads.
 */
package com.lanletia.linkage.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.HomeQuickEntryAdapter;
import com.lanletia.linkage.adapter.MultipleItemQuickAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.ActiveEntity;
import com.lanletia.linkage.api.entity.InformationVo;
import com.lanletia.linkage.api.entity.MedalEntity;
import com.lanletia.linkage.api.entity.MultipleTypeEntity;
import com.lanletia.linkage.api.entity.NewsInforMationVo;
import com.lanletia.linkage.api.entity.NoticeVo;
import com.lanletia.linkage.api.entity.PageEntity;
import com.lanletia.linkage.api.entity.QuickEntry;
import com.lanletia.linkage.api.entity.RecommentEntity;
import com.lanletia.linkage.api.entity.RollText;
import com.lanletia.linkage.api.response.ActiveListResponse;
import com.lanletia.linkage.api.response.AdClickResponse;
import com.lanletia.linkage.api.response.ClueListResponse;
import com.lanletia.linkage.api.response.MedalListResponse;
import com.lanletia.linkage.api.response.NewsInformationPageResponse;
import com.lanletia.linkage.api.response.NoticeListResponse2;
import com.lanletia.linkage.api.response.RecommendListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.RollTextListResponse;
import com.lanletia.linkage.dialog.CommonDialog;
import com.lanletia.linkage.dialog.MedalDialog;
import com.lanletia.linkage.event.ActivityDestroyEvent;
import com.lanletia.linkage.event.ClueDeletedEvent;
import com.lanletia.linkage.event.CommentListRefreshEvent;
import com.lanletia.linkage.event.HomeRefreshEvent;
import com.lanletia.linkage.event.InformationRefreshEvent;
import com.lanletia.linkage.event.UnreadCountEvent;
import com.lanletia.linkage.util.DensityUtils;
import com.lanletia.linkage.util.ImageLoader;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.LogUtils;
import com.lanletia.linkage.util.TimeUtils;
import com.lanletia.linkage.ui.activity.BrowserActivity;
import com.lanletia.linkage.ui.activity.ClueDetailActivity;
import com.lanletia.linkage.ui.activity.ClueSearchActivity;
import com.lanletia.linkage.ui.activity.ClueThemeListActivity;
import com.lanletia.linkage.ui.activity.MessageActivity;
import com.lanletia.linkage.ui.activity.NewsBrowserActivity;
import com.lanletia.linkage.ui.activity.NoticeDetailActivity;
import com.lanletia.linkage.ui.activity.OperationNoticeDetailActivity;
import com.lanletia.linkage.ui.activity.SelectAreaActivity;
import com.lanletia.linkage.ui.activity.TopicCommentActivity;
import com.lanletia.linkage.ui.activity.TopicThemeListActivity;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.BadgeView;
import com.lanletia.linkage.widget.ImageCycleView;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseListFragment<MultipleTypeEntity> implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private static final long SOURCEKINDS = 1;//app接口默认固定传1
    /**
     * Banner entries from the last active-list load; updateAdView builds the carousel URLs in this
     * same order, so a clicked banner position indexes straight back into this list.
     */
    private ArrayList<ActiveEntity> mActiveList = new ArrayList<>();
    /**
     * Rolling notice items; each flipper item's click handler reads this list by index at the
     * moment of the tap.
     */
    private ArrayList<RollText> mRollTextList = new ArrayList<>();
    private HomeQuickEntryAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerviewQuick;
    /**
     * Seven-entry list built from resources, used while the data-center entry must be hidden.
     */
    private List<QuickEntry> mLowerQuickList = new ArrayList<>();
    /**
     * The seven lower entries with the data-center entry prepended, eight in all.
     */
    private List<QuickEntry> mSeniorQuickList = new ArrayList<>();
    /**
     * Points at whichever of the two lists is in force; refreshEntryButton tells them apart only
     * by size, 7 versus 8, so both counts matter.
     */
    private List<QuickEntry> mCurrentQuickList = new ArrayList<>();
    /**
     * Raw results of the three feed requests, kept until buildMultipleEntityDatas merges them.
     */
    private List<RecommentEntity> mRecommendList = new ArrayList<>();
    private List<InformationVo> mClueList = new ArrayList<>();
    private List<NewsInforMationVo> mNewsInformationList = new ArrayList<>();

    private ImageCycleView mImageCycleView;
    private BadgeView mBadeView;

    /**
     * Unread message count for the badge; updateBadeView sets it back to zero whenever the badge
     * is hidden.
     */
    private int mUnRead;
    /**
     * Time of the last unread-count request or authoritative update, used by requestUnreadMsg to
     * throttle requests.
     */
    private long mRequestMsgTime;

    /**
     * First reminder notice of the last load; the dialog's positive button reads its id when
     * tapped.
     */
    private NoticeVo mReminderNotice;

    /**
     * Department the feed was last loaded for; refreshIfNeed compares it with the app's current
     * area to detect a switch.
     */
    private String mDepartmentNo;

    private ViewFlipper noticeViewFlipper;
    private TextView mNoData;

    /**
     * Merged, time-sorted feed handed to handleData; refreshIfNeed also checks its size to see
     * whether the feed is empty.
     */
    private List<MultipleTypeEntity> multipleTypeEntityArrayList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The department is captured once here; later area changes are picked up by refreshIfNeed.
        mDepartmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        // The medal check runs once per fragment creation, not on every resume.
        initNewMedal();
    }

    @Override
    public void initParams() {
        mActionBarHost.setTitleBarVisibility(true);
        initActionBar();
        // The quick-entry lists are filled before the base setup call, so mCurrentQuickList
        // already names the list that matches the login state.
        initEntryData();
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<MultipleTypeEntity, BaseViewHolder> initAdapter() {
        // The feed is a single merged set of results, so paging is off, and the header stays
        // visible even when there are no items.
        mHasMore = false;
        mUseEmptyView = false;
        mItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);

        MultipleItemQuickAdapter multipleItemQuickAdapter = new MultipleItemQuickAdapter(mDataList);

        multipleItemQuickAdapter.setHeaderView(createHeader(LayoutInflater.from(mContext)));
        multipleItemQuickAdapter.setHeaderAndEmpty(true);//空布局时依然显示头部
        multipleItemQuickAdapter.setOnItemChildClickListener(this);
        // Turning clipping off and adding 40dp of bottom padding lets the last feed item scroll up
        // clear of the bottom edge, while items still draw into the padding.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 40));
        return multipleItemQuickAdapter;
    }

    @Override
    protected void loadData() {
        // Loading goes through refresh, which the bus event handlers also call.
        refresh();
    }

    private void initNewMedal() {
        // The medal dialog appears only when the server returns at least one new medal; failures
        // are left to the callback's default handling.
        ApiClient.getNewMedalList(null, new ResponseCallback<MedalListResponse>() {
            @Override
            public void onSuccess(MedalListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<MedalEntity> medals = response.response.getModule();
                    if (!ListUtils.isEmpty(medals)) {
                        new MedalDialog(getActivity(), medals).show();
                    }
                }
            }

            @Override
            public void onFailure(ApiException arg0) {
                super.onFailure(arg0);
            }
        });
    }

    private void initReminderNotice(String mDepartmentNo) {
        // Queried on every resume with a non-empty department; setNoticeDialog's per-user record
        // decides whether a dialog actually appears.
        ApiClient.getReminderNoticeList(null, mDepartmentNo, new ResponseCallback<NoticeListResponse2>() {
            @Override
            public void onSuccess(NoticeListResponse2 response) {
                if (response.isSuccess()) {
                    ArrayList<NoticeVo> noticeList = response.response.getModule();
                    // getActivity is checked because the response may arrive after the fragment
                    // has left its activity.
                    if (!ListUtils.isEmpty(noticeList) && getActivity() != null) {
                        setNoticeDialog(noticeList);
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);

            }
        });
    }

    /**
     * 设置全局通告弹窗
     */
    private void setNoticeDialog(ArrayList<NoticeVo> noticeList) {
        boolean shouldOpen = true;
        // Only the first notice in the returned list is considered.
        mReminderNotice = noticeList.get(0);

        // Seen notices are stored as a list of single-entry maps from user id to notice id, for
        // example [{"u1":"42"}].
        List<Map<String, String>> infoList = getInfo();
        if (infoList != null) {
            int size = infoList.size();
            if (size != 0) {
                // Any entry that matches both this user and this notice id suppresses the dialog;
                // break leaves only the inner loop, but shouldOpen stays false.
                for (Map<String, String> map : infoList) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key.equals(user.getId()) && value.equals(Long.toString(mReminderNotice.id))) {
                            shouldOpen = false;
                            break;
                        }
                    }
                }
            }

            // Without a user id nothing is recorded and no dialog appears.
            if (shouldOpen && user.getId() != null) {
                Map<String, String> map = new HashMap<>();
                map.put(user.getId(), Long.toString(mReminderNotice.id));
                // The record is saved before the dialog is shown, so a notice counts as seen even
                // if it is cancelled and is never shown again to this user on this device.
                infoList.add(map);
                saveInfo(infoList);

                CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                builder.setTitle(R.string.notice);
                builder.setMessage(mReminderNotice.noticeReminderText);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.medal_check, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OperationNoticeDetailActivity.launch(getActivity(), mReminderNotice.id);
                    }
                });
                builder.create().show();
            }
        }
    }

    private void saveInfo(List<Map<String, String>> noticeList) {
        // Replaces the whole stored list with the JSON of the given one; apply writes to disk
        // asynchronously.
        SharedPreferences sp = getActivity().getSharedPreferences("main_notice", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Gson gson = new Gson();
        edit.putString("key_notice_list", gson.toJson(noticeList));
        edit.apply();
    }

    private List<Map<String, String>> getInfo() {
        SharedPreferences sp = getActivity().getSharedPreferences("main_notice", Activity.MODE_PRIVATE);
        String infoStr = sp.getString("key_notice_list", "");
        Gson gson = new Gson();
        List<Map<String, String>> result = null;
        try {
            // Malformed stored JSON is logged and treated as no record, so any notice may then be
            // shown again.
            result = gson.fromJson(infoStr, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // 尚未保存过时从空列表开始
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    private View createHeader(LayoutInflater inflater) {
        // Inflated without a parent because the adapter attaches it as the list header.
        View headerView = inflater.inflate(R.layout.layout_header_main, null);
        mImageCycleView = (ImageCycleView) headerView.findViewById(R.id.icv);
        mRecyclerviewQuick = (RecyclerView) headerView.findViewById(R.id.recycler_view);
        // One span laid out horizontally, so the quick entries form a single sideways-scrolling
        // row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Scroll time is always computed for a 15000 px distance, so every smooth
                        // scroll on this row takes the same long duration whatever the real dx is.
                        return super.calculateTimeForScrolling(15000);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        // While a finger is down, the parent is asked not to intercept, so the vertical list does
        // not take over horizontal drags on the quick row; the hold is released on up or cancel.
        mRecyclerviewQuick.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRecyclerviewQuick.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mRecyclerviewQuick.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the RecyclerView's own scrolling.
                return false;
            }
        });
        mRecyclerviewQuick.setLayoutManager(staggeredGridLayoutManager);
        // A zero change duration stops item changes from cross-fading when entries are updated.
        mRecyclerviewQuick.getItemAnimator().setChangeDuration(0);
        // The adapter receives whatever list mCurrentQuickList names at this point.
        mRecyclerAdapter = new HomeQuickEntryAdapter(mCurrentQuickList);
        mRecyclerviewQuick.setAdapter(mRecyclerAdapter);
        noticeViewFlipper = (ViewFlipper) headerView.findViewById(R.id.notice_viewflipper);
        mNoData = (TextView) headerView.findViewById(R.id.tv_on_data);
        return headerView;
    }

    /**
     * 初始化快捷入口数据
     */
    private void initEntryData() {
        // The label and drawable arrays are paired by index, so a new entry needs its text and
        // icon at the same position in both.
        String[] entryStr = {getString(R.string.module_flood), getString(R.string.clue), getString(R.string.module_propaganda), getString(R.string.module_service), getString(R.string.complaint), getString(R.string.module_topic), getString(R.string.my_clue)};
        int[] entryIds = {R.drawable.custom_main_btn_flood, R.drawable.custom_main_btn_clue, R.drawable.custom_main_btn_propaganda, R.drawable.custom_main_btn_service, R.drawable.complaint_petition, R.drawable.custom_main_btn_topic, R.drawable.custom_main_btn_my_clue};

        // Both lists are cleared first, so calling this again rebuilds them instead of appending.
        mLowerQuickList.clear();
        for (int i = 0; i < entryStr.length; i++) {
            QuickEntry quickEntry = new QuickEntry();
            quickEntry.name = entryStr[i];
            quickEntry.imageId = entryIds[i];
            mLowerQuickList.add(quickEntry);
        }

        mSeniorQuickList.clear();
        mSeniorQuickList.addAll(mLowerQuickList);

        QuickEntry quickEntry = new QuickEntry();
        quickEntry.name = getString(R.string.data_center);
        quickEntry.imageId = R.drawable.custom_main_btn_data_center;
        // The data-center entry goes first, which gives 8 entries against the lower list's 7.
        mSeniorQuickList.add(0, quickEntry);

        mCurrentQuickList.clear();
        // For example, a logged-in user with data-center state 1 gets the eight-entry list, while
        // a logged-out user or state 0 gets the seven-entry one.
        if (user.isLogin() && user.getDataCenterState() > 0) {
            mCurrentQuickList = mSeniorQuickList;
        } else {
            mCurrentQuickList = mLowerQuickList;
        }
    }

    private void initActionBar() {

        // The left button opens area selection; refreshIfNeed picks up a changed area later.
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), "EVENT_CHOOSE_AREA_START");
                Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
                startActivity(intent);
            }
        });

        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        TextView leftStv = (TextView) mActionBarHost.getLeftBtn().findViewById(R.id.left_text);
        leftStv.setCompoundDrawablePadding(0);
        leftStv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_down, 0);
        //最多显示5个文字处理---
        int mostCount = 5;
        float width = leftStv.getTextSize();
        // For example, with a 40 px text size the label is capped at 40 × 5 − 5 = 195 px.
        width = width * mostCount - 5f;
        leftStv.setMaxWidth((int) width);
        //------

        ActionBarHost.ActionBarButton rightBtn1 = new ActionBarHost.ActionBarButton(null, R.drawable.home_icon_msg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventTracker.onEvent(getActivity(), "EVENT_MAIN_CLICK_MESSAGE");
                // checkLogin gates the message screen; when it returns false, nothing opens from
                // here.
                if (user.checkLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });


        // 设置消息数目
        mBadeView = new BadgeView(getActivity(), mActionBarHost.addRightButton(rightBtn1));
        // The badge is anchored to the view returned by addRightButton, which is the message
        // button.
        mBadeView.setBadgeBackgroundColor(R.color.theme_color);
        mBadeView.setTextSize(10);
        mBadeView.setBackgroundResource(R.drawable.bg_msg);
        mBadeView.setBadgeMargin(getResources().getDimensionPixelOffset(R.dimen.w5), getResources().getDimensionPixelOffset(R.dimen.w10));
        mActionBarHost.setRightButtonVisible(true);

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_text, null);
        // The search box uses this fragment as its click listener.
        customView.findViewById(R.id.search).setOnClickListener(this);

        mActionBarHost.setCustomView(customView, true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The area label is refreshed on each resume and falls back to the unknown string when no
        // county name is set.
        String area = App.getApplication().getAreaSpecialEntity().countyOrgName;
        if (TextUtils.isEmpty(area)) {
            mActionBarHost.setLeftText(getString(R.string.unknow));
        } else {
            mActionBarHost.setLeftText(area);
        }
        if (null != mImageCycleView) {
            mImageCycleView.startImageCycle();//开始轮播
        }
        String departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (!TextUtils.isEmpty(departmentNo)) {
            // Reminder notices are fetched on each resume, so a new one can appear without
            // restarting the screen.
            initReminderNotice(departmentNo);
        }

        updateBadeView();
        // Not forced, so the request is skipped unless the timeout since mRequestMsgTime has
        // passed.
        requestUnreadMsg(false);
        // The quick entries are re-checked because login or data-center state may have changed
        // while the screen was away.
        refreshEntryButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mImageCycleView) {
            mImageCycleView.stopImageCycle();//暂停当前轮播
        }
    }

    /**
     * Lighter resume path for the bus events: it updates the area label and lets refreshIfNeed
     * decide on a reload, without restarting the carousel or checking notices and messages.
     */
    private void doOnResume() {
        String area = App.getApplication().getAreaSpecialEntity().countyOrgName;
        if (TextUtils.isEmpty(area)) {
            mActionBarHost.setLeftText(getString(R.string.unknow));
        } else {
            mActionBarHost.setLeftText(area);
        }
        refreshIfNeed();
    }

    /**
     * 刷新快捷入口按钮
     */
    private void refreshEntryButton() {
        // A current list with fewer than 8 entries is the lower one; for a user who now qualifies,
        // the data-center entry is inserted at the front and the row scrolls back to show it.
        if (user.isLogin() && user.getDataCenterState() > 0 && mCurrentQuickList.size() < 8) {
            QuickEntry quickEntry = new QuickEntry();
            quickEntry.name = getString(R.string.data_center);
            quickEntry.imageId = R.drawable.custom_main_btn_data_center;
            mRecyclerAdapter.addItem(0, quickEntry);
            mRecyclerviewQuick.smoothScrollToPosition(0);
            mCurrentQuickList = mSeniorQuickList;
        } else if ((!user.isLogin() && mCurrentQuickList.size() == 8)
                || (user.isLogin() && (user.getDataCenterState() <= 0 && mCurrentQuickList.size() == 8))) {
            mRecyclerAdapter.removeItem(0);
            mCurrentQuickList = mLowerQuickList;
            // A full rebind follows the removal, and the row jumps to the start without animation.
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerviewQuick.scrollToPosition(0);
        }
    }

    @Override
    protected void doOnClick(View view) {

        LogUtils.info("test click", view.getId() + "");

        switch (view.getId()) {
            // Only the search box is handled here; other ids fall through to nothing.
            case R.id.search:
                EventTracker.onEvent(mContext, "EVENT_HOME_SEARCH_CLUE");
                startActivity(new Intent(getActivity(), ClueSearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 设置轮播文字控件
     */
    private void setScrollRollView() {
        if (null != noticeViewFlipper) {
            // Old item views are removed first, so repeated loads replace the strip instead of
            // appending to it.
            noticeViewFlipper.removeAllViews();
        }
        // getActivity is checked because this runs from network callbacks that can land after the
        // fragment has detached.
        if (!ListUtils.isEmpty(mRollTextList) && getActivity() != null) {
            noticeViewFlipper.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            for (int i = 0; i < mRollTextList.size(); i++) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_roll_view, null);
                LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_banner);
                TextView category = (TextView) itemView.findViewById(R.id.tv_title);
                TextView content = (TextView) itemView.findViewById(R.id.tv_content);
                // The index is copied into a final local for the listener, which reads the item
                // from mRollTextList when tapped.
                final int index = i;
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(getActivity(), "EVENT_ROLL_NOTICE_CLICK");
                        startDetail(mRollTextList.get(index).jumpType, mRollTextList.get(index).jumpId);
                    }
                });
                //内容文字赋值
                if (mRollTextList.get(i).jumpType == 0) {
                    // Only types 0, 1 and 99 get a category label; any other type keeps the
                    // layout's default title text.
                    category.setText(R.string.clue);
                } else if (mRollTextList.get(i).jumpType == 1) {
                    category.setText(R.string.module_propaganda);
                } else if (mRollTextList.get(i).jumpType == 99) {
                    category.setText(R.string.notice);
                }
                content.setText(mRollTextList.get(i).contentText);
                noticeViewFlipper.addView(itemView);
            }
            //设置动画
            noticeViewFlipper.setInAnimation(getContext(), R.anim.anim_marquee_in);
            noticeViewFlipper.setOutAnimation(getContext(), R.anim.anim_marquee_out);
            // Each item stays for 3000 ms before the next one slides in.
            noticeViewFlipper.setFlipInterval(3000);
            noticeViewFlipper.startFlipping();
        } else {
            // With no items, or no activity, the flipper hides and the latest-announcement
            // placeholder shows instead.
            noticeViewFlipper.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mNoData.setText(R.string.the_latest_announcement);
        }
    }

    private void refreshIfNeed() {
        String departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        // An empty department is stored without a reload, so a later non-empty one counts as a
        // switch.
        if (TextUtils.isEmpty(departmentNo)) {
            mDepartmentNo = departmentNo;
        } else if (!departmentNo.equals(mDepartmentNo)) { // 切换了地点
            mDepartmentNo = departmentNo;
            mSwipeRefreshLayout.autoRefresh();
        } else if (!mSwipeRefreshLayout.isRefreshing() && multipleTypeEntityArrayList.size() < 1) {
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    private void refresh() {

        // Banner and rolling text load independently, while the feed is a chain of recommend, clue
        // and news requests, so the merge runs only after all three have succeeded.
        loadActive(mDepartmentNo);
        loadRollText(mDepartmentNo);
        loadRecommend(mDepartmentNo);

        loadActive(mDepartmentNo);
        loadRollText(mDepartmentNo);
    }

    private void loadClueList(String areaNo) {
        // Reached only after recommendations succeed; the clue list is replaced, and a null page
        // or null rows leave it empty.
        ApiClient.getClueList(null, areaNo, new ResponseCallback<ClueListResponse>() {
            @Override
            public void onSuccess(ClueListResponse hiddenClueListResponse) {
                if (hiddenClueListResponse.isSuccess()) {
                    PageEntity clueListPageEntity = hiddenClueListResponse.response.getModule();
                    mClueList.clear();
                    if (null != clueListPageEntity && null != clueListPageEntity.rows) {
                        mClueList.addAll(clueListPageEntity.rows);
                    }
                    // Next link in the chain; an unsuccessful response or a failure stops it and
                    // passes the cause to handleError.
                    loadNewsInforMation();
                } else {
                    handleError(hiddenClueListResponse.errorInfo);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * 加载推荐信息
     */
    private void loadRecommend(String regionId) {
        // Start of the feed chain: on success the recommendation list is replaced and the clue
        // request follows, using mDepartmentNo rather than regionId.
        ApiClient.getRecommendList(null, regionId, new ResponseCallback<RecommendListResponse>() {
            @Override
            public void onSuccess(RecommendListResponse hiddenRecommendListResponse) {
                if (hiddenRecommendListResponse.isSuccess()) {
                    mRecommendList.clear();
                    mRecommendList.addAll(hiddenRecommendListResponse.response.getModule());
                    loadClueList(mDepartmentNo);
                } else {
                    handleError(hiddenRecommendListResponse.errorInfo);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }
        });
    }


    private void loadNewsInforMation() {
        // Last link: the news results are replaced, then the three lists are merged and the result
        // is passed to handleData.
        ApiClient.getNewsInformationList(null, 1, 3, SOURCEKINDS, user.getId(), new ResponseCallback<NewsInformationPageResponse>() {
            @Override
            public void onSuccess(NewsInformationPageResponse newsInformation) {
                if (newsInformation.isSuccess()) {
                    PageEntity newPageEntity = newsInformation.response.getModule();
                    mNewsInformationList.clear();
                    if (null != newPageEntity && null != newPageEntity.rows) {
                        mNewsInformationList.addAll(newPageEntity.rows);
                    }
                    buildMultipleEntityDatas();
                    handleData(multipleTypeEntityArrayList, null);
                } else {
                    handleError(newsInformation.errorInfo);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }
        });
    }

    private void buildMultipleEntityDatas() {
        // The merged list is rebuilt from scratch each time.
        multipleTypeEntityArrayList.clear();
        for (int i = 0; i < mNewsInformationList.size(); i++) {
            // Item type 3 marks news, 1 marks recommendations and 2 marks clues; onItemClick and
            // onTagClick switch on these values.
            MultipleTypeEntity multipleTypeEntity = new MultipleTypeEntity(null, null, mNewsInformationList.get(i), 3, mNewsInformationList.get(i).newsInformation.createDate, getString(R.string.main_news), mNewsInformationList.get(i).newsInformation.homeUpdateDate);
            multipleTypeEntityArrayList.add(multipleTypeEntity);
        }

        for (int i = 0; i < mRecommendList.size(); i++) {
            // A recommendation with infoType 0 is dated by its resubmit date, and any other by its
            // publish date.
            MultipleTypeEntity multipleTypeEntity = new MultipleTypeEntity(mRecommendList.get(i), null, null, 1, mRecommendList.get(i).infoType == 0 ? mRecommendList.get(i).reSubmitDate : mRecommendList.get(i).publishDate, getString(R.string.main_remmet), mRecommendList.get(i).createDate);
            multipleTypeEntityArrayList.add(multipleTypeEntity);
        }
        for (int i = 0; i < mClueList.size(); i++) {
            MultipleTypeEntity multipleTypeEntity = new MultipleTypeEntity(null, mClueList.get(i), null, 2, mClueList.get(i).information.publishDate, getString(R.string.main_clue), mClueList.get(i).information.completedDate);
            multipleTypeEntityArrayList.add(multipleTypeEntity);
        }
        Collections.sort(multipleTypeEntityArrayList, new Comparator() {

            @Override
            public int compare(Object object1, Object object2) {
                return compareSortTime((MultipleTypeEntity) object1, (MultipleTypeEntity) object2);
            }

            private int compareSortTime(MultipleTypeEntity object1,
                                        MultipleTypeEntity object2) {
                long time1 = object1.sortTime;
                long time2 = object2.sortTime;

                // 时间倒序排列
                long compareTime = time2 - time1;
                // The sign of the difference sets the order; for example sortTime 100 against 200
                // gives 100 > 0, so 1 is returned and the newer item sorts first.
                return compareTime > 0 ? 1 : compareTime == 0 ? 0 : -1;
            }
        });
    }

    /**
     * 加载广告数据
     */
    private void loadActive(String regionId) {
        // On success the banner list is replaced; an unsuccessful response leaves the carousel as
        // it was, while a failure still rebuilds it from the current list.
        ApiClient.getActiveList(null, regionId, new ResponseCallback<ActiveListResponse>() {
            @Override
            public void onSuccess(ActiveListResponse activeListResponse) {
                if (activeListResponse.isSuccess()) {
                    ArrayList<ActiveEntity> mActiveListTemp = activeListResponse.response.getModule();
                    mActiveList.clear();
                    // A null or empty module leaves the list empty, and updateAdView turns that
                    // into a placeholder.
                    if (!ListUtils.isEmpty(mActiveListTemp)) {
                        mActiveList.addAll(mActiveListTemp);
                    }
                    updateAdView();
                }

            }

            @Override
            public void onFailure(ApiException arg0) {
                super.onFailure(arg0);
                // Rebuilding on failure keeps the carousel from staying blank.
                updateAdView();
            }
        });
    }

    /**
     * 加载轮播文字数据
     */
    private void loadRollText(String regionId) {
        ApiClient.getRollTextList(null, regionId, new ResponseCallback<RollTextListResponse>() {
            @Override
            public void onSuccess(RollTextListResponse rollTextListResponse) {
                if (rollTextListResponse.isSuccess()) {
                    if (mRollTextList == null) {
                        mRollTextList = new ArrayList<>();
                    }
                    mRollTextList.clear();
                    ArrayList<RollText> mRollTextListTmp = rollTextListResponse.response.getModule();
                    if (null != mRollTextListTmp) {
                        mRollTextList.addAll(mRollTextListTmp);
                    }
                    setScrollRollView();
                }
            }

            @Override
            public void onFailure(ApiException arg0) {
                super.onFailure(arg0);
                // A failure also rebuilds the strip, which shows the latest-announcement
                // placeholder when the list is empty.
                setScrollRollView();
            }
        });
    }

    private void postAdClick(long advId) {
        // Clicks are reported only for positive ad ids when a network is available, and the
        // response is ignored.
        if (advId > 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
            ApiClient.reportAdClick(null, advId, new ResponseCallback<AdClickResponse>() {
                @Override
                public void onSuccess(AdClickResponse response) {
                }
            });
        }
    }

    private ImageCycleView.ImageCycleListener mAdCycleViewListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // An empty URL is the placeholder set by updateAdView, and it shows a bundled picture
            // instead of a download.
            if (imageURL.equals("")) {
                imageView.setImageResource(R.drawable.custom_home_pic);
            } else {
                ImageLoader.loadImage(mContext, ApiClient.getImageUrl(imageURL), imageView);

            }
        }

        @Override
        public void onBannerClick(int position, View imageView) {
            EventTracker.onEvent(getActivity(), "EVENT_BANNER_CLICK");
            // position indexes mActiveList directly because the URL list was built from it in the
            // same order.
            ActiveEntity entity = mActiveList.get(position);
            // Jump types 1 and 2 report the click; type 4 requires login and is not reported.
            if (entity.jumpType == 1) {
                BrowserActivity.launch(getActivity(), entity.jumpType, entity.title, entity.linkUrl, entity.shareUrl, entity.description, true);
                postAdClick(entity.id);
            } else if (entity.jumpType == 2) {
                OperationNoticeDetailActivity.launch(getActivity(), entity.operationNoticeId);
                postAdClick(entity.id);
            } else if (entity.jumpType == 4) {
                if (user.checkLogin(getActivity())) {
                    BrowserActivity.launch(getActivity(), entity.jumpType, entity.title, entity.linkUrl, entity.shareUrl, entity.description, false);
                }
            } else if (entity.jumpType == -1) {
                // The placeholder has no target; its click is already recorded above.
            }
        }
    };

    private void updateAdView() {
        // An empty list gets one placeholder with an empty URL and jump type -1, so the carousel
        // always has at least one image.
        if (mActiveList.size() < 1) {
            ActiveEntity activeEntity = new ActiveEntity();
            activeEntity.androidImgUrl = "";
            activeEntity.jumpType = -1;
            mActiveList.add(activeEntity);
        }

        ArrayList<String> urls = new ArrayList<>();
        for (ActiveEntity entity : mActiveList) {
            urls.add(entity.androidImgUrl);
        }
        mImageCycleView.setImageResources(urls, mAdCycleViewListener);

    }

    @Subscribe()
    public void onEventMainThread(UnreadCountEvent updateCount) {
        // A non-negative count replaces the stored one and restarts the throttle timer; a negative
        // count with a positive messageId means one message was read, for example 5 becomes 4.
        if (updateCount.unreadCount >= 0) {
            mRequestMsgTime = System.currentTimeMillis();
            mUnRead = updateCount.unreadCount;
        } else {
            if (updateCount.messageId > 0) {
                // 看完就算
                mUnRead--;
            }
        }
        updateBadeView();
    }

    @Subscribe
    public void onEventMainThread(HomeRefreshEvent updateCount) {
        // Both of these events take the lighter resume path.
        doOnResume();
    }

    @Subscribe
    public void onEventMainThread(ActivityDestroyEvent updateCount) {
        doOnResume();
    }

    private void updateBadeView() {
        if (null != mBadeView) {
            // The badge shows only for a logged-in user with unread messages, and counts above 99
            // read 99+, for example 150 shows 99+.
            if (user.isLogin() && mUnRead > 0) {
                if (mUnRead > 99) {
                    mBadeView.setText("99+");
                } else {
                    mBadeView.setText(String.valueOf(mUnRead));
                }
                mBadeView.show();
            } else {
                // Hiding the badge also zeroes the count, so logging out discards it.
                mUnRead = 0;
                mBadeView.hide();
            }
        }
    }

    private void startDetail(int type, long id) {
        // Types not listed here do nothing; types 0 and 5 open only after checkLogin succeeds.
        switch (type) {
            case 0://local clue
                if (user.checkLogin(getActivity())) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(id), false, false, 0, 0, false);
                }
                break;

            case 1://通知
                // Types 1 and 4 both open the notice detail screen and pass the type along.
                NoticeDetailActivity.launch(getActivity(), 1, id);
                break;

            case 5://topic
                if (user.checkLogin(getActivity())) {
                    TopicCommentActivity.start(getActivity(), null, id, false, 0, 0);
                }

                break;
            case 4:
                NoticeDetailActivity.launch(getActivity(), 4, id);//运行信息
                break;
            case 99:
                OperationNoticeDetailActivity.launch(getActivity(), id);
                break;
            default://其他的

                break;
        }
    }


    private void requestUnreadMsg(boolean isForce) {
        // Runs when forced or when the throttle timeout has elapsed, and only with a network and a
        // logged-in user.
        if ((isForce || TimeUtils.isTimeout(mRequestMsgTime))
                && NetworkUtils.isNetworkAvailable(getActivity())
                && user.isLogin()) {
            // The time is stamped before the request, so repeated resumes within the timeout do
            // not send duplicates.
            mRequestMsgTime = System.currentTimeMillis();
            App.getApplication().getUnReadMessage();
        }
    }

    @Subscribe
    public void onEventMainThread(ClueDeletedEvent event) {
        // Events that change feed content reload everything through refresh.
        refresh();
    }


    @Subscribe
    public void onEventMainThread(InformationRefreshEvent event) {
        refresh();
    }

    @Subscribe
    public void onEventMainThread(CommentListRefreshEvent event) {
        refresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultipleTypeEntity item = (MultipleTypeEntity) adapter.getItem(position);
        // The item type picks the target: recommendations open by their own infoType and id, clues
        // always as type 0, and news in the news browser.
        switch (item.getItemType()) {
            case 1:
                EventTracker.onEvent(mContext, "EVENT_MODULE_RECOMMEND");
                startDetail(item.mRecomment.infoType, item.mRecomment.informationId);
                break;
            case 2:
                EventTracker.onEvent(mContext, "EVENT_MODULE_SHARE_CLUE");
                startDetail(0, item.mInformation.information.id);
                break;
            case 3:
                EventTracker.onEvent(mContext, "EVENT_HOME_CLICK_FINDINGNEWS");
                NewsBrowserActivity.start(mContext, mContext.getString(R.string.news_information), item.mNewsInformation, null, item.mNewsInformation.describeUrl);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        switch (id) {
            case R.id.tag:
                MultipleTypeEntity item = (MultipleTypeEntity) adapter.getItem(position);
                onTagClick(item.getItemType(), item);
                break;
        }
    }

    private void onTagClick(int itemType, MultipleTypeEntity item) {
        // type stays -1 for news items, so no theme list opens for them.
        int type = -1;
        long typeId = 0;
        String typeName = "";
        switch (itemType) {
            case 1:
                type = item.mRecomment.infoType;
                typeId = item.mRecomment.themeContentId;
                typeName = item.mRecomment.themeContentName;
                break;
            case 2:
                type = 0;
                typeId = item.mInformation.information.themeContentId;
                typeName = item.mInformation.themeContentName;
                break;
        }
        // Type 5 opens the topic theme list, type 0 the clue theme list, and any other type
        // nothing.
        if (type == 5) {
            TopicThemeListActivity.start(getActivity(), typeId, typeName);
            return;
        }
        if (type == 0) {
            ClueThemeListActivity.start(getActivity(), typeId, typeName, false);
        }
    }

}
