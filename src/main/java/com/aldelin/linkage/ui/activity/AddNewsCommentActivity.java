/*
 * Lets a logged-in user write a comment of up to 100 characters on a news item, or a reply to
 * another user, and submits it through API.addNewsInforMationComment. On success it posts an
 * EventNewsAddChanged carrying the news id and finishes. The input area switches between the soft
 * keyboard and an emoticon panel. onClick, onKeyboardChange and onBackPressed share isKeyboardShow
 * and mShowEmojiDelay so the panel appears only after the soft keyboard has gone. Text edits keep
 * the remaining-character view and the publish button state in step.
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
import com.aldelin.linkage.api.response.AddNewsInforMationCommentResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventNewsAddChanged;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class AddNewsCommentActivity extends ActionBarActivity
        implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener, TextWatcher {
    private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout;
    private EmoticonsEditText mContent;
    private String newsInformationId;
    private String sourceKinds;
    private String mReplyUserId;
    private String mCommentNickName;
    private RemainTextView mRemainTextView;
    private View mPublishView;
    /**
     * Sent to the server as a string; -1 when the launch intent carried no comment_type.
     */
    private int mCommentType;
    /**
     * Last keyboard state reported by onKeyboardChange; onClick uses it to decide whether the
     * panel must wait.
     */
    private boolean isKeyboardShow;
    /**
     * Set when the emoticon panel was requested while the soft keyboard was up. onKeyboardChange
     * opens the panel once the keyboard reports hidden, then clears the flag.
     */
    private boolean mShowEmojiDelay = false;
    private ImageView mFace;

    /**
     * Null arguments are left out of the intent, so processIntent reads them back as null. A
     * non-null replyUserId makes the comment a reply; that changes the hint in initView and is
     * also sent to the server.
     */
    public static void launch(Activity activity, String newsInformationId, int commentType,
            String replyUserId, String commentNickName, String sourceKinds) {
        Intent intent = new Intent(activity, AddNewsCommentActivity.class);
        if (newsInformationId != null) {
            intent.putExtra("newsInformationId", newsInformationId);
        }
        intent.putExtra("comment_type", commentType);
        if (replyUserId != null) {
            intent.putExtra("reply_user_id", replyUserId);
        }
        if (commentNickName != null) {
            intent.putExtra("comment_nick_name", commentNickName);
        }
        if (sourceKinds != null) {
            intent.putExtra("sourceKinds", sourceKinds);
        }
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        newsInformationId = intent.getStringExtra("newsInformationId");
        mCommentType = intent.getIntExtra("comment_type", -1);
        mReplyUserId = intent.getStringExtra("reply_user_id");
        mCommentNickName = intent.getStringExtra("comment_nick_name");
        sourceKinds = intent.getStringExtra("sourceKinds");
    }

    /**
     * processIntent runs before initView because the hint chosen there depends on mReplyUserId and
     * mCommentNickName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.acitivity_add_new_comment);
        resolveInputForAdjustResize();
        new KeyboardChangeListener(this).setKeyBoardListener(this);
        processIntent(getIntent());
        setTitle(R.string.news_add_comments);
        initActionBar();
        initView();
    }

    /**
     * Hides the back arrow and shows a text cancel label instead; the right button publishes.
     */
    private void initActionBar() {
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.RightButton rightBtn = new ActionBarHost.RightButton(
                getString(R.string.new_add_comments), 0, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        publishTopic();
                    }
                });
        mPublishView = mActionBarHost.addRightButton(rightBtn);
    }

    /**
     * Login is checked first, and a user who is not logged in is sent to LoginActivity with no
     * toast. Then empty trimmed text, length over 100 and a missing network each stop with a
     * toast. The request is sent only when all checks pass.
     */
    private void publishTopic() {
        final String content = mContent.getText().toString().trim();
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

    /**
     * Focus is requested so typing can start at once. The emoticon panel is bound to the same edit
     * text, so chosen emoticons go into it. The hint names the user being replied to when
     * mReplyUserId is set; otherwise it is a plain comment prompt.
     */
    private void initView() {
        mContent = (EmoticonsEditText) findViewById(R.id.content);
        mContent.requestFocus();
        mContent.addTextChangedListener(this);
        mEmoticonsKeyBoardLayout = (EmoticonsKeyBoardLayout) findViewById(R.id.emoji_layout);
        mEmoticonsKeyBoardLayout.setBuilder(EmoticonsUtils.getBuilder(this));
        mEmoticonsKeyBoardLayout.setEditText(mContent);
        mContent.setOnClickListener(this);
        mFace = (ImageView) findViewById(R.id.btn_face);
        mFace.setOnClickListener(this);
        mRemainTextView = (RemainTextView) this.findViewById(R.id.text_char_remain);
        mRemainTextView.setMaxNum(100);
        if (mReplyUserId != null) {
            mContent.setHint(getString(R.string.topic_reply_user, mCommentNickName));
        } else {
            mContent.setHint(getString(R.string.add_newscomment));
        }
    }

    /**
     * Sends the news id, source kind, text, current user id, comment type and reply user id. A
     * success callback that arrives while the activity is finishing is ignored. On a successful
     * response the news id string is parsed to a long for the event; otherwise the server's error
     * message is shown.
     */
    private void doComment(String content) {

        API.addNewsInforMationComment(this, newsInformationId, sourceKinds, content,
                App.getApplication().getUser_2().getId(),
                String.valueOf(mCommentType), mReplyUserId,
                new SimpleResponseListener<AddNewsInforMationCommentResponse>() {

                    @Override
                    public void onSuccess(AddNewsInforMationCommentResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            ToastUtil.toast(AddNewsCommentActivity.this,
                                    R.string.comment_success);
                            EventNewsAddChanged mEvent = new EventNewsAddChanged();
                            mEvent.id = Long.parseLong(newsInformationId);
                            EventBus.getDefault().post(mEvent);
                            finish();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    // When the network is down, the toast goes through ToastUtil directly;
                    // otherwise the error message is shown only if the screen is resumed.
                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        if (!NetworkUtils.isNetworkAvailable(AddNewsCommentActivity.this)) {
                            ToastUtil.toast(AddNewsCommentActivity.this,
                                    R.string.errcode_network_unavailable);
                        } else {
                            toastIfResumed(error.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Sets the publish button for whatever text is present when the screen appears.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Mirrors the trimmed length into the remaining-count view. The publish button is marked
     * selected whenever isValide reports false.
     */
    private void updateRightButton() {
        final String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (mRemainTextView.isValide()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

    /**
     * Tapping the text field closes the emoticon panel and cancels any pending switch. The face
     * button toggles. With the panel open, it closes the panel and brings back the soft keyboard.
     * With the soft keyboard up, it only hides the keyboard and sets mShowEmojiDelay, leaving
     * onKeyboardChange to open the panel. With neither shown, it opens the panel at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                mShowEmojiDelay = false;
                mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                mFace.setImageResource(R.drawable.icon_face);
                break;
            case R.id.btn_face:

                if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                    mFace.setImageResource(R.drawable.icon_face);
                    IMEUtils.showSoftinput(mContent);
                } else {
                    if (isKeyboardShow) {
                        mShowEmojiDelay = true;
                        IMEUtils.hideSoftinput(mContent);
                    } else {
                        mShowEmojiDelay = false;
                        mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
                        mFace.setImageResource(R.drawable.icon_keyboard);
                        IMEUtils.hideSoftinput(mContent);
                    }
                }
                break;
        }
    }

    /**
     * Back first closes an open emoticon panel; only the next press leaves the screen.
     */
    @Override
    public void onBackPressed() {

        if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
            mFace.setImageResource(R.drawable.icon_face);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When the keyboard appears, the panel is hidden so the two never overlap. When the keyboard
     * hides, the panel opens only if the face button asked for it. The flag is cleared on every
     * call, so a pending request is used at most once.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        isKeyboardShow = isShow;
        if (isShow) {
            mFace.setImageResource(R.drawable.icon_face);
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
        } else {
            if (mShowEmojiDelay) {
                mFace.setImageResource(R.drawable.icon_keyboard);
                mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
            }
        }
        mShowEmojiDelay = false;
    }
}
