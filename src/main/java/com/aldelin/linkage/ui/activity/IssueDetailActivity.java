/*
 * Shows one appeal: the AppealVo is either taken from the launching Intent or fetched by id, and
 * only then is the layout set, its views found, the one-page ViewPager built and the data bound. A
 * voice attachment is played through a lazily created RemoteSoundPlayer, while a Handler loop
 * started in onResume polls it to refresh the progress bar and remaining time until onPause clears
 * it. Load failures swap in an error page whose reload button runs the same load path again. Back,
 * from the key or the title button, either returns to page 0 or posts an EventIssueChanged and
 * finishes.
 */
package com.aldelin.linkage.ui.activity;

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
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Appeal;
import com.aldelin.linkage.api.entity.AppealVo;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.response.AppealVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventIssueChanged;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.IssueApealDealLogFragment;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.linkage.widget.ScrollableLayout;
import com.aldelin.linkage.widget.UnderLineTextView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IssueDetailActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Assigned by IssueDetailActivity$$ViewBinder from R.id.nineGrid and set to null on unbind;
     * bindViewData dereferences it, so it must be bound after setContentView and before that call.
     */
    @Bind(R.id.nineGrid)// 九宫格条目
            NineGridView nineGridView;

    private boolean isMine;
    private UnderLineTextView issueProcessButton;
    private ViewPager viewPager;
    private ScrollableLayout scrollableLayout;
    private RemoteCircleImageView userHeadView;
    private TextView userNameView;
    private TextView appealContent;
    private TextView timeView;
    private View mRecordSource;
    private ImageView mRecordPlayButton;
    private TextView mRecordTime;
    private ProgressBar mRecordProgressBar;
    private RemoteSoundPlayer remoteSoundPlayer;
    /**
     * Set only by the player listener's callbacks and cleared in onPause; onClick uses it to
     * choose between stop and play, and the progress loop uses it to pick its polling interval.
     */
    private boolean mPlayerRunning;
    private TextView addressView;
    private TextView infoView;
    private TextView textError;//失败文字
    private DrawableCenterTextView reloadButton;//失败按钮

    private View mEvaluateLayout;//评价view
    private TextView mScoreHeader;
    private RatingBar mRatingBar;

    private AppealVo appealVo;
    private String issueId;
    private View errorView;
    private TextView issueMovieImg;
    private TextView mFromAddress;

    private final Handler mHandler = new Handler();
    /**
     * Reschedules itself so each tick lands on the next whole interval of playback time: while
     * playing at pos 1130 ms with time 250, 1130 % 250 = 130, so the next run is 120 ms later, at
     * 1250. When not playing, setProgress returns 0 and the delay is a full 1000 ms.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int time = 1000;
            if (mPlayerRunning) {
                time = 250;
            }
            mHandler.postDelayed(mProgressChecker, time - (pos % time));
        }
    };

    /**
     * Updated only in onPageSelected; returnEvent reads it to decide whether back first jumps to
     * page 0.
     */
    private int currentPage = 0;

    /**
     * 缓存页面的fragment
     */
    private SparseArray<Fragment> fragmentArray = new SparseArray<Fragment>(
            3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-to-go-back is turned off for this page, so leaving it goes through returnEvent.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        needSession();
        processIntent(getIntent());
        setTitle(R.string.issue_detail_title);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnEvent(false);
            }
        });


        // When only the object was passed, the id comes from it; for example appeal.id 42 gives
        // issueId "42", which initViewPager later parses back to a long.
        if (issueId == null && appealVo != null && appealVo.appeal != null) {
            issueId = String.valueOf(appealVo.appeal.id);
        }
        if (issueId == null) {
            // finish() does not stop the rest of onCreate, so the toast still shows; no content
            // view is set on this path.
            finish();
            ToastUtil.toast(this, "该条诉求详情不存在");
        } else {
            // Nothing is inflated until this call, so until then every view field stays null.
            loadOrBindDetailInfo();//可以刷新的逻辑。
        }

    }

    private void initView() {
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Inflates the score layout with no parent, hides its submit button and keeps references to
     * the rating views; attaching the returned view is up to the caller.
     */
    public View createHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_clue_score, null);
        mEvaluateLayout = view.findViewById(R.id.clue_evaluate_layout);
        view.findViewById(R.id.clue_evaluate_submit).setVisibility(View.GONE);//隐藏提交按钮
        mScoreHeader = (TextView) view.findViewById(R.id.clue_evaluate_header);
        mRatingBar = (RatingBar) view.findViewById(R.id.clue_evaluate_ratingbar);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the progress loop even before any layout exists; setProgress tolerates this
        // because it checks mRecordSource for null.
        mHandler.post(mProgressChecker);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback, which is what ends the self-rescheduling
        // progress loop.
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is created only on the first play, so it may still be null here.
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * 对外访问
     */
    public static void launch(Activity activity, AppealVo vo,
                              String appealId, boolean isMine) {
        activity.startActivity(getIntent(activity, vo, appealId, isMine));
    }

    /**
     * The extra keys "appeal", "appeal_id" and "is_mine" must match those read in processIntent; a
     * null vo or appealId is simply left out, so onCreate can get one, both or neither.
     */
    public static Intent getIntent(Context context, AppealVo vo, String appealId,
                                   boolean isMine) {
        Intent intent = new Intent(context, IssueDetailActivity.class);
        if (vo != null) {
            intent.putExtra("appeal", vo);
        }
        if (appealId != null) {
            intent.putExtra("appeal_id", appealId);
        }
        intent.putExtra("is_mine", isMine);
        return intent;
    }

    /**
     * 解析发送过来的intent
     */
    private void processIntent(Intent intent) {
        // The appeal and its id come from getIntent() while isMine comes from the argument;
        // onCreate passes getIntent(), so all three come from the same Intent.
        appealVo = (AppealVo) getIntent().getSerializableExtra("appeal");
        issueId = getIntent().getStringExtra("appeal_id");
        isMine = intent.getBooleanExtra("is_mine", false);
    }

    private void initHeaderView() {
        issueProcessButton = (UnderLineTextView) findViewById(R.id.issue_process_btn);
        // Marked checked up front because page 0 is the first item and onPageSelected does not
        // fire for it.
        issueProcessButton.setChecked(true);//选中状态
        issueProcessButton.setOnClickListener(this);//点击事件
        userHeadView = (RemoteCircleImageView) findViewById(R.id.user_head);
        userHeadView.setOnClickListener(this);//点击事件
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
        issueMovieImg = (TextView) findViewById(R.id.issue_movieImg);
    }

    /**
     * Needs initHeaderView to have run and nineGridView to be bound. A null appeal skips the text
     * fields, but images, voice and video are still handled. The voice row is shown only for a
     * non-empty voiceAttachFiles list, and onClick and setProgress rely on this when they read
     * element 0.
     */
    private void bindViewData() {
        if (appealVo != null) {
            Appeal appeal = appealVo.appeal;
            if (appeal != null) {
                userNameView.setText(appeal.nickName);//用户名
                appealContent.setText(appeal.contentText);//发布内容
                timeView.setText(ServerTimeUtils.TimeToDisplay(appeal.publishDate));//时间
                addressView.setText(appealVo.appeal.address);//地址

                // Tapping the address opens MapActivity through onClick.
                addressView.setOnClickListener(this);
            }

            if (appealVo.publishUserHeaderUrl != null) {//用户头像
                userHeadView.setImageUri(appealVo.publishUserHeaderUrl);
            } else {//用户头像
                userHeadView.setImageResource(R.drawable.icon_default_user_head);
            }

            //详情图片显示用九宫格。
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();

            List<AttachFile> attachFiles = appealVo.imgAttachFiles;
            // With no image attachments the grid still gets an adapter, over an empty list.
            if (attachFiles != null) {
                for (AttachFile attachFile : attachFiles) {
                    ImageInfo info = new ImageInfo();

                    info.setThumbnailUrl(attachFile.thumbnailImgUrl);//缩略图
                    info.setBigImageUrl(attachFile.physicsFullFileName);//大图
                    imageInfo.add(info);
                }
            }
            //添加适配器。
            nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));//图片数据

            if (appealVo.voiceAttachFiles != null && appealVo.voiceAttachFiles.size() != 0) {//声音存在
                mRecordSource.setVisibility(View.VISIBLE);
                mRecordPlayButton.setOnClickListener(this);
            } else {
                mRecordSource.setVisibility(View.GONE);
            }

            if (!appealVo.hasVideoAttach) {
                issueMovieImg.setVisibility(View.GONE);
            } else {
                issueMovieImg.setVisibility(View.VISIBLE);
                issueMovieImg.setOnClickListener(this);
            }

        }

    }

    /**
     * Both branches run the same sequence, and its order matters: initView supplies
     * scrollableLayout and viewPager for initViewPager, and initHeaderView supplies the views
     * bindViewData writes into. The reload button calls this again; appealVo is still null after a
     * failure, so it requests again.
     */
    private void loadOrBindDetailInfo() {
        if (appealVo == null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showErrorView(getString(R.string.errcode_network_unavailable));//没有网络
            } else {//需要请求网络
                API.getIssueInfoById(null, issueId, new SimpleResponseListener<AppealVoResponse>() {
                    @Override
                    public void onSuccess(AppealVoResponse response) {
                        // The callback can arrive after the activity started finishing, when
                        // setting a layout would serve no purpose.
                        if (isFinishing()) {
                            return;
                        }
                        // Treated as a failure unless the response succeeded and also carries a
                        // module.
                        if (response.isSuccess() && response.response.getModule() != null) {
                            appealVo = response.response.getModule();
                            setContentView(R.layout.activity_issue_detail);//加载布局
                            initView();
                            initHeaderView();//查找view id
                            initViewPager();//viewpager 初始化。
                            bindViewData();//数据绑定代码。
                        } else {
                            showErrorView(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError hError) {
                        super.onError(hError);
                        showErrorView(hError.getErrorMsg());
                    }
                });
            }
        } else {
            setContentView(R.layout.activity_issue_detail);
            initView();
            initHeaderView();
            initViewPager();
            bindViewData();
        }
    }

    /**
     * Sets a fresh copy of the detail layout, so the ViewStub is present again even after an
     * earlier error inflated it; the scrolling content is hidden and the stub becomes the error
     * page.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);//进行提示
        setContentView(R.layout.activity_issue_detail);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        scrollableLayout.setVisibility(View.GONE);
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
        // If the stub is not found, only the toast reports the error.
        if (viewStub != null) {
            errorView = viewStub.inflate();//把viewstub变成具体的内容。
            setErrorMsg(errorMsg);
        }
    }

    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // Retry goes through the full load path rather than only refreshing the message.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrBindDetailInfo();
            }
        });

    }

    /**
     * Long.parseLong throws NumberFormatException if issueId is not numeric. Only key 0 is put, so
     * getCount returns 1 and only the deal log page exists. instantiateItem shows the fragment and
     * destroyItem hides it without calling super, so the fragment stays attached to the
     * FragmentManager.
     */
    private void initViewPager() {
        fragmentArray.put(0,
                IssueApealDealLogFragment.newInstance(Long.parseLong(issueId)));//处理日志页面
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentArray.get(position);
            }

            @Override
            public int getCount() {
                return fragmentArray.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                getSupportFragmentManager().beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragmentArray.get(position))
                        .commitAllowingStateLoss();
            }
        });//进行适配器绑定

        // Each page change also hands the scroll layout that page's fragment as its scroll
        // container; the fragment must implement ScrollableHelper.ScrollableContainer or the cast
        // throws ClassCastException.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                scrollableLayout.getHelper()
                        .setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentArray.get(position));
                selectPagerIndicator(position);//设置选中指示标。
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set directly because onPageSelected is not called for the starting item.
        scrollableLayout.getHelper()
                .setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentArray.get(viewPager.getCurrentItem()));//当前容器。

    }

    /**
     * 选中指示标
     **/
    private void selectPagerIndicator(int position) {
        // Only position 0 checks the button; 1 and 2 uncheck it, and any other position leaves it
        // as it is.
        if (position == 0) {
            issueProcessButton.setChecked(true);
        } else if (position == 1) {
            issueProcessButton.setChecked(false);
        } else if (position == 2) {
            issueProcessButton.setChecked(false);
        }
    }

    //切换页面
    private void changePage(int position) {
        // The pager is moved only when the target differs, but the indicator is always updated, so
        // the button state stays right even when the page is already current.
        if (currentPage != position) {
            viewPager.setCurrentItem(position);
        }
        selectPagerIndicator(position);
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; only views given this listener in initHeaderView and bindViewData
        // reach here.
        if (view.getId() == issueProcessButton.getId()) {
            changePage(0);
        } else if (view.getId() == R.id.record_sound_play) {//声音播放功能
            if (mPlayerRunning) {
                // Stopping lets the player's onStop callback clear mPlayerRunning and reset the
                // icon.
                remoteSoundPlayer.stop();
            } else {
                // Element 0 exists because this button only gets its listener when
                // voiceAttachFiles is non-empty.
                playVoice(appealVo.voiceAttachFiles.get(0));
            }
        } else if (view.getId() == addressView.getId()) {
            // Passes y before x, in that order.
            MapActivity.launch(this, appealVo.appeal.y, appealVo.appeal.x);
        } else if (view.getId() == R.id.user_head) {// 用户头像
            if (appealVo != null) {
                // appeal is assumed non-null whenever appealVo is.
                UserHomePageActivity.start(this, appealVo.appeal.publishUserId);
            }
        } else if (view.getId() == R.id.issue_movieImg) {// 视频播放
            // Requires both the hasVideoAttach flag and a non-empty list, and only the first
            // video's full path is passed on.
            if (appealVo != null && appealVo.hasVideoAttach && appealVo.videoAttachFiles
                    .size() > 0) {
                Intent intent = new Intent(IssueDetailActivity.this, VideoPreviewActivity.class);
                intent.putExtra("path", appealVo.videoAttachFiles.get(0).physicsFullFileName);
                startActivity(intent);
            }
        }
    }

    /**
     * The player is built once, for the first voice file's URL, and later plays reuse it. Its
     * listener is the only place that sets mPlayerRunning to true.
     */
    private void playVoice(AttachFile attachFile) {
        if (remoteSoundPlayer == null) {
            remoteSoundPlayer = new RemoteSoundPlayer(attachFile.physicsFullFileName);
            remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {
                @Override
                public void onStart(String mediaUrl, String localFilePath) {
                    mPlayerRunning = true;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                }

                @Override
                public void onStop(String mediaUrl) {
                    mPlayerRunning = false;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                }

                @Override
                public void onError(String mediaUrl) {
                    mPlayerRunning = false;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                }
            });
        }
        remoteSoundPlayer.start();
    }

    /**
     * Returns the playback position in ms while playing, else 0. The percentage is integer math
     * capped at 100: position 3000 of 12000 gives 25, and 9000 ms left is displayed. A total of 0
     * leaves the bar at 0. The check that the row is visible ensures voiceAttachFiles has an
     * element 0 when idle.
     */
    private int setProgress() {
        int time = 0;
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                time = remoteSoundPlayer.getCurrentPosition();
                int total = remoteSoundPlayer.getDuration();
                int position = 0;
                if (total > 0) {
                    if (time >= total) {
                        position = 100;
                    } else {
                        position = time * 100 / total;
                    }
                }
                mRecordTime.setText(ServerTimeUtils.MediaTimeToDisplay(total - time));
                mRecordProgressBar.setProgress(position);
            } else {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                mRecordProgressBar.setProgress(0);
                // While idle, the time label shows the first voice file's whenLong value instead
                // of a countdown.
                mRecordTime.setText(appealVo.voiceAttachFiles.get(0).whenLong);
            }
        }
        return time;
    }

    //back 键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for back, so closing or switching pages is left entirely to
        // returnEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnEvent(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**----------------------------------通用代码--------------------------------**/
    /**
     * 当点击返回时：如果诉求状态为2且当前登录用户是发布者，就切换到第一页（不直接返回）；否则直接返回
     */
    private void returnEvent(boolean unReturnHome) {
        // State 2, viewed by its logged-in publisher away from page 0, keeps the screen open and
        // jumps to page 0.
        // Otherwise it notifies listeners and closes, first opening the home tab when unReturnHome
        // is true. The user id is compared as a string against publishUserId.
        if (appealVo != null && (getCurrentState() == 2) && currentPage != 0
                && user.isLogin() && user.getId()
                .equals(String.valueOf(appealVo.appeal.publishUserId))) {
            changePage(0);
            // Keeps the flag in the field when the screen stays open instead of finishing.
            if (unReturnHome) {
                this.unReturnHome = true;
            } else {
                this.unReturnHome = false;
            }
        } else {
            // The event is only posted when there is data to send with it.
            if (appealVo != null) {
                postIssueChanged();//传递改变消息
            }
            isFinish(unReturnHome);
        }
    }

    private boolean unReturnHome = false;

    /**
     * 关闭activity，需要时先返回主页
     */
    private void isFinish(boolean b) {
        // When b is true, MainActivity is brought to the front with CLEAR_TOP and a "target" extra
        // of "tab_main" before this activity finishes.
        if (b) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//主页
            intent.putExtra("target", "tab_main");
            startActivity(intent);
        }
        finish();
    }

    private int getCurrentState() {
        // Returns -1 when nothing is loaded, so the state-2 check in returnEvent fails; it assumes
        // appeal is set whenever appealVo is.
        return appealVo != null ? appealVo.appeal.state : -1;
    }


    /**
     * 发送改变了的消息
     */
    public void postIssueChanged() {
        // The event carries the current appealVo and this activity's toString() as its second
        // argument.
        EventIssueChanged event = new EventIssueChanged(appealVo, this.toString());
        EventBus.getDefault().post(event);
    }
}
