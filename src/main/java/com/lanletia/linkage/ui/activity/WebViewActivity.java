/*
 * Shows a web page whose URL and title come from the "path" and "title" extras. onCreate inflates
 * the base web layout into content_frame. initWebView creates a JavaScript-enabled WebView placed
 * below the progress bar. getWebView then loads the URL and returns that view for adding to the
 * layout, so initWebView has to run first.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.base.ActionBarActivity;

public class WebViewActivity extends ActionBarActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.acitivity_webview);
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.activity_base_web, null);
		FrameLayout layout = (FrameLayout) findViewById(R.id.content_frame);
		layout.addView(contentView);
		initWebView(contentView);
		RelativeLayout linearLayout = (RelativeLayout) contentView.findViewById(R.id.linear);
		Intent intent = getIntent();
		if (intent != null) {
			linearLayout.addView(getWebView(intent.getStringExtra("path")));
			setTitle(intent.getStringExtra("title"));
		}

	}

	private void initWebView(View contentView){
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.progeressBar);
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.progeressBar);
		mWebView.setLayoutParams(params);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());

	}

	public WebView getWebView(String url){
		mWebView.loadUrl(url);
		return mWebView;
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The view is detached from its parent before destroy so the layout no longer holds a
			// destroyed WebView.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}

}
