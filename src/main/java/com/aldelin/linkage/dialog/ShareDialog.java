/*
 * Builds a share sheet over an activity and sends one piece of content to WeChat, QQ, QQ Zone,
 * Weibo, SMS or the clipboard. The constructor only stores the raw inputs. show() displays the
 * sheet, derives the title, description, link, image, SMS text and clipboard text from mType, and
 * registers this object as the click listener of eight buttons. onClick() reads those derived
 * fields, so show() must run first. Umeng ShareAction targets report through umShareListener,
 * WeChat and QQ use their own SDK calls, and some targets also call userShareCount().
 */
package com.aldelin.linkage.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;
import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.Tencent;
import com.umeng.qq.tencent.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Random;

public class ShareDialog implements View.OnClickListener {

    /**
     * Selects the derivation branch in show(). A value other than the seven handled there, or
     * null, leaves every share field null.
     */
    private String mType;
    private String mUrl;
    private String mTitle;
    private String mContent;
    private String mId;
    private String mImageUrl;
    private Activity activity;

    /**
     * Obtained in show(), so the copy_link branch relies on show() having run.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;

    private ActionSheetDialog operationDialog;
    private UMImage shareImage;//分享图片
    /**
     * Derived in show() and read by onClick() and weiChat(). shareNote becomes the SMS body and
     * shareCopy the clipboard text.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareNote;
    private String shareCopy;
    /**
     * Stays null unless the current user has a non-empty invite code.
     */
    private String inviteCode;
    private String inviteUrl;

    public ShareDialog(Activity activity, String mUrl, String mTitle, String mContent, String mId, String mImageUrl, String mType) {
        this.activity = activity;
        this.mUrl = mUrl;
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mId = mId;
        this.mImageUrl = mImageUrl;
        this.mType = mType;
    }

    @SuppressLint("StringFormatMatches")
    public void show() {
        View operationView = activity.getLayoutInflater().inflate(R.layout.dialog_share_item_operation, null);
        operationDialog = ActionSheetHelper.createActionDialog(activity, operationView);
        operationDialog.show();
        myClipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        // Only assigns when the user's code is non-empty, so an empty code leaves inviteCode at
        // its previous value.
        if (!TextUtils.isEmpty(App.getApplication().getUser_2().getInviteCode())) {
            inviteCode = App.getApplication().getUser_2().getInviteCode();
        }
        inviteUrl = Constants.SHARE_APP_URL;
        // nextInt(3) yields 0, 1 or 2, exactly the indexes of mContentFormatRes. Only the invite
        // branch uses it.
        int number = new Random().nextInt(3);
        if (mType != null) {
            if (mType.equals("clue")) {
                // Falls back to the bundled launcher image when no image URL was passed.
                shareImage = mImageUrl != null ? new UMImage(activity, mImageUrl) : new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = activity.getString(R.string.clue_share_title);
                shareContent = mContent;
                // clue and topic fill the same link template and differ only in the second
                // argument, 0 here and 5 for topic.
                shareUrl = activity.getString(R.string.share_acitve_url, mUrl, 0, mId);
                // replaceAll takes a regex, but a single space matches literally, so "a b" becomes
                // "a%20b".
                shareUrl = shareUrl.replaceAll(" ", "%20");
                // Keeps at most 30 characters of content, then a space and the link. A
                // 45-character content is cut to its first 30. length() is called on mContent, so
                // it must be non-null for this type.
                shareNote = mContent.length() <= 30 ? mContent + " " + shareUrl : mContent.substring(0, 30) + " " + shareUrl;
                shareCopy = shareUrl;
            } else if (mType.equals("topic")) {
                shareImage = mImageUrl != null ? new UMImage(activity, mImageUrl) : new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = activity.getString(R.string.topic_share_title);
                shareContent = mContent;
                shareUrl = activity.getString(R.string.share_acitve_url, mUrl, 5, mId);
                shareUrl = shareUrl.replaceAll(" ", "%20");
                shareNote = mContent.length() <= 30 ? mContent + " " + shareUrl : mContent.substring(0, 30) + " " + shareUrl;
                shareCopy = shareUrl;
            } else if (mType.equals("browser")) {
                shareImage = new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = mTitle != null ? mTitle : "  ";
                shareContent = mContent;
                shareUrl = mUrl;
                // Only shareUrl is escaped. The note and clipboard text below use the raw mUrl, so
                // their spaces stay.
                shareUrl = shareUrl.replaceAll(" ", "%20");
                shareNote = mContent.length() <= 30 ? mContent + " " + mUrl : mContent.substring(0, 30) + " " + mUrl;
                shareCopy = mUrl;
            } else if (mType.equals("invite")) {
                shareImage = new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = "  ";
                // Fills one of three invite templates, chosen at random, with inviteCode.
                shareContent = activity.getString(mContentFormatRes[number], inviteCode);
                shareUrl = inviteUrl;
                // Text and link are joined with no space, unlike the other types.
                shareNote = shareContent + inviteUrl;
                shareCopy = shareContent + inviteUrl;
            } else if (mType.equals("notice")) {
                shareImage = new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = mTitle != null ? mTitle : "  ";
                shareContent = mContent;
                shareUrl = activity.getString(R.string.share_notice_url, mUrl, mId);
                shareUrl = shareUrl.replaceAll(" ", "%20");
                // The notice note uses the title instead of the content and is not truncated.
                shareNote = mTitle + " " + shareUrl;
                shareCopy = shareUrl;
            } else if (mType.equals("newsinformation")) {
                shareImage = mImageUrl != null ? new UMImage(activity, mImageUrl) : new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = activity.getString(R.string.clue_share_title);
                shareContent = mContent;
                // newsinformation and comments produce identical fields from the news link
                // template.
                shareUrl = activity.getString(R.string.share_news_url, mUrl, mId);
                shareUrl = shareUrl.replaceAll(" ", "%20");
                shareNote = mContent.length() <= 30 ? mContent + " " + shareUrl : mContent.substring(0, 30) + " " + shareUrl;
                shareCopy = shareUrl;
            } else if (mType.equals("comments")) {
                shareImage = mImageUrl != null ? new UMImage(activity, mImageUrl) : new UMImage(activity, R.mipmap.ic_launcher_share);
                shareTitle = activity.getString(R.string.clue_share_title);
                shareContent = mContent;
                shareUrl = activity.getString(R.string.share_news_url, mUrl, mId);
                shareUrl = shareUrl.replaceAll(" ", "%20");
                shareNote = mContent.length() <= 30 ? mContent + " " + shareUrl : mContent.substring(0, 30) + " " + shareUrl;
                shareCopy = shareUrl;
            }
        }

        // Listeners are set after the fields are derived, so a click handled later on the UI
        // thread reads values already in place.
        operationView.findViewById(R.id.cancel).setOnClickListener(this);
        operationView.findViewById(R.id.share_scene).setOnClickListener(this);
        operationView.findViewById(R.id.share_friends).setOnClickListener(this);
        operationView.findViewById(R.id.qq_scene).setOnClickListener(this);
        operationView.findViewById(R.id.qq_zone).setOnClickListener(this);
        operationView.findViewById(R.id.wb_sina).setOnClickListener(this);
        operationView.findViewById(R.id.copy_link).setOnClickListener(this);
        operationView.findViewById(R.id.share_note).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button first closes the sheet. Cancel then reaches the default case and does
        // nothing more.
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }
        // Rebuilt from the current fields on each click, but only the QZone branch passes it on.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setThumb(shareImage);
        web.setDescription(shareContent);
        switch (v.getId()) {
            case R.id.share_scene: //微信好友
                weiChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.share_friends: //朋友圈
                weiChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.qq_scene:
                qqShare();
                break;
            case R.id.qq_zone:
                // For invites the description becomes the text followed directly by the link,
                // matching shareNote.
                if (mType.equals("invite")) {
                    web.setDescription(shareContent + shareUrl);
                }
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withMedia(web).share();
                // Reports the share only for clue content of a logged-in user, see
                // userShareCount().
                userShareCount();
                break;
            case R.id.copy_link:
                // The clipboard gets shareCopy, which for browser is the unescaped mUrl and for
                // invite is the text plus the link.
                myClip = ClipData.newPlainText("text", shareCopy);
                myClipboard.setPrimaryClip(myClip);
                ToastUtil.toast(activity, "复制成功");
                break;
            case R.id.share_note:
                // An "smsto:" URI with no recipient lets the user pick one. The result returns to
                // the activity's onActivityResult with request code 1002.
                Uri smsToUri = Uri.parse("smsto:");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                sendIntent.putExtra("sms_body", shareNote);
                sendIntent.setType("vnd.android-dir/mms-sms");
                activity.startActivityForResult(sendIntent, 1002);
                userShareCount();
                break;
            case R.id.wb_sina:
                // Weibo gets an image rather than the web card. It uses the area's QR code URL if
                // set, otherwise a bundled drawable. This overwrites shareImage, which show() sets
                // again on its next call. The text is the content followed by the link.
                if (!TextUtils.isEmpty(App.getApplication().getAreaSpecialEntity().qRCode)) {
                    shareImage = new UMImage(activity, App.getApplication().getAreaSpecialEntity().qRCode);
                } else {
                    shareImage = new UMImage(activity, R.drawable.custom_ercode);
                }
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withMedia(shareImage).setCallback(umShareListener).withText(shareContent + shareUrl).share();
                userShareCount();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the QQ SDK instance with the application context. The outcome reaches
     * ShareUiListener, which only shows toasts and logs errors.
     */
    public void qqShare() {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        Bundle params = new Bundle();
        mTencent.shareToQQ(activity, params, new ShareUiListener());
    }

    /**
     * Sends a webpage message built from shareUrl, shareTitle and shareContent. A flag of 0
     * selects the session scene and any other value selects the timeline, so callers pass the Req
     * scene constants.
     */
    private void weiChat(int flag) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Shows a toast for Umeng share results, errors and cancels. onStart does nothing, and error
     * messages are logged under the tag "throw".
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Invite text templates indexed by the random number from show(). Their count must stay at
     * three to match nextInt(3).
     */
    private int[] mContentFormatRes = new int[]{
            R.string.share_content1, R.string.share_content2, R.string.share_content3};

    /**
     * QQ SDK callback that mirrors umShareListener: a toast per outcome and a log entry for
     * errors.
     */
    private class ShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (uiError != null) {
                Log.d("throw", "throw:" + uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the share to the server without waiting. Success is ignored and errors go to the
     * base listener. It is called after QZone, SMS and Weibo shares but not after WeChat, QQ or
     * copy.
     */
    private void userShareCount() {
        if (mType.equals("clue") && App.getApplication().getUser_2().isLogin()) {
            API.userShareCount(null, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                }
            });
        }
    }

}
