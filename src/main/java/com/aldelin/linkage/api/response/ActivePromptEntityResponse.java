/*
 * A gateway response carrying a single ActivePromptEntity.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ActivePromptEntity;

public class ActivePromptEntityResponse extends BaseGatewayResponse<ActivePromptEntity> {
}
