/*
 * Binds system messages into sritem_message rows with text, time, unread dot, an image grid and a
 * voice attachment, and plays one voice clip at a time. A tap on a play icon makes playVoice build
 * a SoundPlayer and remember that row in mPlayerHolder; mHandler then runs mProgressChecker about
 * once per playback second to redraw that row's progress and remaining time. releasePlayer is the
 * one teardown path: it stops the checker, resets the row and frees the player on completion, on
 * error, on a second tap of the same clip, or when the playing row detaches.
 */
package com.lanletia.linkage.adapter;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.SRMessageBean;
import com.lanletia.linkage.api.entity.SRMessageBeanVo;
import com.lanletia.linkage.api.entity.SRMessageBoxAttachFile;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.media.SoundPlayer;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.ninegrid.NineGridImage;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class SRMessageAdapter extends SimpleBaseQuickAdapter<SRMessageBeanVo> {

    private ForegroundColorSpan mColorSpan;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * adapter, so the progress ticks and the posted releases run there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            // setProgress returns the playback position in ms, so the delay lands the next tick on
            // a whole second: at 2350 ms it waits 650 ms, for a tick near 3000 ms.
            int position = setProgress();
            // reschedule on the next whole second of playback
            mHandler.postDelayed(mProgressChecker, 1000 - (position % 1000));
        }
    };

    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    private ItemChildViewClickListener mOnItemChildViewClickListener;
    /**
     * Holder of the row whose clip is playing, or null; set in playVoice and cleared only by
     * releasePlayer.
     */
    private BaseViewHolder mPlayerHolder;
    /**
     * The current player, or null when nothing plays; at most one exists because playVoice
     * releases the previous one first.
     */
    private SoundPlayer remoteSoundPlayer;

    public SRMessageAdapter(List<SRMessageBeanVo> listDatas) {
        super(R.layout.sritem_message, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, SRMessageBeanVo item) {
        if (mColorSpan == null)
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
        View divider = helper.getView(R.id.divider);
        RemoteCircleImageView head = helper.getView(R.id.user_head);
        View authentication = helper.getView(R.id.user_authentication);
        View msgUnreadIcon = helper.getView(R.id.msg_unread_icon);
        TextView userName = helper.getView(R.id.user_name);
        TextView time = helper.getView(R.id.time);
        TextView status = helper.getView(R.id.status);
        ImageView statusBg = helper.getView(R.id.status_bg);
        TextView mContent = helper.getView(R.id.content1);
        divider.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        // set message sender
        SRMessageBean message = item.umMessageBox;
        // Sender views get fixed values, so every row reads as a system message.
        head.setImageResource(R.drawable.clue_to_topic_notice);
        authentication.setVisibility(View.GONE);
        userName.setText(R.string.system_message);
        /*
        set the content message
         */
        mContent.setSelected(false);
        mContent.setText(message.content);
        /*
        set the status icon and bg
         */
        status.setVisibility(View.GONE);
        statusBg.setVisibility(View.GONE);
        View mRecordSource = helper.getView(R.id.record_source);
        ImageView mPlayerStatus = helper.getView(R.id.record_sound_play);
        ProgressBar mPlayerProgress = helper.getView(R.id.record_progressbar);
        TextView mPlayerTime = helper.getView(R.id.record_time);

        NineGridView nineGridView = helper.getView(R.id.nineGrid);
        /*
        set has image attach or voice attach flag
         */
        if (item.hasImgAttach) {
            nineGridView.setVisibility(View.VISIBLE);
        } else {
            nineGridView.setVisibility(View.GONE);
        }
        // This flag sets the voice area first, but the voiceAttachFiles check below decides its
        // final visibility.
        if (item.hasVoiceAttach) {
            mRecordSource.setVisibility(View.VISIBLE);
        } else {
            mRecordSource.setVisibility(View.GONE);
        }
        ArrayList<NineGridImage> imageInfo = new ArrayList<>();
        List<SRMessageBoxAttachFile> imgAttachFiles = item.imgAttachFiles;
        if (imgAttachFiles != null) {
            for (SRMessageBoxAttachFile imgAttachFile : imgAttachFiles) {
                NineGridImage info = new NineGridImage();
                info.setThumbnailUrl(imgAttachFile.thumbnailImgUrl);
                info.setOriginalUrl(imgAttachFile.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        // A new preview adapter is built on every bind, with an empty list when imgAttachFiles is
        // null.
        nineGridView.setAdapter(new ImagePreviewAdapter(mContext, imageInfo));
        // Only the first voice file is bound. It becomes the icon's plain tag and the row's holder
        // goes under the R.id.position key, so onVoiceClick gets both from the view alone.
        if (item.voiceAttachFiles != null && item.voiceAttachFiles.size() > 0) {
            SRMessageBoxAttachFile voiceFile = item.voiceAttachFiles.get(0);
            mRecordSource.setVisibility(View.VISIBLE);
            mPlayerTime.setText(voiceFile.whenLong);
            mPlayerProgress.setProgress(0);
            mPlayerStatus.setImageResource(R.drawable.record_sound_play);
            mPlayerStatus.setTag(voiceFile);
            mPlayerStatus.setTag(R.id.position, helper);
            mPlayerStatus.setOnClickListener(onVoiceClick);
        } else {
            mRecordSource.setVisibility(View.GONE);
        }
        time.setText(TimeFormatter.formatDateTime(message.createDate));
        // Only isRead 1 hides the unread dot; any other value shows it.
        if (message.isRead == 1)
            msgUnreadIcon.setVisibility(View.GONE);
        else
            msgUnreadIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // A detached holder may be rebound to another item, so playback stops only when the
        // detached row is the playing one.
        if (mPlayerHolder == holder) {
            releasePlayer();
        }
    }

    public void releasePlayer() {
        // The checker is removed first so that a pending tick cannot redraw a row after it is
        // reset.
        mHandler.removeCallbacks(mProgressChecker);
        if (mPlayerHolder != null) {
            // The row is reset while remoteSoundPlayer still exists, because its full duration is
            // read for the time text; the player is stopped and released only afterwards.
            mPlayerHolder.setText(R.id.record_time, TimeFormatter.formatDuration(remoteSoundPlayer.getDuration()));
            mPlayerHolder.setProgress(R.id.record_progressbar, 0);
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_play);
            mPlayerHolder = null;
        }
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
            remoteSoundPlayer.release();
            remoteSoundPlayer = null;
        }
    }

    private int setProgress() {
        int position = 0;
        int playerDuration = 0;
        if (mPlayerHolder != null && remoteSoundPlayer != null) {
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_playing);
            position = remoteSoundPlayer.getCurrentPosition();
            int duration = remoteSoundPlayer.getDuration();

            // The percent stays 0 while duration is zero or unknown and is capped at 100 once
            // position reaches it; at 2350 of 5000 ms it is 2350 * 100 / 5000 = 47, and the time
            // text then counts down 2650 ms.
            if (duration > 0) {
                if (position >= duration) {
                    playerDuration = 100;
                } else {
                    playerDuration = (int) ((position * 100) / duration);
                }
            }
            mPlayerHolder.setText(R.id.record_time, TimeFormatter.formatDuration(duration - position));
            mPlayerHolder.setProgress(R.id.record_progressbar, playerDuration);
        }
        return position;
    }

    private View.OnClickListener onVoiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SRMessageBoxAttachFile attachFile = (SRMessageBoxAttachFile) v.getTag();
            // A tap on the clip already loaded, matched by file name, stops it; any other tap
            // starts that clip and stops the current one.
            if (remoteSoundPlayer != null && remoteSoundPlayer.getFileName().equals(attachFile.physicsFullFileName)) {
                releasePlayer();
            } else {
                playVoice(attachFile, (BaseViewHolder) v.getTag(R.id.position));
            }
        }
    };

    private void playVoice(SRMessageBoxAttachFile voiceUrl, final BaseViewHolder helper) {
        // Releasing first resets the previous row and player, so only one clip and one holder are
        // live.
        releasePlayer();
        remoteSoundPlayer = new SoundPlayer(voiceUrl.physicsFullFileName);
        remoteSoundPlayer.setListener(new SoundPlayer.SoundPlayerListener() {
            @Override
            public void onStart(String fileName, String playerTime) {
                mHandler.postDelayed(mProgressChecker, 100);
            }

            @Override
            public void onComplete(String fileName) {
                // Completion and errors post the release to mHandler rather than calling it
                // directly, so teardown runs on the handler's thread.
                mHandler.post(mReleasePlayer);
            }

            @Override
            public void onError(String fileName) {
                mHandler.post(mReleasePlayer);
            }
        });
        // The holder is set before start, so the progress ticks and releases that the listener
        // schedules find the row.
        mPlayerHolder = helper;
        remoteSoundPlayer.start();
    }


    public void setOnItemChildViewClickListener(ItemChildViewClickListener onItemChildViewClickListener) {
        mOnItemChildViewClickListener = onItemChildViewClickListener;
    }

    public interface ItemChildViewClickListener {
        View.OnClickListener onItemClickListener();
    }
}
