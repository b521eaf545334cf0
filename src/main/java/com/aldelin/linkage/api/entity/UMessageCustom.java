/*
 * Builds a message's custom fields from a String-to-String map: each key that is present is copied
 * or parsed into its field, and missing keys leave fields at their defaults. messageVer alone is
 * set to -1 when its key is missing.
 */
package com.aldelin.linkage.api.entity;

import java.util.Map;

public class UMessageCustom {

    //{"infoType":"93","type":"publicuser","imgArray":[],"voiceArray":[],"contentText":"这里是啥目的"}
    //type=smscode
    //type=publicuser,informationId,umMessageId,messageVer
    //type=appealId
    public int infoType;
    public String type;
    public long informationId;
    public long umMessageId;
    public int messageVer;
    public String appealId;


    public UMessageCustom() {
    }

    public UMessageCustom(Map<String, String> jsonObject) {
        // Parse failures are swallowed, so fields set earlier keep their values and later ones
        // stay at defaults; for example, a non-numeric informationId leaves umMessageId at 0 and
        // messageVer at 0, not -1.
        try {
            // A null map leaves every field at its default, including messageVer at 0.
            if (jsonObject != null) {
                if (jsonObject.containsKey("infoType")) {
                    this.infoType = Integer.parseInt(jsonObject.get("infoType"));
                }
                if (jsonObject.containsKey("type")) {
                    this.type = jsonObject.get("type");
                }
                if (jsonObject.containsKey("appealId")) {
                    this.appealId = jsonObject.get("appealId");
                }
                if (jsonObject.containsKey("informationId")) {
                    this.informationId = Long.parseLong(jsonObject.get("informationId"));
                }
                if (jsonObject.containsKey("umMessageId")) {
                    this.umMessageId = Long.parseLong(jsonObject.get("umMessageId"));
                }
                if (jsonObject.containsKey("messageVer")) {
                    this.messageVer = Integer.parseInt(jsonObject.get("messageVer"));
                }else{
                    this.messageVer = -1;
                }
            }
        } catch (Exception e) {
        }
    }
}
