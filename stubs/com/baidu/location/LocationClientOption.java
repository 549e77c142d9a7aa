// Stand-in for the Baidu location SDK's options.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAltitude;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
        this.needAltitude = needAltitude;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
