/*
 * A gateway response carrying a single OneKeyPhone.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.OneKeyPhone;

public class OneKeyPhonResponse extends BaseGatewayResponse<OneKeyPhone> {
}
