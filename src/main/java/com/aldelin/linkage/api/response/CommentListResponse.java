package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 评论分页列表
 */
public class CommentListResponse extends BaseGatewayResponse<PageEntity<Comment>> {
}
