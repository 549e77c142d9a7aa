// Stand-in for the Baidu location SDK's fix, made from an Android Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;
    private final boolean needAltitude;

    BDLocation(Location location, boolean needAltitude) {
        this.location = location;
        this.needAltitude = needAltitude;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public boolean hasAltitude() {
        return needAltitude && location.hasAltitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }
}
