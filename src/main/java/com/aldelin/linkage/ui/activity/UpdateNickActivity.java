/*
 * Lets a signed-in user edit their nickname in one text field and save it to the server. The
 * action bar's complete button and the keyboard's done or Enter key both call save(). save()
 * checks the trimmed nickname, closes without a request when it matches the current one, and uses
 * mSendingData so only one update is pending. A confirmed success updates the local user and
 * closes the screen. A text watcher switches the complete button's selected state with whether the
 * field is empty.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

public class UpdateNickActivity extends ActionBarActivity {
    private EditText mContent;
    private View mPublishView;
    /**
     * Guards against overlapping requests: set before the update call and cleared when either
     * callback runs.
     */
    private boolean mSendingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nick);
        needSession();
        setTitle(R.string.nick);

        // Must come before the watcher is attached, since the watcher uses mPublishView on each
        // edit.
        initActionBar();

        mContent = (EditText) findViewById(R.id.content);
        // The complete button's initial selected state is not set here; only edits through the
        // watcher change it.
        if (!TextUtils.isEmpty(user.getNickName())) {
            mContent.setText(user.getNickName());
        }
        mContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Saves only on key-down or a null IME event, so one Enter press triggers one
                    // save while both events are consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        save();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mContent.addTextChangedListener(new EditChangedListener());
    }


    private void initActionBar() {
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(
                getString(R.string.complete), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mPublishView = mActionBarHost.addRightButton(rightButton);
    }

    /**
     * The checks run in order: empty input, unchanged nickname, request in flight, no network,
     * then send. For example, " Sam " against a stored "Sam" trims to equal strings and just
     * closes.
     */
    private void save() {
        final String nick = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            toastIfResumed(R.string.update_empty_nick);
        } else if (nick.equals(user.getNickName())) {
            finish();
        } else if (mSendingData) {
            toastIfResumed(R.string.errcode_have_accessing);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            mSendingData = true;
            // The nickname goes in the fourth field slot; every other field argument is null.
            API.updateUser(this, user.getId(), null, null, null, nick, null, null, null, null, null,
                    new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse response) {
                            // The local nickname changes only when both the response status and
                            // its boolean module are true.
                            if (response.isSuccess() && response.response.getModule()) {
                                user.updateNickName(nick);
                                toastIfResumed(R.string.update_data_success);
                                finish();
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                            // Cleared whether or not the server accepted the change, so another
                            // save can be sent.
                            mSendingData = false;
                        }

                        @Override
                        public void onError(HError error) {
                            super.onError(error);
                            toastIfResumed(error.getErrorMsg());
                            mSendingData = false;
                        }
                    });
        }
    }

    /**
     * Marks the complete button selected when the field is empty and unselected otherwise.
     * charMaxNum is not read.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private final int charMaxNum = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the sequence kept in beforeTextChanged, not this method's Editable argument.
            if (!StringUtils.isEmpty(temp.toString()) && temp.length() > 0) {
                mPublishView.setSelected(false);
            } else {
                mPublishView.setSelected(true);
            }
        }
    }
}
