/*
 * Lets a logged-in user write a comment on a clue, or a reply to another user, and post it. launch
 * packs the ids, comment type and nickname into extras, and processIntent reads them in onCreate
 * before the hint is chosen. Text changes and onResume refresh the character count and the send
 * button's selected state. Send runs publishTopic, which checks login, text, length and network
 * before doComment calls ApiClient.postComment. The emoji button, the text field, back presses and
 * keyboard callbacks share isKeyboardShow and mShowEmojiDelay to choose between the soft keyboard
 * and the emoji panel.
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
import com.lanletia.keyboard.KeyboardChangeHelper;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.response.BaseResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.CommentPostedEvent;
import com.lanletia.linkage.util.KeyboardUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.RemainTextView;
import com.lanletia.mobilelibrary.http.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加信息评论界面
 *
 */
public class AddClueCommentActivity extends ActionBarActivity
        implements TextWatcher, View.OnClickListener, KeyboardChangeHelper.KeyboardChangeListener {

    private String mClueId;
    private int mCommentType;
    private String mReplyUserId;
    private String mCommentNickName;

    private View mPublishView;

    private ImageView mFace;            // 表情展示键盘
    private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout;
    private EmoticonsEditText mContent;
    private RemainTextView mRemainTextView;

    // 软键盘是否正在显示
    private boolean isKeyboardShow;
    // 是否延迟显示表情键盘
    private boolean mShowEmojiDelay;

    /**
     * Null strings are not written as extras, so processIntent reads them back as null. A null
     * reply user id makes onCreate use the plain comment hint instead of the reply hint.
     */
    public static void launch(Activity from, String clueId, int commentType, String replyUserId, String commentNickName) {
        Intent intent = new Intent(from, AddClueCommentActivity.class);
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
        from.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mClueId = intent.getStringExtra("clue_id");
        // Defaults to -1 only if the extra is missing, though launch always writes it. doComment
        // sends it as a string, e.g. 2 becomes "2".
        mCommentType = intent.getIntExtra("comment_type", -1);
        mReplyUserId = intent.getStringExtra("reply_user_id");
        mCommentNickName = intent.getStringExtra("comment_nick_name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查是否需要登录
        needSession();

        setContentView(R.layout.activity_add_clue_comment);

        resolveInputForAdjustResize();

        // 键盘显示监听
        new KeyboardChangeHelper(this).setKeyboardChangeListener(this);

        processIntent(getIntent());
        setTitle(R.string.comment_on);
        initActionBar();

        // 内容
        mContent = (EmoticonsEditText) findViewById(R.id.content);
        mContent.requestFocus();
        mContent.addTextChangedListener(this);
        // 表情键盘
        mEmoticonsKeyBoardLayout = (EmoticonsKeyBoardLayout) findViewById(R.id.emoji_layout);
        // 绑定表情相关的 view
        mEmoticonsKeyBoardLayout.setBuilder(EmoticonsUtils.getBuilder(this));
        mEmoticonsKeyBoardLayout.setEditText(mContent);

        mContent.setOnClickListener(this);
        // 表情按钮弹出键盘
        mFace = (ImageView) findViewById(R.id.btn_face);
        mFace.setOnClickListener(this);

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // Limits the trimmed comment to 100 characters. A 101-character text deselects the send
        // button in updateRightButton and is refused with content_over_length in publishTopic.
        mRemainTextView.setMaxNum(100);

        if (mReplyUserId != null) {
            mContent.setHint(getString(R.string.topic_reply_user, mCommentNickName));
        } else {
            mContent.setHint(R.string.topic_hint_comment);
        }
    }

    private void initActionBar() {
        // Hides the left icon and shows a cancel text in its place. The send button added below is
        // kept in mPublishView so updateRightButton can toggle its selected state.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.ActionBarButton item = new ActionBarHost.ActionBarButton(getString(R.string.send), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishTopic();
            }
        });
        mPublishView = mActionBarHost.addButton(item);
    }

    private void publishTopic() {
        // Leading and trailing spaces are trimmed, so they do not count toward the 100-character
        // limit. The checks below run in order, and only the first failing one acts.
        final String content = mContent.getText().toString().trim();

        mRemainTextView.setCurrentNum(content.length());

        if (!user.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (TextUtils.isEmpty(content)) {
            // 内容空
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            // 超出最大字数
            toastIfResumed(R.string.content_over_length);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络无效
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            doComment(content);
        }
    }

    /**
     * 添加评论
     */
    private void doComment(String content) {
        // 添加文本
        ApiClient.postComment(this, content, mClueId, App.getApplication().getLoginUser().getId(),
                mCommentType + "", App.getApplication().getLoginUser().getHeaderUrl(), mReplyUserId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The callback may arrive after the user has left, so nothing is shown
                        // once the activity is finishing. On success a CommentPostedEvent with
                        // success set is posted on the default EventBus for any subscriber, and
                        // then the screen closes. A server-side failure toasts its error message,
                        // but only while the activity is resumed.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                ToastUtils.showToast(AddClueCommentActivity.this, R.string.comment_success);
                                CommentPostedEvent postedEvent = new CommentPostedEvent();
                                postedEvent.success = true;
                                EventBus.getDefault().post(postedEvent);
                                AddClueCommentActivity.this.finish();
                            } else {
                                AddClueCommentActivity.this.toastIfResumed(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // The network is checked again when the error arrives. A lost connection
                        // gets the fixed network-unavailable toast through ToastUtils rather than
                        // toastIfResumed. Any other error shows the exception's message only while
                        // resumed.
                        if (!NetworkUtils.isNetworkAvailable(AddClueCommentActivity.this)) {
                            ToastUtils.showToast(AddClueCommentActivity.this, R.string.errcode_network_unavailable);
                        } else {
                            AddClueCommentActivity.this.toastIfResumed(e.getErrorMessage());
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the count and the send button state whenever the screen comes back to the
        // front.
        updateRightButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit, so the send button's selected state follows the current trimmed
        // length.
        updateRightButton();
    }

    /**
     * 键盘接口通知
     *
     * @param isPopup true 键盘显示, false 键盘隐藏
     * @param keyboardHeightPx 键盘高度
     */
    @Override
    public void onKeyboardChange(boolean isPopup, int keyboardHeightPx) {
        // Records keyboard visibility for the emoji button's click handler. When the soft keyboard
        // opens, the emoji panel is hidden. When it closes, the panel is shown only if the emoji
        // button asked for it while the keyboard was up. The delay flag is cleared on every
        // callback, so one request shows the panel at most once.
        isKeyboardShow = isPopup;
        if (isPopup) {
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

    private void updateRightButton() {
        String content = mContent.getText().toString().trim();

        mRemainTextView.setCurrentNum(content.length());

        // The send button's click listener does not read this selected state, which is why
        // publishTopic repeats the length check itself.
        if (mRemainTextView.isOverLimit()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_face:     // 表情点击
                // There are three cases. If the panel is visible, tapping switches back to the
                // soft keyboard. If the keyboard is showing, tapping hides it and sets
                // mShowEmojiDelay so onKeyboardChange opens the panel once the keyboard has
                // closed. If neither is up, the panel is shown at once. The icon shows the
                // keyboard image while the panel is open and the face image otherwise.
                if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                    mFace.setImageResource(R.drawable.icon_face);
                    KeyboardUtils.showKeyboard(mContent);
                } else {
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
            case R.id.content:      // 切换到输入键盘,表情隐藏
                // Hides the panel and cancels any pending delayed show, so the panel cannot reopen
                // when the keyboard next closes.
                mShowEmojiDelay = false;
                mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                mFace.setImageResource(R.drawable.icon_face);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open emoji panel, and only leaves the screen when the panel
        // is already hidden.
        if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
            mFace.setImageResource(R.drawable.icon_face);
        } else {
            super.onBackPressed();
        }
    }
}
