/*
 * Static client for the app's HTTP backend: it turns relative endpoint paths into absolute URLs
 * and wraps each server call in a typed JsonRequest. All URL constants are built once, when the
 * class is first loaded, by getRealUrl, getComplaintRealUrl or getRealCenterUrl, so the base
 * server is fixed from that moment. Each public method follows the same sequence: construct a
 * JsonRequest with an endpoint and the response class the listener expects, optionally switch it
 * with post(), get() or sign(), add fields with put(), then hand it to APIExecutor.execute
 * together with the calling Activity and a boolean flag. Methods that upload attachments first
 * assemble nested JSONObject and JSONArray bodies; if that assembly throws, they call the
 * listener's onCancel and never execute the request. The class keeps no per-call state; only the
 * system property named by SERVER_SETTING and BuildConfig.DEBUG, both read during class loading,
 * affect every request.
 */
package com.aldelin.linkage.api;

import android.app.Activity;
import android.text.TextUtils;

import com.aldelin.linkage.BuildConfig;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.EnchiridionResponse;
import com.aldelin.linkage.api.entity.MobileUpdate;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.ActiveEntityListResponse;
import com.aldelin.linkage.api.response.ActivePromptEntityResponse;
import com.aldelin.linkage.api.response.ActiveScoreEntityListResponse;
import com.aldelin.linkage.api.response.AddCommentResponse;
import com.aldelin.linkage.api.response.AddNewsInforMationCommentResponse;
import com.aldelin.linkage.api.response.AppConfigResponse;
import com.aldelin.linkage.api.response.AppealStepVoResponse;
import com.aldelin.linkage.api.response.AppealVoListResponse;
import com.aldelin.linkage.api.response.AppealVoResponse;
import com.aldelin.linkage.api.response.AreaSpecialResponse;
import com.aldelin.linkage.api.response.AreaThemeLabelResponse;
import com.aldelin.linkage.api.response.AttentionAndFansResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.CategoryPhoneEntityListResponse;
import com.aldelin.linkage.api.response.ClueStatisticsResponse;
import com.aldelin.linkage.api.response.CommentListResponse;
import com.aldelin.linkage.api.response.CommodityVoListResponse;
import com.aldelin.linkage.api.response.CommodityVoResponse;
import com.aldelin.linkage.api.response.CommonPhoneListResponse;
import com.aldelin.linkage.api.response.ConvenienceVoListResponse;
import com.aldelin.linkage.api.response.ConvertibleGoldResponse;
import com.aldelin.linkage.api.response.GoldRecordListResponse;
import com.aldelin.linkage.api.response.GradeListResponse;
import com.aldelin.linkage.api.response.GridDispatchResponse;
import com.aldelin.linkage.api.response.GridParticipantScoreListResponse;
import com.aldelin.linkage.api.response.HisFeedBackDetailResponse;
import com.aldelin.linkage.api.response.HisFeedBackListResponse;
import com.aldelin.linkage.api.response.HistorySignResponse;
import com.aldelin.linkage.api.response.HotWordsResponse;
import com.aldelin.linkage.api.response.InformationStepVoResponse;
import com.aldelin.linkage.api.response.InformationVoArrayResponse;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.InformationVoResponse;
import com.aldelin.linkage.api.response.InnerStepVoListResponse;
import com.aldelin.linkage.api.response.LotteryConfigResponse;
import com.aldelin.linkage.api.response.LotteryRecordListResponse;
import com.aldelin.linkage.api.response.LotteryResultResponse;
import com.aldelin.linkage.api.response.MedalListResponse;
import com.aldelin.linkage.api.response.MessageBeanListResponse;
import com.aldelin.linkage.api.response.NewsCommentListResponse;
import com.aldelin.linkage.api.response.NewsInforCommentListResponse;
import com.aldelin.linkage.api.response.NewsInformationVoListResponse;
import com.aldelin.linkage.api.response.NoticeVoListResponse;
import com.aldelin.linkage.api.response.NoticeVoResponse;
import com.aldelin.linkage.api.response.OpenGovernmentVoListResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.PaymentQueryResponse;
import com.aldelin.linkage.api.response.PaymentRecordListResponse;
import com.aldelin.linkage.api.response.PriseUserListResponse;
import com.aldelin.linkage.api.response.PublicUserResponse;
import com.aldelin.linkage.api.response.RankListResponse;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.RecommentResponse;
import com.aldelin.linkage.api.response.RecoreVoListResponse;
import com.aldelin.linkage.api.response.ReminderNoticeListResponse;
import com.aldelin.linkage.api.response.RollTextResponse;
import com.aldelin.linkage.api.response.SRMessageVoListResponse;
import com.aldelin.linkage.api.response.SignScoreResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StatisticsCountResponse;
import com.aldelin.linkage.api.response.StatisticsFormCountResponse;
import com.aldelin.linkage.api.response.StringListResponse;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.api.response.SumGoldResponse;
import com.aldelin.linkage.api.response.ThemeLabelResponse;
import com.aldelin.linkage.api.response.TopicVoListResponse;
import com.aldelin.linkage.api.response.TopicVoResponse;
import com.aldelin.linkage.api.response.UserListResponse;
import com.aldelin.linkage.api.response.UserPaymentResponse;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.api.response.UserSignInStatisticsResponse;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.Utils;
import com.aldelin.mobilelibrary.api.APIExecutor;
import com.aldelin.mobilelibrary.api.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

public class API {
	public static final int VERSION = 4;
	/**
	 * System property naming the server that replaces the addresses below, e.g.
	 * http://127.0.0.1:8090 for the stand-in server; the complaint server is then its /JobHunting/.
	 */
	public static final String SERVER_SETTING = "linkage.server";
	/**
	 * Builds a complaint-service URL by appending path directly after a fixed segment, so callers
	 * pass paths without a leading slash, for example "comm/area". A non-null system property wins
	 * over the build type; only when it is absent does BuildConfig.DEBUG choose between the debug
	 * and release hosts. Unlike getRealUrl, a path that is already absolute is not recognised and
	 * is still prefixed, and a null path becomes the text "null" at the end of the URL.
	 */
	public static String getComplaintRealUrl(String path) {
		if (System.getProperty(SERVER_SETTING) != null) {
			path = System.getProperty(SERVER_SETTING) + "/JobHunting/" + path;
		} else if (BuildConfig.DEBUG) {
			// Debug builds without the property use the debug host, keeping the same
			// "/JobHunting/" segment as the property case.
			path = "http://complaint-dev.example/JobHunting/" + path;
		}else{
			// Release builds use a different final segment, "JobHunting-pa", so a server reached
			// through the property must expose the plain "JobHunting" segment instead.
			path = "http://complaint.example/JobHunting-pa/" + path;
		}
		return path;
	}
	/**
	 * Converts an endpoint path into an absolute URL on the main server; null input and anything
	 * that already begins with "http" (which also covers "https") are returned unchanged. The base
	 * comes from the SERVER_SETTING system property, falling back to the built-in default base
	 * when the property is unset. It is called during static initialisation for every main-server
	 * constant below.
	 */
	public static String getRealUrl(String path) {
		// The startsWith("http") test lets callers pass full URLs through untouched, so the same
		// helper works for both relative endpoint paths and absolute addresses.
		if (path != null && !path.startsWith("http")) {
			if (path.startsWith("/")) {
				path = System.getProperty(SERVER_SETTING, "http://203.0.113.10:9090") + path;
			} else {
				path = System.getProperty(SERVER_SETTING, "http://203.0.113.10:9090") + "/" + path;
			}
		}
		return path;
	}
	/**
	 * Performs exactly the same prefixing as getRealUrl, including the null and "http"
	 * pass-through and the same property and default base; it is used only for the WEBVIEW page
	 * constants, which keeps those addresses separate if their base ever needs to differ.
	 */
	public static String getRealCenterUrl(String path) {
		if (path != null && !path.startsWith("http")) {
			if (path.startsWith("/")) {
				path = System.getProperty(SERVER_SETTING, "http://203.0.113.10:9090") + path;
			} else {
				path = System.getProperty(SERVER_SETTING, "http://203.0.113.10:9090") + "/" + path;
			}
		}
		return path;
	}
	
	public static String getAppPathQueUrl(String appPath , String path){
		if(appPath != null && appPath.startsWith("http") && appPath.endsWith("/")){
			if(path.startsWith("/")){
				// replaceFirst takes a regular expression, but "/" has no special meaning there,
				// so this removes only the first slash; because of the startsWith check above,
				// that is the leading one.
				return appPath + path.replaceFirst("/", "");
			}else{
				return appPath + path ;
			}
		}else{
			// A relative, null or slash-less base yields null rather than a partial URL, so
			// callers have to handle a null result.
			return null;
		}
	}
	
	/**
	 * Every static final endpoint below is computed by getRealUrl when the class is initialised;
	 * setting the SERVER_SETTING property after API has first been used does not change any of
	 * these values.
	 */
	static final String USER_LOGIN = getRealUrl("/api/clue/loginDubboService/loginNew");
	static final String GET_VALIDATECODE_REGISTER = getRealUrl("/api/clue/loginDubboService/getValidateCodeForRegister");
	static final String GET_VALIDATECODE_RESET = getRealUrl("/api/clue/loginDubboService/getValidateCodeForReset");
	static final String USER_LOGIN_OUT = getRealUrl("/api/clue/loginDubboService/loginOut");
	static final String REGISTER = getRealUrl("/api/clue/userDubboService/addUser");
	static final String UPDATE_USER = getRealUrl("/api/clue/userDubboService/updateUser");
	static final String GET_USER_BY_ID = getRealUrl("/api/clue/userDubboService/getUserById");
	static final String GET_PUBLIC_USER_BY_ID = getRealUrl("/api/clue/userDubboService/getPublicUserById");
	static final String RESET_PASSWORD = getRealUrl("/api/clue/userDubboService/resetpassword");
	static final String CHANGE_PASSWORD = getRealUrl("/api/clue/userDubboService/fristChangePassword");
	static final String ADD_USER_FEED_BACK = getRealUrl("/api/clue/userDubboService/addUserFeedBack");
	static final String SET_PUSH_SWITCH = getRealUrl("/api/clue/userDubboService/updateUserMessageSwit");
	static final String ADD_USER_POSITION = getRealUrl("/api/clue/userDubboService/addUserPosition");
	static final String GET_POSITION_LIST = getRealUrl("/api/clue/userDubboService/findUserPositionsByUserIdForPage");
	static final String ADD_INVITE_CODE = getRealUrl("/api/clue/userDubboService/addUserInviteCode");
	static final String GET_INVITE_CODE_LIST = getRealUrl("/api/clue/userDubboService/findInviteUserListPageForMobile");
	/**
	 * GET_OPEN_CITY_LIST serves both getOpenCityList and the two-argument getOpenCountyList, and
	 * GET_OPEN_COUNTY_LIST resolves to the same endpoint path.
	 */
	static final String GET_OPEN_CITY_LIST = getRealUrl("/api/clue/areaAcquisitionDubboService/findCountyOrganizations");
	static final String GET_OPEN_COUNTY_LIST = getRealUrl("/api/clue/areaAcquisitionDubboService/findCountyOrganizations");
	static final String GET_AREA_CAPTURE = getRealUrl("/api/clue/areaAcquisitionDubboService/getAreaCapture");
	/**
	 * GET_OPEN_VILLAGE_LIST, GET_OPEN_STREET_LIST and GET_OPEN_GRID_LIST back the two-argument
	 * overloads of getOpenVillageList, getOpenStreetList and getOpenGridList; the three-argument
	 * overloads use GET_OPEN_ORG_LIST instead.
	 */
	static final String GET_OPEN_VILLAGE_LIST = getRealUrl("/api/clue/areaAcquisitionDubboService/findVillageOrganizationsByCountyOrgId");
	static final String GET_OPEN_STREET_LIST = getRealUrl("/api/clue/areaAcquisitionDubboService/findStreetOrganizationsByCountyOrgId");
	static final String GET_OPEN_GRID_LIST = getRealUrl("/api/clue/areaAcquisitionDubboService/findGridOrganizationsByCountyOrgId");
	static final String GET_REGISTER_AREA_CAPTURE =  getRealUrl("/api/clue/areaAcquisitionDubboService/getRegisterAreaCapture");
	static final String GET_NOTICES_LIST = getRealUrl("/api/clue/informationDubboService/findNoticesForPageForMobile");
	static final String GET_INFORMATION_LIST = getRealUrl("/api/clue/informationDubboService/findInformationsForPageForMobile");
	static final String GET_AROUND_INFORMATION_LIST = getRealUrl("/api/clue/informationDubboService/searchNearbyInformation");
	static final String ADD_INFORMATION = getRealUrl("/api/clue/informationDubboService/addInformationForMobile");
	static final String RESUBMIT_INFORMATION = getRealUrl("/api/clue/informationDubboService/reSubmitInformation");
	static final String GET_INFORMATION_BY_ID = getRealUrl("/api/clue/informationDubboService/getInformationByParentInforId");
	static final String MY_CLUE_LIST = getRealUrl("/api/clue/informationDubboService/findInformationsForPageByUserId");
	static final String USER_CLUE_LIST = getRealUrl("/api/clue/informationDubboService/findPublicInformationsForPageByUserId");
	static final String UPDATE_INFOR_VIEW = getRealUrl("/api/clue/informationDubboService/updateInforViews");
	static final String SCORE_BY_ID = getRealUrl("/api/clue/informationDubboService/updateScoreById");
	static final String GET_RECOMMEND_LIST = getRealUrl("/api/clue/informationDubboService/findWonderfulRecommendList");
	static final String GET_SHARE_CLUE_LIST = getRealUrl("/api/clue/informationDubboService/findCompletedShare");
	static final String GET_NOTICES_BY_ID = getRealUrl("/api/clue/informationDubboService/getNoticesById");
	static final String DELETE_INFORMATION = getRealUrl("/api/clue/informationDubboService/updateInformationDelStateById");
	static final String ADD_TOPIC = getRealUrl("/api/clue/casualTalkDubboService/addCasualTalkForMobile");
	static final String GET_TOPIC_LIST = getRealUrl("/api/clue/casualTalkDubboService/findCasualTalksForPageForMobile");
	static final String GET_TOPIC_BY_ID = getRealUrl("/api/clue/casualTalkDubboService/getCasualTalksById");
	static final String ADD_INFORMATION_COMMENT = getRealUrl("/api/clue/commentDubboService/addComment");
	static final String ADD_TOPIC_COMMENT = getRealUrl("/api/clue/commentDubboService/addCommentForCasualTalk");
	static final String GET_COMMENT_LIST = getRealUrl("/api/clue/commentDubboService/findCommentsByInfoIdForPage");
	static final String GET_MY_COMMENT_LIST = getRealUrl("/api/clue/commentDubboService/findMyCommentsByInfoIdForPage");
	static final String ADD_INFORMATION_PRAISE = getRealUrl("/api/clue/praiseDubboService/addPraise");
	static final String DELETE_INFORMATION_PRAISE = getRealUrl("/api/clue/praiseDubboService/updatePraiseByUserIdAndInfoId");
	static final String ADD_TOPIC_PRAISE = getRealUrl("/api/clue/praiseDubboService/addPraiseForCasualTalk");
	static final String DELETE_TOPIC_PRAISE = getRealUrl("/api/clue/praiseDubboService/updatePraiseForCasualTalkByUserIdAndInfoId");
	static final String GET_INFORMATION_PRAISES_LIST = getRealUrl("/api/clue/praiseDubboService/findPraisesByUserIdForPage");
	static final String GET_TOPIC_PRAISES_LIST = getRealUrl("/api/clue/praiseDubboService/findCasualTalkPraisesByUserIdForPage");
	static final String GET_PRAISES_USER_LIST = getRealUrl("/api/clue/praiseDubboService/findPraisesUserListByInfoId");
	static final String ADD_INFORMATION_CONCERN = getRealUrl("/api/clue/concernDubboService/addConcern");
	static final String ADD_TOPIC_CONCERN = getRealUrl("/api/clue/concernDubboService/addConcernForCasualTalk");
	static final String DELETE_INFORMATION_CONCERN = getRealUrl("/api/clue/concernDubboService/updateConcernByUserIdAndInfoId");
	static final String DELETE_TOPIC_CONCERN = getRealUrl("/api/clue/concernDubboService/updateCasualTalkConcernByUserIdAndInfoId");
	static final String GET_INFORMATION_MY_CONCERN_LIST = getRealUrl("/api/clue/concernDubboService/findConcernsByUserIdForPage");
	static final String GET_TOPIC_MY_CONCERN_LIST = getRealUrl("/api/clue/concernDubboService/findCasualTalkConcernsByUserIdForPage");
	static final String DELETE_INFORMATION_COMMENT = getRealUrl("/api/clue/commentDubboService/updateCommentDelStateById");
	static final String DELETE_TOPIC_COMMENT = getRealUrl("/api/clue/commentDubboService/updateCasualTalkCommentDelStateById");
	static final String DELETE_TOPIC = getRealUrl("/api/clue/casualTalkDubboService/updateCasualTalkDelStateById");
	static final String GET_MY_TOPIC_LIST = getRealUrl("/api/clue/casualTalkDubboService/findCasualTalksForPageForMobileByUserId");
	static final String GET_USER_TOPIC_LIST = getRealUrl("/api/clue/casualTalkDubboService/findPublicCasualTalksForPageForMobileByUserId");
	static final String ADD_REPORT = getRealUrl("/api/clue/informationDubboService/addInformationReport");
	static final String ADD_COMMENT_REPORT = getRealUrl("/api/clue/commentDubboService/addCommentReport");
	static final String GET_OFFICIAL_LIST = getRealUrl("/api/clue/informationStepDubboService/getInformationStepsByParentInforId");
	static final String GET_OFFICIAL_HANDLE_LIST = getRealUrl("/api/clue/informationStepDubboService/findInnerStepByStepId");
	static final String GET_PHONE_LIST = getRealUrl("/api/clue/companyPhoneDubboService/findCompanyPhoneListForMobile");
	static final String GET_PHONE_BY_COMPANY_NAME_LIST = getRealUrl("/api/clue/companyPhoneDubboService/findCompanyPhoneListByCompanyName");
	static final String GET_CONVENIENCE = getRealUrl("/api/clue/personalizedConfigurationDubboService/findConvenienceServicesByMobileTypeNew");
	static final String GET_EVENT_CONFIG = getRealUrl("/api/clue/personalizedConfigurationDubboService/findEventConfigurationsByMobileTypeNew");
	static final String GET_PERSONALIZED = getRealUrl("/api/clue/personalizedConfigurationDubboService/findPersonalizedConfigurationByDepartmentNo");
	static final String GET_APP_CONFIG = getRealUrl("/api/clue/personalizedConfigurationDubboService/findGlobalConfigByMobileType");
	static final String GET_EVENT_SCORE_CONFIG = getRealUrl("/api/clue/goodsConfigurationMobileDubboService/findStoreImageConfigurationListForMobileNew");
	static final String GET_EVENT_SCORE_PROMPT = getRealUrl("/api/clue/goodsConfigurationMobileDubboService/getActiveTimeConfigurationByDepartmentNo");
	static final String GET_GOODS_LIST = getRealUrl("/api/clue/goodsConfigurationMobileDubboService/findGoodsConfigurationListForMobile");
	static final String GET_GOODS_BY_ID = getRealUrl("/api/clue/goodsConfigurationMobileDubboService/getGoodsConfigurationById");
	static final String ADD_EXCHANGE_GOODS = getRealUrl("/api/clue/exchangeRecordMobileDubboService/addExchangeRecordTwo");
	static final String GET_EXCHANG_RECORD_LSIT = getRealUrl("/api/clue/exchangeRecordMobileDubboService/findExchangeRecordListForMobile");
	static final String GET_MY_RANK = getRealUrl("/api/clue/pointsStatisticsDubboService/getPointsStatisticsForMobileByUserId");
	static final String GET_SCORE_RANK = getRealUrl("/api/clue/pointsStatisticsDubboService/findPointsStatisticsListForMobileByUserId");
	static final String GET_LOCAL_RANK = getRealUrl("/api/clue/pointsStatisticsDubboService/findPointsStatisticsListForMobile");
	static final String GET_MESSAGE_COUNT = getRealUrl("/api/clue/umMessageBoxDubboService/getUmMessageBoxUnReadCountNew");
	static final String MESSAGE_READ = getRealUrl("/api/clue/umMessageBoxDubboService/updateUmMessageBoxIsRead");
	/**
	 * getMessageList and getSRMessageList both send to GET_MESSAGE_LIST with the same four fields;
	 * they differ only in the response class that the reply is parsed into.
	 */
	static final String GET_MESSAGE_LIST = getRealUrl("/api/clue/umMessageBoxDubboService/findUmMessageBoxForPageNew");
	static final String DELETE_MESSAGE = getRealUrl("/api/clue/umMessageBoxDubboService/deleteUmMessageBoxById");
	static final String GET_ABOUT_US = getRealUrl("/api/clue/systemNoticesDubboService/getAboutUs");
	static final String GET_THEME_BY_POINT = getRealUrl("/api/clue/personalizedConfigurationDubboService/findThemeContentByPoint");
	static final String GET_UPDATE = getRealUrl("/appVersionManage/getAppVersionManageByMobileAndAppType");
	static final String GET_FAQ = getRealUrl("/appVersionManage/getAppVersionManageByMobileAndAppType");
	static final String GET_THEME = getRealUrl("/api/clue/personalizedConfigurationDubboService/findThemeContentByDepartmentNo");
	static final String GET_OPERATION_NOTICE_LIST = getRealUrl("/api/clue/operationNoticeDubboService/findOperationNoticeForPageForMobile");
	static final String GET_OPERATION_NOTICE_BY_ID = getRealUrl("/api/clue/operationNoticeDubboService/getOperationNoticeById");
	static final String GET_ROLL_INFORMATION_LIST = getRealUrl("/api/clue/personalizedConfigurationDubboService/findRollInformationByDepartmentNo");
	static final String GET_CLUE_STATISTICS = getRealUrl("/api/clue/informationDubboService/getBrokeStatisticsCount");
	static final String POST_AD_CLICK = getRealUrl("/api/clue/personalizedConfigurationDubboService/eventConfigurationClick");
	static final String GET_SCORE_RULE = getRealUrl("/api/clue/pointsStatisticsDubboService/getPointsruleByDepartmentNo");
	static final String POST_SEARCH_CLUE = getRealUrl("/api/clue/informationDubboService/searchInformationsForPageForMobile");
	static final String POST_SEARCH_TOPIC = getRealUrl("/api/clue/casualTalkDubboService/searchCasualTalksForPageForMobile");
	static final String GET_ROT_LIST = getRealUrl("/api/clue/personalizedConfigurationDubboService/findHotSearch");
	static final String POST_USER_SIGN = getRealUrl("/api/clue/userDubboService/userSignIn");
	static final String GET_USER_SIGN_STATE = getRealUrl("/api/clue/userDubboService/getTodaySignState");
	static final String POST_HIS_FEEDBACK = getRealUrl("/api/clue/userDubboService/findUserFeedBackListPageForMobile");
	static final String POST_HIS_FEEDBACK_DETAIL = getRealUrl("/api/clue/userDubboService/getUserFeedBackByIdForMobile");
	static final String GET_THEME_SEARCH = getRealUrl("/api/clue/personalizedConfigurationDubboService/searchThemeContentByDepartmentNoAndDescription");
	static final String USER_ADD_FANS = getRealUrl("/api/clue/userDubboService/addUserFans");
	static final String USER_DELETE_FANS = getRealUrl("/api/clue/userDubboService/deleteUserFans");
	static final String GET_GRADE = getRealUrl("/api/clue/personalizedConfigurationDubboService/findPublicGrade");
	static final String POST_ATTENTION_LIST = getRealUrl("/api/clue/userDubboService/findMyAttentionListByUserFansId");
	static final String POST_FANS_LIST = getRealUrl("/api/clue/userDubboService/findMyFansListByUserId");
	static final String GET_LOTTERY_CONFIG = getRealUrl("/api/clue/lotteryAllocationMobileDubboService/getLotteryAllocationByDepartmentNo");
	static final String ADD_LOTTERY_RECORD = getRealUrl("/api/clue/lotteryAllocationMobileDubboService/addLotteryRecord");
	static final String POST_LOTTERY_LIST = getRealUrl("/api/clue/lotteryAllocationMobileDubboService/findLotteryRecordListForMobile");
	static final String POST_ADD_LOTTERY_GOODS = getRealUrl("/api/clue/lotteryAllocationMobileDubboService/updateLotteryRecord");
	static final String GET_NEW_MEDALS = getRealUrl("/api/clue/userDubboService/findNewestMedals");
	static final String GET_ALL_MEDALS = getRealUrl("/api/clue/userDubboService/findAllMedals");
	static final String POST_SHARE_COUNT = getRealUrl("/api/clue/informationDubboService/shareInformation");
	static final String GET_CONVERTIBLE_GOLD = getRealUrl("/api/clue/goldMobileDubboService/getGoldScaleRecord");
	static final String EXCHANGE_GOLD = getRealUrl("/api/clue/goldMobileDubboService/addGoldStatistics");
	static final String GET_MY_GOLD = getRealUrl("/api/clue/goldMobileDubboService/getMyGoldStatistics");
	static final String GET_GOLD_RECORD_LIST = getRealUrl("/api/clue/goldMobileDubboService/findGoldChangeRecords");
	static final String GET_DUIBA_URL = getRealUrl("/api/clue/duibaDubboService/jumpDuibaShoppingMall");
	static final String POST_NEWS_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/findHomeNewsInformationsForPage");
	static final String ADD_NEWS_CONCERN = getRealUrl("/api/clue/newsInformationDubboService/addNewsInformationConcern");
	static final String DELETE_NEWS_CONCERN = getRealUrl("/api/clue/newsInformationDubboService/updateNewsConcernByUserIdAndInfoId");
	static final String POST_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/findNewsInformationsForPage");
	static final String POST_RELATED_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/findNewsInformationsByParentIdForPage");
	static final String POST_ATTENTION_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/findMyNewsConcernsByUserIdAndTypeForPage");
	static final String POST_MY_COMMNET_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/findMyNewsCommentsByInfoIdAndTypeForPage");
	static final String POST_DELETE_MY_COMMNET_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/updateNewsCommentDelStateById");
	static final String ADD_COMMNET_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/addNewsInformationComment");
	static final String COMMNET_NEWS_LIST_INFORMATION = getRealUrl("/api/clue/newsInformationDubboService/findNewsCommentsByInfoIdAndTypeForPage");
	static final String FIND_USERSIGNIN_STATISTICS = getRealUrl("/api/clue/userDubboService/findUserSignInStatistics");
	static final String POST_CULE_ADDRESS_LIST_INFORMATION = getRealUrl("/api/clue/informationDubboService/searchInformationsForPageForMobile");
	static final String POST_REMINDER_NOTICE = getRealUrl("/api/clue/operationNoticeDubboService/findReminderOperationNoticeForMobile");
	static final String GET_STATISTICS_COUNT_INFORMATION = getRealUrl("/api/clue/informationDubboService/getInformationStatisticsCountForMobile");
	static final String POST_STATISTICS_LIST_INFORMATION = getRealUrl("/api/clue/informationDubboService/findTodayInformationStatisticsByState");
	static final String POST_STATISTICS_FORM_LIST_INFORMATION = getRealUrl("/api/clue/informationDubboService/findTodayLeaderStatisticsByState");
	static final String POST_ORGANIZATION_BY_ID = getRealUrl("/api/clue/areaAcquisitionDubboService/findOrganizationsByParentOrgId");
	static final String GET_GRID_PARTICIPANT_DISPATCH = getRealUrl("/api/clue/gridParticipantDubboService/gridParticipantDispatch");
	static final String GET_ORGANIZATIONS_FOR_YH = getRealUrl("/api/clue/gridParticipantDubboService/findOrganizationsForYH");
	static final String GET_ORGANIZATIONS_BY_PARENTID_FOR_YH = getRealUrl("/api/clue/gridParticipantDubboService/findOrganizationsByParentIdForYH");
	static final String ADD_GRID_PARTICIPANT = getRealUrl("/api/clue/gridParticipantDubboService/addGridParticipant");
	static final String FIND_GRID_PARTICIPANT_SCORE = getRealUrl("/api/clue/gridParticipantDubboService/findGridParticipantScoreForMobile");
	
	// 投诉举报
	public static String COMPLAINT__COOM_AREA = getComplaintRealUrl("comm/area");
	/**
	 * The complaint URLs are public and not final, so code elsewhere can read them directly; they
	 * are built from paths without a leading slash because getComplaintRealUrl appends the path
	 * straight after its fixed segment.
	 */
	public static String COMPLAINT__COOM_DEPT = getComplaintRealUrl("comm/dept");
	public static String COMPLAINT__COOM_SENDMSG = getComplaintRealUrl("comm/sendMsg");
	public static String COMPLAINT__LETTER_UPFILE = getComplaintRealUrl("letter/uploadFile");
	public static String COMPLAINT__COOM_PHONE_LIST = getComplaintRealUrl("query/PA_letterList");
	public static String COMPLAINT__COOM_CODE_DETAIL = getComplaintRealUrl("query/PA_letterDetail");
	public static String COMPLAINT__COOM_CODE_ADD = getComplaintRealUrl("letter/submitLetter");
	public static String COMPLAINT__CODE = getComplaintRealUrl("query/PA_code");
	public static String COMPLAINT__QUERY_PERSON = getComplaintRealUrl("personal/letter");
	public static String COMPLAINT__VAIIDATE_CODE = getComplaintRealUrl("comm/PA_validateCode");

	
	// 诉求

	static final String GET_ISSUEINFO_BY_ID = getRealUrl("/api/clue/appealDubboService/getAppealById");// 诉求//详情

	/**
	 * The appeal constants are built by getRealUrl from the same base as every other main-server
	 * endpoint, so they follow the SERVER_SETTING property as well.
	 */
	static final String GET_ISSUEINFO_LIST = getRealUrl("/api/clue/appealDubboService/findAppealForPage");// 诉求//列表

	static final String ADD_ISSUEINFO = getRealUrl("/api/clue/appealDubboService/addAppeal");

	static final String GET_ISSUESTEP_LIST = getRealUrl("/api/clue/appealStepDubboService/findAppealStepList");// 诉求//详情//处理记录

	static final String ISSUEEVALUATE = getRealUrl("/api/clue/appealDubboService/evaluate");// 诉求//详情//评价

	static final String ISSUEURGENT = getRealUrl("/api/clue/appealDubboService/urgent");// 诉求//详情//加急

	static final String ISSUEAPPOINTMENT = getRealUrl("/api/clue/appealDubboService/appointment");// 诉求//详情//延期
	/**
	 * This path, and several below, has no leading slash; getRealUrl inserts one, so the resulting
	 * URL is the same as if the slash were present.
	 */
	static final String GET_GOVERNMENT_LIST = getRealUrl("api/clue/openGovernmentDubboService/findOpenGovernmentForPage");// 政务信息公开//列表

	
	//支付
	static final String SERVICE_PAYMENTDUBBO = getRealUrl("api/clue/userPaymentDubboService/arrearsSearch");
	/**
	 * SERVICE_PAYMENTDUBBO and SERVICE_USERPAYMENT back userPaymentDubboService and
	 * userPaymentPriceService respectively.
	 */
	static final String SERVICE_USERPAYMENT = getRealUrl("api/clue/userPaymentDubboService/payment");
	//获奖记录
	static final String SERVICE_PRAISES_RECORD_LIST = getRealUrl("api/clue/userPaymentDubboService/findOpenGovernmentForPage");//获奖记录//列表
	static final String SERVICE_PRAISES_RECORD_DEATIL = getRealUrl("api/clue/userPaymentDubboService/getUserPaymentById");
	static final String SERVICE_CUSTOMERS = getRealUrl("api/clue/userPaymentDubboService/findUserCustomerByPaymentUnit");//搜索客户名称
	
	static final String GET_SERVICEORGLIST = getRealUrl("api/clue/appealDubboService/getServiceOrgList");// 服务单位



	static final String GET_SERVICEGUIDELIST = getRealUrl("api/clue/enchiridionDubboService/getEnchiridionListByOrgId");// 服务指南

	/**
	 * Unlike its neighbours this field is not final, so it can be reassigned at run time; every
	 * three-argument organisation lookup below, including the fuzzy query, reads its current value
	 * at the moment the request is built.
	 */
	static String GET_OPEN_ORG_LIST = getRealUrl("/api/clue/areaAcquisitionDubboService/findOrganizationsByParentIdAndType");// 获取行政区域列表
	static final String GET_ORG_LIST = getRealUrl("/api/clue/disputeMediationDubboService/findOrganizationByParentId");// 获取行政区域列表

	
		
	/**
	 * GET_LANLETIA_UPDATE is the endpoint getUpdate actually sends to, not GET_UPDATE.
	 */
	static final String GET_LANLETIA_UPDATE = getRealUrl("/api/clue/versionDubboService/currentVersion");// 上饒版本更新
	/**
	 * The three public WEBVIEW addresses are full page URLs built by getRealCenterUrl, intended
	 * for loading in a web view rather than for JsonRequest calls.
	 */
	public static final String WEBVIEW_RANKLIST_EXCEL = getRealCenterUrl("/mobilehtml/leaderStatisticsNew/excel.html");
	public static final String WEBVIEW_RANKLIST_CHART = getRealCenterUrl("/mobilehtml/leaderStatisticsNew/charts.html");
	public static final String WEBVIEW_RANKLIST_EXPLAIN = getRealCenterUrl("/mobilehtml/leaderStatistics/readme.html");
	

	/**
	 * 用户登陆
	 * 
	 * @param activity
	 * @param mobile
	 * @param pwd
	 * @param listener
	 */
	public static void login(Activity activity, String mobile, String pwd,
			SimpleResponseListener<UserResponse> listener) {
		// The request is built with the target URL, the response class used to parse the reply and
		// the listener that receives it; this method never calls post(), so the request keeps
		// whatever method JsonRequest uses by default.
		JsonRequest<UserResponse> request = new JsonRequest<UserResponse>(USER_LOGIN, UserResponse.class, listener);
		request.put("mobile", mobile);
		request.put("password", pwd);
		// Passing true as the third argument is the form used by most single-record reads and
		// writes in this class; paged list loaders mostly pass false.
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 获取验证码
	 * 
	 * @param activity
	 * @param mobile
	 * @param register
	 *            true获取注册验证码 false获取密码重置验证码
	 * @param listener
	 */
	public static void getValidateCode(Activity activity,
			String mobile, boolean register,
			SimpleResponseListener<BooleanResponse> listener) {
		// The register flag selects which of two endpoints receives the mobile number; the request
		// body is the same in both cases.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				register ? GET_VALIDATECODE_REGISTER : GET_VALIDATECODE_RESET,
				BooleanResponse.class, listener);
		// Here post() comes before the fields are added, which is the order followed by most
		// methods in this class.
		request.post();
		request.put("mobile", mobile);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 退出用户登陆
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void loginOut(Activity activity,
			SimpleResponseListener<BooleanResponse> listener) {
		// No fields are added here; the request contains only what JsonRequest supplies by itself.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				USER_LOGIN_OUT, BooleanResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 注册
	 * 
	 * @param activity
	 * @param name
	 * @param mobile
	 * @param validateCode
	 * @param idcardNo
	 * @param genDer
	 *            性别（0男 1女 2未知）
	 * @param departmentNo
	 * @param password
	 * @param address
	 * @param recommendMobile
	 * @param listener
	 */
	public static void register(Activity activity, String name,
			String mobile, String validateCode, String idcardNo, String genDer,
			AreaSpecialEntity departmentNo, String password, String address,
			String recommendMobile,
			SimpleResponseListener<UserResponse> listener) {
		// Registration sends the user's entered fields plus device identifiers; the area fields
		// are copied from AreaSpecialEntity only when one is supplied.
		JsonRequest<UserResponse> request = new JsonRequest<UserResponse>(REGISTER,
				UserResponse.class, listener);
		request.post();
		request.put("name", name);
		request.put("mobile", mobile);
		request.put("validateCode", validateCode);
		request.put("idcardNo", idcardNo);
		request.put("gender", genDer);
		// With a null departmentNo all eight area keys are left out of the request, whereas
		// updateUser sends empty strings in that case; the server sees a missing key and an empty
		// key as different inputs.
		if (departmentNo != null) {
			request.put("countyOrgId", departmentNo.countyOrgId);
			request.put("countyOrgName", departmentNo.countyOrgName);
			request.put("streetOrgId", departmentNo.streetOrgId);
			request.put("streetOrgName", departmentNo.streetOrgName);
			// The entity's villageId, villageName, gridId and gridName fields are sent under the
			// keys villageOrgId, villageOrgName, gridOrgId and gridOrgName, matching the naming
			// used by the county and street keys.
			request.put("villageOrgId", departmentNo.villageId);
			request.put("villageOrgName", departmentNo.villageName);
			request.put("gridOrgId", departmentNo.gridId);
			request.put("gridOrgName", departmentNo.gridName);
		}
		request.put("password", password);
		request.put("address", address);
		// mobileKey holds the OpenUDID of the device and mobileKeyEncrypt holds the value returned
		// by Utils.getEncryptString(), so every registration is sent with device-derived fields.
		request.put("mobileKey", OpenUDID_manager.getOpenUDID());
		request.put("mobileKeyEncrypt", Utils.getEncryptString());
		// The recommender's number is optional: a null or empty recommendMobile omits the
		// mobileRecommend key altogether rather than sending an empty value.
		if (!TextUtils.isEmpty(recommendMobile)) {
			request.put("mobileRecommend", recommendMobile);
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param activity
	 * @param id
	 * @param name
	 * @param headerUrl
	 * @param headerFileName
	 * @param nickName
	 * @param gender
	 * @param mobile
	 * @param departmentNo
	 * @param address
	 * @param password
	 * @param listener
	 */
	public static void updateUser(Activity activity, String id,
			String name, String headerUrl, String headerFileName,
			String nickName, String gender, String mobile,
			AreaSpecialEntity departmentNo, String address, String password,
			SimpleResponseListener<BooleanResponse> listener) {
		// Sends the full user profile in one request, so callers should pass the current value of
		// any field they are not changing.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				UPDATE_USER, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("name", name);
		request.put("headerUrl", headerUrl);
		request.put("headerFileName", headerFileName);
		request.put("nickName", nickName);
		request.put("gender", gender);
		request.put("mobile", mobile);
		// With an AreaSpecialEntity present the eight area fields are copied from it, using the
		// same key mapping as register.
		if (departmentNo != null) {
			request.put("countyOrgId", departmentNo.countyOrgId);
			request.put("countyOrgName", departmentNo.countyOrgName);
			request.put("streetOrgId", departmentNo.streetOrgId);
			request.put("streetOrgName", departmentNo.streetOrgName);
			request.put("villageOrgId", departmentNo.villageId);
			request.put("villageOrgName", departmentNo.villageName);
			request.put("gridOrgId", departmentNo.gridId);
			request.put("gridOrgName", departmentNo.gridName);
		} else {
			// With no entity the same eight keys are still sent, but as empty strings, so an
			// update without area data sends blank area fields instead of leaving them out.
			request.put("countyOrgId", "");
			request.put("countyOrgName", "");
			request.put("streetOrgId", "");
			request.put("streetOrgName", "");
			request.put("villageOrgId", "");
			request.put("villageOrgName", "");
			request.put("gridOrgId", "");
			request.put("gridOrgName", "");
		}
		request.put("address", address);
		request.put("password", password);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 根据用户id获取用户信息
	 * 
	 * @param activity
	 * @param id
	 * @param listener
	 */
	public static void getUserById(Activity activity, String id,
			SimpleResponseListener<UserResponse> listener) {
		// Fetches a user record by id with a single field; the reply is parsed as UserResponse.
		JsonRequest<UserResponse> request = new JsonRequest<UserResponse>(
				GET_USER_BY_ID, UserResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getPublicUserById(Activity activity,
			String id, String ownId,
			SimpleResponseListener<PublicUserResponse> listener) {
		// The public profile request sends the viewed user's id as userId and the caller's own id
		// as userFansId, so the server knows both sides of the follow relationship.
		JsonRequest<PublicUserResponse> request = new JsonRequest<PublicUserResponse>(
				GET_PUBLIC_USER_BY_ID, PublicUserResponse.class, listener);
		request.put("userId", id);
		request.put("userFansId", ownId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 重设密码
	 * 
	 * @param activity
	 * @param mobile
	 * @param password
	 * @param validateCode
	 * @param listener
	 */
	public static void resetPassword(Activity activity, String mobile,
			String password, String validateCode,
			SimpleResponseListener<UserResponse> listener) {
		// Resets a password using the mobile number plus the validation code obtained from
		// getValidateCode with register set to false.
		JsonRequest<UserResponse> request = new JsonRequest<UserResponse>(RESET_PASSWORD,
				UserResponse.class, listener);
		request.post();
		request.put("mobile", mobile);
		request.put("password", password);
		request.put("validateCode", validateCode);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 修改密码
	 * 
	 * @param activity
	 * @param id
	 * @param password
	 * @param listener
	 */
	public static void changePassword(Activity activity, long id,
			String password, SimpleResponseListener<BooleanResponse> listener) {
		// The id here is a long, whereas updateUser takes its id as a String; both are put under
		// the same key name "id".
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				CHANGE_PASSWORD, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("password", password);
		APIExecutor.execute(request, activity, true);
	}

	public static void addFeedback(Activity activity, String mobile,
			String advice, ArrayList<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		// Feedback text and mobile are wrapped in a nested JSONObject under "userFeedBack", and
		// any attachments are sent in a separate "files" array next to it.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_USER_FEED_BACK, BooleanResponse.class, listener);
		request.post();
		// The nested object is filled before it is put into the request, so all of its keys are
		// present when the request is built.
		JSONObject jsonTopic = new JSONObject();
		try {
			jsonTopic.put("advice", advice);
			jsonTopic.put("mobile", mobile);
			request.put("userFeedBack", jsonTopic);
			// When CollectionUtils.isEmpty reports the list empty, no "files" key is sent at all,
			// rather than an empty array.
			if (!CollectionUtils.isEmpty(attachList)) {
				JSONArray files = new JSONArray();
				for (UploadAttach item : attachList) {
					JSONObject pic = new JSONObject();
					pic.put("fileName", item.fileName);
					pic.put("attachType", item.type);
					pic.put("fileData", item.data);
					// Image dimensions are included only when both are positive; an item with
					// width 0 or height 0 is sent without either key, so non-image attachments can
					// leave them unset.
					if (item.width > 0 && item.height > 0) {
						pic.put("imgWidth", item.width);
						pic.put("imgHeight", item.height);
					}
					files.put(pic);
				}
				request.put("files", files);
			}
		} catch (Exception e) {
			// Any exception while building the body, including a JSONException from org.json or a
			// NullPointerException from a null list element, notifies the listener through
			// onCancel and returns without executing, so no partial request is ever sent; a null
			// listener simply receives nothing.
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void setPushSwitch(Activity activity, String id,
			long messageSwit, SimpleResponseListener<BooleanResponse> listener) {
		// messageSwit is sent as a long, so the switch state travels as a number rather than a
		// boolean.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				SET_PUSH_SWITCH, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("messageSwit", messageSwit);
		APIExecutor.execute(request, activity, true);
	}

	public static void addUserPosition(Activity activity, String userId,
			String mobile, String address, int pcUserId, double baiduX,
			double baiduY, double x, double y,
			SimpleResponseListener<BooleanResponse> listener) {
		// Both coordinate pairs are sent: baiduX and baiduY alongside plain x and y; addClue and
		// addIssue send the same four keys inside their nested objects.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_USER_POSITION, BooleanResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("mobile", mobile);
		request.put("address", address);
		request.put("pcUserId", pcUserId);
		request.put("baiduX", baiduX);
		request.put("baiduY", baiduY);
		request.put("x", x);
		request.put("y", y);
		APIExecutor.execute(request, activity, true);
	}

	public static void getPositionList(Activity activity,
			String userId, int page, int rows,
			SimpleResponseListener<HistorySignResponse> listener) {
		// Paged history of positions; page and rows are forwarded unchanged, and false is passed
		// as the executor flag, as in most paged loaders here.
		JsonRequest<HistorySignResponse> request = new JsonRequest<HistorySignResponse>(
				GET_POSITION_LIST, HistorySignResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void addInviteCode(Activity activity, String id,
			String inviteCode, SimpleResponseListener<BooleanResponse> listener) {
		// Attaches an invite code to the user given by id.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_INVITE_CODE, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("inviteCode", inviteCode);
		APIExecutor.execute(request, activity, true);
	}

	public static void getInviteCodeList(Activity activity,
			String userId, long page, long rows,
			SimpleResponseListener<UserListResponse> listener) {
		// Pages through the users linked to a user's invite code; page and rows are longs here,
		// while getPositionList takes ints for the same keys.
		JsonRequest<UserListResponse> request = new JsonRequest<UserListResponse>(
				GET_INVITE_CODE_LIST, UserListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getOpenCityList(Activity activity,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Takes no parameters and sends no fields; the same endpoint also backs the two-argument
		// getOpenCountyList.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_CITY_LIST, OrganizationResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenCountyList(Activity activity,
			String cityOrgId, String orgType,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Uses GET_OPEN_ORG_LIST with an empty orgId; the cityOrgId argument is not put into this
		// request.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_ORG_LIST, OrganizationResponse.class, listener);
		// An empty orgId is sent rather than omitted, which is what separates this top-level
		// lookup from the village, street and grid variants, which put a real parent id under the
		// same key.
		request.put("orgId", "");
		// Only whether orgType is empty matters: any non-empty value, for example "3", still sends
		// orgType "1", while null or "" omits the key.
		if (!TextUtils.isEmpty(orgType)) {
			request.put("orgType", "1");
		}
		APIExecutor.execute(request, activity, true);
	}
	
	

	public static void getOpenCountyListFuzzyQuery(Activity activity,
			String orgType, String orgName,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Same lookup as the three-argument getOpenCountyList with an added orgName filter for
		// searching by name.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_ORG_LIST, OrganizationResponse.class, listener);
		
		request.put("orgId", "");
		if (!TextUtils.isEmpty(orgType)) {
			request.put("orgType", "1");
		}
		request.put("orgName", orgName);
		// post() is called after all the fields here, the reverse of the usual order in this
		// class.
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenVillageList(Activity activity,
			String streetOrgId, String orgType,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Puts streetOrgId under the generic orgId key of GET_OPEN_ORG_LIST, so one endpoint
		// serves every level of the area hierarchy; the orgType rule is the same as in
		// getOpenCountyList.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_ORG_LIST, OrganizationResponse.class, listener);
		request.put("orgId", streetOrgId);
		if (!TextUtils.isEmpty(orgType)) {
			request.put("orgType", "1");
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenStreetList(Activity activity,
			String countyOrgId, String orgType,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Same pattern at county level: the county id becomes orgId, and any non-empty orgType
		// sends "1".
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_ORG_LIST, OrganizationResponse.class, listener);
		request.put("orgId", countyOrgId);
		if (!TextUtils.isEmpty(orgType)) {
			request.put("orgType", "1");
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenGridList(Activity activity,
			String streeOrgId, String orgType,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Same pattern again; the id supplied by the caller becomes orgId.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_ORG_LIST, OrganizationResponse.class, listener);
		request.put("orgId", streeOrgId);
		if (!TextUtils.isEmpty(orgType)) {
			request.put("orgType", "1");
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenCountyList(Activity activity,
			String cityOrgId, SimpleResponseListener<OrganizationResponse> listener) {
		// Two-argument overload on GET_OPEN_CITY_LIST; the cityOrgId argument is not put into this
		// request, so it asks for the same list as getOpenCityList.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_CITY_LIST, OrganizationResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenVillageList(Activity activity,
			String streetOrgId, SimpleResponseListener<OrganizationResponse> listener) {
		// Unlike the three-argument overload, this one calls a dedicated endpoint and names the
		// parent explicitly as streetOrgId.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_VILLAGE_LIST, OrganizationResponse.class, listener);
		request.put("streetOrgId", streetOrgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenStreetList(Activity activity,
			String countyOrgId, SimpleResponseListener<OrganizationResponse> listener) {
		// Parent id sent as countyOrgId to the street endpoint.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_STREET_LIST, OrganizationResponse.class, listener);
		request.put("countyOrgId", countyOrgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOpenGridList(Activity activity,
			String streeOrgId, SimpleResponseListener<OrganizationResponse> listener) {
		// The grid endpoint receives its parent under the key villageOrgId.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_OPEN_GRID_LIST, OrganizationResponse.class, listener);
		request.put("villageOrgId", streeOrgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOrgList(Activity activity,
			String orgId,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Looks up child organisations through the dispute-mediation endpoint, which is separate
		// from GET_OPEN_ORG_LIST, using the same orgId key.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_ORG_LIST, OrganizationResponse.class, listener);
		request.put("orgId", orgId);
		APIExecutor.execute(request, activity, true);
	}
	

	public static void getAreaCapture(Activity activity, double x,
			double y, SimpleResponseListener<AreaSpecialResponse> listener) {
		// Sends a point as x and y and receives the matching area in an AreaSpecialResponse, the
		// same type getPersonalized returns.
		JsonRequest<AreaSpecialResponse> request = new JsonRequest<AreaSpecialResponse>(
				GET_AREA_CAPTURE, AreaSpecialResponse.class, listener);
		request.post();
		request.put("x", x);
		request.put("y", y);
		APIExecutor.execute(request, activity, true);
	}

	public static void getRegisterAreaCapture(Activity activity, double x,
			double y, SimpleResponseListener<AreaSpecialResponse> listener) {
		// Same request shape as getAreaCapture but sent to the registration-specific area
		// endpoint.
		JsonRequest<AreaSpecialResponse> request = new JsonRequest<AreaSpecialResponse>(
				GET_REGISTER_AREA_CAPTURE, AreaSpecialResponse.class, listener);
		request.post();
		request.put("x", x);
		request.put("y", y);
		APIExecutor.execute(request, activity, true);
	}

	public static void getNoticesList(Activity activity, long infoType,
			String departmentNo, long page, long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// infoType selects the kind of notice and departmentNo scopes the list; page and rows are
		// passed through without validation.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				GET_NOTICES_LIST, InformationVoListResponse.class, listener);
		request.post();
		request.put("infoType", infoType);
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getClueList(Activity activity,
			String currentUserId, String departmentNo, String themeId,
			String themeName, long page, long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// The theme filter is sent as two keys, themeContentId and themeContentName; null values
		// are passed to put() as they are.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				GET_INFORMATION_LIST, InformationVoListResponse.class, listener);
		request.post();
		request.put("userId", currentUserId);
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		request.put("themeContentId", themeId);
		request.put("themeContentName", themeName);
		APIExecutor.execute(request, activity, false);
	}

	public static void getAroundClueList(Activity activity,
			double baiduX, double baiduY, long distance, int state, long page,
			long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// distance and the coordinate pair define the search circle; the state filter is optional.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				GET_AROUND_INFORMATION_LIST, InformationVoListResponse.class,
				listener);
		request.post();
		request.put("baiduX", baiduX);
		request.put("baiduY", baiduY);
		request.put("distance", distance);
		// A negative state means no state filter: state -1 omits the key, while 0 or any positive
		// value is sent.
		if (state >= 0) {
			request.put("state", state);
		}
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void addClue(Activity activity, String contentText,
			String address, double baiduX, double baiduY, double x, double y,
			long themeId, int userShowState, int infoSource, ArrayList<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		// Builds an "information" object plus an optional "files" array, as addFeedback does, but
		// also adds location, visibility and source fields and a whenLong value for each
		// attachment.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_INFORMATION, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonTopic = new JSONObject();
		try {
			jsonTopic.put("contentText", contentText);
			// A themeId of 0 or less leaves out themeContentId, so callers pass 0 when no theme is
			// chosen.
			if (themeId > 0) {
				jsonTopic.put("themeContentId", themeId);
			}
			jsonTopic.put("address", address);
			// org.json rejects NaN and infinite doubles; an unset coordinate stored that way
			// throws here, and the catch below cancels the request.
			jsonTopic.put("baiduX", baiduX);
			jsonTopic.put("baiduY", baiduY);
			jsonTopic.put("x", x);
			jsonTopic.put("y", y);
			jsonTopic.put("userShowState", userShowState);
			jsonTopic.put("infoSource", infoSource);
			request.put("information", jsonTopic);
			if (!CollectionUtils.isEmpty(attachList)) {
				JSONArray files = new JSONArray();
				for (UploadAttach item : attachList) {
					JSONObject pic = new JSONObject();
					pic.put("fileName", item.fileName);
					pic.put("attachType", item.type);
					pic.put("fileData", item.data);
					if (item.width > 0 && item.height > 0) {
						pic.put("imgWidth", item.width);
						pic.put("imgHeight", item.height);
					}
					// whenLong is added for every attachment regardless of type, unlike imgWidth
					// and imgHeight, which depend on positive dimensions.
					pic.put("whenLong", item.whenLong);
					files.put(pic);
				}
				request.put("files", files);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void repeatClue(Activity activity, long parentId,
			String content, int infoSource, SimpleResponseListener<BooleanResponse> listener) {

		// Resubmits content under an existing item: parentId links the new text to the original
		// through parentInforId.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				RESUBMIT_INFORMATION, BooleanResponse.class, listener);
		request.post();
		request.put("contentText", content);
		request.put("parentInforId", parentId);
		request.put("infoSource", infoSource);
		APIExecutor.execute(request, activity, true);
	}

	public static void getInformationById(Activity activity, String id,
			SimpleResponseListener<InformationVoArrayResponse> listener) {
		// The id is sent as parentInforId, and the reply is an array response, since this endpoint
		// returns the item together with the entries chained to it.
		JsonRequest<InformationVoArrayResponse> request = new JsonRequest<InformationVoArrayResponse>(
				GET_INFORMATION_BY_ID, InformationVoArrayResponse.class,
				listener);
		request.put("parentInforId", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getMyClueList(Activity activity,
			String userId, int page, int rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// The current user's own items; compare getUserClueList, which calls a different endpoint
		// and receives only publicly shown items.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				MY_CLUE_LIST, InformationVoListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getUserClueList(Activity activity,
			String userId, int page, int rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// Another user's public items, paged with the same keys as getMyClueList.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				USER_CLUE_LIST, InformationVoListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void scoreById(Activity activity, String publishUserId,
			String id, int score, SimpleResponseListener<BooleanResponse> listener) {
		// Sends the publisher's id along with the item id and score, so the server can credit the
		// publisher without another lookup.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				SCORE_BY_ID, BooleanResponse.class, listener);
		request.post();
		request.put("publishUserId", publishUserId);
		request.put("id", id);
		request.put("score", score);
		APIExecutor.execute(request, activity, true);
	}

	public static void getRecommendList(Activity activity, String departmentNo,
			SimpleResponseListener<RecommentResponse> listener) {
		// A single departmentNo scopes the recommended list; the response type is
		// RecommentResponse rather than a list of items.
		JsonRequest<RecommentResponse> request = new JsonRequest<RecommentResponse>(
				GET_RECOMMEND_LIST, RecommentResponse.class, listener);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getShareClueList(Activity activity,
			String departmentNo, SimpleResponseListener<InformationVoListResponse> listener) {
		// post() is called here after departmentNo has been put, the reverse of most methods in
		// this class.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				GET_SHARE_CLUE_LIST, InformationVoListResponse.class, listener);
		request.put("departmentNo", departmentNo);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getNoticesById(Activity activity, long id,
			SimpleResponseListener<InformationVoResponse> listener) {
		// Loads one notice by its numeric id; the reply is parsed as InformationVoResponse.
		JsonRequest<InformationVoResponse> request = new JsonRequest<InformationVoResponse>(
				GET_NOTICES_BY_ID, InformationVoResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteClue(Activity activity, long id,
			SimpleResponseListener<BooleanResponse> listener) {
		// No post() call here; the delete is sent with only the id field, in JsonRequest's default
		// mode.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_INFORMATION, BooleanResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void addTopic(Activity activity, String contentText,
			String departmentNo, long themeId, ArrayList<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		// A topic body goes into a "casualTalk" object whose title is derived from the first
		// characters of the content; attachments follow the same files format as addFeedback.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_TOPIC, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonTopic = new JSONObject();
		try {
			String title;
			// Texts of up to 30 chars become the title unchanged; a null contentText throws here
			// and is reported through onCancel.
			if (contentText.length() <= 30) {
				title = contentText;
			} else {
				// Default cut at 30 UTF-16 units. Example: 40 chars with a surrogate pair at
				// indices 29 and 30 would otherwise leave a lone high surrogate at the end of the
				// title.
				title = contentText.substring(0, 30);
				// 避免在代理对中间截断标题
				int code = Character.codePointAt(
						contentText.substring(29, 31), 0);
				// substring(29, 31) isolates chars 29 and 30; codePointAt(0) yields a
				// supplementary code point only when char 29 is a high surrogate followed by its
				// low surrogate, and charCount is then 2.
				if (Character.charCount(code) == 2) {
					// In that case the title drops back to 29 chars, which ends cleanly before the
					// pair. If instead the pair sits at 28 and 29, char 29 is a low surrogate,
					// charCount is 1, and the 30-char title already ends with the complete pair.
					title = contentText.substring(0, 29);
				}
			}
			jsonTopic.put("title", title);
			jsonTopic.put("contentText", contentText);
			if (themeId > 0) {
				jsonTopic.put("themeContentId", themeId);
			}
			jsonTopic.put("departmentNo", departmentNo);
			request.put("casualTalk", jsonTopic);
			if (!CollectionUtils.isEmpty(attachList)) {
				JSONArray files = new JSONArray();
				for (UploadAttach item : attachList) {
					JSONObject pic = new JSONObject();
					pic.put("fileName", item.fileName);
					pic.put("attachType", item.type);
					pic.put("fileData", item.data);
					if (item.width > 0 && item.height > 0) {
						pic.put("imgWidth", item.width);
						pic.put("imgHeight", item.height);
					}
					files.put(pic);
				}
				request.put("files", files);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getTopicList(Activity activity, String currentUserId,
			String departmentNo, String themeId, int page, int rows,
			SimpleResponseListener<TopicVoListResponse> listener) {
		// themeId is a String here and is always put, even when null, unlike addTopic, where a
		// themeId of 0 or less is left out.
		JsonRequest<TopicVoListResponse> request = new JsonRequest<TopicVoListResponse>(
				GET_TOPIC_LIST, TopicVoListResponse.class, listener);
		request.post();
		request.put("userId", currentUserId);
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		request.put("themeContentId", themeId);
		APIExecutor.execute(request, activity, false);
	}

	public static void getTopicById(Activity activity, long id,
			SimpleResponseListener<TopicVoResponse> listener) {
		// Fetches one topic by its numeric id.
		JsonRequest<TopicVoResponse> request = new JsonRequest<TopicVoResponse>(
				GET_TOPIC_BY_ID, TopicVoResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void addInformationComment(Activity activity,
			String contentText, String informationId, String commentUserId,
			String commentType, String commentHeaderUrl, String replyUserId,
			SimpleResponseListener<AddCommentResponse> listener) {
		// commentType is a String here, compared with "1"; addTopicComment takes the same value as
		// an int.
		JsonRequest<AddCommentResponse> request = new JsonRequest<AddCommentResponse>(
				ADD_INFORMATION_COMMENT, AddCommentResponse.class, listener);
		request.post();
		request.put("contentText", contentText);
		request.put("informationId", informationId);
		request.put("commentUserId", commentUserId);
		request.put("commentType", commentType);
		// The header URL is optional and is omitted when null or empty.
		if (!TextUtils.isEmpty(commentHeaderUrl)) {
			request.put("commentHeaderUrl", commentHeaderUrl);
		}
		// Only a commentType of "1" carries replyUserId; "1".equals stays safe when commentType is
		// null, and any other type, such as "0", sends no reply target.
		if ("1".equals(commentType)) {
			request.put("replyUserId", replyUserId);
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void addTopicComment(Activity activity, String contentText,
			String informationId, String commentUserId, int commentType,
			String commentHeaderUrl, String replyUserId,
			SimpleResponseListener<AddCommentResponse> listener) {
		// Topic comments use the same keys as information comments, including informationId for
		// the topic's id.
		JsonRequest<AddCommentResponse> request = new JsonRequest<AddCommentResponse>(
				ADD_TOPIC_COMMENT, AddCommentResponse.class, listener);
		request.post();
		request.put("contentText", contentText);
		request.put("informationId", informationId);
		request.put("commentUserId", commentUserId);
		request.put("commentType", commentType);
		if (!TextUtils.isEmpty(commentHeaderUrl)) {
			request.put("commentHeaderUrl", commentHeaderUrl);
		}
		// Integer form of the same rule: replyUserId is sent only when commentType == 1.
		if (commentType == 1) {
			request.put("replyUserId", replyUserId);
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getCommentList(Activity activity, long informationId,
			long infoType, long page, long rows,
			SimpleResponseListener<CommentListResponse> listener) {
		// infoType tells the server which kind of item informationId refers to, so one endpoint
		// serves comments on both clues and topics.
		JsonRequest<CommentListResponse> request = new JsonRequest<CommentListResponse>(
				GET_COMMENT_LIST, CommentListResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("infoType", infoType);
		request.put("page", page);
		request.put("rows", rows);
		// Sorting is fixed to id descending through the sidx and sord keys; callers cannot change
		// the order.
		request.put("sidx", "id");
		request.put("sord", "desc");
		APIExecutor.execute(request, activity, false);
	}

	public static void updateInforView(Activity activity, long inforId,
			long infoType, SimpleResponseListener<BooleanResponse> listener) {
		// Records a single view by sending an "infoViews" array that always contains exactly one
		// entry.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				UPDATE_INFOR_VIEW, BooleanResponse.class, listener);
		request.post();
		// The endpoint expects a list, so even one view is wrapped in a JSONArray.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonInforView = new JSONObject();
		try {
			jsonInforView.put("inforId", inforId);
			jsonInforView.put("infoType", infoType);
			// Each call counts one view; viewNums is fixed at 1.
			jsonInforView.put("viewNums", 1);
			jsonArray.put(jsonInforView);
			request.put("infoViews", jsonArray);
		} catch (JSONException e) {
			// Only JSONException is caught here, the only checked exception these org.json calls
			// declare; on failure the listener gets onCancel and no request is sent.
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getMyCommentList(Activity activity,
			long infoType, int page, int rows,
			SimpleResponseListener<CommentListResponse> listener) {
		// The current user's own comments, with the same fixed id-descending sort as
		// getCommentList; infoType selects which kind of item the comments belong to.
		JsonRequest<CommentListResponse> request = new JsonRequest<CommentListResponse>(
				GET_MY_COMMENT_LIST, CommentListResponse.class, listener);
		request.post();
		request.put("infoType", infoType);
		request.put("page", page);
		request.put("rows", rows);
		request.put("sidx", "id");
		request.put("sord", "desc");
		APIExecutor.execute(request, activity, false);
	}

	public static void addInformationPraise(Activity activity,
			long informationId, String praiseUserId,
			SimpleResponseListener<BooleanResponse> listener) {
		// Praise and un-praise for clues and topics come in four methods that send identical
		// fields, informationId and praiseUserId; only the endpoint differs.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_INFORMATION_PRAISE, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("praiseUserId", praiseUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteInformationPraise(Activity activity,
			long informationId, String praiseUserId,
			SimpleResponseListener<BooleanResponse> listener) {
		// Removing a praise is a POST to an update endpoint keyed by user and item, not a delete
		// by praise id.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_INFORMATION_PRAISE, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("praiseUserId", praiseUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void addTopicPraise(Activity activity, long informationId,
			String praiseUserId, SimpleResponseListener<BooleanResponse> listener) {
		// Topic praise; the topic's id travels under informationId, the same key used for clues.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_TOPIC_PRAISE, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("praiseUserId", praiseUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteTopicPraise(Activity activity, long informationId,
			String praiseUserId, SimpleResponseListener<BooleanResponse> listener) {
		// Topic un-praise, with the same two keys as the other three praise methods.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_TOPIC_PRAISE, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("praiseUserId", praiseUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getInformationPraisesList(Activity activity,
			long page, long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// Items the current user has praised; only paging fields are sent.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				GET_INFORMATION_PRAISES_LIST, InformationVoListResponse.class,
				listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getTopicPraisesList(Activity activity, long page,
			long rows, SimpleResponseListener<TopicVoListResponse> listener) {
		// Topics the current user has praised, paged like getInformationPraisesList.
		JsonRequest<TopicVoListResponse> request = new JsonRequest<TopicVoListResponse>(
				GET_TOPIC_PRAISES_LIST, TopicVoListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getPraisesUserList(Activity activity,
			long informationId, long infoType, long page, long rows,
			SimpleResponseListener<PriseUserListResponse> listener) {
		// Lists the users who praised one item; infoType distinguishes clues from topics, since
		// informationId alone does not.
		JsonRequest<PriseUserListResponse> request = new JsonRequest<PriseUserListResponse>(
				GET_PRAISES_USER_LIST, PriseUserListResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("infoType", infoType);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void addClueConcern(Activity activity,
			long informationId, String concernUserId,
			SimpleResponseListener<BooleanResponse> listener) {
		// The four concern methods mirror the praise methods: the same two keys, informationId and
		// concernUserId, sent to four different endpoints.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_INFORMATION_CONCERN, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("concernUserId", concernUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void addTopicConcern(Activity activity,
			long informationId, String concernUserId,
			SimpleResponseListener<BooleanResponse> listener) {
		// Follows a topic, using informationId for the topic id.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_TOPIC_CONCERN, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("concernUserId", concernUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteClueConcern(Activity activity,
			long informationId, String concernUserId,
			SimpleResponseListener<BooleanResponse> listener) {
		// Unfollows a clue through an update endpoint keyed by user and item.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_INFORMATION_CONCERN, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("concernUserId", concernUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteTopicConcern(Activity activity,
			long informationId, String concernUserId,
			SimpleResponseListener<BooleanResponse> listener) {
		// Unfollows a topic with the same keys.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_TOPIC_CONCERN, BooleanResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		request.put("concernUserId", concernUserId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getMyConcernClueList(Activity activity, int page,
			int rows, SimpleResponseListener<InformationVoListResponse> listener) {
		// Paged list of clues the current user follows; page and rows are ints here.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				GET_INFORMATION_MY_CONCERN_LIST, InformationVoListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getMyConcernTopicList(Activity activity,
			long page, long rows,
			SimpleResponseListener<TopicVoListResponse> listener) {
		// Paged list of followed topics; page and rows are longs here, with the same keys.
		JsonRequest<TopicVoListResponse> request = new JsonRequest<TopicVoListResponse>(
				GET_TOPIC_MY_CONCERN_LIST, TopicVoListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void deleteInformationComment(Activity activity,
			long id, long infoType,
			SimpleResponseListener<BooleanResponse> listener) {
		// Deletes a comment by its id; infoType tells the server which comment table the id
		// belongs to.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_INFORMATION_COMMENT, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("infoType", infoType);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteTopicComment(Activity activity, long id,
			long infoType, SimpleResponseListener<BooleanResponse> listener) {
		// Topic-comment delete, with the same two keys sent to the casual-talk endpoint.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_TOPIC_COMMENT, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("infoType", infoType);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteTopic(Activity activity, long id,
			SimpleResponseListener<BooleanResponse> listener) {
		// No post() call here, unlike the comment deletes above; only the id field is sent.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_TOPIC, BooleanResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getMyTopicList(Activity activity, int page,
			int rows, SimpleResponseListener<TopicVoListResponse> listener) {
		// The current user's topics, paged by page and rows.
		JsonRequest<TopicVoListResponse> request = new JsonRequest<TopicVoListResponse>(
				GET_MY_TOPIC_LIST, TopicVoListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getUserTopicList(Activity activity,
			String userId, int page,
			int rows, SimpleResponseListener<TopicVoListResponse> listener) {
		// Another user's public topics, selected by userId.
		JsonRequest<TopicVoListResponse> request = new JsonRequest<TopicVoListResponse>(
				GET_USER_TOPIC_LIST, TopicVoListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void addReport(Activity activity, long infoId,
			int infoType, long publishDate, String publishUserMobile,
			long themeContentId, String reportUserId, String reportUserMobile,
			int reportType, SimpleResponseListener<BooleanResponse> listener) {
		// Reports an item together with context about its publication (date, publisher mobile,
		// theme) and about the reporter, so the report record carries both sides.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_REPORT, BooleanResponse.class, listener);
		request.post();
		request.put("infoId", infoId);
		request.put("infoType", infoType);
		request.put("publishDate", publishDate);
		request.put("publishUserMobile", publishUserMobile);
		request.put("themeContentId", themeContentId);
		request.put("reportUserId", reportUserId);
		request.put("reportUserMobile", reportUserMobile);
		request.put("reportType", reportType);
		APIExecutor.execute(request, activity, true);
	}

	public static void addCommentReport(Activity activity,
			long commentId, int infoType, long publishDate, String reportUserId,
			String reportUserMobile, int reportType,
			SimpleResponseListener<BooleanResponse> listener) {
		// Comment reports send commentId in place of infoId and carry no publisher mobile or
		// theme.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_COMMENT_REPORT, BooleanResponse.class, listener);
		request.post();
		request.put("commentId", commentId);
		request.put("infoType", infoType);
		request.put("publishDate", publishDate);
		request.put("reportUserId", reportUserId);
		request.put("reportUserMobile", reportUserMobile);
		request.put("reportType", reportType);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOfficialList(Activity activity,
			String informationId, SimpleResponseListener<InformationStepVoResponse> listener) {
		// Fetches the processing steps of an item identified by informationId.
		JsonRequest<InformationStepVoResponse> request = new JsonRequest<InformationStepVoResponse>(
				GET_OFFICIAL_LIST, InformationStepVoResponse.class, listener);
		request.post();
		request.put("informationId", informationId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOfficialHandleList(Activity activity, String stepId,
			SimpleResponseListener<InnerStepVoListResponse> listener) {
		// Inner steps belonging to one step returned by getOfficialList, selected by stepId.
		JsonRequest<InnerStepVoListResponse> request = new JsonRequest<InnerStepVoListResponse>(
				GET_OFFICIAL_HANDLE_LIST, InnerStepVoListResponse.class,
				listener);
		request.put("stepId", stepId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getPhoneList(Activity activity,
			String departmentNo, long page, long rows,
			SimpleResponseListener<CategoryPhoneEntityListResponse> listener) {
		// A paged phone directory scoped by departmentNo.
		JsonRequest<CategoryPhoneEntityListResponse> request = new JsonRequest<CategoryPhoneEntityListResponse>(
				GET_PHONE_LIST, CategoryPhoneEntityListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getPhoneByNameList(Activity activity,
			String departmentNo, String companyName, long page, long rows,
			SimpleResponseListener<CommonPhoneListResponse> listener) {
		// The same directory filtered by companyName, returning a different response class than
		// getPhoneList.
		JsonRequest<CommonPhoneListResponse> request = new JsonRequest<CommonPhoneListResponse>(
				GET_PHONE_BY_COMPANY_NAME_LIST, CommonPhoneListResponse.class,
				listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("companyName", companyName);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getConvenience(Activity activity,
			SimpleResponseListener<ConvenienceVoListResponse> listener) {
		// Sends no fields; the response lists convenience-service entries.
		JsonRequest<ConvenienceVoListResponse> request = new JsonRequest<ConvenienceVoListResponse>(
				GET_CONVENIENCE, ConvenienceVoListResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}

	public static void getEventConfig(Activity activity,
			String departmentNo,
			SimpleResponseListener<ActiveEntityListResponse> listener) {
		// Event configuration for one department.
		JsonRequest<ActiveEntityListResponse> request = new JsonRequest<ActiveEntityListResponse>(
				GET_EVENT_CONFIG, ActiveEntityListResponse.class, listener);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getPersonalized(Activity activity,
			String departmentNo,
			SimpleResponseListener<AreaSpecialResponse> listener) {
		// Returns an AreaSpecialResponse, the same type the area-capture calls use, here keyed by
		// departmentNo instead of coordinates.
		JsonRequest<AreaSpecialResponse> request = new JsonRequest<AreaSpecialResponse>(
				GET_PERSONALIZED, AreaSpecialResponse.class, listener);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getAppConfig(Activity activity,
			SimpleResponseListener<AppConfigResponse> listener) {
		JsonRequest<AppConfigResponse> request = new JsonRequest<AppConfigResponse>(
				GET_APP_CONFIG, AppConfigResponse.class, listener);
		// The only call here that uses the single-argument execute, so neither the Activity nor a
		// flag is passed along with the request.
		APIExecutor.execute(request);
	}

	public static void getEventScoreConfig(Activity activity,
			String departmentNo,
			SimpleResponseListener<ActiveScoreEntityListResponse> listener) {
		// Score-event configuration for one department, sent as POST.
		JsonRequest<ActiveScoreEntityListResponse> request = new JsonRequest<ActiveScoreEntityListResponse>(
				GET_EVENT_SCORE_CONFIG, ActiveScoreEntityListResponse.class,
				listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getEventScorePrompt(Activity activity,
			String departmentNo,
			SimpleResponseListener<ActivePromptEntityResponse> listener) {
		// Prompt data for the score event, sent in default mode with only departmentNo.
		JsonRequest<ActivePromptEntityResponse> request = new JsonRequest<ActivePromptEntityResponse>(
				GET_EVENT_SCORE_PROMPT, ActivePromptEntityResponse.class,
				listener);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getGoodsList(Activity activity,
			String departmentNo, long page, long rows,
			SimpleResponseListener<CommodityVoListResponse> listener) {
		// Paged goods list for one department.
		JsonRequest<CommodityVoListResponse> request = new JsonRequest<CommodityVoListResponse>(
				GET_GOODS_LIST, CommodityVoListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getGoodsById(Activity activity, long id,
			SimpleResponseListener<CommodityVoResponse> listener) {
		// One goods record by its numeric id.
		JsonRequest<CommodityVoResponse> request = new JsonRequest<CommodityVoResponse>(
				GET_GOODS_BY_ID, CommodityVoResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void addExchangeGoods(Activity activity, String userNickName,
			long userId, String userMobile, String goodsName, int goodsType,
			long exchangePoints, String departmentNo, String orgName, long exchangeNum,
			long goodsConfigurationId, String goodsNo, int quota,
			int operators, String name, String identityCard,
			String activityNo, int shippingMethod, String receiptUser,
			String receiptAdress, String receiptMobile,
			SimpleResponseListener<CommodityVoResponse> listener) {
		// The common exchange fields are always sent; goodsType then chooses which extra group of
		// fields is added.
		JsonRequest<CommodityVoResponse> request = new JsonRequest<CommodityVoResponse>(
				ADD_EXCHANGE_GOODS, CommodityVoResponse.class, listener);
		request.post();
		request.put("userNickName", userNickName);
		request.put("userId", userId);
		request.put("userMobile", userMobile);
		request.put("goodsName", goodsName);
		request.put("goodsType", goodsType);
		request.put("exchangePoints", exchangePoints);
		request.put("departmentNo", departmentNo);
		// orgName is sent under the key countyOrgName, as it also is in exchangeGold.
		request.put("countyOrgName", orgName);
		request.put("exchangeNum", exchangeNum);
		request.put("goodsConfigurationId", goodsConfigurationId);
		request.put("goodsNo", goodsNo);
		// goodsType 0 adds quota, operators, name, identityCard and activityNo; 1 adds the
		// shipping fields; any other value adds neither group.
		if (goodsType == 0) {
			request.put("quota", quota);
			request.put("operators", operators);
			request.put("name", name);
			request.put("identityCard", identityCard);
			request.put("activityNo", activityNo);
		} else if (goodsType == 1) {
			// These four receipt fields are sent only for goodsType 1, the type that carries
			// shipping details.
			request.put("shippingMethod", shippingMethod);
			request.put("receiptUser", receiptUser);
			request.put("receiptAdress", receiptAdress);
			request.put("receiptMobile", receiptMobile);
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getExchangeRecordList(Activity activity,
			long userId, long page, long rows, String departmentNo,
			SimpleResponseListener<RecoreVoListResponse> listener) {
		// Paged exchange history for one user and department.
		JsonRequest<RecoreVoListResponse> request = new JsonRequest<RecoreVoListResponse>(
				GET_EXCHANG_RECORD_LSIT, RecoreVoListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, false);
	}

	public static void getMyRank(Activity activity,
			String departmentNo, SimpleResponseListener<RankResponse> listener) {
		// The caller's own ranking in one department.
		JsonRequest<RankResponse> request = new JsonRequest<RankResponse>(
				GET_MY_RANK, RankResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getScoreRank(Activity activity, long page, long rows,
			SimpleResponseListener<RankListResponse> listener) {
		// A paged ranking list without any department filter.
		JsonRequest<RankListResponse> request = new JsonRequest<RankListResponse>(
				GET_SCORE_RANK, RankListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getLocalRank(Activity activity, String departmentNo,
			long page, long rows,
			SimpleResponseListener<RankListResponse> listener) {
		// A paged ranking list limited to one department.
		JsonRequest<RankListResponse> request = new JsonRequest<RankListResponse>(
				GET_LOCAL_RANK, RankListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getMessageCount(Activity activity,
			String userId, SimpleResponseListener<StringResponse> listener) {
		// The unread count is returned as a StringResponse, so callers receive it as a string
		// rather than a number.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				GET_MESSAGE_COUNT, StringResponse.class, listener);
		request.put("userId", userId);
		APIExecutor.execute(request, activity, true);
	}

	public static void messageRead(Activity activity, long id,
			SimpleResponseListener<BooleanResponse> listener) {
		// Marks one message as read by its id.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				MESSAGE_READ, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getMessageList(Activity activity,
			String userId, long page, long isRead, String messageType,
			SimpleResponseListener<MessageBeanListResponse> listener) {
		// isRead is a long filter and messageType a string; both are sent as given, with no rows
		// key, so the page size is set by the server.
		JsonRequest<MessageBeanListResponse> request = new JsonRequest<MessageBeanListResponse>(
				GET_MESSAGE_LIST, MessageBeanListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("isRead", isRead);
		request.put("messageType", messageType);
		APIExecutor.execute(request, activity, false);
	}

	public static void deleteMessage(Activity activity, long id,
			SimpleResponseListener<BooleanResponse> listener) {
		// Deletes one message by id, without calling post().
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_MESSAGE, BooleanResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getAboutUs(Activity activity,
			SimpleResponseListener<BooleanResponse> listener) {
		// The reply is parsed as BooleanResponse even though the call fetches about-page content.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				GET_ABOUT_US, BooleanResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}
	
	public static void getUpdate(Activity activity, long appType, 
			ResponseListener<MobileUpdate> listener) {
		// Takes a plain ResponseListener and parses the reply directly into MobileUpdate, not into
		// a wrapper response class.
		JsonRequest<MobileUpdate> request = new JsonRequest<MobileUpdate>(GET_LANLETIA_UPDATE, MobileUpdate.class, listener);
		// Only getUpdate and getFaq call sign(false) in this class; getThemeByDepartmentNo is the
		// one method that calls sign(true) explicitly.
		request.sign(false);
		// appType and mobileType are both sent as the fixed string "1".
		request.put("appType", "1");
		request.put("mobileType", "1");
		APIExecutor.execute(request, activity, true);
	}

	public static void getFaq(Activity activity, long appType, 
			ResponseListener<StringResponse> listener) {
		// Like getUpdate it sets sign(false) and takes a ResponseListener; it sends no fields.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				GET_FAQ, StringResponse.class, listener);
		request.sign(false);
		APIExecutor.execute(request, activity, true);
	}

	public static void getThemeByDepartmentNo(Activity activity,
			String departmentNo, int infoType,
			SimpleResponseListener<ThemeLabelResponse> listener) {
		// Configuration calls are made before the fields are added here, with post() coming last.
		JsonRequest<ThemeLabelResponse> request = new JsonRequest<ThemeLabelResponse>(
				GET_THEME, ThemeLabelResponse.class, listener);
		// sign(true) is set explicitly here, in contrast to the sign(false) used by getUpdate and
		// getFaq.
		request.sign(true);
		request.put("departmentNo", departmentNo);
		request.put("infoType", infoType);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getThemeList(Activity activity, double x,
			double y, int infoType,
			SimpleResponseListener<AreaThemeLabelResponse> listener) {
		// Selects themes by a point and infoType, unlike getThemeByDepartmentNo, which selects
		// them by department.
		JsonRequest<AreaThemeLabelResponse> request = new JsonRequest<AreaThemeLabelResponse>(
				GET_THEME_BY_POINT, AreaThemeLabelResponse.class, listener);
		request.put("x", x);
		request.put("y", y);
		request.put("infoType", infoType);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOperationNoticeList(Activity activity,
			String departmentNo, long page, long rows,
			SimpleResponseListener<NoticeVoListResponse> listener) {
		// Paging fields are sent without post(), so this list uses JsonRequest's default mode.
		JsonRequest<NoticeVoListResponse> request = new JsonRequest<NoticeVoListResponse>(
				GET_OPERATION_NOTICE_LIST, NoticeVoListResponse.class, listener);
		request.put("departmentNo", departmentNo);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getOperationNoticeById(Activity activity, long id,
			SimpleResponseListener<NoticeVoResponse> listener) {
		// One operation notice by its numeric id.
		JsonRequest<NoticeVoResponse> request = new JsonRequest<NoticeVoResponse>(
				GET_OPERATION_NOTICE_BY_ID, NoticeVoResponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getRollInformationList(Activity activity,
			String departmentNo,
			SimpleResponseListener<RollTextResponse> listener) {
		// Rolling text items for one department.
		JsonRequest<RollTextResponse> request = new JsonRequest<RollTextResponse>(
				GET_ROLL_INFORMATION_LIST, RollTextResponse.class, listener);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getClueStatistics(Activity activity,
			String departmentNo,
			SimpleResponseListener<ClueStatisticsResponse> listener) {
		// Clue statistics for one department.
		JsonRequest<ClueStatisticsResponse> request = new JsonRequest<ClueStatisticsResponse>(
				GET_CLUE_STATISTICS, ClueStatisticsResponse.class, listener);
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void postAdClick(Activity activity, long id,
			SimpleResponseListener<StringResponse> listener) {
		// Records an ad click by its id, sent as POST.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				POST_AD_CLICK, StringResponse.class, listener);
		request.post();
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getScoreRule(Activity activity,
			String departmentNo, SimpleResponseListener<StringResponse> listener) {
		// The score rules come back as plain text in a StringResponse.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				GET_SCORE_RULE, StringResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getClueSerachList(Activity activity,
			String departmentNo, String contentText, long page, long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// Searches clue content text within a department, paged.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				POST_SEARCH_CLUE, InformationVoListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("contentText", contentText);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getTopicSearchList(Activity activity,
			String departmentNo, String contentText, long page, long rows,
			SimpleResponseListener<TopicVoListResponse> listener) {
		// Searches topic content text within a department, using the same keys as
		// getClueSerachList.
		JsonRequest<TopicVoListResponse> request = new JsonRequest<TopicVoListResponse>(
				POST_SEARCH_TOPIC, TopicVoListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("contentText", contentText);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void userSignIn(Activity activity, String departmentNo,
			@SuppressWarnings("rawtypes") SimpleResponseListener listener) {
		// The listener is a raw SimpleResponseListener, so callers of any type compile here, while
		// the reply is parsed as SignScoreResponse.
		JsonRequest<SignScoreResponse> request = new JsonRequest<SignScoreResponse>(
				POST_USER_SIGN, SignScoreResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getHotList(Activity activity, String departmentNo,
			String infoType, SimpleResponseListener<HotWordsResponse> listener) {
		JsonRequest<HotWordsResponse> request = new JsonRequest<HotWordsResponse>(
				GET_ROT_LIST, HotWordsResponse.class, listener);
		// One of the few methods that calls get() explicitly instead of post().
		request.get();
		request.put("departmentNo", departmentNo);
		request.put("infoType", infoType);
		APIExecutor.execute(request, activity, false);
	}

	public static void getUserSignState(Activity activity,
			String departmentNo,
			@SuppressWarnings("rawtypes") SimpleResponseListener listener) {
		// Raw listener again; the sign-in state comes back as a BooleanResponse.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				GET_USER_SIGN_STATE, BooleanResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getHisFeedBackList(Activity activity,
			String mobile, long page, long rows,
			SimpleResponseListener<HisFeedBackListResponse> listener) {
		// The mobile number is nested inside "userFeedBack", while page and rows stay at the top
		// level of the request.
		JsonRequest<HisFeedBackListResponse> request = new JsonRequest<HisFeedBackListResponse>(
				POST_HIS_FEEDBACK, HisFeedBackListResponse.class, listener);
		request.post();
		JSONObject jsonTopic = new JSONObject();
		try {
			jsonTopic.put("mobile", mobile);
			request.put("userFeedBack", jsonTopic);
			request.put("page", page);
			request.put("rows", rows);
		} catch (JSONException e) {
			// Unlike the upload methods, a JSONException here is only printed and the request is
			// still sent, possibly without the nested object.
			e.printStackTrace();
		}
		APIExecutor.execute(request, activity, false);
	}

	public static void getHisFeedBackDetail(Activity activity,
			String id, SimpleResponseListener<HisFeedBackDetailResponse> listener) {
		// Fetches one feedback entry by its id, sent as POST.
		JsonRequest<HisFeedBackDetailResponse> request = new JsonRequest<HisFeedBackDetailResponse>(
				POST_HIS_FEEDBACK_DETAIL, HisFeedBackDetailResponse.class, listener);
		request.post();
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void getThemeSearh(Activity activity, String departmentNo,
			String name, String infoType,
			SimpleResponseListener<ThemeLabelResponse> listener) {
		// Theme search by name, scoped by departmentNo and infoType.
		JsonRequest<ThemeLabelResponse> request = new JsonRequest<ThemeLabelResponse>(
				GET_THEME_SEARCH, ThemeLabelResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("name", name);
		request.put("infoType", infoType);
		APIExecutor.execute(request, activity, false);
	}

	public static void userAddFans(Activity activity, String userId,
			String userFansId, SimpleResponseListener<BooleanResponse> listener) {
		// Follows a user: userId is the user being followed and userFansId is the follower.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				USER_ADD_FANS, BooleanResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("userFansId", userFansId);
		APIExecutor.execute(request, activity, true);
	}

	public static void userDeleteFans(Activity activity, String userId,
			String userFansId, SimpleResponseListener<BooleanResponse> listener) {
		// Unfollows, using the same two keys as userAddFans.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				USER_DELETE_FANS, BooleanResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("userFansId", userFansId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getAttentionList(Activity activity, String userId,
			long page, long rows, SimpleResponseListener<AttentionAndFansResponse> listener) {
		// Paged list of users whom userId follows; getFansList sends the same fields to the fans
		// endpoint, and both return AttentionAndFansResponse.
		JsonRequest<AttentionAndFansResponse> request = new JsonRequest<AttentionAndFansResponse>(
				POST_ATTENTION_LIST, AttentionAndFansResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getListGrade(Activity activity, SimpleResponseListener<GradeListResponse> listener) {
		// Sends no fields and is sent as POST.
		JsonRequest<GradeListResponse> request = new JsonRequest<GradeListResponse>(GET_GRADE, GradeListResponse.class, listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getFansList(Activity activity,String userId,long page,long rows,SimpleResponseListener<AttentionAndFansResponse> listener) {
		// Paged followers of userId.
		JsonRequest<AttentionAndFansResponse> request = new JsonRequest<AttentionAndFansResponse>(POST_FANS_LIST, AttentionAndFansResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getLotteryConfig(Activity activity, String userId,
			String departmentNo, long letteryId,
			SimpleResponseListener<LotteryConfigResponse> listener) {
		// The lottery id is sent under the key lotteryAllocationId.
		JsonRequest<LotteryConfigResponse> request = new JsonRequest<LotteryConfigResponse>(
				GET_LOTTERY_CONFIG, LotteryConfigResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("departmentNo", departmentNo);
		// letteryId is a long and is always sent, even when 0.
		request.put("lotteryAllocationId", letteryId);
		APIExecutor.execute(request, activity, true);
	}

	public static void addLotteryRecord(Activity activity,
			String lotteryActivityNo,
			SimpleResponseListener<LotteryResultResponse> listener) {
		// Draws once for the activity number given; the result arrives as LotteryResultResponse.
		JsonRequest<LotteryResultResponse> request = new JsonRequest<LotteryResultResponse>(
				ADD_LOTTERY_RECORD, LotteryResultResponse.class, listener);
		request.put("lotteryActivityNo", lotteryActivityNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getLotteryList(Activity activity, String userId,
			String departmentNo, String receiveState, long page, long rows,
			SimpleResponseListener<LotteryRecordListResponse> listener) {
		// receiveState is sent as given to filter the lottery record list.
		JsonRequest<LotteryRecordListResponse> request = new JsonRequest<LotteryRecordListResponse>(
				POST_LOTTERY_LIST, LotteryRecordListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("departmentNo", departmentNo);
		request.put("receiveState", receiveState);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void addLotteryGoods(Activity activity, long id, String name,
			String identityCard, String receiptUser, String receiptAdress,
			String receiptMobile,
			SimpleResponseListener<BooleanResponse> listener) {
		// Updates one lottery record with optional identity and receipt details.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				POST_ADD_LOTTERY_GOODS, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		// Identity is sent only when both name and identity card are non-empty; if either is
		// missing, neither key is sent.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(identityCard)) {
			request.put("name", name);
			request.put("IdentityCard", identityCard);
		}
		// The three receipt fields likewise travel all together or not at all.
		if (!TextUtils.isEmpty(receiptUser) && !TextUtils.isEmpty(receiptAdress)
				&& !TextUtils.isEmpty(receiptMobile)) {
			request.put("receiptUser", receiptUser);
			request.put("receiptAdress", receiptAdress);
			request.put("receiptMobile", receiptMobile);
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getNewMedalsList(Activity activity, SimpleResponseListener<MedalListResponse> listener) {
		// Newest medals; sends no fields.
		JsonRequest<MedalListResponse> request = new JsonRequest<MedalListResponse>(GET_NEW_MEDALS, MedalListResponse.class, listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getAllMedalList(Activity activity,SimpleResponseListener<MedalListResponse> listener) {
		// All medals; sends no fields.
		JsonRequest<MedalListResponse> request = new JsonRequest<MedalListResponse>(GET_ALL_MEDALS, MedalListResponse.class, listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void userShareCount(Activity activity, SimpleResponseListener<BooleanResponse> listener) {
		// Records one share action with no fields.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(POST_SHARE_COUNT, BooleanResponse.class, listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getConvertibleGold(Activity activity,
			String departmentNo,
			SimpleResponseListener<ConvertibleGoldResponse> listener) {
		// Gold available for conversion in one department.
		JsonRequest<ConvertibleGoldResponse> request = new JsonRequest<ConvertibleGoldResponse>(
				GET_CONVERTIBLE_GOLD, ConvertibleGoldResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void exchangeGold(Activity activity,
			String departmentNo, String orgName, int payments,
			SimpleResponseListener<BooleanResponse> listener) {
		// payments is sent as an int, together with the department number and the organisation
		// name under countyOrgName.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				EXCHANGE_GOLD, BooleanResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		request.put("countyOrgName", orgName);
		request.put("payments", payments);
		APIExecutor.execute(request, activity, true);
	}

	public static void getMyGold(Activity activity,
			SimpleResponseListener<SumGoldResponse> listener) {
		JsonRequest<SumGoldResponse> request = new JsonRequest<SumGoldResponse>(
				GET_MY_GOLD, SumGoldResponse.class, listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void setGetGoldRecordList(Activity activity,
			int page, int pageSize,
			SimpleResponseListener<GoldRecordListResponse> listener) {
		// The pageSize parameter travels under the key rows, the paging key used throughout this
		// class.
		JsonRequest<GoldRecordListResponse> request = new JsonRequest<GoldRecordListResponse>(
				GET_GOLD_RECORD_LIST, GoldRecordListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", pageSize);
		APIExecutor.execute(request, activity, false);
	}

	public static void getDuiBaUrl(Activity activity,
			SimpleResponseListener<StringResponse> listener) {
		// Returns a URL as a StringResponse from GET_DUIBA_URL.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				GET_DUIBA_URL, StringResponse.class, listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getMainNewsInforMation(Activity activity,
			int page, int pageSize, long sourceKinds, String userId,
			SimpleResponseListener<NewsInformationVoListResponse> listener) {
		// Paged home-page news; unlike the other paged news loaders it passes true to the
		// executor.
		JsonRequest<NewsInformationVoListResponse> request = new JsonRequest<NewsInformationVoListResponse>(
				POST_NEWS_INFORMATION, NewsInformationVoListResponse.class,
				listener);
		request.post();
		request.put("page", page);
		request.put("rows", pageSize);
		request.put("sourceKinds", sourceKinds);
		request.put("userId", userId);
		// userId is sent, which lets the server mark per-user state on the news entries.
		APIExecutor.execute(request, activity, true);
	}

	public static void addNewsConcern(Activity activity,
			long newsInformationId, long sourceKinds,
			SimpleResponseListener<BooleanResponse> listener) {
		// sourceKinds accompanies the news id in every news call, so the pair identifies the item.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_NEWS_CONCERN, BooleanResponse.class, listener);
		request.post();
		request.put("newsInformationId", newsInformationId);
		request.put("sourceKinds", sourceKinds);
		APIExecutor.execute(request, activity, true);
	}

	public static void deleteNewsConcern(Activity activity,
			long newsInformationId, long sourceKinds,
			SimpleResponseListener<BooleanResponse> listener) {
		// Removes the concern with the same two keys.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_NEWS_CONCERN, BooleanResponse.class, listener);
		request.post();
		request.put("newsInformationId", newsInformationId);
		request.put("sourceKinds", sourceKinds);
		APIExecutor.execute(request, activity, true);
	}

	public static void getNewsInforMation(Activity activity,
			int page, int pageSize, long sourceKinds, String userId,
			SimpleResponseListener<NewsInformationVoListResponse> listener) {
		// The full news list, with the same fields as getMainNewsInforMation but passing false to
		// the executor.
		JsonRequest<NewsInformationVoListResponse> request = new JsonRequest<NewsInformationVoListResponse>(
				POST_NEWS_LIST_INFORMATION, NewsInformationVoListResponse.class,
				listener);
		request.post();
		request.put("page", page);
		request.put("rows", pageSize);
		request.put("sourceKinds", sourceKinds);
		request.put("userId", userId);
		APIExecutor.execute(request, activity, false);
	}

	public static void getRelatedNewsInforMation(Activity activity,
			int page, int pageSize, long newsInformationParentId,
			long sourceKinds, String userId,
			SimpleResponseListener<NewsInformationVoListResponse> listener) {
		// News related to a parent news entry, selected by newsInformationParentId.
		JsonRequest<NewsInformationVoListResponse> request = new JsonRequest<NewsInformationVoListResponse>(
				POST_RELATED_NEWS_LIST_INFORMATION, NewsInformationVoListResponse.class,
				listener);
		request.post();
		request.put("page", page);
		request.put("rows", pageSize);
		request.put("newsInformationParentId", newsInformationParentId);
		request.put("sourceKinds", sourceKinds);
		request.put("userId", userId);
		APIExecutor.execute(request, activity, false);
	}

	public static void getAttentionNewsInforMation(Activity activity,
			int page, int pageSize, long sourceKinds,
			SimpleResponseListener<NewsInformationVoListResponse> listener) {
		// Followed news, paged and filtered by sourceKinds.
		JsonRequest<NewsInformationVoListResponse> request = new JsonRequest<NewsInformationVoListResponse>(
				POST_ATTENTION_NEWS_LIST_INFORMATION,
				NewsInformationVoListResponse.class, listener);
		request.post();
		request.put("page", page);
		request.put("rows", pageSize);
		request.put("sourceKinds", sourceKinds);
		APIExecutor.execute(request, activity, false);
	}

	public static void getNewsMyCommentList(Activity activity,
			long sourceKinds, int page, int rows,
			SimpleResponseListener<NewsCommentListResponse> listener) {
		// The user's own news comments, filtered by sourceKinds.
		JsonRequest<NewsCommentListResponse> request = new JsonRequest<NewsCommentListResponse>(
				POST_MY_COMMNET_NEWS_LIST_INFORMATION, NewsCommentListResponse.class,
				listener);
		request.post();
		request.put("sourceKinds", sourceKinds);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void deleteNewsInformationComment(Activity activity,
			long id, long sourceKinds,
			SimpleResponseListener<BooleanResponse> listener) {
		// Deletes a news comment by id and sourceKinds.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				POST_DELETE_MY_COMMNET_NEWS_LIST_INFORMATION,
				BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("sourceKinds", sourceKinds);
		APIExecutor.execute(request, activity, true);
	}

	public static void addNewsInforMationComment(Activity activity,
			String newsInformationId, String sourceKinds,
			String contentText, String commentUserId, String commentType,
			String replyUserId,
			SimpleResponseListener<AddNewsInforMationCommentResponse> listener) {
		// Unlike addInformationComment, every id here is a String and no header URL is sent.
		JsonRequest<AddNewsInforMationCommentResponse> request = new JsonRequest<AddNewsInforMationCommentResponse>(
				ADD_COMMNET_NEWS_LIST_INFORMATION,
				AddNewsInforMationCommentResponse.class, listener);
		request.post();
		request.put("newsInformationId", newsInformationId);
		request.put("sourceKinds", sourceKinds);
		request.put("contentText", contentText);
		request.put("commentUserId", commentUserId);
		request.put("commentType", commentType);
		// Only a commentType of "1" adds replyUserId; a null commentType is safe because equals is
		// called on the literal.
		if ("1".equals(commentType)) {
			request.put("replyUserId", replyUserId);
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getNewsInforCommentList(Activity activity,
			long newsInformationId, long sourceKinds, long page, long rows,
			SimpleResponseListener<NewsInforCommentListResponse> listener) {
		// Paged comments on one news item.
		JsonRequest<NewsInforCommentListResponse> request = new JsonRequest<NewsInforCommentListResponse>(
				COMMNET_NEWS_LIST_INFORMATION, NewsInforCommentListResponse.class,
				listener);
		request.post();
		request.put("newsInformationId", newsInformationId);
		request.put("sourceKinds", sourceKinds);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getFindUserSignInStatistics(Activity activity,
			SimpleResponseListener<UserSignInStatisticsResponse> listener) {
		// Sign-in statistics; sends no fields.
		JsonRequest<UserSignInStatisticsResponse> request = new JsonRequest<UserSignInStatisticsResponse>(
				FIND_USERSIGNIN_STATISTICS, UserSignInStatisticsResponse.class,
				listener);
		request.post();
		APIExecutor.execute(request, activity, true);
	}

	public static void getAddressClueSerachList(Activity activity,
			String departmentNo, String contentText, long page, long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// Reuses the clue search endpoint, but sends the search text under "address" instead of
		// "contentText".
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				POST_CULE_ADDRESS_LIST_INFORMATION, InformationVoListResponse.class,
				listener);
		request.post();
		request.put("departmentNo", departmentNo);
		// The contentText parameter is what becomes the address filter.
		request.put("address", contentText);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getOrganizationsById(Activity activity,
			String orgId,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Child organisations are looked up through POST_ORGANIZATION_BY_ID.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				POST_ORGANIZATION_BY_ID, OrganizationResponse.class, listener);
		request.post();
		// The orgId argument is sent under countyOrgId.
		request.put("countyOrgId", orgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getReminderNotice(Activity activity,
			String departmentNo,
			SimpleResponseListener<ReminderNoticeListResponse> listener) {
		// Reminder notices for one department.
		JsonRequest<ReminderNoticeListResponse> request = new JsonRequest<ReminderNoticeListResponse>(
				POST_REMINDER_NOTICE, ReminderNoticeListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getInforStatisticsCount(Activity activity,
			String departmentNo,
			SimpleResponseListener<StatisticsCountResponse> listener) {
		// Statistics counts for one department.
		JsonRequest<StatisticsCountResponse> request = new JsonRequest<StatisticsCountResponse>(
				GET_STATISTICS_COUNT_INFORMATION, StatisticsCountResponse.class, listener);
		// Sent explicitly as GET.
		request.get();
		request.put("departmentNo", departmentNo);
		APIExecutor.execute(request, activity, true);
	}

	public static void getInformationStatisticsList(Activity activity, String departmentNo,
			String themeContentId, int state, long page, long rows,
			SimpleResponseListener<InformationVoListResponse> listener) {
		// The statistics list is filtered by state, with an optional theme.
		JsonRequest<InformationVoListResponse> request = new JsonRequest<InformationVoListResponse>(
				POST_STATISTICS_LIST_INFORMATION, InformationVoListResponse.class, listener);
		request.post();
		request.put("departmentNo", departmentNo);
		// A non-empty themeContentId is parsed with Long.valueOf, so the theme id reaches the
		// server as a number; text such as "abc" throws NumberFormatException out of this method
		// before anything is sent.
		if (!TextUtils.isEmpty(themeContentId))
			request.put("themeContentId", Long.valueOf(themeContentId));
		request.put("state", state);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void getInforStatisticsFormList(Activity activity,
			long parentId, int state,
			SimpleResponseListener<StatisticsFormCountResponse> listener) {
		// Sends parentId and state, parsed as StatisticsFormCountResponse.
		JsonRequest<StatisticsFormCountResponse> request = new JsonRequest<StatisticsFormCountResponse>(
				POST_STATISTICS_FORM_LIST_INFORMATION, StatisticsFormCountResponse.class, listener);
		// GET, even though the endpoint constant starts with POST_.
		request.get();
		request.put("parentId", parentId);
		request.put("state", state);
		APIExecutor.execute(request, activity, false);
	}

	public static void getGridParticipantDispatch(Activity activity,
			String mobile,
			SimpleResponseListener<GridDispatchResponse> listener) {
		// Looks up dispatch data by mobile number, sent as GET.
		JsonRequest<GridDispatchResponse> request = new JsonRequest<GridDispatchResponse>(
				GET_GRID_PARTICIPANT_DISPATCH, GridDispatchResponse.class, listener);
		request.get();
		request.put("mobile", mobile);
		APIExecutor.execute(request, activity, true);
	}

	public static void getOrganizationsForYH(Activity activity,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Top-level organisations for this participant flow; sends no fields and uses GET.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_ORGANIZATIONS_FOR_YH, OrganizationResponse.class, listener);
		request.get();
		APIExecutor.execute(request, activity, true);
	}

	public static void getOrganizationsByParentIdForYH(Activity activity,
			String parentId,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Child organisations by parentId, using GET.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_ORGANIZATIONS_BY_PARENTID_FOR_YH, OrganizationResponse.class, listener);
		request.get();
		request.put("parentId", parentId);
		APIExecutor.execute(request, activity, true);
	}

	public static void addGridParticipant(Activity activity,
			String name, int gender, String idCardNo, String mobileNumber,
			String currentAddress, String gridOrgId,
			SimpleResponseListener<BooleanResponse> listener) {
		// Registers a participant; gender is an int here, while register takes it as a String.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_GRID_PARTICIPANT, BooleanResponse.class, listener);
		request.post();
		request.put("name", name);
		request.put("gender", gender);
		request.put("idCardNo", idCardNo);
		request.put("mobileNumber", mobileNumber);
		request.put("currentAddress", currentAddress);
		request.put("gridOrgId", gridOrgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void findGridParticipantScore(Activity activity,
			long gridParticipantId, long page, long rows,
			SimpleResponseListener<GridParticipantScoreListResponse> listener) {
		// Paged scores for one participant.
		JsonRequest<GridParticipantScoreListResponse> request = new JsonRequest<GridParticipantScoreListResponse>(
				FIND_GRID_PARTICIPANT_SCORE, GridParticipantScoreListResponse.class, listener);
		request.post();
		request.put("gridParticipantId", gridParticipantId);
		request.put("page", page);
		request.put("rows", rows);
		// This paged loader passes true to the executor, unlike most other list loaders here.
		APIExecutor.execute(request, activity, true);
	}

	// 诉求start=============================================================
	/**
	 * 获取诉求详情
	 * 
	 * @param activity
	 * @param id
	 * @param listener
	 */
	public static void getIssueInfoById(Activity activity, String id,
			SimpleResponseListener<AppealVoResponse> listener) {
		// The id is sent as appealId, the key every appeal method uses.
		JsonRequest<AppealVoResponse> request = new JsonRequest<AppealVoResponse>(
				GET_ISSUEINFO_BY_ID, AppealVoResponse.class, listener);
		request.put("appealId", id);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 获取诉求列表
	 * 
	 * @param activity
	 * @param currentUserId
	 * @param state
	 * @param type
	 * @param page
	 * @param rows
	 * @param listener
	 */
	public static void getIssueList(Activity activity, String currentUserId,
			String state, String type, long page, long rows,
			SimpleResponseListener<AppealVoListResponse> listener) {
		// The type parameter is sent under the key "status" and state under "state", so the two
		// filters are not interchangeable.
		JsonRequest<AppealVoListResponse> request = new JsonRequest<AppealVoListResponse>(
				GET_ISSUEINFO_LIST, AppealVoListResponse.class, listener);
		request.post();
		// type goes to "status" here; addIssue sends its themtType under the same key.
		request.put("status", type);
		request.put("userId", currentUserId);
		request.put("state", state);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * 新建诉求
	 * 
	 * @param activity
	 * @param serviceOrgId
	 * @param previewInfo
	 * @param themtType
	 * @param contentText
	 * @param address
	 * @param baiduX
	 * @param baiduY
	 * @param x
	 * @param y
	 * @param attachList
	 * @param listener
	 */

	public static void addIssue(Activity activity, String serviceOrgId,
			String previewInfo, String themtType, String contentText,
			String address, double baiduX, double baiduY, double x, double y,
			ArrayList<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		// Builds an "appeal" object plus an optional files array in the same format as addClue,
		// including whenLong for each attachment.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_ISSUEINFO, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonTopic = new JSONObject();
		try {
			// themtType travels as "status", matching the filter key used by getIssueList.
			jsonTopic.put("status", themtType);
			jsonTopic.put("contentText", contentText);
			jsonTopic.put("address", address);
			jsonTopic.put("baiduX", baiduX);
			jsonTopic.put("baiduY", baiduY);
			jsonTopic.put("x", x);
			jsonTopic.put("y", y);
			// serviceOrgId is sent as targetOrgId; it usually comes from getServiceOrgList.
			jsonTopic.put("targetOrgId", serviceOrgId);
			// previewInfo is sent under the key datumInquiry.
			jsonTopic.put("datumInquiry", previewInfo);
			request.put("appeal", jsonTopic);
			if (!CollectionUtils.isEmpty(attachList)) {
				JSONArray files = new JSONArray();
				for (UploadAttach item : attachList) {
					JSONObject pic = new JSONObject();
					pic.put("fileName", item.fileName);
					pic.put("attachType", item.type);
					pic.put("fileData", item.data);
					if (item.width > 0 && item.height > 0) {
						pic.put("imgWidth", item.width);
						pic.put("imgHeight", item.height);
					}
					// whenLong is sent for every attachment here, as in addClue.
					pic.put("whenLong", item.whenLong);
					files.put(pic);
				}
				request.put("files", files);
			}
		} catch (Exception e) {
			// A build failure cancels the listener and returns, the same as in the other upload
			// methods.
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 查看处理记录
	 * 
	 * @param activity
	 * @param issueId
	 * @param listener
	 */
	public static void getAppealDealLogList(Activity activity, String issueId,

	SimpleResponseListener<AppealStepVoResponse> listener) {
		// Processing history for one appeal, selected by appealId.
		JsonRequest<AppealStepVoResponse> request = new JsonRequest<AppealStepVoResponse>(
				GET_ISSUESTEP_LIST, AppealStepVoResponse.class, listener);
		request.post();
		request.put("appealId", issueId);

		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 诉求详情中的评价操作
	 */
	public static void evaluateIssue(Activity activity, String contentText,
			String type, String appealId,
			SimpleResponseListener<BooleanResponse> listener) {
		// The evaluation text and type are sent along with the appealId.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ISSUEEVALUATE, BooleanResponse.class, listener);
		request.post();
		request.put("evaluateContent", contentText);
		request.put("evaluateType", type);
		request.put("appealId", appealId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 诉求详情中的加急操作
	 */
	public static void urgentIssue(Activity activity, String contentText,
			String appealId, SimpleResponseListener<BooleanResponse> listener) {
		// The urgent request sends its text under "content", not "contentText".
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ISSUEURGENT, BooleanResponse.class, listener);
		request.post();
		request.put("content", contentText);
		request.put("appealId", appealId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * 诉求详情中的延期操作
	 */
	public static void appointmentIssue(Activity activity, String contentText,
			String appealId, SimpleResponseListener<BooleanResponse> listener) {
		// Same fields as urgentIssue, sent to the extension endpoint.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ISSUEAPPOINTMENT, BooleanResponse.class, listener);
		request.post();
		request.put("content", contentText);
		request.put("appealId", appealId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getServiceOrgList(Activity activity, String orgId,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Service organisations under orgId; their ids are what addIssue sends as targetOrgId.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				GET_SERVICEORGLIST, OrganizationResponse.class, listener);
		request.put("orgId", orgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getServiceGuideList(Activity activity, String orgId,
			SimpleResponseListener<EnchiridionResponse> listener) {
		// The service guide list for orgId, parsed into EnchiridionResponse.
		JsonRequest<EnchiridionResponse> request = new JsonRequest<EnchiridionResponse>(
				GET_SERVICEGUIDELIST, EnchiridionResponse.class, listener);
		request.put("orgId", orgId);
		APIExecutor.execute(request, activity, true);
	}

	// /诉求end=============================================================

	/*
	 * 政务信息--begin==========
	 */
	public static void getGovermentList(Activity activity, String state,
			long page, long rows,
			SimpleResponseListener<OpenGovernmentVoListResponse> listener) {
		// The state parameter is sent under the key govtype.
		JsonRequest<OpenGovernmentVoListResponse> request = new JsonRequest<OpenGovernmentVoListResponse>(
				GET_GOVERNMENT_LIST, OpenGovernmentVoListResponse.class,
				listener);
		request.post();
		request.put("govtype", state);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/*
	 * 政务信息--end==========
	 */
	
	//支付=========开始
	public static void userPaymentDubboService(Activity activity, String ywlx,
			String customerID,
			SimpleResponseListener<PaymentQueryResponse> listener) {
		// ywlx and customerID are sent as given to look up what is owed; the reply is a
		// PaymentQueryResponse.
		JsonRequest<PaymentQueryResponse> request = new JsonRequest<PaymentQueryResponse>(SERVICE_PAYMENTDUBBO,PaymentQueryResponse.class,listener);
		request.post();
		request.put("ywlx", ywlx);
		request.put("customerID", customerID);
		APIExecutor.execute(request, activity, false);
		
	}
	
	public static void findUserCustomerByPaymentUnit(Activity activity, String paymentUnit,
			SimpleResponseListener<StringListResponse> listener) {
		// Customer names for a payment unit are returned as a StringListResponse.
		JsonRequest<StringListResponse> request = new JsonRequest<StringListResponse>(SERVICE_CUSTOMERS,StringListResponse.class,listener);
		request.post();
		request.put("paymentUnit", paymentUnit);
		APIExecutor.execute(request, activity, false);
	}
	
	
	
	public static void userPaymentPriceService(Activity activity, String ywlx,
			String customerID,String payAmt,String dueAmt,String acctNo,String customerName,
			SimpleResponseListener<UserPaymentResponse> listener) {
		// Payment amounts are sent as Strings, so callers do all formatting; no numeric check is
		// made here.
		JsonRequest<UserPaymentResponse> request = new JsonRequest<UserPaymentResponse>(SERVICE_USERPAYMENT,UserPaymentResponse.class,listener);
		request.post();
		request.put("ywlx", ywlx);
		request.put("customerID", customerID);
		request.put("payAmt", payAmt);
		request.put("dueAmt", dueAmt);
		request.put("acctNo", acctNo);
		request.put("customerName", customerName);
		APIExecutor.execute(request, activity, false);
		
	}
	
	
	//获奖记录开始==========
	public static void getRecordUserList(Activity activity, long page, long rows,
			SimpleResponseListener<PaymentRecordListResponse> listener) {
		// Paged records from SERVICE_PRAISES_RECORD_LIST, parsed as PaymentRecordListResponse.
		JsonRequest<PaymentRecordListResponse> request = new JsonRequest<PaymentRecordListResponse>(
				SERVICE_PRAISES_RECORD_LIST, PaymentRecordListResponse.class,
				listener);
		request.post();
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
		
	}
	
	public static void getDeatilUserList(Activity activity, String id,
			SimpleResponseListener<UserPaymentResponse> listener) {
		// One record by its id, parsed into the same UserPaymentResponse class that
		// userPaymentPriceService returns.
		JsonRequest<UserPaymentResponse> request = new JsonRequest<UserPaymentResponse>(
				SERVICE_PRAISES_RECORD_DEATIL, UserPaymentResponse.class,
				listener);
		request.post();
		request.put("id", id);
		APIExecutor.execute(request, activity, false);
		
	}
	

	//获奖记录结束==========

	/**
	 * 消息分页接口
	 * @param activity
	 * @param userId
	 * @param page
	 * @param isRead
	 * @param messageType
	 * @param listener
	 */
	public static void getSRMessageList(Activity activity, String userId, long page,
			long isRead, String messageType,
			SimpleResponseListener<SRMessageVoListResponse> listener) {
		// Sends exactly the same request as getMessageList to GET_MESSAGE_LIST; only the parsed
		// response class, SRMessageVoListResponse, differs.
		JsonRequest<SRMessageVoListResponse> request = new JsonRequest<SRMessageVoListResponse>(
				GET_MESSAGE_LIST, SRMessageVoListResponse.class, listener);
		request.post();
		request.put("userId", userId);
		request.put("page", page);
		request.put("isRead", isRead);
		request.put("messageType", messageType);
		APIExecutor.execute(request, activity, false);
	}

}
