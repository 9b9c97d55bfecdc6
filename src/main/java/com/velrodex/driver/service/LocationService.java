/*
 * Starts a location client in onCreate and stops it in onDestroy, so fixes keep arriving for as
 * long as the service exists. A bound client casts the returned IBinder to MyBinder, calls
 * getService and then setCallBack. Only the latest callback is kept, and fixes that come before
 * one is set are dropped.
 */
package com.velrodex.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Bound service that runs a Baidu LocationClient (bd09ll, one fix a second) and hands each fix to
 * the callback set through MyBinder.
 */
public class LocationService extends Service {

    private static final String TAG = "LocationService";
    private final MyBinder myBinder = new MyBinder();
    private LocationClient mLocationClient;
    private CallBack callBack;

    public interface CallBack {
        void onLocationChanged(double latitude, double longitude);
    }

    public class MyBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are not queued: a null fix, or one that arrives with no callback set, is
            // discarded.
            if (location != null && callBack != null) {
                callBack.onLocationChanged(location.getLatitude(), location.getLongitude());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Set before the client is constructed, as the Baidu SDK requires privacy consent
            // first.
            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            // Interval in milliseconds: 1000 asks for a fix every second.
            option.setScanSpan(1000);
            option.setOpenGps(true);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            // A setup failure is only logged; mLocationClient may then be null, which onDestroy
            // checks before stopping it.
            Log.d(TAG, "onCreate: e=" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
