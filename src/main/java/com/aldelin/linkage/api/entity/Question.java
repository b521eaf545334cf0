/*
 * Serializable question keyed by id, tied to its questionnaire by questionnaireId and ordered by
 * seq.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String questionnaireId;
    public String type;
    public String title;
    public String options;
    public Integer seq;
    public String answer;
    /**
     * Kept apart from options; nothing here builds one from the other.
     */
    public List<String> optionList;

}
