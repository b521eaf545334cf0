/*
 * Serializable inner note on an information step: opinion, description, creation time and speaking
 * switch.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class InnerStep implements Serializable{
	private static final long serialVersionUID = 1L;
	public long informationStepId;
	public String opinion;
	public String description;
	public long createDate;
	public int opinionSwit;
}
