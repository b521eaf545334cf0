package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.MobileUpdate;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.MobileUpdateResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.eventbus.EventMessageRead;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.SRMainFragment;
import com.aldelin.linkage.util.TimerUtil;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.BadgeView;
import com.aldelin.linkage.widget.FileDownloaderDialog;
import com.aldelin.mobilelibrary.api.ResponseListener;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StorageUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Home screen. It hosts SRMainFragment, shows the unread-message badge, offers app updates and
 * needs two back presses to exit.
 */
public class SRMainActivity extends ActionBarActivity {

    private BadgeView mBadeView;

    private long exitTime = 0;
    private static final int MAIN_BACK_TIME = 2000;

    // 上次请求消息的时间
    private long mRequestMsgTime;
    private int mUnRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off so a swipe cannot close this screen.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_main_sr);
        setTitle("首页");
        initActionBar();
        // Uses replace rather than add, so a recreated activity ends up with one fragment in the
        // container, not two stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frament_content, new SRMainFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The unread request is throttled inside requestUnreadMsg, and the
        // update check waits for doSdCardResult.
        updateUserInformation();
        judgeSdCardPermission();
        updateBadeView();
        requestUnreadMsg(false);
    }

    /**
     * 更新个人信息
     */
    private void updateUserInformation() {
        if (user.isLogin() && NetworkUtils.isNetworkAvailable(this)) {
            final String userId = user.getId();
            // userId is captured now so a late response can be matched against the session still
            // active when it arrives.
            API.getUserById(null, userId, new SimpleResponseListener<UserResponse>() {
                @Override
                public void onSuccess(UserResponse response) {
                    if (response.isSuccess()) {
                        // 请求成功显示之前，判断是否是同一个会话
                        if (user.isLogin() && userId.equals(user.getId())) {
                            UserBasicInfo info = response.response.getModule();
                            if (info != null) {
                                // An empty sid from the server would overwrite the stored one, so
                                // the current sid is copied in before saving.
                                if (TextUtils.isEmpty(info.sid)) {
                                    info.sid = user.getSid();
                                }
                                user.saveUser(info);
                            }
                        }
                    }
                }
            });
        }
    }

    private void initActionBar() {
        ImageView leftBut = (ImageView) mActionBarHost.getLeftBtn().findViewById(R.id.left_icon);
        leftBut.setImageResource(R.drawable.home_icon_msg);
        mActionBarHost.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.checkLogin(SRMainActivity.this)) {
                    Intent i = new Intent(SRMainActivity.this, SRMessageActivity.class);
                    startActivity(i);
                }
            }
        });
        addRightButton(new ActionBarHost.RightButton(R.drawable.srcustom_radio_personal_n,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user.isLogin()) {
                            startActivity(new Intent(mContext, PersonalInformationActivity.class));
                        } else {
                            user.logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }));
        mBadeView = new BadgeView(this, leftBut);
        mBadeView.setBadgeBackgroundColor(R.color.theme_color_sr);
        mBadeView.setTextSize(10);
        mBadeView.setBackgroundResource(R.drawable.bg_msg);
        mBadeView.setBadgeMargin(getResources().getDimensionPixelOffset(R.dimen.w5), getResources()
                .getDimensionPixelOffset(R.dimen.w10));
    }

    /**
     * The count is capped for display, e.g. 150 shows "99+". When logged out, or when the count is
     * 0 or below, it is reset to 0 and the badge is hidden, which also clears negatives left by
     * decrements.
     */
    private void updateBadeView() {
        if (mBadeView != null) {
            if (user.isLogin() && mUnRead > 0) {
                if (mUnRead > 99) {
                    mBadeView.setText("99+");
                } else {
                    mBadeView.setText(String.valueOf(mUnRead));
                }
                mBadeView.show();
            } else {
                mUnRead = 0;
                mBadeView.hide();
            }
        }
    }

    /**
     * @param isForce 是否为强制刷新
     */
    private void requestUnreadMsg(boolean isForce) {
        // Without isForce, a request goes out only when TimerUtil says the refresh interval has
        // passed since mRequestMsgTime. The time is stamped before the call so quick repeated
        // resumes don't send it twice.
        if ((isForce || TimerUtil.overRefreshTime(mRequestMsgTime))
                && NetworkUtils.isNetworkAvailable(SRMainActivity.this) && user.isLogin()) {
            mRequestMsgTime = System.currentTimeMillis();
            App.getApplication().getUnReadMessage();
        }
    }

    private void showUpdateDialog(final MobileUpdate event) {
        // 与当前版本号对比
        if (Utils.compareVersion(event.versionCode) == 1) {
            View view = LayoutInflater.from(SRMainActivity.this).inflate(R.layout.dialog_update,
                    null);
            TextView versionView = (TextView) view.findViewById(R.id.update_version);
            TextView informationView = (TextView) view.findViewById(R.id.update_information);
            versionView.setText(event.versionCode);
            informationView.setText(event.information);
            AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(SRMainActivity.this);
            builder.setView(view);
            builder.setNeutralButton(R.string.update_do_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The package is downloaded into the disk cache under linkage/temp/update.
                    new FileDownloaderDialog(
                            SRMainActivity.this,
                            event.url,
                            StorageUtils.getDiskCachePath("linkage/temp/update", SRMainActivity.this)
                                    .getAbsolutePath()).show();
                }
            });
            builder.create().show();
        }
    }

    private void checkAppNewVersion() {
        if (NetworkUtils.isNetworkAvailable(this)) {

            SRAPI.getUpdate(this, new ResponseListener<MobileUpdateResponse>() {
                @Override
                public void onSuccess(MobileUpdateResponse response) {
                    if(response.isSuccess()){
                        MobileUpdate mobileUpdate = response.response.getModule();
                        showUpdateDialog(mobileUpdate);
                    }
                }
            });
        }
    }

    /**
     * The update check starts from this callback, not directly from onResume, because the download
     * writes to disk storage.
     */
    @Override
    protected void doSdCardResult() {
        checkAppNewVersion();
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press more than 2000 ms after the last toast, only toasts and
        // records the time. exitTime starts at 0, so the first press never exits.
        if (System.currentTimeMillis() - exitTime > MAIN_BACK_TIME) {
            ToastUtil.toast(mContext, getString(R.string.repeat_exit), false);
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessageRead event) {
        // An unread value of 0 or more is an absolute count. A negative value with a positive
        // msgId means one message was read. Any other event just redraws the badge.
        if (event.unread >= 0) {
            // 如果通过操作获得的未读消息值，则不再请求
            mRequestMsgTime = System.currentTimeMillis();
            mUnRead = event.unread;
        } else if (event.msgId > 0) {
            // 单条消息已读，未读数据减1
            mUnRead--;
        }
        updateBadeView();
    }
}
