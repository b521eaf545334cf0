/*
 * Shows a message from the lib_dialog_confirm layout with cancel and confirm buttons. DialogUtils
 * fills the title, text and confirm listener through the package-private setters before show. Both
 * buttons are routed through onClick.
 */
package com.aldelin.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Message dialog with a cancel and a confirm button. Either button closes it; the confirm listener
 * runs after the dialog is dismissed.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mCancelButton;
    private TextView mConfirmButton;
    private View mButtonDivider;
    /**
     * Null leaves the confirm button only closing the dialog.
     */
    private View.OnClickListener mConfirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_confirm);
        mTitleView = (TextView) findViewById(R.id.tv_dialog_title);
        mContentView = (TextView) findViewById(R.id.tv_dialog_content);
        mCancelButton = (TextView) findViewById(R.id.btn_dialog_cancel);
        mConfirmButton = (TextView) findViewById(R.id.btn_dialog_confirm);
        mButtonDivider = findViewById(R.id.v_dialog_button_divider);
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * An empty title hides the title row.
     */
    void setTitleText(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void setContentText(String content) {
        mContentView.setText(content);
    }

    void setOnConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    /**
     * Leaves only the confirm button, which then runs listener.
     */
    public void setShowOneBtn(View.OnClickListener listener) {
        // Overrides any confirm listener set earlier.
        mConfirmListener = listener;
        mCancelButton.setVisibility(View.GONE);
        mButtonDivider.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, sizing the window to 80% of the screen width (e.g. 864 px on a 1080
        // px screen) on a transparent background.
        DialogUtils.fitWindow(this, 0.8f);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the confirm button reaches the listener; cancel just closes.
        if (v == mConfirmButton && mConfirmListener != null) {
            mConfirmListener.onClick(v);
        }
    }
}
