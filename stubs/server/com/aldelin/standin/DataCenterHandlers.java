// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "Data center statistics", for officials (users with dataCenterState > 0), computed from the
 * "clues" table (infoType 0), the users and the seed's "population" rows (residents per area) on
 * the day of {@link Store#ZONE}. A clue lies where its orgId's organisation lies (else in its
 * departmentNo); a user where its deepest organisation lies. Data-center levels are the tree's
 * levels plus one (2 city, 3 county, 4 street). The rank table and chart pages are served by
 * {@link PageHandlers} from {@link #rankRows}.
 */
public final class DataCenterHandlers {
    private static final String INFO = "/api/clue/informationDubboService/";
    public static final String COUNT = INFO + "getInformationStatisticsCountForMobile";
    public static final String LIST = INFO + "findTodayInformationStatisticsByState";
    public static final String FORM = INFO + "findTodayLeaderStatisticsByState";

    /** Form / list states: 0 clues reported today, 2 clues finished today. */
    static final int NEW_TODAY = 0, FINISHED_TODAY = 2;

    private final Store store;

    DataCenterHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        DataCenterHandlers h = new DataCenterHandlers(store);
        routes.put(COUNT, req -> {
            official(store, req);
            return h.count(req.required("departmentNo"));
        });
        routes.put(LIST, h::list);
        routes.put(FORM, h::form);
    }

    /** The session user, who must be an official. */
    static String official(Store store, Req req) {
        String me = store.requireUser(req);
        if (ClueHandlers.num(store.user(me), "dataCenterState") <= 0) {
            throw new Refusal("DATA-01", "无权查看数据中心");
        }
        return me;
    }

    /** StatisticsCount of an area. */
    JsonObject count(String dep) {
        LocalDate today = LocalDate.now(Store.ZONE);
        long usersToday = 0, usersYesterday = 0, usersBefore = 0;
        for (JsonObject u : users(dep)) {
            LocalDate d = day(ClueHandlers.num(u, "createDate"));
            if (d.equals(today)) usersToday++;
            else usersBefore++;
            if (d.equals(today.minusDays(1))) usersYesterday++;
        }
        List<JsonObject> clues = clues(dep);
        long finished = 0, scored = 0, newToday = 0, finishedToday = 0;
        double days = 0, score = 0;
        for (JsonObject c : clues) {
            if (day(ClueHandlers.num(c, "publishDate")).equals(today)) newToday++;
            if (ClueHandlers.num(c, "state") != ClueHandlers.FINISHED) continue;
            finished++;
            if (day(ClueHandlers.num(c, "completedDate")).equals(today)) finishedToday++;
            days += (ClueHandlers.num(c, "completedDate") - ClueHandlers.num(c, "publishDate")) / 86_400_000d;
            if (ClueHandlers.num(c, "score") > 0) {
                scored++;
                score += ClueHandlers.num(c, "score");
            }
        }
        long users = usersToday + usersBefore;
        long residents = 0;
        for (JsonObject p : store.rows("population")) {
            if (Store.within(Store.str(p, "departmentNo"), dep)) residents += ClueHandlers.num(p, "residents");
        }
        JsonObject s = new JsonObject();
        s.addProperty("todayDate", today.toString());
        s.addProperty("cumulativeUsers", usersBefore);
        s.addProperty("todayUserAdd", usersToday);
        s.addProperty("yesterdayUserAdd", usersYesterday);
        s.addProperty("registrationRate", ratio(users * 100d, residents));
        s.addProperty("cumulativeInfos", clues.size());
        s.addProperty("todayInfoAdd", newToday);
        s.addProperty("todayCompleted", finishedToday);
        s.addProperty("completedRate", ratio(finished * 100d, clues.size()));
        s.addProperty("perCapita", ratio(clues.size(), users));
        s.addProperty("avgCompletedDay", ratio(days, finished));
        s.addProperty("avgCompletedScore", ratio(score, scored));
        s.addProperty("completedScoreRate", ratio(scored * 100d, finished));
        return s;
    }

    /** Today's clues of an area in a state (0 reported, 2 finished), optionally of one theme. */
    JsonElement list(Req req) {
        String viewer = official(store, req);
        String dep = req.required("departmentNo");
        int state = req.integer("state", NEW_TODAY);
        Long theme = req.id("themeContentId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : today(clues(dep), state)) {
            if (theme == null || theme == ClueHandlers.num(c, "themeContentId")) rows.add(c);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> ClueHandlers.num(r, "publishDate")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(ClueHandlers.vo(store, req, r, viewer));
        return Page.of(out, req, ClueHandlers.PAGE_ROWS);
    }

    /**
     * StatisticsFormCount of parentId's children for a state: header ["countyOrgName,区域",
     * "infoSum,合计", "{themeId},{theme}" ...] (the infoType-0 themes of the parent's area), one
     * row per child {countyOrgName, countyOrgId, departmentNo, orgLevelType, infoSum, themeIds}.
     */
    JsonElement form(Req req) {
        official(store, req);
        Store.Org parent = store.org(req.required("parentId"));
        if (parent == null) throw new Refusal("DATA-02", "组织不存在");
        int state = req.integer("state", NEW_TODAY);
        Map<String, String> themes = new LinkedHashMap<>();
        for (JsonObject t : store.rows("themes")) {
            String tDep = Store.str(t, "departmentNo");
            if (ClueHandlers.num(t, "infoType") == 0
                    && (Store.within(tDep, parent.departmentNo) || Store.covers(tDep, parent.departmentNo))) {
                themes.put(String.valueOf(ClueHandlers.num(t, "id")), Store.str(t, "name"));
            }
        }
        JsonArray header = new JsonArray();
        header.add("countyOrgName,区域");
        header.add("infoSum,合计");
        for (Map.Entry<String, String> t : themes.entrySet()) header.add(t.getKey() + "," + t.getValue());
        JsonArray data = new JsonArray();
        for (Store.Org child : store.children(parent.id)) {
            List<JsonObject> clues = today(clues(child.departmentNo), state);
            JsonObject row = new JsonObject();
            row.addProperty("countyOrgName", child.orgName);
            row.addProperty("countyOrgId", child.id);
            row.addProperty("departmentNo", child.departmentNo);
            row.addProperty("orgLevelType", String.valueOf(child.level + 1));
            row.addProperty("infoSum", String.valueOf(clues.size()));
            for (String id : themes.keySet()) {
                long n = clues.stream().filter(c -> id.equals(String.valueOf(ClueHandlers.num(c, "themeContentId")))).count();
                row.addProperty(id, String.valueOf(n));
            }
            data.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("header", header);
        out.add("data", data);
        return out;
    }

    /**
     * The rank table of parentId's children for a statistic ("cumulativeUser", "todayUserAdd",
     * "cumulativeInfo" or a StatisticsCount field): {name, orgId, value}, highest first.
     */
    List<String[]> rankRows(String parentId, String type) {
        List<String[]> rows = new ArrayList<>();
        for (Store.Org child : store.children(parentId)) {
            JsonObject s = count(child.departmentNo);
            double v = type.equals("cumulativeUser")
                    ? s.get("cumulativeUsers").getAsDouble() + s.get("todayUserAdd").getAsDouble()
                    : type.equals("cumulativeInfo") ? s.get("cumulativeInfos").getAsDouble()
                    : s.has(type) ? s.get(type).getAsDouble() : 0;
            rows.add(new String[] {child.orgName, child.id, v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v)});
        }
        rows.sort(Comparator.comparingDouble((String[] r) -> Double.parseDouble(r[2])).reversed());
        return rows;
    }

    private List<JsonObject> today(List<JsonObject> clues, int state) {
        LocalDate today = LocalDate.now(Store.ZONE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : clues) {
            boolean in = state == FINISHED_TODAY
                    ? ClueHandlers.num(c, "state") == ClueHandlers.FINISHED
                            && day(ClueHandlers.num(c, "completedDate")).equals(today)
                    : day(ClueHandlers.num(c, "publishDate")).equals(today);
            if (in) out.add(c);
        }
        return out;
    }

    /** Clues (infoType 0) lying in the area. */
    private List<JsonObject> clues(String dep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.rows(ClueHandlers.TABLE)) {
            Store.Org org = store.org(Store.str(c, "orgId"));
            String at = org != null ? org.departmentNo : Store.str(c, "departmentNo");
            if (ClueHandlers.num(c, "infoType") == 0 && Store.within(at, dep)) out.add(c);
        }
        return out;
    }

    /** Users lying in the area. */
    private List<JsonObject> users(String dep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.users()) {
            Store.Org org = null;
            for (String k : new String[] {"gridOrgId", "villageOrgId", "streetOrgId", "countyOrgId"}) {
                if (org == null) org = store.org(Store.str(u, k));
            }
            if (org != null && Store.within(org.departmentNo, dep)) out.add(u);
        }
        return out;
    }

    private static LocalDate day(long epochMs) {
        return Instant.ofEpochMilli(epochMs).atZone(Store.ZONE).toLocalDate();
    }

    private static double ratio(double a, double b) {
        return b == 0 ? 0 : Math.round(a / b * 100) / 100d;
    }
}
