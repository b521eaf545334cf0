/*
 * Stores one grid user's id, name, phone and organisation name as strings, reads them back into a
 * GridUserInfo the caller supplies, and removes all four keys on clearCache.
 */
package com.aldelin.linkage.sp;

import com.aldelin.linkage.api.entity.GridUserInfo;

public class GridUserSP extends SP {
    public static final String GRIDE_ID = "gride_id";
    public static final String GRIDE_NAME = "gride_name";
    public static final String GRIDE_PHONE = "gride_phone";
    public static final String GRIDE_ORG = "gride_org";

    /**
     * Passes GRIDE_ID as the store name, the same string that is also used as the id key.
     */
    public GridUserSP() {
        super(GRIDE_ID);
    }

    /**
     * Fills the given object in place; any missing key comes back as an empty string rather than
     * null.
     */
    public void readGuidUser(GridUserInfo gridUser) {
        gridUser.setUserName(getString(GRIDE_NAME, ""));
        gridUser.setId(getString(GRIDE_ID, ""));
        gridUser.setMobile(getString(GRIDE_PHONE, ""));
        gridUser.setOrgName(getString(GRIDE_ORG, ""));
    }

    public void clearCache() {
        remove(GRIDE_ID);
        remove(GRIDE_NAME);
        remove(GRIDE_PHONE);
        remove(GRIDE_ORG);
    }

    /**
     * Skips null fields, so their earlier stored values stay in place; call clearCache first to
     * replace the record entirely.
     */
    public void cacheGridUser(GridUserInfo gridUserInfo) {
        if (gridUserInfo.getId() != null) {
            putString(GRIDE_ID, gridUserInfo.getId());
        }
        if (gridUserInfo.getUserName() != null) {
            putString(GRIDE_NAME, gridUserInfo.getUserName());

        }
        if (gridUserInfo.getMobile() != null)
            putString(GRIDE_PHONE, gridUserInfo.getMobile());

        if (gridUserInfo.getOrgName() != null)
            putString(GRIDE_ORG, gridUserInfo.getOrgName());

    }
}
