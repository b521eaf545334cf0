/*
 * Shows one topic above a paged comment list: author, avatar, body, images, and the view, comment
 * and praise counts. From this screen the user can praise, comment, reply, delete or report. The
 * topic either arrives as a TopicVo in the intent or is fetched by id in getInfo. On both paths
 * initView, initData, setLazyLoadAdapter and updateInfoView then run in that order, because the
 * header and the adapter read mTopicVo. Praise, browse and delete requests change the shared
 * mTopicVo only after the server confirms. EventBus events tagged with this instance's toString
 * keep other screens in sync and let this screen ignore its own posts.
 */
package com.lanletia.linkage.ui.activity;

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
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.CommentListAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.AttachFile;
import com.lanletia.linkage.api.entity.Comment;
import com.lanletia.linkage.api.entity.TopicVo;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.CommentPageResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.TopicDetailResponse;
import com.lanletia.linkage.dialog.OperationDialog;
import com.lanletia.linkage.event.ClueDeletedEvent;
import com.lanletia.linkage.event.CommentDeletedEvent;
import com.lanletia.linkage.event.CommentEvent;
import com.lanletia.linkage.event.TopicChangedEvent;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.util.TextIndentUtils;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.linkage.widget.ScrollableLayout;
import com.lanletia.linkage.widget.ScrollableHelper;
import com.lanletia.mobilelibrary.http.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.ActionDialog;
import com.lanletia.mobilelibrary.widget.DialogFactory;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;
import com.lanletia.ninegrid.ImageInfo;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicCommentActivity extends BaseListActivity<Comment>{

    @Bind(R.id.nineGrid)
    NineGridView nineGridView;

	/**
	 * Intent extra keys. TOPIC_VO and INFO_ID are alternatives, and processIntent prefers the
	 * topic when both are present.
	 */
	private static final String TOPIC_VO = "topicvo";
	private static final String INFO_ID = "info_id";
	private static final String IS_MINE = "is_mine";

	private ScrollableLayout mScrollableLayout;

	// 头部
	private RemoteCircleImageView mPhoto;
	private ImageView mIcon;
	private TextView mUsername;
	private TextView mPublishTime;
    private TextView mInfoView;

    private TextView mContent;
	private TextView mThemeTag;

    private TextView mCommentTextT;   //评论文字和图，top
	private TextView mCommentTextB;   //评论文字和图，bottom

	private TextView mPraiseTextB;

	/**
	 * Shared topic state. It is null until the intent supplies it or getInfo loads it, and the
	 * header, list and praise methods all dereference it.
	 */
	private TopicVo mTopicVo;
	/**
	 * Topic id used for comment launches and for delete-event matching. It comes from the passed
	 * topic when there is one, otherwise from INFO_ID, defaulting to 0.
	 */
	private long mInfoId;

	private boolean mIsMine;
	/**
	 * Only carried into the ClueDeletedEvent that this screen posts, together with mCommentId.
	 */
	private long mMessageId;
    private long mCommentId;

    /**
     * Holds the topic body text and is also handed to CommentListAdapter, so both share one
     * builder instance.
     */
    private SpannableStringBuilder mBuilder;
	/**
	 * Time of the last accepted click, used for the one-second debounce in onClick.
	 */
	private long mLastClick;

	/**
	 * Topic operation dialog, separate from mOperationDialog, which handles a single comment.
	 */
	private OperationDialog dialog;

	public static void start(Activity from, TopicVo topicVo, long infoId, boolean isMine,long messageId,long commentId) {
		from.startActivity(getIntent(from, topicVo, infoId, isMine, messageId, commentId));
	}

	/**
	 * TOPIC_VO is added only when non-null and INFO_ID only when positive. With no topic, an
	 * infoId of 0 or less therefore reaches processIntent as its 0 default.
	 */
	public static Intent getIntent(Context from, TopicVo topicVo, long infoId, boolean isMine, long messageId,long commentId) {
		Intent intent = new Intent(from, TopicCommentActivity.class);
		intent.putExtra(IS_MINE, isMine);
		if (topicVo != null) {
			intent.putExtra(TOPIC_VO, topicVo);
		}
		if (infoId > 0) {
			intent.putExtra(INFO_ID, infoId);
		}
		intent.putExtra("message_id", messageId);
        intent.putExtra("comment_id", commentId);
		return intent;
	}

	// 截取Intent
	private void processIntent(Intent intent) {
		// A passed topic wins: its casualTalk.id becomes mInfoId and any INFO_ID extra is ignored.
		if (intent.getExtras().containsKey(TOPIC_VO)) {
			mTopicVo = (TopicVo) intent.getSerializableExtra(TOPIC_VO);
			mInfoId = mTopicVo.casualTalk.id;
		} else {
			mInfoId = intent.getLongExtra(INFO_ID, 0L);
		}
		mIsMine = intent.getBooleanExtra(IS_MINE, false);
		mMessageId = intent.getLongExtra("message_id", 0);
        mCommentId = intent.getLongExtra("comment_id", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent is read before super.onCreate, so mTopicVo and mInfoId are already set when
		// base-class setup runs.
		processIntent(getIntent());
		// Marks the adapter as lazily set. setLazyLoadAdapter is called below only once mTopicVo
		// exists, because initAdapter reads it.
		mLazySetAdapter = true;
		super.onCreate(savedInstanceState);
		needSession();
		mBuilder = new SpannableStringBuilder();
		setTitle(R.string.topic_detail);
		// Both this title-bar button and the back key post the current topic before finishing, so
		// other subscribers receive the latest counts and states.
		setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTopicVo != null) {
					postTopicChanged(mTopicVo);
				}
				finish();
			}
		});
		// With a topic in hand, the header is drawn at once. Otherwise it waits for getInfo's
		// response, which runs the same four steps.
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
	protected BaseQuickAdapter<Comment,BaseViewHolder> initAdapter(){
		// Built on the shared mDataList and mBuilder. 5 is the same type code passed to the
		// comment, browse and delete API calls. The empty view and swipe refresh are switched off
		// afterwards.
		CommentListAdapter commentListAdapter = new CommentListAdapter(mDataList,mBuilder, mTopicVo.casualTalk.nickName,5);
        mUseEmptyView = false;
        mSwipeRefreshEnable = false;
		return commentListAdapter;
	}
	@Override
	protected void loadData(){
		// page and pageSize come from the base list class.
		loadPublicPageData(page, pageSize);
	}

	/**
	 * Reports one view to the server. Only when it answers true does the local count go up and the
	 * label get redrawn.
	 */
	private void updateInfoView() {
		ApiClient.addBrowseCount(null,mTopicVo.casualTalk.id, 5L,
				new ResponseCallback<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						// The isFinishing guard keeps a late callback from touching views of a
						// closing screen.
						if (!isFinishing()) {
							if (response.isSuccess() && response.response.getModule()) {
								mTopicVo.casualTalk.views++;
								// Above 10000, the count is shown in ten-thousands with one
								// truncated decimal: 12345 / 1000 = 12.345, floor gives 12, / 10
								// gives 1.2, then the unit suffix is appended. Exactly 10000 still
								// prints as 10000.
								if (mTopicVo.casualTalk.views > 10000) {
									mInfoView.setText(getString(R.string.info_browser) + String.valueOf(Math.floor((double) mTopicVo.casualTalk.views / 1000d) / 10d) + "万");
								}else{
									mInfoView.setText(getString(R.string.info_browser) + String.valueOf(mTopicVo.casualTalk.views));
								}
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}
					}

					@Override
					public void onError(ApiException e) {
						super.onError(e);
						toastIfResumed(e.getMessage());
					}
				});
	}

	private void getInfo() {
		// An id of -1 is treated as an already deleted topic: the screen toasts and closes without
		// sending a request.
		if (mInfoId == -1) {
			ToastUtils.show(this, R.string.info_has_del);
			finish();
		} else {
			// When offline, the error view with its reload button is shown, and tapping reload
			// calls getInfo again.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showErrorView(getString(R.string.errcode_network_unavailable));
			} else {
				ApiClient.getTopicDetail(this, mInfoId, new ResponseCallback<TopicDetailResponse>() {
					@Override
					public void onSuccess(TopicDetailResponse response) {
						if (!isFinishing()) {
							if (response.isSuccess()) {
								mTopicVo = response.response.getModule();

								// A topic flagged delState 1 is announced as deleted to other
								// screens, and this screen closes before drawing anything.
								if (mTopicVo.casualTalk.delState == 1) {
									ToastUtils.show(TopicCommentActivity.this, R.string.info_deleted_remind);
									postEventDeleteTopic();
									finish();
									return;
								}

								// Hides any earlier error view, for example after a successful
								// reload, then builds the header in the same order as onCreate.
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
					public void onError(ApiException e) {
						super.onError(e);
						showErrorView(e.getMessage());
					}
				});
			}
		}
	}

	private TextView textError;
	private DrawableCenterTextView reloadButton;
	private View errorView;

	/**
	 * The error view lives in a ViewStub and is inflated on first use; later calls only make it
	 * visible again. If the stub is absent, only the toast appears.
	 */
	private void showErrorView(String msg) {
		toastIfResumed(msg);
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
			setErrorMsg(msg);
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.vs_blank);// 之前在布局中用ViewStub占位
			if (stub != null) {
				errorView = stub.inflate();
				setErrorMsg(msg);// 需要在加载布局之后再设置
			}
		}
	}

	private void showNormal() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after errorView exists. It wires the reload button to this activity's onClick.
	 */
	private void setErrorMsg(String msg) {
		textError = (TextView) errorView.findViewById(R.id.tv_error);
		textError.setText(msg);
		reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
		reloadButton.setVisibility(View.VISIBLE);
		reloadButton.setOnClickListener(TopicCommentActivity.this);
	}

	/**
	 * Looks up the header views and routes their clicks to onClick. It must run before initData,
	 * which writes into these fields.
	 */
	private void initView() {
		mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		// Tells ScrollableLayout that the base class's RecyclerView is the inner scrolling child.
		mScrollableLayout.getHelper().setScrollableProvider(new ScrollableHelper.ScrollableProvider() {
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
		mThemeTag.getPaint().setFakeBoldText(true);  //设置字体加粗

        mCommentTextT = (TextView) findViewById(R.id.comment_num);
		mCommentTextB = (TextView) findViewById(R.id.comment_text);
		mPraiseTextB = (TextView) findViewById(R.id.praise_text);

		findViewById(R.id.praise_button).setOnClickListener(this);
		findViewById(R.id.comment_button).setOnClickListener(this);
		findViewById(R.id.operation_button).setOnClickListener(this);
	}

	private ActionDialog mOperationDialog;
	private Comment mTempComment;

    /**
     * Opens the action dialog for the tapped comment. The dialog is inflated once and reused, and
     * mTempComment remembers the item for the reply, delete and report actions.
     */
    @Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position){
		Comment item = (Comment) mAdapter.getItem(position);
		if (item != null) {
			mTempComment = item;
			if (mOperationDialog == null) {
				View v = getLayoutInflater().inflate(R.layout.dialog_my_comment_operation, null);
				v.findViewById(R.id.reply_comment).setOnClickListener(this);
				v.findViewById(R.id.delete_comment).setOnClickListener(this);
				v.findViewById(R.id.report).setOnClickListener(this);
				v.findViewById(R.id.cancel).setOnClickListener(this);
				mOperationDialog = DialogFactory.create(this, v);
			}
			// Ownership is decided by comparing the comment's user id, as a string, with the
			// current user's id. The author sees delete and anyone else sees report. Both
			// visibilities are set on every tap because the dialog is reused.
			if (("" + item.commentUserId).equals(user.getId())) {
				mOperationDialog.findViewById(R.id.delete_comment).setVisibility(View.VISIBLE);
				mOperationDialog.findViewById(R.id.report).setVisibility(View.GONE);
			} else {
				mOperationDialog.findViewById(R.id.delete_comment).setVisibility(View.GONE);
				mOperationDialog.findViewById(R.id.report).setVisibility(View.VISIBLE);
			}
			mOperationDialog.show();
		}
	}

	/**
	 * Fills the header from mTopicVo. initView must already have bound the views.
	 */
	private void initData() {
		if (mTopicVo.casualTalk.views > 10000) {
			mInfoView.setText(getString(R.string.info_browser) + String.valueOf(Math.floor((double) mTopicVo.casualTalk.views / 1000d) / 10d) + "万");
		}else{
			mInfoView.setText(getString(R.string.info_browser) + String.valueOf(mTopicVo.casualTalk.views));
		}
		mCommentTextT.setText(getString(R.string.comment_num, mTopicVo.casualTalk.commentNum));
		mCommentTextB.setText(String.valueOf(mTopicVo.casualTalk.commentNum));
		mPraiseTextB.setText(String.valueOf(mTopicVo.casualTalk.praiseNum));
		if (mTopicVo.praiseState == 1){
			mPraiseTextB.setSelected(true);
		}else {
			mPraiseTextB.setSelected(false);
		}

		if (mTopicVo.publishUserHeaderUrl != null) {
			mPhoto.setImageUri(mTopicVo.publishUserHeaderUrl);
		} else {
			mPhoto.setImageResource(R.drawable.icon_default_user_head);
		}
		// For the user's own topic, the avatar and the certified icon come from the current user's
		// profile, overriding the topic values set just before.
		if (mIsMine) {
			String headerUrl = user.getHeaderUrl();
			if (String.valueOf(user.getId()) != null && headerUrl != null) {
				mPhoto.setImageUri(headerUrl);
			} else {
				mPhoto.setImageResource(R.drawable.icon_default_user_head);
			}
		}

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
		mPublishTime.setText(TimeFormatter.format(mTopicVo.casualTalk.publishDate));
		// The builder is cleared first so that another call does not append the body twice. When
		// the theme tag is shown, an indent sized by tag_theme_space goes before the text.
		mBuilder.clear();
		if (TextUtils.isEmpty(mTopicVo.casualTalk.themeContentName)) {
			mThemeTag.setVisibility(View.GONE);
		} else {
			mThemeTag.setVisibility(View.VISIBLE);
			mThemeTag.setText(mTopicVo.casualTalk.themeContentName);
			mThemeTag.setOnClickListener(this);

			mBuilder.append(TextIndentUtils.indent(mContent, getResources().getDimensionPixelOffset(R.dimen.tag_theme_space)));
		}
		mBuilder.append(mTopicVo.casualTalk.contentText);
		com.keyboard.utils.EmoticonsUtils.buildFace(this, mContent, mBuilder);
		mContent.setText(mBuilder);


        // Each attachment becomes one grid entry holding its thumbnail and full image URL; a null
        // list gives an empty grid.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<AttachFile> imgAttachFiles =  mTopicVo.imgAttachFiles;
        if(imgAttachFiles != null){
            for (AttachFile imgAttach : imgAttachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(imgAttach.thumbnailImgUrl);
                info.setBigImageUrl(imgAttach.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        nineGridView.setAdapter(new ImagePreviewAdapter(mContext, imageInfo));
	}

	/**
	 * Requests one page of comments. Rows go to the base class's handleData and request errors go
	 * to handleError, while a server-reported failure only toasts.
	 */
	private void loadPublicPageData(int page, int pageSize) {
		ApiClient.getCommentList(null, mTopicVo.casualTalk.id, 5L, page, pageSize,
				new ResponseCallback<CommentPageResponse>() {
					@Override
					public void onSuccess(CommentPageResponse response) {
						if (!isFinishing()) {
							if (response.isSuccess()) {
								handleData(response.response.getModule().rows, null);
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}
					}

					@Override
					public void onError(ApiException e) {
						super.onError(e);
						handleError(e);
					}
				});
	}

	/**
	 * Shared click handler for header, error-view and comment-dialog buttons. A click within one
	 * second of the last accepted one is dropped: with a click accepted at 0 ms, a tap at 800 ms
	 * is ignored and one at 1200 ms is taken. Only accepted clicks reset mLastClick.
	 */
	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - mLastClick > 1000) {
			mLastClick = System.currentTimeMillis();
			switch (v.getId()) {
				case R.id.user_head: {
					if (mTopicVo != null) {
						UserHomePageActivity.start(this, mTopicVo.casualTalk.publishUserId);
					}
					break;
				}
				case R.id.tag: {
					EventTracker.track(this, "EVENT_INFORMATION_LIST_CLICK_THEME");
					TopicThemeListActivity.start(this, mTopicVo.casualTalk.themeContentId, mTopicVo.casualTalk.themeContentName);
					break;
				}
				case R.id.operation_button: {
					showOperationDialog();
					break;
				}
				case R.id.btn_reload: {
					getInfo();
					break;
				}
				// Commenting, replying and reporting are refused with a toast when the user's gag
				// state is non-zero.
				case R.id.comment_button: {
					if (user.getGagState() == 0) {
						AddTopicCommentActivity.launch(this, String.valueOf(mInfoId), 0, null, null);
					} else {
						ToastUtils.show(this, getString(R.string.prompt_banned));
					}
					break;
				}
				case R.id.praise_button: {
					doPraise();
					break;
				}
				case R.id.cancel: {
					mOperationDialog.dismiss();
					break;
				}
				case R.id.reply_comment: {
					mOperationDialog.dismiss();
					// The reply screen opens 350 ms after the dismiss call, using the comment that
					// mTempComment holds when the runnable runs.
					App.getApplication().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (user.getGagState() == 0) {
								AddTopicCommentActivity.launch(TopicCommentActivity.this, String.valueOf(mInfoId), 1,
										String.valueOf(mTempComment.commentUserId), mTempComment.commentNickName);
							} else {
								ToastUtils.show(TopicCommentActivity.this, getString(R.string.prompt_banned));
							}
						}
					}, 350);
					break;
				}
				case R.id.delete_comment: {
					mOperationDialog.dismiss();
					deleteComment();
					break;
				}
				case R.id.report: {
					mOperationDialog.dismiss();
					if (user.getGagState() == 0) {
						ReportActivity.launch(this, 5, true, null, null, mTempComment, null);
					} else {
						ToastUtils.show(this, getString(R.string.prompt_banned));
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Chooses the request from praiseState: 0 sends a praise, 1 cancels it, and any other value or
	 * a null topic does nothing. The count and the selected state change only after the server
	 * returns true, so a failed request leaves the UI unchanged.
	 */
	private void doPraise() {
		if (mTopicVo != null && mTopicVo.praiseState == 0) {
			ApiClient.praiseTopic(this, mTopicVo.casualTalk.id, user.getId(), new ResponseCallback<BooleanResponse>() {
				@Override
				public void onSuccess(BooleanResponse response) {
					if (!isFinishing()) {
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
				public void onError(ApiException error) {
					// Shows the offline message when the network is down, otherwise the error's
					// own message.
					if (!NetworkUtils.isNetworkAvailable(TopicCommentActivity.this)) {
						ToastUtils.show(TopicCommentActivity.this, R.string.errcode_network_unavailable);
					} else {
						toastIfResumed(error.getMessage());
					}
				}
			});
		} else if (mTopicVo != null && mTopicVo.praiseState == 1) {
			ApiClient.cancelPraiseTopic(this, mTopicVo.casualTalk.id, user.getId(), new ResponseCallback<BooleanResponse>() {
				@Override
				public void onSuccess(BooleanResponse response) {
					if (!isFinishing()) {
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
				public void onError(ApiException error) {
					if (!NetworkUtils.isNetworkAvailable(TopicCommentActivity.this)) {
						ToastUtils.show(TopicCommentActivity.this, R.string.errcode_network_unavailable);
					} else {
						toastIfResumed(error.getMessage());
					}
				}
			});
		}
	}

	private void showOperationDialog() {
		// A new OperationDialog is built for each open unless one is already showing, so repeated
		// taps do not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new OperationDialog(this, "detail", mTopicVo, new OperationDialog.OperationDialogListener() {

				@Override
				public void onDelete() {
					ToastUtils.show(TopicCommentActivity.this, R.string.delete_success);
					postEventDeleteTopic();
					finish();
				}

				@Override
				public void onConcernChanged(boolean isConcerned) {
					// Only the local concern state and count change here, and they travel with the
					// TopicChangedEvent posted on exit.
					if (isConcerned) {
						mTopicVo.concernState = 1;
						mTopicVo.casualTalk.concernNum++;
						ToastUtils.show(TopicCommentActivity.this, R.string.concern_success);
					} else {
						mTopicVo.concernState = 0;
						mTopicVo.casualTalk.concernNum--;
						ToastUtils.show(TopicCommentActivity.this, R.string.cancel_concern_success);
					}
				}

				@Override
				public void onBackToHome() {
					Intent intent = new Intent(TopicCommentActivity.this, MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
					// MainActivity instance, and this screen finishes as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("target", "tab_main");
					startActivity(intent);
					finish();
				}
			});
			dialog.show();
		}
	}

	/**
	 * The id is copied and mTempComment cleared before the request, so a repeated delete finds
	 * null and sends nothing. On success other screens get a CommentDeletedEvent, the list reloads
	 * and the header count drops by one.
	 */
	private void deleteComment() {
		if (mTempComment != null) {
			final long commentId = mTempComment.id;
			mTempComment = null;
			ApiClient.deleteComment(this, commentId, 5L,
					new ResponseCallback<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							if (!isFinishing()) {
								if (response.isSuccess() && response.response.getModule()) {
									ToastUtils.show(TopicCommentActivity.this, R.string.del_comment_success);
									// 送出事件，通知其他界面
									CommentDeletedEvent event = new CommentDeletedEvent();
									event.infoId = String.valueOf(mInfoId);
									event.commentId = commentId;
									EventBus.getDefault().post(event);
									// 刷新列表
									refreshData();
									// 刷新评论数量
									updateCommentCount(-1);
								} else {
									toastIfResumed(response.getErrorMessage());
								}
							}
						}

						@Override
						public void onError(ApiException error) {
							if (!NetworkUtils.isNetworkAvailable(TopicCommentActivity.this)) {
								ToastUtils.show(TopicCommentActivity.this, R.string.errcode_network_unavailable);
							} else {
								toastIfResumed(error.getMessage());
							}
						}
					});
		}
	}

	private void postEventDeleteTopic() {
		ClueDeletedEvent event = new ClueDeletedEvent();
		// Type 5 and this instance's toString as source let the ClueDeletedEvent handler below
		// skip this screen's own post. The message and comment ids are passed through as received
		// from the intent.
		event.type = 5;
		event.infoId = mTopicVo.casualTalk.id;
		event.messageId = mMessageId;
        event.commentId = mCommentId;
		event.source = this.toString();
		EventBus.getDefault().post(event);
	}

	private void postTopicChanged(TopicVo topicVo) {
		// Tagged with this instance as source, so this screen's own TopicChangedEvent handler
		// ignores it.
		TopicChangedEvent event = new TopicChangedEvent(topicVo, this.toString());
		EventBus.getDefault().post(event);
	}

	/**
	 * 话题状态改变通知
	 */
	@Subscribe
	public void onEventMainThread(TopicChangedEvent event) {
		// An event from another screen for the same topic id overwrites the local counters and
		// states. The view, comment and praise labels are then redrawn with the same formatting as
		// initData.
		if (!this.toString().equals(event.source)) {
			if (mTopicVo != null && mTopicVo.casualTalk.id == event.topicVo.casualTalk.id) {
				mTopicVo.casualTalk.praiseNum = event.topicVo.casualTalk.praiseNum;
				mTopicVo.casualTalk.commentNum = event.topicVo.casualTalk.commentNum;
				mTopicVo.casualTalk.concernNum = event.topicVo.casualTalk.concernNum;
				mTopicVo.concernState = event.topicVo.concernState;
				mTopicVo.praiseState = event.topicVo.praiseState;
                mTopicVo.casualTalk.views = event.topicVo.casualTalk.views;


                if (mTopicVo.casualTalk.views > 10000) {
                    mInfoView.setText(getString(R.string.info_browser) + String.valueOf(Math.floor((double) mTopicVo.casualTalk.views / 1000d) / 10d) + "万");
                }else{
                    mInfoView.setText(getString(R.string.info_browser) + String.valueOf(mTopicVo.casualTalk.views));
                }
                mCommentTextT.setText(getString(R.string.comment_num, mTopicVo.casualTalk.commentNum));
                mCommentTextB.setText(String.valueOf(mTopicVo.casualTalk.commentNum));
                mPraiseTextB.setText(String.valueOf(mTopicVo.casualTalk.praiseNum));
                if (mTopicVo.praiseState == 1){
                    mPraiseTextB.setSelected(true);
                }else {
                    mPraiseTextB.setSelected(false);
                }
			}
		}
	}

	/**
	 * 删除通知
	 */
	@Subscribe
	public void onEventMainThread(ClueDeletedEvent event) {
		if (!this.toString().equals(event.source)) {
			// Another screen deleting this topic, with type 5 and the same id, closes this one.
			if (event.type == 5 && mInfoId == event.infoId) {
				finish();
			}
		}
	}

	@Subscribe
	public void onEventMainThread(CommentEvent commentEvent) {
		// A successful new comment reloads the list and raises the header count by one.
		if (commentEvent != null && commentEvent.success) {
			// 刷新页面
			refreshData();
			// 修改评论数
			updateCommentCount(1);
		}
	}

	/**
	 * Adds num to commentNum (+1 or -1 from the callers here) and refreshes both comment labels.
	 * It needs mTopicVo set and initView already run.
	 */
	public void updateCommentCount(int num) {
        mTopicVo.casualTalk.commentNum += num;
        mCommentTextT.setText(getString(R.string.comment_num, mTopicVo.casualTalk.commentNum));
		mCommentTextB.setText(String.valueOf(mTopicVo.casualTalk.commentNum));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts the current topic for other screens and finishes here instead of passing the
		// key on.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mTopicVo != null) {
				postTopicChanged(mTopicVo);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
