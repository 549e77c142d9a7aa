// Stand-in for the Baidu location SDK's client (a device): it asks Android's LocationManager for
// fixes every scanSpan ms, from GPS when the option opens it and from the network otherwise, and
// hands each one to its listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(new BDLocation(location, option.needAltitude));
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        locationManager.removeUpdates(updates);
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A scanSpan under 1000 goes straight to Android as the minimum time, so updates keep
        // coming. The Baidu SDK locates only once in that case.
        locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
    }

    public void stop() {
        locationManager.removeUpdates(updates);
    }
}
