/*
 * A gateway response whose payload is an ArrayList of Hotsearch.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Hotsearch;

import java.util.ArrayList;

public class HotWordsResponse extends BaseGatewayResponse<ArrayList<Hotsearch>> {
}
