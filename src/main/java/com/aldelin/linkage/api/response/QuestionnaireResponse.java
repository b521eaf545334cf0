/*
 * Gives BaseGatewayResponse a concrete type whose payload is one Questionnaire.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Questionnaire;

public class QuestionnaireResponse extends BaseGatewayResponse<Questionnaire> {
}
