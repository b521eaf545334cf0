/*
 * Shows one topic with its author, text, images, view, praise and comment counts and a paged
 * comment list, and lets the user praise, comment, reply, delete, report and open a topic
 * operation dialog. The topic either arrives as a serialized TopicVo extra or is fetched by id in
 * getInfo. Both paths then run initView, initData, setLazyLoadAdapter and updateInfoView in that
 * order, because initAdapter and initData read mTopicVo and the views found in initView. mTopicVo
 * is the shared model: server callbacks change its counters and states and refresh the matching
 * text views. Events this screen posts carry its toString() as a tag, and the subscriber methods
 * skip events with their own tag so that only other instances of the screen react.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.CommentListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.CommentListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.TopicVoResponse;
import com.aldelin.linkage.dialog.ClueOperationDialog;
import com.aldelin.linkage.eventbus.EventAddTopicComment;
import com.aldelin.linkage.eventbus.EventDeleteComment;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.eventbus.EventTopicChanged;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.linkage.widget.ScrollableLayout;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题详情
 */
public class TopicCommentActivity extends BaseListActivity<Comment> {
    /**
     * Intent extra keys. The message and comment id extras use inline literal keys instead, so
     * getIntent and processIntent must use the same literals.
     */
    private static final String INFO_ID = "info_id";
    private static final String IS_MINE = "is_mine";
    private static final String TOPIC_VO = "topicvo";
    @Bind(R.id.nineGrid)
    NineGridView nineGridView;
    /**
     * Topic operation dialog, kept so showOperationDialog can call unDismiss() on it before
     * building a new one.
     */
    private ClueOperationDialog dialog;
    private long mInfoId;
    /**
     * Comment action sheet, inflated on the first item click and reused afterwards; its delete and
     * report rows are toggled for each comment.
     */
    private ActionSheetDialog mOperationDialog;
    /**
     * Comment picked in the last item click. Reply, delete and report act on it, and deleteComment
     * clears it before sending its request.
     */
    private Comment mTempComment;
    private RemoteCircleImageView mPhoto;
    private ImageView mIcon;
    private TextView mUsername;
    private TextView mPublishTime;
    private TextView mInfoView;
    private TextView mContent;
    private TextView mCommentTextT;
    private TextView mCommentTextB;
    private TextView mPraiseTextB;
    /**
     * Time in milliseconds of the last click that onClick accepted, used for its one-second
     * debounce.
     */
    private long mLastClick;

    /**
     * Topic shown on screen. It is null until it comes from the intent or from getInfo, and it is
     * changed in place by praise, comment, concern and change events.
     */
    private TopicVo mTopicVo;
    private TextView mThemeTag;
    private ScrollableLayout mScrollableLayout;
    /**
     * True when the screen is opened for the user's own topic; initData then shows the signed-in
     * user's avatar and certification instead of the topic's.
     */
    private boolean mIsMine;
    /**
     * Inflated from the vs_blank stub on the first error and reused afterwards.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Message and comment ids from the intent, only passed on unchanged in the delete event.
     */
    private long mMessageId;
    private long mCommentId;
    /**
     * Reused text buffer for the topic content. The same instance is handed to CommentListAdapter,
     * and initData clears it before rebuilding.
     */
    private SpannableStringBuilder mBuilder;

    /**
     * Starts the screen from an activity, using the extras built by getIntent.
     */
    public static void start(Activity activity, TopicVo topicVo, long infoId, boolean isMine, long messageId, long commentId) {
        activity.startActivity(getIntent(activity, topicVo, infoId, isMine, messageId, commentId));
    }

    /**
     * infoId is stored only when positive or -1, so processIntent reads 0 when it is absent. The message
     * and comment ids are only passed on in the delete event.
     */
    public static Intent getIntent(Context context, TopicVo topicVo, long infoId, boolean isMine, long messageId, long commentId) {
        Intent intent = new Intent(context, TopicCommentActivity.class);
        intent.putExtra(IS_MINE, isMine);
        if (topicVo != null) intent.putExtra(TOPIC_VO, topicVo);
        if (infoId > 0 || infoId == -1) {
            intent.putExtra(INFO_ID, infoId);
        }
        intent.putExtra("message_id",messageId);
        intent.putExtra("comment_id", commentId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before super.onCreate, so mTopicVo and mInfoId are already set
        // when the base setup runs.
        processIntent(getIntent());
        // Marks the adapter for lazy setup. initAdapter dereferences mTopicVo, so
        // setLazyLoadAdapter is only called below once the topic is present.
        mLazySetAdapter = true;
        super.onCreate(savedInstanceState);
        needSession();
        mBuilder = new SpannableStringBuilder();
        setTitle(R.string.topic_detail);
        // The title-bar back button, like the hardware back key in onKeyDown, posts the current
        // topic state before closing, so other screens can pick up changed counts.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicVo != null) {
                    postTopicChanged(mTopicVo);
                }
                finish();
            }
        });
        // With a topic from the intent the screen is set up at once. Otherwise it is fetched by
        // id, and getInfo repeats the same four calls after a successful load.
        if (mTopicVo != null) {
            initView();
            initData();
            setLazyLoadAdapter();
            updateInfoView();
        } else {
            getInfo();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected BaseQuickAdapter<Comment, BaseViewHolder> initAdapter() {
        // Passes the shared mBuilder, the author's nick name and the type code 5 into the adapter.
        // mTopicVo must be set before this runs.
        CommentListAdapter topicCommentListAdapter = new CommentListAdapter(mDataList, mBuilder, mTopicVo.casualTalk.nickName, 5);
        mUseEmptyView = false;
        mSwipeRefreshEnable = false;
        return topicCommentListAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base list class; results go back through handleData or
        // handleError.
        loadPublicPageData(page, pageSize);
    }

    /**
     * 上报浏览并更新浏览数
     */
    private void updateInfoView() {
        // Reports a view of this topic with type code 5. Only when the server returns success and
        // a true module does the local view count rise by one and get reformatted. Above 10000 the
        // count is shown in units of 万 with one truncated decimal: 12345 gives floor(12.345)=12,
        // then 12/10=1.2, shown as 1.2万. Exactly 10000 is still shown as 10000.
        API.updateInforView(null, mTopicVo.casualTalk.id, 5L, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                // Callbacks check isFinishing, so a late response does not touch a closing screen.
                if (!TopicCommentActivity.this.isFinishing()) {
                    if (response.isSuccess() && response.response.getModule()) {
                        mTopicVo.casualTalk.views += 1;
                        if (mTopicVo.casualTalk.views > 10000) {
                            mInfoView.setText(getString(R.string.info_browser) + String.valueOf(Math.floor(mTopicVo.casualTalk.views / 1000.0) / 10.0) + "万");
                        } else {
                            mInfoView.setText(getString(R.string.info_browser) + String.valueOf(mTopicVo.casualTalk.views));
                        }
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
     * 获取信息
     */
    private void getInfo() {
        // An id of -1 is handled as already deleted: a toast is shown and the screen closes
        // without any request.
        if (mInfoId == -1) {
            ToastUtil.toast(this, R.string.info_has_del);
            finish();
        } else {
            // When offline, the error view with its reload button is shown; btn_reload routes
            // through onClick back to getInfo.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showErrorView(getString(R.string.errcode_network_unavailable));
            } else {
                API.getTopicById(this, mInfoId, new SimpleResponseListener<TopicVoResponse>() {
                    @Override
                    public void onSuccess(TopicVoResponse response) {
                        if (!TopicCommentActivity.this.isFinishing()) {
                            if (response.isSuccess()) {
                                mTopicVo = response.response.getModule();
                                // A topic whose delState is 1 is not shown. A delete event lets
                                // other screens drop it, and this screen closes.
                                if (mTopicVo.casualTalk.delState == 1) {
                                    ToastUtil.toast(TopicCommentActivity.this, R.string.info_deleted_remind);
                                    postEventDeleteTopic();
                                    finish();
                                    return;
                                }
                                // Hides any error view left by an earlier failed attempt before
                                // the page is set up.
                                showNormal();
                                initView();
                                initData();
                                setLazyLoadAdapter();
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
        }
    }

    /**
     * Toasts the message and shows it in the error view. The vs_blank stub is inflated only on the
     * first call, because a ViewStub leaves the hierarchy once inflated; later calls reuse
     * errorView.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views again on each call and re-registers the reload click, which onClick
     * routes to getInfo.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);

        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The scrollable header layout is given the comment RecyclerView as its inner scroll
        // target.
        mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        mScrollableLayout.getHelper().setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return mRecyclerView;
            }
        });
        mPhoto = (RemoteCircleImageView) findViewById(R.id.user_head);
        mPhoto.setOnClickListener(this);
        mIcon = (ImageView) findViewById(R.id.v_icon);
        mUsername = (TextView) findViewById(R.id.user_name);
        mPublishTime = (TextView) findViewById(R.id.publish_time);
        mInfoView = (TextView) findViewById(R.id.tv_browser);
        mContent = (TextView) findViewById(R.id.content);
        mThemeTag = (TextView) findViewById(R.id.tag);
        mThemeTag.getPaint().setFakeBoldText(true);
        mCommentTextT = (TextView) findViewById(R.id.comment_num);
        mCommentTextB = (TextView) findViewById(R.id.comment_text);
        mPraiseTextB = (TextView) findViewById(R.id.praise_text);

        // Clicks from the avatar, the tag and these three buttons all go through onClick and its
        // debounce.
        findViewById(R.id.praise_button).setOnClickListener(this);
        findViewById(R.id.comment_button).setOnClickListener(this);
        findViewById(R.id.operation_button).setOnClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns early on a null item; otherwise remembers the comment for the sheet's actions.
        Comment comment = mAdapter.getItem(position);
        if (comment != null) {
            mTempComment = comment;
        } else {
            return;
        }
        // The sheet is built once, and all four of its rows forward their clicks to onClick.
        if (mOperationDialog == null) {
            View operationView = getLayoutInflater().inflate(R.layout.dialog_my_comment_operation, null);
            operationView.findViewById(R.id.reply_comment).setOnClickListener(this);
            operationView.findViewById(R.id.delete_comment).setOnClickListener(this);
            operationView.findViewById(R.id.report).setOnClickListener(this);
            operationView.findViewById(R.id.cancel).setOnClickListener(this);
            mOperationDialog = ActionSheetHelper.createActionDialog(this, operationView);
        }
        // Ownership is decided by comparing the comment's user id, as a string, with the signed-in
        // user's id. Own comments offer delete; other comments offer report.
        if (("" + comment.commentUserId).equals(user.getId())) {
            mOperationDialog.findViewById(R.id.delete_comment).setVisibility(View.VISIBLE);
            mOperationDialog.findViewById(R.id.report).setVisibility(View.GONE);
        } else {
            mOperationDialog.findViewById(R.id.delete_comment).setVisibility(View.GONE);
            mOperationDialog.findViewById(R.id.report).setVisibility(View.VISIBLE);
        }
        mOperationDialog.show();

    }

    /**
     * 设置数据
     */
    private void initData() {
        // Same view-count format as updateInfoView: above 10000 the count is shown in 万 with one
        // truncated decimal.
        if (mTopicVo.casualTalk.views > 10000) {
            mInfoView.setText(getString(R.string.info_browser) + String.valueOf(Math.floor(mTopicVo.casualTalk.views / 1000.0) / 10.0) + "万");
        } else {
            mInfoView.setText(getString(R.string.info_browser) + String.valueOf(mTopicVo.casualTalk.views));
        }

        // The comment count appears twice: as a formatted header string and as the plain number on
        // the bottom button.
        mCommentTextT.setText(getString(R.string.comment_num, mTopicVo.casualTalk.commentNum));
        mCommentTextB.setText(String.valueOf(mTopicVo.casualTalk.commentNum));
        mPraiseTextB.setText(String.valueOf(mTopicVo.casualTalk.praiseNum));

        // A praiseState of 1 selects the praise text; any other value deselects it.
        if (mTopicVo.praiseState == 1) {
            mPraiseTextB.setSelected(true);
        } else {
            mPraiseTextB.setSelected(false);
        }

        // The topic's avatar URL is used, or the default icon when that URL is null. For the
        // user's own topic this is then replaced by the signed-in user's header URL.
        if (mTopicVo.publishUserHeaderUrl != null) {
            mPhoto.setImageUri(mTopicVo.publishUserHeaderUrl);
        } else {
            mPhoto.setImageResource(R.drawable.icon_default_user_head);
        }
        if (mIsMine) {
            String headUrl = user.getHeaderUrl();
            if (user.getId() + "" != null && headUrl != null) {
                mPhoto.setImageUri(headUrl);
            } else {
                mPhoto.setImageResource(R.drawable.icon_default_user_head);
            }
        }
        // The certification icon follows the topic's certifiedType, or the user's own
        // certifiedType for their own topic. Only positive values show the icon.
        if (mTopicVo.certifiedType > 0) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        if (mIsMine) {
            if (user.getCertifiedType() > 0) {
                mIcon.setVisibility(View.VISIBLE);
            } else {
                mIcon.setVisibility(View.GONE);
            }
        }
        mUsername.setText(mTopicVo.casualTalk.nickName);
        mPublishTime.setText(ServerTimeUtils.TimeToDisplay(mTopicVo.casualTalk.publishDate));

        // mBuilder is shared with the adapter and reused, so it is cleared before the content is
        // rebuilt.
        mBuilder.clear();
        // When there is a theme name, the tag is shown and made clickable, and a spacing string
        // from AppTextUtils for the tag_theme_space offset is put ahead of the content text.
        if (TextUtils.isEmpty(mTopicVo.casualTalk.themeContentName)) {
            mThemeTag.setVisibility(View.GONE);
        } else {
            mThemeTag.setVisibility(View.VISIBLE);
            mThemeTag.setText(mTopicVo.casualTalk.themeContentName);
            mThemeTag.setOnClickListener(this);
            mBuilder.append(AppTextUtils.getSpacesString(mContent,
                    getResources().getDimensionPixelOffset(R.dimen.tag_theme_space)));
        }
        mBuilder.append(mTopicVo.casualTalk.contentText);
        // The builder is passed through EmoticonsUtils.buildFace before it is set on mContent.
        EmoticonsUtils.buildFace(this, mContent, mBuilder);
        mContent.setText(mBuilder);

        // Each attachment becomes an ImageInfo holding its thumbnail and full-size URL. With no
        // attachments the grid gets an empty list.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<AttachFile> attachFiles = mTopicVo.imgAttachFiles;
        if (attachFiles != null) {
            for (AttachFile attachFile : attachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                info.setBigImageUrl(attachFile.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));

    }


    /**
     * 请求公共页面数据
     */
    private void loadPublicPageData(int page, int pageSize) {
        // Fetches one page of comments for this topic with type code 5. A failed response only
        // toasts, while a transport error goes to handleError.
        API.getCommentList(null, mTopicVo.casualTalk.id, 5L, page, pageSize, new SimpleResponseListener<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse response) {
                if (!TopicCommentActivity.this.isFinishing()) {
                    if (response.isSuccess()) {
                        handleData(response.response.getModule().rows,null);
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                handleError(error);
            }
        });
    }

    private void processIntent(Intent intent) {
        // A TopicVo extra takes priority and supplies the id. Otherwise INFO_ID is read with 0 as
        // the default, since getIntent leaves it out for ids below 1 other than -1.
        if (intent.getExtras().containsKey(TOPIC_VO)) {
            mTopicVo = (TopicVo) intent.getSerializableExtra(TOPIC_VO);
            mInfoId = mTopicVo.casualTalk.id;
        } else {
            mInfoId = intent.getLongExtra(INFO_ID, 0);
        }
        mIsMine = intent.getBooleanExtra(IS_MINE, false);
        mMessageId = intent.getLongExtra("message_id",0);
        mCommentId = intent.getLongExtra("comment_id",0);
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click within 1000 ms of the last accepted click is dropped, and only
        // accepted clicks move mLastClick. For clicks at 0, 600 and 1200 ms, the first and third
        // run and the second is dropped.
        if (System.currentTimeMillis() - mLastClick > 1000) {
            mLastClick = System.currentTimeMillis();
        } else {
            return;
        }

        switch (v.getId()) {
            case R.id.user_head:
                // mTopicVo is still null while only the error view is showing, hence the check.
                if (mTopicVo != null)
                    UserHomePageActivity.start(this, mTopicVo.casualTalk.publishUserId);
                break;
            case R.id.tag:
                TopicThemeListActivity.start(this, mTopicVo.casualTalk.themeContentId, mTopicVo.casualTalk.themeContentName);
                break;
            case R.id.operation_button:
                showOperationDialog();
                break;
            case R.id.btn_reload:
                getInfo();
                break;
            case R.id.comment_button:
                // Commenting, replying and reporting all require a gag state of 0; any other value
                // shows the banned prompt instead.
                if (user.getGagState() == 0) {
                    AddTopicCommentActivity.launch(TopicCommentActivity.this, String.valueOf(mInfoId), 0, null, null);
                } else {
                    ToastUtil.toast(this, getString(R.string.prompt_banned));
                }
                break;
            case R.id.praise_button:
                doPraise();
                break;
            case R.id.cancel:
                mOperationDialog.dismiss();
                break;
            case R.id.reply_comment:
                mOperationDialog.dismiss();
                // The reply screen opens 350 ms after the sheet is dismissed, and the gag check
                // runs at that later time.
                App.getApplication().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (user.getGagState() == 0) {
                            AddTopicCommentActivity.launch(TopicCommentActivity.this, String.valueOf(mInfoId), 1,
                                    String.valueOf(mTempComment.commentUserId), mTempComment.commentNickName);
                        } else {
                            ToastUtil.toast(TopicCommentActivity.this, getString(R.string.prompt_banned));
                        }

                    }
                }, 350);

                break;
            case R.id.delete_comment:
                mOperationDialog.dismiss();
                deleteComment();
                break;
            case R.id.report:
                mOperationDialog.dismiss();
                if (user.getGagState() == 0) {
                    ReportActivity.launch(TopicCommentActivity.this, 5, true, null, null, mTempComment, null);
                } else {
                    ToastUtil.toast(this, getString(R.string.prompt_banned));
                }
                break;
        }

    }

    /**
     * 点赞和取消赞
     */
    private void doPraise() {
        // Adds or removes the praise depending on whether praiseState is 0 or 1; other values, or
        // a null topic, do nothing. The count and selection change only after the server confirms
        // with a true module, so a failed call leaves the display as it was. On error, a network
        // check chooses between the offline toast and the server's message.
        if (mTopicVo != null && mTopicVo.praiseState == 0) {
            API.addTopicPraise(this, mTopicVo.casualTalk.id, user.getId(), new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (!TopicCommentActivity.this.isFinishing()) {
                        if (response.isSuccess() && response.response.getModule()) {
                            mTopicVo.praiseState = 1;
                            mTopicVo.casualTalk.praiseNum++;
                            mPraiseTextB.setText(String.valueOf(mTopicVo.casualTalk.praiseNum));
                            mPraiseTextB.setSelected(true);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(HError error) {
                    if (!NetworkUtils.isNetworkAvailable(TopicCommentActivity.this)) {
                        ToastUtil.toast(TopicCommentActivity.this, R.string.errcode_network_unavailable);
                    } else {
                        toastIfResumed(error.getErrorMsg());
                    }
                }
            });
        } else if (mTopicVo != null && mTopicVo.praiseState == 1) {
            API.deleteTopicPraise(this, mTopicVo.casualTalk.id, user.getId(), new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (!TopicCommentActivity.this.isFinishing()) {
                        if (response.isSuccess() && response.response.getModule()) {
                            mTopicVo.praiseState = 0;
                            mTopicVo.casualTalk.praiseNum--;
                            mPraiseTextB.setText(String.valueOf(mTopicVo.casualTalk.praiseNum));
                            mPraiseTextB.setSelected(false);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(HError error) {
                    if (!NetworkUtils.isNetworkAvailable(TopicCommentActivity.this)) {
                        ToastUtil.toast(TopicCommentActivity.this, R.string.errcode_network_unavailable);
                    } else {
                        toastIfResumed(error.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 显示话题操作弹出框
     */
    private void showOperationDialog() {
        // A new dialog is built when none exists or when unDismiss() on the existing one returns
        // false; otherwise the call does nothing.
        if (dialog == null || !dialog.unDismiss()) {
            // Listener results update mTopicVo. Concern changes alter only the model here, and
            // they reach other screens through the topic-changed event posted when the screen is
            // left.
            dialog = new ClueOperationDialog(TopicCommentActivity.this, "detail", mTopicVo, new ClueOperationDialog.OperationListener() {
                @Override
                public void onDeleteSuccess() {
                    ToastUtil.toast(TopicCommentActivity.this, R.string.delete_success);
                    postEventDeleteTopic();
                    finish();
                }

                @Override
                public void onConcernSuccess(boolean value) {
                    if (value) {
                        mTopicVo.concernState = 1;
                        mTopicVo.casualTalk.concernNum++;
                        ToastUtil.toast(TopicCommentActivity.this, R.string.concern_success);
                    } else {
                        mTopicVo.concernState = 0;
                        mTopicVo.casualTalk.concernNum--;
                        ToastUtil.toast(TopicCommentActivity.this, R.string.cancel_concern_success);
                    }
                }

                @Override
                public void onReturnHome() {
                    Intent intent = new Intent(TopicCommentActivity.this, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity to the top and closes the
                    // activities above it, with tab_main passed as the target.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("target", "tab_main");
                    startActivity(intent);
                    finish();
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment() {
        // The id is copied and mTempComment cleared before the request, so a second delete without
        // a new selection sends nothing.
        if (mTempComment != null) {
            final long commentId = mTempComment.id;
            mTempComment = null;
            API.deleteTopicComment(this, commentId, 5L, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (!TopicCommentActivity.this.isFinishing()) {
                        if (response.isSuccess() && response.response.getModule()) {
                            ToastUtil.toast(TopicCommentActivity.this, R.string.del_comment_success);

                            // On success, other screens receive the topic id as a string and the
                            // comment id, the list reloads, and both count labels drop by one.
                            EventDeleteComment event = new EventDeleteComment();
                            event.informId = String.valueOf(mInfoId);
                            event.commentId = commentId;
                            EventBus.getDefault().post(event);
                            refreshData();
                            updateCommentCount(-1);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(HError error) {
                    if (!NetworkUtils.isNetworkAvailable(TopicCommentActivity.this)) {
                        ToastUtil.toast(TopicCommentActivity.this, R.string.errcode_network_unavailable);
                    } else {
                        toastIfResumed(error.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 发送话题删除事件
     */
    private void postEventDeleteTopic() {
        // Tags the event with toString() so this instance's own subscriber ignores it. The message
        // and comment ids are the ones taken from the intent.
        EventDeleteInformation event = new EventDeleteInformation();
        event.inforType = 5;
        event.informId = mTopicVo.casualTalk.id;
        event.messageId = mMessageId;
        event.commentId = mCommentId;
        event.obj = toString();
        EventBus.getDefault().post(event);
    }

    /**
     * 发送话题变更事件
     *
     * @param topicVo 话题
     */
    private void postTopicChanged(TopicVo topicVo) {
        // Carries the whole TopicVo so other instances can copy its counters; it is tagged with
        // toString() like the delete event.
        EventTopicChanged event = new EventTopicChanged(topicVo, toString());
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onEventMainThread(EventTopicChanged event) {
        // Ignores its own events. For the same topic id it copies the counts and states, then
        // refreshes the counters and praise selection, using the same 万 format above 10000.
        if (toString().equals(event.obj)) return;
        if (mTopicVo != null && mTopicVo.casualTalk.id == event.topicVo.casualTalk.id) {
            mTopicVo.casualTalk.praiseNum = event.topicVo.casualTalk.praiseNum;
            mTopicVo.casualTalk.commentNum = event.topicVo.casualTalk.commentNum;
            mTopicVo.casualTalk.concernNum = event.topicVo.casualTalk.concernNum;
            mTopicVo.concernState = event.topicVo.concernState;
            mTopicVo.praiseState = event.topicVo.praiseState;
            mTopicVo.casualTalk.views = event.topicVo.casualTalk.views;

            if (mTopicVo.casualTalk.views > 10000) {
                mInfoView.setText(getString(R.string.info_browser) + String.valueOf(Math.floor(mTopicVo.casualTalk.views / 1000.0) / 10.0) + "万");
            } else {
                mInfoView.setText(getString(R.string.info_browser) + String.valueOf(mTopicVo.casualTalk.views));
            }

            mCommentTextT.setText(getString(R.string.comment_num, mTopicVo.casualTalk.commentNum));
            mCommentTextB.setText(String.valueOf(mTopicVo.casualTalk.commentNum));
            mPraiseTextB.setText(String.valueOf(mTopicVo.casualTalk.praiseNum));

            if (mTopicVo.praiseState == 1) {
                mPraiseTextB.setSelected(true);
            } else {
                mPraiseTextB.setSelected(false);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Closes this screen when another screen reports this topic, type 5 with the same id, as
        // deleted.
        if (toString().equals(event.obj)) return;
        if (event.inforType == 5 && mInfoId == event.informId) {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(EventAddTopicComment event) {
        // A new comment reported with unRefresh set reloads the list and adds one to both count
        // labels.
        if (event != null && event.unRefresh) {
            refreshData();
            updateCommentCount(1);
        }
    }

    /**
     * 更新评论数目
     *
     * @param diff 评论数变化量
     */
    public void updateCommentCount(int diff) {
        // Shifts the model's count by diff and rewrites both labels: 3 comments with a diff of -1
        // show 2. The method is used by comment deletion and by the add-comment event.
        mTopicVo.casualTalk.commentNum += diff;
        mCommentTextT.setText(getString(R.string.comment_num, mTopicVo.casualTalk.commentNum));
        mCommentTextB.setText(String.valueOf(mTopicVo.casualTalk.commentNum));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key posts the topic state and finishes the activity itself instead of going to
        // super; all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTopicVo != null) {
                postTopicChanged(mTopicVo);
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
