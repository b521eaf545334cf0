/*
 * Holds the request constants. The first group is integer action-type codes written in hex. The
 * rest are string keys, each naming one request and grouped by module: login and loading,
 * population, house, people logs, archives, events, services, mail and updates. As fields of an
 * interface, all of them are implicitly public static final. Each initializer is a constant
 * expression, so the values are compile-time constants that get inlined into the classes using
 * them. Changing a value therefore needs those classes recompiled too.
 */
package com.aldelin.basic.lib.constant;

/**
 * 和接口相关的常量都放入此处
 */
public interface ActionConstant {

    //解析header的类型
    int ACTION_TYPE_LOGIN = 0x101;
    /**
     * The codes are literal and run one apart, from 0x101 (257) up to 0x10C (268). Adding one in
     * the middle shifts nothing automatically, so a new value must be picked by hand to avoid a
     * clash.
     */
    int ACTION_TYPE_LOAD = 0x102;
    int ACTION_TYPE_POPULATION = 0x103;
    int ACTION_TYPE_HOUSE = 0x104;
    int ACTION_TYPE_PEOPLE_RECORDS = 0x105;
    int ACTION_TYPE_EVENT = 0x106;
    int ACTION_TYPE_MESSAGE = 0x107;
    int ACTION_TYPE_CONTACTS = 0x108;
    int ACTION_TYPE_SERVICE_RECORDS = 0x109;
    int ACTION_TYPE_CHECK_UPDATE = 0x10A;
    int ACTION_TYPE_DOWNLOAD_APP = 0x10B;
    int ACTION_TYPE_UPLOAD = 0x10C;
    /**
     * This value is derived, not literal: 0x10A + 3 = 0x10D (269), one past ACTION_TYPE_UPLOAD. It
     * is tied to ACTION_TYPE_CHECK_UPDATE. If that base moved to 0x109, this would become 0x10C
     * and equal ACTION_TYPE_UPLOAD.
     */
    int ACTION_TYPE_CHECK_DATAUPDATE = ACTION_TYPE_CHECK_UPDATE + 3;




    /**
     * The string values below are all distinct. Two constants sharing a value could not be told
     * apart by any comparison on the value.
     */
    String LOG_IN = "log_in";
    String LOG_OUT = "log_out";
    /**
     * The value is "load_current_user", not the user_info form the name suggests. Always use the
     * constant rather than rebuilding the string from its name.
     */
    String LOAD_USER_INFO = "load_current_user";
    String LOAD_USER_ORGS = "load_user_organizations";
    String LOAD_WORK_MEMO = "load_work_memo";
    String LOAD_ISSUE_TYPE = "load_issue_type";
    String LOAD_ISSUE_TYPE_NEW = "load_issue_type_new";
    String LOAD_ISSUE_ACTION = "load_issue_action";
    String LOAD_PERMISSION = "load_permission";
    String UPLOAD_GPS = "upload_gps";
    /**
     * The name says histogram, but the value is "load_actual_population".
     */
    String LOAD_TOTAL_HISTOGRAM = "load_actual_population";
    String LOAD_PROPERTY_DICT = "load_property_dict";
    /**
     * This differs from LOAD_PROPERTY_DICT above only by an underscore in the name, but the values
     * differ more: "property_dict" against "load_property_dict".
     */
    String LOAD_PROPERTYDICT = "property_dict";
    String LOAD_GPS_INTERVEL = "load_gps_time";
    String RESET_PWD = "reset_pwd";

    String POPULATION_GET_LIST = "population_get_list";
    String POPULATION_REFRESH_LIST = "population_refresh_list";
    String POPULATION_SEARCH_LIST = "population_search_list";
    String POPULATION_GET_MORE_LIST = "population_get_more_list";
    String POPULATION_ADD = "population_add";
    String POPULATION_EDIT = "population_edit";
    String POPULATION_DELETE = "population_delete";
    String POPULATION_GET_DETAIL = "population_get_detail";
    String POPULATION_GET_ADDR_BY_ID_CARD = "population_get_addr_by_id_card";
    String POPULATION_GET_HOUSE_NUMBER_LIST = "population_get_house_number_list";
    /**
     * The value starts with "action_", not the "population_" prefix of its group, and is spelled
     * exactly as written here. Always refer to it through the constant.
     */
    String POPULATION_VALIDATE_HOUSE_CODE = "action_validete_house_code";
    String POPULATION_SEARCH_HOUSEINFO = "population_get_houseinfo_by_code";

    String VALIDATE_ID_CARD_REPEAT = "validate_id_card_repeat";
    String VALIDATE_ACCOUNT_NUMBER = "validate_account_number";//社区矫正检验账号唯一性

    String HOUSE_GET_LIST = "house_get_list";
    String HOUSE_REFRESH_LIST = "house_refresh_list";
    String HOUSE_SEARCH_LIST = "house_search_list";
    String HOUSE_GET_MORE_LIST = "house_get_more_list";
    String HOUSE_ADD = "house_add";
    /**
     * Like the population code-check key, this value carries an "action_" prefix rather than
     * "house_".
     */
    String HOUSE_GET_NUMBER_INFO = "action_house_get_number_info";
    String HOUSE_EDIT = "house_edit";
    String HOUSE_DELETE = "house_delete";
    String HOUSE_GET_DETAIL = "house_get_detail";
    String HOUSE_ADD_PERSON = "house_add_person";
    /**
     * For these three, the verb comes before "person" in the value, e.g. "house_get_person_list",
     * unlike the order in the constant names.
     */
    String HOUSE_PERSON_GET_LIST = "house_get_person_list";
    String HOUSE_PERSON_REFRESH_LIST = "house_refresh_person_list";
    String HOUSE_PERSON_GET_MORE_LIST = "house_get_more_person_list";
    String HOUSE_REMOVE_PERSON = "house_remove_person";
    String HOUSE_CHECK_ACTUAL_POPULATION = "house_check_actual_population";

    String PEOPLE_LOGS_GET_LIST = "people_logs_get_list";
    String PEOPLE_LOGS_REFRESH_LIST = "people_logs_refresh_list";
    String PEOPLE_LOGS_SEARCH_LIST = "people_logs_search_list";
    String PEOPLE_LOGS_GET_MORE_LIST = "people_logs_get_more_list";
    String PEOPLE_LOGS_ADD = "people_logs_add";
    /**
     * The name says EDIT, but the value ends in "_modify".
     */
    String PEOPLE_LOGS_EDIT = "people_logs_modify";
    String PEOPLE_LOGS_DELETE = "people_logs_delete";
    String PEOPLE_LOGS_GET_DETAIL = "people_logs_get_detail";
    String PEOPLE_LOGS_ADD_COMMENT = "people_logs_add_comment";
    String PEOPLE_LOGS_ATTACHFILE_DELETE = "people_logs_attachFile_delete";
    String PEOPLE_LOGS_SHARE = "people_logs_share";
    String PEOPLE_LOGS_RECORD_BELONGS = "people_logs_record_belongs";

    String ARCHIVE_GET_LIST = "archive_get_list";
    String ARCHIVE_ADD_DATA = "archive_add_data";
    String ARCHIVE_UP_DATA = "archive_up_data";
    String ARCHIVE_ISSUE = "archive_issue";
    String ARCHIVE_SEARCH_LIST = "archive_search_list";
    String ARCHIVE_REFRESH_LIST = "archive_refresh_list";
    String ARCHIVE_MORE_GET_LIST = "archive_more_get_list";
    String ARCHIVE_DETAIL = "archive_detail";
    /**
     * ARCHIVE_REFRESH_GET_LIST and ARCHIVE_REFRESH_LIST are separate values. So are
     * ARCHIVE_MORE_GET_LIST and ARCHIVE_GET_MORE_LIST, despite near-identical names, and each pair
     * must stay distinct.
     */
    String ARCHIVE_REFRESH_GET_LIST = "archive_refresh_get_list";
    String ARCHIVE_GET_MORE_LIST = "archive_get_more_list";
    String ARCHIVE_ADD = "archive_add";
    String ARCHIVE_EDIT = "archive_edit";
    String ARCHIVE_DELETE = "archive_delete";
    String ARCHIVE_FILE_DIRECTOR = "archive_file_director";
    String ARCHIVE_MEDIATOR_GET_LIST = "archive_mediator_get_list";
    String ARCHIVE_RATING = "archive_rating";

    String EVENT_GET_LIST = "event_get_list";
    String EVENT_REFRESH_LIST = "event_refresh_list";
    /**
     * The value is "event_archive_search_list", separate from both EVENT_SEARCH_LIST and
     * ARCHIVE_SEARCH_LIST.
     */
    String EVENT_ARCHIVE_SEARCH_LIST = "event_archive_search_list";
    String EVENT_SEARCH_LIST = "event_search_list";
    String EVENT_GET_MORE_LIST = "event_get_more_list";
    String EVENT_ADD = "event_add";
    String EVENT_EDIT = "event_edit";
    String EVENT_DELETE = "event_delete";
    String EVENT_GET_DETAIL = "event_get_detail";
    String EVENT_GET_PRE_HANDLE_DATA = "event_get_pre_handle_data";
    String EVENT_ACCEPT = "event_accept";
    String EVENT_HANDLE = "event_handle";
    String EVENT_SUPERVISE = "event_supervise";

    String SERVICE_GET_LIST = "service_get_list";
    String SERVICE_REFRESH_LIST = "service_refresh_list";
    String SERVICE_SEARCH_LIST = "service_search_list";
    String SERVICE_GET_MORE_LIST = "service_get_more_list";
    String SERVICE_ADD = "service_add";
    String SERVICE_UPDATE = "service_update";
    String SERVICE_MAKE_PEOPLE = "service_make_people";
    String SERVICE_DELETE = "service_delete";
    String SERVICE_GET_DETAIL = "service_get_detail";
    /**
     * The value again uses the "action_" prefix rather than "service_".
     */
    String SERVICE_PREPARE = "action_service_prepare";


    /**
     * Unlike the other list groups, the mail refresh key places "get" before "refresh":
     * "mail_get_refresh_list".
     */
    String MAIL_ADD = "mail_add";
    String MAIL_REPLY = "mail_reply";
    String MAIL_DELETE = "mail_delete";
    String MAIL_GET_LIST = "mail_get_list";
    String MAIL_DETAIL = "mail_detail";
    String MAIL_GET_REFRESH_LIST = "mail_get_refresh_list";
    String MAIL_GET_MORE_LIST = "mail_get_more_list";

    /* 检查更新*/
    String CHECK_VERSION_UPDATE = "check_version_update";
    /* 检查基础信息数据是否拉取完毕*/
    String CHECK_DATA_UPDATE = "check_data_update";
    /*下载应用*/
    String DOWNLOAD_APP = "download_app";
    /*检查版本的参数key*/
    String UPDATE_PARAMS = "categoryId";

}
