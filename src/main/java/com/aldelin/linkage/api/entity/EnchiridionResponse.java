/*
 * Gateway response whose payload is an ArrayList of Enchiridion entries.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

import java.util.ArrayList;

public class EnchiridionResponse extends BaseGatewayResponse<ArrayList<Enchiridion>> {
}
