/*
 * Runs the population list screen's requests through an IPopulationAction: first load, paging,
 * refresh and delete. Each request is gated by prepare and marked with a tag, which is saved after
 * the call starts. Responses return through onSuccess or onError, and getActionByTag turns the tag
 * back into a population action name. Successful responses are screened by hasErrorMsg, converted
 * by parseResultData or onGetObject, and passed to setDataToView. Every error sends null data for
 * the mapped name, and the three list loads also show a toast.
 */
package com.aldelin.basic.lib.presenter.impl.population;

import android.text.TextUtils;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.population.IPopulationAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseListPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

/**
 * description:人口列表模块基类
 */

public abstract class BasePopulationListPresenter extends BaseListPresenter {
    private static final String TAG = "PopulationListPresenter";
    /**
     * Tags 257 to 260 only have meaning through this class's getActionByTag and onError.
     */
    protected final int TAG_GET_LIST = 257;
    protected final int TAG_GET_MORE = 258;
    protected final int TAG_REFRESH_LIST = 259;
    protected final int TAG_DELETE = 260;

    public BasePopulationListPresenter(IBaseView iBaseView) {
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
     * The search argument is ignored; search reloads the whole list under "population_get_list"
     * with TAG_GET_LIST, progress dialog included.
     */
    @Override
    public void search(String action) {
        // 直接重新获取列表
        this.getList("population_get_list");
    }

    /**
     * The delete response is handled as "population_delete", whatever name is passed in.
     */
    @Override
    public void delete(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().deletePopulation(action, requestParams, this,
                    TAG_DELETE);

            this.saveTag(TAG_DELETE);
        }

    }

    @Override
    public void getList(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().getPopulationList(action, requestParams, this,
                    TAG_GET_LIST);
            this.saveTag(TAG_GET_LIST);
        }

    }

    /**
     * getMore and refresh use the same getPopulationList call as getList but show no progress
     * dialog, and the different tags give responses different names.
     */
    @Override
    public void getMore(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.getAction().getPopulationList(action, requestParams, this,
                    TAG_GET_MORE);
            this.saveTag(TAG_GET_MORE);
        }
    }

    @Override
    public void refresh(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.getAction().getPopulationList(action, requestParams, this,
                    TAG_REFRESH_LIST);
            this.saveTag(TAG_REFRESH_LIST);
        }
    }

    /**
     * For example, refresh("x") sends "x", but its response reaches setDataToView as
     * "population_refresh_list".
     */
    @Override
    protected String getActionByTag(int tag) {
        String curAction = null;

        switch (tag) {
        case TAG_GET_LIST:
            curAction = "population_get_list";
            break;
        case TAG_GET_MORE:
            curAction = "population_get_more_list";
            break;
        case TAG_REFRESH_LIST:
            curAction = "population_refresh_list";
            break;
        case TAG_DELETE:
            curAction = "population_delete";
            break;
        default:
            break;
        }

        if (curAction == null) {
            curAction = super.getActionByTag(tag);
        }

        return curAction;
    }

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
            String action = this.getActionByTag((Integer) tag);
            if (!TextUtils.isEmpty(result) && action != null) {
                // onGetObject may replace the object the action parsed; a null return skips the
                // view update.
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
        super.onSuccess(result, tag);
        if (this.hasErrorMsg(result)) {
            return;
        }
        try {
            // A null or non-Integer tag makes this cast throw inside the try, so it is logged and
            // the view is left alone.
            String action = this.getActionByTag((Integer) tag);
            if (!TextUtils.isEmpty(result) && action != null) {
                Object data = this.parseResultData(action, result);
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
    public void onError(String error, Object tag) {
        super.onError(error, tag);
        // The cast is outside any try, so a null tag throws before the view is told.
        String action = this.getActionByTag((Integer) tag);
        // Null data is pushed for every tag, so a failed delete also clears whatever the view
        // keyed to "population_delete".
        this.setDataToView(null, action);
        // Only the three list loads show a toast; a failed delete shows none.
        switch ((Integer) tag) {
        case TAG_GET_LIST:
        case TAG_GET_MORE:
        case TAG_REFRESH_LIST:
            showToast(R.string.get_data_error);
            break;
        }
    };
}
