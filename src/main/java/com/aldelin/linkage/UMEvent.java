/*
 * Holds a flat set of public string constants used as event keys, grouped under banner comments by
 * screen: bottom bar, home, notices, ability centre, square, around, personal, clue and topic
 * lists, posting, user, detail pages, search, home panel, message centre, personal centre and
 * convenience services. Each constant's value is the same text as its field name, so the key seen
 * at runtime matches the identifier in source. There is no behaviour, shared state or required
 * call order; callers only read the fields. Because the fields are static final String
 * compile-time constants, Java copies their values into the classes that reference them, so
 * changing a value takes effect there only after those classes are recompiled.
 */
package com.aldelin.linkage;

/**
 * No constructor or method is declared, so the compiler supplies a public no-argument constructor
 * and an instance carries nothing; the keys are reached statically, for example
 * UMEvent.EVENT_BOTTOM_BAR_HOME. When adding a key, keep its value equal to its field name, as
 * every existing entry does. Also keep every value distinct, since two fields sharing one string
 * could not be told apart by anything that compares the received text.
 */
public class UMEvent {
    /*************************************************** 底部导航栏  **************************************************/

    /**
     * 首页
     */
    public static final String EVENT_BOTTOM_BAR_HOME = "EVENT_BOTTOM_BAR_HOME";

    /**
     * 广场
     */
    public static final String EVENT_BOTTOM_BAR_SQUARE = "EVENT_BOTTOM_BAR_SQUARE";

    /**
     * 通知
     */
    public static final String EVENT_BOTTOM_BAR_NOTICE = "EVENT_BOTTOM_BAR_NOTICE";

    /**
     * 个人
     */
    public static final String EVENT_BOTTOM_BAR_PERSONAL = "EVENT_BOTTOM_BAR_PERSONAL";

    /*************************************************** 首页  **************************************************/

    /**
     * 拆违治水
     */
    public static final String EVENT_HOME_CLICK_CHAIWEIZHISHUI = "EVENT_HOME_CLICK_CHAIWEIZHISHUI";

    /**
     * 发现新闻
     */
    public static final String EVENT_HOME_CLICK_FINDINGNEWS = "EVENT_HOME_CLICK_FINDINGNEWS";

    /**
     * 顶部搜索图标
     */
    public static final String EVENT_HOME_SEARCH_CLUE = "EVENT_HOME_SEARCH_CLUE";

    /**
     * banner点击
     */
    public static final String EVENT_BANNER_CLICK = "EVENT_BANNER_CLICK";

    /**
     * 中心有关模块点击
     */
    public static final String EVENT_MODULE_TOPIC = "EVENT_MODULE_TOPIC";
    /**
     * Covered by the Javadoc on EVENT_MODULE_TOPIC above. The six fields from here down have no
     * comment of their own and belong to the same module-click group, told apart only by the
     * suffix after EVENT_MODULE_.
     */
    public static final String EVENT_MODULE_MY_CLUE = "EVENT_MODULE_MY_CLUE";
    /**
     * A separate key from EVENT_MODULE_MY_CLUE even though both end in CLUE. Comparing the text of
     * one never matches the other, so each module entry needs its own constant.
     */
    public static final String EVENT_MODULE_SHARE_CLUE = "EVENT_MODULE_SHARE_CLUE";
    /**
     * Module-group key like its neighbours. Keeping the EVENT_MODULE_ prefix means a search for
     * that prefix finds the whole group, seven fields counting EVENT_MODULE_TOPIC, in one place.
     */
    public static final String EVENT_MODULE_RECOMMEND = "EVENT_MODULE_RECOMMEND";
    /**
     * Distinct from EVENT_PROPAGANDA_CLICK_SLIDE and EVENT_PROPAGANDA_CLICK_BUTTON in the
     * ability-centre block further down. Those start with EVENT_PROPAGANDA_ while this one starts
     * with EVENT_MODULE_, so a prefix match on either never picks up the other.
     */
    public static final String EVENT_MODULE_PROPAGANDA = "EVENT_MODULE_PROPAGANDA";
    /**
     * Module-group key whose value keeps the same name-equals-value rule as the rest of the class.
     * Renaming the field without changing the string would break that match.
     */
    public static final String EVENT_MODULE_DATA_CENTER = "EVENT_MODULE_DATA_CENTER";
    /**
     * Not the same key as any of the eleven EVENT_SERVICE_ constants in the convenience-services
     * block at the end. Those start with EVENT_SERVICE_ and this one starts with EVENT_MODULE_, so
     * the two sets never collide.
     */
    public static final String EVENT_MODULE_SERVICE = "EVENT_MODULE_SERVICE";

    /**
     * 滚动通知点击
     */
    public static final String EVENT_ROLL_NOTICE_CLICK = "EVENT_ROLL_NOTICE_CLICK";

    /*************************************************** 通知  **************************************************/

    /**
     * 详情
     */
    public static final String EVENT_NOTICE_CLICK_DETAILS = "EVENT_NOTICE_CLICK_DETAILS";

    /**
     * 分享
     */
    public static final String EVENT_NOTICE_CLICK_SHARE = "EVENT_NOTICE_CLICK_SHARE";


    /*************************************************** 能力中心  **************************************************/

    /**
     * 综治头条
     */
    public static final String EVENT_PROPAGANDA_CLICK_SLIDE = "EVENT_PROPAGANDA_CLICK_SLIDE";

    /**
     * 矛盾调处 执行执法
     */
    public static final String EVENT_PROPAGANDA_CLICK_BUTTON = "EVENT_PROPAGANDA_CLICK_BUTTON";

    /*************************************************** 广场  **************************************************/

    /**
     * 吐槽
     */
    public static final String EVENT_SQUARE_CLUE_CLICK_PAGE = "EVENT_SQUARE_CLUE_CLICK_PAGE";

    /**
     * 话题
     */
    public static final String EVENT_SQUARE_TOPIC_CLICK_PAGE = "EVENT_SQUARE_TOPIC_CLICK_PAGE";

    /**
     * 吐槽气泡交互
     */
    public static final String EVENT_SQUARE_CHANGE_CLUE = "EVENT_SQUARE_CHANGE_CLUE";

    /**
     * 话题气泡交互
     */
    public static final String EVENT_SQUARE_CHANGE_TOPIC = "EVENT_SQUARE_CHANGE_TOPIC";

    /**
     * 搜索入口
     */
    public static final String EVENT_SQUARE_CLUE_SEARCH = "EVENT_SQUARE_CLUE_SEARCH";
    /**
     * Topic-side twin of EVENT_SQUARE_CLUE_SEARCH, covered by the same search-entry Javadoc above.
     * Clue search and topic search use separate keys so the two entries stay distinguishable, the
     * same split the square block uses for CLICK_PAGE, CHANGE and SCROLL_PAGE.
     */
    public static final String EVENT_SQUARE_TOPIC_SEARCH = "EVENT_SQUARE_TOPIC_SEARCH";

    /**
     * 吐槽列表上下滑
     */
    public static final String EVENT_SQUARE_CLUE_SCROLL_PAGE = "EVENT_SQUARE_CLUE_SCROLL_PAGE";

    /**
     * 话题列表上下滑
     */
    public static final String EVENT_SQUARE_TOPIC_SCROLL_PAGE = "EVENT_SQUARE_TOPIC_SCROLL_PAGE";

    /**
     * 周边
     */
    public static final String EVENT_SQUARE_CLICK_AROUND = "EVENT_SQUARE_CLICK_AROUND";

    /**
     * 选择地区
     */
    public static final String EVENT_CHOOSE_AREA_START = "EVENT_CHOOSE_AREA_START";

    /*************************************************** 周边  **************************************************/

    /**
     * 地图视图
     */
    public static final String EVENT_AROUND_CLICK_MAP = "EVENT_AROUND_CLICK_MAP";

    /**
     * 列表视图
     */
    public static final String EVENT_AROUND_CLICK_LIST = "EVENT_AROUND_CLICK_LIST";

    /**
     * 搜索周边待处理事件
     */
    public static final String EVENT_AROUND_CLICK_ADDED = "EVENT_AROUND_CLICK_ADDED";

    /**
     * 搜索周边受理事件
     */
    public static final String EVENT_AROUND_CLICK_ACCEPTED = "EVENT_AROUND_CLICK_ACCEPTED";

    /**
     * 搜索周边处理中事件
     */
    public static final String EVENT_AROUND_CLICK_HANDLED = "EVENT_AROUND_CLICK_HANDLED";

    /**
     * 搜索周边完成事件
     */
    public static final String EVENT_AROUND_CLICK_FINISH = "EVENT_AROUND_CLICK_FINISH";


    /**
     * 搜索全部事件
     */
    public static final String EVENT_AROUND_CLICK_ALL = "EVENT_AROUND_CLICK_ALL";



    /**************************************************** 个人 ****************************************************/

    /**
     * 我的吐槽
     */
    public static final String EVENT_PERSONAL_CLICK_CLUE = "EVENT_PERSONAL_CLICK_CLUE";

    /**
     * 我的话题
     */
    public static final String EVENT_PERSONAL_CLICK_TOPIC = "EVENT_PERSONAL_CLICK_TOPIC";

    /**
     * 我的粉丝
     */
    public static final String EVENT_PERSONAL_CLICK_FANS = "EVENT_PERSONAL_CLICK_FANS";

    /**
     * 我的勋章
     */
    public static final String EVENT_PERSONAL_CLICK_MEDAL = "EVENT_PERSONAL_CLICK_MEDAL";

    /**
     * 我的积分
     */
    public static final String EVENT_PERSONAL_CLICK_SCORE = "EVENT_PERSONAL_CLICK_SCORE";

    /**
     * 我的金币
     */
    public static final String EVENT_PERSONAL_CLICK_GOLD = "EVENT_PERSONAL_CLICK_GOLD";

    /**
     * 我的等级
     */
    public static final String EVENT_PERSONAL_CLICK_LV = "EVENT_PERSONAL_CLICK_LV";

    /**
     * 每日签到
     */
    public static final String EVENT_PERSONAL_CLICK_SIGN = "EVENT_PERSONAL_CLICK_SIGN";

    /**
     * 我的反馈
     */
    public static final String EVENT_PERSONAL_CLICK_FEEDBACK = "EVENT_PERSONAL_CLICK_FEEDBACK";

    /**
     * 关于我们
     */
    public static final String EVENT_PERSONAL_CLICK_ABOUT_US = "EVENT_PERSONAL_CLICK_ABOUT_US";

    /**************************************************** 吐槽列表 ****************************************************/

    /**
     * 吐槽列表关注
     */
    public static final String EVENT_CLUE_LIST_ATTENTION = "EVENT_CLUE_LIST_ATTENTION";

    /**
     * 吐槽列表点击图标
     */
    public static final String EVENT_CLUE_LIST_CLICK_OFFICE = "EVENT_CLUE_LIST_CLICK_OFFICE";

    /**
     * 吐槽列表点击内容
     */
    public static final String EVENT_CLUE_LIST_CLICK_CONTENT = "EVENT_CLUE_LIST_CLICK_CONTENT";

    /**
     * 吐槽列表操作
     */
    public static final String EVENT_CLUE_LIST_OPERATION = "EVENT_CLUE_LIST_OPERATION";

    /**
     * 吐槽列表分享
     */
    public static final String EVENT_CLUE_LIST_SHARE = "EVENT_CLUE_LIST_SHARE";

    /**
     * 吐槽列表点赞
     */
    public static final String EVENT_CLUE_LIST_CLICK_PRAISE = "EVENT_CLUE_LIST_CLICK_PRAISE";

    /**
     * 吐槽列表评论
     */
    public static final String EVENT_CLUE_LIST_CLICK_COMMENT = "EVENT_CLUE_LIST_CLICK_COMMENT";

    /**
     * 吐槽列表举报
     */
    public static final String EVENT_CLUE_LIST_REPORT = "EVENT_CLUE_LIST_REPORT";

    /*************************************************** 话题列表 **************************************************/

    /**
     * 话题列表关注
     */
    public static final String EVENT_TOPIC_LIST_ATTENTION = "EVENT_TOPIC_LIST_ATTENTION";

    /**
     * 话题列表操作
     */
    public static final String EVENT_TOPIC_LIST_OPERATION = "EVENT_TOPIC_LIST_OPERATION";

    /*************************************************** 提交吐槽 **************************************************/

    /**
     * 选择主题按钮
     */
    public static final String EVENT_ADD_CLUE_CHOOSE_THEME = "EVENT_ADD_CLUE_CHOOSE_THEME";

    /**
     * 选择地址按钮
     */
    public static final String EVENT_ADD_CLUE_CHOOSE_ADDRESS = "EVENT_ADD_CLUE_CHOOSE_ADDRESS";

    /**
     * 编辑吐槽内容按钮
     */
    public static final String EVENT_ADD_CLUE_EDIT_CONTENT = "EVENT_ADD_CLUE_EDIT_CONTENT";

    /**
     * 上传照片/视频
     */
    public static final String EVENT_ADD_CLUE_UPLOAD = "EVENT_ADD_CLUE_UPLOAD";

    /**
     * 发布按钮
     */
    public static final String EVENT_ADD_CLUE_PUBLISH = "EVENT_ADD_CLUE_PUBLISH";

    /**
     * 广场提交按钮
     */
    public static final String EVENT_BOTTOM_BAR_ADD_CLUE = "EVENT_BOTTOM_BAR_ADD_CLUE";

    /**
     * 话题列表提交按钮
     */
    public static final String EVENT_THEME_LIST_ADD_CLUE = "EVENT_THEME_LIST_ADD_CLUE";

    /*************************************************** 提交话题 **************************************************/

    /**
     * 输入话题
     */
    public static final String EVENT_BOTTOM_BAR_ADD_TOPIC = "EVENT_BOTTOM_BAR_ADD_TOPIC";
    /**
     * Second key under the topic-input Javadoc: the THEME_LIST counterpart of
     * EVENT_BOTTOM_BAR_ADD_TOPIC. It mirrors the EVENT_BOTTOM_BAR_ADD_CLUE and
     * EVENT_THEME_LIST_ADD_CLUE pair in the submit-clue block above, giving one bottom-bar key and
     * one list key for each kind of post.
     */
    public static final String EVENT_THEME_LIST_ADD_TOPIC = "EVENT_THEME_LIST_ADD_TOPIC";

    /*************************************************** 计算 **************************************************/

    /**
     * 大计算
     */
    public static final String EVENT_CALC_SERVICE = "EVENT_CALC_SERVICE";

    /**
     * 广场周边
     */
    public static final String EVENT_CALC_SQUARE_AROUND = "EVENT_CALC_SQUARE_AROUND";

    /*************************************************** 用户 **************************************************/

    /**
     * 广场列表点击用户头像
     */
    public static final String EVENT_CLICK_USER_HEAD = "EVENT_CLICK_USER_HEAD";


    /*************************************** 信息列表&谈论事件关联信息列表 ******************************************/

    /**
     * 用户主页 -> 关注按钮
     */
    public static final String EVENT_USER_HOME_CLICK_ATTENTION = "EVENT_USER_HOME_CLICK_ATTENTION";

    /**
     * 吐槽列表 -> 主体信息
     */
    public static final String EVENT_INFORMATION_LIST_CLICK_THEME = "EVENT_INFORMATION_LIST_CLICK_THEME";

    /****************************************** 信息总详情 *******************************************/

    /**
     * 信息总详情 -> 关注按钮
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_ATTENTION = "EVENT_CLUE_DETAIL_CLICK_ATTENTION";

    /**
     * 信息总详情 -> 图标点击
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_OFFICE = "EVENT_CLUE_DETAIL_CLICK_OFFICE";

    /**
     * 信息总详情 -> 点赞按钮 & 点赞图标
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_PRAISE = "EVENT_CLUE_DETAIL_CLICK_PRAISE";
    /**
     * Icon half of the button-and-icon pair named in the Javadoc above. The Javadoc lists the
     * button first, which EVENT_CLUE_DETAIL_CLICK_PRAISE matches, and the icon second, which the
     * _ICON suffix marks here. The two stay separate keys so a button tap and an icon tap produce
     * different strings.
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_PRAISE_ICON = "EVENT_CLUE_DETAIL_CLICK_PRAISE_ICON";

    /**
     * 信息总详情 -> 评论按钮 & 评论图标
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_COMMENT = "EVENT_CLUE_DETAIL_CLICK_COMMENT";
    /**
     * Same split as the praise pair just above: EVENT_CLUE_DETAIL_CLICK_COMMENT is the button and
     * this _ICON key is the icon. Any new detail-page action with both a button and an icon can
     * follow the same base-name-plus-_ICON pattern.
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_COMMENT_ICON = "EVENT_CLUE_DETAIL_CLICK_COMMENT_ICON";

    /**
     * 信息总详情 -> 全部操作按钮
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_OPERATION = "EVENT_CLUE_DETAIL_CLICK_OPERATION";

    /**
     * 信息总详情 -> 举报按钮
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_REPORT = "EVENT_CLUE_DETAIL_CLICK_REPORT";

    /**
     * 信息总详情 -> 分享按钮
     */
    public static final String EVENT_CLUE_DETAIL_CLICK_SHARE = "EVENT_CLUE_DETAIL_CLICK_SHARE";

    /**
     * 谈论事件详情 -> 主体信息
     */
    public static final String EVENT_INFORMATION_DETAIL_CLICK_THEME = "EVENT_INFORMATION_DETAIL_CLICK_THEME";


    /***************************************** 吐槽/话题搜索 *******************************************/
    /**
     * 搜索界面 -> 历史搜索
     */
    public static final String EVENT_CLUE_SEARCH_HISTORY = "EVENT_CLUE_SEARCH_HISTORY";
    /**
     * Topic counterpart of EVENT_CLUE_SEARCH_HISTORY. In this search block each Javadoc covers a
     * CLUE key followed by a TOPIC key. The pattern repeats for history, hot, content, commit and
     * theme, giving five pairs in all.
     */
    public static final String EVENT_TOPIC_SEARCH_HISTORY = "EVENT_TOPIC_SEARCH_HISTORY";

    /**
     * 搜索界面 -> 热门搜索
     */
    public static final String EVENT_CLUE_SEARCH_HOT = "EVENT_CLUE_SEARCH_HOT";
    /**
     * Topic half of the hot-search pair. It follows the same EVENT_<CLUE|TOPIC>_SEARCH_<action>
     * layout as the history pair above.
     */
    public static final String EVENT_TOPIC_SEARCH_HOT = "EVENT_TOPIC_SEARCH_HOT";

    /**
     * 搜索界面 -> 输入内容
     */
    public static final String EVENT_CLUE_SEARCH_CONTENT = "EVENT_CLUE_SEARCH_CONTENT";
    /**
     * Topic half of the input-content pair. The value differs from EVENT_CLUE_SEARCH_CONTENT only
     * in the word TOPIC, and that difference is all that separates the two search screens' keys.
     */
    public static final String EVENT_TOPIC_SEARCH_CONTENT = "EVENT_TOPIC_SEARCH_CONTENT";

    /**
     * 搜索界面 -> 提交搜索
     */
    public static final String EVENT_CLUE_SEARCH_COMMIT = "EVENT_CLUE_SEARCH_COMMIT";
    /**
     * Topic half of the commit-search pair. As with the other pairs, the clue key sits on the line
     * above under the shared Javadoc.
     */
    public static final String EVENT_TOPIC_SEARCH_COMMIT = "EVENT_TOPIC_SEARCH_COMMIT";

    /**
     * 搜索界面 -> 事件主题选择
     */
    public static final String EVENT_CLUE_SEARCH_THEME = "EVENT_CLUE_SEARCH_THEME";
    /**
     * Topic half of the theme-choice pair and the last CLUE/TOPIC pair in the block. The
     * address-choice entry that follows has only EVENT_CLUE_SEARCH_ADDRESS, so only the clue side
     * has an address key.
     */
    public static final String EVENT_TOPIC_SEARCH_THEME = "EVENT_TOPIC_SEARCH_THEME";

    /**
     * 搜索界面 -> 事件地点选择
     */
    public static final String EVENT_CLUE_SEARCH_ADDRESS = "EVENT_CLUE_SEARCH_ADDRESS";

    /****************************************** 首页滑动面板 ******************************************/
    /**
     * 首页滑动面板 -> 滑动面板按钮点击
     */
    public static final String EVENT_CLUE_PANLES_BTN = "EVENT_CLUE_PANLES_BTN";

    /**
     * 首页滑动面板 -> 滑动面板信息点击
     */
    public static final String EVENT_CLUE_PANLES_MSG = "EVENT_CLUE_PANLES_MSG";

    /********************************************* 消息中心 ******************************************/
    /**
     * 首页 -> 消息中心图标点击
     */
    public static final String EVENT_MAIN_CLICK_MESSAGE = "EVENT_MAIN_CLICK_MESSAGE";


    /********************************************* 个人中心 *****************************************/
    /**
     * 个人中心 -> 我的主页 -> 荣誉勋章
     */
    public static final String EVENT_HOMEPAGE_CLICK_MEDAL = "EVENT_HOMEPAGE_CLICK_MEDAL";

    /**
     * 个人中心 -> 我的主页 -> 分享的吐槽
     */
    public static final String EVENT_HOMEPAGE_CLICK_CLUE = "EVENT_HOMEPAGE_CLICK_CLUE";

    /**
     * 个人中心 -> 我的主页 -> 发表的话题
     */
    public static final String EVENT_HOMEPAGE_CLICK_TOPIC = "EVENT_HOMEPAGE_CLICK_TOPIC";

    /**
     * 个人中心 -> 我的主页 -> 我的粉丝
     */
    public static final String EVENT_HOMEPAGE_CLICK_FANS = "EVENT_HOMEPAGE_CLICK_FANS";

    /**
     * 个人中心 -> 我的主页 -> 荣誉/勋章 -> 查看详情
     */
    public static final String EVENT_MEDAL_CLICK_DETAIL = "EVENT_MEDAL_CLICK_DETAIL";

    /**
     * 个人中心 -> 我的主页 -> 积分商城 -> 抽奖
     */
    public static final String EVENT_SCOREMALL_CLICK_LOTTERY = "EVENT_SCOREMALL_CLICK_LOTTERY";

    /**
     * 个人中心 -> 我的主页 -> 服务 -> 草稿箱
     */
    public static final String EVENT_MINE_CLICK_DRAFTS = "EVENT_MINE_CLICK_DRAFTS";

    /**
     * 个人中心 -> 我的主页 -> 金币 -> 兑换金币
     */
    public static final String EVENT_SCORE_CLICK_EXCHANGE_GOLD = "EVENT_SCORE_CLICK_EXCHANGE_GOLD";

    /**
     * 个人中心 -> 我的主页 -> 金币 -> 排行榜
     */
    public static final String EVENT_SCORE_CLICK_RANK_LIST = "EVENT_SCORE_CLICK_RANK_LIST";

    /**
     * 个人中心 -> 我的主页 -> 金币 -> 兑换记录
     */
    public static final String EVENT_SCORE_CLICK_EXCHANGE_RECORD = "EVENT_SCORE_CLICK_EXCHANGE_RECORD";


    /******************************************* 便民服务 ******************************************/
    /**
     * 首页 -> 便民服务 -> 查天气
     */
    public static final String EVENT_SERVICE_WEATHER = "EVENT_SERVICE_WEATHER";

    /**
     * 首页 -> 便民服务 -> 黄页
     */
    public static final String EVENT_SERVICE_PHONE = "EVENT_SERVICE_PHONE";

    /**
     * 首页 -> 便民服务 -> 数据
     */
    public static final String EVENT_SERVICE_DATA = "EVENT_SERVICE_DATA";

    /**
     * 首页 -> 便民服务 -> 新闻
     */
    public static final String EVENT_SERVICE_NEWS = "EVENT_SERVICE_NEWS";

    /**
     * 首页 -> 便民服务 -> 停车场
     */
    public static final String EVENT_SERVICE_PARK = "EVENT_SERVICE_PARK";

    /**
     * 首页 -> 便民服务 -> 公厕
     */
    public static final String EVENT_SERVICE_LATRINE = "EVENT_SERVICE_LATRINE";

    /**
     * 首页 -> 便民服务 -> 公交站
     */
    public static final String EVENT_SERVICE_BUS_STOP = "EVENT_SERVICE_BUS_STOP";

    /**
     * 首页 -> 便民服务 -> 彩票
     */
    public static final String EVENT_SERVICE_LOTTERY = "EVENT_SERVICE_LOTTERY";

    /**
     * 首页 -> 便民服务 -> 共享单车
     */
    public static final String EVENT_SERVICE_BICYCLE = "EVENT_SERVICE_BICYCLE";

    /**
     * 首页 -> 便民服务 -> 加油站
     */
    public static final String EVENT_SERVICE_GAS_STATION = "EVENT_SERVICE_GAS_STATION";

    /**
     * 首页 -> 便民服务 -> 灾害点
     */
    public static final String EVENT_SERVICE_DISASTER = "EVENT_SERVICE_DISASTER";
}
