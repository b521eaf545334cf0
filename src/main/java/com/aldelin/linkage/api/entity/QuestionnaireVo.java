/*
 * Pairs a Questionnaire with an Evaluate and a primitive hasAnswered flag that defaults to false.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class QuestionnaireVo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public Questionnaire questionnaire;

    public Evaluate evaluate;

    public boolean hasAnswered;
}
