/*
 * Composes a news comment or a reply to another user, sends it through ApiClient.addNewsComment
 * and, on success, posts an InformationRefreshEvent and closes. launch passes the news id, comment
 * type, reply target, nickname and source kind as extras, which processIntent reads back. The text
 * box shares the screen with an emoji panel. The face button, taps on the text, the back key and
 * KeyboardChangeHelper callbacks keep the panel, the soft keyboard and the face icon in step. The
 * text is trimmed and limited to 100 characters, checked live for the button state and again
 * before sending.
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
import com.lanletia.linkage.api.response.CommentResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.InformationRefreshEvent;
import com.lanletia.linkage.util.KeyboardUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.RemainTextView;
import com.lanletia.mobilelibrary.network.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class AddNewsCommentActivity extends ActionBarActivity implements TextWatcher, View.OnClickListener,KeyboardChangeHelper.KeyboardChangeListener {
    private EmoticonsEditText mContent;
    private View mPublishView;
    private RemainTextView mRemainTextView;
    private String newsInformationId;
    private int mCommentType;
    private String mReplyUserId;
    private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout;
    /**
     * Set when the face button is pressed while the keyboard is up; onKeyboardChange then opens
     * the panel once the keyboard hides, and clears the flag on every call.
     */
    private boolean mShowEmojiDelay;
    private ImageView mFace;
    private String sourceKinds;
    private String mCommentNickName;
    /**
     * Last keyboard state reported by onKeyboardChange; the face button reads it to decide between
     * an immediate and a delayed panel show.
     */
    private boolean isKeyboardShow = false;

    /**
     * Null arguments leave their extras out, so processIntent reads them back as null;
     * comment_type is always stored.
     */
    public static void launch(Activity a,String newsInformationId , int commentType , String reply_user_id , String comment_nick_name,String sourceKinds) {
        Intent intent = new Intent(a, AddNewsCommentActivity.class);
        if (newsInformationId != null) {
            intent.putExtra("newsInformationId" , newsInformationId);
        }
        intent.putExtra("comment_type" , commentType);
        if (reply_user_id != null) {
            intent.putExtra("reply_user_id" , reply_user_id);
        }
        if (comment_nick_name != null) {
            intent.putExtra("comment_nick_name" , comment_nick_name);
        }
        if (sourceKinds != null) {
            intent.putExtra("sourceKinds" , sourceKinds);
        }
        a.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        newsInformationId = intent.getStringExtra("newsInformationId");
        // A missing type reads as -1, which doComment sends as the string "-1".
        mCommentType = intent.getIntExtra("comment_type",-1);
        mReplyUserId = intent.getStringExtra("reply_user_id");
        mCommentNickName = intent.getStringExtra("comment_nick_name");
        sourceKinds = intent.getStringExtra("sourceKinds");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.acitivity_add_new_comment);
        resolveInputForAdjustResize();
        // Feeds onKeyboardChange, which tracks isKeyboardShow and completes any delayed
        // emoji-panel show.
        KeyboardChangeHelper mKeyboardChangeHelper = new KeyboardChangeHelper(this);
        mKeyboardChangeHelper.setKeyboardChangeListener(this);

        processIntent(getIntent());

        setTitle(R.string.news_add_comments);
        initActionBar();
        initView();
    }

    private void initActionBar() {
    ((View)mActionBarHost.getLeftBtn().findViewById(R.id.left_icon)).setVisibility(View.GONE);
    mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.ActionBarButton actionBarButton = new ActionBarHost.ActionBarButton(
                getString(R.string.new_add_comments),
                0,
                new View.OnClickListener() {
                    public void onClick(View view) {
                        publishTopic();
                    }
                });
        mPublishView = mActionBarHost.addRightButton(actionBarButton);
    }

    /**
     * Checks run in order: login, empty trimmed text, over 100 characters, then no network. A user
     * who is not logged in is sent to LoginActivity, and nothing else happens.
     */
    private void publishTopic() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (!user.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        }else if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            toastIfResumed(R.string.content_over_length);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            doComment(content);

        }
    }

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

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        mRemainTextView.setMaxNum(100);

        // A reply target switches the hint to name the user being answered, using
        // mCommentNickName.
        if (mReplyUserId!=null){
            mContent.setHint(getString(R.string.topic_reply_user, mCommentNickName));
        }else {
            mContent.setHint(getString(R.string.add_newscomment));
        }
    }

    /**
     * Sends the text with the current user's id, the type as a string and the reply user id, which
     * is null for a plain comment.
     */
    private void doComment(String content) {
        ApiClient.addNewsComment(
                this,
                newsInformationId,
                sourceKinds,
                content,
                App.getApplication().getCurrentUser().getId(),
                String.valueOf(mCommentType),
                mReplyUserId,
                new ResponseCallback<CommentResponse>() {
                    @Override
                    public void onSuccess(CommentResponse response) {
                        // The callback can arrive while the screen is already closing, and then it
                        // does nothing.
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            ToastUtils.showToast(AddNewsCommentActivity.this, R.string.comment_success);
                            InformationRefreshEvent event = new InformationRefreshEvent();
                            // The news id string is parsed to a long for the refresh event, so
                            // "42" becomes 42L.
                            event.informationId = Long.parseLong(newsInformationId) ;
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        super.onFailure(exception);
                        // A lost network gets a direct toast; any other failure goes through
                        // toastIfResumed with the exception's message.
                        if (!NetworkUtils.isNetworkAvailable(AddNewsCommentActivity.this)) {
                            ToastUtils.showToast(AddNewsCommentActivity.this,  R.string.errcode_network_unavailable);

                        } else {
                            toastIfResumed(exception.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void onResume(){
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
     * Performs the same limit check as publishTopic, but live: more than 100 trimmed characters
     * deselects the send button.
     */
    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (mRemainTextView.isOverLimit()) {
            mPublishView.setSelected(false);
        } else {
            mPublishView.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the text closes the panel, restores the face icon and cancels any pending
            // panel show.
            case R.id.content:
                mShowEmojiDelay=false;
                mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                mFace.setImageResource(R.drawable.icon_face);
                break;
            case R.id.btn_face:
                // Three cases: with the panel open, it closes and the keyboard comes back; with
                // the keyboard up, only the keyboard is hidden and onKeyboardChange opens the
                // panel later; with neither shown, the panel opens at once.
                if(mEmoticonsKeyBoardLayout.getVisibility()==View.VISIBLE){
                    mShowEmojiDelay=false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
                    mFace.setImageResource(R.drawable.icon_face);
                    KeyboardUtils.showKeyboard(mContent);
                }else if(isKeyboardShow){
                    // 等键盘收起后再显示表情面板
                    mShowEmojiDelay=true;
                    KeyboardUtils.hideKeyboard(mContent);
                }else{
                    mShowEmojiDelay=false;
                    mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
                    mFace.setImageResource(R.drawable.icon_keyboard);
                    KeyboardUtils.hideKeyboard(mContent);
                }
                break;
        }
    }

    @Override
    public  void onBackPressed(){
        if(mEmoticonsKeyBoardLayout.getVisibility()==View.VISIBLE){
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
            mFace.setImageResource(R.drawable.icon_face);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
        isKeyboardShow=isPopup;
        if (isPopup) {
            mFace.setImageResource(R.drawable.icon_face);
            mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
        } else {
            if(mShowEmojiDelay){
                mFace.setImageResource(R.drawable.icon_keyboard);
                mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
            }
        }
        mShowEmojiDelay = false;
    }
}
