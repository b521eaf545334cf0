/*
 * Wraps the page's content in the shared action-bar host layout. The host is installed lazily by
 * initActionBar on the first call to setContentView, setTitle or any bar accessor, so these can be
 * called in any order. Each new content view replaces the earlier one inside the host's content
 * container, and the view fields are bound with ButterKnife after each swap.
 */
package com.lanletia.linkage.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.lanletia.linkage.R;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.ActionButton;

public class ActionBarActivity extends BaseActivity {
    protected ActionBarHost mActionBarHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        initActionBar();
        mActionBarHost.getContentView().removeAllViews();
        // The old content is removed first, so a second setContentView replaces the page body
        // instead of stacking a second one below it.
        mActionBarHost.getContentView().addView(view);
        // Binding runs after the new content is attached, because the annotated views are looked
        // up in the activity's current hierarchy.
        ButterKnife.bind(this);
    }

    private void initActionBar() {
        if (mActionBarHost == null) {
            // Calls the superclass overload so that the host layout becomes the window content,
            // instead of recursing into this class's setContentView.
            super.setContentView(R.layout.activity_action_bar);
            mActionBarHost = (ActionBarHost) findViewById(R.id.action_bar_host);
            mActionBarHost.setOnTopBarClickListener(this);
        }
    }

    @Override
    public void setTitle(int titleId) {
        initActionBar();
        super.setTitle(titleId);
        mActionBarHost.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        initActionBar();
        super.setTitle(title);
        mActionBarHost.setTitle(title);
    }

    public ActionButton addRightButton(ActionBarHost.ActionBarButton button) {
        initActionBar();
        return mActionBarHost.addRightButton(button);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        initActionBar();
        mActionBarHost.setLeftButtonListener(listener);
    }

    public ActionBarHost getActionBarHost() {
        initActionBar();
        return mActionBarHost;
    }
}
