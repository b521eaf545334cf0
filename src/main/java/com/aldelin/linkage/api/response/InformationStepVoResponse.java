/*
 * A gateway response whose payload is an ArrayList of InformationStepVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationStepVo;

import java.util.ArrayList;

public class InformationStepVoResponse extends BaseGatewayResponse<ArrayList<InformationStepVo>> {

}
