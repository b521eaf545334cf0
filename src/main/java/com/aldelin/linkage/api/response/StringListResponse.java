package com.aldelin.linkage.api.response;

import java.util.ArrayList;

/**
 *  返回数组数据
 */
public class StringListResponse extends BaseGatewayResponse<ArrayList<String>> {
}
