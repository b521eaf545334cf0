/*
 * Serializable bundle of an information item's steps, with official reply data, switches, state
 * and score.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class InformationStepVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public long informationId;
	/**
	 * Starts false until the payload sets it.
	 */
	public boolean officialSwit = false;
	public String officialReply;
	public String tqmobile;
	public long informationState;
	public int opinionSwit;
	public List<InformationStep> informationSteps;
	public long score;
}
