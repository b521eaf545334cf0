/*
 * Gives BaseGatewayResponse a concrete type whose payload is a Question list.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Question;

import java.util.List;

public class QuestionListResponse extends BaseGatewayResponse<List<Question>> {
}
