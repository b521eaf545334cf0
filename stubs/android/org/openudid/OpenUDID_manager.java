/*
 * Stand-in for the OpenUDID library (not served by any registry): an open device id, made once
 * per installation at random.
 */
package org.openudid;

import java.util.UUID;

public class OpenUDID_manager {

    private static String sOpenUDID;

    public static synchronized String getOpenUDID() {
        if (sOpenUDID == null) {
            sOpenUDID = UUID.randomUUID().toString().replace("-", "");
        }
        return sOpenUDID;
    }
}
