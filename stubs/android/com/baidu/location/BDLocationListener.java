/*
 * Stand-in for Baidu's location SDK: the listener the app registers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
