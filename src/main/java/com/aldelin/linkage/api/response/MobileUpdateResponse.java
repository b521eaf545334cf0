/*
 * A gateway response carrying a single MobileUpdate.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MobileUpdate;

public class MobileUpdateResponse extends BaseGatewayResponse<MobileUpdate>{

}
