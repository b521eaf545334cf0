/*
 * Builds a full-screen medal popup that shows a medal either as not yet owned or as owned with a
 * shareable card, then shares a snapshot of that card through the Umeng share library. The
 * constructor stores the medal and user id, and createDialog inflates the layout and picks the
 * state from mMedal.isHave, mUserId and the logged-in user. Taps land in onClick, which either
 * dismisses the dialog or renders mShareView to a bitmap with convertViewToBitmap, sends it to a
 * share target, and dismisses. umShareListener reports each share's outcome with a toast.
 */
package com.aldelin.linkage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MedalDialog implements View.OnClickListener{
    private Activity activity;
    private Dialog mDialog;
    private RemoteImageView mImageMedal;
    private RemoteImageView mImageCode;
    private LinearLayout mShareView;
    private LinearLayout mDialogShareContent;
    private LinearLayout mDialogShareButton;
    private RelativeLayout mDialogNotHave;
    private TextView mMedalDescribe1;
    private TextView mMedalDescribe2;
    private MedalEntity mMedal;
    private String mUserId;
    private View mNotHave;
    private RelativeLayout mBackground;
    /**
     * Logged-in user, read once in createDialog and compared with mUserId to decide whether the
     * viewer owns the awarded medal.
     */
    User user;

    /**
     * Leaves mMedal and mUserId null, so neither state branch in createDialog runs and the layout
     * keeps its inflated default visibility.
     */
    public MedalDialog(Activity activity) {
        this.activity=activity;
        createDialog(activity);
    }

    /**
     * The fields must be set before createDialog runs because it reads them; mMedal is
     * dereferenced without a null check whenever userId is non-empty.
     */
    public MedalDialog(Activity activity,MedalEntity medal, String userId) {
        this.activity=activity;
        mMedal=medal;
        mUserId=userId;
        createDialog(activity);

    }
    private void createDialog(Context context) {
        user= App.getApplication().getUser_2();
        // Translucent, title-less theme so the dialog covers the whole screen over the activity.
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);//取消标题栏
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_medal, null);
        // Forces the root to at least the screen width so the dialog spans the display.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        mShareView = (LinearLayout) view.findViewById(R.id.ll_top);
        mNotHave=view.findViewById(R.id.v_not_have);

        //勋章详情
        mBackground=(RelativeLayout)view.findViewById(R.id.rl_background);
        mImageMedal = (RemoteImageView) view.findViewById(R.id.iv_medal);
        mImageMedal.setDefaultImageResource(R.drawable.medal_default);
        mImageMedal.setErrorImageResource(R.drawable.medal_default);
        mDialogShareContent=(LinearLayout)view.findViewById(R.id.ll_share_content);
        mDialogShareButton=(LinearLayout)view.findViewById(R.id.ll_share_button);
        mMedalDescribe1 = (TextView) view.findViewById(R.id.tv_describe1);
        mImageCode = (RemoteImageView) view.findViewById(R.id.iv_code);
        mImageCode.setDefaultImageResource(R.drawable.custom_ercode);
        mImageCode.setErrorImageResource(R.drawable.custom_ercode);

        //勋章未拥有
        mDialogNotHave=(RelativeLayout)view.findViewById(R.id.rl_not_have);
        mMedalDescribe2=(TextView)view.findViewById(R.id.tv_describe2);

        // The root dismisses on tap, while giving ll_content a listener makes it consume its own
        // taps, so only touches outside the content close the dialog.
        view.findViewById(R.id.dialog_medal).setOnClickListener(this);
        view.findViewById(R.id.ll_content).setOnClickListener(this);
        view.findViewById(R.id.iv_wx).setOnClickListener(this);
        view.findViewById(R.id.iv_wx_friends).setOnClickListener(this);
        view.findViewById(R.id.iv_qq).setOnClickListener(this);
        view.findViewById(R.id.iv_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.iv_wb).setOnClickListener(this);
        mDialog.setContentView(view);

        // 1）初始化未拥有状态
        if((StringUtils.isEmpty(mUserId)&&mMedal!=null&&mMedal.isHave==MedalEntity.STATE_NOT)||!StringUtils.isEmpty(mUserId)){
            mDialogNotHave.setVisibility(View.VISIBLE);
            mDialogShareContent.setVisibility(View.GONE);
            mDialogShareButton.setVisibility(View.GONE);
            //给用户
            if(!StringUtils.isEmpty(mUserId)){
                //显示彩色勋章
                if (!TextUtils.isEmpty(mMedal.medalLightImg)) {
                    // Backslashes in the stored path are turned into forward slashes before
                    // loading it as a URI.
                    mImageMedal.setImageUri(mMedal.medalLightImg.replace("\\","/"));
                }else{
                    mImageMedal.setImageResource(R.drawable.medal_default);
                }
                mNotHave.setVisibility(View.GONE);
                // With a user id the medal is shown lit on the owned background, but the not-have
                // panel and its description stay visible unless the owner check below passes.
                mBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.medal_bg));

            }
            else{
                //显示灰色勋章
                if (!TextUtils.isEmpty(mMedal.medalDarkImg)) {
                    mImageMedal.setImageUri(mMedal.medalDarkImg.replace("\\","/"));
                }else{
                    mImageMedal.setImageResource(R.drawable.medal_default);
                }
                mNotHave.setVisibility(View.VISIBLE);
            }

            // When the id matches the logged-in user, the not-have panel is swapped for the share
            // card and buttons, filled like the owned state.
            if (!StringUtils.isEmpty(mUserId)&&user.isLogin()&&user.getId().equals(mUserId)){
                mDialogNotHave.setVisibility(View.GONE);
                mDialogShareContent.setVisibility(View.VISIBLE);
                mDialogShareButton.setVisibility(View.VISIBLE);
                //勋章描述
                mMedalDescribe1.setText(!TextUtils.isEmpty(mMedal.description)?mMedal.description:"");
                //显示二维码
                if (!TextUtils.isEmpty(App.getApplication().getAreaSpecialEntity().qRCode)){
                    mImageCode.setImageUri(App.getApplication().getAreaSpecialEntity().qRCode);
                }else{
                    mImageCode.setImageResource(R.drawable.custom_ercode);
                }
            }
            // The not-have description is filled in this branch whichever panel ends up visible.
            mMedalDescribe2.setText(!TextUtils.isEmpty(mMedal.description)?mMedal.description:"");

        }
        //初始化拥有状态
        else if((StringUtils.isEmpty(mUserId)&&mMedal!=null&&mMedal.isHave==MedalEntity.STATE_HAVE)||!StringUtils.isEmpty(mUserId)&&user.isLogin()&&user.getId().equals(mUserId)){
            mDialogNotHave.setVisibility(View.GONE);
            mDialogShareContent.setVisibility(View.VISIBLE);
            mDialogShareButton.setVisibility(View.VISIBLE);
            mBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.medal_bg));
            //显示彩色勋章
            if (!TextUtils.isEmpty(mMedal.medalLightImg)) {
                mImageMedal.setImageUri(mMedal.medalLightImg.replace("\\","/"));
            }else{
                mImageMedal.setImageResource(R.drawable.medal_default);
            }
            //勋章描述
            if(!StringUtils.isEmpty(mUserId)){
                mMedalDescribe1.setText(!TextUtils.isEmpty(mMedal.description)?mMedal.description:"");
            }else {
                // Without a user id the text source depends on awardMode: 0 uses description, 1
                // uses describe, and any other value leaves mMedalDescribe1 as inflated.
                if (mMedal.awardMode == 0) {
                    mMedalDescribe1.setText(!TextUtils.isEmpty(mMedal.description) ? mMedal.description : "");
                }
                else if (mMedal.awardMode == 1) {
                    mMedalDescribe1.setText(!TextUtils.isEmpty(mMedal.describe) ? mMedal.describe : "");
                }
            }
            //显示二维码
            if (!TextUtils.isEmpty(App.getApplication().getAreaSpecialEntity().qRCode)){
                mImageCode.setImageUri(App.getApplication().getAreaSpecialEntity().qRCode);
            }else{
                mImageCode.setImageResource(R.drawable.custom_ercode);
            }
        }
    }
    public void showDialog() {
            mDialog.show();
    }
    /**
     * Does nothing if the dialog was never shown or is already dismissed, so each share case can
     * call it unconditionally.
     */
    public void dismisssDialog(){
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog. dismiss();}
    }
    /**
     * Renders a view into a bitmap of its current width and height; called from click handlers
     * while the dialog is showing, so mShareView is already laid out.
     */
    public Bitmap convertViewToBitmap(View view) {
        // The white background stays on the view afterwards, so later snapshots and the on-screen
        // card keep it.
        view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        // Dropping any earlier cache forces a fresh rendering that reflects the new background and
        // current images.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // The result is taken from the cache before caching is turned off, since disabling the
        // drawing cache discards the cached bitmap.
        Bitmap bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), view.getWidth(),
                view.getHeight(), true);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    //友盟分享
    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The error message is logged only when a throwable is supplied, avoiding a
            // dereference of null.
            if(throwable!=null){
                Log.d("throw","throw:"+throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onClick(View view) {
        // Only ids registered in createDialog arrive here; ll_content has no case, so its taps do
        // nothing.
        switch (view.getId()) {
            case R.id.dialog_medal:
                dismisssDialog();
                break;
            case R.id.iv_wx:
                // The snapshot is built before dismisssDialog so mShareView is still attached and
                // laid out when it is drawn.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(new UMImage(activity,convertViewToBitmap(mShareView)))
                        .setCallback(umShareListener)
                        .share();
                dismisssDialog();
                break;
            case R.id.iv_wx_friends:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(new UMImage(activity,convertViewToBitmap(mShareView)))
                        .setCallback(umShareListener)
                        .share();
                dismisssDialog();
                break;
            case R.id.iv_qq:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(new UMImage(activity,convertViewToBitmap(mShareView)))
                        .setCallback(umShareListener)
                        .share();
                dismisssDialog();
                break;
            case R.id.iv_qq_zone:
                // The SHARE_MEDIA.QZONE target gets a web link to Constants.SHARE_APP_URL with the
                // snapshot as thumbnail and blank-space title and description, rather than the
                // bare image.
                UMWeb web = new UMWeb(Constants.SHARE_APP_URL);
                web.setTitle("  ");
                web.setThumb(new UMImage(activity,convertViewToBitmap(mShareView)));
                web.setDescription("  ");
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                dismisssDialog();
                break;
            case R.id.iv_wb:
                // The SHARE_MEDIA.SINA target sends the snapshot together with a fixed caption.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(new UMImage(activity,convertViewToBitmap(mShareView)))
                        .setCallback(umShareListener)
                        .withText("分享图片")
                        .share();
                dismisssDialog();
                break;
        }
    }
}
