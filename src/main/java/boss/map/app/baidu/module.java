/*
 * Exposes Baidu map, location and offline-map functions to uni-app JavaScript. Each JS method
 * answers through its callback with code 0 on success, or -1 with errorMsg; the offline city query
 * also uses -2. One static LocationClient is shared by all module instances. Init or start creates
 * it and registers the creating instance's listener; start also sets the interval and starts it,
 * stop halts it, and clean unregisters, stops and nulls it so the next call builds a new one. The
 * listener fires a global "LocationEvent" for each fix and keeps the last position and altitude in
 * static fields. The goto methods turn JS parameters into Intent extras and launch native pages.
 */
package boss.map.app.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import boss.map.app.baidu.activity.OfflineActivity;
import boss.map.app.baidu.activity.RedirectActivity;
import boss.map.app.baidu.common.UserLocationsList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.LatLng;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class module extends UniModule {
    /**
     * Static, so one client serves every module instance; it holds only the listener of the
     * instance that created it.
     */
    public static LocationClient locationClient;
    /**
     * Each module instance has its own listener object; cleanBdMapFunc unregisters the calling
     * instance's listener.
     */
    public MyLocationListener myListener = new MyLocationListener();
    String TAG = "BdMapModule";

    @UniJSMethod(uiThread = false)
    public void initBdMapFunc(UniJSCallback callback) {

        try {
            // Repeats the SDK setup from AppProxy.onCreate using the application context; any
            // exception becomes code -1 with its message.
            SDKInitializer.initialize(mUniSDKInstance.getContext().getApplicationContext());
            //设置坐标类型
            SDKInitializer.setCoordType(CoordType.GCJ02);
            JSONObject resData = new JSONObject();
            resData.put("code", 0);
            callback.invoke(resData);
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }
    }

    @UniJSMethod(uiThread = false)
    public void initBdLocationFunc(UniJSCallback callback) {

        // The client is created only if absent, but its options are always replaced: GPS on,
        // altitude on and a fixed 10000 ms interval. Locating is not started here.
        int scanSpan = 10000;
        try {
            if (locationClient == null) {
                // If the instance context is not an Activity, this cast throws and the catch
                // reports code -1.
                locationClient = new LocationClient((Activity) mUniSDKInstance.getContext());
                locationClient.registerLocationListener(myListener); // 注册监听函数
            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);//设置是否使用gps
            option.setIsNeedAltitude(true);

            //设置发起定位请求的间隔，单位ms
            option.setScanSpan(scanSpan);

            locationClient.setLocOption(option);//以上配置完成后，需要重新setLocOption
            JSONObject resData = new JSONObject();
            resData.put("code", 0);
            callback.invoke(resData);
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }
    }

    @UniJSMethod(uiThread = false)
    public void startLocationFunc(UniJSCallback callback, JSONObject options) {
        // The interval defaults to 10000 ms. The key is lowercase "scanspan"; for example
        // {"scanspan": 5000} asks for a fix every 5000 ms, and an unreadable value leaves 10000.
        int scanSpan = 10000;
        if (options != null && options.containsKey("scanspan")) {
            try {
                scanSpan = options.getIntValue("scanspan");
            } catch (Exception e) {
            }
        }
        try {
            // A new client gets full options plus the interval and is started.
            if (locationClient == null) {
                locationClient = new LocationClient((Activity) mUniSDKInstance.getContext());
                locationClient.registerLocationListener(myListener); // 注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);//设置是否使用gps
                option.setIsNeedAltitude(true);

                //设置发起定位请求的间隔，单位ms
                option.setScanSpan(scanSpan);

                locationClient.setLocOption(option);//以上配置完成后，需要重新setLocOption
                locationClient.start();
            } else {
                // An existing client gets no new option object: the interval is set on its current
                // option and the client is started again.
                LocationClientOption option = locationClient.getLocOption();
                option.setScanSpan(scanSpan);
                locationClient.setLocOption(locationClient.getLocOption());//以上配置完成后，需要重新setLocOption
                locationClient.start();
            }
            JSONObject resData = new JSONObject();
            resData.put("code", 0);
            callback.invoke(resData);
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }

    }

    @UniJSMethod(uiThread = false)
    public void stopLocationFunc(UniJSCallback callback) {
        try {
            if (locationClient != null) {
                // stop keeps the client and its listener, so startLocationFunc can restart it;
                // with no client this still reports code 0.
                locationClient.stop();
            }
            JSONObject resData = new JSONObject();
            resData.put("code", 0);
            callback.invoke(resData);
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }
    }

    @UniJSMethod(uiThread = false)
    public void cleanBdMapFunc(UniJSCallback callback) {
        try {
            if (locationClient != null) {
                // The listener is unregistered before stopping. Nulling the field makes the next
                // init or start build a new client.
                locationClient.unRegisterLocationListener(myListener);
                locationClient.stop(); // 关闭定位服务
                locationClient = null;
            }
            JSONObject resData = new JSONObject();
            resData.put("code", 0);
            callback.invoke(resData);
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored and send no event.
            if (location == null) {
                return;
            }
            try {
                //将定位信息上报给UNI
                Map<String, Object> map = new HashMap<>();
                map.put("latitude", location.getLatitude());
                map.put("longitude", location.getLongitude());

                // Altitude changes only when the fix has one, so the event repeats the last known
                // altitude, or -99999 before any fix reports one.
                if (location.hasAltitude()) {
                    lastAltitude = location.getAltitude();
                }
                map.put("altitude", lastAltitude);

                // Kept in a static field, so it outlives this module instance.
                lastLocation = new LatLng(location.getLatitude(), location.getLongitude());

                // The event time is the device clock in epoch milliseconds when the fix arrives.
                map.put("time", new Date().getTime());
                // Sent as a global event named "LocationEvent" with keys latitude, longitude,
                // altitude and time; any exception is printed and not reported.
                mUniSDKInstance.fireGlobalEventCallback("LocationEvent", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static LatLng lastLocation;
    /**
     * Starts at -99999 and keeps that value until some fix reports an altitude.
     */
    public static double lastAltitude = -99999;

    /**
     * 离线地图页面
     */
    @UniJSMethod(uiThread = true)
    public void gotoOfflinePage(UniJSCallback callback, String city) {
        try {
            // Only an Activity context can start a page for a result; otherwise the callback gets
            // code -1 without launching.
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                // The calling context is kept in the static field for later use outside this call.
                context = mUniSDKInstance.getContext();
                Intent intent = new Intent(mUniSDKInstance.getContext(), OfflineActivity.class);
                // The city name goes to OfflineActivity as the "city" extra, even when it is null.
                intent.putExtra("city", city);
                ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, OFFLINE_PAGE_REQUEST_CODE);
                JSONObject resData = new JSONObject();
                resData.put("code", 0);
                // Code 0 means the page was launched, not that it finished.
                callback.invoke(resData);
            } else {
                JSONObject resData = new JSONObject();
                resData.put("code", -1);
                resData.put("errorMsg", "只能从UI界面打开原生界面");
                callback.invoke(resData);
            }
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }
    }

    public static Context context;
    public static int OFFLINE_PAGE_REQUEST_CODE = 1000;
    /**
     * Request codes passed to startActivityForResult, one per page, so the result of each page can
     * be told apart.
     */
    public static int MAP_PAGE_REQUEST_CODE = 1001;

    @UniJSMethod(uiThread = true)
    public void gotoMapPage(JSONObject param, UniJSCallback callback) {
        try {
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
                context = mUniSDKInstance.getContext();
                Intent intent = new Intent(mUniSDKInstance.getContext(), RedirectActivity.class);
                // These defaults reach the intent unchanged when param is null or a key is absent.
                int timeSpace = 60000;
                int minSpace = 60;
                int minHeight = 5;
                float level = 15;
                boolean autoPlay = false;
                boolean showHeight = false;
                boolean showLocation = false;

                try {
                    if (param != null) {
                        List<LatLng> points = new ArrayList();
                        List<Long> times = new ArrayList();
                        List<Double> heights = new ArrayList();
                        // "locations" takes precedence: "userLocationsList" is read only when it
                        // is absent. If neither is present, no point extras are added.
                        if (param.containsKey("locations")) {
                            JSONArray jsonArray = param.getJSONArray("locations");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj == null)
                                        continue;
                                    points.add(new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude")));
                                    // A missing time throws here, as a missing coordinate does.
                                    times.add((long) obj.getLong("time"));
                                    // A missing height becomes 0.0, so heights stays the same
                                    // length as points and times.
                                    if (obj.containsKey("height")) {
                                        heights.add(obj.getDouble("height"));
                                    } else {
                                        heights.add(0.0);
                                    }
                                }
                            }
                            // The lists are ArrayLists and so can be passed as Serializable extras
                            // to RedirectActivity.
                            intent.putExtra("points", (Serializable) points);
                            intent.putExtra("times", (Serializable) times);
                            intent.putExtra("heights", (Serializable) heights);
                        } else if (param.containsKey("userLocationsList")) {
                            List<UserLocationsList> userLocationsList = new ArrayList();
                            JSONArray jsonArray = param.getJSONArray("userLocationsList");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.size(); j++) {
                                    JSONObject item = jsonArray.getJSONObject(j);
                                    // Items without "userName" are skipped. A null item is not
                                    // skipped: the call throws and the request ends with the
                                    // parameter error.
                                    if (!item.containsKey("userName"))
                                        continue;
                                    List<LatLng> lastPoints = new ArrayList();
                                    List<Long> lastTimes = new ArrayList();
                                    List<Double> lastHeights = new ArrayList();
                                    boolean isChecked = true;
                                    // isChecked defaults to true when the key is absent.
                                    if (item.containsKey("isChecked")) {
                                        isChecked = item.getBoolean("isChecked");
                                    }
                                    // A user with no "locations" array is still added, with empty
                                    // lists.
                                    JSONArray ja = item.getJSONArray("locations");
                                    if (ja != null) {
                                        for (int i = 0; i < ja.size(); i++) {
                                            JSONObject obj = ja.getJSONObject(i);
                                            if (obj == null)
                                                continue;
                                            lastPoints.add(new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude")));
                                            lastTimes.add((long) obj.getLong("time"));
                                            if (obj.containsKey("height")) {
                                                lastHeights.add(obj.getDouble("height"));
                                            } else {
                                                lastHeights.add(0.0);
                                            }
                                        }
                                    }
                                    // Each user keeps its own parallel point, time and height
                                    // lists.
                                    userLocationsList.add(new UserLocationsList(item.getString("userName"), lastPoints, lastTimes, lastHeights, isChecked));
                                }
                            }

                            intent.putExtra("userLocationsList", (Serializable) userLocationsList);
                        }


                        // These keys match the component's "timeSpace" (ms) and "space" (m).
                        // "height", "zoom", "play", "showHeight" and "showLocation" are read only
                        // here.
                        timeSpace = param.containsKey("timeSpace")
                                ? param.getIntValue("timeSpace") : 1 * 60 * 1000;
                        minSpace = param.containsKey("space")
                                ? param.getIntValue("space") : 60;

                        minHeight = param.containsKey("height")
                                ? param.getIntValue("height") : 5;

                        level = param.containsKey("zoom")
                                ? param.getFloatValue("zoom") : 15;

                        autoPlay = param.containsKey("play")
                                ? param.getBoolean("play") : false;

                        showHeight = param.containsKey("showHeight")
                                ? param.getBoolean("showHeight") : false;

                        showLocation = param.containsKey("showLocation")
                                ? param.getBoolean("showLocation") : false;
                    }
                } catch (Exception e) {
                    // Any parse failure reports code -1 with the exception message and returns
                    // before any page is launched.
                    JSONObject resData = new JSONObject();
                    resData.put("code", -1);
                    resData.put("errorMsg", "参数获取异常!" + e.getMessage());
                    callback.invoke(resData);
                    return;
                }

                // Every setting is always put on the intent, so RedirectActivity receives defaults
                // for keys the caller left out.
                intent.putExtra("timeSpace", timeSpace);
                intent.putExtra("space", minSpace);
                intent.putExtra("height", minHeight);
                intent.putExtra("zoom", level);
                intent.putExtra("play", autoPlay);
                intent.putExtra("showLocation", showLocation);
                intent.putExtra("showHeight", showHeight);
                ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, MAP_PAGE_REQUEST_CODE);

                JSONObject resData = new JSONObject();
                resData.put("code", 0);
                callback.invoke(resData);
            } else {
                JSONObject resData = new JSONObject();
                resData.put("code", -1);
                resData.put("errorMsg", "只能从UI界面打开原生界面");
                callback.invoke(resData);
            }
        } catch (Exception e) {
            JSONObject resData = new JSONObject();
            resData.put("code", -1);
            resData.put("errorMsg", e.getMessage());
            callback.invoke(resData);
        }

    }

    @UniJSMethod(uiThread = false)
    public void getCityOfflineStatus(String cityName, UniJSCallback callback) {
        // Runs off the UI thread and passes the status object straight to the callback.
        JSONObject jsonObject = getCityOfflineStatusComm(cityName);
        callback.invoke(jsonObject);
    }

    private JSONObject getCityOfflineStatusComm(String cityName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each query uses a new offline map instance, which is destroyed once the lookup is
            // done.
            MKOfflineMap mOffline = new MKOfflineMap();
            mOffline.init(null);
            ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
            boolean isFind = false;
            boolean needUpdate = false;
            boolean isDownload = false;
            // Only exactly one search record counts as found. Zero records, or for example two
            // matches for an ambiguous name, give code -2.
            if (records != null && records.size() == 1) {
                isFind = true;
                ArrayList<MKOLUpdateElement> list = mOffline.getAllUpdateInfo();
                if (list != null) {
                    // The downloaded list is matched by cityID; the first match sets isDownload
                    // and takes its update flag.
                    for (MKOLUpdateElement element : list) {
                        if (element.cityID == records.get(0).cityID) {
                            isDownload = true;
                            needUpdate = element.update;
                            break;
                        }
                    }
                }
            }
            mOffline.destroy();

            // A found city that is not downloaded reports code 0 with isDownload and needUpdate
            // both false.
            if (isFind) {
                jsonObject.put("code", 0);
                jsonObject.put("isDownload", isDownload);
                jsonObject.put("needUpdate", needUpdate);
            } else {
                jsonObject.put("code", -2);
                jsonObject.put("errorMsg", "不支持下载该城市的离线地图");
            }
        } catch (Exception e) {
            // Exceptions, including those from the search, give code -1 with the message.
            jsonObject.put("code", -1);
            jsonObject.put("errorMsg", e.getMessage());
        }
        return jsonObject;
    }


}
