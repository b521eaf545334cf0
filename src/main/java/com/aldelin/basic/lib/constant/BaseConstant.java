/*
 * Extends a base constant interface from a shared library, so anything implementing it sees both
 * sets of fields. A field here with the same name as a parent field hides the parent's. It adds
 * event state numbers, string keys for passing values between screens and components, and GPS
 * action values. It also has message codes chained up from BASE_CODE, and routing keys that choose
 * where a message is delivered.
 */
package com.aldelin.basic.lib.constant;

public interface BaseConstant extends com.aldelin.lib.util.constant.BaseConstant {
    /**
     * 事件状态常量
     */
    int EVENT_STATE_DEALING = 1;//任务已处理返回
    /**
     * The state values are not contiguous: 1, 200, 250 and 300. Code comparing them by range
     * depends on this ordering.
     */
    int EVENT_STATE_DEALOVER = 200;//事件已处理完毕
    int EVENT_STATE_CLOSED = 250;//事件已结案
    /**
     * 0x12c is 300 in decimal, written in hex unlike its neighbours.
     */
    int EVENT_STATE_COMPLETE = 0x12c;//工作人员抢单结案时状态

    String KEY_APP_VERSION = "app_version";
    String KEY_BASIC_INFO = "basic_info";
    String KEY_TITLE = "title";
    String KEY_ACTION_TYPE = "action";//action 类型
    String KEY_TAG = "key_tag";
    String KEY_MODULE_NAME = "module_name";
    String KEY_MODULE_ITEM = "key_module_item";
    String KEY_SEARCH_ISSUE = "search_issue";
    String KEY_SEARCH_ARCHIVE_NAME = "search_archive_name";
    String KEY_SEARCH_ARCHIVE_ID = "search_archive_id";
    String KEY_SEARCH_MEDIATER = "search_mediater";
    String KEY_NEXT_PAGE = "next_page";
    String KEY_PREFIX_LAST_PAGE = "prefix_last_page";

    /*请求接口详情key*/
    String KEY_DETAIL_REQUEST_KEY = "request_key";
    /**
     * Unlike most keys here, this value is camelCase ("populationType").
     */
    String KEY_POPULATION_ID = "population_id";
    String KEY_POPULATION_TYPE = "populationType";
    String KEY_MODULE_TYPE = "module_type";
    String KEY_PARENT_MODULE_TYPE = "parent_module_type";
    String KEY_LOGOUT = "logout";
    String KEY_PARAMS_OF_FIRST_PAGE = "params_of_first_page";
    String KEY_PARAMS_OF_PAGE = "params_of_page";
    String KEY_UPDATE_LOG = "update_log";
    String KEY_UNALLOCATED_DATA = "unallocation_data";
    String KEY_DATA_FOR_PAGE = "page_data";

    String KEY_MAIL_DATA = "mail_data";
    String KEY_PICTURE_PATH = "picture_path";
    String KEY_FROM_MAIL = "key_from_mail";
    String KEY_EVENT_ID = "event_id";
    String KEY_RECORD_ID = "record_id";
    String KEY_RTAING_ID = "rtaing_id";
    String KEY_EVENT_DATA = "event_data";
    String KEY_HOUSE_CODE = "house_code";
    String KEY_HOUSE_ID = "house_id";
    String KEY_HOUSE_INFO = "house_info";
    /**
     * The value is the short "srp".
     */
    String KEY_SPECIAL_RP = "srp";
    String KEY_DEATH = "death";
    String KEY_REQUEST_PREFIX = "request_key_prefix";//用于区分不同模块设置来的请求

    String KEY_ENABLE_HOUSE_PAGE = "enable_houseinfo";

    String KEY_MODULE_IDENTIFY = "identify";

    //判断事件是否是回退事件
    int EVENT_ACCEPT_TYPE_CODE = 0X3D;

    String KEY_CONTACT_JOINT_ID = "key_contact_joint_id";
    String KEY_CONTACT_JOINT_NAME = "key_contact_joint_name";


    /**
     * 0X101 equals 257, the same number as ActionConstant.ACTION_TYPE_LOGIN and MSG_REFRESH_LIST
     * below. These codes live in separate namespaces and must not be mixed.
     */
    int REQUEST_CODE_GPS_PERMISSION = 0X101;

    String KEY_GPS_ACTION = "gps_action";//intent中用来接收启动gps服务的参数
    String GPS_ACTION_START = "gps_action_start";//启动Gps
    String GPS_ACTION_STOP = "gps_action_stop";//停止Gps

    /**
     * These three values are camelCase, unlike the snake_case keys above.
     */
    String KEY_POPULATION_DATA = "population";
    String KEY_HOUSERINFO_DATA = "houseInfo";
    String KEY_ACTUAL_POPULATION_DATA = "actualPopulation";


    /**
     * BASE_CODE is 0x100 (256). Each message code below is the previous one plus one.
     */
    int BASE_CODE = 0x100;
    /**
     * Trace: MSG_REFRESH_LIST = 257, MSG_DELETE_CACHE_FILE = 258, and so on, up to
     * MSG_DESTORY_GPS_SERVICE = 268. Inserting a code mid-chain renumbers every code after it.
     */
    int MSG_REFRESH_LIST = BASE_CODE + 1;
    int MSG_DELETE_CACHE_FILE = MSG_REFRESH_LIST + 1;
    int MSG_FINISH_ACTIVITY = MSG_DELETE_CACHE_FILE + 1;
    int MSG_SHOW_GPS_DIALOG = MSG_FINISH_ACTIVITY + 1;
    int MSG_REQUEST_GPS_PERMISSION = MSG_SHOW_GPS_DIALOG + 1;
    int MSG_START_GPS = MSG_REQUEST_GPS_PERMISSION + 1;
    int MSG_STOP_GPS = MSG_START_GPS + 1;
    int MSG_SHOW_DOWNLOAD_PROGRESS_DIALOG = MSG_STOP_GPS + 1;
    int MSG_SHOW_UPDATE_INFO_DIALOG = MSG_SHOW_DOWNLOAD_PROGRESS_DIALOG + 1;
    int MSG_CLOSE_DOWNLOAD_DIALOG = MSG_SHOW_UPDATE_INFO_DIALOG + 1;
    int MSG_INSTALL_APK = MSG_CLOSE_DOWNLOAD_DIALOG + 1;
    /**
     * This is the last link, at 268 (0x10C). The chain spans exactly the numbers of
     * ActionConstant's 0x101 to 0x10C action types.
     */
    int MSG_DESTORY_GPS_SERVICE = MSG_INSTALL_APK + 1;


    /**
     * The value "CommonActualPeople" does not follow the snake_case form of the other keys.
     */
    String KEY_POPULATION_OBJECT = "CommonActualPeople";


    /**
     * 消息传输相关
     */

    String KEY_MSG_SPECIFIC_CLASS = "specific_class_to_send";
    /**
     * The two KEY_MSG_* values name a target class or fragment tag. The KEY_SEND_TO_* values below
     * name delivery modes, and all of these strings are distinct.
     */
    String KEY_MSG_FRAGMENT_TAG = "specific_fragment_tag";
    String KEY_SEND_TO_APP = "send_to_app";//发送到application里面
    String KEY_SEND_TO_SPECIFIC = "send_to_specific";//发送到具体的activity里面
    String KEY_SEND_TO_FRAGMENT = "send_to_fragment";//发送到所有的fragment中
    String KEY_SEND_TO_SPECIFIC_BY_NAME = "send_to_specific_by_name";
    String KEY_SEND_TO_FRAGMENT_BY_TAG = "send_to_fragment_by_tag";//发送到特定的fragment中
    String KEY_SEND_TO_ALL = "send_to_all";//全面进行发送



}
