/*
 * Pairs one internal processing step with its list of step attachments.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 内部处理步骤及其附件
 */
public class InnerStepVo {
	public InnerStep innerStep;
	public List<StepAttachFiles> stepAttachFiles;
}
