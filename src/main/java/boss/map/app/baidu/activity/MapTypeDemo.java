/*
 * Shows one Baidu MapView as the whole screen. It is centred on the intent extra y as latitude and
 * x as longitude, at the float extra level as zoom. The activity's resume, pause and destroy are
 * passed on to that view.
 */
package boss.map.app.baidu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 查看离线地图: centred on the extras y (latitude) and x (longitude) at zoom level.
 */
public class MapTypeDemo extends Activity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);
        // The starting intent must carry extras, since their values are read straight from the
        // bundle.
        Bundle extras = getIntent().getExtras();
        LatLng center = new LatLng(extras.getDouble("y"), extras.getDouble("x"));
        MapStatus status = new MapStatus.Builder().target(center).zoom(extras.getFloat("level")).build();
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
