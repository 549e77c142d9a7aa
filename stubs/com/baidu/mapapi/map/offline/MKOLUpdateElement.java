// Stand-in for the Baidu map SDK's local offline-map record. status: 1 loading, 2 waiting,
// 3 paused, 4 done.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
    public boolean update;
    public LatLng geoPt;
}
