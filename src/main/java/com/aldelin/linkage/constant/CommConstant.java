/*
 * Holds shared keys and codes. Two key names carry a status code and a module type between
 * screens. Service-guide category codes run 12000–12003. Handling-detail codes run 12900–12903,
 * and DEPARTMENT_NO marks department organizations.
 */
package com.aldelin.linkage.constant;

public interface CommConstant {

    /**
     * 跳转服务指南时，传递递种类过去的key值
     */
    String KEY_STATUS_CODE = "statusCode";

    /**
     * 服务列表的code
     */
    int SERVICE_GUIDE_ORG = 12000;
    /**
     * 服务事项的code
     */
    int SERVICE_GUIDE_ISSUE = 12001;
    /**
     * 网式化管理部门工作模式上报业务的code
     */
    int ONLINE_REPORTING = 12002;

    /**
     * 服务指南下，服务事项的对外名称的code
     */
    int SERVICE_GUIDE = 12003;
    /**
     * 业务办理模块type
     */
    String KEY_MODULE_TYPE = "moduleType";

    /**
     * 申请条件
     */
    int APPLY_COND = 12900;
    /**
     * 材料名称
     */
    int MATERIAL = 12901;
    /**
     * 办理流程
     */
    int HANDLING_PROCESS = 12902;
    /**
     * 办事依据及条件
     */
    int LAW = 12903;

    //部门机构标识code
    String DEPARTMENT_NO = "1504";

}
