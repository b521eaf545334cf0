/*
 * Previews a video given as a local path or a download URL in the "path" extra. initData shows the
 * first frame of an existing non-empty file. Otherwise it downloads the file into the cache movie
 * folder and shows the first frame once done. Tapping play, which is ignored while a download
 * runs, hides the cover and starts playback. A Timer then posts PLAY_PROGRESS every 100 ms to the
 * handler, which updates the progress bar and elapsed-time label on the main thread until playback
 * stops.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.download.DownloadException;
import com.lanletia.mobilelibrary.download.DownloadHelper;
import com.lanletia.mobilelibrary.download.Downloader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:视频预览
 */
public class VideoPreviewActivity extends ActionBarActivity implements
		View.OnClickListener {

	private static final int PLAY_PROGRESS = 110;
	private static final int RES_CODE = 111;

	// 底部视频文字框
	private RelativeLayout rlBottomRoot;
	// 视频预览画面
	private VideoView videoViewShow;
	// 照片预览画面
	private ImageView imageViewShow;
	// 播放按钮
	private Button buttonPlay;
	// 视频播放头倒计时
	private TextView textViewCountDown;
	// 视屏总时长
	private int time;
	// 视频已被播放时长
	private int currentTime;
	// 播放进度条
	private ProgressBar progressVideo;
	private Timer timer;
	private File file;

	/** 视频文件的路径或下载地址 */
	private String mPath;

	/**
	 * True from the start of a download until it completes, pauses, fails or errors; onClick
	 * refuses to play while it is set, since mPath may still be the remote address.
	 */
	private boolean isDownloading = false;

	/**
	 * Created on the main thread, so messages sent from the Timer thread are handled there and may
	 * touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PLAY_PROGRESS:
					// Rounds to whole seconds with offsets: a 4500 ms duration gives time 5, and a
					// position of 8600 ms gives currentTime 10, shown as 00:10, while 8400 ms
					// gives 9, shown as 00:09.
					time = (videoViewShow.getDuration() + 1000) / 1000;
					currentTime = (videoViewShow.getCurrentPosition() + 1500) / 1000;
					progressVideo.setMax(videoViewShow.getDuration());
					progressVideo.setProgress(videoViewShow.getCurrentPosition());
					if (currentTime < 10) {
						textViewCountDown.setText("00:0" + currentTime);
					} else {
						textViewCountDown.setText("00:" + currentTime);
					}
					// VideoView reports a duration of -1 before it is prepared, which makes time
					// 0, so the timer keeps polling until playback has really begun and stops only
					// once playback ends.
					if (!videoViewShow.isPlaying() && (time > 0)) {
						progressVideo.setProgress(videoViewShow.getDuration());
						if(timer!=null){
							timer.cancel();
						}
					}
					break;

			}
		}
	};

	private void assignViews(){
		videoViewShow = (VideoView) findViewById(R.id.videoView_show);
		imageViewShow = (ImageView) findViewById(R.id.imageView_show);
		rlBottomRoot = (RelativeLayout)findViewById(R.id.rl_bottom_root);
		buttonPlay = (Button)findViewById(R.id.button_play);
		textViewCountDown = (TextView)findViewById(R.id.textView_count_down);
		progressVideo = (ProgressBar)findViewById(R.id.progressBar_loading);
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
		int screenWidth = getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoViewShow
				.getLayoutParams();
		// Sizes the video and cover image to a 3:4 frame and the bottom bar to two thirds of the
		// width: on a 1080-pixel screen that is 1440 and 720 pixels.
		params.height = screenWidth * 4 / 3;
		videoViewShow.setLayoutParams(params);
		imageViewShow.setLayoutParams(params);
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) rlBottomRoot
				.getLayoutParams();
		params1.height = screenWidth / 3 * 2;
		rlBottomRoot.setLayoutParams(params1);
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mPath = intent.getExtras().getString("path", "");
			file = new File(mPath);
			// A missing path triggers a download; an existing empty file gets neither a cover
			// frame nor a download.
			if (!file.exists() || !file.isFile()) {
				// 文件不存在完整
				download(new File(App.getApplication().getBaseCacheDir().getAbsolutePath()
						+ File.separator + "movie" + File.separator));
			} else if (file.length() != 0) {
				viewMovie();
			}
		}
	}

	private void viewMovie() {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(mPath);
		//mPath是你的文件地址，这个函数返回视频当前的一个帧
		Bitmap bitmap = mmr.getFrameAtTime();
		// Release errors are swallowed so the extracted bitmap is still shown.
		try {
			mmr.release();
		} catch (Exception e) {
		}
		imageViewShow.setImageBitmap(bitmap);
	}

	public String getMediaUrl() {
		return mPath;
	}

	private void download(final File dir) {
		isDownloading = true;
		Downloader.download(mPath, dir.getAbsolutePath(), new DownloadHelper.DownloadListener() {
					@Override
					public void onStart(String url) {

					}

					@Override
					public void onProgress(long downloaded, long total, int progress) {

					}

					@Override
					public void onPaused(String url, long downloadedSize, long position) {
						isDownloading = false;
					}

					@Override
					public void onComplete(File file, DownloadHelper.DownloadInfo info) {
						isDownloading = false;
						// After a download mPath points at the local file, which is what onClick
						// later plays.
						mPath = file.getAbsolutePath();
						viewMovie();
					}

					@Override
					public void onFailure(File file, DownloadHelper.DownloadInfo info) throws Throwable {
						isDownloading = false;
					}

					@Override
					public void onError(DownloadException e) {
						isDownloading = false;
					}
				}
		);
	}

	/**
	 * 根据传回的文件路径开始播放视频
	 * 
	 * @param file
	 */
	private void playVideo(File file) {
		textViewCountDown.setText("00:00");
		progressVideo.setProgress(0);
		// 设置播放上下文
		videoViewShow.setVideoPath(file.getAbsolutePath());
		// 开始播放
		videoViewShow.start();
		// 获得焦点
		videoViewShow.requestFocus();
		// 播放完成时的监听器
		videoViewShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!videoViewShow.isPlaying()) {
					buttonPlay.setVisibility(View.VISIBLE);
				}
			}
		});
		currentTime = 0;
		// Cancels any earlier timer so replaying does not leave two timers posting progress.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(PLAY_PROGRESS);
			}
		}, 0, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_play:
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
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Removing queued messages after cancelling the timer stops the handler from touching
		// views once the activity is gone.
		handler.removeMessages(PLAY_PROGRESS);
		videoViewShow.stopPlayback();
	}

}
