// Stand-in backend for local runs and tests -- NOT the real server.
package com.aldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/** "Areas / organisations": org lists from the seeded tree and area capture by point. */
public final class AreaHandlers {
    private static final String AREA = "/api/clue/areaAcquisitionDubboService/";
    /** getOpenCityList (and the 2-arg getOpenCountyList): the top of the tree, i.e. the cities. */
    public static final String CITY_LIST = AREA + "findCountyOrganizations";
    /** getOpenCountyList/StreetList/VillageList/GridList (+ fuzzy query): children of orgId. */
    public static final String ORG_LIST = AREA + "findOrganizationsByParentIdAndType";
    public static final String STREET_LIST = AREA + "findStreetOrganizationsByCountyOrgId";
    public static final String VILLAGE_LIST = AREA + "findVillageOrganizationsByCountyOrgId";
    public static final String GRID_LIST = AREA + "findGridOrganizationsByCountyOrgId";
    public static final String BY_PARENT_ORG = AREA + "findOrganizationsByParentOrgId";
    public static final String AREA_CAPTURE = AREA + "getAreaCapture";
    public static final String REGISTER_AREA_CAPTURE = AREA + "getRegisterAreaCapture";
    public static final String DISPUTE_ORG_LIST = "/api/clue/disputeMediationDubboService/findOrganizationByParentId";

    private final Store store;

    private AreaHandlers(Store store) {
        this.store = store;
    }

    public static void register(Map<String, Handler> routes, Store store) {
        AreaHandlers h = new AreaHandlers(store);
        routes.put(CITY_LIST, req -> list(store.atLevel(Store.CITY), null));
        // orgId "" (the client always sends "" for counties) means "all counties"; orgType ("1" or
        // absent) is accepted and ignored; orgName (fuzzy query) filters by substring.
        routes.put(ORG_LIST, req -> list(h.childrenOr(req.nonEmpty("orgId"), Store.COUNTY),
                req.nonEmpty("orgName")));
        routes.put(STREET_LIST, req -> list(store.children(req.required("countyOrgId")), null));
        routes.put(VILLAGE_LIST, req -> list(store.children(req.required("streetOrgId")), null));
        routes.put(GRID_LIST, req -> list(store.children(req.required("villageOrgId")), null));
        routes.put(DISPUTE_ORG_LIST, req -> list(h.childrenOr(req.nonEmpty("orgId"), Store.COUNTY), null));
        routes.put(BY_PARENT_ORG, req -> list(h.childrenOr(req.nonEmpty("countyOrgId"), Store.CITY), null));
        routes.put(AREA_CAPTURE, h::capture);
        routes.put(REGISTER_AREA_CAPTURE, h::capture);
    }

    /** Children of parentId; with no parent id, every org of the given level. */
    private List<Store.Org> childrenOr(String parentId, int level) {
        return parentId == null ? store.atLevel(level) : store.children(parentId);
    }

    private static JsonArray list(List<Store.Org> orgs, String nameFilter) {
        JsonArray out = new JsonArray();
        for (Store.Org o : orgs) {
            if (nameFilter == null || (o.orgName != null && o.orgName.contains(nameFilter))) {
                out.add(o.toJson());
            }
        }
        return out;
    }

    /** x = WGS-84 longitude, y = latitude; answers the nearest county (city + county filled). */
    JsonElement capture(Req req) {
        double lon, lat;
        try {
            lon = Double.parseDouble(req.required("x"));
            lat = Double.parseDouble(req.required("y"));
        } catch (NumberFormatException e) {
            throw Refusal.badParam("坐标格式不正确");
        }
        Store.Org county = store.nearestCounty(lon, lat);
        if (county == null) throw new Refusal("AREA-01", "当前位置不在服务区域内");
        return store.areaSpecial(county);
    }
}
