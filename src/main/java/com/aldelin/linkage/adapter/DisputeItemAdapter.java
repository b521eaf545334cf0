/*
 * Binds each dispute mediation record into a list row, choosing which action areas are shown and
 * what labels they carry from the adapter-wide list state and from the record itself. mListState
 * is set by the constructor and by setState and read on every bind, so a change only reaches rows
 * bound after it. Party, time, place, mediator and content text come from the nested
 * DisputeMediation, with millisecond timestamp strings formatted by getStandardTime. Taps go to a
 * DisputeListener set through setDisputeListener, except viewing an existing evaluation, which
 * starts DisputeScoreActivity directly.
 */
package com.aldelin.linkage.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.DisputeMediation;
import com.aldelin.linkage.api.entity.DisputeMediationVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.ui.activity.DisputeScoreActivity;
import com.aldelin.linkage.widget.CountDownButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DisputeItemAdapter extends SimpleBaseQuickAdapter<DisputeMediationVo> {
    /**
     * Receives row action taps; while it is null, every tap routed to it is ignored.
     */
    private DisputeListener mDisputeListener;
   /**
    * Picks the branch in convert: 0 shows actions from the record's conDoList, while 1 and 2 show
    * the reply and score areas. Any other value leaves visibility as the layout or an earlier bind
    * set it.
    */
   private int mListState;
    /**
     * Read only in state 1, where the case area appears when the user's admin flag is 1 and the
     * mediation's classic value is 0.
     */
    private User mUser;

    public DisputeItemAdapter(List<DisputeMediationVo> data, int listState, User user) {
        super(R.layout.item_dispute_layout, data);
        this.mListState = listState;
        this.mUser = user;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old layout until they are
     * bound again.
     */
    public void setState(int state){
        this.mListState = state;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DisputeMediationVo item) {
        // A null item is skipped entirely, so a recycled row keeps the previous record's content.
        if (item != null) {
            CountDownButton firstDownBtn = helper.getView(R.id.count_second_first);
            CountDownButton partyDownBtn = helper.getView(R.id.count_second_party);
            CountDownButton timeDownBtn = helper.getView(R.id.count_second_time);
            CountDownButton placeDownBtn = helper.getView(R.id.count_second_place);
            CountDownButton mediatorDownBtn = helper.getView(R.id.count_second_mediators);
            TextView replyText = helper.getView(R.id.text_reply);
            TextView contentText = helper.getView(R.id.text_content);
            TextView scoreText = helper.getView(R.id.text_score);
            TextView mediateStatusText = helper.getView(R.id.text_mediateStatus);
            LinearLayout llBottom = helper.getView(R.id.layout_bottom);
            LinearLayout forwardingLayout = helper.getView(R.id.layout_forwarding);
            LinearLayout replayLayout = helper.getView(R.id.layout_order_reply);
            LinearLayout videoLayout = helper.getView(R.id.layout_order_video);
            LinearLayout moreLayout = helper.getView(R.id.layout_order_more);
            LinearLayout completeLayout = helper.getView(R.id.layout_order_complete);
            LinearLayout scoreLayout = helper.getView(R.id.layout_order_score);
            LinearLayout mediateStatusLayout = helper.getView(R.id.layout_order_mediateStatus);
            LinearLayout caseLayout = helper.getView(R.id.layout_order_case);
            // State 0: each action area mirrors whether its code is in conDoList. A null list
            // changes no visibility, so a reused row keeps whatever the last bind chose.
            if(mListState == 0 ){
                List<Integer> doList =  item.conDoList;
                if(doList != null){
                    if(doList.contains(Integer.valueOf(DisputeMediationVo.FORWARD))){
                        forwardingLayout.setVisibility(View.VISIBLE);
                    }else{
                        forwardingLayout.setVisibility(View.GONE);
                    }
                    boolean video = doList.contains(Integer.valueOf(DisputeMediationVo.VIDEO));
                    if(video){
                        videoLayout.setVisibility(View.VISIBLE);
                    }else{
                        videoLayout.setVisibility(View.GONE);
                    }
                    boolean reply = doList.contains(Integer.valueOf(DisputeMediationVo.REPLY));
                    if(reply){
                        replayLayout.setVisibility(View.VISIBLE);
                    }else{
                        replayLayout.setVisibility(View.GONE);
                    }
                    boolean inform = doList.contains(Integer.valueOf(DisputeMediationVo.INFORM));
                    boolean protocol = doList.contains(Integer.valueOf(DisputeMediationVo.PROTOCOL));
                    // A single "more" area stands for both the inform and the protocol action.
                    if(inform || protocol){
                        moreLayout.setVisibility(View.VISIBLE);
                    }else{
                        moreLayout.setVisibility(View.GONE);
                    }
                }
            }else if(mListState == 1 ){
                // State 1: the reply area is always shown as "view reply". The score area is
                // always shown, labelled to view an existing evaluation, or to start one when
                // evaluateDispute is null.
                replayLayout.setVisibility(View.VISIBLE);
                replyText.setText("查看回复");
                if(item.evaluateDispute != null){
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreText.setText("查看评价");
                }else{
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreText.setText("去评价");
                }
            }else if(mListState == 2 ){
                // State 2 differs from state 1 only in hiding the score area when no evaluation
                // exists, so no new evaluation can be started from this state.
                replayLayout.setVisibility(View.VISIBLE);
                replyText.setText("查看回复");
                if(item.evaluateDispute != null){
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreText.setText("查看评价");
                }else{
                    scoreLayout.setVisibility(View.GONE);
                }
            }
            final DisputeMediation mediation = item.disputeMediation;
            // Text fields are filled only when a mediation is present. firstParty and secondParty
            // are dereferenced unchecked, so both must be set.
            if(mediation != null){
                UserBasicInfo firstParty = mediation.firstParty;
                UserBasicInfo secondParty = mediation.secondParty;
                firstDownBtn.setText(firstParty.name + " " + firstParty.mobile);
                partyDownBtn.setText(secondParty.name + " " + secondParty.mobile);
                // Both times are millisecond strings joined with a space; an empty or null time
                // becomes an empty string in that text.
                String startTimeStr = getStandardTime(mediation.startTime);
                String endTimeStr = getStandardTime(mediation.endTime);
                timeDownBtn.setText(startTimeStr + " " + endTimeStr);
                placeDownBtn.setText(mediation.appointmentTypeName);
                // The text is cleared rather than left alone so a recycled row does not show the
                // previous record's mediator. When starMediator is set, its user must be non-null.
                if(mediation.starMediator != null){
                    mediatorDownBtn.setText(mediation.starMediator.user.name +" "+mediation.starMediator.user.mobile);
                }else{
                    mediatorDownBtn.setText("");
                }
                if(mediation.content != null){
                    contentText.setText(mediation.content);
                }else{
                    // Only null falls back to the attachment prompt; an empty string is shown as
                    // it is.
                    contentText.setText("点击详情查看附件");
                }
                // The case and mediate-status areas are adjusted only in states 1 and 2; in state
                // 0 they keep their earlier visibility.
                if(mListState == 1 || mListState == 2) {
                    if(mListState == 2){
                        caseLayout.setVisibility(View.GONE);
                    }else if (mUser != null) {
                        if (mUser.getBasicInfo().isAdmin == 1 && mediation.classic == 0) {
                            caseLayout.setVisibility(View.VISIBLE);
                        } else {
                            caseLayout.setVisibility(View.GONE);
                        }
                    }
                    // mediateStatus values 1 and 2 put different document labels on the same area;
                    // any other value hides it.
                    if (mediation.mediateStatus == 1) {
                        mediateStatusText.setText(R.string.dispute_see_tell_book);
                        mediateStatusLayout.setVisibility(View.VISIBLE);
                    } else if (mediation.mediateStatus == 2) {
                        mediateStatusText.setText(R.string.dispute_see_done_book);
                        mediateStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        mediateStatusLayout.setVisibility(View.GONE);
                    }
                }
            }
            // The handlers capture this bind's item and mediation, so setting them again on each
            // bind ties taps to the row's current record. The mediation passed on may be null.
            forwardingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDisputeListener != null){
                        mDisputeListener.onClickForward(mediation);
                    }
                }
            });
            replayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDisputeListener != null){
                        mDisputeListener.onClickreplay(mediation);
                    }
                }
            });
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDisputeListener != null){
                        mDisputeListener.onClickVideo(item);
                    }
                }
            });

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDisputeListener != null){
                        mDisputeListener.onClickMore(item);
                    }
                }
            });

            scoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An existing evaluation opens DisputeScoreActivity with the evaluation as an
                    // extra; otherwise the listener decides how to start a new one.
                    if(item.evaluateDispute != null){
                        Intent intent = new Intent(mContext,DisputeScoreActivity.class);
                        intent.putExtra("extra_evaluateDispute",item.evaluateDispute);
                        mContext.startActivity(intent);
                    }else{
                        if(mDisputeListener != null){
                            mDisputeListener.onClickScore(mediation);
                        }
                    }
                }
            });

            mediateStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDisputeListener != null){
                        mDisputeListener.onClickMediateStatus(item);
                    }
                }
            });

            caseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDisputeListener != null){
                        mDisputeListener.onClickCase(mediation);
                    }
                }
            });
        }

    }

    /**
     * Returns "" for null or empty input; otherwise it reads the string as epoch milliseconds and
     * formats it in the default time zone. For example, "1000" gives 1970-01-01 00:00:01 when that
     * zone is UTC. Non-numeric text makes the Long constructor throw NumberFormatException.
     */
    public static String getStandardTime(String timestamp) {
        String res;
        if(TextUtils.isEmpty(timestamp)){
            res = "";
        }else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = new Long(timestamp);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        }
        return res;
    }

    /**
     * The click handlers read this field at tap time, so a new listener takes effect at once, even
     * for rows already bound.
     */
    public void setDisputeListener(DisputeListener disputeListener) {
        mDisputeListener = disputeListener;
    }
    /**
     * Forward, reply, score and case receive the nested DisputeMediation, which may be null;
     * video, more and mediate status receive the whole list item.
     */
    public interface DisputeListener {
        void onClickForward(DisputeMediation mediation);
        void onClickreplay(DisputeMediation mediation);
        void onClickScore(DisputeMediation mediation);
        void onClickVideo(DisputeMediationVo item);
        void onClickMore(DisputeMediationVo item);
        void onClickMediateStatus(DisputeMediationVo item);
        void onClickCase(DisputeMediation mediation);
    }
}
