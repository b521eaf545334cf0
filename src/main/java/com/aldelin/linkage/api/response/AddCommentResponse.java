package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Comment;

/**
 * 添加评论（调用方只看是否成功）
 */
public class AddCommentResponse extends BaseGatewayResponse<Comment> {
}
