/*
 * Shows a ranking web page for an organization and metric type inside a WebView and keeps the
 * native title in step with the page's drill-down. loadInitialData builds the query string and
 * seeds mListEntity with the starting level. initView loads the page and registers JSInterface,
 * through which the page reports each new level; that level is pushed onto the list and made
 * current. Back presses step through the WebView history and pop the list to restore the previous
 * type, org name and id before alterTitle runs again. Only URLs that isRankPage accepts are loaded
 * inside the view.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.DataCenterTitleEntity;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 按xx排名
 */

public class DataCenterRankActivity extends ActionBarActivity {
    private WebView mWebView;

    private String mTitleOrgName;
    /**
     * Metric type of the current level; it chooses the title in alterTitle and the chart button in
     * initActionBar, and it changes on drill-down and back.
     */
    private String mType;
    private long mOrgId;


    /**
     * Stack of visited levels, oldest first; entry 0 is the starting level and is never popped by
     * backPressed.
     */
    private List<DataCenterTitleEntity> mListEntity = new ArrayList<>();


    private ProgressDialog dialog = null;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Query appended to the ranking URL, built once from the launch values, so deeper levels are
     * reached only through the page's own navigation.
     */
    private String orgStrTop;

    /**
     * The org id string is trimmed and parsed: " 42 " gives 42, and null or unparsable text gives
     * -1. Type and title are added only when non-null.
     */
    public static void launch(Activity activity, String type, String titleOrgName, String orgId) {
        Intent intent = new Intent(activity, DataCenterRankActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        if (titleOrgName != null) {
            intent.putExtra("title_org_name", titleOrgName);
        }
        // processIntent reads the id as a long
        long orgIdValue = -1L;
        if (orgId != null) {
            try {
                orgIdValue = Long.parseLong(orgId.trim());
            } catch (NumberFormatException e) {
                orgIdValue = -1L;
            }
        }
        intent.putExtra("org_id", orgIdValue);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mType = intent.getStringExtra("type");
        mTitleOrgName = intent.getStringExtra("title_org_name");
        mOrgId = intent.getLongExtra("org_id", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        processIntent(getIntent());
        // Here the layout is set before initActionBar, and loadInitialData must run before
        // loadWebData because initView reads orgStrTop.
        setContentView(R.layout.activity_data_center_webview);
        initActionBar();
        loadInitialData();
        loadWebData();
    }


    private void loadInitialData() {
        // For org id 42 and type "todayUserAdd" this yields "?parentId=42&type=todayUserAdd".
        orgStrTop = "?parentId=" + mOrgId + "&type=" + mType ;

        // The starting level is recorded so backPressed can restore it after the page navigates
        // deeper.
        DataCenterTitleEntity mData = new DataCenterTitleEntity();
        mData.type = mType;
        mData.title = mTitleOrgName;
        mData.orgId = mOrgId;
        mListEntity.add(mData);
    }

    private void alterTitle() {
        String title = null;
        // Nine known type strings map to titles formatted with the current org name; an unmatched
        // type sets a null title.
        if(mType.equals("cumulativeUser")){
            title = getString(R.string.title_up_user, mTitleOrgName);
        }else if (mType.equals("todayUserAdd")){
            title = getString(R.string.title_today_user, mTitleOrgName);
        }else if (mType.equals("registrationRate")){
            title = getString(R.string.title_register_rate, mTitleOrgName);
        }else if (mType.equals("cumulativeInfo")){
            title = getString(R.string.title_up_clue, mTitleOrgName);
        }else if (mType.equals("completedRate")){
            title = getString(R.string.title_completion_rate, mTitleOrgName);
        }else if (mType.equals("perCapita")){
            title = getString(R.string.title_average_clue, mTitleOrgName);
        }else if (mType.equals("avgCompletedDay")){
            title = getString(R.string.title_average_time, mTitleOrgName);
        }else if (mType.equals("avgCompletedScore")){
            title = getString(R.string.title_average_score, mTitleOrgName);
        }else if (mType.equals("completedScoreRate")){
            title = getString(R.string.title_score_rate, mTitleOrgName);
        }
        setTitle(title);
    }

    private void initActionBar() {
        alterTitle();
        // The toolbar back button takes the same path as the hardware back key, stepping back
        // through the web history first.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        // Decided once from the launch type. The click handler reads mType, mTitleOrgName and
        // mOrgId at click time, so after a drill-down it opens the chart for the current level.
        if(mType.equals("cumulativeUser") || mType.equals("cumulativeInfo")){
            ActionBarHost.RightButton rightButton = new ActionBarHost
                    .RightButton(null, R.drawable.data_center_h5_pie, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCenterChartActivity.launch(DataCenterRankActivity.this, mType, mTitleOrgName, mOrgId);
                }
            });
            mActionBarHost.addRightButton(rightButton);
        }

    }


    private void loadWebData() {
        // The retry button on the error view comes back here, so a later success runs initView
        // again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            initView();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }


    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        // If the network was unavailable at start, initView never ran and the WebView has not been
        // looked up yet.
        if(mWebView == null){
            mWebView = (WebView) findViewById(R.id.webView);
        }
        mWebView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(
                R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadWebData();
            }
        });
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // Script must run for the page to call the JSInterface bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);  //不使用缓存
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   //关闭WEBVIEW中的硬件加速
        // From API 16 the setter is public; below that it is looked up by reflection. If it is
        // absent or fails, the exception is printed and loading goes on without the setting.
        if (Build.VERSION.SDK_INT >= 16) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs",
                        boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        mWebView.setVisibility(View.VISIBLE);
        showNormal();

        // Dismissed by onPageFinished or by either onReceivedError of RankWebViewClient.
        dialog = ProgressDialog.show(this, null, getString(R.string.loading));
        mWebView.loadUrl(API.WEBVIEW_RANKLIST_EXCEL + orgStrTop);
        mWebView.reload();
        JSInterface jsInterface = new JSInterface(this);
        // Exposed under the name "JSInterface", the name page scripts use to call
        // send_this_search.
        mWebView.addJavascriptInterface(jsInterface, "JSInterface");
        mWebView.setWebViewClient(new RankWebViewClient());
        mWebView.setWebChromeClient(new RankWebChromeClient());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed here, since result stays true, and handled by
        // backPressed; other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    public void backPressed() {
        // With stack [A, B], going back restores A's type, title and org id and removes B, leaving
        // [A]; the size check keeps the starting entry. Without web history the activity handles
        // back normally.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            if (mListEntity != null && mListEntity.size() > 1){
                mType = mListEntity.get(mListEntity.size() - 2).type;
                mTitleOrgName = mListEntity.get(mListEntity.size() - 2).title;
                mOrgId = mListEntity.get(mListEntity.size() - 2).orgId;
                mListEntity.remove(mListEntity.size() - 1);
                alterTitle();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Loading is stopped once the activity finishes so the page does not keep working while it
        // closes.
        super.finish();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * html点击界面交互
     */
    public class JSInterface {
        Context mContext;

        JSInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void send_this_search(String json) {
            DataCenterTitleEntity mData = new DataCenterTitleEntity();
            try {
                // Gson returns null for null or empty input, and on a syntax error mData keeps the
                // freshly built entity; either way the check below decides whether the payload is
                // used.
                mData = new Gson().fromJson(json,  new TypeToken<DataCenterTitleEntity>() {}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Payloads without a type are ignored, leaving the stack and title unchanged.
            if (mData == null || mData.type == null) {
                return;
            }
            final DataCenterTitleEntity data = mData;

            // The thread only posts the update to the main thread. There the new level becomes
            // current, is pushed onto the stack, and the title is rebuilt.
            Thread mThread = new Thread() { // 创建一个新的线程
                @Override
                public void run() { // 重写run()方法
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mType = data.type;
                            mTitleOrgName = data.title;
                            mOrgId = data.orgId;
                            mListEntity.add(data);
                            alterTitle();
                        }
                    }); // 动态更新
                }
            };
            mThread.start(); // 开启线程
        }
    }

    private class RankWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isRankPage(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Compares the target with API.WEBVIEW_RANKLIST_EXCEL; a null URL or a missing scheme on
         * either side rejects it.
         */
        private boolean isRankPage(String url) {
            if (url == null) {
                return false;
            }
            Uri base = Uri.parse(API.WEBVIEW_RANKLIST_EXCEL);
            Uri target = Uri.parse(url);
            String baseScheme = base.getScheme();
            String scheme = target.getScheme();
            if (baseScheme == null || scheme == null) {
                return false;
            }
            // For a file base, the target must also be a file URL whose path lies under the base's
            // directory and holds no "..". With base path /a/b/index.html the directory is /a/b/,
            // so /a/b/c.html passes and /a/x.html does not.
            if ("file".equalsIgnoreCase(baseScheme)) {
                String basePath = base.getPath();
                String path = target.getPath();
                if (!"file".equalsIgnoreCase(scheme) || basePath == null || path == null) {
                    return false;
                }
                String dir = basePath.substring(0, basePath.lastIndexOf('/') + 1);
                return path.startsWith(dir) && !path.contains("..");
            }
            // For any other base, the target must be http or https on the same host as the base,
            // ignoring case; a base without a host rejects everything.
            boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            return web && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (dialog != null) {
                dialog.dismiss();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            if (dialog != null) {
                dialog.dismiss();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the loading dialog once the page, or a page reached by navigation, finishes.
            if (dialog != null) {
                dialog.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }

    private class RankWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The default onJsAlert returns false, so with a chrome client installed the WebView
            // shows its own dialog for alert().
            return super.onJsAlert(view, url, message, result);
        }
    }
}
