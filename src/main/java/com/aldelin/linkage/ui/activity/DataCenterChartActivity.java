/*
 * Shows a ranking chart as a web page for one organization and statistic type, both passed in
 * through launch. onCreate reads the extras, sets the title and a right button that finishes the
 * activity, builds the query string and calls loadWebData. With a network, initView configures the
 * WebView, shows a progress dialog and loads the chart URL. Without one, showErrorView shows the
 * error layout, whose reload button calls loadWebData again. The RankWebViewClient callbacks
 * dismiss the dialog when the page finishes or fails, and onDestroy dismisses any dialog still
 * open.
 */
package com.aldelin.linkage.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataCenterChartActivity extends ActionBarActivity {
    private String mType;
    private String mTitleOrgName;
    /**
     * -1 when the org_id extra is missing.
     */
    private long mOrgId;
    /**
     * Query appended to the chart URL. For example, orgId 12 and type cumulativeUser give
     * ?parentId=12&type=cumulativeUser.
     */
    private String orgStrTop;
    private WebView mWebView;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private ProgressDialog dialog = null;

    /**
     * Type and name extras are put only when non-null, while orgId is always put.
     */
    public static void launch(Activity activity, String type, String titleOrgName, long orgId) {
        Intent intent = new Intent(activity, DataCenterChartActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        if (titleOrgName != null) {
            intent.putExtra("title_org_name", titleOrgName);
        }
        intent.putExtra("org_id", orgId);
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
        processIntent(getIntent());
        setContentView(R.layout.activity_data_center_webview);
        initActionBar();
        orgStrTop = "?parentId=" + mOrgId + "&type=" + mType;
        loadWebData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the screen closes before the page has finished or
        // failed.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * actionbar
     */
    private void initActionBar() {
        String title = null;
        // mType may be null here. Only the two cumulative types get a title; any other type
        // leaves the title null.
        if ("cumulativeUser".equals(mType)) {
            title = getString(R.string.title_up_user, mTitleOrgName);
        } else if ("cumulativeInfo".equals(mType)) {
            title = getString(R.string.title_up_clue, mTitleOrgName);
        }
        setTitle(title);
        // The right button does nothing but finish this activity.
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(null, R.drawable.data_center_h5_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        mActionBarHost.addRightButton(rightButton);
    }

    private void loadWebData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            initView();
        } else {//断网情况
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * 网络或服务错误显示
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        // When the network is down from the start, initView never ran, so the WebView is looked up
        // here.
        if (mWebView == null) {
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

    /**
     * 正常布局显示
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 填充错误布局中的错误描述
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // Reload checks the network again through loadWebData before touching the WebView.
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

        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //　支持中文,保存的文本编码为 UTF-8
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 禁止文件URL的跨域访问，旧版本通过反射设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Hides any error layout left from an earlier failed attempt before loading.
        mWebView.setVisibility(View.VISIBLE);
        showNormal();
        // This dialog is dismissed by the RankWebViewClient callbacks below, on page finish
        // or on error, and in onDestroy.
        dialog = ProgressDialog.show(this, null, getString(R.string.loading));

        // The URL is the chart base address followed by the orgStrTop query.
        mWebView.loadUrl(API.WEBVIEW_RANKLIST_CHART + orgStrTop);
        // 手动刷新
        mWebView.reload();
        // 设置不用系统浏览器打开,直接显示在当前WebView
        mWebView.setWebViewClient(new RankWebViewClient());
        //解决Load Url:的alert弹不出问题
        mWebView.setWebChromeClient(new RankWebChromeClient());

    }

    private class RankWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class RankWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null and file: URLs are refused. Any other link loads inside this WebView, and
            // returning true keeps the system from handling it.
            if (url == null || "file".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * The request-based overload is called on Marshmallow and later, and the code-based one
         * below on older versions. Both only dismiss the dialog and leave the error layout hidden.
         */
        @TargetApi(Build.VERSION_CODES.M)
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
            if (dialog != null) {
                dialog.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }
}
