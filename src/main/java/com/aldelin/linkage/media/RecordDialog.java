/*
 * Shows a non-cancelable dialog during recording and switches its icon, volume bar and label
 * between recording, about-to-cancel and too-short states. showRecordDialog builds the view once
 * and must come first. The state methods and updateVoiceLevel do nothing unless the dialog is
 * showing, so calling them before showing or after dimissDialog is harmless.
 */
package com.aldelin.linkage.media;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelin.linkage.R;

/**
 * 录音时的提示框：录音中显示话筒和音量（1 到 7 级），上滑显示取消提示，太短时给出提示。
 */
public class RecordDialog {

    private final Context mContext;
    /**
     * Null until the first showRecordDialog; after that the same dialog and child views are reused
     * for every later show.
     */
    private Dialog mDialog;
    private ImageView mIcon;
    private ProgressBar mVoice;
    private TextView mLabel;

    public RecordDialog(Context context) {
        mContext = context;
    }

    public void showRecordDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.RecordDialogTheme);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_record, null);
            mDialog.setContentView(view);
            // The back key cannot close it, so it stays up until dimissDialog is called.
            mDialog.setCancelable(false);
            mIcon = (ImageView) view.findViewById(R.id.record_dialog_icon);
            mVoice = (ProgressBar) view.findViewById(R.id.record_dialog_voice);
            mLabel = (TextView) view.findViewById(R.id.record_dialog_label);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void recording() {
        if (isShowing()) {
            mIcon.setImageResource(R.drawable.record_dialog_mic);
            mVoice.setVisibility(View.VISIBLE);
            mLabel.setText(R.string.record_dialog_recording);
        }
    }

    public void wantToCancel() {
        if (isShowing()) {
            mIcon.setImageResource(R.drawable.record_dialog_cancel);
            // The volume bar is hidden in the cancel and too-short states; recording() makes it
            // visible again.
            mVoice.setVisibility(View.GONE);
            mLabel.setText(R.string.record_dialog_want_cancel);
        }
    }

    public void tooShort() {
        if (isShowing()) {
            mIcon.setImageResource(R.drawable.record_dialog_short);
            mVoice.setVisibility(View.GONE);
            mLabel.setText(R.string.record_dialog_too_short);
        }
    }

    public void dimissDialog() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 音量等级 1 到 7
     */
    public void updateVoiceLevel(int level) {
        if (isShowing()) {
            // Clamps into 1..7, so a level of 0 shows as 1, 10 shows as 7, and 4 stays 4.
            mVoice.setProgress(Math.max(1, Math.min(level, 7)));
        }
    }

    private boolean isShowing() {
        // The null check lets every state method be called before the dialog has ever been built.
        return mDialog != null && mDialog.isShowing();
    }
}
