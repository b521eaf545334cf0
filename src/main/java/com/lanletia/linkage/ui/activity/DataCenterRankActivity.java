/*
 * Shows a ranking page for an organization inside a WebView, retitling the activity as the page
 * drills down. mListEntity is a stack of type, title and org id, and the entity built from the
 * launch extras is its first entry. Page script calls JSInterface.send_this_search to push a new
 * entry and retitle, while the back key steps back in the WebView history and pops one entry to
 * restore the previous fields. Links on the H5 base URL's scheme and host load in the WebView,
 * other http or https links go to an external viewer, and any other link is ignored. The progress
 * dialog closes when a page finishes or an error is reported.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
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
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.DataCenterTitleEntity;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DataCenterRankActivity extends ActionBarActivity {

    /**
     * Must be non-null, because initActionBar calls mType.equals. It chooses the title string and
     * whether the chart button is added.
     */
    private String mType;
    private long mOrgId;
    private String mTitleOrgName;
    private String orgStrTop;
    private WebView mWebView;
    private ProgressDialog dialog = null;
    private TextView textError;
    private View errorView;
    private DrawableCenterTextView reloadButton;
    /**
     * Its last entry describes the page on screen. backPressed restores fields from the
     * second-to-last entry and removes the last one.
     */
    private List<DataCenterTitleEntity> mListEntity = new ArrayList<>();

    public static void launch(Activity activity, String type, String titleOrgName, String orgId) {
        Intent detailIntent = new Intent(activity, DataCenterRankActivity.class);
        if (type != null) {
            detailIntent.putExtra("type", type);
        }
        if (titleOrgName != null) {
            detailIntent.putExtra("title_org_name", titleOrgName);
        }
        // Stored as a String, possibly null, which is why processIntent parses the string form.
        detailIntent.putExtra("org_id", orgId);
        activity.startActivity(detailIntent);
    }

    private void processIntent(Intent intent) {
        mType = intent.getStringExtra("type");
        mTitleOrgName = intent.getStringExtra("title_org_name");
        // A String "org_id" makes getLongExtra return the -1 default. The parse below then
        // overrides it, so " 42 " gives 42, and "abc" logs the exception and keeps -1.
        mOrgId = intent.getLongExtra("org_id", -1);
        String orgId = intent.getStringExtra("org_id");
        if (orgId != null) {
            try {
                mOrgId = Long.parseLong(orgId.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        // disable swipe-back on this page
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // processIntent must run first because initActionBar reads mType. loadInitialData must run
        // before loadWebData because initView loads orgStrTop.
        processIntent(getIntent());
        setContentView(R.layout.activity_data_center_webview);
        initActionBar();
        loadInitialData();
        loadWebData();
    }

    private void loadInitialData() {
        // For org id 7 and type "todayUserAdd" this gives "?parentId=7&type=todayUserAdd". Built
        // once, it always addresses the starting page.
        orgStrTop = "?parentId=" + mOrgId + "&type=" + mType;
        DataCenterTitleEntity entity = new DataCenterTitleEntity();
        entity.type = mType;
        entity.title = mTitleOrgName;
        entity.orgId = mOrgId;
        mListEntity.add(entity);
    }

    /**
     * A type outside these nine strings leaves title null, which is passed to setTitle.
     */
    private void alterTitle() {
        String title = null;
        if ( mType.equals("cumulativeUser")) {
            title = getString(R.string.title_up_user, mTitleOrgName);
        } else if ( mType.equals("todayUserAdd")) {
            title = getString(R.string.title_today_user, mTitleOrgName);
        } else if ( mType.equals("registrationRate")) {
            title = getString(R.string.title_register_rate, mTitleOrgName);
        } else if ( mType.equals("cumulativeInfo")) {
            title = getString(R.string.title_up_clue, mTitleOrgName);
        } else if ( mType.equals("completedRate")) {
            title = getString(R.string.title_completion_rate, mTitleOrgName);
        } else if ( mType.equals("perCapita")) {
            title = getString(R.string.title_average_clue, mTitleOrgName);
        } else if ( mType.equals("avgCompletedDay")) {
            title = getString(R.string.title_average_time, mTitleOrgName);
        } else if ( mType.equals("avgCompletedScore")) {
            title = getString(R.string.title_average_score, mTitleOrgName);
        } else if ( mType.equals("completedScoreRate")) {
            title = getString(R.string.title_score_rate, mTitleOrgName);
        }
        setTitle(title);
    }

    private void initActionBar() {
        alterTitle();
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        // Evaluated only once at creation, so the chart button does not appear or disappear as
        // mType changes. Its click uses the type, title and org id current at click time.
        if ( mType.equals("cumulativeUser") || mType.equals("cumulativeInfo")) {
            ActionBarHost.ActionBarButton dataPie = new ActionBarHost.ActionBarButton(null, R.drawable.data_center_h5_pie, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataCenterChartActivity.launch(DataCenterRankActivity.this,
                            mType, mTitleOrgName, mOrgId);
                }
            });
            mActionBarHost.addButton(dataPie);
        }
    }

    /**
     * Also the target of the reload button, so a retry rechecks the network before loading again.
     */
    private void loadWebData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            initView();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    private void showErrorView(String errorMessage) {
        toastIfResumed(errorMessage);
        // The WebView may not be bound yet when the device is offline at creation, because
        // initView has not run.
        if (mWebView == null)
            mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMessage);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMessage);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMessage) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMessage);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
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
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(false);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // below API 16 the setter is not public, so it is invoked via reflection
        if (Build.VERSION.SDK_INT >= 16) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method m = mWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                if (m != null) {
                    m.invoke(mWebView.getSettings(), true);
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
        // Every call, including each reload, shows a new dialog and overwrites the field.
        dialog = ProgressDialog.show(this, null, getString(R.string.loading));
        // Always loads the starting URL, so a reload returns to the top-level page even after a
        // drill-down.
        mWebView.loadUrl(ApiClient.H5_BASE_URL + orgStrTop);
        mWebView.reload();
        JsBridge js = new JsBridge(this);
        mWebView.addJavascriptInterface(js, "JSInterface");
        mWebView.setWebViewClient(new RankWebViewClient());
        mWebView.setWebChromeClient(new AlertChromeClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pops the stack only when it holds more than one entry. For [A, B, C], the fields take B's
     * values and the stack becomes [A, B]. Without WebView history, the activity's normal back
     * handling runs.
     */
    public void backPressed(){
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            if (mListEntity != null && mListEntity.size() > 1) {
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

    /**
     * Stops any page load still in progress as the activity closes.
     */
    @Override
    public void finish() {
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

    public class JsBridge {

        Context context;
        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called by page script on a WebView thread, not the UI thread. That is why the state and
         * title update is posted with runOnUiThread.
         */
        @JavascriptInterface
        public void send_this_search(String json) {
            DataCenterTitleEntity entity = new DataCenterTitleEntity();
            try {
                // If the JSON does not parse or carries no type, nothing is applied or pushed.
                entity = new Gson().fromJson(json, new TypeToken<DataCenterTitleEntity>() {}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (entity == null || entity.type == null) {
                return;
            }
            final DataCenterTitleEntity result = entity;
            new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, so these fields and the stack are changed
                            // from one thread only. Each call pushes exactly one entry to match
                            // one later pop in backPressed.
                            mType = result.type;
                            mTitleOrgName = result.title;
                            mOrgId = result.orgId;
                            mListEntity.add(result);
                            alterTitle();
                        }
                    });
                }
            }.start();
        }
    }

    private class AlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Delegates to the default handling and adds no behaviour of its own.
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class RankWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never follows a link by itself. An http or https
         * link with no handling activity is only logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isH5Url(url)) {
                view.loadUrl(url);
            } else {
                Uri target = Uri.parse(url);
                if ("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * Compares the scheme ignoring case and the authority, including any port, but not the
         * path. A link to another path on the same host matches, while http against an https base
         * does not.
         */
        private boolean isH5Url(String url) {
            Uri base = Uri.parse(ApiClient.H5_BASE_URL);
            Uri target = Uri.parse(url);
            return base.getScheme() != null
                    && base.getScheme().equalsIgnoreCase(target.getScheme())
                    && TextUtils.equals(base.getAuthority(), target.getAuthority());
        }

        /**
         * This overload, unlike the older one, is also called for failed subresources, so one
         * failing resource can close the dialog before the page finishes.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (dialog != null) {
                dialog.dismiss();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses whenever any page finishes loading, including pages reached through links
            // and history.
            if (dialog != null) {
                dialog.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }

}
