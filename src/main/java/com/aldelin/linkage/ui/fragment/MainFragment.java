/*
 * Builds the home screen. It has a header with an ad carousel, a horizontal strip of quick-entry
 * buttons and a flipping notice ticker, and below it a list that mixes news, recommended items and
 * shared clues for the currently selected area. A refresh starts independent requests for ads and
 * ticker text. A chain then fetches recommendations, then clues, then news, and only the news
 * callback merges the three lists, sorts them by time and hands them to the base list. The
 * selected department number is kept in a field, and the list reloads when it changes. Event-bus
 * messages update the unread badge, reload the data or redo the resume work.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Context;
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
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.HomeQuickEntryAdapter;
import com.aldelin.linkage.adapter.MultipleItemQuickAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ActiveEntity;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.api.entity.MultipleTypeEntity;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.entity.NoticeVo;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.QuickEntry;
import com.aldelin.linkage.api.entity.RecommentEntity;
import com.aldelin.linkage.api.entity.RollText;
import com.aldelin.linkage.api.response.ActiveEntityListResponse;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.MedalListResponse;
import com.aldelin.linkage.api.response.NewsInformationVoListResponse;
import com.aldelin.linkage.api.response.RecommentResponse;
import com.aldelin.linkage.api.response.ReminderNoticeListResponse;
import com.aldelin.linkage.api.response.RollTextResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.dialog.MedalHintDialog;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.eventbus.EventAreaChange;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventMessageRead;
import com.aldelin.linkage.eventbus.EventNetworkAvailable;
import com.aldelin.linkage.eventbus.EventNewsAddChanged;
import com.aldelin.linkage.eventbus.EventNewsDelChanged;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueSearchActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.MessageActivity;
import com.aldelin.linkage.ui.activity.NewsBrowserActivity;
import com.aldelin.linkage.ui.activity.NoticeDetailActivity;
import com.aldelin.linkage.ui.activity.OperationNoticeDetailActivity;
import com.aldelin.linkage.ui.activity.SelectAreaActivity;
import com.aldelin.linkage.ui.activity.TopicCommentActivity;
import com.aldelin.linkage.ui.activity.TopicThemeListActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ImageLoaderManager;
import com.aldelin.linkage.util.Logger;
import com.aldelin.linkage.util.MeasureUtil;
import com.aldelin.linkage.util.TimerUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.BadgeView;
import com.aldelin.linkage.widget.ImageCycleView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The list shows MultipleTypeEntity rows built from three sources. Clicks on a row's tag view
 * arrive through onItemChildClick.
 */
public class MainFragment extends BaseListFragment<MultipleTypeEntity> implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Time of the last unread-count request or update. requestUnreadMsg uses it to throttle
     * further requests.
     */
    private long mRequestMsgTime;
    /**
     * Passed as the source-kind argument of every news request from this screen.
     */
    private final static long SOURCEKINDS = 1;
    private ImageCycleView mImageCycleView;

    /**
     * Department number of the area whose data is shown. refreshIfNeed compares it with the app's
     * current area to decide whether to reload.
     */
    private String mDepartmentNo;

    private ArrayList<ActiveEntity> mActiveList = new ArrayList<ActiveEntity>();
    private ArrayList<RollText> mRollTextList = new ArrayList<RollText>();

    /**
     * Renders whichever quick-entry list is current. refreshEntryButton edits it in place.
     */
    private HomeQuickEntryAdapter mRecyclerAdapter;
    /**
     * Seven entries. This is the list used when the data-center entry must not be shown.
     */
    private List<QuickEntry> mLowerQuickList = new ArrayList<>();//下级用户
    /**
     * The seven lower entries with the data-center entry put in front, eight in all.
     * refreshEntryButton uses the size 8 to tell which list is current.
     */
    private List<QuickEntry> mSeniorQuickList = new ArrayList<>();//高级用户
    /**
     * Holds a reference to either the lower or the senior list rather than a copy of it.
     */
    private List<QuickEntry> mCurrentQuickList = new ArrayList<>();

    private List<RecommentEntity> mRecommendList = new ArrayList<RecommentEntity>();
    private List<InformationVo> mClueList = new ArrayList<InformationVo>();
    private List<NewsInforMationVo> mNewsInformationList = new ArrayList<>();
    /**
     * Merged and sorted rows from the last complete load. refreshIfNeed treats a size of zero as
     * "nothing loaded yet".
     */
    private List<MultipleTypeEntity> multipleTypeEntityArrayList = new ArrayList<>();

    private RecyclerView mRecyclerviewQuick;
    private BadgeView mBadeView;

    /**
     * Unread message count for the badge. It is set from events and forced to 0 when no badge is
     * shown.
     */
    private int mUnRead;
    private ViewFlipper noticeViewFlipper; //公告体系
    private TextView mNoData;
    /**
     * The first reminder notice of the latest response. The dialog's detail button reads its id.
     */
    private NoticeVo mReminderNotice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the area at creation, so the first refresh loads for this department and later
        // area changes can be detected.
        mDepartmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        // Asks the server for newly earned medals once per fragment creation, and shows a hint
        // dialog only when the list is not empty.
        initNewMedal();
    }

    @Override
    public void initParams() {
        // The action bar and both quick-entry lists are set up before the base setup runs. That
        // way mCurrentQuickList already points at the right list when the header adapter is
        // created from it.
        mActionBarHost.setTitleBarVisibility(true);
        initActionBar();
        initEntryData();
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter<MultipleTypeEntity, BaseViewHolder> initAdapter() {
        // The home list is not paged and has no empty view. Its content comes from one merged
        // request chain rather than page by page.
        mHasMore = false;
        mUseEmptyView = false;
        mItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        MultipleItemQuickAdapter quickAdapter = new MultipleItemQuickAdapter(mDataList);
        // Placing the header in the adapter makes the carousel, entry strip and ticker scroll with
        // the list. setHeaderAndEmpty keeps the header visible even when the list has no rows.
        quickAdapter.setHeaderView(createHeader(LayoutInflater.from(mContext)));
        quickAdapter.setHeaderAndEmpty(true);
        quickAdapter.setOnItemChildClickListener(this);
        // The 40dp bottom padding, with clipping off, lets rows draw into the padding while the
        // last row can still be scrolled above it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, 0, 0, MeasureUtil.dip2px(mContext, 40));
        return quickAdapter;
    }

    @Override
    protected void loadData() {
        refresh();
    }

    private void initNewMedal() {
        API.getNewMedalsList(null, new SimpleResponseListener<MedalListResponse>() {
            @Override
            public void onSuccess(MedalListResponse response) {
                // A non-success response or an empty medal list shows nothing. Errors only go to
                // the default listener handling.
                if (response.isSuccess()) {
                    ArrayList<MedalEntity> mMedalListNew = response.response.getModule();
                    if (!CollectionUtils.isEmpty(mMedalListNew)) {
                        MedalHintDialog mDialog = new MedalHintDialog(getActivity(), mMedalListNew);
                        mDialog.showDialog();
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
            }
        });
    }


    /**
     * Fetches reminder notices for the given department. It is called on every resume that has a
     * non-empty department number, and the dialog is only attempted while the fragment is attached
     * to an activity.
     */
    private void initReminderNotice(String departmentNo) {
        API.getReminderNotice(null, departmentNo, new SimpleResponseListener<ReminderNoticeListResponse>() {
            @Override
            public void onSuccess(ReminderNoticeListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<NoticeVo> mReminderNotices = response.response.getModule();
                    if (!CollectionUtils.isEmpty(mReminderNotices) && getActivity() != null) {
                        setNoticeDialog(mReminderNotices);
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Shows a reminder notice at most once per user and notice id. Seen pairs are kept in shared
     * preferences as a list of one-entry maps, for example a user id mapped to the notice id 42
     * written as "42". Only the first notice in the response is considered.
     */
    private void setNoticeDialog(ArrayList<NoticeVo> notices) {
        mReminderNotice = notices.get(0);
        boolean unSave = true;
        List<Map<String, String>> datas = getInfo();
        if (datas != null) {
            if (datas.size() != 0) {
                for (Map<String, String> map : datas) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // Ids are stored as strings, so the notice id is turned into its decimal
                        // text before it is compared with the stored value.
                        if (entry.getKey().equals(user.getId()) && entry.getValue().equals(Long.toString(mReminderNotice.id))) {
                            unSave = false;
                            break;
                        }
                    }
                }
            }
            // The pair is recorded before the dialog is shown. A user without an id neither
            // records anything nor sees the dialog.
            if (unSave && user.getId() != null) {
                Map<String, String> map = new HashMap<>();
                map.put(user.getId(), Long.toString(mReminderNotice.id));
                datas.add(map);
                saveInfo(datas);
                AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(getActivity());
                builder.setTitle(R.string.notice);
                builder.setMessage(mReminderNotice.noticeReminderText);
                // The positive button only closes the dialog. The negative button opens the notice
                // detail for the stored notice id.
                builder.setPositiveButton(R.string.cancel, null);
                builder.setNegativeButton(R.string.medal_check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OperationNoticeDetailActivity.launch(getActivity(), mReminderNotice.id);
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Replaces the whole stored record list with the given list, serialized as JSON under a single
     * key. apply() writes asynchronously.
     */
    private void saveInfo(List<Map<String, String>> datas) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("main_notice", Context.MODE_PRIVATE).edit();
        editor.putString("key_notice_list", new Gson().toJson(datas));
        editor.apply();
    }

    /**
     * Reads back the record list written by saveInfo. Malformed JSON is logged and treated the
     * same as no data.
     */
    private List<Map<String, String>> getInfo() {
        SharedPreferences sp = getActivity().getSharedPreferences("main_notice", Context.MODE_PRIVATE);
        String result = sp.getString("key_notice_list", "");
        List<Map<String, String>> list = null;
        try {
            list = new Gson().fromJson(result, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // nothing stored yet (or unreadable): start with an empty record list
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Inflates the list header and keeps references to the carousel, the entry strip, the ticker
     * and its empty-text view for later updates.
     */
    private View createHeader(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.layout_header_main, null);
        mImageCycleView = (ImageCycleView) header.findViewById(R.id.icv);
        mRecyclerviewQuick = (RecyclerView) header.findViewById(R.id.recycler_view);
        // A single-row horizontal layout. Its smooth scroll is overridden so that programmatic
        // scrolls move slowly.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // The duration is always computed as if the distance were 15000 pixels,
                        // whatever dx is. So every smooth scroll takes the same long, fixed time,
                        // even for a short hop to position 0.
                        return super.calculateTimeForScrolling(15000);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        // While a finger is down on the strip, the parent may not take the gesture away, so
        // horizontal swipes are not stolen by the vertical list or by refresh handling. Returning
        // false leaves normal scrolling to the RecyclerView.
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
                return false;
            }
        });
        mRecyclerviewQuick.setLayoutManager(mLayoutManager);
        // A change duration of 0 makes item updates in the strip redraw at once instead of
        // cross-fading.
        mRecyclerviewQuick.getItemAnimator().setChangeDuration(0);
        mRecyclerAdapter = new HomeQuickEntryAdapter(mCurrentQuickList);
        mRecyclerviewQuick.setAdapter(mRecyclerAdapter);
        noticeViewFlipper = (ViewFlipper) header.findViewById(R.id.notice_viewflipper);
        mNoData = (TextView) header.findViewById(R.id.tv_on_data);
        return header;
    }

    /**
     * Builds both quick-entry lists from parallel name and icon arrays, which must stay the same
     * length and in the same order. It then picks the senior list only for a logged-in user whose
     * data-center state is above 0.
     */
    private void initEntryData() {
        String[] nameArray = {
                getString(R.string.module_flood),
                getString(R.string.clue),
                getString(R.string.module_propaganda),
                getString(R.string.module_service),
                getString(R.string.complaint),
                getString(R.string.module_topic),
                getString(R.string.my_clue)
        };
        int[] imageArray = {
                R.drawable.custom_main_btn_flood,
                R.drawable.custom_main_btn_clue,
                R.drawable.custom_main_btn_propaganda,
                R.drawable.custom_main_btn_service,
                R.drawable.complaint_petition,
                R.drawable.custom_main_btn_topic,
                R.drawable.custom_main_btn_my_clue
        };

        mLowerQuickList.clear();
        for (int i = 0; i < nameArray.length; i++) {
            QuickEntry quick = new QuickEntry();
            quick.name = nameArray[i];
            quick.imageId = imageArray[i];
            mLowerQuickList.add(quick);
        }

        mSeniorQuickList.clear();
        mSeniorQuickList.addAll(mLowerQuickList);
        QuickEntry mQuick = new QuickEntry();
        mQuick.name = getString(R.string.data_center);
        mQuick.imageId = R.drawable.custom_main_btn_data_center;
        // The data-center entry goes at index 0, so it appears first, ahead of the seven shared
        // entries.
        mSeniorQuickList.add(0, mQuick);

        mCurrentQuickList.clear();
        if (user.isLogin() && user.getDataCenterState() > 0) {
            mCurrentQuickList = mSeniorQuickList;
        } else {
            mCurrentQuickList = mLowerQuickList;
        }
    }

    /**
     * Sets up the area picker on the left, an unread-message button with a badge on the right, and
     * a search hint in the middle.
     */
    private void initActionBar() {
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SelectAreaActivity.class);
                startActivity(i);
            }
        });
        // The left button shows only text, with a down arrow drawn to the right of it.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        TextView leftText = (TextView) mActionBarHost.getLeftBtn().findViewById(R.id.left_text);
        leftText.setCompoundDrawablePadding(0);
        leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_down, 0);
        // Caps the area name at about five characters' width. For example, a text size of 30px
        // gives a limit of 145px.
        leftText.setMaxWidth((int) (leftText.getTextSize() * 5 - 5));
        // add unread
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(null, R.drawable.home_icon_msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen opens only if checkLogin passes.
                if (user.checkLogin(getActivity())) {
                    Intent i = new Intent(getActivity(), MessageActivity.class);
                    startActivity(i);
                }
            }
        });
        // The badge is attached to the view returned when the right button is added, so it sits
        // over the message icon.
        mBadeView = new BadgeView(getActivity(), mActionBarHost.addRightButton(rightButton));
        mBadeView.setBadgeBackgroundColor(R.color.theme_color);
        mBadeView.setTextSize(10);
        mBadeView.setBackgroundResource(R.drawable.bg_msg);
        mBadeView.setBadgeMargin(getResources().getDimensionPixelOffset(R.dimen.w5),
                getResources().getDimensionPixelOffset(R.dimen.w10));
        //add middle
        mActionBarHost.changeMiddleView(true);
        View search = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_text, null);
        ((TextView) search.findViewById(R.id.search)).setText("请输入调解员名字");
        mActionBarHost.addMiddleView(search, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        String orgName = App.getApplication().getAreaSpecialEntity().countyOrgName;
        if (TextUtils.isEmpty(orgName)) {
            mActionBarHost.setLeftText(getString(R.string.unknow));
        } else {
            mActionBarHost.setLeftText(orgName);
        }

        if (mImageCycleView != null)
            mImageCycleView.startImageCycle();
        String departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (!TextUtils.isEmpty(departmentNo)) {
            initReminderNotice(departmentNo);
        }
        updateBadeView();
        requestUnreadMsg(false);
        refreshEntryButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the fragment is not visible. onResume starts it again.
        if (mImageCycleView != null)
            mImageCycleView.pauseImageCycle();
    }

    /**
     * Event-driven counterpart of onResume. It only updates the area label and reloads if the area
     * changed or nothing has loaded yet.
     */
    private void doOnResume() {
        String orgName = App.getApplication().getAreaSpecialEntity().countyOrgName;
        if (TextUtils.isEmpty(orgName)) {
            mActionBarHost.setLeftText(getString(R.string.unknow));
        } else {
            mActionBarHost.setLeftText(orgName);
        }
        refreshIfNeed();
    }

    /**
     * Keeps the strip in step with login and data-center state by editing the adapter in place.
     * Seven items means the lower list is shown and eight means the senior list is shown. For
     * example, a user who logs in with a state of 1 while seven items are shown gets the
     * data-center entry inserted at 0.
     */
    private void refreshEntryButton() {
        if (user.isLogin() && user.getDataCenterState() > 0
                && mCurrentQuickList.size() < 8) {
            QuickEntry mQuick = new QuickEntry();
            mQuick.name = getString(R.string.data_center);
            mQuick.imageId = R.drawable.custom_main_btn_data_center;
            mRecyclerAdapter.addItem(0, mQuick);
            // Scrolls back to the start so the newly inserted first entry is visible. This uses
            // the slow fixed-duration scroll.
            mRecyclerviewQuick.smoothScrollToPosition(0);
            mCurrentQuickList = mSeniorQuickList;
        } else if (!user.isLogin() && mCurrentQuickList.size() == 8
                || user.isLogin() && user.getDataCenterState() <= 0 && mCurrentQuickList.size() == 8) {
            mRecyclerAdapter.removeItem(0);
            mCurrentQuickList = mLowerQuickList;
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerviewQuick.scrollToPosition(0);

        }
    }

    @Override
    protected void doOnClick(View v) {
        Logger.e("test click", "" + v.getId());
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), ClueSearchActivity.class));
                break;
        }
    }

    /**
     * Rebuilds the ticker from mRollTextList. With no items, or when detached, it shows the
     * placeholder text instead. Otherwise it adds one view per item and flips through them.
     */
    private void setScrollRollView() {
        if (noticeViewFlipper != null) {
            noticeViewFlipper.removeAllViews();
        }
        if (CollectionUtils.isEmpty(mRollTextList) || getActivity() == null) {
            noticeViewFlipper.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mNoData.setText(R.string.the_latest_announcement);
        } else {
            noticeViewFlipper.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            for (int i = 0; i < mRollTextList.size(); i++) {
                // Each item's click listener captures its own index, so a tap opens the item that
                // was shown.
                final int position = i;
                RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_roll_view, null);
                LinearLayout mLayout = (LinearLayout) moreView.findViewById(R.id.ll_banner);
                TextView mTitle = (TextView) moreView.findViewById(R.id.tv_title);
                TextView mContent = (TextView) moreView.findViewById(R.id.tv_content);
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDetail(mRollTextList.get(position).jumpType, mRollTextList.get(position).jumpId);
                    }
                });
                // Jump types 0, 1 and 99 get a category label. Any other type keeps whatever title
                // the layout has.
                if (mRollTextList.get(position).jumpType == 0) {
                    mTitle.setText(R.string.clue);
                } else if (mRollTextList.get(position).jumpType == 1) {
                    mTitle.setText(R.string.module_propaganda);
                } else if (mRollTextList.get(position).jumpType == 99) {
                    mTitle.setText(R.string.notice);
                }
                mContent.setText(mRollTextList.get(position).contentText);
                noticeViewFlipper.addView(moreView);
            }
            noticeViewFlipper.setInAnimation(getContext(), R.anim.anim_marquee_in);
            noticeViewFlipper.setOutAnimation(getContext(), R.anim.anim_marquee_out);
            // Each ticker item is shown for 3000 ms before the marquee animation moves to the next
            // one.
            noticeViewFlipper.setFlipInterval(3000);
            noticeViewFlipper.startFlipping();
        }
    }

    /**
     * Three cases. An empty department is stored without loading. A new department is stored and
     * triggers a refresh. The same department triggers a refresh only if none is running and no
     * rows have been built yet.
     */
    private void refreshIfNeed() {
        String departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (TextUtils.isEmpty(departmentNo)) {
            mDepartmentNo = departmentNo;
        } else if (!departmentNo.equals(mDepartmentNo)) {
            mDepartmentNo = departmentNo;
            mSwipeRefreshLayout.autoRefresh();
        } else if (!mSwipeRefreshLayout.isRefreshing() && multipleTypeEntityArrayList.size() < 1) {
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    /**
     * Ads and ticker text load independently of one another. The list rows come only from the
     * recommend chain, which goes on to clues and then news.
     */
    private void refresh() {
        loadActive(mDepartmentNo);
        loadRollText(mDepartmentNo);
        loadRecommend(mDepartmentNo);
        loadActive(mDepartmentNo);
        loadRollText(mDepartmentNo);
    }

    /**
     * Second step of the list chain. On success it replaces the clue list, keeping it empty if the
     * page or its rows are missing, and moves on to the news step. A failure stops the chain and
     * reports through handleError.
     */
    private void loadClueList(String departmentNo) {
        API.getShareClueList(null, departmentNo, new SimpleResponseListener<InformationVoListResponse>() {
            @Override
            public void onSuccess(InformationVoListResponse response) {
                if (response.isSuccess()) {
                    PageEntity<InformationVo> pageEntity = response.response.getModule();
                    mClueList.clear();
                    if (pageEntity != null && pageEntity.rows != null) {
                        mClueList.addAll(pageEntity.rows);
                    }
                    loadNewsInforMation();
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                handleError(error);
            }
        });
    }

    /**
     * First step of the list chain. It replaces the recommendations and starts the clue step for
     * the stored department rather than the argument.
     */
    private void loadRecommend(String departmentNo) {
        API.getRecommendList(null, departmentNo, new SimpleResponseListener<RecommentResponse>() {
            @Override
            public void onSuccess(RecommentResponse response) {
                if (response.isSuccess()) {
                    mRecommendList.clear();
                    mRecommendList.addAll(response.response.getModule());
                    loadClueList(mDepartmentNo);
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                handleError(error);
            }
        });
    }

    /**
     * Last step of the list chain. Its success is the only path that rebuilds the merged rows and
     * passes them to handleData.
     */
    private void loadNewsInforMation() {
        API.getMainNewsInforMation(null, 1, 3, SOURCEKINDS, user.getId(), new SimpleResponseListener<NewsInformationVoListResponse>() {
            @Override
            public void onSuccess(NewsInformationVoListResponse response) {
                if (response.isSuccess()) {
                    PageEntity<NewsInforMationVo> pageEntity = response.response.getModule();
                    mNewsInformationList.clear();
                    if (pageEntity != null && pageEntity.rows != null) {
                        mNewsInformationList.addAll(pageEntity.rows);
                    }
                    buildMultipleEntityDatas();
                    handleData(multipleTypeEntityArrayList, null);

                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                handleError(error);
            }
        });
    }

    /**
     * Merges news, recommendations and clues into one row list, then sorts the rows newest first
     * by sortTime. Each row's fifth constructor argument is the date it is ranked by, and the last
     * argument is a second date.
     */
    private void buildMultipleEntityDatas() {
        multipleTypeEntityArrayList.clear();
        for (int i = 0; i < mNewsInformationList.size(); i++) {
            MultipleTypeEntity mulitipleType = new MultipleTypeEntity(null, null, mNewsInformationList.get(i), MultipleTypeEntity.NEWSINFORMATION, mNewsInformationList.get(i).newsInformation.createDate, getString(R.string.main_news), mNewsInformationList.get(i).newsInformation.homeUpdateDate);
            multipleTypeEntityArrayList.add(mulitipleType);
        }
        for (int i = 0; i < mRecommendList.size(); i++) {
            // Recommendations with infoType 0 pass their resubmit date in the fifth position. All
            // other types pass their publish date.
            MultipleTypeEntity mulitipleType = new MultipleTypeEntity(mRecommendList.get(i), null, null,
                    MultipleTypeEntity.RECOMMENT, mRecommendList.get(i).infoType == 0 ? mRecommendList.get(i).reSubmitDate : mRecommendList.get(i).publishDate,
                    getString(R.string.main_remmet), mRecommendList.get(i).createDate);
            multipleTypeEntityArrayList.add(mulitipleType);
        }
        for (int i = 0; i < mClueList.size(); i++) {
            MultipleTypeEntity mulitipleType = new MultipleTypeEntity(null, mClueList.get(i), null,
                    MultipleTypeEntity.INFORMATION, mClueList.get(i).information.publishDate, getString(R.string.main_clue), mClueList.get(i).information.completedDate);
            multipleTypeEntityArrayList.add(mulitipleType);
        }
        // The comparator returns only the sign of the difference instead of casting the long
        // difference to int, which could flip the sign for large gaps. For example, o1 at 100 and
        // o2 at 200 gives a diff of 100 and a result of 1, so o2 sorts first.
        Collections.sort(multipleTypeEntityArrayList, new Comparator<MultipleTypeEntity>() {
            @Override
            public int compare(MultipleTypeEntity o1, MultipleTypeEntity o2) {
                long diff = o2.sortTime - o1.sortTime;
                int tag = -1;
                if (diff > 0) {
                    tag = 1;
                } else if (diff == 0) {
                    tag = 0;
                } else {
                    tag = -1;
                }
                return tag;
            }
        });
    }

    /**
     * Loads carousel entries for the department. A network error still rebuilds the carousel so
     * the placeholder shows, but a non-success response leaves the current images in place.
     */
    private void loadActive(String departmentNo) {
        API.getEventConfig(null, departmentNo, new SimpleResponseListener<ActiveEntityListResponse>() {
            @Override
            public void onSuccess(ActiveEntityListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<ActiveEntity> list = response.response.getModule();
                    mActiveList.clear();
                    if (!CollectionUtils.isEmpty(list)) {
                        mActiveList.addAll(list);
                    }
                    updateAdView();
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                updateAdView();
            }
        });
    }

    private void loadRollText(String departmentNo) {
        API.getRollInformationList(null, departmentNo, new SimpleResponseListener<RollTextResponse>() {
            @Override
            public void onSuccess(RollTextResponse response) {
                if (response.isSuccess()) {
                    // Guards against a missing list before it is reused. The same list object is
                    // kept so the ticker's click listeners read current data.
                    if (mRollTextList == null) {
                        mRollTextList = new ArrayList<>();
                    }
                    mRollTextList.clear();
                    ArrayList<RollText> rtList = response.response.getModule();
                    if (rtList != null) {
                        mRollTextList.addAll(rtList);
                    }
                    setScrollRollView();
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                setScrollRollView();
            }
        });
    }

    /**
     * Loads carousel images and routes taps by jumpType. An empty URL marks the placeholder and
     * shows a local drawable.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            if (imageURL.equals("")) {
                imageView.setImageResource(R.drawable.custom_home_pic);
            } else {
                ImageLoaderManager.loadImage(mContext, API.getRealUrl(imageURL), imageView);
            }
        }

        @Override
        public void onImageClick(int position, View imageView) {
            // The position indexes mActiveList directly. This relies on updateAdView building the
            // URL list from that same list in the same order.
            ActiveEntity active = mActiveList.get(position);
            // Types 1 and 2 also report the click. Type 4 opens the browser only after a login
            // check and reports nothing. The placeholder's type of -1 does nothing.
            if (active.jumpType == 1) {
                BrowserActivity.launch(getActivity(), active.jumpType, active.title, active.linkUrl, active.shareUrl, active.description, true);
                postAdClick(active.id);
            } else if (active.jumpType == 2) {
                OperationNoticeDetailActivity.launch(getActivity(), active.operationNoticeId);
                postAdClick(active.id);
            } else if (active.jumpType == 4) {
                if (user.checkLogin(getActivity())) {
                    BrowserActivity.launch(getActivity(), active.jumpType, active.title, active.linkUrl, active.shareUrl, active.description, false);
                }
            } else if (active.jumpType == -1) {
                // ignore
            }
        }
    };

    /**
     * Reports an ad click only for a positive id and only while a network is available. The
     * response is ignored.
     */
    private void postAdClick(long id) {
        if (id > 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
            API.postAdClick(null, id, new SimpleResponseListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    // ignore
                }
            });
        }
    }

    /**
     * Shows at least one slide. An empty list gets a placeholder entry with an empty URL and
     * jumpType -1, so both the image list and taps still line up with mActiveList.
     */
    private void updateAdView() {
        if (mActiveList.size() < 1) {
            ActiveEntity activeEntity = new ActiveEntity();
            activeEntity.androidImgUrl = "";
            activeEntity.jumpType = -1;
            mActiveList.add(activeEntity);
        }
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (ActiveEntity activeEntity : mActiveList) {
            imageUrls.add(activeEntity.androidImgUrl);
        }
        mImageCycleView.setImageResources(imageUrls, mAdCycleViewListener);
    }

    @Subscribe
    public void onEventMainThread(EventMessageRead event) {
        if (event.unread >= 0) {
            mRequestMsgTime = System.currentTimeMillis();
            mUnRead = event.unread;
        } else if (event.msgId > 0) {
            mUnRead--;
        }
        updateBadeView();
    }

    @Subscribe
    public void onEventMainThread(EventNetworkAvailable event) {
        doOnResume();
    }

    @Subscribe
    public void onEventMainThread(EventAreaChange event) {
        doOnResume();
    }

    /**
     * Shows the count, capped as "99+" above 99, only for a logged-in user with unread messages.
     * Otherwise it hides the badge and resets the count to 0.
     */
    private void updateBadeView() {
        if (mBadeView != null) {
            if (user.isLogin() && mUnRead > 0) {
                if (mUnRead > 99) {
                    mBadeView.setText("99+");
                } else {
                    mBadeView.setText(String.valueOf(mUnRead));
                }
                mBadeView.show();
            } else {
                mUnRead = 0;
                mBadeView.hide();
            }
        }
    }

    /**
     * Opens the detail screen for a content type. Types 0 and 5 need a login, types 1 and 4 open
     * the notice detail with that type, 99 opens an operation notice, and any other type does
     * nothing.
     */
    private void startDetail(int infoType, long id) {
        switch (infoType) {
            case 0:
                if (user.checkLogin(getActivity())) {
                    ClueDetailActivity.launch(getActivity(), null, String.valueOf(id), false, false, 0, 0, false);
                }
                break;
            case 1:
                NoticeDetailActivity.launch(getActivity(), 1, id);
                break;
            case 4:
                NoticeDetailActivity.launch(getActivity(), 4, id);
                break;
            case 5:
                if (user.checkLogin(getActivity())) {
                    TopicCommentActivity.start(getActivity(), null, id, false, 0, 0);
                }
                break;
            case 99:
                OperationNoticeDetailActivity.launch(getActivity(), id);
                break;
        }
    }

    /**
     * Asks the application to fetch the unread count when forced or when the refresh interval
     * since mRequestMsgTime has passed, and only with a network and a logged-in user. The
     * timestamp is set first so repeated resumes do not request again.
     */
    private void requestUnreadMsg(boolean forced) {
        if ((forced || TimerUtil.overRefreshTime(mRequestMsgTime))
                && NetworkUtils.isNetworkAvailable(getActivity()) && user.isLogin()) {
            mRequestMsgTime = System.currentTimeMillis();
            App.getApplication().getUnReadMessage();
        }
    }

    /**
     * Deleting a clue, or adding or removing news, elsewhere reloads the whole home screen.
     */
    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        refresh();
    }

    @Subscribe
    public void onEventMainThread(EventNewsAddChanged event) {
        refresh();
    }

    @Subscribe
    public void onEventMainThread(EventNewsDelChanged event) {
        refresh();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultipleTypeEntity item = (MultipleTypeEntity) adapter.getItem(position);
        switch (item.getItemType()) {
            case MultipleTypeEntity.NEWSINFORMATION:
                NewsBrowserActivity.start(mContext, mContext.getString(R.string.news_information), item.mNewsInformation, null, item.mNewsInformation.describeUrl);
                break;
            case MultipleTypeEntity.RECOMMENT:
                startDetail(item.mRecomment.infoType, item.mRecomment.informationId);
                break;
            case MultipleTypeEntity.INFORMATION:
                startDetail(0, item.mInformation.information.id);
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tag:
                MultipleTypeEntity item = (MultipleTypeEntity) adapter.getItem(position);
                onTagClick(item.getItemType(), item);
                break;
        }
    }

    /**
     * Starts from an infoType of -1, so news rows and any unmatched type open nothing. A resolved
     * type 5 opens the topic theme list and type 0 opens the clue theme list, each with the row's
     * theme id and name.
     */
    private void onTagClick(int itemType, MultipleTypeEntity item) {
        int infoType = -1;
        long themeId = 0;
        String themeName = "";
        switch (itemType) {
            case MultipleTypeEntity.RECOMMENT:
                RecommentEntity recommend = item.mRecomment;
                infoType = recommend.infoType;
                themeId = recommend.themeContentId;
                themeName = recommend.themeContentName;
                break;
            case MultipleTypeEntity.INFORMATION:
                InformationVo informationVo = item.mInformation;
                infoType = 0;
                themeId = informationVo.information.themeContentId;
                themeName = informationVo.themeContentName;
                break;
        }
        if (infoType == 5) {
            TopicThemeListActivity.start(getActivity(), themeId, themeName);
        } else if (infoType == 0) {
            ClueThemeListActivity.start(getActivity(), themeId, themeName, false);
        }
    }
}
