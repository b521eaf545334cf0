/*
 * Shows the detail of one active-score entry. Callers pass an ActiveScoreEntity through launch or
 * getIntent, and onCreate reads it back from the "active_score" extra. The entry's title goes into
 * a TextView and its HTML body into a WebView. processIntent and initView must run before
 * initData, because initData needs both the entity and the views.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.ActiveScoreEntity;
import com.lanletia.linkage.ui.base.ActionBarActivity;

/**
 * 活跃分详情界面
 *
 */
public class ActiveScoreDetailActivity extends ActionBarActivity {

    private ActiveScoreEntity mActivityScore;    // 活跃分

    private TextView mTitle;
    private WebView mWebView;


    public static void launch(Activity from, ActiveScoreEntity entity) {
        from.startActivity(getIntent(from, entity));
    }

    public static Intent getIntent(Context context, ActiveScoreEntity info) {
        Intent intent = new Intent(context, ActiveScoreDetailActivity.class);
        // A null entity adds no extra, so processIntent later reads null and initData leaves the
        // title and WebView untouched.
        if (info != null) {
            intent.putExtra("active_score", info);
        }
        return intent;
    }

    private void processIntent(Intent intent) {
        mActivityScore = (ActiveScoreEntity) intent.getSerializableExtra("active_score");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_active_detail);
        processIntent(getIntent());
        setTitle(R.string.active_score_detail);
        initView();
        initData();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.webview);
    }

    private void initData() {
        if (mActivityScore != null) {
            mTitle.setText(mActivityScore.title);
            // WebView加载的页面
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // With a null base URL the HTML in contentText is loaded as a UTF-8 string. JavaScript
            // is enabled above, so any scripts in that HTML run.
            mWebView.loadDataWithBaseURL(null, mActivityScore.contentText, "text/html", "utf-8", null);
        }
    }


}
