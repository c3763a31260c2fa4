/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves.
 * Finds the address of a point with Android's Geocoder (once SDKInitializer has a context) and
 * gives it to the listener on the main thread; not found when Android finds none.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        new Thread("GeoCoder") {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                Context context = SDKInitializer.getContext();
                if (context != null && Geocoder.isPresent()) {
                    try {
                        // The point goes to Android's Geocoder as given, with no change of
                        // coordinate system, whereas Baidu's search takes points in Baidu's own
                        // BD-09 coordinates.
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(option.location.latitude, option.location.longitude, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            result.error = SearchResult.ERRORNO.NO_ERROR;
                            result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                            result.addressDetail.province = address.getAdminArea();
                            result.addressDetail.city = address.getLocality();
                            result.addressDetail.district = address.getSubLocality();
                        }
                    } catch (Exception e) {
                        // not found
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }.start();
        return true;
    }
}
