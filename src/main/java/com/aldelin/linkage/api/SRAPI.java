/*
 * Builds one JsonRequest per server call of the SR features and hands it to APIExecutor.execute,
 * together with the caller's activity and listener. Each endpoint URL is resolved once, through
 * getRealUrl, when the class is loaded. Calls that change data call request.post() before adding
 * fields; reads leave it out. Nested objects and file arrays are built with org.json inside a try,
 * and if building throws, the listener gets onCancel and nothing is executed. Every method that
 * calls post() passes true as the last argument of execute, and every page/rows list passes false.
 */
package com.aldelin.linkage.api;

import android.app.Activity;

import com.aldelin.linkage.api.entity.Answer;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.DisputeMediationRecordResponse;
import com.aldelin.linkage.api.entity.DisputeMediationVoListResponse;
import com.aldelin.linkage.api.entity.MediateInformListPesponse;
import com.aldelin.linkage.api.entity.MediateInformVoPesponse;
import com.aldelin.linkage.api.entity.MediateProtocolListPesponse;
import com.aldelin.linkage.api.entity.MediateProtocolPesponse;
import com.aldelin.linkage.api.entity.MediateProtocolVoPesponse;
import com.aldelin.linkage.api.entity.PersonnelListPesponse;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PsychologicalVoListResponse;
import com.aldelin.linkage.api.entity.ServiceTypeResponse;
import com.aldelin.linkage.api.entity.SpecialistResponse;
import com.aldelin.linkage.api.entity.StarMediatorListResponse;
import com.aldelin.linkage.api.entity.StarMediatorResponse;
import com.aldelin.linkage.api.entity.StyleOpenListRepesone;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.VolunteeRintentionListResponse;
import com.aldelin.linkage.api.entity.VolunteerListResponse;
import com.aldelin.linkage.api.entity.onlineWorking.BusinessQueryResponse;
import com.aldelin.linkage.api.entity.onlineWorking.Material;
import com.aldelin.linkage.api.entity.onlineWorking.OrgResponse;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuideResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.CreditsListResponse;
import com.aldelin.linkage.api.response.GridUserInfoResponse;
import com.aldelin.linkage.api.response.MobileUpdateResponse;
import com.aldelin.linkage.api.response.OneKeyPhonResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.QuestionListResponse;
import com.aldelin.linkage.api.response.QuestionnaireResponse;
import com.aldelin.linkage.api.response.QuestionnaireVoResponse;
import com.aldelin.linkage.api.response.ScoreDataResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.api.response.UserListResponse;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.api.response.UserSimpteListResponse;
import com.aldelin.linkage.api.response.VolunteerGroupResponse;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.api.APIExecutor;
import com.aldelin.mobilelibrary.api.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The endpoints of the SR part (dispute mediation, psychological consultation, volunteers, online
 * working, questionnaires, SR points). Same gateway, envelope and request form as API.
 */
public class SRAPI {

	/**
	 * Same server as API (the linkage.server setting replaces it); a path starting with http is
	 * returned unchanged.
	 */
	public static String getRealUrl(String path) {
		// Only delegates to API.getRealUrl, so both classes turn paths into URLs the same way. The
		// constants below call it while the class is being initialised, so their values are fixed
		// from then on and do not follow later results of getRealUrl.
		return API.getRealUrl(path);
	}

	// 矛盾调解
	static final String ADD_DISPUTE_MEDIATION = getRealUrl("/api/clue/disputeMediationDubboService/addDisputeMediation");
	/**
	 * The disputeMediationDubboService paths also serve consultations where a call sends a
	 * modelType, as forwardDispatch and evaluateDisputeMediation do; the path alone does not tell
	 * the two kinds apart.
	 */
	static final String FIND_DISPUTE_MEDIATION_LIST = getRealUrl("/api/clue/disputeMediationDubboService/findDisputeMediationsForPage");
	static final String FIND_CLASSIC_CASE_LIST = getRealUrl("/api/clue/disputeMediationDubboService/findClassicCaseDisputeMediationsForPage");
	static final String CLASSIC_CASE = getRealUrl("/api/clue/disputeMediationDubboService/classicCase");
	static final String BACK_TO = getRealUrl("/api/clue/disputeMediationDubboService/backTo");
	static final String FORWARD_DISPATCH = getRealUrl("/api/clue/disputeMediationDubboService/forwardDispatch");
	static final String EVALUATE_DISPUTE_MEDIATION = getRealUrl("/api/clue/disputeMediationDubboService/evaluateDisputeMediation");
	static final String FIND_ORGANIZATION_COUNTY_AND_STREET = getRealUrl("/api/clue/disputeMediationDubboService/findOrganizationCountyAndStreet");
	static final String GET_STREET_USER_ADMIN = getRealUrl("/api/clue/disputeMediationDubboService/getStreetUserAdmin");
	/**
	 * Used by the getUserByNameOrMobile overload that takes a dispute id; the paged name-or-mobile
	 * search uses GET_USER_BY_NAME_OR_MOBILE below instead.
	 */
	static final String GET_SIGN_USER_LIST = getRealUrl("/api/clue/disputeMediationDubboService/findSignUsersByDisputeMediationId");
	static final String GET_USER_BY_NAME_OR_MOBILE = getRealUrl("/api/clue/disputeMediationDubboService/findUsersByNameOrMobileForPage");
	static final String GET_VIDEO_URL = getRealUrl("/api/clue/disputeMediationDubboService/getVideoUrl");
	// 调解员、专家
	static final String GET_STAR_MEDIATOR_LIST = getRealUrl("/api/clue/starMediatorDubboService/findStarMediators");
	static final String FIND_STAR_MEDIATOR_PAGE = getRealUrl("/api/clue/starMediatorDubboService/findStarMediatorsForPage");
	static final String FIND_SPECIALIST_PAGE = getRealUrl("/api/clue/specialistDubboService/findSpecialistsForPage");
	// 属性字典
	static final String FIND_PROPERTY_DICT_LIST = getRealUrl("/api/clue/propertyDictDubboService/findPropertyDictsByDomainName");
	// 调解告知书
	static final String ADD_MEDIATE_INFORM = getRealUrl("/api/clue/mediateInformDubboService/addMediateInform");
	static final String FIND_MEDIATE_INFORM_PAGE = getRealUrl("/api/clue/mediateInformDubboService/findMediateInformsForPage");
	static final String FIND_MEDIATE_INFORM_BY_ID = getRealUrl("/api/clue/mediateInformDubboService/findMediateInformById");
	static final String FIND_MEDIATE_INFORM_BY_DISPUTE = getRealUrl("/api/clue/mediateInformDubboService/findMediateInformByDisputeMediationId");
	// 调解协议书
	static final String ADD_MEDIATE_PROTOCOL = getRealUrl("/api/clue/mediateProtocolDubboService/addMediateProtocol");
	static final String GET_MEDIATE_PROTOCOL_DEFAULT = getRealUrl("/api/clue/mediateProtocolDubboService/getMediateProtocolDefault");
	static final String FIND_MEDIATE_PROTOCOL_PAGE = getRealUrl("/api/clue/mediateProtocolDubboService/findMediateProtocolsForPage");
	static final String FIND_MEDIATE_PROTOCOL_BY_ID = getRealUrl("/api/clue/mediateProtocolDubboService/findMediateProtocolById");
	static final String FIND_MEDIATE_PROTOCOL_BY_DISPUTE = getRealUrl("/api/clue/mediateProtocolDubboService/findMediateProtocolByDisputeMediationId");
	static final String AUTOGRAPH_MEDIATE_PROTOCOL = getRealUrl("/api/clue/mediateProtocolDubboService/autographMediateProtocol");
	// 调解记录
	static final String ADD_MEDIATION_RECORD = getRealUrl("/api/clue/disputeMediationRecordDubboService/addDisputeMediationRecord");
	static final String GET_MEDIATION_RECORD = getRealUrl("/api/clue/disputeMediationRecordDubboService/findDisputeMediationRecords");
	static final String FIND_MEDIATION_LAST_RECORD = getRealUrl("/api/clue/disputeMediationRecordDubboService/findRecordsAfterLastRecordId");
	// 心理咨询
	static final String FIND_PSYCHOLOGICAL_LIST = getRealUrl("/api/clue/psychologicalDubboService/findPsychologicalsForPage");
	static final String ADD_APPOINTMENT = getRealUrl("/api/clue/psychologicalDubboService/addPsychological");
	/**
	 * Same path tail as CLASSIC_CASE, but under psychologicalDubboService; psychologicaCase sends
	 * to this one and classicCase to the dispute one, so swapping them marks the wrong kind of
	 * record.
	 */
	static final String PSYCHOLOGICAL_CASE = getRealUrl("/api/clue/psychologicalDubboService/classicCase");
	static final String PSYCHOLOGICAL_COMPLETE = getRealUrl("/api/clue/psychologicalDubboService/complete");
	static final String GET_ONE_KEY_PHONE = getRealUrl("/api/clue/psychologicalDubboService/getOneKeyPhone");
	// 志愿者
	static final String GET_VOLUNTEER_TYPE = getRealUrl("/api/clue/volunteerDubboService/findServiceTypes");
	static final String GET_VOLUNTEER_TYPE_BY_ID = getRealUrl("/api/clue/volunteerDubboService/findServiceTypesByUserId");
	static final String REGISET_VOLUNTEER = getRealUrl("/api/clue/volunteerDubboService/registerVolunteer");
	static final String GET_VOLUNTEER_RECRUIT_LIST = getRealUrl("/api/clue/volunteerDubboService/findVolunteerActivitiesForPage");
	static final String FIND_MY_VOLUNTEER_LIST = getRealUrl("/api/clue/volunteerDubboService/findMyVolunteerActivitiesForPage");
	static final String PARTICIPATE = getRealUrl("/api/clue/volunteerDubboService/participate");
	static final String GET_VOLUNTEER_PEOPLE_LIST = getRealUrl("/api/clue/volunteerDubboService/findActivityPersonnelsForPage");
	static final String ADD_VOLUNTEER = getRealUrl("/api/clue/volunteerDubboService/addVolunteerActivity");
	static final String MY_TASK_LIST = getRealUrl("/api/clue/volunteerDubboService/findMyTasksForPage");
	static final String ADD_ACTIVITY_SUMMARY = getRealUrl("/api/clue/volunteerDubboService/addActivitySummary");
	static final String VIEW_SUMMARY = getRealUrl("/api/clue/volunteerDubboService/getActivitySummary");
	static final String ADD_VOLUNTEER_INTENTION = getRealUrl("/api/clue/volunteerDubboService/addVolunteerIntention");
	static final String GET_MY_JOIN_LIST = getRealUrl("/api/clue/volunteerDubboService/findMyVolunteerIntentionsForPage");
	static final String DELETE_VOLUNTEER_INTENTION = getRealUrl("/api/clue/volunteerDubboService/deleteVolunteerIntention");
	static final String FIND_STYLE_OPEN_PAGE = getRealUrl("/api/clue/volunteerDubboService/findStyleOpensForPage");
	static final String ADD_STYLE_OPEN = getRealUrl("/api/clue/volunteerDubboService/addStyleOpen");
	// 网上办事
	static final String GET_STATUS_CODE = getRealUrl("/api/clue/onlineWorkingDubboService/findStatusCodes");
	static final String GET_ONLINE_ORG_LIST = getRealUrl("/api/clue/onlineWorkingDubboService/findOrgs");
	static final String GET_ISSUE_LIST = getRealUrl("/api/clue/onlineWorkingDubboService/findItems");
	static final String GET_ISSUE_DETAILED = getRealUrl("/api/clue/onlineWorkingDubboService/getItemGuide");
	static final String GET_BUSINESS_INFO = getRealUrl("/api/clue/onlineWorkingDubboService/getBusinessInfo");
	static final String GET_BUSINESS_LIST = getRealUrl("/api/clue/onlineWorkingDubboService/findBusinessesByIdCardNo");
	static final String ADD_ONLINE_REPORTING = getRealUrl("/api/clue/onlineWorkingDubboService/addOnlineReporting");
	// 问卷调查、网格员评价
	static final String GET_HOME_QUESTION = getRealUrl("/api/clue/questionnaireDubboService/getHomeQuestionnaire");
	static final String GET_GRID_USER_INFO = getRealUrl("/api/clue/questionnaireDubboService/getGridUserInfo");
	static final String GET_QUESTION_MAIN = getRealUrl("/api/clue/questionnaireDubboService/getQuestionnaireVo");
	static final String GRID_EVALUATE = getRealUrl("/api/clue/questionnaireDubboService/gridEvaluate");
	static final String GET_QUESTION_DETAIL = getRealUrl("/api/clue/questionnaireDubboService/findQuestions");
	static final String ANSWER_QUESTION_DETAIL = getRealUrl("/api/clue/questionnaireDubboService/answerQuestionnaire");
	// 积分
	static final String GET_INTEGRAL_INFO = getRealUrl("/api/clue/integralDubboService/getIntegralInfo");
	static final String GET_INTEGRAL_RECORD_LIST = getRealUrl("/api/clue/integralDubboService/findIntegralRecordsForPage");
	// 版本、外部应用
	static final String GET_UPDATE = getRealUrl("/api/clue/versionDubboService/getCurrentVersion");
	static final String GET_IONIC_URL = getRealUrl("/api/clue/versionDubboService/getIonicUrl");

	/** The dictionary domain of the dispute types, asked for when no domain is given. */
	static final String DICT_DISPUTE_TYPE = "纠纷类型";
	/**
	 * The other dictionary domains, each sent unchanged as domainName by a single method: this one
	 * by findPsychologicalDictList, the next by getPeopleInfo, and DICT_BUSINESS_STATUS by
	 * getStatusCode to its own endpoint; the text has to match exactly what the server stores.
	 */
	static final String DICT_PSYCHOLOGICAL_TYPE = "心理咨询类型";
	static final String DICT_PARTY_IDENTITY = "当事人身份";
	static final String DICT_BUSINESS_STATUS = "办件状态";

	/**
	 * The attachments as the gateway takes them: one object per file, the bytes as Base64.
	 */
	private static JSONArray toFiles(List<UploadAttach> attachList) throws JSONException {
		JSONArray files = new JSONArray();
		for (UploadAttach item : attachList) {
			// Null entries are skipped, so the array can be shorter than attachList; three entries
			// with one null give two objects, and every later file moves up one index.
			if (item == null) {
				continue;
			}
			JSONObject pic = new JSONObject();
			pic.put("fileName", item.fileName);
			pic.put("attachType", item.type);
			pic.put("fileData", item.data);
			// Width and height are sent only as a pair and only when both are positive; an entry
			// with width 800 and height 0 gets neither key, only name, type, data and whenLong.
			if (item.width > 0 && item.height > 0) {
				pic.put("imgWidth", item.width);
				pic.put("imgHeight", item.height);
			}
			pic.put("whenLong", item.whenLong);
			// The order of attachList is kept, which addOnlineReporting depends on when it pairs
			// files with materials by index.
			files.put(pic);
		}
		return files;
	}

	/*
	 * 矛盾调解--begin==========
	 */
	public static void addDisputeMediation(Activity activity, String firstPartyId,
			String firstPartyName, String firstPartyMobile, String secondPartyId,
			String secondPartyName, String secondPartyMobile, String startTime, String endTime,
			String appointmentTypeId, String appointmentTypeName, String appointmentOrgId,
			String appointmentOrgName, String starMediatorId, String starMediatorName,
			String starMediatorMobile, String content, int adminInter, String majorTypeId,
			String majorTypeName, ArrayList<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		// Created first so the nested fields can be attached to it, but it reaches execute only if
		// all of the JSON below builds without an exception.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_DISPUTE_MEDIATION, BooleanResponse.class, listener);
		request.post();
		// The parties, times, place, mediator and types travel nested under "disputeMediation",
		// not as top-level fields. org.json removes a key when it is put with a null value, so an
		// optional argument passed as null leaves its key out of the nested object.
		JSONObject jsonDispute = new JSONObject();
		try {
			jsonDispute.put("firstPartyId", firstPartyId);
			jsonDispute.put("firstPartyName", firstPartyName);
			jsonDispute.put("firstPartyMobile", firstPartyMobile);
			jsonDispute.put("secondPartyId", secondPartyId);
			jsonDispute.put("secondPartyName", secondPartyName);
			jsonDispute.put("secondPartyMobile", secondPartyMobile);
			jsonDispute.put("startTime", startTime);
			jsonDispute.put("endTime", endTime);
			jsonDispute.put("appointmentTypeId", appointmentTypeId);
			jsonDispute.put("appointmentTypeName", appointmentTypeName);
			jsonDispute.put("appointmentOrgId", appointmentOrgId);
			jsonDispute.put("appointmentOrgName", appointmentOrgName);
			jsonDispute.put("starMediatorId", starMediatorId);
			jsonDispute.put("starMediatorName", starMediatorName);
			jsonDispute.put("starMediatorMobile", starMediatorMobile);
			jsonDispute.put("content", content);
			jsonDispute.put("adminInter", adminInter);
			jsonDispute.put("majorTypeId", majorTypeId);
			jsonDispute.put("majorTypeName", majorTypeName);
			request.put("disputeMediation", jsonDispute);
			// A null or empty attachment list sends no "files" key at all; otherwise every
			// non-null attachment becomes one element of the array.
			if (!CollectionUtils.isEmpty(attachList)) {
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * state: the list tab of AppointmentListFrgament (to handle, handled, …).
	 */
	public static void findDisputeMediationList(Activity activity, int page, int rows,
			int state, SimpleResponseListener<DisputeMediationVoListResponse> listener) {
		JsonRequest<DisputeMediationVoListResponse> request = new JsonRequest<DisputeMediationVoListResponse>(
				FIND_DISPUTE_MEDIATION_LIST, DisputeMediationVoListResponse.class, listener);
		// page, rows and state go as flat fields exactly as given; what the state numbers mean
		// depends on the tabs of the calling list.
		request.put("page", page);
		request.put("rows", rows);
		request.put("state", state);
		APIExecutor.execute(request, activity, false);
	}

	public static void findClassicCaseDisputeMediationList(Activity activity, int page,
			int rows, SimpleResponseListener<DisputeMediationVoListResponse> listener) {
		// Paged like findDisputeMediationList but sends no state, and goes to the classic-case
		// list endpoint with the same response type.
		JsonRequest<DisputeMediationVoListResponse> request = new JsonRequest<DisputeMediationVoListResponse>(
				FIND_CLASSIC_CASE_LIST, DisputeMediationVoListResponse.class, listener);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * Marks a dispute as a classic case.
	 */
	public static void classicCase(Activity activity, String disputeMediationId,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				CLASSIC_CASE, BooleanResponse.class, listener);
		request.post();
		// The dispute id is sent under the key "id", the same key that findBackTO and
		// forwardDispatch use for it.
		request.put("id", disputeMediationId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * Sends a dispute back, with the reason.
	 */
	public static void findBackTO(Activity activity, String disputeMediationId, String remark,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				BACK_TO, BooleanResponse.class, listener);
		request.post();
		request.put("id", disputeMediationId);
		// The reason travels as "remark" next to the id; no nested object is built, so this call
		// has no onCancel path.
		request.put("remark", remark);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * Hands a dispute (or consultation, by modelType) on to the chosen mediators; starMediatorIds
	 * is their ids joined by commas.
	 */
	public static void forwardDispatch(Activity activity, String modelType,
			String disputeMediationId, String starMediatorIds, String content,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				FORWARD_DISPATCH, BooleanResponse.class, listener);
		request.post();
		request.put("modelType", modelType);
		// The dispute or consultation id goes as "id", and the mediator ids as one string;
		// modelType decides on the server which kind of record the id refers to.
		request.put("id", disputeMediationId);
		request.put("starMediatorIds", starMediatorIds);
		request.put("content", content);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The mediators to choose from: by type (modelType), major type, organisation and the dispute.
	 */
	public static void getStarMediatorList(Activity activity, String modelType,
			String majorTypeId, String orgId, String disputeMediationId,
			SimpleResponseListener<StarMediatorResponse> listener) {
		// Unpaged, unlike findStarMediatorGridPage: it takes the four filters (including the
		// dispute) and answers with a StarMediatorResponse instead of a list page.
		JsonRequest<StarMediatorResponse> request = new JsonRequest<StarMediatorResponse>(
				GET_STAR_MEDIATOR_LIST, StarMediatorResponse.class, listener);
		request.put("modelType", modelType);
		request.put("majorTypeId", majorTypeId);
		request.put("orgId", orgId);
		request.put("disputeMediationId", disputeMediationId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * One page of mediators filtered by major type, organisation and free searchText; it sends the
	 * same five fields as findSpecialistGridPage, but to the mediator endpoint.
	 */
	public static void findStarMediatorGridPage(Activity activity, String majorTypeId,
			String orgId, String searchText, int page, int rows,
			SimpleResponseListener<StarMediatorListResponse> listener) {
		JsonRequest<StarMediatorListResponse> request = new JsonRequest<StarMediatorListResponse>(
				FIND_STAR_MEDIATOR_PAGE, StarMediatorListResponse.class, listener);
		request.put("majorTypeId", majorTypeId);
		request.put("orgId", orgId);
		request.put("searchText", searchText);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void findSpecialistGridPage(Activity activity, String majorTypeId,
			String orgId, String searchText, int page, int rows,
			SimpleResponseListener<SpecialistResponse> listener) {
		// Paged and filtered exactly like findStarMediatorGridPage; the two differ only in their
		// endpoint and their response type.
		JsonRequest<SpecialistResponse> request = new JsonRequest<SpecialistResponse>(
				FIND_SPECIALIST_PAGE, SpecialistResponse.class, listener);
		request.put("majorTypeId", majorTypeId);
		request.put("orgId", orgId);
		request.put("searchText", searchText);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The counties and their streets, for the organisation chooser.
	 */
	public static void findOrganizationCountyAndStreet(Activity activity,
			SimpleResponseListener<OrganizationResponse> listener) {
		// Sends no fields at all; only the endpoint chooses what comes back.
		JsonRequest<OrganizationResponse> request = new JsonRequest<OrganizationResponse>(
				FIND_ORGANIZATION_COUNTY_AND_STREET, OrganizationResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The dispute types.
	 */
	public static void findPropertyDictList(Activity activity,
			SimpleResponseListener<PropertyDictResponse> listener) {
		// Delegates with DICT_DISPUTE_TYPE, so this call and one that passes that domain
		// explicitly build the same request.
		findPropertyDictList(activity, DICT_DISPUTE_TYPE, listener);
	}

	/**
	 * The entries of one dictionary domain, e.g. "咨询场所", "预约场所".
	 */
	public static void findPropertyDictList(Activity activity, String domainName,
			SimpleResponseListener<PropertyDictResponse> listener) {
		JsonRequest<PropertyDictResponse> request = new JsonRequest<PropertyDictResponse>(
				FIND_PROPERTY_DICT_LIST, PropertyDictResponse.class, listener);
		// The only field sent. Any domain name can be passed, including the constants above; the
		// four shortcut methods differ only in the name they pass.
		request.put("domainName", domainName);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The psychological consultation types.
	 */
	public static void findPsychologicalDictList(Activity activity,
			SimpleResponseListener<PropertyDictResponse> listener) {
		// Same endpoint and PropertyDictResponse as findPropertyDictList; only the domain differs.
		findPropertyDictList(activity, DICT_PSYCHOLOGICAL_TYPE, listener);
	}

	/**
	 * The identities a party of an agreement can have.
	 */
	public static void getPeopleInfo(Activity activity,
			SimpleResponseListener<PropertyDictResponse> listener) {
		// Same endpoint and response as findPropertyDictList, asked for the party-identity domain.
		findPropertyDictList(activity, DICT_PARTY_IDENTITY, listener);
	}

	/**
	 * The users who are to sign the agreement of a dispute.
	 */
	public static void getUserByNameOrMobile(Activity activity, String disputeMediationId,
			SimpleResponseListener<UserSimpteListResponse> listener) {
		// This overload sends no name or mobile, only the dispute id, and goes to
		// GET_SIGN_USER_LIST; Java picks it over the paged search by its two-argument signature.
		JsonRequest<UserSimpteListResponse> request = new JsonRequest<UserSimpteListResponse>(
				GET_SIGN_USER_LIST, UserSimpteListResponse.class, listener);
		request.put("disputeMediationId", disputeMediationId);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * Users whose name or mobile contains searchText, a page at a time.
	 */
	public static void getUserByNameOrMobile(Activity activity, int page, int rows,
			String searchText, SimpleResponseListener<UserListResponse> listener) {
		// The paged overload: searchText with page and rows, answered with a UserListResponse, not
		// the simple list of signers.
		JsonRequest<UserListResponse> request = new JsonRequest<UserListResponse>(
				GET_USER_BY_NAME_OR_MOBILE, UserListResponse.class, listener);
		request.put("page", page);
		request.put("rows", rows);
		request.put("searchText", searchText);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The administrator of the signed-in user's street.
	 */
	public static void getStreetUserAdmin(Activity activity,
			SimpleResponseListener<UserResponse> listener) {
		// Sends no fields; the request carries nothing but what JsonRequest adds itself.
		JsonRequest<UserResponse> request = new JsonRequest<UserResponse>(
				GET_STREET_USER_ADMIN, UserResponse.class, listener);
		APIExecutor.execute(request, activity, false);
	}

	public static void addMediateInform(Activity activity, String disputeMediationId,
			String reserveTime, String mediatorTime, String mediatorTypeId,
			String mediatorTypeName, String failReason, String address,
			SimpleResponseListener<BooleanResponse> listener) {
		// Flat fields, unlike addMediateProtocol: the notice has no nested object and no files,
		// and there is no try block, so this call never ends in onCancel.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_MEDIATE_INFORM, BooleanResponse.class, listener);
		request.post();
		request.put("disputeMediationId", disputeMediationId);
		request.put("reserveTime", reserveTime);
		request.put("mediatorTime", mediatorTime);
		request.put("mediatorTypeId", mediatorTypeId);
		request.put("mediatorTypeName", mediatorTypeName);
		request.put("failReason", failReason);
		request.put("address", address);
		APIExecutor.execute(request, activity, true);
	}

	public static void findMediateInformGridPage(Activity activity, int page, int rows,
			SimpleResponseListener<MediateInformListPesponse> listener) {
		// Paged list of notices, with no filter beyond page and rows.
		JsonRequest<MediateInformListPesponse> request = new JsonRequest<MediateInformListPesponse>(
				FIND_MEDIATE_INFORM_PAGE, MediateInformListPesponse.class, listener);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void findMediateInformById(Activity activity, String id,
			SimpleResponseListener<MediateInformVoPesponse> listener) {
		// Looks a notice up by its own id; findMediateInformByDisputeMediationId reaches the same
		// response type through the dispute id.
		JsonRequest<MediateInformVoPesponse> request = new JsonRequest<MediateInformVoPesponse>(
				FIND_MEDIATE_INFORM_BY_ID, MediateInformVoPesponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void findMediateInformByDisputeMediationId(Activity activity,
			String disputeMediationId, SimpleResponseListener<MediateInformVoPesponse> listener) {
		// Looks the notice up through its dispute, for callers that hold only the dispute id.
		JsonRequest<MediateInformVoPesponse> request = new JsonRequest<MediateInformVoPesponse>(
				FIND_MEDIATE_INFORM_BY_DISPUTE, MediateInformVoPesponse.class, listener);
		request.put("disputeMediationId", disputeMediationId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * userIds: the signers' ids joined by commas; signFile: the drafter's signature.
	 */
	public static void addMediateProtocol(Activity activity, String disputeMediationId,
			String firstId, String firstName, String firstMobile, String firstCardNo,
			String firstAddress, String firstIdentityId, String firstIdentityName,
			String secondId, String secondName, String secondMobile, String secondCardNo,
			String secondAddress, String secondIdentityId, String secondIdentityName,
			String dissension, String agreementContent, String signTime, String userIds,
			UploadAttach signFile, SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_MEDIATE_PROTOCOL, BooleanResponse.class, listener);
		request.post();
		// As in addDisputeMediation, the agreement fields are nested, here under
		// "mediateProtocol", and the request runs only if this object and the files build without
		// an exception; null arguments drop their keys.
		JSONObject jsonProtocol = new JSONObject();
		try {
			jsonProtocol.put("disputeMediationId", disputeMediationId);
			jsonProtocol.put("firstId", firstId);
			jsonProtocol.put("firstName", firstName);
			jsonProtocol.put("firstMobile", firstMobile);
			jsonProtocol.put("firstCardNo", firstCardNo);
			jsonProtocol.put("firstAddress", firstAddress);
			jsonProtocol.put("firstIdentityId", firstIdentityId);
			jsonProtocol.put("firstIdentityName", firstIdentityName);
			jsonProtocol.put("secondId", secondId);
			jsonProtocol.put("secondName", secondName);
			jsonProtocol.put("secondMobile", secondMobile);
			jsonProtocol.put("secondCardNo", secondCardNo);
			jsonProtocol.put("secondAddress", secondAddress);
			jsonProtocol.put("secondIdentityId", secondIdentityId);
			jsonProtocol.put("secondIdentityName", secondIdentityName);
			jsonProtocol.put("dissension", dissension);
			jsonProtocol.put("agreementContent", agreementContent);
			jsonProtocol.put("signTime", signTime);
			jsonProtocol.put("userIds", userIds);
			request.put("mediateProtocol", jsonProtocol);
			// The one signature is wrapped in a one-item list so that toFiles produces the same
			// "files" array that the calls with many files send; a null signFile sends no files.
			if (signFile != null) {
				ArrayList<UploadAttach> attachList = new ArrayList<UploadAttach>();
				attachList.add(signFile);
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The agreement drafted for a dispute, filled in from the dispute.
	 */
	public static void getMediateProtocolDefault(Activity activity, String disputeMediationId,
			SimpleResponseListener<MediateProtocolPesponse> listener) {
		// Asks for the draft the server fills in from the dispute; nothing is saved until
		// addMediateProtocol is called.
		JsonRequest<MediateProtocolPesponse> request = new JsonRequest<MediateProtocolPesponse>(
				GET_MEDIATE_PROTOCOL_DEFAULT, MediateProtocolPesponse.class, listener);
		request.put("disputeMediationId", disputeMediationId);
		APIExecutor.execute(request, activity, true);
	}

	public static void findMediateProtocolGridPage(Activity activity, int page, int rows,
			SimpleResponseListener<MediateProtocolListPesponse> listener) {
		// Paged list of agreements, with no filter beyond page and rows.
		JsonRequest<MediateProtocolListPesponse> request = new JsonRequest<MediateProtocolListPesponse>(
				FIND_MEDIATE_PROTOCOL_PAGE, MediateProtocolListPesponse.class, listener);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void findMediateProtocolById(Activity activity, String id,
			SimpleResponseListener<MediateProtocolVoPesponse> listener) {
		// Looks an agreement up by its own id; findMediateProtocolByDisputeMediationId reaches the
		// same response type through the dispute id.
		JsonRequest<MediateProtocolVoPesponse> request = new JsonRequest<MediateProtocolVoPesponse>(
				FIND_MEDIATE_PROTOCOL_BY_ID, MediateProtocolVoPesponse.class, listener);
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	public static void findMediateProtocolByDisputeMediationId(Activity activity,
			String disputeMediationId, SimpleResponseListener<MediateProtocolVoPesponse> listener) {
		// Same response type as findMediateProtocolById, but keyed by the dispute id.
		JsonRequest<MediateProtocolVoPesponse> request = new JsonRequest<MediateProtocolVoPesponse>(
				FIND_MEDIATE_PROTOCOL_BY_DISPUTE, MediateProtocolVoPesponse.class, listener);
		request.put("disputeMediationId", disputeMediationId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * A signer's signature under an agreement.
	 */
	public static void autographMediateProtocol(Activity activity, String disputeMediationId,
			String mediateProtocolId, UploadAttach signFile,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				AUTOGRAPH_MEDIATE_PROTOCOL, BooleanResponse.class, listener);
		request.post();
		// Both ids are added before the try; only building the signature file can lead to
		// onCancel. The agreement id is sent as "id" and the dispute id under its own name.
		request.put("disputeMediationId", disputeMediationId);
		request.put("id", mediateProtocolId);
		try {
			if (signFile != null) {
				ArrayList<UploadAttach> attachList = new ArrayList<UploadAttach>();
				attachList.add(signFile);
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * A message (text, or a voice note as attach) in the record of a dispute or consultation.
	 */
	public static void addDisputeMediationRecord(Activity activity, String modelType,
			String disputeMediationId, String content, UploadAttach attach,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_MEDIATION_RECORD, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonRecord = new JSONObject();
		try {
			// Here modelType travels inside the nested "disputeMediationRecord", while
			// getMediationRecord and findMediationLastRecordById send it as a top-level field.
			jsonRecord.put("modelType", modelType);
			jsonRecord.put("disputeMediationId", disputeMediationId);
			jsonRecord.put("content", content);
			request.put("disputeMediationRecord", jsonRecord);
			// With attach null, the message is text only and no "files" key is sent; a voice note
			// goes as the one file.
			if (attach != null) {
				ArrayList<UploadAttach> attachList = new ArrayList<UploadAttach>();
				attachList.add(attach);
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void getMediationRecord(Activity activity, String modelType,
			String disputeMediationId, SimpleResponseListener<DisputeMediationRecordResponse> listener) {
		// Returns the whole record of one dispute or consultation. findMediationLastRecordById
		// sends the same two keys plus lastRecordId and gets only the newer part.
		JsonRequest<DisputeMediationRecordResponse> request = new JsonRequest<DisputeMediationRecordResponse>(
				GET_MEDIATION_RECORD, DisputeMediationRecordResponse.class, listener);
		request.put("modelType", modelType);
		request.put("disputeMediationId", disputeMediationId);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The records added after lastRecordId.
	 */
	public static void findMediationLastRecordById(Activity activity, String modelType,
			String disputeMediationId, String lastRecordId,
			SimpleResponseListener<DisputeMediationRecordResponse> listener) {
		JsonRequest<DisputeMediationRecordResponse> request = new JsonRequest<DisputeMediationRecordResponse>(
				FIND_MEDIATION_LAST_RECORD, DisputeMediationRecordResponse.class, listener);
		// Same keys as getMediationRecord plus lastRecordId; both are reads with no post() and
		// false as the last execute argument.
		request.put("modelType", modelType);
		request.put("disputeMediationId", disputeMediationId);
		request.put("lastRecordId", lastRecordId);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The applicant's stars and words on a dispute or consultation (modelType).
	 */
	public static void evaluateDisputeMediation(Activity activity, String modelType,
			String id, int star, String content, SimpleResponseListener<BooleanResponse> listener) {
		// star is an int here, while gridEvaluate sends its star as a String; the id goes as "id"
		// and modelType picks the kind of record.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				EVALUATE_DISPUTE_MEDIATION, BooleanResponse.class, listener);
		request.post();
		request.put("modelType", modelType);
		request.put("id", id);
		request.put("star", star);
		request.put("content", content);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The download address of the video meeting app.
	 */
	public static void getVideoUrl(Activity activity,
			SimpleResponseListener<StringResponse> listener) {
		// Sends no fields and answers with a StringResponse holding the address.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				GET_VIDEO_URL, StringResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}

	// 矛盾调解end=============================================================

	/*
	 * 心理咨询--begin==========
	 */
	public static void findPsychologicalList(Activity activity, String modelType, int page,
			int rows, int state, SimpleResponseListener<PsychologicalVoListResponse> listener) {
		// Like findDisputeMediationList, but it adds modelType and goes to the consultation
		// endpoint with its own response type.
		JsonRequest<PsychologicalVoListResponse> request = new JsonRequest<PsychologicalVoListResponse>(
				FIND_PSYCHOLOGICAL_LIST, PsychologicalVoListResponse.class, listener);
		request.put("modelType", modelType);
		request.put("page", page);
		request.put("rows", rows);
		request.put("state", state);
		APIExecutor.execute(request, activity, false);
	}

	public static void addAppointment(Activity activity, String userId, String mobile,
			String name, String majorTypeId, String majorTypeName, String startTime,
			String endTime, String appointmentTypeName, String appointmentTypeId,
			String appointmentOrgId, String appointmentOrgName, String specialistId,
			String specialistName, String specialistMobile, String content,
			ArrayList<UploadAttach> attachList, SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_APPOINTMENT, BooleanResponse.class, listener);
		request.post();
		// Callers pass appointmentTypeName before appointmentTypeId here, the reverse of
		// addDisputeMediation. Both are Strings, so a swap compiles. The fields are nested under
		// "psychological", and null values drop their keys.
		JSONObject jsonPsychological = new JSONObject();
		try {
			jsonPsychological.put("userId", userId);
			jsonPsychological.put("mobile", mobile);
			jsonPsychological.put("name", name);
			jsonPsychological.put("majorTypeId", majorTypeId);
			jsonPsychological.put("majorTypeName", majorTypeName);
			jsonPsychological.put("startTime", startTime);
			jsonPsychological.put("endTime", endTime);
			jsonPsychological.put("appointmentTypeName", appointmentTypeName);
			jsonPsychological.put("appointmentTypeId", appointmentTypeId);
			jsonPsychological.put("appointmentOrgId", appointmentOrgId);
			jsonPsychological.put("appointmentOrgName", appointmentOrgName);
			jsonPsychological.put("specialistId", specialistId);
			jsonPsychological.put("specialistName", specialistName);
			jsonPsychological.put("specialistMobile", specialistMobile);
			jsonPsychological.put("content", content);
			request.put("psychological", jsonPsychological);
			// A null or empty attachment list sends no "files" key; this is the same rule as in
			// addDisputeMediation.
			if (!CollectionUtils.isEmpty(attachList)) {
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * Marks a consultation as a classic case.
	 */
	public static void psychologicaCase(Activity activity, String id,
			SimpleResponseListener<BooleanResponse> listener) {
		// Same shape as classicCase, but sent to PSYCHOLOGICAL_CASE for consultations.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				PSYCHOLOGICAL_CASE, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * Concludes a consultation with completeContent.
	 */
	public static void findComplete(Activity activity, String id, String completeContent,
			SimpleResponseListener<BooleanResponse> listener) {
		// Sends the consultation id as "id" with completeContent; it is flat, with no onCancel
		// path.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				PSYCHOLOGICAL_COMPLETE, BooleanResponse.class, listener);
		request.post();
		request.put("id", id);
		request.put("completeContent", completeContent);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The consultation hotline.
	 */
	public static void getOneKeyPhone(Activity activity,
			SimpleResponseListener<OneKeyPhonResponse> listener) {
		// Sends no fields; the hotline comes back in a OneKeyPhonResponse.
		JsonRequest<OneKeyPhonResponse> request = new JsonRequest<OneKeyPhonResponse>(
				GET_ONE_KEY_PHONE, OneKeyPhonResponse.class, listener);
		APIExecutor.execute(request, activity, false);
	}

	// 心理咨询end=============================================================

	/*
	 * 志愿者--begin==========
	 */
	public static void getVolunteerType(Activity activity,
			SimpleResponseListener<ServiceTypeResponse> listener) {
		// All service categories, with no fields; getVolunteerTypeById answers with the same
		// ServiceTypeResponse but only for one user.
		JsonRequest<ServiceTypeResponse> request = new JsonRequest<ServiceTypeResponse>(
				GET_VOLUNTEER_TYPE, ServiceTypeResponse.class, listener);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The service categories the user registered for.
	 */
	public static void getVolunteerTypeById(Activity activity, String userId,
			SimpleResponseListener<ServiceTypeResponse> listener) {
		JsonRequest<ServiceTypeResponse> request = new JsonRequest<ServiceTypeResponse>(
				GET_VOLUNTEER_TYPE_BY_ID, ServiceTypeResponse.class, listener);
		// The user id is sent explicitly, not taken from the session.
		request.put("userId", userId);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * Registers (or edits) the user as a volunteer of the area in department, with the ids of the
	 * service categories.
	 */
	public static void RegisetVolunteer(Activity activity, AreaSpecialEntity department,
			String workPlace, String school, String politicalBackground, String career,
			List<String> serviceTypeIds, SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				REGISET_VOLUNTEER, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonVolunteer = new JSONObject();
		try {
			// With department null, no organisation keys are sent at all. Otherwise the county,
			// street, village and grid ids and names are copied under their "…VolOrg…" keys, and
			// null fields are dropped by org.json.
			if (department != null) {
				jsonVolunteer.put("countyVolOrgId", department.countyOrgId);
				jsonVolunteer.put("countyVolOrgName", department.countyOrgName);
				jsonVolunteer.put("streetVolOrgId", department.streetOrgId);
				jsonVolunteer.put("streetVolOrgName", department.streetOrgName);
				jsonVolunteer.put("villageVolOrgId", department.villageId);
				jsonVolunteer.put("villageVolOrgName", department.villageName);
				jsonVolunteer.put("gridVolOrgId", department.gridId);
				jsonVolunteer.put("gridVolOrgName", department.gridName);
			}
			jsonVolunteer.put("workPlace", workPlace);
			jsonVolunteer.put("school", school);
			jsonVolunteer.put("politicalBackground", politicalBackground);
			jsonVolunteer.put("career", career);
			request.put("volunteer", jsonVolunteer);
			// Each id becomes an object {"serviceType": id}, so ["3","7"] gives
			// [{"serviceType":"3"},{"serviceType":"7"}]. A null list sends no key; an empty list
			// sends an empty array.
			if (serviceTypeIds != null) {
				JSONArray types = new JSONArray();
				for (String id : serviceTypeIds) {
					JSONObject type = new JSONObject();
					type.put("serviceType", id);
					types.put(type);
				}
				request.put("volunteerServiceTypeList", types);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * Recruiting activities by state (null: all) and service category (null: all).
	 */
	public static void getVolunteerRecruitList(Activity activity, Integer state,
			String serviceType, int page, int rows,
			SimpleResponseListener<VolunteerListResponse> listener) {
		JsonRequest<VolunteerListResponse> request = new JsonRequest<VolunteerListResponse>(
				GET_VOLUNTEER_RECRUIT_LIST, VolunteerListResponse.class, listener);
		// The state parameter is sent under the key "status", and it is left out when null;
		// serviceType below is passed on even when it is null.
		if (state != null) {
			request.put("status", state.intValue());
		}
		request.put("serviceType", serviceType);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The activities the user published.
	 */
	public static void findMyVolunteerList(Activity activity, int page, int rows,
			SimpleResponseListener<VolunteerListResponse> listener) {
		JsonRequest<VolunteerListResponse> request = new JsonRequest<VolunteerListResponse>(
				FIND_MY_VOLUNTEER_LIST, VolunteerListResponse.class, listener);
		// Paged like the other lists, with no user id: only the page and rows are sent.
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * Signs the user up for an activity.
	 */
	public static void participate(Activity activity, String volunteerActivityId,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				PARTICIPATE, BooleanResponse.class, listener);
		// Only the activity id is sent; the participant is not named in the request.
		request.post();
		request.put("volunteerActivityId", volunteerActivityId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The people signed up for an activity.
	 */
	public static void getVolunteerPeopleList(Activity activity, String volunteerActivityId,
			int page, int rows, SimpleResponseListener<PersonnelListPesponse> listener) {
		JsonRequest<PersonnelListPesponse> request = new JsonRequest<PersonnelListPesponse>(
				GET_VOLUNTEER_PEOPLE_LIST, PersonnelListPesponse.class, listener);
		// The activity id with page and rows; the answer uses the same PersonnelListPesponse type
		// as MyTastList.
		request.put("volunteerActivityId", volunteerActivityId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * Publishes an activity: sponsor, recruiting period, activity period, place, content,
	 * requirements, number of people and service category; times as shown on the form.
	 */
	public static void addVolunteer(Activity activity, String sponsorname,
			String sponsormobile, String sponsorstartdate, String sponsorenddate,
			String startdate, String enddate, String address, String content, String claim,
			String numberpeople, String serviceType,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_VOLUNTEER, BooleanResponse.class, listener);
		// All values, numberpeople included, are Strings and are sent flat, with no nesting or
		// files, so there is no onCancel path; format checks belong to the caller.
		request.post();
		request.put("sponsorname", sponsorname);
		request.put("sponsormobile", sponsormobile);
		request.put("sponsorstartdate", sponsorstartdate);
		request.put("sponsorenddate", sponsorenddate);
		request.put("startdate", startdate);
		request.put("enddate", enddate);
		request.put("address", address);
		request.put("content", content);
		request.put("claim", claim);
		request.put("numberpeople", numberpeople);
		request.put("serviceType", serviceType);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The activities the user takes part in.
	 */
	public static void MyTastList(Activity activity, String userId, int page, int rows,
			SimpleResponseListener<PersonnelListPesponse> listener) {
		JsonRequest<PersonnelListPesponse> request = new JsonRequest<PersonnelListPesponse>(
				MY_TASK_LIST, PersonnelListPesponse.class, listener);
		// Unlike findMyVolunteerList, the user id is passed in explicitly, and the answer is the
		// personnel list type also used by getVolunteerPeopleList.
		request.put("userId", userId);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void addActivitySummary(Activity activity, String sayinfo,
			String volunteerActivityId, ArrayList<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_ACTIVITY_SUMMARY, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonSummary = new JSONObject();
		try {
			// The summary text and activity id are nested under "volunteerGroup"; the photos go in
			// "files" only when the list has any.
			jsonSummary.put("sayinfo", sayinfo);
			jsonSummary.put("volunteerActivityId", volunteerActivityId);
			request.put("volunteerGroup", jsonSummary);
			if (!CollectionUtils.isEmpty(attachList)) {
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	public static void viewSummary(Activity activity, String volunteerActivityId,
			SimpleResponseListener<VolunteerGroupResponse> listener) {
		// Reads the summary that addActivitySummary stored for the activity, keyed by the same
		// volunteerActivityId.
		JsonRequest<VolunteerGroupResponse> request = new JsonRequest<VolunteerGroupResponse>(
				VIEW_SUMMARY, VolunteerGroupResponse.class, listener);
		request.put("volunteerActivityId", volunteerActivityId);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The times the user promises to serve: dateType 1 weekly (promiseDate the weekday), 2 monthly
	 * (promiseDate the day), promiseDate null for no fixed day.
	 */
	public static void addVolunteeRintention(Activity activity, String serviceType,
			int dateType, String promiseDate, String startDate, String endDate, String orgId,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_VOLUNTEER_INTENTION, BooleanResponse.class, listener);
		request.post();
		// All six fields are flat; dateType goes as an int and the rest as given, with no onCancel
		// path.
		request.put("serviceType", serviceType);
		request.put("dateType", dateType);
		request.put("promiseDate", promiseDate);
		request.put("startDate", startDate);
		request.put("endDate", endDate);
		request.put("orgId", orgId);
		APIExecutor.execute(request, activity, true);
	}

	public static void getMyJoinList(Activity activity, int page, int rows,
			SimpleResponseListener<VolunteeRintentionListResponse> listener) {
		// Pages of the intentions that addVolunteeRintention creates; deleteVolunteeRintention
		// removes one of them by its id.
		JsonRequest<VolunteeRintentionListResponse> request = new JsonRequest<VolunteeRintentionListResponse>(
				GET_MY_JOIN_LIST, VolunteeRintentionListResponse.class, listener);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	public static void deleteVolunteeRintention(Activity activity, String id,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				DELETE_VOLUNTEER_INTENTION, BooleanResponse.class, listener);
		// Only the intention's id is sent, as "id".
		request.post();
		request.put("id", id);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * state "my": the user's own posts; "org": those of the user's organisation.
	 */
	public static void findStyleOpenPage(Activity activity, String state,
			SimpleResponseListener<StyleOpenListRepesone> listener) {
		// Despite the name, it sends no page or rows, only state.
		JsonRequest<StyleOpenListRepesone> request = new JsonRequest<StyleOpenListRepesone>(
				FIND_STYLE_OPEN_PAGE, StyleOpenListRepesone.class, listener);
		request.put("state", state);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * showInfo "1" shows the poster's name with the post, "0" hides it.
	 */
	public static void addStyleOpen(Activity activity, String title, String startTime,
			String endTime, String serviceType, String content, String address, String showInfo,
			ArrayList<UploadAttach> attachList, SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_STYLE_OPEN, BooleanResponse.class, listener);
		request.post();
		JSONObject jsonStyle = new JSONObject();
		try {
			jsonStyle.put("title", title);
			// The startTime and endTime arguments are sent as "startDate" and "endDate" inside
			// "styleOpen"; the other keys keep their parameter names.
			jsonStyle.put("startDate", startTime);
			jsonStyle.put("endDate", endTime);
			jsonStyle.put("serviceType", serviceType);
			jsonStyle.put("content", content);
			jsonStyle.put("address", address);
			jsonStyle.put("showInfo", showInfo);
			request.put("styleOpen", jsonStyle);
			if (!CollectionUtils.isEmpty(attachList)) {
				request.put("files", toFiles(attachList));
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	// 志愿者end=============================================================

	/*
	 * 网上办事--begin==========
	 */
	/**
	 * The names of the business states.
	 */
	public static void getStatusCode(Activity activity,
			ResponseListener<PropertyDictResponse> listener) {
		// Uses its own endpoint rather than FIND_PROPERTY_DICT_LIST, but the same domainName key
		// and response type. It takes a plain ResponseListener, so it needs no
		// SimpleResponseListener.
		JsonRequest<PropertyDictResponse> request = new JsonRequest<PropertyDictResponse>(
				GET_STATUS_CODE, PropertyDictResponse.class, listener);
		request.put("domainName", DICT_BUSINESS_STATUS);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The departments whose name contains orgName (null: all).
	 */
	public static void getOrgList(Activity activity, String orgName,
			SimpleResponseListener<OrgResponse> listener) {
		JsonRequest<OrgResponse> request = new JsonRequest<OrgResponse>(
				GET_ONLINE_ORG_LIST, OrgResponse.class, listener);
		// orgName is sent as given; the matching is done by the server.
		request.put("orgName", orgName);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The items of a department whose name contains itemName (null: all).
	 */
	public static void getIssueList(Activity activity, String itemName, String orgCode,
			SimpleResponseListener<OrgResponse> listener) {
		// Answers with OrgResponse, the same type that getOrgList uses; orgCode narrows the items
		// to one department.
		JsonRequest<OrgResponse> request = new JsonRequest<OrgResponse>(
				GET_ISSUE_LIST, OrgResponse.class, listener);
		request.put("itemName", itemName);
		request.put("orgCode", orgCode);
		APIExecutor.execute(request, activity, true);
	}

	public static void getIssueDetailed(Activity activity, String itemId, String version,
			String updateType, SimpleResponseListener<ServiceGuideResponse> listener) {
		// The item id, version and updateType all go to the server unchanged.
		JsonRequest<ServiceGuideResponse> request = new JsonRequest<ServiceGuideResponse>(
				GET_ISSUE_DETAILED, ServiceGuideResponse.class, listener);
		request.put("itemId", itemId);
		request.put("version", version);
		request.put("updateType", updateType);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * A business by its receive number; answered as {state, info}.
	 */
	public static void getBusinessInfo(Activity activity, String receiveNumber,
			ResponseListener<BusinessQueryResponse> listener) {
		// Takes a plain ResponseListener, like getBusinessList, and shares its
		// BusinessQueryResponse; this one is keyed by receiveNumber.
		JsonRequest<BusinessQueryResponse> request = new JsonRequest<BusinessQueryResponse>(
				GET_BUSINESS_INFO, BusinessQueryResponse.class, listener);
		request.put("receiveNumber", receiveNumber);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * The businesses of an ID card number; answered as {state, info}.
	 */
	public static void getBusinessList(Activity activity, String idCardNo,
			ResponseListener<BusinessQueryResponse> listener) {
		JsonRequest<BusinessQueryResponse> request = new JsonRequest<BusinessQueryResponse>(
				GET_BUSINESS_LIST, BusinessQueryResponse.class, listener);
		// The same response type as getBusinessInfo, but keyed by the ID card number.
		request.put("idCardNo", idCardNo);
		APIExecutor.execute(request, activity, true);
	}

	/**
	 * Applies for an item: the applicant, the materials and their files; each file carries the
	 * DOCUMENT_ID of its material.
	 */
	public static void addOnlineReporting(Activity activity, String itemId, String itemName,
			String orgCode, String applyName, String idCardNo, String mobile,
			List<Material> materials, List<UploadAttach> attachList,
			SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ADD_ONLINE_REPORTING, BooleanResponse.class, listener);
		request.post();
		// The applicant fields are added outside the try; only building and pairing the files can
		// end in onCancel.
		request.put("itemId", itemId);
		request.put("itemName", itemName);
		request.put("orgCode", orgCode);
		request.put("applyName", applyName);
		request.put("idCardNo", idCardNo);
		request.put("mobile", mobile);
		try {
			if (!CollectionUtils.isEmpty(attachList)) {
				JSONArray files = toFiles(attachList);
				// materials and files are in the same order, one material per file
				for (int i = 0; i < files.length() && i < materials.size(); i++) {
					// The loop stops at the shorter list: with three files and two materials, the
					// third file goes without DOCUMENT_ID and DOCUMENT_NAME.
					files.getJSONObject(i).put("DOCUMENT_ID", materials.get(i).getDocumentId());
					files.getJSONObject(i).put("DOCUMENT_NAME", materials.get(i).getDocumentName());
				}
				// getJSONObject returns the element held in the array, so the puts above change
				// the array in place and these files carry the document keys.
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

	// 网上办事end=============================================================

	/*
	 * 问卷调查、网格员评价--begin==========
	 */
	/**
	 * The questionnaire shown on the SR home page.
	 */
	public static void getHomeQuestion(Activity activity,
			SimpleResponseListener<QuestionnaireResponse> listener) {
		// Sends no fields; reads the questionnaire for the home page.
		JsonRequest<QuestionnaireResponse> request = new JsonRequest<QuestionnaireResponse>(
				GET_HOME_QUESTION, QuestionnaireResponse.class, listener);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The grid member of a grid.
	 */
	public static void getGridUserInfo(Activity activity, String gridId,
			SimpleResponseListener<GridUserInfoResponse> listener) {
		JsonRequest<GridUserInfoResponse> request = new JsonRequest<GridUserInfoResponse>(
				GET_GRID_USER_INFO, GridUserInfoResponse.class, listener);
		// Only the grid id is sent; the answer is the grid member's info.
		request.put("gridId", gridId);
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The current questionnaire, with the user's evaluation of the grid member this month.
	 */
	public static void getQuestionMain(Activity activity, String peopleId,
			SimpleResponseListener<QuestionnaireVoResponse> listener) {
		JsonRequest<QuestionnaireVoResponse> request = new JsonRequest<QuestionnaireVoResponse>(
				GET_QUESTION_MAIN, QuestionnaireVoResponse.class, listener);
		// peopleId names the grid member; the same id goes to gridEvaluate when the user rates
		// them.
		request.put("peopleId", peopleId);
		APIExecutor.execute(request, activity, false);
	}

	public static void gridEvaluate(Activity activity, String peopleId, String star,
			String content, SimpleResponseListener<BooleanResponse> listener) {
		// star goes as a String here, unlike evaluateDisputeMediation's int; all three fields are
		// flat.
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				GRID_EVALUATE, BooleanResponse.class, listener);
		request.post();
		request.put("peopleId", peopleId);
		request.put("star", star);
		request.put("content", content);
		APIExecutor.execute(request, activity, true);
	}

	public static void getQuestionDetail(Activity activity, String questionnaireId,
			SimpleResponseListener<QuestionListResponse> listener) {
		// The questions of one questionnaire; answerQuestionDetail sends the answers back under
		// the same questionnaireId.
		JsonRequest<QuestionListResponse> request = new JsonRequest<QuestionListResponse>(
				GET_QUESTION_DETAIL, QuestionListResponse.class, listener);
		request.put("questionnaireId", questionnaireId);
		APIExecutor.execute(request, activity, true);
	}

	public static void answerQuestionDetail(Activity activity, String questionnaireId,
			List<Answer> answerList, SimpleResponseListener<BooleanResponse> listener) {
		JsonRequest<BooleanResponse> request = new JsonRequest<BooleanResponse>(
				ANSWER_QUESTION_DETAIL, BooleanResponse.class, listener);
		request.post();
		request.put("questionnaireId", questionnaireId);
		try {
			JSONArray answers = new JSONArray();
			// A null answerList still sends an empty "answers" array. Each Answer becomes
			// {questionId, content}, in list order.
			if (answerList != null) {
				for (Answer item : answerList) {
					JSONObject answer = new JSONObject();
					answer.put("questionId", item.questionId);
					answer.put("content", item.content);
					answers.put(answer);
				}
			}
			request.put("answers", answers);
		} catch (Exception e) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}
		APIExecutor.execute(request, activity, true);
	}

	// 问卷调查end=============================================================

	/*
	 * 积分--begin==========
	 */
	public static void getIntegralInfo(Activity activity,
			SimpleResponseListener<ScoreDataResponse> listener) {
		// Sends no fields; the points summary comes back in a ScoreDataResponse.
		JsonRequest<ScoreDataResponse> request = new JsonRequest<ScoreDataResponse>(
				GET_INTEGRAL_INFO, ScoreDataResponse.class, listener);
		APIExecutor.execute(request, activity, false);
	}

	public static void getIntegralRecordList(Activity activity, int page, int rows,
			SimpleResponseListener<CreditsListResponse> listener) {
		// Pages of point records, with page and rows only.
		JsonRequest<CreditsListResponse> request = new JsonRequest<CreditsListResponse>(
				GET_INTEGRAL_RECORD_LIST, CreditsListResponse.class, listener);
		request.put("page", page);
		request.put("rows", rows);
		APIExecutor.execute(request, activity, false);
	}

	// 积分end=============================================================

	/**
	 * The newest version of this app.
	 */
	public static void getUpdate(Activity activity,
			ResponseListener<MobileUpdateResponse> listener) {
		JsonRequest<MobileUpdateResponse> request = new JsonRequest<MobileUpdateResponse>(
				GET_UPDATE, MobileUpdateResponse.class, listener);
		// appType is sent as the fixed string "1".
		request.put("appType", "1");
		APIExecutor.execute(request, activity, false);
	}

	/**
	 * The download address of the peace-community app.
	 */
	public static void getIonicUrl(Activity activity,
			SimpleResponseListener<StringResponse> listener) {
		// Sends no fields and answers with a StringResponse, like getVideoUrl.
		JsonRequest<StringResponse> request = new JsonRequest<StringResponse>(
				GET_IONIC_URL, StringResponse.class, listener);
		APIExecutor.execute(request, activity, true);
	}
}
