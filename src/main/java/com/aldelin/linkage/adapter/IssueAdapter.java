/*
 * Renders appeal items with author, time, text, an image grid, an optional voice clip and action
 * labels whose visibility depends on the list state string, and plays at most one clip at a time.
 * Tapping a play button either stops the current clip, when the URL matches, or releases any
 * player and starts a new RemoteSoundPlayer bound to that row's holder. While a clip plays,
 * mProgressChecker reposts itself on the Handler to update the row's progress bar and remaining
 * time. Stop, error, detaching the playing row and a new play all end in releasePlayer, which
 * resets the row and frees the player. Row clicks go to the listener given through
 * setOnItemWidgetViewClickListener, which must be set before any row is bound.
 */
package com.aldelin.linkage.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Appeal;
import com.aldelin.linkage.api.entity.AppealVo;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class IssueAdapter extends SimpleBaseQuickAdapter<AppealVo> {

    /**
     * Progress ticks and player release are posted here, so they run on the thread that created
     * the adapter rather than inside player callbacks.
     */
    private final Handler mHandler = new Handler();
    private RemoteSoundPlayer remoteSoundPlayer;
    /**
     * Holder of the row whose clip is playing, or null when nothing plays;
     * onViewDetachedFromWindow compares it by identity.
     */
    private BaseViewHolder mPlayerHolder;
    /**
     * List state: "1" allows the reclaim and evaluate labels and "0" allows the remind label; it
     * is read only when a row is bound.
     */
    private String state = "0";
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            final int pos = setProgress();
            final int PROGRESS_PREIOD_MS = 1000;
            // Aligns the next tick with the next whole second of playback: at position 2350 ms the
            // delay is 1000 - 350 = 650 ms. When nothing plays, setProgress returns 0 and the tick
            // repeats every 1000 ms until its callbacks are removed.
            mHandler.postDelayed(mProgressChecker, PROGRESS_PREIOD_MS - (pos % PROGRESS_PREIOD_MS));
        }
    };

    /**
     * Posted rather than called inside the player callback, so the release runs on the handler
     * thread after that callback returns.
     */
    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    private onItemWidgetViewClickListener mItemWidgetViewClickListener;

    private View.OnClickListener onVoiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AttachFile voiceFile = (AttachFile) v.getTag();
            // A tap on the clip that is already loaded, matched by URL, turns playback off; any
            // other clip replaces the current one.
            if (remoteSoundPlayer != null
                    && remoteSoundPlayer.getMediaUrl().equals(voiceFile.physicsFullFileName)) {
                releasePlayer();
            } else {
                // The row holder travels in the tag keyed R.id.position so playVoice knows which
                // row to update.
                playVoice(voiceFile, (BaseViewHolder) v.getTag(R.id.position));
            }
        }
    };

    public IssueAdapter(List<AppealVo> data) {
        super(R.layout.item_issue, data);
    }

    /**
     * Takes effect only for rows bound afterwards; rows already shown keep their labels until
     * rebound.
     */
    public void setState(String state) {
        this.state = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppealVo item) {

        Appeal appeal = item.appeal;
        TextView title = helper.getView(R.id.title);
        //创建时间
        TextView publicTime = helper.getView(R.id.publish_time);
        //问政内容
        TextView content = helper.getView(R.id.content);
        //附件
        TextView attachmentText = helper.getView(R.id.attachmentTextId);
        //提醒
        TextView issue_remindText = helper.getView(R.id.issue_remindTextId);
        //评价
        TextView issue_evaluateText = helper.getView(R.id.issue_evaluateTextId);
        //撤销
        TextView issue_reclaimText = helper.getView(R.id.reclaimId);

        View recordSource = helper.getView(R.id.record_source);
        ImageView recordPlayButton = helper.getView(R.id.record_sound_play);//录音播放
        ProgressBar recordProgressBar = helper.getView(R.id.record_progressbar);//播放进度
        TextView recordTime = helper.getView(R.id.record_time);//录音播放剩余时间


        RemoteCircleImageView userHead = helper.getView(R.id.user_head);
        NineGridView nineGridView = helper.getView(R.id.nineGrid);
        View floorView = helper.getView(R.id.floor_view);

        title.setText(appeal.nickName);
        publicTime.setText(ServerTimeUtils.TimeToDisplay(appeal.publishDate));
        content.setText(appeal.contentText);
        if (item.publishUserHeaderUrl != null) {
            userHead.setImageUri(item.publishUserHeaderUrl);
        } else {
            userHead.setImageResource(R.drawable.icon_default_user_head);
        }


        // One ImageInfo per image attachment, with the thumbnail for the grid and the full file
        // for the enlarged view; a null list gives an empty grid.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<AttachFile> attachFiles = item.imgAttachFiles;
        if (attachFiles != null) {
            for (AttachFile attachFile : attachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                info.setBigImageUrl(attachFile.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo));

        //语音
        if (item.voiceAttachFiles != null && item.voiceAttachFiles.size() > 0) {
            // Only the first voice attachment is shown and played.
            AttachFile voice_attachFile = item.voiceAttachFiles.get(0);
            recordSource.setVisibility(View.VISIBLE);
            recordTime.setText(voice_attachFile.whenLong);//音频播放时间
            // Every bind resets the clip controls to the idle look; the playing look is drawn only
            // by setProgress.
            recordProgressBar.setProgress(0);
            //录音播放装态
            recordPlayButton.setImageResource(R.drawable.record_sound_play);
            //把当前附件对象绑定到播放按钮
            recordPlayButton.setTag(voice_attachFile);
            recordPlayButton.setTag(R.id.position, helper);
            //播放按钮点击事件
            recordPlayButton.setOnClickListener(onVoiceClick);

        } else {
            recordSource.setVisibility(View.GONE);
        }
        //撤销
        if (appeal.appointment != null && state != null && state.equals("1") && appeal.appointment == 0) {
            issue_reclaimText.setVisibility(View.VISIBLE);
        } else {
            issue_reclaimText.setVisibility(View.GONE);
        }
        //提醒
        if (appeal.urgent != null && state != null && state.equals("0") && appeal.urgent == 0) {
            issue_remindText.setVisibility(View.VISIBLE);
        } else {
            issue_remindText.setVisibility(View.GONE);
        }
        //评价
        if (appeal.evaluate != null && state != null && state.equals("1") && appeal.evaluate != 1) {
            issue_evaluateText.setVisibility(View.VISIBLE);
        } else {
            issue_evaluateText.setVisibility(View.GONE);
        }
        //附件有视频，显示
        if (item.hasVideoAttach) {
            attachmentText.setVisibility(View.VISIBLE);
        } else {
            attachmentText.setVisibility(View.GONE);
        }

        // Each clickable view carries the adapter position as its tag, so the listener's handlers
        // find the item by index.
        int position = helper.getAdapterPosition();
        //整个item点击
        floorView.setTag(position);
        floorView.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());
        content.setTag(position);
        content.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());
        //附件
        attachmentText.setTag(position);
        attachmentText.setOnClickListener(mItemWidgetViewClickListener.onAttachClickListener());
        //提醒
        issue_remindText.setTag(position);
        issue_remindText.setOnClickListener(mItemWidgetViewClickListener.onRemindersClickListener());
        //评价
        issue_evaluateText.setTag(position);
        issue_evaluateText.setOnClickListener(mItemWidgetViewClickListener.onEvaluateClickListener());
        //撤销
        issue_reclaimText.setTag(position);
        issue_reclaimText.setOnClickListener(mItemWidgetViewClickListener.onReClaimClickListener());
    }


    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Stops playback when the playing row leaves the screen, so progress updates stop once
        // that holder is no longer shown.
        if (mPlayerHolder == holder) {
            releasePlayer();
        }
    }

    public void releasePlayer() {
        // Removing the tick first keeps a pending update from redrawing the row that is being
        // reset to full duration, zero progress and the idle icon.
        mHandler.removeCallbacks(mProgressChecker);
        if (mPlayerHolder != null) {
            mPlayerHolder.setText(R.id.record_time, ServerTimeUtils.MediaTimeToDisplay(remoteSoundPlayer.getDuration()));
            mPlayerHolder.setProgress(R.id.record_progressbar, 0);
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_play);
            mPlayerHolder = null;
        }
        // Each step is skipped when its field is already null, so a second call does nothing more.
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
            remoteSoundPlayer.release();
            remoteSoundPlayer = null;
        }
    }

    /**
     * 设置进度条 和倒计时
     */
    private int setProgress() {
        int position = 0;
        if (mPlayerHolder != null && remoteSoundPlayer != null) {
            // The playing icon is set again on every tick because binding resets it to idle.
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_playing);

            position = remoteSoundPlayer.getCurrentPosition();
            int duration = remoteSoundPlayer.getDuration();

            int progress = 0;
            if (duration > 0) {
                // Progress is a percentage capped at 100: 4500 ms of 12000 ms gives 450000 / 12000
                // = 37. A duration of 0 or less leaves it at 0.
                if (position >= duration) {
                    progress = 100;
                } else {
                    progress = (position * 100) / duration;
                }
            }
            // Remaining time is duration minus position, for example 12000 - 4500 = 7500 ms.
            mPlayerHolder.setText(R.id.record_time, ServerTimeUtils.MediaTimeToDisplay(duration - position));
            mPlayerHolder.setProgress(R.id.record_progressbar, progress);
        }
        return position;
    }


    /**
     * 播放音频
     */
    private void playVoice(AttachFile attachFile, BaseViewHolder holder) {
        // Releasing first keeps at most one player and one progress loop alive.
        releasePlayer();
        remoteSoundPlayer = new RemoteSoundPlayer(attachFile.physicsFullFileName);
        remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {
            @Override
            public void onStart(String mediaUrl, String localFilePath) {
                // The progress loop begins 100 ms after the player reports that it started.
                mHandler.postDelayed(mProgressChecker, 100);
            }

            @Override
            public void onStop(String mediaUrl) {
                mHandler.post(mReleasePlayer);
            }

            @Override
            public void onError(String mediaUrl) {
                mHandler.post(mReleasePlayer);
            }
        });
        // Assigned before start so the holder is already set when the first progress tick runs.
        mPlayerHolder = holder;
        remoteSoundPlayer.start();
    }

    public void setOnItemWidgetViewClickListener(onItemWidgetViewClickListener itemWidgetViewClickListener) {
        this.mItemWidgetViewClickListener = itemWidgetViewClickListener;
    }

    /**
     * Supplies one click listener per row action; each is fetched on every bind and gets a view
     * whose tag is the adapter position.
     */
    public interface onItemWidgetViewClickListener {
        View.OnClickListener onItemClickListener();

        View.OnClickListener onAttachClickListener();

        View.OnClickListener onRemindersClickListener();

        View.OnClickListener onEvaluateClickListener();

        View.OnClickListener onReClaimClickListener();
    }


}
