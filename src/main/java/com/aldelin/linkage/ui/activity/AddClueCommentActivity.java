/*
 * Lets a logged-in user post a text-and-emoji comment on a clue, or a reply to another user,
 * through API.addInformationComment. The intent supplies the clue id, the comment type and an
 * optional reply target. The action-bar send button runs validation and then the request; on
 * success the screen posts EventAddClueComment and closes. Text changes and onResume keep the
 * 100-character counter and the send button's state current. The face button, keyboard callbacks
 * and back key switch between the soft keyboard and the emoji panel, sharing isKeyboardShow and
 * mShowEmojiDelay.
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
import com.aldelin.linkage.eventbus.EventAddClueComment;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论的界面
 */
public class AddClueCommentActivity extends ActionBarActivity
        implements View.OnClickListener, TextWatcher, KeyboardChangeListener.KeyBoardListener {

    private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout; //表情布局
    private RemainTextView mRemainTextView; //剩余的数字
    private EmoticonsEditText mContent; //输入框
    private ImageView mFace; //表情按钮
    private View mPublishView; // 发布按钮
    private int mCommentType; //评论类型
    private String mClueId; //直通车评论的id
    private String mCommentNickName; //评论者的名字
    private String mReplyUserId; //回复别人的
    /**
     * Written only by onKeyboardChange; the face button reads it to decide whether the keyboard
     * must be hidden first.
     */
    private boolean isKeyboardShow; // true if keyboard is show
    /**
     * Set when the face button is pressed while the keyboard is up, so the emoji panel opens in
     * onKeyboardChange once the keyboard has actually closed; every keyboard change clears it.
     */
    private boolean mShowEmojiDelay; //表情延迟显示

    /**
     * Null ids and names are not put in the intent, so processIntent reads them back as null; the
     * comment type is always stored.
     */
    public static void launch(Activity activity, String clueId, int commentType, String replyUserId,
                              String commentNickName) {
        Intent intent = new Intent(activity, AddClueCommentActivity.class);
        if (clueId != null) {
            intent.putExtra("clue_id", clueId);
        }
        intent.putExtra("comment_type", commentType);
        if (replyUserId != null) {
            intent.putExtra("reply_user_id", replyUserId);
        }
        if (commentNickName != null) {
            intent.putExtra("comment_nick_name", commentNickName);
        }
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mClueId = intent.getStringExtra("clue_id");
        // A missing type falls back to -1, which doComment then sends as the string "-1".
        mCommentType = intent.getIntExtra("comment_type", -1);
        mReplyUserId = intent.getStringExtra("reply_user_id");
        mCommentNickName = intent.getStringExtra("comment_nick_name");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_add_clue_comment);
        resolveInputForAdjustResize();
        new KeyboardChangeListener(this).setKeyBoardListener(this);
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
        mRemainTextView.setMaxNum(100);
        // A reply target switches the hint to one that includes the nickname of the user being
        // answered.
        if (mReplyUserId != null) {
            mContent.setHint(getString(R.string.topic_reply_user, mCommentNickName));
        } else {
            mContent.setHint(R.string.topic_hint_comment);
        }
    }

    private void initActionBar() {
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.RightButton rightButton =
                new ActionBarHost.RightButton(getString(R.string.send), 0, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        publishTopic();
                    }
                });
        // The returned view is kept so updateRightButton can toggle its selected state.
        mPublishView = mActionBarHost.addRightButton(rightButton);
    }

    /**
     * Checks run in order and stop at the first failure: a logged-out user is sent to
     * LoginActivity, then empty text, text longer than the counter's maximum and a missing network
     * are each rejected. Only when all pass is the request sent. Whitespace-only input trims to ""
     * and counts as empty.
     */
    private void publishTopic() {
        String content = mContent.getText().toString().trim();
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

    //调用接口来评论直通车的
    private void doComment(String content) {
        // The user id and avatar URL come from the application's current user, and the clue id and
        // reply user id come from the intent; the reply id is null for a top-level comment.
        API.addInformationComment(this, content, mClueId, App.getApplication().getUser_2().getId(),
                String.valueOf(mCommentType),
                App.getApplication().getUser_2().getHeaderUrl(), mReplyUserId,
                new SimpleResponseListener<AddCommentResponse>() {
            @Override public void onSuccess(AddCommentResponse response) {
                // Drops the response without a toast or event if the screen is already closing
                // when it arrives.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        ToastUtil.toast(AddClueCommentActivity.this, R.string.comment_success);
                        EventAddClueComment mEvent = new EventAddClueComment();
                        // Subscribers receive the event with unRefresh set to true before this
                        // screen finishes.
                        mEvent.unRefresh = true;
                        EventBus.getDefault().post(mEvent);
                        finish();
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            }

            @Override public void onError(HError error) {
                super.onError(error);
                // A lost connection gets the fixed network message; any other failure shows the
                // server's error text, and only while the screen is resumed.
                if (!NetworkUtils.isNetworkAvailable(AddClueCommentActivity.this)) {
                    ToastUtil.toast(AddClueCommentActivity.this, R.string.errcode_network_unavailable);
                } else {
                    toastIfResumed(error.getErrorMsg());
                }
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        // Refreshes the counter and the send-button state each time the screen comes back into
        // view.
        updateRightButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        updateRightButton();
    }

    /**
     * Opening the keyboard always hides the emoji panel; closing it shows the panel only when the
     * face button asked for it through mShowEmojiDelay.
     */
    @Override public void onKeyboardChange(boolean isShow, int keyboardHeight) {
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

    /**
     * Counts the trimmed text, so leading and trailing spaces don't use up the limit; the send
     * button is marked selected exactly when isValide() returns false.
     */
    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (mRemainTextView.isValide()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the input returns to text mode by hiding the panel and restoring the face
            // icon.
            case R.id.content:
                mShowEmojiDelay = false;
                mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                mFace.setImageResource(R.drawable.icon_face);
                break;
            case R.id.btn_face:
                // There are three cases. An open panel switches back to the keyboard. An open
                // keyboard is hidden, and the panel waits for onKeyboardChange. When neither is
                // open, the panel shows at once.
                if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                    mFace.setImageResource(R.drawable.icon_face);
                    IMEUtils.showSoftinput(mContent);
                } else if (isKeyboardShow) {
                    mShowEmojiDelay = true;
                    IMEUtils.hideSoftinput(mContent);
                } else {
                    mShowEmojiDelay = false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
                    mFace.setImageResource(R.drawable.icon_keyboard);
                    IMEUtils.hideSoftinput(mContent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only a second press leaves the screen.
        if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
            mFace.setImageResource(R.drawable.icon_face);
        } else {
            super.onBackPressed();
        }
    }
}
