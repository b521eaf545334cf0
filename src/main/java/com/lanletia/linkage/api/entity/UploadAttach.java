package com.lanletia.linkage.api.entity;

public class UploadAttach {


    /**
     * Allowed values for type. Keep them in step with the 0/1/2 listed on that field.
     */
    public final static int TYPE_IMAGE = 0;
    public final static int TYPE_RECORD = 1;
    public final static int TYPE_MOVIE = 2;

    /**
     * native 文件地址
     */
    public String filePath;
    /**
     * 返回数据data
     */
    public String data;
    /**
     * 文件名称
     */
    public String fileName;
    /**
     * 文件宽度
     */
    public long width;
    /**
     * 文件 高度
     */
    public long height;

    /**
     * 文件类型，0图片  1音频 2视频
     */
    public int type;


    /**
     * 文件大小
     */
    public long size;

    /**
     * 文件时长
     */
    public String whenLong;

}
