// Stand-in backend for local runs and tests -- NOT the real server. Paying is a billing service
// this stand-in does not have: its Billing answers "unpaid" (nothing is charged or recorded).
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * "Payment": bill accounts ("billAccounts": paymentUnit, customerId, userName, userAddr, dueAmt),
 * the arrears look-up, paying, and the session user's payment records ("payments": UserPaymentInfo
 * fields plus userId). Phone top-up units (02, 03, 05) pay for a mobile number, no account needed.
 * Whether a payment went through is the {@link Billing}'s answer; the stand-in's is {@link #UNPAID}.
 */
public final class PaymentHandlers {
    private static final String PAY = "/api/clue/userPaymentDubboService/";
    public static final String CUSTOMERS = PAY + "findUserCustomerByPaymentUnit";
    public static final String ARREARS = PAY + "arrearsSearch";
    public static final String PAYMENT = PAY + "payment";
    public static final String RECORDS = PAY + "findOpenGovernmentForPage";
    public static final String RECORD = PAY + "getUserPaymentById";

    static final String ACCOUNTS = "billAccounts", TABLE = "payments";
    static final List<String> PHONE_UNITS = List.of("02", "03", "05");

    /** The bank side of a payment: true when the amount was taken from the account. */
    @FunctionalInterface
    public interface Billing {
        boolean charge(String acctNo, BigDecimal amount);
    }

    /** This stand-in has no bank: nothing is ever charged. */
    public static final Billing UNPAID = (acctNo, amount) -> false;

    private final Store store;

    private PaymentHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        PaymentHandlers h = new PaymentHandlers(store);
        routes.put(CUSTOMERS, h::customers);
        routes.put(ARREARS, h::arrears);
        routes.put(PAYMENT, payment(store, UNPAID));
        routes.put(RECORDS, h::records);
        routes.put(RECORD, h::record);
    }

    /** The payment handler answering with this billing (for {@link StandInServer#route}). */
    public static Handler payment(Store store, Billing billing) {
        return req -> new PaymentHandlers(store).pay(req, billing);
    }

    /** The customers of this unit the session user has paid for, latest first, each once. */
    JsonElement customers(Req req) {
        String me = store.requireUser(req);
        String unit = req.required("paymentUnit");
        JsonArray out = new JsonArray();
        for (JsonObject r : mine(me)) {
            JsonPrimitive id = new JsonPrimitive(Store.str(r, "customerId"));
            if (unit.equals(Store.str(r, "paymentUnit")) && !out.contains(id)) out.add(id);
        }
        return out;
    }

    /** UserPaymentInquireInfo of an account: respCode "0000" and its arrears, else "0001". */
    JsonElement arrears(Req req) {
        store.requireUser(req);
        String unit = req.required("ywlx");
        String customer = req.required("customerID");
        JsonObject a = account(unit, customer);
        JsonObject info = new JsonObject();
        info.addProperty("paymentUnit", unit);
        info.addProperty("customerId", customer);
        info.addProperty("createDate", System.currentTimeMillis());
        if (a == null) {
            info.addProperty("respCode", "0001");
            info.addProperty("msg", "未查询到该户号的欠费信息");
            return info;
        }
        info.addProperty("respCode", "0000");
        info.addProperty("msg", "查询成功");
        info.addProperty("userName", Store.str(a, "userName"));
        info.addProperty("userAddr", Store.str(a, "userAddr"));
        info.addProperty("dueAmt", Store.str(a, "dueAmt"));
        return info;
    }

    /**
     * Pays payAmt for (ywlx, customerID) from acctNo. Refused: an unknown account, an amount that
     * is not positive. Otherwise the billing decides: paid (respCode "1") is recorded and lowers
     * the account's arrears; unpaid (respCode "2") changes nothing.
     */
    JsonElement pay(Req req, Billing billing) {
        String me = store.requireUser(req);
        String unit = req.required("ywlx");
        String customer = req.required("customerID");
        String acctNo = req.required("acctNo");
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.required("payAmt"));
        } catch (NumberFormatException e) {
            throw Refusal.badParam("缴费金额格式不正确");
        }
        if (amount.signum() <= 0) throw Refusal.badParam("缴费金额应大于 0");
        boolean phone = PHONE_UNITS.contains(unit);
        if (phone) AccountHandlers.checkMobile(customer);
        else if (account(unit, customer) == null) throw new Refusal("PAY-01", "未查询到该户号");

        JsonObject info = new JsonObject();
        info.addProperty("paymentUnit", unit);
        info.addProperty("customerId", customer);
        info.addProperty("customerName", req.nonEmpty("customerName"));
        info.addProperty("acno", acctNo);
        info.addProperty("money", amount.toPlainString());
        info.addProperty("createDate", System.currentTimeMillis());
        synchronized (store) {
            if (!billing.charge(acctNo, amount)) {
                info.addProperty("respCode", "2");
                info.addProperty("msg", "缴费未成功：扣款服务未接通，未扣款");
                return info;
            }
            JsonObject a = phone ? null : account(unit, customer);
            if (a != null) {
                BigDecimal due = new BigDecimal(Store.str(a, "dueAmt")).subtract(amount);
                store.change(ACCOUNTS, a.get("id").getAsLong(), r -> r.addProperty("dueAmt",
                        due.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            }
            info.addProperty("respCode", "1");
            info.addProperty("msg", "缴费成功");
            info.addProperty("dueAmt", a == null ? "0" : Store.str(a, "dueAmt"));
            info.addProperty("userId", me);
            long id = store.add(TABLE, info);
            info.addProperty("sn", String.format("SN%08d", id));
            store.change(TABLE, id, r -> r.addProperty("sn", String.format("SN%08d", id)));
            info.addProperty("id", String.valueOf(id));
        }
        info.remove("userId");
        return info;
    }

    /** The session user's payment records, latest first. */
    JsonElement records(Req req) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : mine(store.requireUser(req))) out.add(vo(r));
        return Page.of(out, req, 10);
    }

    /** One of the session user's payment records. */
    JsonElement record(Req req) {
        String me = store.requireUser(req);
        Long id = req.id("id");
        JsonObject r = id == null ? null : store.row(TABLE, id);
        if (r == null || !me.equals(Store.str(r, "userId"))) throw new Refusal("PAY-02", "缴费记录不存在");
        return vo(r);
    }

    private List<JsonObject> mine(String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.rows(TABLE)) {
            if (me.equals(Store.str(r, "userId"))) out.add(r);
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> r.get("createDate").getAsLong()).reversed());
        return out;
    }

    private JsonObject account(String unit, String customer) {
        for (JsonObject a : store.rows(ACCOUNTS)) {
            if (unit.equals(Store.str(a, "paymentUnit")) && customer.equals(Store.str(a, "customerId"))) return a;
        }
        return null;
    }

    private static JsonObject vo(JsonObject r) {
        JsonObject vo = r.deepCopy();
        vo.remove("userId");
        vo.addProperty("id", String.valueOf(r.get("id").getAsLong()));
        return vo;
    }
}
