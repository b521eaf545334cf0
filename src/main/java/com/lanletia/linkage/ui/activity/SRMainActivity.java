/*
 * Runs the home screen, which hosts SRMainFragment under an action bar with a message button
 * carrying an unread badge and a personal button. Each onResume refreshes the stored user from the
 * server, starts the SD card permission check, redraws the badge and asks for the unread count if
 * the last request has timed out. The unread count comes back as UnreadCountEvent through
 * EventBus, which sets mUnRead and mRequestMsgTime before redrawing the badge. The version check
 * runs from doSdCardResult and may show an update dialog. Leaving needs two back presses within
 * MAIN_BACK_TIME.
 */
package com.lanletia.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.MobileUpdate;
import com.lanletia.linkage.api.entity.UserBasicInfo;
import com.lanletia.linkage.api.response.LoginResult;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.dialog.CommonDialog;
import com.lanletia.linkage.event.UnreadCountEvent;
import com.lanletia.linkage.util.TimeUtils;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.ui.fragment.SRMainFragment;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.ApkDownloader;
import com.lanletia.linkage.widget.BadgeView;
import com.lanletia.mobilelibrary.net.DataCallback;
import com.lanletia.mobilelibrary.util.FileUtils;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;

public class SRMainActivity extends ActionBarActivity {

    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private static final int MAIN_BACK_TIME = 2000;
    /**
     * Attached to the message icon in initActionBar and null before that, which is why
     * updateBadeView checks it.
     */
    private BadgeView mBadeView;
    /**
     * 最近一次请求消息时间
     */
    private long mRequestMsgTime;
    /**
     * 未读消息
     */
    private int mUnRead;

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * hint toast.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swipe-back is turned off on the home screen.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_main_sr);
        setTitle("首页");
        initActionBar();

        getSupportFragmentManager().beginTransaction().replace(R.id.frament_content, new SRMainFragment()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInformation();
        judgeSdCardPermission();
        updateBadeView();
        requestUnreadMsg(false);
    }

    //刷新用户信息
    private void updateUserInformation() {
        if (user.isLogin() && NetworkUtils.isNetworkAvailable(SRMainActivity.this)) {
            // The id is captured so the callback can tell whether the same user is still logged in
            // when the answer arrives.
            final String userId = user.getId();
            ApiClient.getUserInfo(null, userId, new ResponseCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult data) {
                    if (data.isSuccess()) {
                        // The answer is dropped if the user logged out or switched accounts during
                        // the request.
                        if (user.isLogin() && userId.equals(user.getId())) {
                            // This local variable hides the user field, so the stored user is
                            // reached through SRMainActivity.this.user below.
                            UserBasicInfo user = data.response.getModule();
                            if (user != null) {
                                // An empty sid from the server is replaced with the stored sid, so
                                // saving keeps the current session value.
                                if (TextUtils.isEmpty(user.sid)) {
                                    user.sid = SRMainActivity.this.user.getSid();
                                }
                                SRMainActivity.this.user.saveUser(user);
                            }
                        }
                    }
                }
            });
        }
    }

    private void initActionBar() {
        ImageView leftIcon = (ImageView) mActionBarHost.getLeftBtn().findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.home_icon_msg);
        mActionBarHost.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(SRMainActivity.this, "EVENT_MAIN_CLICK_MESSAGE");
                // Opens the message list only if checkLogin returns true.
                if (user.checkLogin(SRMainActivity.this)) {
                    Intent intent = new Intent(SRMainActivity.this, SRMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
        addRightButton(new ActionBarHost.ActionBarButton(R.drawable.srcustom_radio_personal_n, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is logged out first and then sent to LoginActivity.
                if (user.isLogin()) {
                    startActivity(new Intent(mContext, PersonalInformationActivity.class));
                } else {
                    user.logout();
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        }));

        mBadeView = new BadgeView(this, leftIcon);
        mBadeView.setBadgeBackgroundColor(R.color.theme_color_sr);
        mBadeView.setTextSize(10);
        mBadeView.setBackgroundResource(R.drawable.bg_msg);
        mBadeView.setBadgeMargin(getResources().getDimensionPixelOffset(R.dimen.w5), getResources().getDimensionPixelOffset(R.dimen.w10));
    }

    private void updateBadeView() {
        if (mBadeView != null) {
            // For example, 150 unread shows "99+" and 5 shows "5"; logged out or zero resets the
            // count to 0 and hides the badge.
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

    //请求消息
    private void requestUnreadMsg(boolean fromCache) {
        // With fromCache false, as from onResume, a request goes out only once TimeUtils.isTimeout
        // reports that the time since mRequestMsgTime has run out; true skips that wait.
        if (fromCache || TimeUtils.isTimeout(mRequestMsgTime)) {
            if (NetworkUtils.isNetworkAvailable(this) && user.isLogin()) {
                // The time is stamped before the request; the count itself arrives later as an
                // UnreadCountEvent.
                mRequestMsgTime = System.currentTimeMillis();
                App.getApplication().getUnReadMessage();
            }
        }
    }


    private void showUpdateDialog(final MobileUpdate update) {
        final int updateType = update.getUpdateType();
        // updateType 0 shows no dialog, 1 adds a "next time" button, and any other value makes the
        // dialog non-cancelable with only the update button.
        if (updateType != 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            TextView version = (TextView) view.findViewById(R.id.update_version);
            TextView information = (TextView) view.findViewById(R.id.update_information);
            version.setText(update.version);
            information.setText(update.information);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The APK is downloaded into a cache path under the app's files.
                    new ApkDownloader(SRMainActivity.this, update.url, FileUtils.getCacheFile("linkage/temp/update", SRMainActivity.this).getAbsolutePath()).start();
                }
            };

            CommonDialog.Builder builder = new CommonDialog.Builder(SRMainActivity.this);
            builder.setView(view);
            builder.setPositiveButton(R.string.update_do_update, listener);
            if (updateType == 1) {
                builder.setNegativeButton(R.string.update_next_update, null);
            } else {
                builder.setCancelable(false);
            }
            builder.create().show();
        }
    }

    /**
     * 获取版本是否更新版本
     */
    private void checkAppNewVersion() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiClient.checkVersion(null, 3, new DataCallback<MobileUpdate>() {
                @Override
                public void onSuccess(MobileUpdate data) {
                    // No dialog is shown without a download URL or once the activity is finishing.
                    if (data != null && !TextUtils.isEmpty(data.url) && !isFinishing()) {
                        showUpdateDialog(data);
                    }
                }
            });
        }
    }

    @Override
    protected void doSdCardResult() {
        checkAppNewVersion();
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms after one at 9000 ms is within 2000 ms and exits; a
        // press at 12500 ms only shows the toast again.
        if (System.currentTimeMillis() - exitTime > MAIN_BACK_TIME) {
            ToastUtils.showToast(mContext, getString(R.string.repeat_exit), false);
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    //消息读取eventBus
    @Subscribe
    public void onEventMainThread(UnreadCountEvent event) {
        // A count of zero or more is an absolute total and also renews the timestamp, which delays
        // the next request; a negative count with a positive msgId means one message was read and
        // lowers the total by one.
        if (event.count >= 0) {
            mRequestMsgTime = System.currentTimeMillis();
            mUnRead = event.count;
        } else {
            if (event.msgId > 0) {
                mUnRead--;
            }
        }
        updateBadeView();
    }
}
