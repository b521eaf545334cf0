/*
 * Serializable answer record linking its content text to a question and an answer sheet by string
 * ids.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 答案
 *
 */
public class Answer implements Serializable {
	private static final long serialVersionUID =1L;

	public String id;
	public String questionId;
	public String answerSheetId;
	public String content;//答案内容
}
