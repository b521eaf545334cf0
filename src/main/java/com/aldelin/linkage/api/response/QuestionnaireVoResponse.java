/*
 * Gives BaseGatewayResponse a concrete type whose payload is one QuestionnaireVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.QuestionnaireVo;

public class QuestionnaireVoResponse extends BaseGatewayResponse<QuestionnaireVo> {

}
