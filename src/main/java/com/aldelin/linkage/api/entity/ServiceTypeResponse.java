/*
 * Gateway response whose payload is an unpaged ArrayList of ServiceType items.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

import java.util.ArrayList;

public class ServiceTypeResponse extends BaseGatewayResponse<ArrayList<ServiceType>> {
}
