/*
 * Holds one row of a letter list from the server, all as Strings, and maps a status label to an
 * R.color id.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

public class LetterListEntity {


    public String id;
    public String cxm;
    public String title;
    public String status;
    public String petitionDate;
    public String handleDate;
    public String replayDate;
    public String addDate;
    public String handleDept;
    public String infoCode;


    /**
     * Repeats the mapping in LetterListDetailEntity.getStateColorRes case for case. The two copies
     * are separate, so a label added to only one falls to the clue_state_added default in the
     * other. A null state throws from the switch.
     */
    public static int getStateColorRes(String state) {
        int colorId = R.color.clue_state_added;
        switch (state) {
            case "已办结":
                colorId = R.color.complaint_have_transferred;
                break;
            case "办理中":
                colorId = R.color.complaint_dealt_ing;
                break;
            case "已答复":
                colorId = R.color.complaint_have_a_reply;
                break;
            case "备查":
                colorId = R.color.complaint_future_reference;
                break;
            case "已备查":
                colorId = R.color.complaint_have_reference;
                break;
            case "未办理":
                break;
            case "未提交":
                colorId = R.color.complaint_not_submit;
                break;
        }
        return colorId;
    }
}
