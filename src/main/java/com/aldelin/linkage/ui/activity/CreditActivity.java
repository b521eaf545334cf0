/*
 * Shows the gold mall in a WebView. The page address is taken from saved state first, then from
 * the intent, and fetched from the server only when both are empty. While no page can be shown,
 * mMessageView takes the WebView's place with the error text, and tapping it repeats the request.
 * Back walks the web history before closing. Destroying the activity posts EventGoldChange on the
 * default EventBus and then frees the WebView.
 */
package com.aldelin.linkage.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.eventbus.EventGoldChange;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 金币商城
 * Shows the mall page in a WebView. The page url comes in the "url" extra (GoldMallActivity), or
 * is fetched with API.getDuiBaUrl when the extra is absent (PersonalFragment, ExchangeGoldActivity).
 */
public class CreditActivity extends ActionBarActivity {

    /**
     * Last address loaded or fetched. It is saved under "url", so a recreated activity loads it
     * again without asking the server.
     */
    private String mUrl;
    private WebView mWebView;
    private TextView mMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_credit);
        setTitle(R.string.credit_title);
        mWebView = (WebView) findViewById(R.id.credit_webview);
        mMessageView = (TextView) findViewById(R.id.credit_message);
        mMessageView.setOnClickListener(this);
        getActionBarHost().getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initWebView();

        // Saved state wins over the intent, so after recreation the fetched address is reused even
        // when the activity was started without the extra.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("url");
        } else {
            mUrl = getIntent().getStringExtra("url");
        }
        // Null and "" both count as absent, so an empty extra also leads to the server request.
        if (TextUtils.isEmpty(mUrl)) {
            loadMallUrl();
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages stay in the mall; other schemes (tel:, mailto: …) go to the app that
                // handles them.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    toastIfResumed(R.string.errcode_app_not_found);
                }
                // true keeps the WebView from loading a non-web url, whether or not another app
                // took it.
                return true;
            }
        });
    }

    /**
     * Asks the server for the mall address; a failure leaves its message on screen, tap to retry.
     */
    private void loadMallUrl() {
        // Without a network no request is sent. The message view shows the error and stays
        // tappable for another try.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.errcode_network_unavailable));
            return;
        }
        API.getDuiBaUrl(this, new SimpleResponseListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                // The reply can arrive after the user has left. A finishing activity ignores it,
                // so the views of a closing screen are left alone.
                if (isFinishing()) {
                    return;
                }
                // Loading needs both the success flag and a non-empty module. A success without an
                // address shows credit_no_url, and a failure shows the server's own message.
                if (response.isSuccess() && !TextUtils.isEmpty(response.response.getModule())) {
                    mUrl = response.response.getModule();
                    // An earlier failure may have left the message showing, so both visibilities
                    // are switched back before loading.
                    mMessageView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(mUrl);
                } else {
                    showMessage(response.isSuccess() ? getString(R.string.credit_no_url) : response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                if (!isFinishing()) {
                    // The same finishing check as onSuccess, so a late error does not touch a
                    // closing screen.
                    showMessage(error.getErrorMsg());
                }
            }
        });
    }

    private void showMessage(String msg) {
        mWebView.setVisibility(View.GONE);
        mMessageView.setVisibility(View.VISIBLE);
        // The error text is put into credit_retry_format, so the message also invites the tap that
        // calls loadMallUrl again.
        mMessageView.setText(getString(R.string.credit_retry_format, msg));
    }

    @Override
    protected void doOnClick(View v) {
        if (v.getId() == R.id.credit_message) {
            loadMallUrl();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the mall pages, then leaves.
        if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is null when no address has arrived yet. The next onCreate then treats it as empty
        // and fetches again.
        outState.putString("url", mUrl);
    }

    @Override
    protected void onDestroy() {
        // Gold may have been spent in the mall: the personal page fetches its balance again.
        EventBus.getDefault().post(new EventGoldChange());
        if (mWebView != null) {
            mWebView.stopLoading();
            // destroy follows stopLoading, and both run before super.onDestroy.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
