/*
 * One line of text with a jumpId and jumpType target; the only constructor takes all three values,
 * so there is no no-argument form.
 */
package com.aldelin.linkage.api.entity;

public class RollText {
    public String contentText;
    public long jumpId;
    public int jumpType;

    public RollText(String contentText, long jumpId, int jumpType) {
        this.contentText = contentText;
        this.jumpId = jumpId;
        this.jumpType = jumpType;
    }
}
