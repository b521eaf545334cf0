/*
 * Shows a non-cancelable progress dialog while a download runs, then hands the finished file to
 * the system package installer. show() starts the download through FileDownloader with this object
 * as listener and keeps the returned task. The listener callbacks then update the bar, the
 * percentage text and the title. On pause or error a second button appears that restarts the same
 * task. The main button stops the download, or installs once a file has arrived, and then closes
 * the dialog.
 */
package com.aldelin.linkage.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.mobilelibrary.http.DownloadError;
import com.aldelin.mobilelibrary.http.FileDownloadTask;
import com.aldelin.mobilelibrary.http.FileDownloader;

import java.io.File;

public class FileDownloaderDialog implements FileDownloadTask.DownloadListener, View.OnClickListener {
	private Dialog mDialog;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private Button mActionButton;
	private Button mGoOnButton;
	private String mUrl;
	private String mSavePath;
	/**
	 * Null until show() runs; onClick calls it with no null check, relying on the buttons being
	 * reachable only after show() has opened the dialog.
	 */
	private FileDownloadTask mFileDownloadTask;

	public FileDownloaderDialog(Context context, String url, String savePath) {
		this.mUrl = url;
		this.mSavePath = savePath;
		createDialog(context);
	}

	private void createDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_download_progress_main, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.download_progress);
		mProgressText = (TextView) v.findViewById(R.id.download_progress_text);
		mActionButton = (Button) v.findViewById(R.id.download_action_button);
		mGoOnButton = (Button) v.findViewById(R.id.download_action_button_go_on);
		mActionButton.setOnClickListener(this);
		mGoOnButton.setOnClickListener(this);
		AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(context);
		builder.setTitle(R.string.update_on_running);
		builder.setView(v);
		// Back presses and outside touches cannot close the dialog, so the action button is the
		// way out, and it stops a running download first.
		builder.setCancelable(false);
		mDialog = builder.create();
	}

	public void show() {
		// Each call starts a fresh download and overwrites the stored task, so the buttons only
		// control the most recent one.
		mFileDownloadTask = FileDownloader.download(mUrl, mSavePath, this);
		mDialog.show();
	}

	@Override
	public void onStart(String fileUrl) {
		mDialog.setTitle(R.string.update_on_running);
	}

	@Override
	public void onUpdateProgress(long current, long total, int percent) {
		mProgressBar.setProgress(percent);
		// The text is rebuilt on each update, so 42 shows as the downloaded label followed by
		// "42%".
		mProgressText.setText(R.string.update_downloaded);
		mProgressText.append(percent + "%");
	}

	@Override
	public void onPause(String saveAbsoluteFilePath, long currentLength, long fileTotalLength) {
		// A pause is shown the same way as an error: a failed title plus the resume button.
		mDialog.setTitle(R.string.download_failed);
		mGoOnButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Set only in onComplete; once non-null, the action button installs instead of stopping the
	 * task.
	 */
	private File mDownloadFile;

	@Override
	public void onComplete(File saveFile, FileDownloadTask.FileFrom from) {
		this.mDownloadFile = saveFile;
		mDialog.setTitle(R.string.update_complete);
		mActionButton.setText(R.string.download_setup);
		// Installation starts and the dialog closes right away, so a normal finish needs no button
		// press.
		installAPK();
		mDialog.dismiss();
	}

	@Override
	public void onCompleteInThread(final File saveFile, final FileDownloadTask.FileFrom from) throws Throwable {
	}

	@Override
	public void onError(final DownloadError errorNum) {
		mDialog.setTitle(R.string.download_failed);
		mGoOnButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With a finished file this installs; otherwise it stops the task. Either way the dialog
		// is dismissed.
		case R.id.download_action_button:
			if (mDialog != null && mDialog.isShowing()) {
				if (mDownloadFile != null) {
					installAPK();
				} else {
					mFileDownloadTask.stopDownload();
				}
				mDialog.dismiss();
			}
			break;
		case R.id.download_action_button_go_on:
			// Resumes the same task object and hides the button until the next pause or error
			// shows it again.
			mFileDownloadTask.startDownload();
			v.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void installAPK() {
		// If the file is missing, nothing is launched and no message is shown.
		if (mDownloadFile != null && mDownloadFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the dialog's context is not
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(mDownloadFile),
					"application/vnd.android.package-archive");
			mDialog.getContext().startActivity(intent);
		}
	}

}
