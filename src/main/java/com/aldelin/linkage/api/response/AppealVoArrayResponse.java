/*
 * A gateway response whose payload is an ArrayList of AppealVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AppealVo;

import java.util.ArrayList;

public class AppealVoArrayResponse extends BaseGatewayResponse<ArrayList<AppealVo>> {
}
