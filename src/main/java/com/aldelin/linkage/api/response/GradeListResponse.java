/*
 * A gateway response whose payload is an ArrayList of Grade.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Grade;

import java.util.ArrayList;

public class GradeListResponse extends BaseGatewayResponse<ArrayList<Grade>> {
}
