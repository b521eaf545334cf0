/*
 * Lets a signed-in user write a comment or a reply on a topic and submit it. The caller starts the
 * screen through launch, which passes the topic id, comment type and optional reply target as
 * extras; onCreate reads them back before it sets the reply hint. While the user types, a counter
 * tracks the trimmed length against a 100-character limit and toggles the send button. Tapping
 * send runs a chain of checks and then the API call, which on success posts a CommentEvent and
 * closes the screen. The soft keyboard and the emoticon panel are kept from showing together
 * through a deferred-show flag.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.keyboard.EmoticonsKeyBoardLayout;
import com.keyboard.utils.EmoticonsUtils;
import com.keyboard.view.EmoticonsEditText;
import com.lanletia.helper.KeyboardChangeHelper;
import com.lanletia.helper.KeyboardChangeHelper.KeyboardChangeListener;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.response.BaseResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.CommentEvent;
import com.lanletia.linkage.util.KeyboardUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.RemainTextView;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class AddTopicCommentActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener, KeyboardChangeListener {
    // constant variable
    private static final String EXTRA_KEY_TOPIC_ID = "topic_id";
    private static final String EXTRA_KEY_COMMENT_TYPE = "comment_type";
    private static final String EXTRA_KEY_REPLY_USER_ID = "reply_user_id";
    private static final String EXTRA_KEY_COMMENT_NICK_NAME = "comment_nick_name";

    // passed parameter
    private String mTopicId;
    /**
     * Sent to the API unchanged; it is -1 only when the extra is missing, which launch never
     * allows because it always writes the type.
     */
    private int mCommentType;
    /**
     * A non-null mReplyUserId turns the comment into a reply: it picks the reply hint and is
     * forwarded with the request; mCommentNickName is used only to build that hint.
     */
    private String mReplyUserId, mCommentNickName;

    // view
    private EmoticonsEditText mContent;
    private RemainTextView mRemainTextView;
    private View mPublishView;
    private ImageView mFace;
    private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout;
    /**
     * Set when the face button is tapped while the soft keyboard is up; the next onKeyboardChange
     * shows the panel once the keyboard has closed, then clears it.
     */
    private boolean mShowEmojiDelay;
    /**
     * Last keyboard state reported by KeyboardChangeHelper; onClick uses it to choose between
     * opening the panel now or waiting for the keyboard to close.
     */
    private boolean isKeyboardShow;

    /**
     * A null topicId, replyUserId or nickName is left out of the intent, so processIntent reads
     * null for it.
     */
    public static void launch(Activity from, String topicId, int type, String replyUserId, String nickName) {
        Intent intent = new Intent(from, AddTopicCommentActivity.class);
        if (topicId != null) {
            intent.putExtra(EXTRA_KEY_TOPIC_ID, topicId);
        }
        intent.putExtra(EXTRA_KEY_COMMENT_TYPE, type);
        if (replyUserId != null) {
            intent.putExtra(EXTRA_KEY_REPLY_USER_ID, replyUserId);
        }
        if (nickName != null) {
            intent.putExtra(EXTRA_KEY_COMMENT_NICK_NAME, nickName);
        }
        from.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mTopicId = intent.getStringExtra(EXTRA_KEY_TOPIC_ID);
        mCommentType = intent.getIntExtra(EXTRA_KEY_COMMENT_TYPE, -1);
        mReplyUserId = intent.getStringExtra(EXTRA_KEY_REPLY_USER_ID);
        mCommentNickName = intent.getStringExtra(EXTRA_KEY_COMMENT_NICK_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needSession();
        setContentView(R.layout.activity_add_clue_comment);
        resolveInputForAdjustResize();
        //监听键盘的显示和隐藏
        new KeyboardChangeHelper(this).setKeyboardChangeListener(this);
        // Must run before the hint is chosen below, because that choice depends on mReplyUserId.
        processIntent(getIntent());
        setTitle(R.string.comment_on);
        initActionBar();

        mContent = (EmoticonsEditText) findViewById(R.id.content);
        mContent.requestFocus();
        mContent.addTextChangedListener(this);

        mEmoticonsKeyBoardLayout = (EmoticonsKeyBoardLayout) findViewById(R.id.emoji_layout);
        mEmoticonsKeyBoardLayout.setBuilder(EmoticonsUtils.getBuilder(this));
        mEmoticonsKeyBoardLayout.setEditText(mContent);
        mContent.setOnClickListener(this);
        mFace = (ImageView) findViewById(R.id.btn_face);
        mFace.setOnClickListener(this);

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // Trimmed text longer than 100 characters counts as over the limit; both the send button
        // state and publishTopic rely on this maximum.
        mRemainTextView.setMaxNum(100);
        // With reply target "Tom", the hint is the topic_reply_user string formatted with "Tom";
        // without a reply target, the plain comment hint is used.
        if (mReplyUserId != null) {
            mContent.setHint(getString(R.string.topic_reply_user, mCommentNickName));
        } else {
            mContent.setHint(R.string.topic_hint_comment);
        }
    }

    private void initActionBar() {
        // The left button becomes a text-only cancel button by hiding its icon.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));


        ActionBarHost.ActionBarButton button = new ActionBarHost.ActionBarButton(getString(R.string.send), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishTopic();
                    }
                });


        // The returned view is kept so updateRightButton can switch its selected state.
        mPublishView = mActionBarHost.addButton(button);
    }

    /**
     * The checks run in order and only the first failure is reported: login, empty text, length,
     * network; doComment is reached only when all of them pass.
     */
    private void publishTopic() {
        String content = mContent.getText().toString().trim();
        // The counter is refreshed from the trimmed text, so "  hi  " counts as 2 and
        // whitespace-only input fails the empty check.
        mRemainTextView.setCurrentNum(content.length());
        if (!user.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            toastIfResumed(R.string.content_over_length);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            doComment(content);
        }
    }

    private void doComment(String content) {
        ApiClient.addComment(this, content, mTopicId, App.getApplication().getUser().getId(),
                mCommentType, App.getApplication().getUser().getHeaderUrl(), mReplyUserId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The reply can arrive after the user has left the screen; skipping it
                        // then avoids toasting and finishing an activity that is already closing.
                        if (!AddTopicCommentActivity.this.isFinishing()) {
                            if (response.isSuccess()) {
                                ToastUtils.showToast(AddTopicCommentActivity.this, R.string.comment_success);
                                // Other screens listening on the default EventBus learn that a
                                // comment was added and can refresh before this screen finishes.
                                CommentEvent commentEvent = new CommentEvent();
                                commentEvent.success = true;
                                EventBus.getDefault().post(commentEvent);
                                finish();
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        // A failure is shown as a network problem when there is no connection at
                        // that moment; otherwise the exception message is shown, and only while
                        // the screen is resumed.
                        if (!NetworkUtils.isNetworkAvailable(AddTopicCommentActivity.this)) {
                            ToastUtils.showToast(AddTopicCommentActivity.this, R.string.errcode_network_unavailable);
                        } else {
                            toastIfResumed(exception.getMessage());
                        }
                    }
                });
    }

    public void onResume() {
        super.onResume();
        // Recomputes the button state on return, because the text may have changed while the
        // screen was paused.
        updateRightButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit recomputes the trimmed length, so the send button tracks the limit as the
        // user types.
        updateRightButton();
    }

    @Override
    public void onKeyboardChange(boolean isPopKeyboard, int keyboardHeight) {
        // 键盘弹起时收起表情键盘，键盘收起后按需显示表情键盘
        isKeyboardShow = isPopKeyboard;
        // A keyboard that pops up always hides the panel and resets the icon; when it closes, the
        // panel appears only if the face button asked for it.
        if (isKeyboardShow) {
            mFace.setImageResource(R.drawable.icon_face);
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
        } else if (mShowEmojiDelay) {
            mFace.setImageResource(R.drawable.icon_keyboard);
            mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
        }
        // Cleared on every change, so a deferred request is used at most once.
        mShowEmojiDelay = false;
    }

    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        // Selected means sending is allowed; for example 101 trimmed characters clear the
        // selection.
        if (mRemainTextView.isOverLimit()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                // Tapping the text field drops the panel and any pending show, so only the soft
                // keyboard remains.
                mShowEmojiDelay = false;
                mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                mFace.setImageResource(R.drawable.icon_face);
                break;
            case R.id.btn_face:
                // An open panel is swapped for the soft keyboard; the icon returns to the face.
                if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                    mFace.setImageResource(R.drawable.icon_face);
                    KeyboardUtils.showKeyboard(mContent);
                } else {
                    // While the keyboard is up, opening the panel at once would stack both, so the
                    // panel waits for onKeyboardChange after the keyboard hides.
                    if (isKeyboardShow) {
                        mShowEmojiDelay = true;
                        KeyboardUtils.hideKeyboard(mContent);
                    } else {
                        mShowEmojiDelay = false;
                        mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
                        mFace.setImageResource(R.drawable.icon_keyboard);
                        KeyboardUtils.hideKeyboard(mContent);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoticon panel; only a second press leaves the screen.
        if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
            mFace.setImageResource(R.drawable.icon_face);
        } else {
            super.onBackPressed();
        }
    }
}
