/*
 * Wraps every subclass layout inside a shared action-bar frame. initActionBar inflates the frame
 * lazily, and each public method calls it first, so titles and buttons can be set before or after
 * setContentView. The subclass layout then goes into the frame's content area, replacing whatever
 * was there.
 */
package com.aldelin.linkage.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ActionButton;

public class ActionBarActivity extends BaseActivity {
    protected ActionBarHost mActionBarHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against the content area keeps the root view's layout_ attributes from the XML.
        initActionBar();
        setContentView(LayoutInflater.from(this).inflate(layoutResID,
                mActionBarHost.getContentView(), false));
    }

    @Override
    public void setContentView(View view) {
        initActionBar();
        mActionBarHost.getContentView().removeAllViews();
        mActionBarHost.getContentView().addView(view);
        // Binding runs after the view is attached, so ButterKnife finds the subclass's views
        // through the activity.
        ButterKnife.bind(this);
    }

    private void initActionBar(){
        if (mActionBarHost == null) {
            // Calls the superclass version directly, because this class's own setContentView(int)
            // would lead back here; the null check means the frame is inflated only once.
            super.setContentView(R.layout.activity_action_bar);
            mActionBarHost = (ActionBarHost) findViewById(R.id.action_bar_host);
            // This activity, being a BaseActivity, is the OnTopBarClickListener for the bar.
            mActionBarHost.setOnTopBarClickListener(this);
        }
    }

    @Override
    public void setTitle(int titleId) {
        initActionBar();
        super.setTitle(titleId);
        // Sets both the window title and the text shown in the custom bar.
        mActionBarHost.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        initActionBar();
        super.setTitle(title);
        mActionBarHost.setTitle(title);
    }

    public ActionButton addRightButton(ActionBarHost.RightButton rb) {
        initActionBar();
        return mActionBarHost.addRightButton(rb);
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
