/*
 * Hosts a Baidu MapView as a uni-app component and draws a thinned track from its "locations"
 * property. initComponentHostView builds the view and centres it on a fixed point. setLocations
 * parses the JSON and keeps a point only when it is far enough in time and distance from the last
 * kept point. It then draws one marker, or a dotted textured polyline with time labels, and moves
 * the camera. The two bitmap descriptors are created with the component, reused by every redraw
 * and recycled in onActivityDestroy; the resume and pause hooks pass the activity lifecycle on to
 * the MapView.
 */
package boss.map.app.baidu;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Map view component. Every "locations" update replaces what the one before it drew.
 */
public class component extends UniComponent<MapView> {
    /**
     * Marker icon, drawn only when exactly one point survives filtering; kept for the component's
     * lifetime.
     */
    BitmapDescriptor bitmapDescriptorSelf = BitmapDescriptorFactory.fromResource(R.drawable.self_marker);

    /**
     * Polyline texture, loaded from app assets by file name and used whenever two or more points
     * survive.
     */
    BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");

    public component(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected MapView initComponentHostView(Context context) {
        MapView mMapView = new MapView(context);
        mMapView.setClickable(true);
        //获取地图
        BaiduMap mBaiduMap = mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        // Initial camera at fixed coordinates and zoom 15. It stays until a locations update with
        // at least one kept point moves the target.
        builder.target(new LatLng(39.915071, 116.403907)).zoom(15.0f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        return mMapView;
    }

    @UniComponentProp(name = "locations")
    public void setLocations(JSONObject jsonObject) {
        // points and times are parallel lists: index i of each comes from the same JSON element,
        // and the size check after the try relies on this.
        List<LatLng> points = new ArrayList();
        List<Long> times = new ArrayList();

        BaiduMap mBaiduMap = getHostView().getMap();

        //将新数据绘制到地图
        if (jsonObject == null)
            return;
        // Clearing comes after the null check but before parsing. A null value keeps the old
        // drawing, while an empty or malformed payload leaves the map blank.
        mBaiduMap.clear();

        // These defaults equal the fallbacks used below when "timeSpace" or "space" is absent.
        int timeSpace = 60000;
        int minSpace = 60;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("locations");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Null entries add to neither list, so both lists stay the same length.
                    if (obj == null)
                        continue;
                    points.add(new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude")));
                    // A missing time throws here, as a missing coordinate does.
                    times.add((long) obj.getLong("time"));
                }
            }

            // timeSpace is compared with differences of the "time" values; space is compared with
            // DistanceUtil distances in metres.
            timeSpace = jsonObject.containsKey("timeSpace")
                    ? jsonObject.getIntValue("timeSpace") : 1 * 60 * 1000;
            minSpace = jsonObject.containsKey("space")
                    ? jsonObject.getIntValue("space") : 60;
        } catch (Exception e) {
            points.clear();
        }

        // Any parse failure in the try empties the points, and drawing is skipped.
        if (points.size() <= 0 || points.size() != times.size())
            return;

        List<LatLng> newPoints = new ArrayList();
        List<Long> newTimes = new ArrayList();

        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            Long time = times.get(i);
            //坐标有效且与上一点的时间、距离间隔都足够时才加入
            if (point.latitude > 0 && point.longitude > 50) {
                // The first valid point is always kept and becomes the reference for the next one.
                if (newPoints.size() == 0) {
                    newPoints.add(point);
                    newTimes.add(time);
                } else {

                    //和上一点的时间间隔
                    long timeSpan = time - newTimes.get(newTimes.size() - 1);
                    // A point is kept only if it is both more than timeSpace ms after and more
                    // than minSpace metres from the last kept point, not the previous raw
                    // point. Example: kept at t=0, raw points at t=30000 and t=90000 with the
                    // default 60000 are compared against t=0, so only the second can pass.
                    if (timeSpan > timeSpace) {
                        double space = DistanceUtil.getDistance(point, newPoints.get(newPoints.size() - 1));
                        // The test is strict: with the default 60, a point exactly 60 m from the
                        // last kept point is dropped.
                        if (space > minSpace) {
                            newPoints.add(point);
                            newTimes.add(time);
                        }
                    }
                }
            }
        }

        //只有一个点
        if (newPoints.size() == 1) {
            // With a single kept point, only the camera target and a marker are set, with no line
            // or time label.
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(newPoints.get(0));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // zIndex 9999 draws the marker above the other overlays; it cannot be dragged.
            OverlayOptions option1 = new MarkerOptions().position(newPoints.get(0)).icon(bitmapDescriptorSelf).zIndex(9999).title("当前位置").draggable(false);
            mBaiduMap.addOverlay(option1);
        }

        // If no point survives, nothing is drawn and the map stays cleared.
        if (newPoints.size() > 1) {
            //轨迹线
            OverlayOptions mTextureHighLightOption = new PolylineOptions().points(newPoints).width(8).customTexture(mGreenTexture).dottedLine(true);
            // The line joins the kept points in input order, width 8, dotted, with the green arrow
            // texture.
            mBaiduMap.addOverlay(mTextureHighLightOption);

            //各点时间标注
            SimpleDateFormat format = new SimpleDateFormat("dd HH:mm");
            // Each kept point gets a label with day of month and hour:minute in the device's
            // default time zone, taken from the matching entry in newTimes.
            for (int j = 0; j < newPoints.size(); j++) {
                // Colours are ARGB: a translucent yellow background and opaque magenta text.
                OverlayOptions mCoordOption = new TextOptions().text(format.format(new Date(newTimes.get(j)))).bgColor(0xAAFFFF00).fontSize(12).fontColor(0xFFFF00FF).position(newPoints.get(j));
                mBaiduMap.addOverlay(mCoordOption);
                // On the last iteration the camera moves to the final kept point, so the view ends
                // at the newest point.
                if (j == newPoints.size() - 1) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(newPoints.get(j));
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The MapView must receive the activity's resume and pause itself; the superclass call
        // comes first.
        getHostView().onResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        getHostView().onPause();
    }

    @Override
    public void onActivityDestroy() {
        // The view is destroyed before the shared descriptors are recycled, and the superclass
        // call runs last.
        getHostView().onDestroy();
        bitmapDescriptorSelf.recycle();
        mGreenTexture.recycle();
        super.onActivityDestroy();
    }

}
