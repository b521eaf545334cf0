/*
 * Hosts a WebView that opens a URL passed in the launching Intent, optionally with a title, a
 * share button and extra query parameters taken from the logged-in user. launch packs the settings
 * into Intent extras, and initData reads them back from the saved state or the Intent.
 * onSaveInstanceState writes them under the same keys, so a recreated activity opens the same
 * page. onCreate configures the WebView, builds the URL from the jump type and login state, and
 * sends Back through the page history before closing. A page's location request shows a dialog
 * through askLocation.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.dialog.ShareDialog;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;

public class BrowserActivity extends ActionBarActivity {

    private String mTitle;
    private String mUrl;
    private String mShareContent;
    private String mShareUrl;
    private WebView mWebView;
    private int mJumpType;
    private long mResumeTime;
    private boolean mFromService;
    private boolean mNeedSession;

    public static void launch(Activity act, String title, String url) {
        // Plain page: jump type -1, no share link or content, no session parameters and not opened
        // from a service.
        launch(act, -1, title, url, null, null, false);
    }

    public static void launch(Activity act, int jumpType, String title, String url,
            String shareUrl, String shareContent, boolean needSession) {
        launch(act, jumpType, title, url, shareUrl, shareContent, needSession, false);
    }

    public static void launch(Activity act, int jumpType, String title, String url,
            String shareUrl, String shareContent, boolean needSession, boolean fromService) {
        // Each extra's key must match the key initData reads back.
        Intent i = new Intent(act, BrowserActivity.class);
        i.putExtra("jumpType", jumpType);
        i.putExtra("title", title);
        i.putExtra("url", url);
        i.putExtra("shareUrl", shareUrl);
        i.putExtra("shareContent", shareContent);
        i.putExtra("needSession", needSession);
        i.putExtra("fromService", fromService);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        resolveInputForAdjustResize();

        initData(getIntent(), savedInstanceState);

        //左侧按钮监听
        getActionBarHost().getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the action bar's left button and the system Back go through onBackPressed.
                onBackPressed();
            }
        });

        //标题
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        if (!TextUtils.isEmpty(mShareUrl)) {
            // The share button appears only when a share URL was supplied; mShareListener builds
            // the dialog when it is tapped.
            addRightButton(new ActionBarHost.RightButton(R.drawable.share_aboutus_icon, mShareListener));
        }

        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        //是否阻止加载网络图片
        settings.setBlockNetworkImage(false);
        //是否可用js的window.open方法打开一个新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否可用js
        settings.setJavaScriptEnabled(true);
        //是否可用本地数据库,支持本地存储
        settings.setDatabaseEnabled(true);
        //定位数据库存储的路径
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation data for pages is kept under the app-private "database" directory.
        settings.setGeolocationDatabasePath(dir);
        //是否启用地理定位
        settings.setGeolocationEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Each location request from a page shows the askLocation dialog for that origin,
                // and the button the user picks answers the callback.
                askLocation(BrowserActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // With no URL nothing is loaded; instead an empty-state view, sized to the full display
        // width and height, is added inside the WebView.
        if (TextUtils.isEmpty(mUrl)) {
            View emView = LayoutInflater.from(this).inflate(R.layout.item_empty_center, null);
            TextView mError = (TextView) emView.findViewById(R.id.tv_error);
            mError.setText(R.string.lazy_refresh_no_data_area);
            Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
            if (topDraw != null) {
                topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
                mError.setCompoundDrawables(null, topDraw, null, null);
            }
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);

            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            mWebView.addView(emView, width, height);
        } else if (mNeedSession && mJumpType == 1 && user.isLogin()) {
            //活动页，附带会话信息
            String url = mUrl;
            if (mUrl.indexOf("?") <= 0) {
                url += "?";
            } else {
                url += "&";
            }
            // Jump type 1, with needSession set and a logged-in user, appends the session id and
            // mobile number through the home_active_url format.
            url += getString(R.string.home_active_url, user.getSid(), user.getMobile());
            mWebView.loadUrl(url);
        } else if (mJumpType == 4 && user.isLogin()) {
            //邀请链接，附带邀请码
            String url = mUrl;
            if (mUrl.indexOf("?") <= 0) {
                url += "?";
            } else {
                url += "&";
            }
            // Jump type 4 with a logged-in user appends the invite code through the
            // home_active_user_url format, using the same separator rule.
            url += getString(R.string.home_active_user_url, user.getInviteCode());
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(mUrl);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load links clicked inside the page,
                // rather than handing them to another app.
                return false;
            }
        });
    }

    private void initData(Intent intent, Bundle savedInstanceState) {
        // Saved state takes precedence over the Intent. When a key is missing, jumpType defaults
        // to -1 and both flags default to false.
        if (savedInstanceState != null) {
            mJumpType = savedInstanceState.getInt("jumpType", -1);
            mTitle = savedInstanceState.getString("title");
            mUrl = savedInstanceState.getString("url");
            mShareUrl = savedInstanceState.getString("shareUrl");
            mShareContent = savedInstanceState.getString("shareContent");
            mNeedSession = savedInstanceState.getBoolean("needSession", false);
            mFromService = savedInstanceState.getBoolean("fromService", false);
        } else {
            // With neither a saved state nor an Intent, the fields keep their field defaults:
            // jumpType 0, null strings and false flags.
            if (intent != null) {
                mJumpType = intent.getIntExtra("jumpType", -1);
                mTitle = intent.getStringExtra("title");
                mUrl = intent.getStringExtra("url");
                mShareUrl = intent.getStringExtra("shareUrl");
                mShareContent = intent.getStringExtra("shareContent");
                mNeedSession = intent.getBooleanExtra("needSession", false);
                mFromService = intent.getBooleanExtra("fromService", false);
            }
        }
    }

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareDialog dialog = null;
            // Without a share URL, the page URL itself is shared. In every branch the share text
            // falls back to the shared URL when mShareContent is empty.
            if (TextUtils.isEmpty(mShareUrl)) {
                //分享url
                dialog = new ShareDialog(BrowserActivity.this, mUrl, mTitle, TextUtils.isEmpty(mShareContent) ? mUrl : mShareContent, null, null, "browser");
            } else {
                //分享url，邀请链接
                if (mJumpType == 4) {
                    // Invite pages add the invite code to the share URL with the same '?' or '&'
                    // rule used when loading, so the shared link carries the code.
                    String shareUrl = mShareUrl;
                    if (mShareUrl.indexOf("?") <= 0) {
                        shareUrl += "?";
                    } else {
                        shareUrl += "&";
                    }
                    shareUrl += getString(R.string.home_active_user_url, user.getInviteCode());

                    dialog = new ShareDialog(BrowserActivity.this, shareUrl, mTitle, TextUtils.isEmpty(mShareContent) ? shareUrl : mShareContent, null, null, "browser");
                } else {
                    dialog = new ShareDialog(BrowserActivity.this, mShareUrl, mTitle, TextUtils.isEmpty(mShareContent) ? mShareUrl : mShareContent, null, null, "browser");
                }
            }

            dialog.show();
        }
    };

    public void onResume() {
        super.onResume();
        // Records when the page became visible; for pages opened from a service, onPause measures
        // the milliseconds on screen from this time.
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFromService) {
            int diff = (int) (System.currentTimeMillis() - mResumeTime);

        }
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page does Back fall through to closing the
        // activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Loading is stopped after finishing; the null check lets finish run even when mWebView
        // was never assigned.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones initData reads from a saved state, so the two lists must stay in
        // step.
        outState.putInt("jumpType", mJumpType);
        outState.putString("title", mTitle);
        outState.putString("url", mUrl);
        outState.putString("shareUrl", mShareUrl);
        outState.putString("shareContent", mShareContent);
        outState.putBoolean("needSession", mNeedSession);
        outState.putBoolean("fromService", mFromService);
    }

    /**
     * Asks the user whether the page at origin may use the location, and answers the WebView.
     * 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
     */
    static void askLocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        // The dialog cannot be dismissed with Back, so only the OK or Cancel button closes it and
        // answers the callback. Because retain is false, the answer applies only while the current
        // page is shown.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 想使用您的位置信息")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
