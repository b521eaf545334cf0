/*
 * Carries a clue id, a String obj and an int score, all set by the constructor.
 */
package com.aldelin.linkage.eventbus;

public class EventClueScore {

    public String clueId;
    public String obj;
    public int score;

    public EventClueScore(String clueId, String obj, int score) {
        this.clueId = clueId;
        this.obj = obj;
        this.score = score;
    }

}
