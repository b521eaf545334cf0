/*
 * Shows one appeal's detail screen: publisher, text, time, address, an image grid, an optional
 * voice clip with play progress, an optional video link, and a pager of processing-log fragments.
 * onCreate reads the appeal object, its id and an is-mine flag from the launch intent. If an
 * object came in, it is bound at once; otherwise it is fetched by id, and a failure swaps in an
 * error panel with a reload button. Both bind paths run setContentView, view lookup, header
 * lookup, pager setup and data binding in that order, because each later step uses views or ids
 * set by earlier ones. A handler loop started in onResume and cleared in onPause refreshes the
 * voice progress. Leaving either switches back to the first page or posts an IssueChangedEvent and
 * finishes.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Appeal;
import com.lanletia.linkage.api.entity.AppealVo;
import com.lanletia.linkage.api.entity.AttachFile;
import com.lanletia.linkage.api.response.ApiResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.IssueChangedEvent;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.media.SoundPlayer;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.ui.fragment.IssueApealDealLogFragment;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.linkage.widget.ScrollableContainer;
import com.lanletia.linkage.widget.ScrollableLayout;
import com.lanletia.linkage.widget.UnderLineTextView;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;
import com.lanletia.ninegrid.NineGridView;
import com.lanletia.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IssueDetailActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Set by IssueDetailActivity$$ViewBinder.bind and cleared by its unbind; bindViewData sets its
     * adapter, so it has to be set before data is bound.
     */
    @Bind(R.id.nineGrid)
    NineGridView nineGridView;
    private TextView appealContent;
    private RemoteCircleImageView userHeadView;
    private TextView userNameView;
    private TextView timeView;
    private TextView addressView;
    private View mEvaluateLayout;
    private TextView mScoreHeader;
    private RatingBar mRatingBar;
    private View mRecordSource;
    private TextView mRecordTime;
    private ImageView mRecordPlayButton;
    private ProgressBar mRecordProgressBar;
    /**
     * Set true by the player's onStart callback and false on complete, stop or pause; it decides
     * whether the play button stops or starts playback and how often the progress loop ticks.
     */
    private boolean mPlayerRunning;
    private TextView infoView;
    private TextView mFromAddress;
    private TextView issueMovieImg;  //问题视频

    private SoundPlayer remoteSoundPlayer;
    private final Handler mHandler = new Handler();
    /**
     * Re-posts itself on the main handler: each tick redraws voice progress and schedules the next
     * one aligned to the player position, e.g. running at pos 1300 gives 250 - 1300 % 250 = 200,
     * while idle pos stays 0 and the delay is 1000.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int delay = mPlayerRunning ? 250 : 1000;
            mHandler.postDelayed(mProgressChecker, delay - (pos % delay));
        }
    };
    private ScrollableLayout scrollableLayout;
    private ViewPager viewPager;
    private UnderLineTextView issueProcessButton;    // 问题处理记录

    /**
     * Appeal id as a string, taken from the intent or derived from appealVo.appeal.id, and parsed
     * with Long.parseLong when the log fragment is built.
     */
    private String issueId;

    /**
     * Index of the selected pager page, updated in onPageSelected; returnEvent can only switch
     * pages instead of finishing when this is non-zero.
     */
    private int currentPage = 0;
    /**
     * Detail data, null until passed in the intent or loaded; the bind, click, progress and exit
     * paths all read from it.
     */
    private AppealVo appealVo;


    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Pages keyed by position; the pager adapter's count is its size, so only the entries put in
     * initViewPager are shown.
     */
    private SparseArray<Fragment> fragmentArray = new SparseArray<Fragment>(3);
    private boolean isMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        needSession();
        processIntent(getIntent());
        setTitle(R.string.issue_detail_title);
        // The toolbar back button uses the same returnEvent path as the hardware back key, so both
        // either change page or finish.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnEvent(false);
            }
        });
        // When only the object was passed, the id is derived from it, e.g. appeal.id 42 becomes
        // "42", so the pager and the reload path have an id to use.
        if (issueId == null && appealVo != null && appealVo.appeal != null) {
            issueId = String.valueOf(appealVo.appeal.id);
        }
        // With neither an id nor an appeal there is nothing to show or load, so the screen closes
        // with a toast.
        if (issueId == null) {
            finish();
            ToastUtils.show(this, "该条诉求详情不存在");
        } else {
            loadOrBindDetailInfo();
        }
    }

    /**
     * Must run after setContentView and before initViewPager, which uses both of these views.
     */
    private void initView() {
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Inflates a score header with its submit button hidden and keeps references to the evaluation
     * views; the view is returned without being attached to any parent.
     */
    public View createHeader(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.layout_clue_score, null);
        mEvaluateLayout = headerView.findViewById(R.id.clue_evaluate_layout);
        headerView.findViewById(R.id.clue_evaluate_submit).setVisibility(View.GONE);
        mScoreHeader = (TextView) headerView.findViewById(R.id.clue_evaluate_header);
        mRatingBar = (RatingBar) headerView.findViewById(R.id.clue_evaluate_ratingbar);
        return headerView;
    }


    /**
     * Starts the progress loop, which keeps re-posting itself until onPause clears the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler.post(mProgressChecker);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every pending callback stops the progress loop; playback is then stopped and
        // the flag reset, so the next resume starts from the idle display.
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
        }
    }

    /**
     * The player exists only once the voice button has been pressed, hence the null check before
     * releasing it.
     */
    @Override
    protected void onDestroy() {
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.release();
        }
        super.onDestroy();
    }

    public static void launch(Activity activity, AppealVo appealVo, String issueId, boolean isMine) {
        activity.startActivity(getIntent(activity, appealVo, issueId, isMine));
    }

    /**
     * Both the appeal object and the id are optional extras, but onCreate closes the screen when
     * both are absent; the keys written here are the ones processIntent reads.
     */
    public static Intent getIntent(Context context, AppealVo appealVo, String issueId, boolean isMine) {
        Intent intent = new Intent(context, IssueDetailActivity.class);
        if (appealVo != null) {
            intent.putExtra("appeal", appealVo);
        }
        if (issueId != null) {
            intent.putExtra("appeal_id", issueId);
        }
        intent.putExtra("is_mine", isMine);
        return intent;
    }

    private void processIntent(Intent intent) {
        appealVo = (AppealVo) getIntent().getSerializableExtra("appeal");
        issueId = getIntent().getStringExtra("appeal_id");
        isMine = intent.getBooleanExtra("is_mine", false);
    }

    /**
     * Finds the header views and wires their click listeners; the process tab starts checked
     * because page 0 is shown first. bindViewData and onClick use these fields, so this has to run
     * before them.
     */
    private void initHeaderView() {
        issueProcessButton = (UnderLineTextView) findViewById(R.id.issue_process_btn);
        issueProcessButton.setChecked(true);
        issueProcessButton.setOnClickListener(this);
        userHeadView = (RemoteCircleImageView) findViewById(R.id.user_head);
        userHeadView.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.user_name);
        appealContent = (TextView) findViewById(R.id.content);
        timeView = (TextView) findViewById(R.id.publish_time);
        mRecordSource = findViewById(R.id.record_source);
        mRecordPlayButton = (ImageView) findViewById(R.id.record_sound_play);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        addressView = (TextView) findViewById(R.id.address);
        infoView = (TextView) findViewById(R.id.tv_browser);
        mFromAddress = (TextView) findViewById(R.id.from_address);
        // 问题视频
        issueMovieImg = (TextView) findViewById(R.id.issue_movieImg);


    }

    /**
     * Copies appealVo into the header views; when appealVo is null no view is touched.
     */
    private void bindViewData() {

        if (appealVo != null) {
            Appeal appeal = appealVo.appeal;
            if (appeal != null) {
                userNameView.setText(appeal.nickName);
                appealContent.setText(appeal.contentText);
                timeView.setText(TimeFormatter.formatDate(appeal.publishDate));
                addressView.setText(appealVo.appeal.address);
                addressView.setOnClickListener(this);
            }
            // A missing head url falls back to the bundled default avatar so an old image is never
            // left showing.
            if (appealVo.publishUserHeaderUrl != null) {
                userHeadView.setImageUri(appealVo.publishUserHeaderUrl);
            } else {
                userHeadView.setImageResource(R.drawable.icon_default_user_head);
            }
            // Each image attachment becomes one grid item holding its thumbnail and full-size url;
            // a null list yields an adapter with no items.
            ArrayList<ImageInfo> mImageInfo = new ArrayList<>();
            List<AttachFile> imgAttachFiles = appealVo.imgAttachFiles;
            if (imgAttachFiles != null) {
                for (AttachFile attachFile : imgAttachFiles) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                    info.setBigImageUrl(attachFile.physicsFullFileName);
                    mImageInfo.add(info);
                }
            }
            nineGridView.setAdapter(new ImagePreviewAdapter(mContext, mImageInfo));


            // 语音附件
            if (appealVo.voiceAttachFiles == null || appealVo.voiceAttachFiles.size() == 0) {
                mRecordSource.setVisibility(View.GONE);
            } else {
                mRecordSource.setVisibility(View.VISIBLE);
                mRecordPlayButton.setOnClickListener(this);
            }

            // 视频播放
            if (!appealVo.hasVideoAttach) {
                issueMovieImg.setVisibility(View.GONE);
            } else {
                issueMovieImg.setVisibility(View.VISIBLE);
                issueMovieImg.setOnClickListener(this);
            }
        }
    }

    /**
     * Either binds the appeal from the intent directly or fetches it by id; the reload button
     * calls this again, so a retry re-checks the network and refetches.
     */
    private void loadOrBindDetailInfo() {
        if (appealVo == null) {
            // 加载详情
            if (!NetworkUtils.isNetworkAvailable(this)) {
                // With no network the request is skipped and the error panel is shown straight
                // away.
                showErrorView(getString(R.string.errcode_network_unavailable));
            } else {
                ApiClient.getAppealDetail(null, issueId, new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // The response can arrive after the user has left, so nothing is inflated
                        // on a finishing activity.
                        if (!isFinishing()) {
                            // A success status whose module is null is handled as an error as
                            // well, using the response's error message.
                            if (apiResponse.isSuccess() && apiResponse.response.getModule() != null) {
                                appealVo = apiResponse.response.getModule();
                                setContentView(R.layout.activity_issue_detail);
                                initView();
                                initHeaderView();
                                initViewPager();
                                bindViewData();
                            } else {
                                showErrorView(apiResponse.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        showErrorView(e.getErrorMessage());
                    }
                });
            }
        } else {
            // 绑定
            setContentView(R.layout.activity_issue_detail);
            initView();
            initHeaderView();
            initViewPager();
            bindViewData();
        }
    }

    /**
     * Replaces the whole content with a fresh layout, hides the scrolling area and inflates the
     * blank-state stub. An inflated ViewStub removes itself from the layout, so the null check
     * guards against a stub that is no longer there.
     */
    private void showErrorView(String errorMessage) {
        toastIfResumed(errorMessage);
        setContentView(R.layout.activity_issue_detail);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        scrollableLayout.setVisibility(View.GONE);
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
        if (viewStub != null) {
            errorView = viewStub.inflate();
            setErrorMsg(errorMessage);
        }
    }

    /**
     * Needs errorView to be set; shows the message and a reload button that repeats
     * loadOrBindDetailInfo.
     */
    private void setErrorMsg(String errorMessage) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMessage);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrBindDetailInfo();
            }
        });
    }

    /**
     * Registers the processing-log page for this appeal, then wires an adapter that shows and
     * hides fragments instead of destroying them.
     */
    private void initViewPager() {
        // issueId must be numeric here, since Long.parseLong throws NumberFormatException for any
        // other text.
        fragmentArray.put(0, IssueApealDealLogFragment.newInstance(Long.parseLong(issueId)));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentArray.get(position);
            }

            @Override
            public int getCount() {
                return fragmentArray.size();
            }

            // Pairs with destroyItem below, which only hides the fragment, so a page brought back
            // by the pager is shown again with its state kept.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment f = (Fragment) super.instantiateItem(container, position);
                // commitAllowingStateLoss lets the transaction run even after the activity's state
                // has been saved, at the cost that it may be lost on restore.
                getSupportFragmentManager()
                        .beginTransaction()
                        .show(f)
                        .commitAllowingStateLoss();
                return f;
            }

            // Does not call the superclass, so the fragment stays attached and is only hidden.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(fragmentArray.get(position))
                        .commitAllowingStateLoss();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The outer scroll layout has to track the visible page's fragment to hand
                // scrolling to it; each page is cast to ScrollableProvider, so every page must
                // implement it.
                scrollableLayout.getHelper().setScrollableContainer((ScrollableContainer.ScrollableProvider) fragmentArray.get(position));
                selectPagerIndicator(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the container for the page shown first, since onPageSelected does not fire for the
        // initial item.
        scrollableLayout.getHelper().setScrollableContainer((ScrollableContainer.ScrollableProvider) fragmentArray.get(viewPager.getCurrentItem()));
    }

    /**
     * Only page 0 has an indicator; positions 1 and 2 uncheck it and any other position leaves it
     * as it is.
     */
    private void selectPagerIndicator(int position) {
        if (position == 0) {
            issueProcessButton.setChecked(true);
        } else if (position == 1) {
            issueProcessButton.setChecked(false);
        } else if (position == 2) {
            issueProcessButton.setChecked(false);
        }
    }

    /**
     * Skips setCurrentItem when already on that page but refreshes the indicator either way;
     * currentPage itself is updated by onPageSelected.
     */
    private void changePage(int position) {
        if (currentPage != position) {
            viewPager.setCurrentItem(position);
        }
        selectPagerIndicator(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == issueProcessButton.getId()) {
            changePage(0);
        } else if (v.getId() == R.id.record_sound_play) {
            // Toggles playback: a running clip is stopped, otherwise the first voice attachment is
            // played.
            if (mPlayerRunning) {
                remoteSoundPlayer.stop();
            } else {
                playVoice(appealVo.voiceAttachFiles.get(0));
            }
        } else if (v.getId() == addressView.getId()) {
            MapActivity.launch(this, appealVo.appeal.y, appealVo.appeal.x);
        } else if (v.getId() == R.id.user_head) {
            if (appealVo != null) {
                UserHomePageActivity.start(this, appealVo.appeal.publishUserId);
            }
        } else if (v.getId() == R.id.issue_movieImg) {
            // The list is checked to be non-empty before its first element is taken.
            if (appealVo != null && appealVo.hasVideoAttach && appealVo.videoAttachFiles.size() > 0) {
                Intent i = new Intent(this, VideoPreviewActivity.class);
                i.putExtra("path", appealVo.videoAttachFiles.get(0).physicsFullFileName);
                startActivity(i);
            }
        }
    }

    /**
     * Creates the player once, bound to the first clip's file, and later calls replay that same
     * player. Its callbacks keep mPlayerRunning and the button icon in step, and the progress loop
     * reads that flag.
     */
    private void playVoice(AttachFile attachFile) {
        if (remoteSoundPlayer == null) {
            remoteSoundPlayer = new SoundPlayer(attachFile.physicsFullFileName);
            remoteSoundPlayer.setListener(new SoundPlayer.SoundPlayerListener() {
                @Override
                public void onStart(String path, String durationText) {
                    mPlayerRunning = true;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                }

                @Override
                public void onComplete(String durationText) {
                    mPlayerRunning = false;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                }

                @Override
                public void onStop(String path) {
                    mPlayerRunning = false;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                }
            });
        }
        remoteSoundPlayer.play();
    }

    /**
     * Returns the current playback position, or 0 when nothing is playing, which the progress loop
     * uses for its scheduling.
     */
    private int setProgress() {
        int pos = 0;
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);

                pos = remoteSoundPlayer.getCurrentPosition();
                final int duration = remoteSoundPlayer.getDuration();
                // Percent played, clamped to 100 once the position reaches the end and left at 0
                // when the duration is not positive; e.g. pos 3000 of 12000 gives 300000 / 12000 =
                // 25.
                int minuteValue = 0;
                if (duration > 0) {
                    if (pos >= duration) {
                        minuteValue = 100;
                    } else {
                        minuteValue = (int) ((pos * 100) / duration);
                    }
                }
                // Shows the time remaining, the duration minus the current position.
                mRecordTime.setText(TimeFormatter.formatDuration(duration - pos));
                mRecordProgressBar.setProgress(minuteValue);
            } else {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                mRecordProgressBar.setProgress(0);
                // When idle, the clip's stored length text is shown in place of a countdown.
                mRecordTime.setText(appealVo.voiceAttachFiles.get(0).whenLong);
            }
        }
        return pos;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed here and sent to returnEvent, returning false; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnEvent(false);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // 本人发布且状态为2的诉求切回首页签，否则通知变更后退出
    private void returnEvent(boolean isRefresh) {
        // The state and publisher id come from appealVo.appeal and the user from the session. When
        // the test passes, the screen stays open on page 0 and the isRefresh value is stored in
        // unReturnHome.
        if (appealVo != null && currentPage != 0 && getCurrentState() == 2 && user.isLogin()
                && user.getId().equals(String.valueOf(appealVo.appeal.publishUserId))) {
            changePage(0);
            if (isRefresh) {
                unReturnHome = true;
            } else {
                unReturnHome = false;
            }
        } else {
            // Listeners hear about the appeal only when data was loaded; the screen finishes in
            // either case.
            if (appealVo != null) {
                postIssueChanged();
            }
            isFinish(isRefresh);
        }
    }

    /**
     * With isRefresh, MainActivity is brought forward with FLAG_ACTIVITY_CLEAR_TOP, which clears
     * activities above an existing instance, and is passed the tab_main target before this screen
     * finishes.
     */
    private void isFinish(boolean isRefresh) {
        if (isRefresh) {
            Intent intent = new Intent(IssueDetailActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("target", "tab_main");
            startActivity(intent);
        }
        finish();
    }

    private boolean unReturnHome = false;

    /**
     * Gives -1 when no appeal is loaded, which never equals the state 2 checked in returnEvent.
     */
    private int getCurrentState() {
        return appealVo != null ? appealVo.appeal.state : -1;
    }

    /**
     * Posted on the default EventBus with the current appeal and this activity's toString, so
     * every subscriber registered there receives it.
     */
    public void postIssueChanged() {
        IssueChangedEvent downloadEvent = new IssueChangedEvent(appealVo, this.toString());
        EventBus.getDefault().post(downloadEvent);
    }

}
