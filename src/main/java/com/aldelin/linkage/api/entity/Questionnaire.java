/*
 * Serializable questionnaire header with id, title, description, creator and status; publishDate
 * is a boxed Long and may be null.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class Questionnaire implements Serializable{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String description;
    public Long publishDate;
    public String createUser;
    public Integer status;

}
