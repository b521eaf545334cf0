/*
 * A gateway response whose payload is an ArrayList of AppealStep.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AppealStep;

import java.util.ArrayList;

public class AppealStepVoResponse extends BaseGatewayResponse<ArrayList<AppealStep>> {
}
