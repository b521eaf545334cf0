/*
 * Hosts a WebView that opens a fixed meeting web page, with a title and an action type taken from
 * the launching Intent or restored from saved state. start builds the Intent and onCreate reads
 * the extras. onCreate also points the action-bar back button at the same history-aware back
 * handling, then loadWebViewInfo configures settings, the chrome client and the page load.
 * onSaveInstanceState writes the same two keys that initData reads back.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class MeetingBrowserActivity extends ActionBarActivity {

  /**
   * Values carried in the "actionType" extra; ACTION_LOGIN is also the default when the extra is
   * absent.
   */
  public static final int ACTION_LOGIN = 0;
  public static final int ACTION_JOIN_MEETING = 1;

  public static void start(Activity activity, String title, int actionType) {
    activity.startActivity(getIntent(activity, title, actionType));
  }

  private static Intent getIntent(Context context, String title, int type) {
    Intent intent = new Intent(context, MeetingBrowserActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("actionType", type);
    return intent;
  }

  private WebView mWebView;
  private ProgressBar mProgressBar;
  private String mUrl = "http://meeting.example/phone/#/home/";
  private String mTitle;
  private int mActionType;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_web_browser);
    initData(getIntent(), savedInstanceState);
    getActionBarHost().getLeftBtn().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    if (!TextUtils.isEmpty(mTitle)) {
      setTitle(mTitle);
    }

    mWebView = (WebView) findViewById(R.id.government_webview);
    mProgressBar = (ProgressBar) findViewById(R.id.progeressBar);
    loadWebViewInfo();
  }

  /**
   * Saved state wins over the Intent, so after recreation the values written by
   * onSaveInstanceState are used. If both are null, the fields keep their defaults: a null title
   * and type 0.
   */
  private void initData(Intent intent, Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      mTitle = savedInstanceState.getString("title");
      mActionType = savedInstanceState.getInt("actionType", ACTION_LOGIN);
    } else if (intent != null) {
      mTitle = intent.getStringExtra("title");
      mActionType = intent.getIntExtra("actionType", ACTION_LOGIN);
    }
  }

  private void loadWebViewInfo() {
    WebSettings setting = mWebView.getSettings();
    setting.setAllowFileAccess(true);
    setting.setDomStorageEnabled(true);
    setting.setBlockNetworkImage(false);
    setting.setJavaScriptCanOpenWindowsAutomatically(true);
    setting.setJavaScriptEnabled(true);
    setting.setDatabaseEnabled(true);
    // Geolocation permission data is kept in an app-private directory obtained through getDir.
    String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    setting.setGeolocationDatabasePath(dir);
    setting.setGeolocationEnabled(true);
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The activity's window progress scale runs to 10000, so page progress 0-100 is multiplied
        // by 100; for example, 45 becomes 4500. The in-layout bar takes the raw value and is
        // hidden again at 100.
        setProgress(newProgress * 100);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
        mProgressBar.setProgress(newProgress);
        //newProgress is close to 0 at first load,so when _new_ != 100,it will show progressBar
        if (newProgress == 100) {
          mProgressBar.setVisibility(View.GONE);
        }
      }

      @Override public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
      }

      @Override public void onGeolocationPermissionsShowPrompt(String origin,
          GeolocationPermissions.Callback callback) {
        // Grants location only to pages whose origin matches mUrl's scheme, host and port. The
        // false flag keeps the answer from being remembered, so each later prompt is decided
        // again.
        callback.invoke(origin, isMeetingOrigin(origin), false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
      }
    });
    // When no URL is set, an empty-state message with its icon is added inside the web view
    // instead, sized to the whole display.
    if (TextUtils.isEmpty(mUrl)) {
      View emView = LayoutInflater.from(this).inflate(R.layout.item_empty_center, null);
      TextView mError = (TextView) emView.findViewById(R.id.tv_error);
      mError.setText(R.string.lazy_refresh_no_data_area);
      Drawable topDraw = getResources().getDrawable(R.drawable.ic_no_data);
      if (topDraw != null) {
        // 这一步必须要做,否则不会显示.
        topDraw.setBounds(0, 0, topDraw.getIntrinsicWidth(), topDraw.getIntrinsicHeight());
        mError.setCompoundDrawables(null, topDraw, null, null);
      }

      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      int width = wm.getDefaultDisplay().getWidth();
      int height = wm.getDefaultDisplay().getHeight();

      mWebView.addView(emView, width, height);
    }
    // The page is loaded only when a title was supplied; with an empty title the WebView stays
    // blank.
    if (!TextUtils.isEmpty(mTitle)) {
      mWebView.loadUrl(mUrl);
    }
    // Returning false lets the WebView itself follow each link instead of handing it to another
    // app.
    mWebView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }
    });
  }

  private boolean isMeetingOrigin(String origin) {
    if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(mUrl)) return false;
    Uri page = Uri.parse(mUrl);
    Uri requested = Uri.parse(origin);
    return page.getHost() != null
        && page.getHost().equalsIgnoreCase(requested.getHost())
        && page.getScheme() != null
        && page.getScheme().equalsIgnoreCase(requested.getScheme())
        && page.getPort() == requested.getPort();
  }

  @Override public void onBackPressed() {
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Loading is stopped once the activity finishes; the null check covers a finish that happens
   * before onCreate reaches the view lookup.
   */
  @Override public void finish() {
    super.finish();
    if (null != mWebView) {
      mWebView.stopLoading();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("title", mTitle);
    outState.putInt("actionType", mActionType);
  }

}
