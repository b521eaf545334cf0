/*
 * Holds one news item's title, thumbnail, source kind, comment count, pinning and states, with its
 * publish and refresh times as longs.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape.
 */
public class NewsInforMation implements Serializable {

    /**  id  **/
    public long id;
    /**  标题  **/
    public String title;
    /**  图片url地址  **/
    public String thumbnailUrl;
    /**  来源类型  **/
    public int sourceKinds;
    /**  评论个数  **/
    public int commentNum;
    /**  置顶状态：0非置顶，1置顶  **/
    public int topState;
    /**  发稿日期  **/
    public long createDate;
    /**  热刷时间  **/
    public long homeUpdateDate;
    /**  状态  **/
    public int state;
    /**  删除状态  **/
    public int delState;
}
