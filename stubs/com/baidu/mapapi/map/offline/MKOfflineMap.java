// Stand-in for the Baidu map SDK's offline-map service: it searches a small catalogue of cities and
// loads one city at a time on the main looper while the others wait, telling the listeners of
// every live MKOfflineMap at each step. The loaded cities are shared by the whole process, as the
// device keeps them. The catalogue has one version, so no city ever needs an update.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    /**
     * Progress is faked at ten points every 200 ms, so a city takes ten steps, about two seconds,
     * to reach 100, while the SDK's pace follows the real download.
     */
    private static final int STEP_PERCENT = 10;
    private static final long STEP_MILLIS = 200;
    /**
     * Only these five cities can be searched or loaded, whereas the SDK covers its whole city
     * list.
     */
    private static final Object[][] CATALOGUE = {
            {131, "北京市", 39.904211, 116.407395},
            {289, "上海市", 31.230416, 121.473701},
            {257, "广州市", 23.129110, 113.264385},
            {179, "杭州市", 30.274085, 120.155070},
            {340, "深圳市", 22.543099, 114.057868},
    };
    private static final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<>();
    private static final List<MKOfflineMap> liveMaps = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        if (listener != null) {
            this.listener = listener;
            liveMaps.add(this);
        }
        return true;
    }

    public void destroy() {
        liveMaps.remove(this);
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        for (Object[] city : CATALOGUE) {
            if (name != null && ((String) city[1]).contains(name)) {
                MKOLSearchRecord record = new MKOLSearchRecord();
                record.cityID = (Integer) city[0];
                record.cityName = (String) city[1];
                records.add(record);
            }
        }
        return records;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        if (local.isEmpty()) {
            return null;
        }
        ArrayList<MKOLUpdateElement> list = new ArrayList<>();
        for (MKOLUpdateElement element : local.values()) {
            list.add(copy(element));
        }
        return list;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        MKOLUpdateElement element = local.get(cityID);
        return element == null ? null : copy(element);
    }

    public boolean start(int cityID) {
        MKOLUpdateElement element = local.get(cityID);
        if (element == null) {
            element = fromCatalogue(cityID);
            if (element == null) {
                return false;
            }
            local.put(cityID, element);
        } else if (element.status == 1 || element.status == 4) {
            return false;
        }
        element.status = 2;
        loadNext();
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = local.get(cityID);
        if (element == null || (element.status != 1 && element.status != 2)) {
            return false;
        }
        stopLoading(element);
        element.status = 3;
        loadNext();
        return true;
    }

    public boolean remove(int cityID) {
        MKOLUpdateElement element = local.remove(cityID);
        if (element == null) {
            return false;
        }
        stopLoading(element);
        element.status = 0;
        loadNext();
        return true;
    }

    private static void stopLoading(MKOLUpdateElement element) {
        if (element.status == 1) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void loadNext() {
        for (MKOLUpdateElement element : local.values()) {
            if (element.status == 1) {
                return;
            }
        }
        for (MKOLUpdateElement element : local.values()) {
            if (element.status == 2) {
                element.status = 1;
                handler.postDelayed(() -> step(element), STEP_MILLIS);
                return;
            }
        }
    }

    private static void step(MKOLUpdateElement element) {
        element.ratio = Math.min(100, element.ratio + STEP_PERCENT);
        if (element.ratio == 100) {
            element.status = 4;
        }
        for (MKOfflineMap map : new ArrayList<>(liveMaps)) {
            if (map.listener != null) {
                map.listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, element.cityID);
            }
        }
        if (element.status == 4) {
            loadNext();
        } else if (element.status == 1) {
            handler.postDelayed(() -> step(element), STEP_MILLIS);
        }
    }

    private static MKOLUpdateElement fromCatalogue(int cityID) {
        for (Object[] city : CATALOGUE) {
            if ((Integer) city[0] == cityID) {
                MKOLUpdateElement element = new MKOLUpdateElement();
                element.cityID = cityID;
                element.cityName = (String) city[1];
                element.geoPt = new LatLng((Double) city[2], (Double) city[3]);
                return element;
            }
        }
        return null;
    }

    private static MKOLUpdateElement copy(MKOLUpdateElement from) {
        MKOLUpdateElement to = new MKOLUpdateElement();
        to.cityID = from.cityID;
        to.cityName = from.cityName;
        to.ratio = from.ratio;
        to.status = from.status;
        to.update = from.update;
        to.geoPt = from.geoPt;
        return to;
    }
}
