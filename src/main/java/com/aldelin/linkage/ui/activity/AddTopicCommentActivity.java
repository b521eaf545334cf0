/*
 * Lets the user write a comment on a topic, or a reply to a user when a reply user id is passed,
 * and send it to the server. The launch method packs the ids, type and nickname into the intent,
 * and onCreate reads them back before it builds the hint, the 100-character counter and the
 * emoticon panel. The send button runs publishTopic, which checks the text and then calls
 * doComment. On success doComment posts an EventAddTopicComment and closes the screen. The face
 * button and onKeyboardChange share two flags so that the emoticon panel and the soft keyboard are
 * never shown at the same time.
 */
package com.aldelin.linkage.ui.activity;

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
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.AddCommentResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventAddTopicComment;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class AddTopicCommentActivity extends ActionBarActivity implements
        View.OnClickListener, TextWatcher, KeyboardChangeListener.KeyBoardListener {
    private String mTopicId;
    private String mCommentNickName;
    /**
     * Holds -1 when the intent has no comment_type extra.
     */
    private int mCommentType;
    /**
     * When non-null, the hint switches to the reply form and the id is sent along with the
     * comment.
     */
    private String mReplyUserId;

    /**
     * The send button view; it is marked selected when the counter reports the text as invalid.
     */
    private View mPublishView;
    private EmoticonsEditText mContent;
    private RemainTextView mRemainTextView;

    private ImageView mFace;
    private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout;
    /**
     * The last state reported by KeyboardChangeListener.
     */
    private boolean isKeyboardShow;
    /**
     * Set when the face button is tapped while the soft keyboard is up; the next onKeyboardChange
     * call shows the panel, then the flag is cleared.
     */
    private boolean mShowEmojiDelay;

    /**
     * Null arguments are left out of the intent, so processIntent reads them back as null;
     * commentType is always written.
     */
    public static void launch(Activity act, String topicId, int commentType, String replyUserId, String commentNickName) {
        Intent intent = new Intent(act, AddTopicCommentActivity.class);
        if(topicId != null) {
            intent.putExtra("topic_id", topicId);
        }
        intent.putExtra("comment_type", commentType);
        if(replyUserId != null) {
            intent.putExtra("reply_user_id", replyUserId);
        }
        if(commentNickName != null) {
            intent.putExtra("comment_nick_name", commentNickName);
        }
        act.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mTopicId = intent.getStringExtra("topic_id");
        mCommentType = intent.getIntExtra("comment_type", -1);
        mReplyUserId = intent.getStringExtra("reply_user_id");
        mCommentNickName = intent.getStringExtra("comment_nick_name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_add_clue_comment);
        resolveInputForAdjustResize();
        // onKeyboardChange on this activity drives the swap between keyboard and emoticon panel.
        new KeyboardChangeListener(this).setKeyBoardListener(this);
        // Must run before the hint is chosen below, because the hint depends on mReplyUserId.
        processIntent(getIntent());

        setTitle(R.string.comment_on);

        initActionBar();

        mContent = (EmoticonsEditText) findViewById(R.id.content);
        mContent.requestFocus();
        // Every edit reruns updateRightButton through afterTextChanged.
        mContent.addTextChangedListener(this);

        mEmoticonsKeyBoardLayout = (EmoticonsKeyBoardLayout) findViewById(R.id.emoji_layout);
        mEmoticonsKeyBoardLayout.setBuilder(EmoticonsUtils.getBuilder(this));
        // Emoticons picked in the panel are inserted into mContent.
        mEmoticonsKeyBoardLayout.setEditText(mContent);

        mContent.setOnClickListener(this);
        mFace = (ImageView) findViewById(R.id.btn_face);
        mFace.setOnClickListener(this);

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // The counter is always fed the trimmed text, so leading and trailing spaces do not count
        // toward the 100.
        mRemainTextView.setMaxNum(100);

        // A reply shows the nickname in the hint; the nickname is null if launch was given null.
        if(mReplyUserId != null) {
            mContent.setHint(getString(R.string.topic_reply_user, mCommentNickName));
        } else {
            mContent.setHint(R.string.topic_hint_comment);
        }
    }

    private void initActionBar() {
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));

        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.send), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        publishTopic();
                    }
                });
        // mPublishView is set here in onCreate, before onResume first calls updateRightButton on
        // it.
        mPublishView = mActionBarHost.addRightButton(rightButton);
    }

    /**
     * The checks run in order and the first one that fails wins: login, empty text, length,
     * network. For example, 105 trimmed characters give the over-length toast and nothing is sent.
     */
    private void publishTopic() {
        String content = mContent.getText().toString().trim();
        // Refreshes the count from the trimmed text so the length check matches what is actually
        // sent.
        mRemainTextView.setCurrentNum(content.length());
        if (!user.isLogin()) {
            // The comment screen stays open under the login screen, so the typed text is kept.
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
        // Sends the text with the topic id, the current user's id and header url, the comment type
        // and the reply user id, which may be null.
        API.addTopicComment(this, content, mTopicId, App.getApplication().getUser_2().getId(), mCommentType, App.getApplication().getUser_2().getHeaderUrl(), mReplyUserId, new SimpleResponseListener<AddCommentResponse>() {
            @Override
            public void onSuccess(AddCommentResponse response) {
                // Skips all UI work if the screen is already closing.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        ToastUtil.toast(AddTopicCommentActivity.this, R.string.comment_success);
                        EventAddTopicComment mEvent = new EventAddTopicComment();
                        mEvent.unRefresh = true;
                        // Screens subscribed to EventAddTopicComment on the default bus learn that
                        // a comment was added.
                        EventBus.getDefault().post(mEvent);
                        finish();
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                // The network check is repeated here: a lost connection always toasts, while any
                // other error toasts only if the screen is resumed.
                if (!NetworkUtils.isNetworkAvailable(AddTopicCommentActivity.this)) {
                    ToastUtil.toast(AddTopicCommentActivity.this, R.string.errcode_network_unavailable);
                } else {
                    toastIfResumed(error.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the send button state in line with the current text.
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
        updateRightButton();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // When the keyboard shows, the panel hides. When the keyboard hides, the panel shows only
        // if a face tap asked for it, and the flag is reset either way.
        isKeyboardShow = isShow;
        if (isShow) {
            mFace.setImageResource(R.drawable.icon_face);
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
        } else if (mShowEmojiDelay) {
            mFace.setImageResource(R.drawable.icon_keyboard);
            mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
        }
        mShowEmojiDelay = false;
    }

    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        // The button is selected (marked invalid) whenever RemainTextView.isValide returns false
        // for the current count.
        if (!mRemainTextView.isValide()) {
            mPublishView.setSelected(true);
        } else {
            mPublishView.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                // Tapping the text field cancels any pending panel request and hides the panel.
                mShowEmojiDelay = false;
                mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                mFace.setImageResource(R.drawable.icon_face);
                break;

            case R.id.btn_face:
                // An open panel is swapped for the soft keyboard.
                if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                    mFace.setImageResource(R.drawable.icon_face);
                    IMEUtils.showSoftinput(mContent);
                } else {
                    // The panel cannot show while the keyboard is up, so the keyboard is hidden
                    // and onKeyboardChange shows the panel once the hide is reported.
                    if (isKeyboardShow) {
                        mShowEmojiDelay = true;
                        IMEUtils.hideSoftinput(mContent);
                    } else {
                        // With no keyboard up, the panel shows at once.
                        mShowEmojiDelay = false;
                        mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
                        mFace.setImageResource(R.drawable.icon_keyboard);
                        IMEUtils.hideSoftinput(mContent);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoticon panel first; only a second press leaves the screen.
        if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
            mFace.setImageResource(R.drawable.icon_face);
        } else {
            super.onBackPressed();
        }
    }
}
