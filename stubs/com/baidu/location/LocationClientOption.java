// Stand-in for Baidu's location SDK: the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between reports. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    // The platform gives its own coordinates and no address: these two options change nothing here.
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
