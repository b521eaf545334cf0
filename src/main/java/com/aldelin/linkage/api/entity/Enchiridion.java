/*
 * Handbook entry extending NewBaseDomain, with a title, content, attachments, their names as one
 * string, an organisation and a contact way.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

public class Enchiridion extends NewBaseDomain {
    private static final long serialVersionUID = 1l;

    public String title;
    public String content;
    public List<Attachment> attachments;
    public String attachmentNames;
    public Organization org;
    public String contactWay;

}
