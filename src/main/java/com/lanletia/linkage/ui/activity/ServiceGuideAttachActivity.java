/*
 * Shows the attachments passed in the intent as a checkable list and downloads the checked ones
 * into an "attaches" folder under the app cache directory. Attachments live in downloadInfoMap
 * keyed by list position, and each one's selectPosition is also its checked state: its own index
 * when checked, -1 when not. The check-all action and the row checkboxes write selectPosition; the
 * start button walks the map and downloads each selected file. Download callbacks write progress
 * and the local path back into the same Attachment and redraw the list, where a finished row shows
 * a path that opens the file when tapped.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.Attachment;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.util.CacheCleaner;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.download.DownloadException;
import com.lanletia.mobilelibrary.download.FileDownloader;
import com.lanletia.mobilelibrary.download.callback.DownloadCallback;
import com.lanletia.mobilelibrary.download.callback.DownloadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceGuideAttachActivity extends ActionBarActivity {
	/**
	 * Intent extra key for the attachment list.
	 */
	private static final String SERVICEGUIDEATTACHINFO = "service_guide_attach_info";
	private ListView mAttachListView;
	private AttachAdapter2 mAdapter;

	/**
	 * Keys run 0 to n-1 in the intent list's order, which is why every loop here can use size() as
	 * its bound.
	 */
	private HashMap<Integer, Attachment> downloadInfoMap = new HashMap<Integer, Attachment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.service_guide_attach_title));
		if (getIntent() != null) {
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			ArrayList<Attachment> attachInfoList = getIntent()
					.getParcelableArrayListExtra(SERVICEGUIDEATTACHINFO);
			// Each attachment is stored under its index in the extra's list.
			for (int i = 0; i < attachInfoList.size(); i++) {
				downloadInfoMap.put(i, attachInfoList.get(i));
			}
		}
		setContentView(R.layout.activity_service_guide_attach_layout);

		initActionBar();
		initView();
	}

	private void initActionBar() {
		// Toggles between checking and unchecking every row; the allChecked flag is changed only
		// by this button, not by the row checkboxes.
		ActionBarHost.ActionBarButton allCheckBtn = new ActionBarHost.ActionBarButton("",
				R.drawable.check_all, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAdapter.isAllChecked()) {
							mAdapter.setAllChecked(false);
						} else {
							mAdapter.setAllChecked(true);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
		mActionBarHost.addActionButton(allCheckBtn);
	}

	private void initView() {
		mAttachListView = (ListView) this.findViewById(R.id.downloadAttachListId);
		mAdapter = new AttachAdapter2();
		mAttachListView.setAdapter(mAdapter);

		// Both buttons share one listener that switches on the view id.
		findViewById(R.id.canclDownloadId).setOnClickListener(new ActionClickListener());
		findViewById(R.id.startDownloadId).setOnClickListener(new ActionClickListener());
	}

	private void preDownloadFile() {
		// Walks the attachments in order, starting a download for each selected one and showing a
		// toast for each unselected one.
		for (int m = 0; m < downloadInfoMap.size(); m++) {
			final Attachment attachment = downloadInfoMap.get(m);
			if (attachment.selectPosition >= 0) {
				// The index is passed so the callbacks update the same map entry.
				download(attachment.physicsFullFileName, attachment.selectPosition);
			}  else {
				ToastUtils.show(ServiceGuideAttachActivity.this, getResources().getString(R.string.service_guide_attach_choice_error));
			}
			
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            网络地址
	 * @param index
	 *            当前文件在集合中的位置
	 */
	private void download(String url, final int index) {
		// Files go to an "attaches" folder under the app's base cache directory.
		FileDownloader.download(url, new File(App
						.getApplication().getBaseCacheDir().getAbsolutePath()
						+ File.separator
						+"attaches"
						+ File.separator).getAbsolutePath(),
				new DownloadCallback() {

					@Override
					public void onPrepare(String arg0) {

					}

					@Override
					public void onProgress(long currentLength, long totalLength, int percentage) {
						// Stores the latest lengths and percentage on the entry, then turns on
						// progress display and redraws.
						Attachment attach = downloadInfoMap
								.get(index);
						attach.currentLength = currentLength;
						attach.percentage = percentage;
						attach.totalLength = totalLength;
						downloadInfoMap.put(index, attach);
						mAdapter.setShowProgress(true);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart(String arg0, long arg1, long arg2) {

					}

					@Override
					public void onSuccess(File file, DownloadResponse arg1) {
						Attachment attach = downloadInfoMap
								.get(index);
						// Once a local path is set, getView shows the path row instead of the
						// progress bar.
						attach.localFileName = file.getAbsolutePath();
						downloadInfoMap.put(index, attach);
						mAdapter.setShowProgress(true);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onBackgroundProcess(File arg0, DownloadResponse arg1)
							throws Throwable {

					}

					@Override
					public void onFailure(DownloadException error) {
						// Only a toast is shown; the entry keeps whatever progress it had.
						ToastUtils.show(ServiceGuideAttachActivity.this, getResources().getString(R.string.service_guide_attach_download_error));
					}
				});
	}

	private class AttachAdapter2 extends BaseAdapter {
		/**
		 * One holder field shared by all getView calls; it is reassigned on every call.
		 */
		private ItemViewHolder holder;
		private boolean allChecked = false;
		/**
		 * Off until the first download callback, after which progress and paths are shown for all
		 * rows.
		 */
		private boolean showProgress = false;

		public void setShowProgress(boolean visibility) {
			showProgress = visibility;
		}

		public boolean isAllChecked() {
			return allChecked;
		}

		public void setAllChecked(boolean allChecked) {
			this.allChecked = allChecked;
			for (int i = 0; i < downloadInfoMap.size(); i++) {
				// Checking sets each entry's selectPosition to its own index, unchecking sets -1;
				// the caller must call notifyDataSetChanged to update the checkboxes.
				downloadInfoMap.get(i).selectPosition = allChecked ? i : -1;
			}
		}

		@Override
		public int getCount() {
			return downloadInfoMap.size();

		}

		@Override
		public Object getItem(int position) {
			return downloadInfoMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ServiceGuideAttachActivity.this).inflate(
						R.layout.activity_service_guide_attach_item_layout,
						parent, false);// 加载界面布局
				holder = new ItemViewHolder();
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.file_downloadcheckId);
				holder.localLayout = (LinearLayout) convertView
						.findViewById(R.id.file_localLayoutId);
				holder.progressLayout = (LinearLayout) convertView
						.findViewById(R.id.progressLayoutId);
				holder.localPathText = (TextView) convertView
						.findViewById(R.id.file_localpathId);
				holder.fileNameText = (TextView) convertView
						.findViewById(R.id.downloadFileNameId);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress_bar);
				holder.percentageText = (TextView) convertView
						.findViewById(R.id.percentage);
				convertView.setTag(holder);// 缓存控件
			} else {// 复用已缓存的控件
				holder = (ItemViewHolder) convertView.getTag();
			}
			// On every redraw, each checkbox is set from its attachment's selection.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(downloadInfoMap.get(position).selectPosition >= 0);
			final Attachment attachment = downloadInfoMap
					.get(position);
			holder.fileNameText.setText(attachment.fileName);
			// Both sections start hidden on every bind because rows are recycled.
			holder.progressLayout.setVisibility(View.GONE);
			holder.localLayout.setVisibility(View.GONE);

			if (showProgress && attachment != null) {// 刷新下载进度
				// Progress shows only when both lengths are known; the text is worked out from the
				// lengths, e.g. 512 of 2048 bytes gives 25%, while the bar uses the callback's
				// percentage.
				if (attachment.currentLength > 0 && attachment.totalLength > 0) {
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress((int) attachment.percentage);
					holder.percentageText.setText((attachment.currentLength
							* 100 / attachment.totalLength)
							+ "%");
				}
				// A non-empty local path replaces the progress section with the path row.
				if (attachment.localFileName != null
						&& !attachment.localFileName.equals("")) {
					holder.progressLayout.setVisibility(View.GONE);
					holder.localLayout.setVisibility(View.VISIBLE);
					holder.localPathText
							.setText(attachment.localFileName);
				}
			}
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// A check sets selectPosition. Unchecking clears it.
							if (isChecked) {
								attachment.selectPosition = position;
								downloadInfoMap.put(position , attachment);
							} else {
								attachment.selectPosition = -1;
								downloadInfoMap.put(position , attachment);
							}
						}
					});
			// 打开本地已下载文件
			holder.localLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CacheCleaner.openFile(ServiceGuideAttachActivity.this,
							attachment.localFileName);
				}
			});
			return convertView;
		}
	}

	private class ItemViewHolder {
		private CheckBox checkBox;
		private LinearLayout localLayout, progressLayout;
		private TextView localPathText, fileNameText, percentageText;
		private ProgressBar progressBar;
	}
	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancel closes the screen; start runs preDownloadFile for the current selection.
			switch (v.getId()) {
			case R.id.canclDownloadId:
				ServiceGuideAttachActivity.this.finish();
				break;

			case R.id.startDownloadId:
				preDownloadFile();
				break;

			}
		}
	}
}
