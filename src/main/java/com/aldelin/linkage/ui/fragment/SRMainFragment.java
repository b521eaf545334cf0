/*
 * Builds the home screen: a cycling ad banner, a horizontal strip of quick-entry buttons, a
 * flipping notice ticker, a grid-worker card and a questionnaire teaser. initView finds and wires
 * the views, and initEntryData fills the quick-entry list. Every onResume calls refresh, which
 * starts four independent requests (ads, grid worker, roll text, questionnaire), and each callback
 * redraws only its own section, in whatever order the replies arrive. The banner list always ends
 * with one fixed integral entry. That entry is marked by a literal placeholder string, which both
 * the image callback and the click callback recognise.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SRHomeQuickEntryAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ActiveEntity;
import com.aldelin.linkage.api.entity.GridUserInfo;
import com.aldelin.linkage.api.entity.NoticeVo;
import com.aldelin.linkage.api.entity.Questionnaire;
import com.aldelin.linkage.api.entity.QuickEntry;
import com.aldelin.linkage.api.entity.RollText;
import com.aldelin.linkage.api.response.ActiveEntityListResponse;
import com.aldelin.linkage.api.response.GridUserInfoResponse;
import com.aldelin.linkage.api.response.QuestionnaireResponse;
import com.aldelin.linkage.api.response.RollTextResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.sp.GridUserSP;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.IntegralActivityActivity;
import com.aldelin.linkage.ui.activity.NoticeDetailActivity;
import com.aldelin.linkage.ui.activity.OperationNoticeDetailActivity;
import com.aldelin.linkage.ui.activity.QuestionMainActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ImageLoaderManager;
import com.aldelin.linkage.widget.ImageCycleView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SRMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This list backs the banner. A position reported by ImageCycleView indexes straight into it,
     * so it must stay in the same order as the URL list built in updateAdView.
     */
    private ArrayList<ActiveEntity> mActiveList = new ArrayList<ActiveEntity>();
    /**
     * The flipper's child views are built from this list. Their click handlers read it by index at
     * click time.
     */
    private ArrayList<RollText> mRollTextList = new ArrayList<RollText>();

    private RecyclerView mRecyclerviewQuick;
    /**
     * mLowerQuickList holds every entry built by initEntryData. mCurrentQuickList is what the
     * strip is meant to show.
     */
    private List<QuickEntry> mLowerQuickList = new ArrayList<QuickEntry>();
    private List<QuickEntry> mCurrentQuickList = new ArrayList<QuickEntry>();
    private SRHomeQuickEntryAdapter mRecyclerAdapter;

    private ImageCycleView mImageCycleView;
    private TextView mNoData;
    //网格员信息
    private TextView mGridName;
    private TextView mGridOrg;
    private TextView mGridPhone;
    /**
     * This stays null until grid-worker data loads, and until then taps on the phone text do
     * nothing.
     */
    private String mGridPhoneNum;
    private ImageView mGridUserHeadImg;
    private LinearLayout mUserQuestionLayout;
    private TextView mQuestionContent, mQuestionTitle;
    private RelativeLayout mGridInfoLayout;

    private ViewFlipper noticeViewFlipper;
    private NoticeVo mReminderNotice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView reads rootView, so it must run after the super call.
        initView();
        return rootView;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_sr_main;
    }

    @Override
    public void initParams() {
        // The title bar is hidden, and the entry list is built before the base class finishes its
        // own parameter setup.
        mActionBarHost.setTitleBarVisibility(false);
        initEntryData();
        super.initParams();
    }

    private void initView() {
        mGridName = (TextView) rootView.findViewById(R.id.grid_name_id);
        mGridOrg = (TextView) rootView.findViewById(R.id.grid_org_id);
        mGridPhone = (TextView) rootView.findViewById(R.id.grid_phone_id);
        mGridUserHeadImg = (ImageView) rootView.findViewById(R.id.grid_userHeadId);
        mUserQuestionLayout = (LinearLayout) rootView.findViewById(R.id.userQuestionLayoutId);
        mQuestionContent = (TextView) rootView.findViewById(R.id.questionContentId);
        mQuestionTitle = (TextView) rootView.findViewById(R.id.questionTitleId);
        mGridInfoLayout = (RelativeLayout) rootView.findViewById(R.id.grid_infoId);
        // The grid card is shown only for a non-empty grid org id. refresh uses the same test to
        // decide whether to request grid-worker data.
        String userGridId = App.getApplication().getUser_2().getGridOrgId();
        //如果网格员为空，则不显示网格信息
        if (userGridId != null && !userGridId.equals("")) {
            mGridInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mGridInfoLayout.setVisibility(View.GONE);
        }
        ViewOnClickListener viewOnClickListener = new ViewOnClickListener();
        mGridPhone.setOnClickListener(viewOnClickListener);
        mUserQuestionLayout.setOnClickListener(viewOnClickListener);
        mQuestionContent.setOnClickListener(viewOnClickListener);
        mQuestionTitle.setOnClickListener(viewOnClickListener);

        mImageCycleView = (ImageCycleView) rootView.findViewById(R.id.icv);
        mRecyclerviewQuick = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A single-row horizontal staggered grid is used, with smoothScrollToPosition overridden
        // to use a slower scroller.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state, final int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                // The time is computed as if 15000 px were being scrolled,
                                // whatever dx is, so every smooth scroll takes the same long
                                // duration.
                                return super.calculateTimeForScrolling(15000);//always use the duration for 15000 px, so the scroll is slow
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        // On touch down, the parent is asked not to intercept, so horizontal drags reach the strip
        // instead of scrolling the page. The request is released on up or cancel. Returning false
        // leaves normal handling to the RecyclerView.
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
        // A change duration of zero stops items from cross-fading when they are updated.
        mRecyclerviewQuick.getItemAnimator().setChangeDuration(0);

        mRecyclerAdapter = new SRHomeQuickEntryAdapter(mCurrentQuickList);
        mRecyclerviewQuick.setAdapter(mRecyclerAdapter);

        noticeViewFlipper = (ViewFlipper) rootView.findViewById(R.id.notice_viewflipper);
        mNoData = (TextView) rootView.findViewById(R.id.tv_on_data);
        ImageView mImageView = (ImageView) rootView.findViewById(R.id.iv_logo);
        mImageView.setImageResource(R.drawable.srcustom_home_notice_logo);
    }

    private void initEntryData() {

        // Names and icons are paired by index, so both arrays must keep the same length and order.
        // Nine entries are built.
        String[] nameArray = {getString(R.string.module_appeals),
                getString(R.string.online_working), getString(R.string.peaceCreation),
                getString(R.string.my_integral), getString(R.string.module_lifeServices),
                getString(R.string.module_counties_platform), getString(R.string.module_affairs),
                getString(R.string.module_sr_notice), getString(R.string.module_questions),};
        int[] imageArray = {R.drawable.moudle_appeal, R.drawable.moudle_admin_services,
                R.drawable.moudle_affair, R.drawable.moudle_integral, R.drawable.moudle_service,
                R.drawable.ic_counties_platform, R.drawable.moudle_affair,
                R.drawable.moudle_notice, R.drawable.moudle_question};
        mLowerQuickList.clear();
        for (int i = 0; i < nameArray.length; i++) {
            QuickEntry quick = new QuickEntry();
            quick.name = nameArray[i];
            quick.imageId = imageArray[i];
            mLowerQuickList.add(quick);
        }

        // The old list is cleared first. After the assignment, both fields refer to one list
        // object, so clearing either one empties both.
        mCurrentQuickList.clear();
        if (user.isLogin() && user.getDataCenterState() > 0) {
            mCurrentQuickList = mLowerQuickList;
        } else {
            mCurrentQuickList = mLowerQuickList;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data reloads each time the screen becomes visible, and banner cycling starts here and
        // pauses in onPause to follow the lifecycle.
        refresh();
        if (mImageCycleView != null) {
            mImageCycleView.startImageCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageCycleView != null) {
            mImageCycleView.pauseImageCycle();
        }
    }

    private void refreshEntryButton() {
        // The first entry is removed only when the current list holds exactly 8 items and the user
        // is either logged out or logged in with a data-center state of 0 or less.
        if ((!user.isLogin() && mCurrentQuickList.size() == 8) ||
                (user.isLogin() && user.getDataCenterState() <= 0 && mCurrentQuickList.size() == 8)) {
            mRecyclerAdapter.removeItem(0);
            mCurrentQuickList = mLowerQuickList;
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerviewQuick.scrollToPosition(0);
        }
    }

    /**
     * 更新滚动通知列表
     */
    private void setScrollRollView() {
        // Old children are removed first, so that repeated refreshes rebuild the ticker instead of
        // stacking duplicates.
        if (noticeViewFlipper != null) {
            noticeViewFlipper.removeAllViews();
        }

        // An empty list, or a fragment no longer attached to an activity, shows the fallback text
        // instead and stops before any views are built.
        if (!CollectionUtils.isEmpty(mRollTextList) && getActivity() != null) {
            noticeViewFlipper.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        } else {
            noticeViewFlipper.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mNoData.setText(R.string.the_latest_announcement);

            return;
        }

        for (int i = 0; i < mRollTextList.size(); i++) {
            // The index is captured for the listener, which reads mRollTextList when clicked. If
            // the list is refilled later, the index points into the new contents.
            final int position = i;
            RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_roll_view, null);
            LinearLayout mLayout = (LinearLayout) moreView.findViewById(R.id.ll_banner);
            TextView mTitle = (TextView) moreView.findViewById(R.id.tv_title);
            TextView mContent = (TextView) moreView.findViewById(R.id.tv_content);
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDetail(mRollTextList.get(position).jumpType, mRollTextList.get(position).jumpId);
                }
            });


            // Only type 99 gets the notice title. Other types keep whatever title the item layout
            // sets.
            if (mRollTextList.get(position).jumpType == 99)
                mTitle.setText(R.string.notice);

            mContent.setText(mRollTextList.get(position).contentText);
            noticeViewFlipper.addView(moreView);
        }

        noticeViewFlipper.setInAnimation(getContext(), R.anim.anim_marquee_in);
        noticeViewFlipper.setOutAnimation(getContext(), R.anim.anim_marquee_out);
        // Each item is shown for 3000 ms and then replaced using the marquee in and out
        // animations.
        noticeViewFlipper.setFlipInterval(3000);
        noticeViewFlipper.startFlipping();
    }

    private void startDetail(int infoType, long id) {
        // Types 1 and 4 open notice detail, passing that type. Type 99 opens an operation notice.
        // Any other value does nothing.
        switch (infoType) {
            case 1:
                NoticeDetailActivity.launch(getActivity(), 1, id);
                break;
            case 4:
                NoticeDetailActivity.launch(getActivity(), 4, id);
                break;
            case 99:
                OperationNoticeDetailActivity.launch(getActivity(), id);
                break;
        }
    }

    private void refresh() {
        // The same department number "3611" is used for ads and roll text. None of these calls
        // waits for another.
        loadActive("3611");
        String userGridId = App.getApplication().getUser_2().getGridOrgId();
        if (userGridId != null && !userGridId.equals("")) {
            loadGridUserInfo(App.getApplication().getUser_2().getGridOrgId());
        }
        loadRollText("3611");
        loadQuestionText();
    }

    /**
     * 处理网格员数据
     */
    private void handleGridUser(GridUserInfo gridUserInfo) {
        // The mobile number is kept for the dial tap, and the grid worker is cached through
        // GridUserSP.
        mGridPhoneNum = gridUserInfo.mobile;
        mGridInfoLayout.setVisibility(View.VISIBLE);
        mGridPhone.setText(gridUserInfo.mobile);
        mGridOrg.setText(gridUserInfo.orgName);
        mGridName.setText(gridUserInfo.userName);
        new GridUserSP().cacheGridUser(gridUserInfo);
    }

    /**
     * 处理问卷数据
     */
    private void handleQuestionInfo(Questionnaire questionnaire) {
        // A null questionnaire leaves the previous title and text in place.
        if (questionnaire != null) {
            mQuestionContent.setText(questionnaire.description);
            mQuestionTitle.setText(questionnaire.title);
        }

    }


    /**
     * 获取网格信息
     */
    private void loadGridUserInfo(String gridId) {
        SRAPI.getGridUserInfo(null, gridId, new SimpleResponseListener<GridUserInfoResponse>() {
            @Override
            public void onSuccess(GridUserInfoResponse response) {
                // A failed reply goes to the base handleError, and the card keeps its previous
                // contents.
                if (response.isSuccess()) {
                    handleGridUser(response.response.getModule());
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
     * 广告
     */
    private void loadActive(String departmentNo) {
        API.getEventConfig(null, departmentNo,
                new SimpleResponseListener<ActiveEntityListResponse>() {
                    @Override
                    public void onSuccess(ActiveEntityListResponse response) {
                        if (response.isSuccess()) {
                            // The list contents are replaced. A null or empty module leaves the
                            // list empty, so updateAdView inserts the default placeholder.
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
                        // The last entry is the integral banner added by the previous updateAdView.
                        if (!mActiveList.isEmpty()) {
                            // Removing the last entry and letting updateAdView append it again
                            // keeps exactly one integral entry. For example, [A, B, integral]
                            // becomes [A, B], then [A, B, integral]. If the list was empty, the
                            // result is [placeholder, integral].
                            mActiveList.remove(mActiveList.size() - 1);
                        }
                        updateAdView();
                    }
                });
    }

    /**
     * 加载动态滚动文字
     */
    private void loadRollText(String departmentNo) {
        API.getRollInformationList(null, departmentNo,
                new SimpleResponseListener<RollTextResponse>() {
                    @Override
                    public void onSuccess(RollTextResponse response) {
                        if (response.isSuccess()) {
                            if (mRollTextList == null)
                                mRollTextList = new ArrayList<RollText>();
                            // The list is cleared and refilled. A null module leaves it empty, so
                            // setScrollRollView shows the fallback text.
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
                        // On error, the ticker is rebuilt from the items already held, so the
                        // previous notices stay visible.
                        setScrollRollView();
                    }
                }
        );
    }

    /**
     * 加载问卷调查
     */
    private void loadQuestionText() {
        SRAPI.getHomeQuestion(null, new SimpleResponseListener<QuestionnaireResponse>() {
            @Override
            public void onSuccess(QuestionnaireResponse response) {
                if (response.isSuccess()) {
                    handleQuestionInfo(response.response.getModule());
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

    private void postAdClick(long id) {
        // Clicks are reported only for a positive id while the network is available. The reply is
        // ignored.
        if (id > 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
            API.postAdClick(null, id, new SimpleResponseListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {

                }
            });
        }
    }

    /**
     * 更新广告
     */
    private void updateAdView() {
        // When there are no ads, one placeholder with an empty URL and jumpType -1 is added. With
        // the integral entry appended below, an empty server list gives two pages: the default
        // picture and the integral banner.
        if (mActiveList.size() < 1) {
            ActiveEntity activeEntity = new ActiveEntity();
            activeEntity.androidImgUrl = "";
            activeEntity.jumpType = -1;
            mActiveList.add(activeEntity);
        }
        /**
         * 添加固定积分活动
         */
        ActiveEntity entity = new ActiveEntity();
        entity.jumpType = 5;
        // This is a literal marker string, not a resource id. displayImage and onImageClick both
        // compare against it to recognise the local integral banner.
        entity.androidImgUrl = "R.drawable.banner_integral";
        mActiveList.add(entity);

        ArrayList<String> imageUrls = new ArrayList<String>();
        // The URL list is built in the same order as mActiveList, so a page position indexes both
        // lists.
        for (ActiveEntity activeEntity : mActiveList) {
            imageUrls.add(activeEntity.androidImgUrl);
        }
        mImageCycleView.setImageResources(imageUrls, mAdCycleViewListener);
    }


    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // An empty URL shows the default home picture, and the marker shows the local integral
            // drawable. Any other value is resolved through API.getRealUrl and then loaded.
            if (imageURL.equals("")) {
                imageView.setImageResource(R.drawable.custom_home_pic);
            } else if (imageURL.equals("R.drawable.banner_integral")) {
                imageView.setImageResource(R.drawable.banner_integral);
            } else {
                ImageLoaderManager.loadImage(mContext, API.getRealUrl(imageURL), imageView);
            }
        }

        @Override
        public void onImageClick(int position, View imageView) {
            // Type 1 opens the browser with the flag true and reports the click. Type 2 opens the
            // operation notice and reports the click. Type 4 opens the browser with the flag
            // false, without reporting. Type 5 carrying the marker opens the integral screen. The
            // -1 placeholder does nothing.
            ActiveEntity active = mActiveList.get(position);
            if (active.jumpType == 1) {
                BrowserActivity.launch(getActivity(), active.jumpType, active.title, active.linkUrl,
                        active.shareUrl, active.description, true);
                postAdClick(active.id);
            } else if (active.jumpType == 2) {
                OperationNoticeDetailActivity.launch(getActivity(), active.operationNoticeId);
                postAdClick(active.id);
            } else if (active.jumpType == 4 && user.checkLogin(getActivity())) {
                BrowserActivity.launch(getActivity(), active.jumpType, active.title, active.linkUrl,
                        active.shareUrl, active.description, false);
            } else if (active.jumpType != -1 && active.jumpType == 5 && active.androidImgUrl.equals("R.drawable.banner_integral")) {
                IntegralActivityActivity.start(getActivity());
            }
        }
    };

    /**
     * This one listener serves the three questionnaire views and the grid-worker phone text.
     */
    private class ViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userQuestionLayoutId:
                case R.id.questionTitleId:
                case R.id.questionContentId:
                    // Any of the three questionnaire views opens the questionnaire screen.
                    Intent intent = new Intent();
                    intent.setClass(mContext, QuestionMainActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.grid_phone_id:
                    if (mGridPhoneNum == null) {
                        break;
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in, so it places no
                    // call itself.
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + mGridPhoneNum));
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                    break;
                default:
                    break;
            }
        }
    }
}
