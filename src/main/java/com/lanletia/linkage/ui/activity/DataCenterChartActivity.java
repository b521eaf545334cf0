/*
 * Shows a chart page in a WebView for one org and statistic type. launch packs type, title name
 * and org id into the intent; onCreate reads them back, sets a title for the two known types, and
 * builds the query appended to ApiClient.CHART_URL. When online, initView configures the WebView,
 * shows a progress dialog and loads the page, and PageWebViewClient dismisses the dialog when the
 * page finishes or fails. When offline, an error view with a reload button replaces the WebView,
 * and reload runs the whole load again.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.util.NetworkUtil;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *       说明：WebView加载折线图
 */
public class DataCenterChartActivity extends ActionBarActivity {
    private String mTitleOrgName, mType, orgStrTop;
    /**
     * A new dialog replaces this one on each load; the web client dismisses whichever is current.
     */
    private ProgressDialog dialog = null;
    private long mOrgId;
    private WebView mWebView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private View errorView;

    /**
     * type and titleOrgName are put only when non-null, while org_id is always put, so the -1
     * default in processIntent applies only to intents built elsewhere.
     */
    public static void launch(Activity activity, String type, String titleOrgName, long orgId) {
        final Intent i = new Intent(activity, DataCenterChartActivity.class);
        if (type != null) {
            i.putExtra("type", type);
        }
        if (titleOrgName != null) {
            i.putExtra("title_org_name", titleOrgName);
        }
        i.putExtra("org_id", orgId);
        activity.startActivity(i);
    }

    private void processIntent(Intent intent) {
        mType = intent.getStringExtra("type");
        mTitleOrgName = intent.getStringExtra("title_org_name");
        mOrgId = intent.getLongExtra("org_id", -1L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_data_center_webview);
        initActionBar();

        // For example, org id 42 and type cumulativeUser give ?parentId=42&type=cumulativeUser; a
        // missing type would appear as the text null.
        orgStrTop = "?parentId=" + mOrgId + "&type=" + mType;
        loadWebData();
    }

    private void initActionBar() {
        // Only cumulativeUser and cumulativeInfo get a title; any other type passes null to
        // setTitle.
        setTitle(mType.equals("cumulativeUser") ? getString(R.string.title_up_user, mTitleOrgName) :
                (mType.equals("cumulativeInfo") ? getString(R.string.title_up_clue, mTitleOrgName) : null));
        // The list-icon button only finishes this screen, returning to the one that launched it.
        ActionBarHost.ActionBarButton button = new ActionBarHost.ActionBarButton(null, R.drawable.data_center_h5_list,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mActionBarHost.addButton(button);
    }

    private void loadWebData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            initView();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    private void showErrorView(String error) {
        toastIfResumed(error);
        // Looked up here because initView never ran if the first load happened offline.
        if (mWebView == null) {
            mWebView = (WebView) findViewById(R.id.webView);
        }
        mWebView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(error);
        } else {
            ViewStub vsShow = (ViewStub) findViewById(R.id.vs_blank);
            if (vsShow != null) {
                errorView = vsShow.inflate();
                setErrorMsg(error);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String error) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(error);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // Retrying goes through loadWebData, so the network check runs again before initView.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebData();
            }
        });
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings setting = mWebView.getSettings();
        // These settings are applied again on each load, including retries, since initView runs
        // every time loadWebData finds a network.
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setAppCacheEnabled(false);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // From API 16 the setter is called directly; older versions try it by reflection, and any
        // reflection failure is only printed, leaving the setting at its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 大于等于版本16
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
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
        // The dialog stays until PageWebViewClient sees the page finish or an error.
        dialog = ProgressDialog.show(this, null, getString(R.string.loading));
        mWebView.loadUrl(ApiClient.CHART_URL + orgStrTop);
        mWebView.reload();
        mWebView.setWebViewClient(new PageWebViewClient());
        mWebView.setWebChromeClient(new JsAlertChromeClient());
    }

    private class JsAlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this WebView rather than being handed to another app.
            view.loadUrl(url);
            return true;
        }

        /**
         * This request-based overload, used from API 23, also fires for failed subresources, so a
         * failed image or script also dismisses the dialog.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (null != dialog) {
                dialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (null != dialog) {
                dialog.dismiss();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != dialog) {
                dialog.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }
}
