// Stand-in for the Baidu map SDK's set-up: it keeps the application context, through which the
// map's images are decoded.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Nothing is drawn here, so the coordinate type changes nothing. */
    public static void setCoordType(CoordType type) {
    }
}
