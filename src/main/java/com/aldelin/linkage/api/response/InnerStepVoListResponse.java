package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InnerStepVo;

import java.util.ArrayList;

/**
 * 内部处理步骤列表
 */
public class InnerStepVoListResponse extends BaseGatewayResponse<ArrayList<InnerStepVo>> {
}
