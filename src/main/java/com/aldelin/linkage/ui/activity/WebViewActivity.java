/*
 * Opens the URL from the intent's "path" extra in a WebView built in code, with the "title" extra
 * as the screen title. onCreate inflates activity_base_web into content_frame, and initWebView
 * creates the WebView with JavaScript enabled, placed below the progress bar. getWebView then
 * loads the URL and returns the view so it can be added to the relative layout. onDestroy detaches
 * and destroys the WebView.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class WebViewActivity extends ActionBarActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.acitivity_webview);
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_base_web, null);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        frameLayout.addView(mView);
        initWebView(mView);
        RelativeLayout linearLayout = (RelativeLayout) mView.findViewById(R.id.linear);
        Intent intent = getIntent();
        if (intent != null) {
            linearLayout.addView(getWebView(intent.getStringExtra("path")));
            setTitle(intent.getStringExtra("title"));
        }
    }

    private void initWebView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progeressBar);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The BELOW rule only takes effect because the WebView is added to the RelativeLayout that
        // also holds progeressBar.
        localLayoutParams.addRule(RelativeLayout.BELOW, R.id.progeressBar);
        mWebView.setLayoutParams(localLayoutParams);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    /**
     * Must be called after initWebView, which creates mWebView.
     */
    public WebView getWebView(String url) {
        mWebView.loadUrl(url);
        return mWebView;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is removed from its parent before destroy(), so the layout no longer holds
            // a destroyed view.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
