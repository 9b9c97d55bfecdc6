/*
 * Initialises the Baidu map SDK when the app process starts, before any screen runs.
 */
package com.velrodex.driver.application;

import android.app.Application;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //使用地图sdk前需要先初始化
        try {
            // Privacy consent is recorded before initialize and the coordinate type set after it;
            // a BaiduMapSDKException is only printed and startup continues.
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setCoordType(CoordType.BD09LL);
        } catch (BaiduMapSDKException e) {
            e.printStackTrace();
        }

    }
}
