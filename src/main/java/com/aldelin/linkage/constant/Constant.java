/*
 * Holds string keys shared across screens, plus "200" named ok, compared against returned codes.
 */
package com.aldelin.linkage.constant;

public interface Constant {

    String KEY_CODE = "code";

    String ok = "200";
    // 「在线办事」模块下「办事指南」
    String KEY_SERVICE_GUIDE = "ServiceGuide";

    String KEY_ONLINE_WORKING_ORG = "OnlineWorkingOrg";

    String KEY_ISSUE_ID = "issueId";
    String KEY_ISSUE_NAME = "issueName";
}
