// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** "Account, login & profile": login, SMS codes, register, reset, profile, logout, push switch. */
public final class AccountHandlers {
    public static final String LOGIN = "/api/clue/loginDubboService/loginNew";
    public static final String CODE_REGISTER = "/api/clue/loginDubboService/getValidateCodeForRegister";
    public static final String CODE_RESET = "/api/clue/loginDubboService/getValidateCodeForReset";
    public static final String LOGIN_OUT = "/api/clue/loginDubboService/loginOut";
    public static final String REGISTER = "/api/clue/userDubboService/addUser";
    public static final String UPDATE_USER = "/api/clue/userDubboService/updateUser";
    public static final String GET_USER_BY_ID = "/api/clue/userDubboService/getUserById";
    public static final String RESET_PASSWORD = "/api/clue/userDubboService/resetpassword";
    public static final String CHANGE_PASSWORD = "/api/clue/userDubboService/fristChangePassword";
    public static final String SET_PUSH_SWITCH = "/api/clue/userDubboService/updateUserMessageSwit";

    static final String PURPOSE_REGISTER = "register", PURPOSE_RESET = "reset";
    /** Key of the client's mobile-number encryption (AES/ECB/PKCS5Padding, Base64 output). */
    static final byte[] MOBILE_KEY = "LinkageMobileKey".getBytes(StandardCharsets.UTF_8);

    /** Fields of addUser copied onto the new user as sent. */
    private static final String[] REGISTER_FIELDS = {"name", "mobile", "idcardNo", "gender", "address",
            "countyOrgId", "countyOrgName", "streetOrgId", "streetOrgName", "villageOrgId",
            "villageOrgName", "gridOrgId", "gridOrgName", "mobileKey", "mobileKeyEncrypt"};
    /** Plain fields of updateUser applied when non-empty (mobile, password and orgs apart). */
    private static final String[] UPDATE_FIELDS = {"name", "headerUrl", "headerFileName", "nickName",
            "gender", "address"};

    private final Store store;

    private AccountHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        AccountHandlers h = new AccountHandlers(store);
        routes.put(LOGIN, h::login);
        routes.put(CODE_REGISTER, req -> h.sendCode(req, PURPOSE_REGISTER));
        routes.put(CODE_RESET, req -> h.sendCode(req, PURPOSE_RESET));
        routes.put(LOGIN_OUT, h::loginOut);
        routes.put(REGISTER, h::addUser);
        routes.put(UPDATE_USER, h::updateUser);
        routes.put(GET_USER_BY_ID, h::getUserById);
        routes.put(RESET_PASSWORD, h::resetPassword);
        routes.put(CHANGE_PASSWORD, h::changePassword);
        routes.put(SET_PUSH_SWITCH, h::setPushSwitch);
    }

    JsonElement login(Req req) {
        String id = store.checkPassword(req.nonEmpty("mobile"), req.nonEmpty("password"));
        if (id == null) throw new Refusal("LOGIN-01", "手机号或密码错误");
        return withSession(id);
    }

    JsonElement sendCode(Req req, String purpose) {
        String mobile = decryptMobile(req.required("mobile"));
        // The register code is also the one the payment screens ask for (a registered number is
        // refused by addUser, not here).
        boolean registered = store.userIdByMobile(mobile) != null;
        if (PURPOSE_RESET.equals(purpose) && !registered) {
            throw new Refusal("USER-03", "该手机号未注册");
        }
        String code = store.issueCode(purpose, mobile);
        // Sending an SMS needs a provider this stand-in does not have: the code is logged instead.
        System.out.println("SMS code for " + mobile + ": " + code);
        return new JsonPrimitive(true);
    }

    JsonElement addUser(Req req) {
        String mobile = checkMobile(req.required("mobile"));
        String password = req.required("password");
        if (store.userIdByMobile(mobile) != null) throw new Refusal("USER-02", "该手机号已注册");
        if (!store.consumeCode(PURPOSE_REGISTER, mobile, req.nonEmpty("validateCode"))) {
            throw new Refusal("CODE-01", "验证码错误");
        }
        JsonObject fields = new JsonObject();
        for (String k : REGISTER_FIELDS) {
            String v = req.nonEmpty(k);
            if (v != null) fields.addProperty(k, v);
        }
        fields.addProperty("mobile", mobile);
        return withSession(store.createUser(fields, password));
    }

    JsonElement resetPassword(Req req) {
        String mobile = checkMobile(req.required("mobile"));
        String password = req.required("password");
        String id = store.userIdByMobile(mobile);
        if (id == null) throw new Refusal("USER-03", "该手机号未注册");
        if (!store.consumeCode(PURPOSE_RESET, mobile, req.nonEmpty("validateCode"))) {
            throw new Refusal("CODE-01", "验证码错误");
        }
        store.setPassword(id, password);
        return withSession(id);
    }

    JsonElement getUserById(Req req) {
        String me = store.requireUser(req);
        String id = req.nonEmpty("id");
        if (id == null || id.equals(me)) {
            JsonObject u = store.user(me);
            u.addProperty("sid", req.sid());
            return u;
        }
        JsonObject u = store.user(id);
        if (u == null) throw new Refusal("USER-04", "用户不存在");
        return u;
    }

    JsonElement loginOut(Req req) {
        store.requireUser(req);
        store.endSession(req.sid());
        return new JsonPrimitive(true);
    }

    JsonElement updateUser(Req req) {
        String me = ownUser(req);
        JsonObject changes = new JsonObject();
        for (String k : UPDATE_FIELDS) {
            String v = req.nonEmpty(k);
            if (v != null) changes.addProperty(k, v);
        }
        String mobile = req.nonEmpty("mobile");
        if (mobile != null) changes.addProperty("mobile", checkMobile(mobile));
        // The client sends all 8 org fields, as "" when the org is not being changed; once any is
        // non-empty the org set is replaced as a whole (a county change must not keep the old grid).
        boolean orgChange = false;
        for (String k : Store.ORG_KEYS) orgChange |= req.nonEmpty(k) != null;
        if (orgChange) {
            for (String k : Store.ORG_KEYS) {
                String v = req.nonEmpty(k);
                changes.add(k, v == null ? JsonNull.INSTANCE : new JsonPrimitive(v));
            }
            for (String k : Store.DERIVED_ORG_KEYS) changes.add(k, JsonNull.INSTANCE);
        }
        store.updateUser(me, changes);
        String password = req.nonEmpty("password");
        if (password != null) store.setPassword(me, password);
        return new JsonPrimitive(true);
    }

    JsonElement changePassword(Req req) {
        String me = ownUser(req);
        store.setPassword(me, req.required("password"));
        return new JsonPrimitive(true);
    }

    JsonElement setPushSwitch(Req req) {
        String me = ownUser(req);
        int swit;
        try {
            swit = Integer.parseInt(req.required("messageSwit"));
        } catch (NumberFormatException e) {
            throw Refusal.badParam("messageSwit 应为数字");
        }
        JsonObject changes = new JsonObject();
        changes.addProperty("messageSwit", swit);
        store.updateUser(me, changes);
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------- helpers

    /** The session user; refuses an {@code id} parameter naming somebody else. */
    private String ownUser(Req req) {
        String me = store.requireUser(req);
        String id = req.nonEmpty("id");
        if (id != null && !id.equals(me)) throw new Refusal("USER-05", "无权修改其他用户的信息");
        return me;
    }

    /** The user JSON with a fresh session id, as login/register/reset answer it. */
    private JsonObject withSession(String userId) {
        JsonObject u = store.user(userId);
        u.addProperty("sid", store.newSession(userId));
        return u;
    }

    static String checkMobile(String mobile) {
        String m = mobile.trim();
        if (!m.matches("1\\d{10}")) throw Refusal.badParam("手机号格式不正确");
        return m;
    }

    /** Reverses the client's AES/ECB/PKCS5Padding + Base64 encryption of the mobile number. */
    static String decryptMobile(String encrypted) {
        String plain;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MOBILE_KEY, "AES"));
            byte[] raw = Base64.getMimeDecoder().decode(encrypted.trim());
            plain = new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw Refusal.badParam("手机号格式不正确");
        }
        return checkMobile(plain);
    }

    /** The client's encryption, for tests and tools. */
    public static String encryptMobile(String mobile) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MOBILE_KEY, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(mobile.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
