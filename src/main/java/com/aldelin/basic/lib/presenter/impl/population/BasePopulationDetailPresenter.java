/*
 * Runs the population detail screen's requests through an IPopulationAction: loading a detail,
 * adding or editing a record, and checking an ID card number for repeats. It also looks up an
 * address by ID card, house info by house code, validates a house account and loads house members.
 * Each request runs prepare, builds params, shows a progress dialog, calls the action with this
 * presenter as callback and saves its tag. Responses come back through the onSuccess overloads or
 * onError, where getActionByTag turns the tag into an action name. Subclasses then convert the
 * response through parseResultData or onGetObject for setDataToView.
 */
package com.aldelin.basic.lib.presenter.impl.population;

import android.text.TextUtils;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.population.IPopulationAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseDetailPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

/**
 * description:人口详情基类
 */

public abstract class BasePopulationDetailPresenter extends BaseDetailPresenter {
    private static final String TAG = "PopulationDetailPresenter";
    /**
     * Tags 356 to 363 each have a case in getActionByTag; the five read or validate tags also have
     * a case in onError.
     */
    protected final int TAG_GET_DETAIL = 356;
    protected final int TAG_VALIDATE_ID_CARD_REPEAT = 357;
    protected final int TAG_GET_POPULATION_ADDRESS = 358;
    protected final int TAG_SEARCH_HOUSEINFO = 359;
    protected final int TAG_EDIT_POPULATION_INFO = 360;
    protected final int TAG_ADD_POPULATION_INFO = 361;
    protected final int TAG_VALIDATE_HOUSE_ACCOUNT = 362;
    protected final int TAG_GET_HOUSE_NUMBER_LIST = 363;

    public BasePopulationDetailPresenter(IBaseView iBaseView) {
        super(iBaseView);

    }

    @Override
    public IPopulationAction getAction() {
        // 为了避免设置向所有公共加载事件都在父类设置action后，子类在获取的时候都需要再强转。这里重写父类Action
        IBaseAction action = super.getAction();
        if (action == null) {
            return null;
        } else if (action instanceof IPopulationAction) {
            return (IPopulationAction) action;
        } else {
            return null;
        }
    }

    @Override
    protected BaseActionHelper getActionHelper() {
        return super.getActionHelper();
    }

    @Override
    protected int getActionClassifyType() {
        return ACTION_TYPE_POPULATION;
    }

    /**
     * add and update share commitPopulationInfo and differ only in the tag, so responses are
     * handled as "population_add" or "population_edit".
     */
    @Override
    public void add(String action) {
        commitPopulationInfo(action, TAG_ADD_POPULATION_INFO);

    }

    @Override
    public void update(String action) {
        commitPopulationInfo(action, TAG_EDIT_POPULATION_INFO);

    }

    @Override
    public void getDetail(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().getPopulationDetail(action, requestParams, this, TAG_GET_DETAIL);
            this.saveTag(TAG_GET_DETAIL);
        }

    }

    /**
     * refresh has an empty body here.
     */
    @Override
    public void refresh(String action) {

    }

    /**
     * The request uses the caller's action name, but the response is handled as
     * "validate_account_number".
     */
    public void validateAccount(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().validateHouseAccountNumber(action, requestParams, this,
                    TAG_VALIDATE_HOUSE_ACCOUNT);
            this.saveTag(TAG_VALIDATE_HOUSE_ACCOUNT);
        }
    }

    /**
     * The fixed name used for the request is the same name getActionByTag gives back for
     * TAG_SEARCH_HOUSEINFO, so request and response agree.
     */
    public void searchHouseInfo() {
        if (this.prepare("population_get_houseinfo_by_code")) {
            RequestParams requestParams = this
                    .getParams("population_get_houseinfo_by_code");
            this.showProgressDialog("population_get_houseinfo_by_code");
            this.getAction().getHouseInfoByHouseCode(
                    "population_get_houseinfo_by_code", requestParams, this,
                    TAG_SEARCH_HOUSEINFO);
            this.saveTag(TAG_SEARCH_HOUSEINFO);
        }
    }

    /**
     * Any int can be passed as TAG. Values this class does not map get their response name from
     * the superclass.
     */
    public void commitPopulationInfo(String action, int TAG) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().commitPopulationInfo(action, requestParams, this, TAG);
            this.saveTag(TAG);
        }
    }

    /**
     * Uses "validate_id_card_repeat" for both the request and the mapped response name.
     */
    public void validateIDCardRepeated() {
        if (this.prepare("validate_id_card_repeat")) {
            RequestParams requestParams = this
                    .getParams("validate_id_card_repeat");
            this.showProgressDialog("validate_id_card_repeat");
            this.getAction().validateIDCardRepeated(
                    "validate_id_card_repeat", requestParams, this,
                    TAG_VALIDATE_ID_CARD_REPEAT);
            this.saveTag(TAG_VALIDATE_ID_CARD_REPEAT);
        }
    }

    /**
     * Uses "population_get_addr_by_id_card" for both the request and the mapped response name.
     */
    public void getPopulationAddressByIdCardNo() {
        if (this.prepare("population_get_addr_by_id_card")) {
            RequestParams requestParams = this
                    .getParams("population_get_addr_by_id_card");
            this.showProgressDialog("population_get_addr_by_id_card");
            this.getAction().getPopulationAddressByIdCardNo(
                    "population_get_addr_by_id_card", requestParams, this,
                    TAG_GET_POPULATION_ADDRESS);
            this.saveTag(TAG_GET_POPULATION_ADDRESS);
        }
    }

    /**
     * Responses are handled as "population_get_house_number_list", whatever action name the caller
     * passes.
     */
    public void getHouseMemberList(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().getHouseFamilyMember(action, requestParams, this,
                    TAG_GET_HOUSE_NUMBER_LIST);
            this.saveTag(TAG_GET_HOUSE_NUMBER_LIST);
        }
    }

    @Override
    public void onError(String error, Object tag) {
        super.onError(error, tag);
        // The cast is outside any try, so a null tag throws. Add, edit and house-member failures
        // show no toast here, and no failure is pushed to the view.
        switch ((Integer) tag) {
        case TAG_GET_DETAIL:
        case TAG_GET_POPULATION_ADDRESS:
        case TAG_SEARCH_HOUSEINFO:
        case TAG_VALIDATE_HOUSE_ACCOUNT:
        case TAG_VALIDATE_ID_CARD_REPEAT:
            showToast(R.string.get_data_error);
            break;
        }
    }

    @Override
    protected String getActionByTag(int tag) {
        String curAction = null;

        switch (tag) {
        case TAG_GET_DETAIL:
            curAction = "population_get_detail";
            break;
        case TAG_ADD_POPULATION_INFO:
            curAction = "population_add";
            break;
        case TAG_EDIT_POPULATION_INFO:
            curAction = "population_edit";
            break;
        case TAG_GET_HOUSE_NUMBER_LIST:
            curAction = "population_get_house_number_list";
            break;
        case TAG_GET_POPULATION_ADDRESS:
            curAction = "population_get_addr_by_id_card";
            break;
        case TAG_SEARCH_HOUSEINFO:
            curAction = "population_get_houseinfo_by_code";
            break;
        case TAG_VALIDATE_HOUSE_ACCOUNT:
            curAction = "validate_account_number";
            break;
        case TAG_VALIDATE_ID_CARD_REPEAT:
            curAction = "validate_id_card_repeat";
            break;

        default:
            break;
        }

        if (curAction == null) {
            curAction = super.getActionByTag(tag);
        }

        return curAction;
    }

    /**
     * Only calls the parent's prepare.
     */
    @Override
    protected boolean prepare(String action) {
        return super.prepare(action);
    }

    /**
     * description:请求成功
     * 
     * @param data
     *            ：解析jsonstr产生的对象
     * @param result
     *            ：服务器返回的json数据
     * @param tag
     *            :BaseAction里面的操作标记
     */
    @Override
    public void onSuccess(Object data, String result, Object tag) {
        // The superclass runs first, and any response that hasErrorMsg flags ends here.
        super.onSuccess(data, result, tag);
        if (this.hasErrorMsg(result)) {
            return;
        }

        try {
            // A null or non-Integer tag makes this cast throw inside the try, so it is logged.
            String action = this.getActionByTag((Integer) tag);
            if (!TextUtils.isEmpty(result) && action != null) {
                // A null return from onGetObject skips setDataToView.
                data = this.onGetObject(action, data, result);
                if (data != null) {
                    this.setDataToView(data, action);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, "onSuccess = " + e.toString());
        }
    }

    @Override
    public void onSuccess(String result, Object tag) {
        // Unlike the other overloads, parseResultData is called even when action is null.
        // setDataToView then receives null data whenever the action name is known, so subclass
        // views must accept null here.
        super.onSuccess(result, tag);
        if (this.hasErrorMsg(result)) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(result)) {
                String action = this.getActionByTag((Integer) tag);
                Object data = this.parseResultData(action, result);
                if (action != null) {
                    this.setDataToView(data, action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, e.toString());
        }
    }

}
