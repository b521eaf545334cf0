package com.aldelin.basic.lib;

import static com.aldelin.linkage.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.aldelin.basic.lib.api.BaseApi;
import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.login.BaseLoginPresenter;
import com.aldelin.basic.lib.presenter.ipresenter.IBasePresenter;
import com.aldelin.basic.lib.utils.ConfigUtil;
import com.aldelin.lib.http.HttpClient;
import com.aldelin.lib.util.struct.StringHashMap;
import com.aldelin.linkage.StandIn;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.standin.AccountHandlers;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's basic.lib example: BaseLoginPresenter.login() -> BaseLoginAction -> HttpClient ->
 * the stand-in server's login -> the view's setDataToView (or a toast when refused).
 */
@RunWith(RobolectricTestRunner.class)
public class BasicLibExampleTest {

    /** Where each action goes: the base URL is ConfigUtil's, "log_in" is the server's login. */
    static class LoginApi extends BaseApi {
        LoginApi(Context context) { super(context); }
        @Override protected String getBaseUrl() { return ConfigUtil.getBaseUrl(); }
        /**
         * Both config file names are null. The action-to-path mapping is given directly by
         * getApiByName.
         */
        @Override protected String getApiConfigFileName() { return null; }
        @Override protected String getFlavorApiConfigFileName() { return null; }
        @Override public String getApiByName(String action) {
            // Only LOG_IN maps to a URL; every other action gets null.
            return LOG_IN.equals(action) ? ConfigUtil.getRealUrl(AccountHandlers.LOGIN) : null;
        }
        /**
         * Every action uses the GET request type.
         */
        @Override public String getRequestTypeByAction(String action) { return GET; }
    }

    /** Reads the gateway envelope: a refusal becomes a toast, the user (module) goes to the view. */
    static class LoginPresenter extends BaseLoginPresenter {
        LoginPresenter(IBaseView view) { super(view); }
        /**
         * Returns true when the envelope's success flag is missing or false, after passing its
         * errorMessage to the toast. Returns false when success is true.
         */
        @Override protected boolean hasErrorMsg(String result) {
            JSONObject response = response(result);
            if (response.optBoolean("success")) return false;
            showToast(response.optString("errorMessage"));
            return true;
        }
        @Override protected Object parseResultData(String action, String result) {
            // The user object sits under response.module. A missing module yields null through
            // optJSONObject.
            return response(result).optJSONObject("module");
        }
        private static JSONObject response(String result) {
            // A body that is not JSON, or that has no response object, becomes an empty object.
            // hasErrorMsg treats that as a refusal with an empty message.
            try {
                return new JSONObject(result).getJSONObject("response");
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /** The screen: gives mobile and password, keeps what comes back. */
    static class LoginView implements IBaseView {
        final Context context = RuntimeEnvironment.getApplication();
        final String mobile, password;
        JSONObject user;
        String toast;
        LoginView(String mobile, String password) { this.mobile = mobile; this.password = password; }
        @Override public Object getDataFromView(String action) {
            StringHashMap params = new StringHashMap();
            params.put("mobile", mobile);
            // The password is sent as StringUtils.md5 of the typed text, not as the text itself.
            params.put("password", StringUtils.md5(password));
            return params;
        }
        /**
         * Each action gets a new LoginApi.
         */
        @Override public IBaseApi getApi(String action) { return new LoginApi(context); }
        /**
         * The cast expects the JSONObject from parseResultData. A null module leaves user null, so
         * the first test's wait condition stays unmet.
         */
        @Override public void setDataToView(Object result, String action) { user = (JSONObject) result; }
        @Override public void showToast(String text) { toast = text; }
        @Override public void showToast(int resourceId) { toast = context.getString(resourceId); }
        @Override public boolean checkDataOfView(String action) { return true; }
        @Override public Context getAppContext() { return context; }
        @Override public Context getActivityContext() { return context; }
        // the rest of IBaseView is not used by a request
        @Override public void handleMessage(Message msg) { }
        @Override public IBasePresenter getCurrentPresenter() { return null; }
        @Override public int getContentViewResId() { return 0; }
        @Override public View getContentView() { return null; }
        @Override public void initView() { }
        @Override public void initListener() { }
        @Override public void initData() { }
        @Override public void showProgressDialog(String action) { }
        @Override public void hideProgressDialog(String action) { }
        /**
         * A missing network is also recorded in toast, so a test waiting on toast sees it.
         */
        @Override public void showNoNet() { toast = "no net"; }
        @Override public void refresh() { }
        @Override public Object getExtraData(String action) { return null; }
        @Override public void updateProgress(int progress, String action) { }
        @Override public void updateProgress(int progress, long written, long total, long speed, String action) { }
    }

    @Before
    public void setUp() {
        // as TQApplication.initHttpClient does, and the base URL at the stand-in server
        HttpClient.getInstance().setEnableLog(ConfigUtil.isAllowOutLog())
                .init(RuntimeEnvironment.getApplication());
        ConfigUtil.setBaseIp("127.0.0.1", String.valueOf(StandIn.server().port()));
    }

    @Test
    public void loginReachesTheViewThroughHttpClient() {
        LoginView view = new LoginView("13800000000", "123456");
        new LoginPresenter(view).login();
        // login() is not relied on to deliver the answer before it returns, so the test polls the
        // view.
        await(() -> view.user != null);
        System.out.println("The stand-in server answered: " + view.user);

        assertEquals("13800000000", view.user.optString("mobile"));
        // sid only has to be non-empty; its value comes from the server.
        assertFalse(view.user.optString("sid").isEmpty());
        // A successful login must not have shown a toast.
        assertNull(view.toast);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginView view = new LoginView("13800000000", "654321");
        new LoginPresenter(view).login();
        // A refusal sets toast and not user, so the wait is on toast.
        await(() -> view.toast != null);

        // The expected text is the server's errorMessage, passed on unchanged by hasErrorMsg.
        assertEquals("手机号或密码错误", view.toast);
        assertNull(view.user);
    }
}
