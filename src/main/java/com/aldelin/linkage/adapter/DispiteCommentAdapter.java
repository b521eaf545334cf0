/*
 * Lists dispute mediation comments, each with an author, a formatted time, optional text and an
 * optional voice clip. A single RemoteSoundPlayer plays at most one clip at a time, and
 * mPlayerHolder points at the row showing it. A tap on a clip either starts it, after releasing
 * any other clip, or stops it if that same clip is already loaded. While playing, a handler loop
 * redraws the row's progress bar and remaining time about once a second, and player stop or error
 * callbacks route back through the handler to releasePlayer, which resets the row and frees the
 * player.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.DisputeMediationRecord;
import com.aldelin.linkage.api.entity.NewAttachFile;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DispiteCommentAdapter extends SimpleBaseQuickAdapter<DisputeMediationRecord> {
    private Context mContext;
    private BaseViewHolder mPlayerHolder;
    private boolean mPlayerRunning;
    private RemoteSoundPlayer remoteSoundPlayer;

    public DispiteCommentAdapter(List<DisputeMediationRecord> data, Context context) {
        super(R.layout.item_dispite_comment, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DisputeMediationRecord item) {
        View recordSource= helper.getView(R.id.record_source);
        ProgressBar recordProgressBar = helper.getView(R.id.record_progressbar);
        ImageView recordPlayButton = helper.getView(R.id.record_sound_play);
        TextView recordTime = helper.getView(R.id.record_time);
        TextView commentItemName = helper.getView(R.id.comment_item_name);
        TextView commentItemTime = helper.getView(R.id.comment_item_time);
        TextView commentItemReply = helper.getView(R.id.comment_item_reply);
        RemoteCircleImageView commentItemIcon = helper.getView(R.id.comment_item_icon);
        View  view_spack=helper.getView(R.id.view_space);
        if(view_spack!=null){
            view_spack.setVisibility(View.VISIBLE);
        }
        commentItemName.setText(item.getName());
        commentItemTime.setText(getStandardTime(item.createDate));
        commentItemReply.setText(item.getContent());
        // Reply text is hidden when content is null; an empty string still leaves it visible.
        if(item.getContent()!=null){
            commentItemReply.setVisibility(View.VISIBLE);
        }else{
            commentItemReply.setVisibility(View.GONE);
        }
        NewAttachFile voice_attachFile=item.getFileVo();
        if(voice_attachFile!=null){
            recordSource.setVisibility(View.VISIBLE);
            recordTime.setText(voice_attachFile.whenLong);
            // Progress and icon are reset on each bind because holders are reused, so a row
            // showing a new clip does not keep another clip's playing state.
            recordProgressBar.setProgress(0);
            recordPlayButton.setImageResource(R.drawable.record_sound_play);
            // The untagged slot carries the clip and the R.id.position slot carries the holder;
            // onVoiceClick reads both back.
            recordPlayButton.setTag(voice_attachFile);
            recordPlayButton.setTag(R.id.position, helper);
            recordPlayButton.setOnClickListener(onVoiceClick);
        }else {
            recordSource.setVisibility(View.GONE);
        }
    }
    /**
     * Treats time as epoch milliseconds and formats it in the device's default time zone; null or
     * empty gives "", and a non-numeric string throws NumberFormatException.
     */
    public static String getStandardTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.valueOf(time);
        return format.format(new Date(l));
    }
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        // Stops playback when the playing row leaves the screen, so a reused holder never receives
        // progress updates for a clip it no longer shows.
        if(mPlayerHolder == holder) {
            releasePlayer();
        }
    }

    public void releasePlayer() {
        // Stops the progress loop first so no tick runs against a holder or player that is being
        // cleared.
        mHandler.removeCallbacks(mProgressChecker);
        if(mPlayerHolder != null) {
            // The row goes back to showing the clip's full length, an empty progress bar and the
            // play icon.
            mPlayerHolder.setText(R.id.record_time, ServerTimeUtils.MediaTimeToDisplay(remoteSoundPlayer.getDuration()));
            mPlayerHolder.setProgress(R.id.record_progressbar, 0);
            mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_play);
            mPlayerHolder = null;
        }
        if(remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
            remoteSoundPlayer.release();
            remoteSoundPlayer = null;
        }
    }

    private final Handler mHandler = new Handler();

    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            // Schedules the next tick on the next whole second of playback: at position 2350 ms
            // the delay is 1000 - 350 = 650 ms, landing at 3000.
            int pos = setProgress();
            int interval = 1000;
            mHandler.postDelayed(mProgressChecker, interval - pos % interval);
        }
    };

    private View.OnClickListener onVoiceClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int ACTION_PLAY = 0; //正常状态
            final int ACTION_PAUSE = 1;//暂停
            NewAttachFile voiceFile = (NewAttachFile)v.getTag();
            int action = ACTION_PLAY;
            // A clip counts as playing when the loaded player's URL equals this clip's resolved
            // URL; tapping it again stops it rather than pausing.
            if(remoteSoundPlayer != null && remoteSoundPlayer.getMediaUrl().equals(SRAPI.getRealUrl(voiceFile.physicsFullFileName))) {
                action = ACTION_PAUSE;
            }
            switch (action) {
                case ACTION_PLAY:
                    playVoice(voiceFile, (BaseViewHolder)v.getTag(R.id.position));
                    break;
                case ACTION_PAUSE:
                    releasePlayer();
                    break;
            }
        }
    };

    private void playVoice(NewAttachFile attachFile, BaseViewHolder holder) {
        // Releasing first keeps only one player and one highlighted row at a time.
        releasePlayer();
        remoteSoundPlayer = new RemoteSoundPlayer(SRAPI.getRealUrl(attachFile.physicsFullFileName));
        remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {
            @Override
            public void onStart(String mediaUri, String localFilePath) {
                mHandler.postDelayed(mProgressChecker, 100);

            }

            @Override
            public void onStop(String mediaUri) {
                // Release is posted to the handler rather than called inside the player callback.
                mHandler.post(mReleasePlayer);
            }

            @Override
            public void onError(String mediaUri) {
                mHandler.post(mReleasePlayer);
            }
        });
        mPlayerHolder = holder;
        remoteSoundPlayer.start();
    }

    private int setProgress() {
        if (mPlayerHolder == null) {
            return 0;
        }
        if (remoteSoundPlayer == null) {
            return 0;
        }
        mPlayerHolder.setImageResource(R.id.record_sound_play, R.drawable.record_sound_playing);
        int position = remoteSoundPlayer.getCurrentPosition();
        int duration = remoteSoundPlayer.getDuration();
        int progress = 0;
        // Progress is a whole percentage: position 1500 of 6000 ms gives 25 and shows 4500 ms
        // remaining; a zero duration leaves 0, and a position at or past the end gives 100.
        if (duration > 0) {
            if(position >= duration) {
                progress = 100;
            } else {
                progress = (position * 100) / duration;
            }
        }
        mPlayerHolder.setText(R.id.record_time, ServerTimeUtils.MediaTimeToDisplay(duration - position));
        mPlayerHolder.setProgress(R.id.record_progressbar, progress);
        return position;
    }
}
