/*
 * Lets the user pick attachments of a service guide and download the picked ones into an
 * "attaches" folder under the app cache directory. The attachment list arrives as a parcelable
 * extra and is copied into a map keyed by list index. That map is the shared state read by the
 * list adapter, the select-all button and the download callbacks. Checkbox and select-all changes
 * write each attachment's selectPosition, and the start button downloads every attachment whose
 * selectPosition is zero or more. Progress and completion callbacks then update the same map entry
 * and redraw the list from it.
 */
package com.aldelin.linkage.ui.activity;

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

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Attachment;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.http.DownloadError;
import com.aldelin.mobilelibrary.http.FileDownloadTask;
import com.aldelin.mobilelibrary.http.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
*  服务指南中的下载附件页面
* */
public class ServiceGuideAttachActivity extends ActionBarActivity {

    private ListView mAttachListView;

    /*附件列表的数据*/
    private HashMap<Integer, Attachment> downloadInfoMap = new HashMap<Integer, Attachment>();

    /**
     * Intent extra key under which the caller must put an ArrayList of Attachment; onCreate reads
     * it before the layout is built.
     */
    private static final String SERVICEGUIDEATTACHINFO = "service_guide_attach_info";
    private DownloadAttachAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.service_guide_attach_title));
        if (getIntent() != null) {
            ArrayList<Attachment> mAttachmentList = new ArrayList<Attachment>();
            mAttachmentList = getIntent().getParcelableArrayListExtra(SERVICEGUIDEATTACHINFO);
            // The list index becomes the map key, and that same key later serves as the adapter
            // row position and as the position the download callbacks look up.
            for (int i = 0; i < mAttachmentList.size(); i++) {
                downloadInfoMap.put(i, mAttachmentList.get(i));
            }
        }
        setContentView(R.layout.activity_service_guide_attach_layout);
        initActionBar();
        initView();
    }

    /*
    *  actionbar全选按钮绑定事件
    * */
    private void initActionBar() {
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton("", R.drawable.check_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flag covers every row; each attachment's selection is set to match and
                // notifyDataSetChanged redraws the visible checkboxes from it.
                if (mAdapter.isCheckAll()) {
                    mAdapter.setCheckAll(false);
                } else {
                    mAdapter.setCheckAll(true);
                }
                for (int i = 0; i < downloadInfoMap.size(); i++) {
                    // A selected attachment stores its own key, so the entry at key 2 gets 2,
                    // while -1 marks it unselected; preDownloadFile tests for exactly this sign.
                    downloadInfoMap.get(i).selectPosition = mAdapter.isCheckAll() ? i : -1;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mActionBarHost.addRightButton(rightButton);
    }



    private void initView() {
        mAttachListView = (ListView) findViewById(R.id.downloadAttachListId);
        mAdapter = new DownloadAttachAdapter();
        mAttachListView.setAdapter(mAdapter);
        findViewById(R.id.canclDownloadId).setOnClickListener(new ViewClickListener());
        findViewById(R.id.startDownloadId).setOnClickListener(new ViewClickListener());
    }


    /*
    * 点击开始下载，下载选中的附件
    * */
    private void preDownloadFile() {
        // Each selected attachment starts its own download and passes its key along so the
        // callbacks can find the entry again. Each unselected one shows the choice-error toast, so
        // three unselected attachments give three toasts.
        for (int i = 0; i < downloadInfoMap.size(); i++) {
            Attachment attachment = downloadInfoMap.get(i);
            if (attachment.selectPosition >= 0) {
                download(attachment.physicsFullFileName, attachment.selectPosition);
            } else {
                ToastUtil.toast(this, getResources().getString(R.string.service_guide_attach_choice_error));
            }
        }
    }

    private void download(String fileUrl, final int position) {
        // Files go to <base cache dir>/attaches, a folder shared by every attachment download.
        File baseMediaCacheDir = new File(App.getApplication().getBaseCacheDir().getAbsolutePath() + File.separator + "attaches" + File.separator);
        FileDownloader.download(fileUrl, baseMediaCacheDir.getAbsolutePath(), new FileDownloadTask.DownloadListener() {
            @Override
            public void onStart(String fileUrl) {

            }

            @Override
            public void onUpdateProgress(long currentSize, long totalSize, int percent) {
                // The captured position is the map key of this download. The entry is updated in
                // place and put back, and setDownloadFile(true) switches getView into showing
                // progress and local-path rows.
                Attachment attachment = downloadInfoMap.get(position);
                attachment.currentLength = currentSize;
                attachment.percentage = percent;
                attachment.totalLength = totalSize;
                downloadInfoMap.put(position, attachment);
                mAdapter.setDownloadFile(true);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPause(String tempFilePath, long downloadedSize, long fileTotalSize) {

            }

            @Override
            public void onComplete(File downloadedFile, FileDownloadTask.FileFrom from) {

                // Storing the absolute path is what makes getView show the completed row with its
                // local path instead of the progress bar.
                Attachment filePrg = downloadInfoMap.get(position);
                filePrg.localFileName = downloadedFile.getAbsolutePath();
                downloadInfoMap.put(position, filePrg);
                mAdapter.setDownloadFile(true);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCompleteInThread(File downloadedFile, FileDownloadTask.FileFrom from) throws Throwable {

            }

            @Override
            public void onError(DownloadError error) {
                // A failure only shows a toast; the map entry keeps the last progress it received,
                // so the row stays as it was.
                ToastUtil.toast(ServiceGuideAttachActivity.this, getResources().getString(R.string.service_guide_attach_download_error));


            }
        });
    }

    /**
     * 点击事件集合
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Cancel closes the screen without touching downloads already started, and start hands
            // off to preDownloadFile.
            switch (v.getId()) {
                //取消下载
                case R.id.canclDownloadId:
                    ServiceGuideAttachActivity.this.finish();
                    break;
                //开始下载
                case R.id.startDownloadId:
                    preDownloadFile();
                    break;
            }

        }
    }

    /**
     * Reads rows straight from downloadInfoMap, with row position equal to map key. isCheckAll is
     * flipped by the action bar button, and isDownloadFile is set by the download callbacks so
     * that rows start showing progress and file paths.
     */
    private class DownloadAttachAdapter extends BaseAdapter {

        private ItemHandler itemHandler;

        /*是否全选*/
        private boolean isCheckAll = false;

        /*是否已经下载文件*/
        private boolean isDownloadFile = false;

        public void setDownloadFile(boolean isDownloadFile) {
            this.isDownloadFile = isDownloadFile;
        }

        public boolean isCheckAll() {
            return isCheckAll;
        }

        public void setCheckAll(boolean isCheckAll) {
            this.isCheckAll = isCheckAll;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows inflate the item layout once and keep their child views in an ItemHandler
            // tag; recycled rows reuse that tag instead of searching the views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(ServiceGuideAttachActivity.this).inflate(R.layout.activity_service_guide_attach_item_layout, parent, false);
                itemHandler = new ItemHandler();
                itemHandler.file_downloadcheck = (CheckBox) convertView.findViewById(R.id.file_downloadcheckId);
                itemHandler.file_localLayout = (LinearLayout) convertView.findViewById(R.id.file_localLayoutId);
                itemHandler.progressLayout = (LinearLayout) convertView.findViewById(R.id.progressLayoutId);
                itemHandler.file_localpath = (TextView) convertView.findViewById(R.id.file_localpathId);
                itemHandler.downloadFileName = (TextView) convertView.findViewById(R.id.downloadFileNameId);
                itemHandler.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                itemHandler.percentage = (TextView) convertView.findViewById(R.id.percentage);
                convertView.setTag(itemHandler);
            } else {
                itemHandler = (ItemHandler) convertView.getTag();
            }

            // Each redraw shows the box from the attachment's recorded selection; the previous
            // listener is detached first so it does not fire for another attachment.
            itemHandler.file_downloadcheck.setOnCheckedChangeListener(null);
            itemHandler.file_downloadcheck.setChecked(downloadInfoMap.get(position).selectPosition >= 0);
            final Attachment attachment = downloadInfoMap.get(position);
            itemHandler.downloadFileName.setText(attachment.fileName);
            if (isDownloadFile && attachment != null) {
                // Both status areas are hidden first because a recycled view may still show the
                // state of another attachment; only the checks below turn them on again.
                itemHandler.progressLayout.setVisibility(View.GONE);
                itemHandler.file_localLayout.setVisibility(View.GONE);
                //正在下载的
                if (attachment.currentLength > 0 && attachment.totalLength > 0) {
                    itemHandler.progressLayout.setVisibility(View.VISIBLE);
                    itemHandler.progress_bar.setProgress((int) attachment.percentage);
                    // The text comes from the byte counts, so 512 of 2048 bytes shows "25%", while
                    // the bar uses the percent value reported by the downloader.
                    itemHandler.percentage.setText(attachment.currentLength * 100 / attachment.totalLength + "%");
                }
                //下载完成的
                if (attachment.localFileName != null && !attachment.localFileName.equals("")) {
                    // A finished download replaces the progress area with the local-path area,
                    // even if progress numbers are still stored.
                    itemHandler.progressLayout.setVisibility(View.GONE);
                    itemHandler.file_localLayout.setVisibility(View.VISIBLE);
                    itemHandler.file_localpath.setText(attachment.localFileName);
                }
            }
            // The listener is replaced on every bind so a recycled checkbox updates the attachment
            // for its current position. Checking records a selection and unchecking clears it.
            itemHandler.file_downloadcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        attachment.selectPosition = position;
                        downloadInfoMap.put(position, attachment);
                    } else {
                        attachment.selectPosition = -1;
                    }

                }
            });
            // Tapping the local-path area passes the stored absolute path to FileUtil.openCatalog.
            itemHandler.file_localLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtil.openCatalog(ServiceGuideAttachActivity.this, attachment.localFileName);
                }
            });


            return convertView;
        }
    }

    /**
     * Holds the child views of one list row; getView stores it as the row view's tag and reads it
     * back when the row is recycled.
     */
    private class ItemHandler {
        private CheckBox file_downloadcheck;
        private LinearLayout file_localLayout;
        private LinearLayout progressLayout;
        private TextView percentage;
        private TextView file_localpath;
        private TextView downloadFileName;
        private ProgressBar progress_bar;
    }
}
