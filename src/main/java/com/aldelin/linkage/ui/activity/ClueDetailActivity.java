/*
 * Shows one clue record: author header, body text, images, an optional voice clip and up to two
 * appended entries, with a three-page pager of official replies, public comments and praises.
 * loadOrBindDetailInfo binds a record passed in the intent or fetches it by id, then runs
 * setContentView, initView, initHeaderView, initViewPager, bindViewData and updateInfoView in that
 * order, each step using views an earlier one found. informationVo is changed in place by praise,
 * concern, comment and score actions and by EventBus events; posted events carry toString() as a
 * sender tag so the matching handlers here skip their own. Leaving goes through returnEvent.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.InformationVoArrayResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.eventbus.EventAddClueComment;
import com.aldelin.linkage.eventbus.EventClueChanged;
import com.aldelin.linkage.eventbus.EventClueScore;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventPrise;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.ClueCommentListFragment;
import com.aldelin.linkage.ui.fragment.ClueOfficialCommentFragment;
import com.aldelin.linkage.ui.fragment.CluePraiseListFragment;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.linkage.widget.ScrollableLayout;
import com.aldelin.linkage.widget.UnderLineTextView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.TimeUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClueDetailActivity extends ActionBarActivity
        implements View.OnClickListener, DialogInterface.OnClickListener {

    /** * 顶部用户信息 */
    @Bind(R.id.nineGrid)
    NineGridView nineGridView;
    private RemoteCircleImageView userHeadView;
    private ImageView v_icon;
    private TextView userNameView;
    /**
     * mAnimationView is shown and animated once on a successful praise by startAnimation, then
     * hidden again when the animation ends.
     */
    private TextView hotTagView, contentTextView, contentTagView, mAnimationView;
    private TextView timeView;
    private TextView statusView;
    private ImageView statusBGView;
    /**
     * Container of the voice clip controls; it is visible only when the record has voice
     * attachments, and setProgress does nothing while it is hidden.
     */
    private View mRecordSource;
    private TextView mRecordTime;
    private ImageView mRecordPlayButton;
    private ProgressBar mRecordProgressBar;
    private TextView addressView;

    private TextView infoView;
    private TextView mFromAddress;

    /**
     * * tab view
     */
    private UnderLineTextView officialCommentButton, publicCommentButton, praiseButton;

    /**
     * * 跟评／赞
     */
    private View mRootBut;
    private DrawableCenterTextView mRootComment;
    private DrawableCenterTextView mRootPraise;

    private ViewPager viewPager;
    /**
     * Created on the first play tap for the first voice attachment and reused afterwards; stopped
     * in onPause and released in onDestroy.
     */
    private RemoteSoundPlayer remoteSoundPlayer;
    /**
     * Set by the player's start, stop and error callbacks and cleared in onPause; it picks between
     * stop and play on a tap and sets the ticker interval.
     */
    private boolean mPlayerRunning;
    /**
     * Handler on the thread that creates the activity, carrying only the progress ticker; onPause
     * clears all its pending callbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * Refreshes the voice progress, then reposts itself so ticks fall on multiples of the interval
     * in playback time: 250 while playing, 1000 otherwise.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int interv;
            if (mPlayerRunning) {
                interv = 250;
            } else {
                interv = 1000;
            }
            // Subtracting the remainder aligns the next tick: for pos 1100 while playing, 1100 %
            // 250 = 100, so the next run is in 150, near position 1250. When idle setProgress
            // returns 0, so the delay is a full 1000.
            mHandler.postDelayed(mProgressChecker, interv - (pos % interv));
        }
    };

    /**
     * Main record; comes from the clue extra or is fetched as element 0 of the response list, and
     * stays null until one of those succeeds.
     */
    private InformationVo informationVo;

    /**
     * Both ids are only copied into the delete event posted by postEventDeleteClue; they are 0
     * when the caller passed no value.
     */
    private long commentId;
    private long messageId;
    /**
     * isMine makes the verified icon follow the logged-in user's certified type; fromMyComment
     * opens the pager on the public comment page.
     */
    private boolean isMine, fromMyComment;
    /**
     * Read from the from_data_center extra; when true the rating prompt in returnEvent is never
     * shown.
     */
    public boolean unFromDataCenter;
    /**
     * Index of the selected pager page, updated in onPageSelected; changePage compares against it
     * and doPraise scrolls only when it is 2.
     */
    private int currentPage = 0;
    /**
     * Record id as text, from the clue_id extra or taken from the passed record; initViewPager
     * parses it with Long.parseLong, which throws on non-numeric text.
     */
    private String clueId;
    /**
     * False while a praise or unpraise request is in flight, so further taps on the praise button
     * are ignored; the callbacks set it back to true.
     */
    private boolean unClick = true;
    /**
     * Pages keyed 0 to 2 (official replies, public comments, praises); each is cast to
     * ScrollableHelper.ScrollableContainer, so every page fragment must implement it.
     */
    private SparseArray<Fragment> fragmentArray = new SparseArray<>(3);
    private ScrollableLayout scrollableLayout;

    /**
     * Kept so showOperationDialog can reuse it; a new one is built when it is null or unDismiss()
     * returns false.
     */
    private ClueOperationDialog dialog;
    /**
     * Elements 1 and 2 of the fetched list, shown as appended entries; both stay null when the
     * record came from the intent or the list is shorter.
     */
    private InformationVo informationVoSp1, informationVoSp2;

    /**
     * Inflated from the vs_blank stub by showErrorView; setErrorMsg reads its message and reload
     * views.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    /**
     * Views of the current rating prompt, replaced each time showRatingBarDialog builds one; the
     * dialog click handler reads mRatingBar.
     */
    private RatingBar mRatingBar;
    private TextView markArticle;
    /**
     * Public comment page, kept so a new-comment event can call reloadData on it.
     */
    private ClueCommentListFragment commentFragment;
    /**
     * Remembers whether the leave that opened the rating prompt should go to the main screen, used
     * once the prompt is answered.
     */
    private boolean unReturnHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is disabled for this screen; the title button and the back key both go
        // through returnEvent.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        needSession();
        // Extras are read first because the id fallback below and every later step depend on them.
        processIntent(getIntent());
        setTitle(R.string.clue_detail);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false: leave without going to the main screen.
                returnEvent(false);
            }
        });
        // A caller may pass only the record; its id then fills the missing clue_id.
        if (clueId == null && informationVo != null && informationVo.information != null) {
            clueId = String.valueOf(informationVo.information.id);
        }
        // Without an id there is nothing to show or fetch, so the screen closes with a toast.
        if (clueId == null) {
            finish();
            ToastUtil.toast(this, "该条爆料不存在");
        } else {
            loadOrBindDetailInfo();
        }
    }

    /**
     * Finds the scroll container, the bottom comment and praise bar, and the pager; it must run
     * after setContentView and before initViewPager, which uses scrollableLayout and viewPager.
     */
    private void initView() {
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        mRootBut = findViewById(R.id.rl_comment_praise);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (unFromDataCenter) {
            mRootBut.setVisibility(View.GONE);
        } else {
            mRootBut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the progress ticker; it keeps reposting itself until onPause clears the handler.
        mHandler.post(mProgressChecker);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null removes every pending callback, stopping the ticker; mPlayerRunning is cleared
        // directly so the next resume starts with idle intervals.
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        if (null != remoteSoundPlayer) {
            remoteSoundPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The player exists only if the voice clip was played at least once.
        if (null != remoteSoundPlayer) {
            remoteSoundPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Starts this screen with the extras built by getIntent.
     */
    public static void launch(Activity activity, InformationVo clue, String clueId, boolean isMine,
            boolean fromMyComment, long messageId, long commnetId, boolean fromDataCenter) {
        activity.startActivity(getIntent(activity, clue, clueId, isMine, fromMyComment, messageId,
                commnetId, fromDataCenter));
    }

    /**
     * Packs the arguments into extras; clue and clueId are added only when non-null, and onCreate
     * closes the screen if both are absent. fromDataCenter is stored under from_data_center, which
     * becomes unFromDataCenter.
     */
    public static Intent getIntent(Context context, InformationVo clue, String clueId,
            boolean isMine, boolean fromMyComment, long messageId, long commentId,
            boolean fromDataCenter) {
        Intent intent = new Intent(context, ClueDetailActivity.class);
        if (clue != null) {
            intent.putExtra("clue", clue);
        }
        if (clueId != null) {
            intent.putExtra("clue_id", clueId);
        }
        intent.putExtra("is_mine", isMine);
        intent.putExtra("from_my_comment", fromMyComment);
        intent.putExtra("message_id", messageId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("from_data_center", fromDataCenter);
        return intent;
    }

    /**
     * Copies the extras into fields; missing booleans default to false, missing ids to 0, and the
     * record and id stay null when absent.
     */
    private void processIntent(final Intent intent) {
        this.informationVo = (InformationVo) getIntent().getSerializableExtra("clue");
        this.clueId = getIntent().getStringExtra("clue_id");
        this.isMine = intent.getBooleanExtra("is_mine", false);
        this.fromMyComment = intent.getBooleanExtra("from_my_comment", false);
        this.messageId = intent.getLongExtra("message_id", 0);
        this.commentId = intent.getLongExtra("comment_id", 0);
        this.unFromDataCenter = intent.getBooleanExtra("from_data_center", false);
    }

    /**
     * Finds the header, tab and bottom-bar views and sets this activity as their click listener;
     * the official replies tab starts checked to match page 0. Fake bold is applied to the tag and
     * status labels once per layout.
     */
    private void initHeaderView() {
        officialCommentButton = (UnderLineTextView) findViewById(R.id.official_comment_btn);
        publicCommentButton = (UnderLineTextView) findViewById(R.id.public_comment_btn);
        praiseButton = (UnderLineTextView) findViewById(R.id.praise_btn);
        mRootComment = (DrawableCenterTextView) findViewById(R.id.tv_content_root);
        mRootComment.setOnClickListener(this);
        mRootPraise = (DrawableCenterTextView) findViewById(R.id.tv_praise_root);
        mRootPraise.setOnClickListener(this);
        mAnimationView = (TextView) findViewById(R.id.animation);
        officialCommentButton.setChecked(true);
        officialCommentButton.setOnClickListener(this);
        publicCommentButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);

        userHeadView = (RemoteCircleImageView) findViewById(R.id.user_head);
        userHeadView.setOnClickListener(this);
        v_icon = (ImageView) findViewById(R.id.v_icon);
        userNameView = (TextView) findViewById(R.id.user_name);
        contentTextView = (TextView) findViewById(R.id.content);
        hotTagView = (TextView) findViewById(R.id.tag_hot);
        contentTagView = (TextView) findViewById(R.id.tag);
        hotTagView.getPaint().setFakeBoldText(true);
        contentTagView.getPaint().setFakeBoldText(true);
        timeView = (TextView) findViewById(R.id.publish_time);
        statusView = (TextView) findViewById(R.id.status);
        statusView.getPaint().setFakeBoldText(true);
        statusBGView = (ImageView) findViewById(R.id.status_bg);
        mRecordSource = findViewById(R.id.record_source);
        mRecordPlayButton = (ImageView) findViewById(R.id.record_sound_play);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);

        addressView = (TextView) findViewById(R.id.address);

        infoView = (TextView) findViewById(R.id.tv_browser);

        mFromAddress = (TextView) findViewById(R.id.from_address);

    }

    /**
     * Sets the hot and theme tags and prefixes the body with the string
     * AppTextUtils.getSpacesString builds from a dimension. The hot tag shows once views reach
     * 100: at 99 it is hidden, and updateInfoView calls this again after adding one view, so it
     * appears at 100.
     */
    private void setContentTagView() {
        if (informationVo != null) {
            boolean unHot = informationVo.information.views >= 100L;
            hotTagView.setVisibility(unHot ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(informationVo.themeContentName)) {
                contentTagView.setVisibility(View.GONE);
                // No theme: the prefix is added only when the hot tag shows, using tag_hot_space;
                // otherwise the text has no prefix.
                String space = unHot ? AppTextUtils.getSpacesString(contentTextView,
                        getResources().getDimensionPixelOffset(R.dimen.tag_hot_space)) : "";
                contentTextView.setText(space + informationVo.information.contentText);
            } else {
                contentTagView.setVisibility(View.VISIBLE);
                contentTagView.setText(informationVo.themeContentName);
                contentTagView.setOnClickListener(this);
                String space;
                // With a theme the prefix is always added, from tag_hot_theme_space when the hot
                // tag also shows and from tag_theme_space when it does not.
                if (unHot) {
                    space = AppTextUtils.getSpacesString(contentTextView,
                            getResources().getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
                } else {
                    space = AppTextUtils.getSpacesString(contentTextView,
                            getResources().getDimensionPixelOffset(R.dimen.tag_theme_space));
                }
                contentTextView.setText(space + informationVo.information.contentText);
            }
        }
    }

    /**
     * Fills every view from informationVo and the two appended entries; it needs initHeaderView to
     * have run, and the tag text is set first through setContentTagView.
     */
    private void bindViewData() {
        setContentTagView();
        if (null != informationVo) {
            Information data = informationVo.information;
            if (null != data) {

                // infoSource 2 and 3 each show their own source label; any other value hides it.
                if (data.infoSource == 2) {
                    mFromAddress.setVisibility(View.VISIBLE);
                    mFromAddress.setText(R.string.from_zhengwu);
                } else if (data.infoSource == 3) {
                    mFromAddress.setVisibility(View.VISIBLE);
                    mFromAddress.setText(R.string.from_aishang);
                } else {
                    mFromAddress.setVisibility(View.GONE);
                }

                userNameView.setText(data.nickName);
                timeView.setText(ServerTimeUtils.TimeToDisplay(data.publishDate));
                publicCommentButton.setText(getString(R.string.comment_num, data.commentNum));
                statusView.setTextColor(ActivityCompat.getColor(this,
                        Information.getStateColorRes(data.state, data.reSubmit)));
                statusView.setText(Information.getStateStringRes(data.state, data.reSubmit));
                statusBGView.setImageResource(Information.getStateBGRes(data.state, data.reSubmit));
                officialCommentButton.setText(getString(R.string.offical_reply_num, data.stepNum));
                addressView.setText(informationVo.information.address);

                // Counts above 10000 are shown in units of ten thousand with one decimal,
                // truncated: 12345 / 1000 = 12 in integer division, then 12 / 10.0 = 1.2, giving
                // 1.2万.
                if (informationVo.information.views > 10000) {
                    infoView.setText(getString(R.string.info_browser)
                            + String.valueOf(
                                    Math.floor(informationVo.information.views / 1000) / 10.0)
                            + "万");
                } else {
                    infoView.setText(
                            getString(R.string.info_browser) + String.valueOf(informationVo.information.views));
                }

                mRootComment.setText(String.valueOf(data.commentNum));
                praiseButton.setText(getString(R.string.praise_num, data.praiseNum));
                // praiseState 0 leaves the praise button unselected and any other value selects
                // it; doPraise and the change event follow the same rule.
                if (informationVo.praiseState == 0) {
                    mRootPraise.setText(String.valueOf(data.praiseNum));
                    mRootPraise.setSelected(false);
                } else {
                    mRootPraise.setText(String.valueOf(data.praiseNum));
                    mRootPraise.setSelected(true);
                }
                addressView.setOnClickListener(this);
            }
            findViewById(R.id.operation_button).setOnClickListener(this);
            // A missing header URL falls back to the default head drawable.
            if (informationVo.publishUserHeaderUrl != null) {
                userHeadView.setImageUri(informationVo.publishUserHeaderUrl);
            } else {
                userHeadView.setImageResource(R.drawable.icon_default_user_head);
            }
            if (informationVo.certifiedType > 0) {
                v_icon.setVisibility(View.VISIBLE);
            } else {
                v_icon.setVisibility(View.GONE);
            }
            // For the viewer's own record the logged-in user's certified type overrides the one in
            // the record.
            if (isMine) {
                if (user.getCertifiedType() > 0) {
                    v_icon.setVisibility(View.VISIBLE);
                } else {
                    v_icon.setVisibility(View.GONE);
                }
            }

            // Each image attachment becomes one ImageInfo with its thumbnail and full-size URL; a
            // null list gives an empty grid.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<AttachFile> attachFiles = informationVo.imgAttachFiles;
            if (null != attachFiles) {
                for (AttachFile attachFile : attachFiles) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                    info.setBigImageUrl(attachFile.physicsFullFileName);
                    imageInfo.add(info);
                }
            }
            nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));
            // The voice section is shown only when at least one voice attachment exists; this
            // visibility is what lets setProgress and the play tap read voiceAttachFiles.get(0).
            if (informationVo.voiceAttachFiles == null
                    || informationVo.voiceAttachFiles.size() == 0) {
                mRecordSource.setVisibility(View.GONE);
            } else {
                mRecordSource.setVisibility(View.VISIBLE);
                mRecordPlayButton.setOnClickListener(this);
            }
        }

        // First appended entry: its status badge shows only when there is no second entry, so only
        // the latest entry carries a status.
        View divider1 = findViewById(R.id.append1);
        if (informationVoSp1 == null) {
            divider1.setVisibility(View.GONE);
        } else {
            divider1.setVisibility(View.VISIBLE);
            TextView stauts = (TextView) divider1.findViewById(R.id.append_status);
            ImageView statusBg = (ImageView) divider1.findViewById(R.id.append_status_bg);
            stauts.getPaint().setFakeBoldText(true);
            TextView time = (TextView) divider1.findViewById(R.id.append_time);
            TextView content = (TextView) divider1.findViewById(R.id.append_content);
            content.setText(informationVoSp1.information.contentText);
            time.setText(
                    TimeUtils.parse(informationVoSp1.information.reSubmitDate, "yyyy-MM-dd HH:mm"));
            if (null == informationVoSp2) {
                stauts.setVisibility(View.VISIBLE);
                statusBg.setVisibility(View.VISIBLE);
                stauts.setTextColor(ActivityCompat.getColor(this,
                        Information.getStateColorRes(informationVoSp1.information.state)));
                stauts.setText(Information.getStateStringRes(informationVoSp1.information.state));
                statusBg.setImageResource(
                        Information.getStateBGRes(informationVoSp1.information.state));
            } else {
                stauts.setVisibility(View.GONE);
                statusBg.setVisibility(View.GONE);
            }
        }

        // Second appended entry, always with its status badge.
        View divider2 = findViewById(R.id.append2);
        if (informationVoSp2 == null) {
            divider2.setVisibility(View.GONE);
        } else {
            divider2.setVisibility(View.VISIBLE);
            TextView stauts = (TextView) divider2.findViewById(R.id.append_status);
            stauts.getPaint().setFakeBoldText(true);
            ImageView statusBg = (ImageView) divider2.findViewById(R.id.append_status_bg);
            TextView time = (TextView) divider2.findViewById(R.id.append_time);
            TextView content = (TextView) divider2.findViewById(R.id.append_content);
            content.setText(informationVoSp2.information.contentText);
            time.setText(
                    TimeUtils.parse(informationVoSp2.information.reSubmitDate, "yyyy-MM-dd HH:mm"));
            stauts.setTextColor(ActivityCompat.getColor(this,
                    Information.getStateColorRes(informationVoSp2.information.state)));
            stauts.setText(Information.getStateStringRes(informationVoSp2.information.state));
            statusBg.setImageResource(
                    Information.getStateBGRes(informationVoSp2.information.state));
        }
    }

    /**
     * Returns the main record, null until it is passed in or fetched.
     */
    public InformationVo getClue() {
        return informationVo;
    }

    /**
     * Returns the first appended entry, or null when there is none.
     */
    public InformationVo getClueSp1() {
        return informationVoSp1;
    }

    /**
     * Binds the record from the intent directly, or fetches it by clueId; only the fetch path
     * fills the appended entries. The reload button calls this again, and since informationVo is
     * still null after a failure it fetches again.
     */
    private void loadOrBindDetailInfo() {
        if (informationVo == null) {
            // Offline: show the error layout with a reload button instead of sending the request.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showErrorView(getString(R.string.errcode_network_unavailable));
            } else {
                API.getInformationById(null, clueId,
                        new SimpleResponseListener<InformationVoArrayResponse>() {
                            @Override
                            public void onSuccess(InformationVoArrayResponse response) {
                                // The callback can arrive after the screen has started finishing;
                                // the view work is then skipped.
                                if (!isFinishing()) {
                                    if (response.isSuccess() && !CollectionUtils
                                            .isEmpty(response.response.getModule())) {
                                        ArrayList<InformationVo> list = response.response
                                                .getModule();
                                        // List order: element 0 is the main record, 1 and 2 the
                                        // appended entries; any further elements are ignored.
                                        informationVo = list.get(0);
                                        if (list.size() > 1) {
                                            informationVoSp1 = list.get(1);
                                        }
                                        if (list.size() > 2) {
                                            informationVoSp2 = list.get(2);
                                        }
                                        // delState 1 closes the screen after a toast and a delete
                                        // event so other screens drop the record too.
                                        if (informationVo.information.delState == 1) {
                                            ToastUtil.toast(ClueDetailActivity.this, R.string.info_deleted_remind);
                                            postEventDeleteClue();
                                            finish();
                                            return;
                                        }
                                        // Same setup order as the direct path below; initViewPager
                                        // needs the views from initView, and bindViewData those
                                        // from initHeaderView.
                                        setContentView(R.layout.activity_clue_detail);
                                        initView();
                                        initHeaderView();
                                        initViewPager();
                                        bindViewData();
                                        updateInfoView();
                                    } else {
                                        showErrorView(response.getErrorMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(HError error) {
                                super.onError(error);
                                showErrorView(error.getErrorMsg());
                            }

                        });
            }
        } else {
            setContentView(R.layout.activity_clue_detail);
            initView();
            initHeaderView();
            initViewPager();
            bindViewData();
            updateInfoView();
        }
    }

    /**
     * Inflates the detail layout again but hides its content and bottom bar, then shows the blank
     * stub with the message and a reload button; the null check skips the message when the stub is
     * not found.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        setContentView(R.layout.activity_clue_detail);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        scrollableLayout.setVisibility(View.GONE);
        mRootBut = findViewById(R.id.rl_comment_praise);
        mRootBut.setVisibility(View.GONE);
        ViewStub errorViewStub = (ViewStub) findViewById(R.id.vs_blank);
        if (null != errorViewStub) {
            errorView = errorViewStub.inflate();
            setErrorMsg(errorMsg);
        }
    }

    /**
     * Requires errorView to be inflated; the reload button reruns loadOrBindDetailInfo.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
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
     * Reports one view of the record to the server; only when the server confirms does the local
     * count go up by one, after which the count text and tags are redrawn. Failures only toast and
     * leave the count as it was.
     */
    private void updateInfoView() {
        API.updateInforView(null, informationVo.information.id, informationVo.information.infoType,
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (!isFinishing()) {
                            if (response.isSuccess() && response.response.getModule()) {
                                informationVo.information.views += 1L;
                                // Same ten-thousand format as bindViewData: 10001 gives 10001 /
                                // 1000 = 10, then 10 / 10.0, shown as 1.0万.
                                if (informationVo.information.views > 10000) {
                                    infoView.setText(getString(R.string.info_browser)
                                            + String.valueOf(Math
                                                    .floor(informationVo.information.views / 1000)
                                                    / 10.0)
                                            + "万");
                                } else {
                                    infoView.setText(getString(R.string.info_browser)
                                            + String.valueOf(informationVo.information.views));
                                }
                                // Reruns the tag layout because the new count may cross the hot
                                // threshold of 100.
                                setContentTagView();
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        toastIfResumed(error.getErrorMsg());
                    }
                });
    }

    /**
     * Creates the three pages for this clue id and an adapter that shows and hides fragments
     * instead of removing them, then syncs the scroll container and tabs with the selected page.
     */
    private void initViewPager() {
        fragmentArray.put(0,
                ClueOfficialCommentFragment.newInstance(Long.parseLong(clueId)));
        commentFragment = ClueCommentListFragment.newInstance(Long.parseLong(clueId));
        fragmentArray.put(1, commentFragment);
        fragmentArray.put(2,
                CluePraiseListFragment.newInstance(Long.parseLong(clueId)));
        // getItem hands back the stored instance, so each page is created once, here.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentArray.get(i);
            }

            @Override
            public int getCount() {
                return fragmentArray.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The fragment may have been hidden by destroyItem; showing it again on reuse
                // keeps the page visible. commitAllowingStateLoss avoids the exception a plain
                // commit throws after the state was saved.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                getSupportFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
                return f;
            }

            // Hides instead of calling super, which would detach the fragment, so the page keeps
            // its state for when it returns.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                getSupportFragmentManager().beginTransaction().hide(fragmentArray.get(position))
                        .commitAllowingStateLoss();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The scroll container follows the selected page so scrolling hands over to that
                // page's list.
                scrollableLayout.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) fragmentArray.get(position));
                selectPagerIndicator(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opened from the user's own comment: start on the public comments page.
        if (fromMyComment) {
            viewPager.setCurrentItem(1);
        }
        // Set once here too, so the container matches the page shown even when no selection event
        // fires, as for the default first page.
        scrollableLayout.getHelper().setCurrentScrollableContainer(
                (ScrollableHelper.ScrollableContainer) fragmentArray.get(viewPager
                        .getCurrentItem()));
    }

    /**
     * Checks exactly one tab for positions 0 to 2; any other position leaves the tabs as they are.
     */
    private void selectPagerIndicator(int position) {
        if (position == 0) {
            officialCommentButton.setChecked(true);
            publicCommentButton.setChecked(false);
            praiseButton.setChecked(false);

        } else if (position == 1) {
            officialCommentButton.setChecked(false);
            publicCommentButton.setChecked(true);
            praiseButton.setChecked(false);
        } else if (position == 2) {
            officialCommentButton.setChecked(false);
            publicCommentButton.setChecked(false);
            praiseButton.setChecked(true);
        }
    }


    /**
     * setCurrentItem is skipped when the page is already current; onPageSelected then updates
     * currentPage. The tabs are refreshed either way, so a tap on the current tab still re-checks
     * it.
     */
    private void changePage(int position) {

        if (currentPage != position) {
            viewPager.setCurrentItem(position);
        }
        selectPagerIndicator(position);

    }

    /**
     * Dispatches taps by view id: tabs switch pages, the voice button toggles playback, and the
     * rest open the operation dialog, map, author page, comment editor, praise toggle or theme
     * list.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == officialCommentButton.getId()) {
            changePage(0);
        } else if (view.getId() == publicCommentButton.getId()) {
            changePage(1);
        } else if (view.getId() == praiseButton.getId()) {
            changePage(2);
        } else if (view.getId() == R.id.record_sound_play) {
            // Tapping while playing stops; otherwise plays the first voice attachment, which
            // exists because the button is only wired when the list is non-empty.
            if (mPlayerRunning) {
                remoteSoundPlayer.stop();
            } else {
                playVoice(informationVo.voiceAttachFiles.get(0));
            }
        } else if (view.getId() == R.id.operation_button) {
            showOperationDialog();
        } else if (view.getId() == addressView.getId()) {
            // Coordinates are passed as baiduY first, then baiduX.
            MapActivity.launch((this), informationVo.information.baiduY,
                    informationVo.information.baiduX);
        } else if (view.getId() == R.id.user_head) {
            if (informationVo != null) {
                UserHomePageActivity.start(this, informationVo.information.publishUserId);
            }
        } else if (view.getId() == R.id.tv_content_root) {
            // getGagState 0 opens the comment editor; any other value shows the banned prompt.
            if (user.getGagState() == 0) {
                AddClueCommentActivity.launch(this, clueId, 0, null, null);
            } else {
                ToastUtil.toast(this, getString(R.string.prompt_banned));
            }
        } else if (view.getId() == R.id.tv_praise_root) {
            // Ignored while a praise request is pending.
            if (unClick) {
                doPraise();
            }
        } else if (view.getId() == R.id.tag) {
            ClueThemeListActivity.start(this, informationVo.information.themeContentId,
                    informationVo.themeContentName, false);
        }
    }

    /**
     * The listener updates the shared record on concern changes, closes the screen with a delete
     * event after a delete, and routes return-home through returnEvent so the rating prompt can
     * still appear.
     */
    private void showOperationDialog() {
        if (dialog == null || !dialog.unDismiss()) {
            dialog = new ClueOperationDialog(this, "detail", informationVo,
                    new ClueOperationDialog.OperationListener() {
                        @Override
                        public void onDeleteSuccess() {
                            ToastUtil.toast(ClueDetailActivity.this, R.string.delete_success);
                            postEventDeleteClue();
                            finish();
                        }

                        @Override
                        public void onConcernSuccess(boolean concerned) {
                            if (concerned) {
                                // Concern state and count change locally; the record broadcast by
                                // postClueChanged on leaving carries concernState to other
                                // screens.
                                informationVo.concernState = 1;
                                informationVo.information.concernNum += 1;
                                ToastUtil.toast(ClueDetailActivity.this, R.string.concern_success);
                            } else {
                                informationVo.concernState = 0;
                                informationVo.information.concernNum -= 1;
                                ToastUtil.toast(ClueDetailActivity.this, R.string.cancel_concern_success);
                            }
                        }

                        @Override
                        public void onReturnHome() {
                            returnEvent(true);
                        }
                    });
            dialog.setUmEventId("EVENT_CLUE_DETAIL_CLICK_ATTENTION");
            dialog.showDialog();
        }
    }

    /**
     * The player is built once for the given attachment's URL and reused on later taps, so it
     * keeps playing the first clip. Its callbacks set mPlayerRunning and the button image; the
     * ticker reads the flag.
     */
    private void playVoice(AttachFile attachFile) {
        if (null == remoteSoundPlayer) {
            remoteSoundPlayer = new RemoteSoundPlayer(attachFile.physicsFullFileName);
            remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {
                @Override
                public void onStart(String url, String localPath) {
                    mPlayerRunning = true;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                }

                @Override
                public void onStop(String url) {
                    mPlayerRunning = false;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                }

                @Override
                public void onError(String url) {
                    mPlayerRunning = false;
                    mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                }

            });
        }

        remoteSoundPlayer.start();
    }

    /**
     * Called by the ticker; returns the current playback position while playing and 0 otherwise,
     * which the ticker uses to align its next run.
     */
    private int setProgress() {
        int position = 0;
        int progress = 0;
        // Nothing is done before the layout exists or when the record has no voice clip.
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                position = remoteSoundPlayer.getCurrentPosition();
                int duration = remoteSoundPlayer.getDuration();
                if (duration > 0) {
                    // 计算进度（获取进度条最大刻度*当前音频播放位置／当前音频总时长）
                    if (position >= duration) {
                        progress = 100;
                    } else {
                        // Integer percent: position 3000 of 12000 gives 3000 * 100 / 12000 = 25. A
                        // duration of 0 or less leaves progress at 0.
                        progress = position * 100 / duration;
                    }
                }
                // Shows the remaining time, duration minus position.
                mRecordTime.setText(ServerTimeUtils.MediaTimeToDisplay(duration - position));
                mRecordProgressBar.setProgress(progress);
            } else {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                mRecordProgressBar.setProgress(0);
                // Idle: reset the bar and show the length text stored with the first attachment.
                mRecordTime.setText(informationVo.voiceAttachFiles.get(0).whenLong);
            }
        }
        return position;
    }

    /**
     * Toggles this user's praise: praiseState 0 sends an add request, 1 a delete request, and any
     * other value or a null record does nothing. On success the state and count change by one,
     * both praise labels are redrawn and an EventPrise with the new count is posted.
     */
    private void doPraise() {
        if (informationVo != null && informationVo.praiseState == 0) {
            unClick = false;
            API.addInformationPraise(this, informationVo.information.id,
                    user.getId(),
                    new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            if (!isFinishing()) {
                                if (response.isSuccess() && response.response.getModule()) {
                                    // Only adding plays the floating animation.
                                    startAnimation(mAnimationView, 0);
                                    if (informationVo != null) {
                                        informationVo.praiseState = 1;
                                        informationVo.information.praiseNum += 1;
                                    }
                                    praiseButton.setText(getString(R.string.praise_num,
                                            informationVo.information.praiseNum));
                                    mRootPraise.setText(
                                            String.valueOf(informationVo.information.praiseNum));
                                    mRootPraise.setSelected(true);
                                    EventPrise mEventPrise = new EventPrise();
                                    mEventPrise.informId = String.valueOf(clueId);
                                    mEventPrise.num = informationVo.information.praiseNum;
                                    EventBus.getDefault().post(mEventPrise);
                                    // On the praise page, scroll the layout to its maximum offset
                                    // so the praise list is in view.
                                    if (currentPage == 2) {
                                        scrollableLayout
                                                .scrollTo(0, scrollableLayout.getMaxY());
                                    }
                                } else {
                                    toastIfResumed(response.getErrorMessage());
                                }
                                // Reset only when not finishing; a closing screen takes no more
                                // taps.
                                unClick = true;
                            }
                        }

                        @Override
                        public void onError(HError error) {
                            super.onError(error);
                            // A lost connection gets the network message; other failures toast the
                            // server's message. Both reset unClick.
                            if (!NetworkUtils.isNetworkAvailable(ClueDetailActivity.this)) {
                                ToastUtil.toast(ClueDetailActivity.this, R.string.errcode_network_unavailable);
                            } else {
                                toastIfResumed(error.getErrorMsg());
                            }

                            unClick = true;
                        }

                    });
        } else if (informationVo != null && informationVo.praiseState == 1) {
            unClick = false;
            API.deleteInformationPraise(this, informationVo.information.id,
                    user.getId(),
                    new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            if (!isFinishing()) {
                                if (response.isSuccess() && response.response.getModule()) {
                                    if (informationVo != null) {
                                        informationVo.praiseState = 0;
                                        informationVo.information.praiseNum -= 1;
                                    }
                                    praiseButton.setText(getString(R.string.praise_num,
                                            informationVo.information.praiseNum));
                                    mRootPraise.setText(
                                            String.valueOf(informationVo.information.praiseNum));
                                    mRootPraise.setSelected(false);
                                    EventPrise mEventPrise = new EventPrise();
                                    mEventPrise.informId = String.valueOf(clueId);
                                    mEventPrise.num = informationVo.information.praiseNum;
                                    EventBus.getDefault().post(mEventPrise);
                                } else {
                                    toastIfResumed(response.getErrorMessage());
                                }
                                unClick = true;
                            }
                        }

                        @Override
                        public void onError(HError error) {
                            super.onError(error);
                            if (!NetworkUtils.isNetworkAvailable(ClueDetailActivity.this)) {
                                ToastUtil.toast(ClueDetailActivity.this, R.string.errcode_network_unavailable);
                            } else {
                                toastIfResumed(error.getErrorMsg());
                            }
                            unClick = true;
                        }

                    });
        }
    }

    /**
     * Shows the view, plays translate_scale_alpha after delay ms with deceleration, and hides the
     * view again when the animation ends.
     */
    private void startAnimation(final View view, long delay) {
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_scale_alpha);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Adds add to the comment count and redraws both comment labels; a negative value lowers it.
     * Requires the layout and record to be bound.
     */
    public void updateCommentCount(int add) {
        informationVo.information.commentNum += add;
        publicCommentButton.setText(getString(R.string.comment_num, informationVo.information.commentNum));
        mRootComment.setText(String.valueOf(informationVo.information.commentNum));
    }

    /**
     * Tells other screens this clue is gone; inforType 0 marks a clue, which is what the delete
     * handler below matches, and the sender tag keeps this instance's own handler from acting on
     * it.
     */
    private void postEventDeleteClue() {
        EventDeleteInformation event = new EventDeleteInformation();
        event.inforType = 0;
        event.informId = informationVo.information.id;
        event.messageId = messageId;
        event.commentId = commentId;
        event.obj = ClueDetailActivity.this.toString();
        EventBus.getDefault().post(event);
    }

    /**
     * Broadcasts the current record with this instance's tag so other screens holding the same id
     * can copy its counts and states.
     */
    public void postClueChanged() {
        EventClueChanged event = new EventClueChanged(informationVo, toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Copies praise and comment counts, concern and praise state and view count from another
     * screen's copy of the same record, then redraws the affected labels and tags. Events from
     * this instance or for another id are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventClueChanged event) {
        if (!toString().equals(event.obj)
                && (informationVo != null && informationVo.information.id == event.infoVo.information.id)) {
            informationVo.information.praiseNum = event.infoVo.information.praiseNum;
            informationVo.information.commentNum = event.infoVo.information.commentNum;
            informationVo.concernState = event.infoVo.concernState;
            informationVo.praiseState = event.infoVo.praiseState;
            informationVo.information.views = event.infoVo.information.views;
            praiseButton.setText(getString(R.string.praise_num, informationVo.information.praiseNum));
            if (informationVo.praiseState == 0) {
                mRootPraise.setText(String.valueOf(informationVo.information.praiseNum));
                mRootPraise.setSelected(false);
            } else {
                mRootPraise.setText(String.valueOf(informationVo.information.praiseNum));
                mRootPraise.setSelected(true);
            }

            publicCommentButton.setText(getString(R.string.comment_num, informationVo.information.commentNum));
            mRootComment.setText(String.valueOf(informationVo.information.commentNum));
            if (informationVo.information.views > 10000) {
                infoView.setText(getString(R.string.info_browser)
                        + String.valueOf(Math.floor(informationVo.information.views / 1000) / 10.0) + "万");
            } else {
                infoView.setText(
                        getString(R.string.info_browser) + String.valueOf(informationVo.information.views));
            }
            setContentTagView();
        }
    }

    @Subscribe
    public void onEventMainThread(EventClueScore event) {
        // Only scores set elsewhere are applied; once score is no longer 0, returnEvent stops
        // asking for a rating.
        if (!event.obj.equals(toString())) {
            if (clueId.equals(event.clueId)) {
                if (informationVo != null) {
                    informationVo.information.score = event.score;
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Closes when another screen deletes this same clue; the ids are compared as text.
        if (!toString().equals(event.obj)) {
            if (event.inforType == 0 && clueId.equals(String.valueOf(event.informId))) {
                finish();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventAddClueComment event) {
        if (event != null) {
            // When unRefresh is set, move to the comments page, reload it, count the new comment
            // and scroll to the maximum offset.
            if (event.unRefresh) {
                changePage(1);
                commentFragment.reloadData();
                updateCommentCount(1);
                scrollableLayout.scrollTo(0, scrollableLayout.getMaxY());
            }
        }
    }

    /**
     * Back goes to returnEvent instead of super, so it may open the rating prompt rather than
     * leave; other keys keep their default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnEvent(false);
                break;
            default:
                isReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return isReturn;
    }

    /**
     * unHome selects whether leaving goes to the main screen. The prompt needs state 2 from
     * getCurrentState, delState not 1, score 0, a logged-in user whose id equals the publisher id
     * as text, and unFromDataCenter false; then page 0 is shown, unHome is kept in unReturnHome
     * and the dialog opens. Otherwise the record is broadcast and the screen closes.
     */
    private void returnEvent(boolean unHome) {
        // the publisher is asked to rate a completed clue before leaving
        if (null != informationVo
                && getCurrentState() == 2
                && informationVo.information.delState != 1
                && informationVo.information.score == 0
                && user.isLogin()
                && user.getId().equals(String.valueOf(informationVo.information.publishUserId)) && !unFromDataCenter) {
            changePage(0);
            if (unHome) {
                unReturnHome = true;
            } else {
                unReturnHome = false;
            }
            showRatingBarDialog();
        } else {
            if (null != informationVo) {
                postClueChanged();
            }
            isFinish(unHome);
        }
    }

    /**
     * Always finishes; when isFinish is true it first starts MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and target tab_main, clearing screens above an existing main
     * instance.
     */
    private void isFinish(boolean isFinish) {
        if (isFinish) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("target", "tab_main");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Returns the state of the latest entry: second appended, else first appended, else the main
     * record, else -1. With one appended entry in state 2, returnEvent sees 2 whatever the main
     * record holds.
     */
    private int getCurrentState() {
        if (null != informationVoSp2) {
            return informationVoSp2.information.state;
        } else if (null != informationVoSp1) {
            return informationVoSp1.information.state;
        } else if (null != informationVo) {
            return informationVo.information.state;
        } else {
            return -1;
        }
    }

    /**
     * Builds a rating dialog that cannot be cancelled by back or an outside touch; both buttons go
     * to onClick(DialogInterface, int), and setAutoDismiss(false) is paired with the explicit
     * dismiss calls there.
     */
    private void showRatingBarDialog() {
        final AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.view_give_mark, null);
        mRatingBar = (RatingBar) mView.findViewById(R.id.ratingBar);
        markArticle = (TextView) mView.findViewById(R.id.markArticle);
        builder.setView(mView);
        builder.setAutoDismiss(false);
        builder.setPositiveButton(R.string.add_see, this);
        builder.setNegativeButton(R.string.commit, this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The label follows whole stars: 3.5 is truncated to 3 and shows the three-star
                // text; values outside 0 to 5 leave the label unchanged.
                int temp = (int) mRatingBar.getRating();
                if (temp == 0) {
                    markArticle.setText(getString(R.string.user_cule_rating_default));
                } else if (temp == 1) {
                    markArticle.setText(getString(R.string.user_cule_rating_one));
                } else if (temp == 2) {
                    markArticle.setText(getString(R.string.user_cule_rating_two));
                } else if (temp == 3) {
                    markArticle.setText(getString(R.string.user_cule_rating_three));
                } else if (temp == 4) {
                    markArticle.setText(getString(R.string.user_cule_rating_four));
                } else if (temp == 5) {
                    markArticle.setText(getString(R.string.user_cule_rating_five));
                }
            }
        });
        builder.create().show();
    }

    /**
     * The negative button submits: a score of at least 1 is sent and the dialog closed, while 0
     * only toasts. The positive button leaves without scoring, going home when unReturnHome is
     * set.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                int score = (int) mRatingBar.getRating();
                if (score > 0) {
                    giveMark(score);
                    dialog.dismiss();
                } else {
                    ToastUtil.toast(this, R.string.toast_mark);
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                isFinish(unReturnHome);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the score for this clue under the id from App.getApplication().getUser_2(). On success
     * the local score is set, an EventClueScore tagged with this instance is posted and the screen
     * leaves as unReturnHome says; on failure the dialog is already closed and the screen stays,
     * so the next leave asks again since score is still 0.
     */
    private void giveMark(final int score) {
        API.scoreById(this, App.getApplication().getUser_2().getId(), String.valueOf(clueId),
                score, new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (!isFinishing()) {
                            if (response.isSuccess() && response.response.getModule()) {
                                if (null != informationVo) {
                                    informationVo.information.score = score;
                                }
                                EventBus.getDefault().post(
                                        new EventClueScore(clueId, ClueDetailActivity.this.toString(),
                                                score));
                                ToastUtil.toast(ClueDetailActivity.this, R.string.success_score);
                                ClueDetailActivity.this.isFinish(unReturnHome);
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        toastIfResumed(error.getErrorMsg());
                    }
                });
    }
}
