/*
 * Stand-in for Baidu's location SDK (not served): receives the phone's position.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
