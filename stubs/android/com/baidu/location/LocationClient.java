// Stand-in for the Baidu location SDK's LocationClient: no location device can be had, so the position comes from
// the Java system properties baidu.stub.latitude and baidu.stub.longitude (BD09LL degrees), read at every fix, or
// else the default point below (Nanjing, Xinjiekou). After start() the registered listeners get a fix on the main
// thread at once, then every scanSpan ms until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final double DEFAULT_LATITUDE = 32.0415;
    public static final double DEFAULT_LONGITUDE = 118.7781;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("baidu.stub.latitude", "" + DEFAULT_LATITUDE)),
                    Double.parseDouble(System.getProperty("baidu.stub.longitude", "" + DEFAULT_LONGITUDE)),
                    10f, 0f);
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
