// Stand-in for Baidu's location SDK: what LocationClient tells of each location.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
