/*
 * Pairs a TopicVo with a String obj; both fields are final and fixed once by the constructor.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.linkage.api.entity.TopicVo;

/**
 * 话题信息变换时eventbus
 */
public class EventTopicChanged {

    public final TopicVo topicVo;
    public final String obj;

    public EventTopicChanged(TopicVo topicVo, String obj) {
        this.topicVo = topicVo;
        this.obj = obj;
    }

}
