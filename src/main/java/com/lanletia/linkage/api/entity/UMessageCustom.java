/*
 * Builds the custom payload of a push message from a string map, parsing the numeric keys and
 * leaving absent keys at their default values.
 */
package com.lanletia.linkage.api.entity;

import java.util.Map;

public class UMessageCustom  {

    public int infoType;
    public String type;
    public long informationId; // 联动新闻id
    public long umMessageId; // 联动推送消息关联id
    public String appealId; // 自曝id
    public int messageVer; // 推送消息中版本号，未携带时为 -1


    public UMessageCustom() {
    }

    /**
     * Keys are read in the order infoType, type, appealId, informationId, umMessageId, messageVer.
     * A value that fails to parse ends the reading, so later fields keep 0 or null. For example,
     * informationId "x" leaves umMessageId and messageVer at 0. A null map also leaves messageVer
     * at 0, not -1.
     */
    public UMessageCustom(Map<String, String> custom) {
        try {
            if (custom != null) {
                if (custom.containsKey("infoType")) {
                    infoType = Integer.parseInt(custom.get("infoType"));
                }
                if (custom.containsKey("type")) {
                    type = custom.get("type");
                }
                if (custom.containsKey("appealId")) {
                    appealId = custom.get("appealId");
                }
                if (custom.containsKey("informationId")) {
                    informationId = Long.parseLong(custom.get("informationId"));
                }
                if (custom.containsKey("umMessageId")) {
                    umMessageId = Long.parseLong(custom.get("umMessageId"));
                }
                if (custom.containsKey("messageVer")) {
                    messageVer = Integer.parseInt(custom.get("messageVer"));
                } else{
                    messageVer = -1;
                }
            }
        } catch (Exception e) {
        }
    }


}
