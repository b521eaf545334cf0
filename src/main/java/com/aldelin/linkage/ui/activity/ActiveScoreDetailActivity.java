/*
 * Displays one activity-score record passed in the launching intent: its title goes in a TextView
 * and its contentText is rendered as HTML in a WebView. launch and getIntent store the record
 * under the key "active_score", and onCreate reads it back. onCreate then looks up the views and
 * fills them.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ActiveScoreEntity;
import com.aldelin.linkage.ui.base.ActionBarActivity;

/**
 * 参加活动的详情
 */
public class ActiveScoreDetailActivity extends ActionBarActivity {
    private TextView mTitle;
    private WebView mWebView;//显示活动的 HTML 内容
    private ActiveScoreEntity mActivityScore; //传递过来的活动积分的资料

    public static void launch(Activity activity, ActiveScoreEntity active) {
        activity.startActivity(getIntent(activity, active));
    }

    public static Intent getIntent(Context context, ActiveScoreEntity active) {
        Intent i = new Intent(context, ActiveScoreDetailActivity.class);
        // A null record leaves the extra out, so processIntent reads null and initData leaves both
        // views empty.
        if (active != null) {
            i.putExtra("active_score", active);
        }
        return i;
    }

    private void processIntent(Intent intent) {
        mActivityScore = (ActiveScoreEntity) intent.getSerializableExtra("active_score");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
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

    /**
     * Must run after initView, since it writes into mTitle and mWebView.
     */
    private void initData() {
        if (mActivityScore != null) {
            mTitle.setText(mActivityScore.title);
            WebSettings setting = mWebView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setDefaultTextEncodingName("utf-8");
            // The content is loaded as an inline UTF-8 HTML string with a null base URL rather
            // than fetched from a URL, and the setting above lets its JavaScript run.
            mWebView.loadDataWithBaseURL(null, mActivityScore.contentText, "text/html", "utf-8",
                    null);
        }
    }
}
