/*
 * Base presenter that runs a view's network actions and routes the HTTP callbacks back to that
 * view. prepare() must succeed before a request is made: it checks the view, the network, the
 * view's data and the API, then registers the action in the static TagHolder to get an integer tag
 * and records that tag in mTagList. Callbacks carry the tag, map it back to its action string to
 * close the matching dialog or report progress, and drop it from mTagList. onDestroy cancels the
 * tags that remain, and getAction lazily resolves the action object from the subclass's classify
 * type.
 */
package com.aldelin.basic.lib.presenter.impl.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.basic.lib.constant.ActionConstant;
import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.ipresenter.IBasePresenter;
import com.aldelin.basic.lib.utils.PresenterException;
import com.aldelin.lib.http.HttpObjectCallback;
import com.aldelin.lib.http.HttpProgressCallback;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.NetUtils;
import com.aldelin.lib.util.struct.StringHashMap;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter implements ActionConstant, BaseConstant,
		IBasePresenter, HttpObjectCallback, HttpProgressCallback {
	/**
	 * View接口
	 */
	private IBaseView mBaseView;
	/**
	 * Action类
	 */
	private IBaseAction mAction;

	/**
	 * 模块类型
	 */
	private int mModuleType;

	private Bundle mArguments;

	/**
	 * Tags of requests started through prepare and not yet finished. saveTag keeps duplicates out,
	 * the success and error callbacks remove entries, and onDestroy cancels what is left.
	 */
	protected List<Integer> mTagList = null;

	public BasePresenter(IBaseView baseView) {
		this.mBaseView = baseView;
		mTagList = new ArrayList<Integer>();
	}

	public void onStart(String msg, Object tag) {

	}

	/**
	 * The tag is cast to Integer, so callbacks must carry the Integer tag produced by prepare; its
	 * action decides which progress dialog is hidden.
	 */
	public void onSuccess(Object data, String action,Object tag) {
		hideProgressDialog(getActionByTag((Integer) tag));
		removeTag((Integer) tag);
	}

	public void onError(String error, Object tag) {
		// The tag is removed before its action is looked up here, but the lookup goes through
		// TagHolder rather than mTagList, so the dialog that gets hidden is the same either way.
		removeTag((Integer) tag);
		hideProgressDialog(getActionByTag((Integer) tag));
		// Only the exact string "timeout" gives the time-out message; any other text, including
		// null, shows the cannot-connect message.
		if ("timeout".equals(error)) {
			showToast(R.string.http_error_time_out);
		} else {
			showToast(R.string.http_error_can_not_connect);
		}
	}

	public void onSuccess(String msg,Object tag) {
		hideProgressDialog(getActionByTag((Integer) tag));
		removeTag((Integer) tag);
	}

	public void onProgress(int progress,Object tag) {
		updateProgress(progress,tag);
	}

    public void onProgressDetail(int progress,long bytewriten, long totalSize, long speed,Object tag) {
        updateProgress(progress,bytewriten,totalSize,speed,tag);
    }

	@Override
	public void onDestroy() {
		// Cancels only when requests are still pending; getAction() throws PresenterException if
		// the subclass's classify type is 0.
		if(getAction() != null && mTagList!=null && mTagList.size()>0) {
			getAction().cancelAction(mTagList);
		}
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void refresh(String action) {

	}
	/**
	 * 检测传进来的数据
	 * 
	 * @param action
	 *            动作标识符
	 * @return 动作是否执行，如果返回false不去请求数据
	 */
	protected boolean prepare(String action) {
		// Returns false at the first failed check, in this order: no view, no network (after
		// showing the no-network notice), data rejected by checkDataOfView, no action object, no
		// API for the action, or an empty API name for the action.
		boolean isPrepare = false;
		if (getView() == null) {
			return isPrepare;
		} else {
			if (!NetUtils.checkNetState(getView().getAppContext())) {
				getView().showNoNet();
				return isPrepare;
			}
			if (!getView().checkDataOfView(action)) {
				return isPrepare;
			}
		}
		if (getAction() == null) {
			return isPrepare;
		}

		IBaseApi baseApi = getApi(action);
		if (baseApi != null) {
			baseApi.setModuleType(getModuleType());
			if (TextUtils.isEmpty(baseApi.getApiByName(action))) {
				return isPrepare;
			}
			getAction().setApi(baseApi);
			// Each put hands the action a fresh tag from a counter starting at 0x1000 (0x1000,
			// then 0x1001, and so on), replacing any earlier tag for the same action; saveTag then
			// records it for the callbacks and onDestroy.
			TagHolder.put(action);
			saveTag(getTagByAction(action));
			isPrepare = true;
		}
		return isPrepare;
	}

	/**
	 * 获取View
	 * 
	 * @return View接口
	 */
	protected IBaseView getView() {
		return mBaseView;
	}

	/**
	 * 获取接口
	 * 
	 * @param action
	 *            动作标识符
	 * @return 具体的动作实现类如果为请求数据的话直接用getAction()
	 * 
	 */
	protected IBaseApi getApi(String action) {
		// prepare calls this only after confirming that the view is non-null.
		return getView().getApi(action);
	}

	protected abstract int getActionClassifyType();

	/**
	 * 从子类获取ActionHelper
	 * 
	 * @return 子类获得的ActionHelper
	 */
	protected BaseActionHelper getActionHelper() {
		// The default helper simply defers to BaseActionHelper.findAction; subclasses override
		// this method to supply their own lookup.
		return new BaseActionHelper() {
			@Override
			public IBaseAction findAction(int actionType) {
				return super.findAction(actionType);
			}
		};
	}

	/**
	 * 在显示ProgressDialog
	 * 
	 * @param action
	 *            显示ProgressDialog 动作类型
	 */
	public void showProgressDialog(String action) {
		if (getView() != null) {
			getView().showProgressDialog(action);
		}
	}

	/**
	 * 关闭ProgressDialog
	 * 
	 * @param action
	 *            关闭ProgressDialog动作类别
	 */
	public void hideProgressDialog(String action) {
		if (getView() != null) {
			getView().hideProgressDialog(action);
		}
	}
	
	/**
	 * 显示TOAST
	 * 
	 * @param resId
	 *            资源文件ID
	 */
	public void showToast(int resId) {
		if (getView() != null) {
			getView().showToast(resId);
		}
	}

	/**
	 * 显示TOAST
	 * 
	 * @param msg
	 *            显示信息
	 */
	public void showToast(String msg) {
		if (getView() != null) {
			getView().showToast(msg);
		}
	}

	public Context getContext() {
		return getView() == null ? null : getView().getAppContext();
	}

	public void setModuleType(int moduleType) {
		mModuleType = moduleType;
	}

	public int getModuleType() {
		return mModuleType;
	}

	public void setArguments(Bundle bundle) {
		this.mArguments = bundle;
	}

	public Bundle getArguments() {
		return mArguments;
	}

	public IBaseAction getAction() {
		// The action is resolved once and cached; a classify type of 0 means the subclass supplied
		// none.
		if (mAction == null) {
			int actionType = getActionClassifyType();
			if (actionType == 0) {
				throw new PresenterException(
						"if you choose to extend this class, you must override getActionClassifyType() and return an ActionType!");
			} else {
				mAction = getActionHelper().findAction(actionType);
			}
		}
		return mAction;
	}

	protected String getActionByTag(int Tag) {
		return TagHolder.getAction(Tag);
	}

	protected int getTagByAction(String action) {
		return TagHolder.getTag(action);
	}

	public RequestParams getParams(String action) {
		// The view's main data is merged first and its extra data second, both into one new
		// RequestParams.
		RequestParams requestParams = new RequestParams();
		getDataFromView(requestParams, action);
		getExtraData(requestParams, action);
		return requestParams;
	}

	protected void setDataToView(Object result, String action) {
		if (getView() != null) {
			getView().setDataToView(result, action);
		}
	}

	private void getDataFromView(RequestParams requestParams, String action) {
		if (getView() == null) {
			return;
		}
		Object result = getView().getDataFromView(action);
		// Only StringHashMap or RequestParams results are merged; null or any other type adds
		// nothing.
		if (result != null) {
			if (result instanceof StringHashMap) {
				requestParams.setAllStrParams((StringHashMap) result);
			}
			if (result instanceof RequestParams) {
				requestParams.setAllParams((RequestParams) result);
			}
		}
	}

	private void getExtraData(RequestParams requestParams, String action) {
		if (getView() == null) {
			return;
		}
		Object result = getView().getExtraData(action);
		if (result != null) {
			if (result instanceof StringHashMap) {
				requestParams.setAllStrParams((StringHashMap) result);
			} else if (result instanceof RequestParams) {
				requestParams.setAllParams((RequestParams) result);
			}
		}
	}

	protected void updateProgress(int progress,Object tag) {
		// When the tag is not an Integer, progress is sent with an empty action; an Integer that
		// TagHolder does not know gives a null action.
		String actionByTag = "";
		if(tag instanceof Integer) {
            actionByTag = getActionByTag((Integer) tag);
        }
		if (getView() != null) {
			getView().updateProgress(progress,actionByTag);
		}
	}

	protected void updateProgress(int progress, long bytewriten, long totalSize, long speed,Object tag) {
		String actionByTag = "";
		if(tag instanceof Integer){
            actionByTag = getActionByTag((Integer) tag);
        }
		if (getView() != null) {
			getView().updateProgress(progress,bytewriten, totalSize,speed,actionByTag);
		}
	}

    protected void saveTag(int tag) {
        if(mTagList != null && !mTagList.contains(tag)){
            mTagList.add(tag);
        }
    }
    
    protected void removeTag(int tag){
        if(mTagList == null || !mTagList.contains(tag))return;
        int tempTag = -1;
        // The index is found first because List<Integer>.remove(int) removes by position; passing
        // the tag itself, e.g. 0x1000, would be read as index 4096.
        for (int i = 0; i < mTagList.size(); i++) {
            if(tag == mTagList.get(i)){
                tempTag = i;
                break;
            }
        }
        if(tempTag >= 0){
            mTagList.remove(tempTag);
        }
    }
}
