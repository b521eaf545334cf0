/*
 * Abstract presenter base for list requests: it adds a pass-through result hook and leaves result
 * parsing and error detection to subclasses.
 */
package com.aldelin.basic.lib.presenter.impl.base;

import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.ipresenter.IBaseListPresenter;

public abstract class BaseListPresenter extends BasePresenter implements
		IBaseListPresenter {

	public BaseListPresenter(IBaseView baseView) {
        super(baseView);
    }

    /**
     * 给外部提供一个获取请求成功后的数据
     * @param action
     * @param resultObj
     * @param resultString
     * @return
     */
    protected Object onGetObject(String action, Object resultObj,String resultString){
        // resultObj goes back as is unless a subclass overrides this to reshape it using action or
        // resultString.
        return resultObj;
    }
    
	protected abstract Object parseResultData(String jsonResult,String action);

	protected abstract boolean hasErrorMsg(String data);
}
