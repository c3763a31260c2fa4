/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves.
 * Gives a listener, on the main thread and every interval until removed, the newest fix that
 * Android's location service knows, or ERROR_UNKNOWN when there is none, as here unless a run
 * sets one.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> requests = new HashMap<TencentLocationListener, Runnable>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** The coordinate system asked for; fixes are given as Android's location gives them. */
    public void setCoordinateType(int coordinateType) {
    }

    /** Returns 0: the request is taken. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                final Location fix = lastKnown();
                listener.onLocationChanged(fix == null ? null : new TencentLocation() {
                    @Override
                    public double getLatitude() {
                        return fix.getLatitude();
                    }

                    @Override
                    public double getLongitude() {
                        return fix.getLongitude();
                    }
                }, fix == null ? TencentLocation.ERROR_UNKNOWN : TencentLocation.ERROR_OK, fix == null ? "no fix" : "OK");
                if (requests.get(listener) == this) {
                    handler.postDelayed(this, request.interval);
                }
            }
        };
        requests.put(listener, update);
        handler.post(update);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = requests.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    private Location lastKnown() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return fix;
    }
}
