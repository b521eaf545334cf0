/*
 * Holds a mediation notice's name, title, content and creation date.
 */
package com.aldelin.linkage.api.entity;

public class MediateInformVo extends BaseVO {
    private static final long serialVersionUID = 1L;
    public String informName;
    public String title;
    public String content;
    public String createDate;
}
