/*
 * Extends UserBasicInfo with an attentionState, three int counters and a list of MedalEntity
 * medals.
 */
package com.aldelin.linkage.api.entity;

import java.util.ArrayList;

public class PublicUser extends UserBasicInfo {
    public int attentionState;
    public int casualTalkNum;
    public int informationNum;
    public int userFansNum;
    public ArrayList<MedalEntity> userMedals;
}
