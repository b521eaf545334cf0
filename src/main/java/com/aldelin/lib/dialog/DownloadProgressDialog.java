/*
 * Shows the progress of a download that the caller reports through updateProgress. When the button
 * is tapped, the save path from setSavePath goes to the listener. The constructor shows zero
 * progress, so the button stays disabled until a call reports 100%. setIsForce combines the force
 * flag with the cancel options given at construction.
 */
package com.aldelin.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Download progress with sizes and speed. The button is enabled once the download reaches 100%
 * and then hands the save path to its listener (for example to install the apk). A forced
 * download cannot be closed by the user.
 */
public class DownloadProgressDialog extends Dialog implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onBtnClick(String path);
    }

    private final ProgressBar mProgressBar;
    private final TextView mPercentView;
    private final TextView mSizeView;
    private final TextView mSpeedView;
    private final TextView mButton;
    private final boolean mCancelable;
    /**
     * The constructor's cancel options are kept so that setIsForce(false) can restore them after a
     * forced phase.
     */
    private final boolean mCanceledOnTouchOutside;
    private OnBtnClickListener mListener;
    private String mSavePath;
    private boolean mIsForce;

    public DownloadProgressDialog(Context context, String title, boolean cancelable,
                                  boolean canceledOnTouchOutside, String btnText,
                                  OnBtnClickListener listener, boolean isForce) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_download_progress);
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mListener = listener;

        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_download);
        mPercentView = (TextView) findViewById(R.id.tv_download_percent);
        mSizeView = (TextView) findViewById(R.id.tv_download_size);
        mSpeedView = (TextView) findViewById(R.id.tv_download_speed);
        mButton = (TextView) findViewById(R.id.btn_dialog_confirm);
        if (!TextUtils.isEmpty(btnText)) mButton.setText(btnText);
        mButton.setOnClickListener(this);
        setIsForce(isForce);
        // Starts at 0%, "0B / 0B" and "0B/s", with the button disabled.
        updateProgress(0, 0, 0, 0);
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public void setIsForce(boolean isForce) {
        mIsForce = isForce;
        // When forced, back presses and outside taps are ignored whatever was passed in; when not
        // forced, the constructor's choices apply again.
        setCancelable(!isForce && mCancelable);
        setCanceledOnTouchOutside(!isForce && mCanceledOnTouchOutside);
    }

    /**
     * @param progress percent, 0 to 100
     * @param current  bytes downloaded
     * @param total    bytes in all (0 if unknown)
     * @param speed    bytes per second
     */
    public void updateProgress(int progress, long current, long total, long speed) {
        // Clamped to 0..100, e.g. 120 shows 100% and -5 shows 0%.
        int percent = Math.max(0, Math.min(100, progress));
        mProgressBar.setProgress(percent);
        mPercentView.setText(percent + "%");
        mSizeView.setText(formatSize(current) + " / " + formatSize(total));
        mSpeedView.setText(formatSize(speed) + "/s");
        // The button is only usable once the clamped value reaches 100.
        mButton.setEnabled(percent >= 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtils.fitWindow(this, 0.8f);
    }

    @Override
    public void onClick(View v) {
        // A forced dialog stays open after the tap. The listener runs in both cases, with a null
        // path if setSavePath was never called.
        if (!mIsForce) dismiss();
        if (mListener != null) mListener.onBtnClick(mSavePath);
    }

    private static String formatSize(long bytes) {
        // Binary units with one decimal: 1023 gives 1023B, 1536 gives 1.5KB and 5,242,880 gives
        // 5.0MB. Locale.US keeps the decimal point a dot.
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
