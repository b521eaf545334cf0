// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

/** A service refusal: answered as {@code response.success=false} with this code and message. */
public class Refusal extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** The code the client treats as "session expired". */
    public static final String SESSION_EXPIRED = "IOE100-01";
    public static final String BAD_PARAM = "PARAM-01";

    public final String code;

    public Refusal(String code, String message) {
        super(message);
        this.code = code;
    }

    public static Refusal sessionExpired() {
        return new Refusal(SESSION_EXPIRED, "登录已过期，请重新登录");
    }

    public static Refusal badParam(String message) {
        return new Refusal(BAD_PARAM, message);
    }
}
