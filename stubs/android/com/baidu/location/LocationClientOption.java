/*
 * Stand-in for Baidu's location SDK: the options the app sets.
 */
package com.baidu.location;

public class LocationClientOption {

    /**
     * Stored only: this stub's LocationClient ignores openGps and coorType.
     */
    boolean openGps;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
