/*
 * A gateway response carrying a single ComprehensiveGuide.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ComprehensiveGuide;

public class ComprehensiveGuideResponse extends BaseGatewayResponse<ComprehensiveGuide>{
}
