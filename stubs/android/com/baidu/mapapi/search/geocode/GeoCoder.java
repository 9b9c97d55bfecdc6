// Stand-in for the Baidu search SDK's GeoCoder: no geocoding server can be had, so a reverse geocode answers from
// the small list of places below: the town of the place nearest the point asked about. The answer is posted to the
// main thread, to the listener set when the request was made; nothing arrives after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    // city, town, latitude, longitude
    private static final Object[][] PLACES = {
            {"南京市", "新街口街道", 32.0415, 118.7781},
            {"南京市", "湖南路街道", 32.0660, 118.7790},
            {"南京市", "玄武门街道", 32.0740, 118.7940},
            {"南京市", "夫子庙街道", 32.0220, 118.7880},
            {"南京市", "南苑街道", 32.0090, 118.7460},
            {"南京市", "孝陵卫街道", 32.0330, 118.8600},
            {"上海市", "外滩街道", 31.2400, 121.4900},
            {"北京市", "东华门街道", 39.9150, 116.4040},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, nearest(option.location));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && target != null) {
                    target.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static ReverseGeoCodeResult.AddressComponent nearest(LatLng p) {
        Object[] best = PLACES[0];
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = (Double) place[2] - p.latitude;
            double dLng = ((Double) place[3] - p.longitude) * Math.cos(Math.toRadians(p.latitude));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
        a.city = (String) best[0];
        a.town = (String) best[1];
        return a;
    }
}
