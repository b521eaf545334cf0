/*
 * Binds one appointment row per PsychologicalVo: it fills the text fields from the wrapped
 * Psychological record, then sets which action panels show in passes that each override the last.
 * The passes run in this order: the list state, then the publicity-case model type, then the
 * item's conDoList, and last a forced hide of the video panel. Each panel's click hands the bound
 * record to the AppointmentListener, if one is set. The score panel is the exception: when the
 * item already carries an evaluation, it opens DisputeScoreActivity instead.
 */
package com.aldelin.linkage.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Psychological;
import com.aldelin.linkage.api.entity.PsychologicalVo;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.ui.activity.DisputeScoreActivity;
import com.aldelin.linkage.widget.CountDownButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppointmentItemAdapter extends SimpleBaseQuickAdapter<PsychologicalVo> {
    /**
     * Compared against the publicity_case string resource; a match switches every row to the
     * read-only case layout, whatever mListState says.
     */
    private String mModelType;
    /**
     * Values 0 and 1 pick the two layouts in convert; any other value gets only the resets and the
     * conDoList pass.
     */
    private int mListState;
    /**
     * Read as info.isAdmin when mListState is 1, so it must be set through setmModelType before
     * such rows bind.
     */
    private UserBasicInfo info;

    public void setState(int mState) {
        mListState = mState;
    }

    public void setmModelType(String mModelType, UserBasicInfo info) {
        this.mModelType = mModelType;
        this.info = info;

    }

    /**
     * The state given here can be changed later with setState; rows already on screen keep their
     * old layout until they are rebound.
     */
    public AppointmentItemAdapter(List<PsychologicalVo> datas, int state) {
        super(R.layout.item_appointment_consultroom, datas);
        mListState = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, PsychologicalVo item) {
        if (item == null) {
            return;
        }
        CountDownButton tvReservationType = helper.getView(R.id.count_second_type);
        CountDownButton tvReservationTime = helper.getView(R.id.count_second_time);
        CountDownButton tvReservationPlace = helper.getView(R.id.count_second_place);
        CountDownButton tvReservationSpecialt = helper.getView(R.id.count_second_specialist);
        CountDownButton tvContent = helper.getView(R.id.count_second_content);
        CountDownButton tvCompleteContent = helper.getView(R.id.count_completer_content);

        TextView tvOrderScore = helper.getView(R.id.text_score);
        TextView tvReply = helper.getView(R.id.text_reply);

        LinearLayout llForward = helper.getView(R.id.layout_forwarding);
        LinearLayout llOrderReply = helper.getView(R.id.layout_order_reply);
        LinearLayout llOrderComplete = helper.getView(R.id.layout_order_complete);
        LinearLayout llOrderVideo = helper.getView(R.id.layout_order_video);
        TextView tvVideo = helper.getView(R.id.text);
        LinearLayout llOrderCase = helper.getView(R.id.layout_order_case);
        LinearLayout llOrderScore = helper.getView(R.id.layout_order_score);
        LinearLayout llOperation = helper.getView(R.id.operation_layout);
        LinearLayout llCompleteContent = helper.getView(R.id.layout_completer_content);
        LinearLayout llOrderMore = helper.getView(R.id.layout_order_more);
        // Views are recycled, so these two panels are reset on every bind; the complete panel
        // starts visible and later passes may hide it.
        llOrderMore.setVisibility(View.GONE);
        llOrderComplete.setVisibility(View.VISIBLE);
        final Psychological psychological = item.getPsychological();
        tvReservationType.setText(psychological.getMajorTypeName());
        // Both ends are formatted epoch milliseconds joined by the "to" word; an empty timestamp
        // gives an empty string on that side.
        tvReservationTime.setText(getStandardTime(psychological.getStartTime())+" 至 "+getStandardTime(psychological.getEndTime()));
        if (psychological.appointmentTypeName != null){
            tvReservationPlace.setText(psychological.appointmentTypeName);
        }else {
            tvReservationPlace.setText("");
        }
        tvReservationSpecialt.setText(psychological.getSpecialistName());
        if (psychological.getContent() != null){
            tvContent.setText(psychological.getContent());
        }else {
            // With no text content, the row shows a prompt to open the details for the attachment.
            tvContent.setText("点击详情查看附件");
        }
        if (mListState == 0) {
        /*
        待受理
         */
            llOrderReply.setVisibility(View.VISIBLE);
            llOrderVideo.setVisibility(View.GONE);
            llForward.setVisibility(View.VISIBLE);
            llOrderScore.setVisibility(View.GONE);
            llOrderCase.setVisibility(View.GONE);
            tvReply.setText("回复");
        }else if (mListState == 1) {
        /*
        已受理
         */
            tvReply.setText("查看回复");
            llForward.setVisibility(View.GONE);
            llOrderComplete.setVisibility(View.GONE);
            llOrderVideo.setVisibility(View.GONE);
            // Only admins get the case panel here, and the classic check below can hide it again
            // even for an admin.
            if (info.isAdmin == 1) {
                llOrderCase.setVisibility(View.VISIBLE);
            }
            llOrderScore.setVisibility(View.VISIBLE);
            llCompleteContent.setVisibility(View.VISIBLE);
            tvCompleteContent.setText(psychological.getCompleteContent());
            // Status 2 means an evaluation exists, so the label reads "view evaluation"; any other
            // status shows the issue-evaluation prompt.
            if (psychological.getStatus() == 2) {
                tvOrderScore.setText("查看评价");
            } else {
                tvOrderScore.setText(R.string.issue_evaluate);
            }
            if (psychological.getClassic() == 1) {
                llOrderCase.setVisibility(View.GONE);
            }
        }
        if (mModelType != null){
            // This pass runs after the state pass and overrides it. For example, a state-0 row
            // showing forward and reply buttons loses the forward button and gets the read-only
            // reply label.
            if (mModelType.equals(mContext.getString(R.string.publicity_case)))
            {
                tvReply.setText("查看回复");
                llForward.setVisibility(View.GONE);
                llOrderComplete.setVisibility(View.GONE);
                llOrderVideo.setVisibility(View.GONE);
                llOrderCase.setVisibility(View.GONE);
                llOrderScore.setVisibility(View.VISIBLE);
                llCompleteContent.setVisibility(View.VISIBLE);
                tvCompleteContent.setText(psychological.getCompleteContent());
                if (psychological.getStatus() == 2) {
                    tvOrderScore.setText("查看评价");
                }else {
                    // Unlike state 1, a publicity case with no status-2 evaluation hides the score
                    // panel entirely instead of offering to evaluate.
                    llOrderScore.setVisibility(View.GONE);
                }
                llCompleteContent.setVisibility(View.VISIBLE);
                tvCompleteContent.setText(psychological.getCompleteContent());
            }
        }

        final List<Integer> conDoLisst = item.getConDoList();

        // When present, conDoList decides the forward, reply, video and complete panels outright,
        // overriding both earlier passes; when null, those earlier choices stand.
        if (conDoLisst != null) {
            if (conDoLisst.contains(item.FORWARD)) {
                llForward.setVisibility(View.VISIBLE);
            } else {
                llForward.setVisibility(View.GONE);
            }
            if (conDoLisst.contains(item.REPLY)) {
                llOrderReply.setVisibility(View.VISIBLE);
            } else {
                llOrderReply.setVisibility(View.GONE);
            }
            if (conDoLisst.contains(item.VIDEO)) {
                llOrderVideo.setVisibility(View.VISIBLE);
            } else {
                llOrderVideo.setVisibility(View.GONE);
            }
            if (conDoLisst.contains(item.COMPLETE)) {
                llOrderComplete.setVisibility(View.VISIBLE);
            } else {
                llOrderComplete.setVisibility(View.GONE);
            }
        }
        // Set after the conDoList pass, so the video panel stays hidden even when VIDEO is
        // permitted.
        llOrderVideo.setVisibility(View.GONE);

        // Listeners are rebuilt on each bind and capture this row's record, so a click always
        // refers to the item last bound into this holder.
        llOrderCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppointmentListener != null) {
                    mAppointmentListener.onClickOrderCase(psychological);
                }
            }
        });

        llOrderVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppointmentListener != null) {
                    mAppointmentListener.onClickVideo(psychological);
                }
            }
        });

        llOrderScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing evaluation opens DisputeScoreActivity directly under the
                // "extra_evaluateDispute" key, so the listener is not called; without one, the
                // listener decides what to do.
                if (item.evaluatePsychological != null){
                    Intent intent = new Intent(mContext, DisputeScoreActivity.class);
                    intent.putExtra("extra_evaluateDispute",item.evaluatePsychological);
                    mContext.startActivity(intent);
                }else if (mAppointmentListener != null) {
                    mAppointmentListener.onClickOrderScore(psychological);
                }
            }
        });
        llForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppointmentListener != null) {
                    mAppointmentListener.onClickForward(psychological);
                }
            }
        });

        llOrderReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppointmentListener != null) {
                    mAppointmentListener.onClickReplay(psychological);
                }
            }
        });

        llOrderComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppointmentListener != null) {
                    mAppointmentListener.onClickComplete(psychological);
                }
            }
        });

    }

    /**
     * Parses the string as milliseconds since the epoch and formats it in the device's default
     * time zone. Null or empty input gives "", and non-numeric text throws NumberFormatException
     * from Long.valueOf.
     */
    public static String getStandardTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc = Long.valueOf(timestamp);
        return sdf.format(new Date(lcc));
    }

    /**
     * Optional; while null, every panel click does nothing except the score click on an evaluated
     * item.
     */
    private AppointmentListener mAppointmentListener;

    public void setAppointmentListener(AppointmentListener mAppointmentListener) {
        this.mAppointmentListener = mAppointmentListener;
    }

    /**
     * Each callback receives the Psychological record of the clicked row, not a position, despite
     * the parameter name.
     */
    public interface AppointmentListener {

        void onClickOrderCase(Psychological position);

        void onClickVideo(Psychological position);

        void onClickOrderScore(Psychological position);

        void onClickForward(Psychological position);

        void onClickReplay(Psychological position);

        void onClickComplete(Psychological position);
    }
}
