// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The SR home (SRAPI): the grid member of a grid ("gridMembers"), the current questionnaire
 * ("questionnaires", status 1 = open) with its questions ("questions"), the users' answer sheets
 * ("answerSheets": questionnaireId, userId, answers) and their monthly rating of their grid member
 * ("gridEvaluations"); SR points ("integralRecords"); the SR version check (the published version,
 * in the envelope); and the attachments of messages ("messageAttachFiles") on the message list the
 * SR message screen reads.
 */
public final class SRHomeHandlers {
    private static final String Q = "/api/clue/questionnaireDubboService/";
    public static final String HOME_QUESTION = Q + "getHomeQuestionnaire";
    public static final String GRID_USER = Q + "getGridUserInfo";
    public static final String QUESTION_MAIN = Q + "getQuestionnaireVo";
    public static final String GRID_EVALUATE = Q + "gridEvaluate";
    public static final String QUESTIONS = Q + "findQuestions";
    public static final String ANSWER = Q + "answerQuestionnaire";
    private static final String I = "/api/clue/integralDubboService/";
    public static final String INTEGRAL_INFO = I + "getIntegralInfo";
    public static final String INTEGRAL_RECORDS = I + "findIntegralRecordsForPage";
    public static final String UPDATE = "/api/clue/versionDubboService/getCurrentVersion";
    /** The message list; also read by the plain message screen (MessageBean rows). */
    public static final String MESSAGE_LIST = "/api/clue/umMessageBoxDubboService/findUmMessageBoxForPageNew";

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    private final Store store;

    private SRHomeHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        SRHomeHandlers h = new SRHomeHandlers(store);
        routes.put(HOME_QUESTION, h::homeQuestion);
        routes.put(GRID_USER, h::gridUser);
        routes.put(QUESTION_MAIN, h::questionMain);
        routes.put(GRID_EVALUATE, h::gridEvaluate);
        routes.put(QUESTIONS, h::questions);
        routes.put(ANSWER, h::answer);
        routes.put(INTEGRAL_INFO, h::integralInfo);
        routes.put(INTEGRAL_RECORDS, h::integralRecords);
        routes.put(UPDATE, req -> HomeHandlers.update(store, req));
        // The message list may already be served (MessageBean rows): its rows then get the SR
        // message fields added; else this serves the user's messages itself.
        Handler plain = routes.get(MESSAGE_LIST);
        routes.put(MESSAGE_LIST, req -> h.withAttachments(req, plain == null ? h.messages(req) : plain.handle(req)));
        for (JsonObject f : store.rows("messageAttachFiles")) {
            store.putFile(Store.str(f, "fileName"), "audio/wav", silence(ClueHandlers.num(f, "whenLong")));
        }
    }

    // ---------------------------------------------------------------- questionnaires

    /** The open questionnaire published last, or null. */
    private JsonObject current() {
        JsonObject best = null;
        for (JsonObject q : store.rows("questionnaires")) {
            if (ClueHandlers.num(q, "status") == 1
                    && (best == null || ClueHandlers.num(q, "publishDate") > ClueHandlers.num(best, "publishDate"))) {
                best = q;
            }
        }
        return best;
    }

    private static JsonObject questionnaire(JsonObject row) {
        JsonObject q = new JsonObject();
        q.addProperty("id", Store.str(row, "id"));
        q.addProperty("title", Store.str(row, "title"));
        q.addProperty("description", Store.str(row, "description"));
        q.addProperty("publishDate", ClueHandlers.num(row, "publishDate"));
        q.addProperty("createUser", Store.str(row, "createUser"));
        q.addProperty("status", ClueHandlers.num(row, "status"));
        return q;
    }

    /** Questionnaire: the current one (null when none is open). */
    JsonElement homeQuestion(Req req) {
        JsonObject q = current();
        return q == null ? JsonNull.INSTANCE : questionnaire(q);
    }

    /** GridUserInfo: the grid member of the grid, with the grid's name. */
    JsonElement gridUser(Req req) {
        String gridId = req.required("gridId");
        for (JsonObject m : store.rows("gridMembers")) {
            if (gridId.equals(Store.str(m, "gridOrgId"))) {
                return gridMember(m);
            }
        }
        throw new Refusal("GRID-01", "该网格暂无网格员");
    }

    private JsonObject gridMember(JsonObject m) {
        Store.Org grid = store.org(Store.str(m, "gridOrgId"));
        JsonObject g = new JsonObject();
        g.addProperty("id", Store.str(m, "id"));
        g.addProperty("userName", Store.str(m, "userName"));
        g.addProperty("mobile", Store.str(m, "mobile"));
        g.addProperty("orgName", grid == null ? null : grid.orgName);
        return g;
    }

    /**
     * QuestionnaireVo: the current questionnaire, whether the user has answered it, and the user's
     * rating of the grid member (peopleId) this month, or null.
     */
    JsonElement questionMain(Req req) {
        String me = store.requireUser(req);
        JsonObject q = current();
        if (q == null) throw new Refusal("QUESTION-01", "暂无问卷");
        JsonObject vo = new JsonObject();
        vo.add("questionnaire", questionnaire(q));
        vo.addProperty("hasAnswered", sheet(Store.str(q, "id"), me) != null);
        JsonObject evaluation = evaluation(me, req.nonEmpty("peopleId"), month());
        vo.add("evaluate", evaluation == null ? JsonNull.INSTANCE : evaluation);
        return vo;
    }

    private static String month() {
        return YearMonth.now(Store.ZONE).toString();
    }

    private JsonObject evaluation(String me, String peopleId, String month) {
        for (JsonObject e : store.rows("gridEvaluations")) {
            if (me.equals(Store.str(e, "userId")) && month.equals(Store.str(e, "month"))
                    && peopleId != null && peopleId.equals(Store.str(e, "peopleId"))) {
                return ClueHandlers.strip(e, "id");
            }
        }
        return null;
    }

    /** Boolean: rates the grid member (1 to 5 stars), once a month per user. */
    JsonElement gridEvaluate(Req req) {
        String me = store.requireUser(req);
        String peopleId = req.required("peopleId");
        int star = req.number("star", 0);
        if (star < 1 || star > 5) throw Refusal.badParam("请选择1到5星");
        JsonObject member = null;
        for (JsonObject m : store.rows("gridMembers")) {
            if (peopleId.equals(Store.str(m, "id"))) member = m;
        }
        if (member == null) throw new Refusal("GRID-02", "网格员不存在");
        synchronized (store) {
            if (evaluation(me, peopleId, month()) != null) throw new Refusal("GRID-03", "本月已评价过该网格员");
            JsonObject e = new JsonObject();
            e.addProperty("star", star);
            e.addProperty("content", req.param("content"));
            e.addProperty("month", month());
            e.addProperty("userId", me);
            e.addProperty("peopleId", peopleId);
            e.addProperty("peopleName", Store.str(member, "userName"));
            store.add("gridEvaluations", e);
        }
        return new JsonPrimitive(true);
    }

    private JsonObject sheet(String questionnaireId, String userId) {
        for (JsonObject s : store.rows("answerSheets")) {
            if (questionnaireId.equals(Store.str(s, "questionnaireId")) && userId.equals(Store.str(s, "userId"))) {
                return s;
            }
        }
        return null;
    }

    private List<JsonObject> questionRows(String questionnaireId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : store.rows("questions")) {
            if (questionnaireId.equals(Store.str(q, "questionnaireId"))) out.add(q);
        }
        out.sort(Comparator.comparingLong(q -> ClueHandlers.num(q, "seq")));
        return out;
    }

    private static List<String> options(JsonObject question) {
        String options = Store.str(question, "options");
        return options == null ? new ArrayList<>() : Arrays.asList(options.split(","));
    }

    /** Question list of a questionnaire, in order, each with the session user's answer if any. */
    JsonElement questions(Req req) {
        String id = req.required("questionnaireId");
        String me = store.sessionUser(req.sid());
        JsonObject sheet = me == null ? null : sheet(id, me);
        JsonArray out = new JsonArray();
        for (JsonObject row : questionRows(id)) {
            JsonObject q = new JsonObject();
            q.addProperty("id", Store.str(row, "id"));
            q.addProperty("questionnaireId", id);
            q.addProperty("type", Store.str(row, "type"));
            q.addProperty("title", Store.str(row, "title"));
            q.addProperty("options", Store.str(row, "options"));
            q.addProperty("seq", ClueHandlers.num(row, "seq"));
            JsonArray optionList = new JsonArray();
            for (String o : options(row)) optionList.add(o);
            q.add("optionList", optionList);
            q.addProperty("answer", sheet == null ? null : answerOf(sheet, Store.str(row, "id")));
            out.add(q);
        }
        return out;
    }

    private static String answerOf(JsonObject sheet, String questionId) {
        for (JsonElement a : sheet.getAsJsonArray("answers")) {
            if (questionId.equals(Store.str(a.getAsJsonObject(), "questionId"))) {
                return Store.str(a.getAsJsonObject(), "content");
            }
        }
        return null;
    }

    /**
     * Boolean: takes the user's answers to an open questionnaire, once. Every question needs an
     * answer: one option letter for single choice, option letters joined by commas for multiple
     * choice, some text for a text question.
     */
    JsonElement answer(Req req) {
        String me = store.requireUser(req);
        String id = req.required("questionnaireId");
        JsonObject questionnaire = null;
        for (JsonObject q : store.rows("questionnaires")) {
            if (id.equals(Store.str(q, "id"))) questionnaire = q;
        }
        if (questionnaire == null) throw new Refusal("QUESTION-02", "问卷不存在");
        if (ClueHandlers.num(questionnaire, "status") != 1) throw new Refusal("QUESTION-03", "问卷已结束");
        JsonElement given = req.json().get("answers");
        JsonArray answers = new JsonArray();
        for (JsonObject question : questionRows(id)) {
            String content = null;
            if (given != null && given.isJsonArray()) {
                for (JsonElement a : given.getAsJsonArray()) {
                    if (a.isJsonObject() && Store.str(question, "id").equals(Store.str(a.getAsJsonObject(), "questionId"))) {
                        content = Store.str(a.getAsJsonObject(), "content");
                    }
                }
            }
            if (!valid(question, content)) {
                throw new Refusal("QUESTION-04", "请回答第" + ClueHandlers.num(question, "seq") + "题");
            }
            JsonObject a = new JsonObject();
            a.addProperty("questionId", Store.str(question, "id"));
            a.addProperty("content", content.trim());
            answers.add(a);
        }
        synchronized (store) {
            if (sheet(id, me) != null) throw new Refusal("QUESTION-05", "您已参与过本次问卷");
            JsonObject sheet = new JsonObject();
            sheet.addProperty("questionnaireId", id);
            sheet.addProperty("userId", me);
            sheet.add("answers", answers);
            sheet.addProperty("createDate", System.currentTimeMillis());
            store.add("answerSheets", sheet);
        }
        return new JsonPrimitive(true);
    }

    private static boolean valid(JsonObject question, String content) {
        if (content == null || content.trim().isEmpty()) return false;
        String type = Store.str(question, "type");
        if ("text".equals(type)) return true;
        List<String> letters = Arrays.asList(LETTERS).subList(0, Math.min(LETTERS.length, options(question).size()));
        String[] picked = content.trim().split(",");
        if ("single".equals(type) && picked.length != 1) return false;
        for (String p : picked) {
            if (!letters.contains(p.trim())) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- SR points

    private List<JsonObject> records(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.rows("integralRecords")) {
            if (userId.equals(Store.str(r, "userId"))) out.add(r);
        }
        return out;
    }

    /** ScoreData: the user's total and the totals of the four kinds (operateBigType 1-4). */
    JsonElement integralInfo(Req req) {
        String me = store.requireUser(req);
        long[] byType = new long[5];
        long sum = 0;
        for (JsonObject r : records(me)) {
            long points = ClueHandlers.num(r, "sumPoints");
            int type = (int) ClueHandlers.num(r, "operateBigType");
            if (type >= 1 && type <= 4) byType[type] += points;
            sum += points;
        }
        JsonObject s = new JsonObject();
        s.addProperty("score", sum);
        for (int t = 1; t <= 4; t++) s.addProperty("type" + t, byType[t]);
        return s;
    }

    /** Page of ActivityIntegral: the user's points records, latest first. */
    JsonElement integralRecords(Req req) {
        String me = store.requireUser(req);
        List<JsonObject> rows = records(me);
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "createDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject a = ClueHandlers.strip(r, "createDate");
            a.addProperty("createDate", String.valueOf(ClueHandlers.num(r, "createDate")));
            out.add(a);
        }
        return Page.of(out, req, 10);
    }

    // ---------------------------------------------------------------- messages

    /** Page of the session user's messages (MessageBean fields), latest first. */
    JsonElement messages(Req req) {
        String me = store.requireUser(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.rows("messages")) {
            if (me.equals(Store.str(r, "userId"))) rows.add(r);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "createDate")).reversed());
        return Page.of(new ArrayList<JsonElement>(rows), req, 10);
    }

    /**
     * Adds to each message row of a page the SR message fields: umMessageBox (the message) and its
     * picture and voice attachments.
     */
    JsonElement withAttachments(Req req, JsonElement page) {
        if (page == null || !page.isJsonObject() || !page.getAsJsonObject().has("rows")) return page;
        for (JsonElement e : page.getAsJsonObject().getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            long id = ClueHandlers.num(row, "id");
            JsonObject box = ClueHandlers.strip(row, "umMessageBox", "imgAttachFiles", "voiceAttachFiles",
                    "hasImgAttach", "hasVoiceAttach");
            JsonArray images = new JsonArray();
            JsonArray voices = new JsonArray();
            for (JsonObject f : store.rows("messageAttachFiles")) {
                if (ClueHandlers.num(f, "messageId") != id) continue;
                String url = req.url("/files/" + Store.str(f, "fileName"));
                JsonObject a = new JsonObject();
                a.addProperty("publicMessageBoxId", String.valueOf(id));
                a.addProperty("fileName", Store.str(f, "fileName"));
                a.addProperty("attachType", ClueHandlers.num(f, "attachType"));
                a.addProperty("whenLong", Store.str(f, "whenLong"));
                a.addProperty("physicsFullFileName", url);
                a.addProperty("thumbnailImgUrl", url);
                (ClueHandlers.num(f, "attachType") == 1 ? voices : images).add(a);
            }
            row.add("umMessageBox", box);
            row.addProperty("hasImgAttach", images.size() > 0);
            row.addProperty("hasVoiceAttach", voices.size() > 0);
            row.add("imgAttachFiles", images);
            row.add("voiceAttachFiles", voices);
        }
        return page;
    }

    /** A WAV file of this many seconds of silence (8 kHz, 8-bit mono). */
    static byte[] silence(long seconds) {
        int n = (int) Math.max(1, seconds) * 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        writeLittleEndian(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 8000, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 8, 2);
        out.writeBytes("data".getBytes());
        writeLittleEndian(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }
}
