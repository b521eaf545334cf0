/*
 * Adds a session check to response handling. When a completed response is not a success and its
 * error code is "IOE100-01", the current user is logged out and an EventSessionExpired is posted
 * on the default EventBus for subscribers. Errors pass straight to the base listener.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.App;
import com.aldelin.linkage.eventbus.EventSessionExpired;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.api.ResponseListener;

import org.greenrobot.eventbus.EventBus;

public abstract class SimpleResponseListener<T extends BaseResponse> extends ResponseListener<T> {

    @Override
    public void onComplete(T response) {
        // The base handling runs before the session check. A subclass that overrides onComplete
        // must call super to keep the logout.
        super.onComplete(response);
        if (!response.isSuccess()) {
            String errorCode = response.getErrorCode();
            // session expired: log out and notify
            if ("IOE100-01".equals(errorCode)) {
                App.getApplication().getUser_2().logout();
                EventBus.getDefault().post(new EventSessionExpired());
            }
        }
    }


    @Override
    public void onError(HError error) {
        super.onError(error);
    }

}
