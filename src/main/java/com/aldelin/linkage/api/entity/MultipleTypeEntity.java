/*
 * Wraps one feed item that is a recommendation, an information entry or a news entry. It is tagged
 * with itemType so a multi-type list adapter can pick a layout.
 */
package com.aldelin.linkage.api.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MultipleTypeEntity implements MultiItemEntity, Serializable {

    public static final int RECOMMENT = 1;
    public static final int INFORMATION = 2;
    public static final int NEWSINFORMATION = 3;
    public RecommentEntity mRecomment;
    public InformationVo mInformation;
    public NewsInforMationVo mNewsInformation;
    public int itemType;//展示类型
    public long publishTime;//发布时间  可能没有
    public String itemTypeName;//区分获取来源
    public long sortTime;//去重用 展示时间排序
    /**
     * Stores every argument as given; nothing checks that the supplied entity matches itemType.
     */
    public MultipleTypeEntity(RecommentEntity mRecomment, InformationVo mInformation,NewsInforMationVo mNewsInformation, int itemType,long publishTime,String itemTypeName,long sortTime) {
        this.mRecomment = mRecomment;
        this.mInformation = mInformation;
        this.mNewsInformation=mNewsInformation;
        this.itemType = itemType;
        this.publishTime=publishTime;
        this.itemTypeName=itemTypeName;
        this.sortTime=sortTime;
    }

    /**
     * Returns the itemType set at construction; MultiItemEntity adapters use it as the row's view
     * type.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

}
