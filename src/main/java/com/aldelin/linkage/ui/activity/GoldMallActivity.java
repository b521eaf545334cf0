/*
 * Opens an external mall page. Before opening it, the screen asks the server for the page URL, and
 * a bare TextView serves as its only content. When the request succeeds, the URL goes to
 * CreditActivity and this screen finishes. When it fails, or there is no network, the error text
 * is shown in that TextView. The back button in the action bar returns to MainActivity on its
 * personal tab.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

public class GoldMallActivity extends ActionBarActivity {
	private TextView mTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        setTitle(R.string.gold_mall);
        mActionBarHost.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent clue = new Intent(GoldMallActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes the
                // activities above it, and the "target" extra tells it which tab to show.
                clue.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                clue.putExtra("target", "tab_personal");
                startActivity(clue);
            }
        });
        getUrl();
    }

    private void getUrl() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            API.getDuiBaUrl(this, new SimpleResponseListener<StringResponse>() {

                @Override
                public void onSuccess(StringResponse response) {
                    if (response.isSuccess()) {
                        Intent i = new Intent(GoldMallActivity.this, CreditActivity.class);
                        i.putExtra("url", response.response.getModule());
                        startActivity(i);
                        // This screen only forwards to CreditActivity, so it is removed from the
                        // back stack once the URL has been handed over.
                        finish();
                    } else {
                        mTextView.setText(response.getErrorMessage());
                    }
                }
                @Override
                public void onError(HError error) {
                    super.onError(error);
                    mTextView.setText(error.getErrorMsg());
                }
            });
        } else {
            mTextView.setText(R.string.errcode_network_unavailable);
        }
    }
}
