/*
 * Gateway response whose payload is a list of PropertyDictSelect entries.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

import java.util.List;

public class PropertyDictResponse extends BaseGatewayResponse<List<PropertyDictSelect>> {
}
