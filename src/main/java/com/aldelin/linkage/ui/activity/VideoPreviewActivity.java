/*
 * Previews a video named by the "path" extra. If no local file exists there, the path is
 * downloaded into a movie folder under the app cache and the downloaded file is used instead. Once
 * a file is available, its first frame is shown as a still. Tapping play hides the still and the
 * button, plays mPath in the VideoView, and starts a Timer that posts PLAY_PROGRESS every 100 ms.
 * The main-thread handler then updates the progress bar and the seconds label, and cancels the
 * timer once playback has stopped. isDownloading blocks playing while a download runs.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.http.DownloadError;
import com.aldelin.mobilelibrary.http.FileDownloadTask;
import com.aldelin.mobilelibrary.http.FileDownloader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPreviewActivity extends ActionBarActivity implements View.OnClickListener {
    private VideoView videoViewShow;
    private ImageView imageViewShow;
    private RelativeLayout rlBottomRoot;
    private Button buttonPlay;
    private TextView textViewCountDown;
    private File file;
    private ProgressBar progressVideo;
    /**
     * Duration in whole seconds as computed by the handler. For example, 4500 ms gives
     * (4500+1000)/1000 = 5; a duration of -1 gives 0.
     */
    private int time;
    /**
     * Playback position in seconds, biased by 1.5 s. Position 0 gives 1 and 8600 ms gives 10, so
     * the label starts at 00:01.
     */
    private int currentTime;
    private Timer timer;
    private static final int PLAY_PROGRESS = 110;
    private static final int RES_CODE = 111;
    private String mPath;
    /**
     * True from the start of a download until it pauses, completes or fails; onClick ignores play
     * while it is set.
     */
    private boolean isDownloading = false;

    private void assignViews() {
        videoViewShow = (VideoView) findViewById(R.id.videoView_show);
        imageViewShow = (ImageView) findViewById(R.id.imageView_show);
        rlBottomRoot = (RelativeLayout) findViewById(R.id.rl_bottom_root);
        buttonPlay = (Button) findViewById(R.id.button_play);
        textViewCountDown = (TextView) findViewById(R.id.textView_count_down);
        progressVideo = (ProgressBar) findViewById(R.id.progressBar_loading);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setTitle("查看视频");
        setContentView(R.layout.activity_video_preview);
        assignViews();
        initView();
        initData();

    }

    public void initView() {
        buttonPlay.setOnClickListener(this);
        textViewCountDown.setText("00:00");
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewShow.getLayoutParams();
        // Video and still share one params object with height at 4:3 of the screen width, e.g.
        // 1080 px wide gives 1440 px tall.
        layoutParams.height = width * 4 / 3;
        videoViewShow.setLayoutParams(layoutParams);
        imageViewShow.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams rlBottomRootLayoutParams = (FrameLayout.LayoutParams) rlBottomRoot.getLayoutParams();
        // Division happens before multiplication, so 1000 px gives 333*2 = 666 px rather than 667.
        rlBottomRootLayoutParams.height = width / 3 * 2;
        rlBottomRoot.setLayoutParams(rlBottomRootLayoutParams);
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() must be non-null; a missing "path" becomes the empty string.
            mPath = intent.getExtras().getString("path", "");
            file = new File(mPath);
            // Anything that is not an existing regular file is treated as remote and downloaded. A
            // local file of length 0 shows no still.
            if (!file.exists() || !file.isFile()) {
                File baseMediaCacheDir
                        = new File(App.getApplication().getBaseCacheDir().getAbsolutePath()
                        + File.separator + "movie" + File.separator);
                download(baseMediaCacheDir);
            } else {
                if (file.length() != 0) {
                    viewMovie();
                }
            }

        }
    }

    private void viewMovie() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // Reads mPath, which is either the local file or, after a download, the downloaded copy.
        media.setDataSource(mPath);
        Bitmap bitmap = media.getFrameAtTime();// 获取一帧作为预览图
        // Exceptions from release are swallowed so the still is still shown.
        try {
            media.release();
        } catch (Exception ignored) {
        }
        imageViewShow.setImageBitmap(bitmap);
    }

    public String getMediaUrl() {
        return mPath;
    }

    private void download(File saveDir) {
        isDownloading = true;
        // mPath is passed as the download source; saveDir is the cache's movie folder.
        FileDownloader.download(mPath, saveDir.getAbsolutePath(), new FileDownloadTask.DownloadListener() {
            @Override
            public void onStart(String fileUrl) {
            }

            @Override
            public void onUpdateProgress(long currentSize, long totalSize, int percent) {
            }

            @Override
            public void onPause(String tempFilePath, long downloadedSize, long fileTotalSize) {
                isDownloading = false;
            }

            @Override
            public void onComplete(File downloadedFile, FileDownloadTask.FileFrom from) {
                isDownloading = false;
                // From here on mPath points at the local copy, so play and the preview use the
                // downloaded file.
                mPath = downloadedFile.getAbsolutePath();
                viewMovie();
            }

            @Override
            public void onCompleteInThread(File downloadedFile, FileDownloadTask.FileFrom from) throws Throwable {
                isDownloading = false;
            }

            @Override
            public void onError(DownloadError error) {
                isDownloading = false;
            }
        });
    }

    private void playVideo(File downloadedFile) {
        textViewCountDown.setText("00:00");
        progressVideo.setProgress(0);
        videoViewShow.setVideoPath(downloadedFile.getAbsolutePath());
        videoViewShow.start();
        videoViewShow.requestFocus();
        // When playback ends the play button comes back so the video can be replayed.
        videoViewShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!videoViewShow.isPlaying()) {
                    buttonPlay.setVisibility(View.VISIBLE);
                }
            }
        });
        currentTime = 0;
        // Any earlier timer is cancelled so repeated plays do not stack several 100 ms tickers.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts a message and leaves view
        // updates to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(PLAY_PROGRESS);
            }
        }, 0, 100);
    }

    /**
     * Built during field initialisation on the main thread with no explicit Looper, so messages
     * are handled on the UI thread where views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_PROGRESS:
                    time = (videoViewShow.getDuration() + 1000) / 1000;
                    currentTime = (videoViewShow.getCurrentPosition() + 1500) / 1000;
                    progressVideo.setMax(videoViewShow.getDuration());
                    progressVideo.setProgress(videoViewShow.getCurrentPosition());
                    // Seconds are zero-padded below 10; the minutes part is fixed at "00" and
                    // seconds are not wrapped at 60.
                    if (currentTime < 10) {
                        textViewCountDown.setText("00:0" + currentTime);
                    } else {
                        textViewCountDown.setText("00:" + currentTime);
                    }
                    // Once the video is not playing and a duration is known, the bar is filled and
                    // the ticker stops.
                    if (!videoViewShow.isPlaying() && time > 0) {
                        progressVideo.setProgress(videoViewShow.getDuration());
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_play:
                // Play is ignored while the file is still downloading.
                if (isDownloading) {
                    break;
                }
                buttonPlay.setVisibility(View.GONE);
                imageViewShow.setVisibility(View.GONE);
                playVideo(new File(mPath));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker, drops any queued progress message and halts playback, so the handler
        // does not touch views after teardown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(PLAY_PROGRESS);
        videoViewShow.stopPlayback();
    }

}
