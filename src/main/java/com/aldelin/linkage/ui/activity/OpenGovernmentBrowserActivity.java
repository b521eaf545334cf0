/*
 * Shows one open-government item inside an embedded WebView. Callers launch it through start or
 * getIntent with a title, a base url and an optional serialized item. onCreate restores the title
 * and url, reads the item, then configures and loads the page. The page address joins the base url
 * and the item's id through a string resource, and it also decides which origins may use location.
 * Back presses walk the WebView history before the screen closes.
 */
package com.aldelin.linkage.ui.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.OpenGovernmentVo;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class OpenGovernmentBrowserActivity extends ActionBarActivity {

    private static final String OPENGOVERNMENT_VO = "openGovernmentVo";
    //数据
    private String mTitle;
    private String mUrl;
    private String mPageUrl;
    //控件
    private WebView mWebView;

    private OpenGovernmentVo openGovernmentVo;

    public static void start(Activity activity, String title,
                             OpenGovernmentVo openGovernmentVo,
                             String url) {
        activity.startActivity(getIntent(activity, title, openGovernmentVo, url));
    }

    /**
     * The item extra is added only when non-null; without it onCreate reads null and no page is
     * loaded.
     */
    public static Intent getIntent(Context context, String title, OpenGovernmentVo openGovernmentVo, String url) {
        Intent intent = new Intent(context, OpenGovernmentBrowserActivity.class);
        if (openGovernmentVo != null) {
            intent.putExtra(OPENGOVERNMENT_VO, openGovernmentVo);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_government_browser);
        initData(getIntent(), savedInstanceState);
        // Read before loadWebViewInfo, whose load condition checks it; it comes from the intent,
        // which survives recreation, so the saved bundle does not need to hold it.
        openGovernmentVo = (OpenGovernmentVo) getIntent().getSerializableExtra(OPENGOVERNMENT_VO);

        getActionBarHost().getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        mWebView = (WebView) findViewById(R.id.government_webview);
        loadWebViewInfo();
    }

    private void initData(Intent intent, Bundle savedInstanceState) {
        // Values saved by onSaveInstanceState take priority over the intent extras.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mUrl = savedInstanceState.getString("url");
        } else {
            if (intent != null) {
                mTitle = intent.getStringExtra("title");
                mUrl = intent.getStringExtra("url");
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebViewInfo() {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setDomStorageEnabled(true);// 设置DOM缓存
        settings.setBlockNetworkImage(false);// 解除图片阻止WebView从网络加载图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许javascript打开窗口
        settings.setJavaScriptEnabled(true);// 设置支持Javascript
        settings.setDatabaseEnabled(true);// 开启 database storage API 功能
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);// 设置定位功能
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to the loaded page's own origin, and false means the
                // answer is not remembered for later requests.
                callback.invoke(origin, isPageOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // Without a base url, an empty-state view sized to the whole display is added over the
        // WebView.
        if (TextUtils.isEmpty(mUrl)) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_empty_center, null);
            TextView errorView = (TextView) view.findViewById(R.id.tv_error);
            errorView.setText(R.string.lazy_refresh_no_data_area);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_no_data);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                errorView.setCompoundDrawables(null, drawable, null, null);
            }
            WindowManager windowManger = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = windowManger.getDefaultDisplay().getWidth();
            int height = windowManger.getDefaultDisplay().getHeight();
            mWebView.addView(view, width, height);
        }
        // The page loads only when there is both a title and an item; the format gets the base url
        // and the item id, and the result stays in mPageUrl for origin checks.
        if (!TextUtils.isEmpty(mTitle) && openGovernmentVo != null) {
            mPageUrl = getString(R.string.gov_describe_url, mUrl, String.valueOf(openGovernmentVo.openGovernment.id));
            mWebView.loadUrl(mPageUrl);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    private boolean isPageOrigin(String origin) {
        if (TextUtils.isEmpty(mPageUrl) || TextUtils.isEmpty(origin)) {
            return false;
        }
        Uri page = Uri.parse(mPageUrl);
        Uri requested = Uri.parse(origin);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(requested.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(requested.getScheme())
                && page.getPort() == requested.getPort();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The null check covers finish running before the view was looked up.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only title and url are kept; mPageUrl is rebuilt from them and the intent's item.
        outState.putString("title", mTitle);
        outState.putString("url", mUrl);
    }
}
