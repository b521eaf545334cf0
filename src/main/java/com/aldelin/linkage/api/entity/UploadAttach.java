/*
 * One file to upload, typed by the TYPE_ constants, with base64 content in data, a local filePath
 * for movies, and size, width, height and a whenLong String.
 */
package com.aldelin.linkage.api.entity;

public class UploadAttach {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_RECORD = 1;
    public static final int TYPE_MOVIE = 2;
    public String whenLong;
    public long width;
    public long height;
    public long size;
    public String data; // base64 编码后的文件字段
    public String filePath; // 文件路径，当type==TYPE_MOVIE 时为视频文件本地路径
    public String fileName; // 文件名，当type==TYPE_MOVIE 时为视频文件名
    public int type;
}
