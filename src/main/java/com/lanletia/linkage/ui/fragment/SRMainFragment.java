/*
 * Builds the home screen: a banner carousel, a horizontal strip of quick-entry buttons, a flipping
 * notice ticker, a card for the user's grid officer and a questionnaire teaser. Views are looked
 * up once in initView. Every onResume calls refresh, which fires independent API requests whose
 * callbacks fill mActiveList, mRollTextList, the grid card and the questionnaire text, each then
 * redrawing only its own section. Banner cycling is started in onResume and stopped in onPause,
 * and taps on banners or notices are routed by the jumpType carried in the loaded data.
 */
package com.lanletia.linkage.ui.fragment;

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

import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.HomeQuickEntryAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.ActiveEntity;
import com.lanletia.linkage.api.entity.GridUserInfo;
import com.lanletia.linkage.api.entity.NoticeVo;
import com.lanletia.linkage.api.entity.Questionnaire;
import com.lanletia.linkage.api.entity.QuickEntry;
import com.lanletia.linkage.api.entity.RollText;
import com.lanletia.linkage.api.response.ActiveListResponse;
import com.lanletia.linkage.api.response.AdClickResponse;
import com.lanletia.linkage.api.response.GridUserResponse;
import com.lanletia.linkage.api.response.QuestionnaireResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.RollTextListResponse;
import com.lanletia.linkage.store.GridUserStore;
import com.lanletia.linkage.util.ImageLoadUtils;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.ui.activity.BrowserActivity;
import com.lanletia.linkage.ui.activity.NoticeDetailActivity;
import com.lanletia.linkage.ui.activity.OperationNoticeDetailActivity;
import com.lanletia.linkage.ui.activity.QuestionMainActivity;
import com.lanletia.linkage.ui.base.BaseFragment;
import com.lanletia.linkage.widget.ImageCycleView;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SRMainFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerviewQuick;

    private ImageCycleView mImageCycleView;//轮播图

    /**
     * Banner entries in display order; onImageClick indexes this list by carousel position, so it
     * must stay in step with the image list built in updateAdView.
     */
    private ArrayList<ActiveEntity> mActiveList = new ArrayList<>();
    private NoticeVo mReminderNotice;

    private TextView mGridName;

    private TextView mGridOrg;

    private TextView mGridPhone;

    private ImageView mGridUserHeadImg;

    private LinearLayout mUserQuestionLayout;

    private TextView mQuestionContent;

    private TextView mQuestionTitle;

    private RelativeLayout mGridInfoLayout;
    /**
     * Adapter over mCurrentQuickList, created in initView.
     */
    private HomeQuickEntryAdapter mRecyclerAdapter;

    /**
     * Notice ticker entries that setScrollRollView turns into flipper rows; each row's click reads
     * this list by its index at click time.
     */
    private ArrayList<RollText> mRollTextList = new ArrayList<>();

    private ViewFlipper noticeViewFlipper;

    /**
     * Six fixed entries built in initEntryData; mCurrentQuickList is then pointed at this same
     * list object.
     */
    private List<QuickEntry> mLowerQuickList = new ArrayList<>();
    private List<QuickEntry> mCurrentQuickList = new ArrayList<>();

    private TextView mNoData;

    /**
     * Grid officer's mobile number, set only in handleGridUser and used by the dial shortcut.
     */
    private String mGridPhoneNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView looks up every widget through rootView, so it has to follow the base call.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_sr_main;
    }

    @Override
    public void initParams() {
        // The title bar is hidden and the quick-entry list is built before the base setup runs.
        mActionBarHost.setTitleBarVisibility(false);
        initEntryData();
        super.initParams();
    }

    private void initView() {
        mGridName = ((TextView) rootView.findViewById(R.id.grid_name_id));
        mGridOrg = ((TextView) rootView.findViewById(R.id.grid_org_id));
        mGridPhone = ((TextView) rootView.findViewById(R.id.grid_phone_id));
        mGridUserHeadImg =((ImageView) rootView.findViewById(R.id.grid_userHeadId));
        mUserQuestionLayout = ((LinearLayout) rootView.findViewById(R.id.userQuestionLayoutId));
        mQuestionContent = ((TextView) rootView.findViewById(R.id.questionContentId));
        mQuestionTitle = ((TextView) rootView.findViewById(R.id.questionTitleId));
        mGridInfoLayout = ((RelativeLayout) rootView.findViewById(R.id.grid_infoId));

        // The grid card is shown only for users with a non-empty grid org id; refresh applies the
        // same test before requesting the officer's details.
        String gridOrgId = App.getApplication().getAppUser().getGridOrgId();
        if(gridOrgId!=null&&!gridOrgId.equals("")){
            mGridInfoLayout.setVisibility(View.VISIBLE);
        }else{
            mGridInfoLayout.setVisibility(View.GONE);
        }

        // Each view gets its own listener instance, but the shared class routes by view id: the
        // phone number dials, and the three question views open the questionnaire.
        mGridPhone.setOnClickListener(new ShortcutClickListener());
        mUserQuestionLayout.setOnClickListener(new ShortcutClickListener());
        mQuestionContent.setOnClickListener(new ShortcutClickListener());
        mQuestionTitle.setOnClickListener(new ShortcutClickListener());

        mImageCycleView = ((ImageCycleView) rootView.findViewById(R.id.icv));//轮播图
        mRecyclerviewQuick = ((RecyclerView) rootView.findViewById(R.id.recycler_view));

        // A single row laid out horizontally turns the grid into a sideways strip; smooth
        // scrolling is overridden below to slow it down.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // The real distance dx is ignored: every smooth scroll takes as long as a
                        // 15000-pixel scroll would, so short and long jumps share one slow
                        // duration.
                        return super.calculateTimeForScrolling(15000); //代表滚动的距离
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        // While a finger is down the parent is told not to intercept, so horizontal swipes on the
        // strip are not taken over by an enclosing scroller; the lock is released on up or cancel.
        // Returning false leaves the RecyclerView to handle the event itself.
        mRecyclerviewQuick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRecyclerviewQuick.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mRecyclerviewQuick.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        mRecyclerviewQuick.setLayoutManager(staggeredGridLayoutManager);
        // A zero change duration stops the default cross-fade when an item is updated.
        mRecyclerviewQuick.getItemAnimator().setChangeDuration(0);
        mRecyclerAdapter = new HomeQuickEntryAdapter(mCurrentQuickList);
        mRecyclerviewQuick.setAdapter(mRecyclerAdapter);
        noticeViewFlipper = (ViewFlipper) rootView.findViewById(R.id.notice_viewflipper);
        mNoData = (TextView) rootView.findViewById(R.id.tv_on_data);
        ImageView iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
        iv_logo.setImageResource(R.drawable.srcustom_home_notice_logo);
    }

    private void initEntryData() {
        String[] nameArray;
        int[] imgResIdArray;
        // Names and icons below are paired by index, so both arrays must stay the same length and
        // order; the strip shows these six entries.
        nameArray = new String[]{getString(R.string.module_appeals), getString(R.string.module_adminServices),
                getString(R.string.module_lifeServices), getString(R.string.module_affairs),
                getString(R.string.module_sr_notice),getString(R.string.module_questions)};

        imgResIdArray = new int[]{R.drawable.moudle_appeal, R.drawable.moudle_admin_services, R.drawable.moudle_service,
                R.drawable.moudle_affair, R.drawable.moudle_notice ,R.drawable.moudle_question};

        mLowerQuickList.clear();
        // One QuickEntry per name, taking the icon at the same index.
        for (int i = 0; i < nameArray.length; i++) {
            QuickEntry quickEntry = new QuickEntry();
            quickEntry.name = nameArray[i];
            quickEntry.imageId = imgResIdArray[i];
            mLowerQuickList.add(quickEntry);
        }
        mCurrentQuickList.clear();

        if(user.isLogin() && user.getDataCenterState()>0) {
            mCurrentQuickList = mLowerQuickList;
        }else{
            mCurrentQuickList = mLowerQuickList;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, not only on first display, so returning to the screen
        // picks up new banners, notices and officer details.
        refresh();
        if (mImageCycleView != null) {
            // Cycling restarts here and is stopped again in onPause, so the carousel does not keep
            // flipping while the screen is hidden.
            mImageCycleView.startCycle();
        }
        refreshEntryButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageCycleView != null) {
            mImageCycleView.stopCycle();
        }
    }

    private void refreshEntryButton() {
        // Acts only when the strip holds exactly 8 entries and the user is either logged out or
        // logged in with a data-center state of zero or below; it then drops the first adapter
        // item, switches to the six-entry list, refreshes the adapter and scrolls back to the
        // start.
        if ((user.isLogin() == false && mCurrentQuickList.size()==8) ||
                (user.isLogin() == true && user.getDataCenterState() <= 0 && mCurrentQuickList.size()==8)) {
            mRecyclerAdapter.removeItem(0);
            mCurrentQuickList = mLowerQuickList;
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerviewQuick.scrollToPosition(0);
        }
    }

    private void setScrollRollView(){
        if(noticeViewFlipper!=null) {
            // Old rows are removed first so repeated loads do not stack duplicate rows in the
            // flipper.
            noticeViewFlipper.removeAllViews();
        }

        // Rows are built only when there is data and an attached activity to inflate from;
        // otherwise the ticker is hidden and a placeholder text is shown instead.
        if(!ListUtils.isEmpty(mRollTextList) && getActivity()!=null) {
            noticeViewFlipper.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            for(int i=0; i<mRollTextList.size(); i++) {
                final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_roll_view, null);
                LinearLayout mll_banner = (LinearLayout) relativeLayout.findViewById(R.id.ll_banner);
                final TextView title = (TextView) relativeLayout.findViewById(R.id.tv_title);
                // Captured index, so each row opens the entry at its own position when tapped.
                final int position = i;
                mll_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(getActivity(), "EVENT_ROLL_NOTICE_CLICK");
                        startDetail(mRollTextList.get(position).jumpType, mRollTextList.get(position).jumpId);
                    }
                });
                final TextView content = (TextView) relativeLayout.findViewById(R.id.tv_content);
                // Only jumpType 99 entries get the notice title; other rows keep whatever title
                // the row layout defines.
                if(mRollTextList.get(i).jumpType==99) {
                    title.setText(R.string.notice);
                }
                content.setText(mRollTextList.get(i).contentText);
                noticeViewFlipper.addView(relativeLayout);
            }

            noticeViewFlipper.setInAnimation(getContext(), R.anim.anim_marquee_in);
            noticeViewFlipper.setOutAnimation(getContext(), R.anim.anim_marquee_out);
            // Rows change every 3000 ms using the marquee in and out animations set above.
            noticeViewFlipper.setFlipInterval(3000);
            noticeViewFlipper.startFlipping();
        } else {
            noticeViewFlipper.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mNoData.setText(R.string.the_latest_announcement);
        }
    }

    private void startDetail(int type,long id) {
        // 99 opens an operation notice, 1 and 4 open the notice detail screen with that same type,
        // and any other type does nothing.
        switch (type) {
            case 99:
                OperationNoticeDetailActivity.launch(getActivity(), id);
                break;
            case 1:
                NoticeDetailActivity.launch(getActivity(), 1, id);
                break;
            case 4:
                NoticeDetailActivity.launch(getActivity(), 4, id);
                break;
        }
    }

    private void refresh(){
        // Banners, notices and the questionnaire are requested every time, the officer only when a
        // grid org id exists; the callbacks can arrive in any order and each updates only its own
        // section.
        loadActive("3611");

        String gridOrgId = App.getApplication().getAppUser().getGridOrgId();
        if(gridOrgId!=null&&!gridOrgId.equals("")){
            loadGridUserInfo(App.getApplication().getAppUser().getGridOrgId());
        }
        loadRollText("3611");
        loadQuestionText();
    }

    private void handleGridUser(GridUserInfo userInfo){
        // The number is kept for the dial shortcut and shown on the card, and the whole record is
        // saved through GridUserStore.
        mGridPhoneNum = userInfo.mobile;
        mGridInfoLayout.setVisibility(View.VISIBLE);
        mGridPhone.setText(userInfo.mobile);
        mGridOrg.setText(userInfo.orgName);
        mGridName.setText(userInfo.userName);

        GridUserStore gridUserStore = new GridUserStore();
        gridUserStore.saveGridUser(userInfo);
    }

    private void handleQuestionInfo(Questionnaire questionnaire){
        mQuestionContent.setText(questionnaire.description);
        mQuestionTitle.setText(questionnaire.title);
    }
    private void loadGridUserInfo(String gridOrgId) {
        ApiClient.getGridUserInfo(null, gridOrgId, new ResponseCallback<GridUserResponse>() {

            @Override
            public void onSuccess(GridUserResponse response) {

                if(response.isSuccess()) {
                    handleGridUser(response.response.getModule());
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }
        });
    }

    private void loadActive(String orgDicId) {
        ApiClient.getActiveList(null,orgDicId, new ResponseCallback<ActiveListResponse>() {

            @Override
            public void onSuccess(ActiveListResponse response) {
                if (response.isSuccess()) {
                    // A successful load replaces the banners; a null or empty module leaves the
                    // list empty, so updateAdView adds its placeholder.
                    ArrayList<ActiveEntity> list = response.response.getModule();
                    mActiveList.clear();
                    if (!ListUtils.isEmpty(list)) {
                        mActiveList.addAll(list);
                    }
                    updateAdView();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                // On failure the previously loaded banners are kept and the carousel is rebuilt
                // from them.
                updateAdView();
            }
        });
    }

    private void loadRollText(String orgDicId) {
        ApiClient.getRollTextList(null, orgDicId, new ResponseCallback<RollTextListResponse>() {

            @Override
            public void onSuccess(RollTextListResponse response) {
                if (response.isSuccess()) {
                    // A successful response replaces the ticker entries; a null module leaves the
                    // list empty, which leads to the placeholder text.
                    if(mRollTextList==null){
                        mRollTextList = new ArrayList<>();
                    }
                    mRollTextList.clear();
                    ArrayList<RollText> list = response.response.getModule();
                    if (list != null) {
                        mRollTextList.addAll(list);
                    }
                    setScrollRollView();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                // A failed request redraws the ticker from whatever entries were loaded before.
                setScrollRollView();
            }
        });
    }

    private void loadQuestionText() {
        ApiClient.getQuestionnaire(null, new ResponseCallback<QuestionnaireResponse>() {

            @Override
            public void onSuccess(QuestionnaireResponse response) {
                // Errors go to handleError; the questionnaire texts are not touched on any
                // failure, so they keep their previous values.
                if (response.isSuccess()) {
                    handleQuestionInfo(response.response.getModule());
                }else{
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onFailure(ApiException error) {
                handleError(error);
            }
        });
    }

    private void postAdClick(long id) {
        // Clicks are reported only for banners with a positive id and only when the network is
        // available; the response is ignored.
        if (id > 0 && NetworkUtils.isNetworkAvailable(getActivity())) {
            ApiClient.postAdClick(null, id, new ResponseCallback<AdClickResponse>() {

                @Override
                public void onSuccess(AdClickResponse response) {
                }

            });
        }
    }

    private ImageCycleView.ImageCycleListener mAdCycleViewListener = new ImageCycleView.ImageCycleListener() {

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // The placeholder banner from updateAdView carries an empty URL and shows the bundled
            // default picture; other paths are turned into full URLs by ApiClient.getImageUrl.
            if (imageURL.equals("")) {
                imageView.setImageResource(R.drawable.custom_home_pic);
            } else {
                ImageLoadUtils.display(mContext, ApiClient.getImageUrl(imageURL), imageView);
            }
        }

        @Override
        public void onImageClick(int position, View imageView) {
            EventTracker.onEvent(getActivity(), "EVENT_BANNER_CLICK");
            // position matches mActiveList because updateAdView builds the image list from it in
            // the same order.
            ActiveEntity activity = mActiveList.get(position);
            // jumpType 1 opens a web page and 2 an operation notice, both reporting the click; 4
            // needs a logged-in user and opens the page with the last flag false and no click
            // report; -1 is the placeholder and only records the event.
            if (activity.jumpType == 1) {
                BrowserActivity.launch(getActivity(), activity.jumpType, activity.title, activity.linkUrl, activity.shareUrl, activity.description, true);
                postAdClick(activity.id);
            } else if (activity.jumpType == 2) {
                OperationNoticeDetailActivity.launch(getActivity(), activity.operationNoticeId);
                postAdClick(activity.id);
            } else if (activity.jumpType == 4) {
                if (user.checkLogin(getActivity())) {
                    BrowserActivity.launch(getActivity(), activity.jumpType, activity.title, activity.linkUrl, activity.shareUrl, activity.description, false);
                }
            } else if (activity.jumpType == -1) {
                EventTracker.onEvent(getActivity(), "EVENT_BANNER_CLICK");
            }
        }
    };

    private void updateAdView() {
        // An empty list gets one placeholder with no image URL and jumpType -1, so the carousel
        // always has an item; it stays until the next successful load clears the list, and a later
        // failed load adds no second one because the size is then 1.
        if (mActiveList.size() < 1) {
            ActiveEntity active = new ActiveEntity();
            active.androidImgUrl = "";
            active.jumpType = -1;
            mActiveList.add(active);
        }

        ArrayList<String> imageList = new ArrayList<>();
        for (ActiveEntity adData : mActiveList) {
            imageList.add(adData.androidImgUrl);
        }
        mImageCycleView.setImageResources(imageList, mAdCycleViewListener);
    }

    private class ShortcutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.grid_phone_id:
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still confirms the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mGridPhoneNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.userQuestionLayoutId:
                case R.id.questionTitleId:
                case R.id.questionContentId:
                    Intent intent1 = new Intent();
                    // All three question views open the same questionnaire screen.
                    intent1.setClass(SRMainFragment.this.mContext, QuestionMainActivity.class);
                    SRMainFragment.this.mContext.startActivity(intent1);
                    break;
            }
        }
    }
}
