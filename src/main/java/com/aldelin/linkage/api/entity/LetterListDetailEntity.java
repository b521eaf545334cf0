/*
 * Holds the detail of one letter as sent by the server: a single LetterBean whose attributes are
 * all Strings, plus a list of attachment URLs. The static getStateColorRes maps a status label to
 * one of the R.color ids used to tint it.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

import java.util.List;

public class LetterListDetailEntity {


    public LetterBean letter;


    public static class LetterBean {
        public String id;
        public String title;
        public String type;
        public String petitionDate;
        public String isPublic;
        public String complainant;
        public String status;
        public String content;
        public String scene;
        public String name;
        public String processDept;
        public String path;
        public String recheckNo;
        public String operation;
        public String processDate;
        public String processOpinion;
        public String replyAdvice;
        public String processPerson;
        public String processUnit;
        public String handleDept;
        public String letterCategory;
        /**
         * Nothing here initialises the list, so it stays null until assigned; each AttachmentsBean
         * carries only a url.
         */
        public List<AttachmentsBean> attachments;
        public String serviceid;
    }

    public static class AttachmentsBean {
        public String url;

    }

    /**
     * Matches the exact label text. An unknown label and the empty 未办理 case both keep the
     * clue_state_added default. 已备查 gives complaint_have_reference, not the 备查 colour. A null
     * state throws NullPointerException from the string switch.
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
