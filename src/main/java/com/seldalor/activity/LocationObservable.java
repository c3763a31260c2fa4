/*
 * Wraps one Baidu LocationClient behind java.util.Observable: the client calls onReceiveLocation,
 * which passes each fix to every registered Observer. The constructor configures the client once,
 * and getInstance builds it lazily under a class lock. start and stop act on the one shared
 * client, so all observers share its running state.
 */
package com.seldalor.activity;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Observable;
import java.util.Observer;

/**
 * Process-wide location source. Observers get each non-null BDLocation as the notify argument.
 */
public class LocationObservable extends Observable implements BDLocationListener {

    /**
     * Created once by getInstance and never cleared.
     */
    private static LocationObservable instance;

    private LocationClient locationClient;
    /**
     * Milliseconds between location requests: one every 5 s.
     */
    private int scanSpan = 5000;

    private LocationObservable(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        locationClient = new LocationClient(context.getApplicationContext());
        // Routes every fix into onReceiveLocation below.
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式:高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的坐标类型为gcj02
        option.setCoorType("gcj02");
        //定位请求间隔，单位毫秒
        option.setScanSpan(scanSpan);
        //设置发起定位请求时需要地址信息
        option.setIsNeedAddress(true);
        //设置返回的地址类型。
        option.setAddrType("all");

        locationClient.setLocOption(option);
    }

    /**
     * Only the first call's context is used. Later contexts are ignored. Null is rejected on every
     * call.
     */
    public static LocationObservable getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        if (instance == null) {
            synchronized (LocationObservable.class) {
                if (instance == null) {
                    instance = new LocationObservable(context);
                }
            }
        }
        return instance;
    }

    public void start() {
        locationClient.start();
    }

    public void startWithObserver(Observer observer) {
        // Observable ignores an observer that is already registered.
        addObserver(observer);
        // The client is started even if this observer was already registered.
        start();
    }

    public void stop() {
        locationClient.stop();
    }

    public void stopWithObserver(Observer observer) {
        // Stops the shared client for all observers, not just this one.
        stop();
        deleteObserver(observer);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            // Without setChanged, notifyObservers does nothing.
            setChanged();
            // Observable calls each observer directly on the thread that delivered the fix.
            notifyObservers(bdLocation);
        }
    }
}
